package com.lanbelio.client.im.model.message;

import com.tencent.TIMMessage;

/**
 * Picks the message class for a TIMMessage by the type of its first element.
 */
public class MessageFactory {

    /**
     * @return the message, or null when it has no elements or none that the app shows
     */
    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        switch (message.getElement(0).getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case Custom:
                return new CustomMessage(message);
            case GroupTips:
                return new GroupTipMessage(message);
            case GroupSystem:
                return new GroupSystemMessage(message);
            default:
                return null;
        }
    }
}
