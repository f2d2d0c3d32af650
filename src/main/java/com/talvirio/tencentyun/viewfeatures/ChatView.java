package com.talvirio.tencentyun.viewfeatures;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * The chat screen as ChatPresenter and the input panels see it: messages and drafts come in, and
 * the send actions go out.
 */
public interface ChatView {

    /**
     * One new message of this conversation, or null when only the shown states changed.
     */
    void showMessage(TIMMessage message);

    /**
     * A page of history, newest first.
     */
    void showMessage(List<TIMMessage> messages);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void showDraft(TIMMessageDraft draft);

    /**
     * A group system message from any conversation, so the screen can check its group's mute
     * state.
     */
    void showGagState(TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void sendVideo(String fileName);

    void sendCustomFace();

    void startSendVoice();

    void endSendVoice(boolean isCancel);

    void cancelSendVoice();

    void cancelBackVoice();

    void sending();

    void hintUsersFuntion();
}
