/*
 * Builds a comment bar in code: a horizontal row holding a face-switch image, a weighted EditText
 * and a send label, stacked above a FaceView panel that starts hidden. The face switch toggles
 * between the panel and the soft keyboard, and a tap on the text field closes the panel. The view
 * listens to the panel itself and writes picked emoji into editText; the send button is only
 * exposed as btnSend for the owner to wire, with getText giving the field's live content.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.emoj.custom.FaceView;
import com.lanbelio.client.im.emoj.custom.OnFaceClickListener;
import com.lanbelio.client.util.Dimensions;

/**
 * Comment bar of the circle screens: an emoji switch, the text field and the send button, with the
 * emoji panel (ll_facechoose) under them. The switch swaps the soft keyboard for the panel and
 * back; a picked emoji goes in at the cursor. The owner handles btnSend and reads getText().
 */
public class CircleCommentInput extends LinearLayout implements OnFaceClickListener {
    public EditText editText;
    public View btnSend;
    /**
     * Emoji panel, 230dp tall, GONE until the face switch opens it.
     */
    public FaceView ll_facechoose;

    public CircleCommentInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        // 6dp, also used for the send label, whose horizontal padding is doubled to 12dp.
        int padding = Dimensions.dip2px(context, 6);
        bar.setPadding(padding, padding, padding, padding);
        addView(bar);

        ImageView btnFace = new ImageView(context);
        btnFace.setImageResource(android.R.drawable.btn_star_big_off);
        bar.addView(btnFace, new LayoutParams(Dimensions.dip2px(context, 36), Dimensions.dip2px(context, 36)));

        editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setMaxLines(4);
        editText.setHint("评论");
        // Width 0 with weight 1 gives the field whatever width the switch and send label leave.
        bar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView send = new TextView(context);
        // Carries the btn_send id so the owner can also find it with findViewById.
        send.setId(R.id.btn_send);
        send.setText("发送");
        send.setTextColor(0xFF32BE78);
        send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        send.setPadding(padding * 2, padding, padding * 2, padding);
        bar.addView(send);
        btnSend = send;

        ll_facechoose = new FaceView(context, null);
        ll_facechoose.setVisibility(GONE);
        ll_facechoose.setOnFaceClickListener(this);
        addView(ll_facechoose, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimensions.dip2px(context, 230)));

        btnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // With the panel open, closing it returns focus and the soft keyboard to the
                // field.
                if (ll_facechoose.getVisibility() == VISIBLE) {
                    ll_facechoose.setVisibility(GONE);
                    editText.requestFocus();
                    imm.showSoftInput(editText, 0);
                } else {
                    // Hides the keyboard first, then shows the panel in its place.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    ll_facechoose.setVisibility(VISIBLE);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; what the field does with the tap is left to EditText.
                ll_facechoose.setVisibility(GONE);
            }
        });
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * Only emoji go into a comment; the delete face removes the character before the cursor.
     */
    @Override
    public void onFaceClick(ChatEmoji emojicon) {
        // Faces from any other category are ignored.
        if (!"Emoji".equals(emojicon.getFaceCate())) {
            return;
        }
        if (emojicon.getId() == R.drawable.face_del_ico_pressed) {
            // The delete face sends a DEL key press, handled by the field as a backspace; at
            // position 0 there is nothing before the cursor, so no key is sent.
            if (editText.getSelectionStart() > 0) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
        if (!TextUtils.isEmpty(emojicon.getCharacter())) {
            // Inserts the face's character through FaceConversionUtil; a face with an empty
            // character inserts nothing.
            FaceConversionUtil.getInstace().insertFace(editText, emojicon);
        }
    }
}
