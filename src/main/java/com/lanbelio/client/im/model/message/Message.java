package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanbelio.client.event.ChatAgainSend;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.utils.TimeUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import de.greenrobot.event.EventBus;

/**
 * One chat message over its TIMMessage. A subclass draws its content into the row of ChatAdapter
 * through the bubble helpers here, which also show the row's side, time line, note and send state.
 */
public abstract class Message {

    /**
     * Messages more than this many seconds after the one before them show their time.
     */
    private static final long TIME_GAP = 300;

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    public abstract String getSummary();

    public abstract void save();

    /**
     * Empties every content container of a recycled row and hides the parts only some messages
     * show; the bubble helpers then show the one container this message uses.
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        RelativeLayout[] containers = {viewHolder.leftMessage, viewHolder.rightMessage, viewHolder.rightMessage_r,
                viewHolder.leftMessageNoBubble, viewHolder.rightMessageNoBubble};
        for (RelativeLayout container : containers) {
            container.removeAllViews();
            container.setOnClickListener(null);
            container.setOnTouchListener(null);
            container.setVisibility(View.GONE);
        }
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.voiceReadIV.setVisibility(View.GONE);
        viewHolder.during_l.setVisibility(View.GONE);
        viewHolder.during_r.setVisibility(View.GONE);
        viewHolder.sending.setVisibility(View.GONE);
        viewHolder.error.setVisibility(View.GONE);
    }

    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        return showContainer(viewHolder, viewHolder.leftMessage, viewHolder.rightMessage);
    }

    public RelativeLayout getBubbleViewWithoutBubble(ChatAdapter.ViewHolder viewHolder) {
        return showContainer(viewHolder, viewHolder.leftMessageNoBubble, viewHolder.rightMessageNoBubble);
    }

    /**
     * The plain bubble of the sender's own call records; others get the usual bubble.
     */
    public RelativeLayout getCustomBubbleView(ChatAdapter.ViewHolder viewHolder) {
        return showContainer(viewHolder, viewHolder.leftMessage, viewHolder.rightMessage_r);
    }

    private RelativeLayout showContainer(ChatAdapter.ViewHolder viewHolder, RelativeLayout left, RelativeLayout right) {
        showTime(viewHolder);
        RelativeLayout container = isSelf() ? right : left;
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        container.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(desc)) {
            viewHolder.rightDesc.setVisibility(View.GONE);
        } else {
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        }
        return container;
    }

    /**
     * For tips and notices: a centred line in place of both sides.
     */
    protected void showSystemMessage(ChatAdapter.ViewHolder viewHolder, String text) {
        showTime(viewHolder);
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(text);
    }

    private void showTime(ChatAdapter.ViewHolder viewHolder) {
        if (hasTime) {
            viewHolder.systemMessageTime.setVisibility(View.VISIBLE);
            viewHolder.systemMessageTime.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        } else {
            viewHolder.systemMessageTime.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the send state of an own message; a tap on the failure mark sends it again.
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ChatAgainSend(Message.this));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * @param previous the message shown just before this one, or null for the first one
     */
    public void setHasTime(TIMMessage previous) {
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public String getSender() {
        return message.getSender();
    }

    /**
     * A note shown under an own message, such as why it was refused.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Deletes the message from the conversation's local history.
     */
    public void remove() {
        message.remove();
    }
}
