package com.talvirio.tencentyun.presenter;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;
import com.talvirio.tencentyun.event.MessageEvent;
import com.talvirio.tencentyun.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Drives one chat screen over one IM conversation: pages its local history, sends messages,
 * keeps its draft and read marks, and passes on the new messages that MessageEvent reports while
 * the screen is started.
 */
public class ChatPresenter implements Observer {

    private static final int LAST_MESSAGE_NUM = 20;

    private ChatView view;
    private TIMConversation conversation;
    private boolean isGetingMessage;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * Starts listening for new messages, loads the newest page and shows a saved draft.
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Shows the message at once through MessageEvent; its state is refreshed when the send ends.
     * A message class that could not build its TIMMessage (a damaged picture) gives null: nothing
     * is sent.
     */
    public void sendMessage(final TIMMessage message) {
        if (message == null) {
            return;
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onSendMessageFail(code, desc, message);
                MessageEvent.getInstance().onNewMessage(null);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * Keeps the elements of message as the conversation's draft; null clears it.
     */
    public void saveDraft(TIMMessage message) {
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        conversation.setDraft(draft);
        MessageEvent.getInstance().onNewMessage(null);
    }

    public void readMessages() {
        conversation.setReadMessage();
        MessageEvent.getInstance().onNewMessage(null);
    }

    /**
     * Loads the page of local messages before last (the newest page when last is null) into the
     * view, newest first. A request made while one is under way is dropped.
     */
    public void getMessage(TIMMessage last) {
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        conversation.getLocalMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGetingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                isGetingMessage = false;
                view.showMessage(messages);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMMessage message = (TIMMessage) data;
        if (message == null) {
            view.showMessage((TIMMessage) null);
            return;
        }
        if (isThisConversation(message)) {
            view.showMessage(message);
            // The open screen shows it, so it counts as read.
            conversation.setReadMessage();
        }
        if (message.getElementCount() > 0 && message.getElement(0).getType() == TIMElemType.GroupSystem) {
            view.showGagState(message);
        }
    }

    private boolean isThisConversation(TIMMessage message) {
        TIMConversation from = message.getConversation();
        return from != null && from.getType() == conversation.getType() && conversation.getPeer().equals(from.getPeer());
    }
}
