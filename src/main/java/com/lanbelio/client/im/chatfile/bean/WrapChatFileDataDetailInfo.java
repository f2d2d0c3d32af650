/*
 * Wraps one grid cell of the chat file list as one of three kinds: a title carrying a display
 * string, a content entry carrying a message, or a placeholder carrying only its type. The
 * constructor chosen decides which fields are filled, and getDataType tells callers which kind an
 * entry is.
 */
package com.lanbelio.client.im.chatfile.bean;

import android.support.annotation.NonNull;

import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;

public class WrapChatFileDataDetailInfo {
    /**
     * Cell kinds stored in dataType; content is the default.
     */
    public static final int DATA_TYPE_TITLE = 1;
    public static final int DATA_TYPE_CONTENT = 2;
    public static final int DATA_TYPE_STATION = 3;
    private Message messageInfo;
    private String dataTitle;
    @NonNull
    private int dataType = DATA_TYPE_CONTENT;

    public WrapChatFileDataDetailInfo(int dataType) {
        this.dataType = dataType;
    }

    public WrapChatFileDataDetailInfo(Message localPictureDetailInfo, String dataTitle, int dataType) {
        this.messageInfo = localPictureDetailInfo;
        this.dataTitle = dataTitle;
        this.dataType = dataType;
    }

    public WrapChatFileDataDetailInfo(String dataTitle, int dataType) {
        this.dataTitle = dataTitle;
        this.dataType = dataType;
    }

    /**
     * Content entry with an empty title string.
     */
    public WrapChatFileDataDetailInfo(Message localPictureDetailInfo) {
        this(localPictureDetailInfo, "");
    }

    public WrapChatFileDataDetailInfo(Message localPictureDetailInfo, String dataTitle) {
        this(localPictureDetailInfo, dataTitle, DATA_TYPE_CONTENT);
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public Message getData() {
        return messageInfo;
    }



    /**
     * Only for content entries: title and placeholder entries hold a null message, which this
     * dereferences.
     */
    public long getMsgUniqueId()
    {
        return messageInfo.getMessage().getMsgUniqueId();
    }

    /**
     * False for title and placeholder entries, since instanceof is false on null.
     */
    public boolean isVideo()
    {
        return messageInfo instanceof VideoMessage;
    }
}
