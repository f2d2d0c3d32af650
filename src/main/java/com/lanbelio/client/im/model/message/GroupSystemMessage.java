package com.lanbelio.client.im.model.message;

import android.content.Context;

import com.lanbelio.client.im.adapter.ChatAdapter;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMMessage;

/**
 * 群系统消息: a centred line for a notice about the whole group, such as its dismissal.
 */
public class GroupSystemMessage extends Message {

    public GroupSystemMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        showSystemMessage(viewHolder, getSummary());
    }

    @Override
    public String getSummary() {
        TIMGroupSystemElem e = (TIMGroupSystemElem) getElement(TIMGroupSystemElem.class);
        switch (e.getSubtype()) {
            case Delete:
                return "该群已解散";
            default:
                return "";
        }
    }

    /**
     * The first element of exactly class cls, or null.
     */
    public Object getElement(Class cls) {
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getClass() == cls) {
                return message.getElement(i);
            }
        }
        return null;
    }

    @Override
    public void save() {
    }
}
