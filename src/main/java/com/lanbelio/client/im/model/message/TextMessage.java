package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本消息: text whose face codes show as the emoji pictures. It also draws the text part of a
 * mention message (msgType 22), whose first element is the custom one.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /**
     * The input's faces are image spans over their codes, so the plain text carries the codes.
     */
    public TextMessage(Editable s) {
        this(s.toString());
    }

    /**
     * The text elements of elems, one after another, with their faces as pictures.
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) {
                builder.append(FaceConversionUtil.getInstace().getExpressionString(context, ((TIMTextElem) elem).getText()));
            }
        }
        return builder;
    }

    private List<TIMElem> getElems() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        return elems;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(getString(getElems(), context));
        getBubbleView(viewHolder).addView(tv);
        getBubbleView(viewHolder).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                }
                return false;
            }
        });
        showStatus(viewHolder);
    }

    /**
     * The plain text, face codes included (what copying puts on the clipboard).
     */
    @Override
    public String getSummary() {
        StringBuilder builder = new StringBuilder();
        for (TIMElem elem : getElems()) {
            if (elem.getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) elem).getText());
            }
        }
        return builder.toString();
    }

    /**
     * The text with its faces as pictures, for previews.
     */
    public CharSequence getSummarys() {
        return getString(getElems(), MainApplication.getContext());
    }

    @Override
    public void save() {
    }
}
