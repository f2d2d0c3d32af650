/*
 * Hands a ConversationView the conversation list once per getConversation call, read synchronously
 * from the SDK, and then each message, or null refresh signal, that MessageEvent broadcasts. stop
 * has to follow start, or the MessageEvent singleton keeps the view as an observer.
 */
package com.talvirio.tencentyun.presenter;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.talvirio.tencentyun.event.MessageEvent;
import com.talvirio.tencentyun.viewfeatures.ConversationView;

import java.util.Observable;
import java.util.Observer;

/**
 * Feeds a ConversationView the signed-in user's conversations and, between start and stop, every
 * new message that MessageEvent reports.
 */
public class ConversationPresenter implements Observer {

    private ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
    }

    public void start() {
        // Observable ignores a second add of the same observer, so a repeated start gives no
        // double updates.
        MessageEvent.getInstance().addObserver(this);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    public void getConversation() {
        view.initView(TIMManager.getInstance().getConversationList());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null is passed on as it comes.
        view.updateMessage((TIMMessage) data);
    }
}
