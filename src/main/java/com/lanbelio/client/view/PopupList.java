/*
 * Builds a fresh PopupWindow for each long-press on a Message row of the ListView hooked up by
 * init. Placement uses the raw screen point last stored by setXy, so the caller must feed touch
 * coordinates before the long-press fires. Text size and padding are read while the menu is built,
 * so changes apply to the next menu. A shared indicator view, if set, is moved into each new frame
 * below the row of operations. A tap on an operation closes the window before the listener is
 * called.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.model.message.VoiceMessage;
import com.lanbelio.client.im.ui.ChatInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press menu of the chat list: a row of operations in a dark box with an arrow under it,
 * opened above the point last given by setXy. Text messages offer copy, forward, collect and
 * delete; other messages the same without copy. The chosen operation, with the message and its
 * index in the list's data, goes to the listener.
 */
public class PopupList {
    public static final int OPERATION_COPY = 0;
    public static final int OPERATION_FORWARD = 1;
    public static final int OPERATION_COLLECTION = 2;
    public static final int OPERATION_CORRECTION = 3;
    public static final int OPERATION_DEL = 4;

    private Context mContext;
    private ChatInput mChatInput;
    private OnPopupListClickListener mListener;
    private PopupWindow mPopupWindow;
    private View mIndicatorView;
    /**
     * Screen coordinates from setXy; both stay 0 until it is called.
     */
    private float mRawX, mRawY;
    /**
     * Pixels; init sets 14sp, so a setTextSize made before init is overwritten.
     */
    private int mTextSize;
    /**
     * Padding of each operation label, 0 on every side until setTextPadding.
     */
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    /**
     * Must run before dp2px, sp2px or getDefaultIndicatorView, which all read mContext.
     */
    public void init(Context context, final ListView listView, OnPopupListClickListener listener) {
        mContext = context;
        mListener = listener;
        mTextSize = sp2px(14);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Rows that are not Message objects, such as headers, return false so the
                // long-click is not consumed.
                if (item instanceof Message) {
                    // getItemAtPosition counts header rows, so they are subtracted: with one
                    // header, row 3 reports index 2.
                    showPopupListWindow(view, (Message) item, position - listView.getHeaderViewsCount());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The input is closed (keyboard and panels) while the menu is open.
     */
    public void setChatInput(ChatInput chatInput) {
        mChatInput = chatInput;
    }

    public void setXy(float rawX, float rawY) {
        mRawX = rawX;
        mRawY = rawY;
    }

    public void setIndicatorView(View indicatorView) {
        mIndicatorView = indicatorView;
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    /**
     * A downward triangle of the given size and colour.
     */
    public View getDefaultIndicatorView(final float widthPx, final float heightPx, final int color) {
        // The path runs from the top-left corner to the top-right corner, then down to the bottom
        // centre, giving a downward point.
        View indicator = new View(mContext) {
            private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                Path path = new Path();
                path.lineTo(widthPx, 0);
                path.lineTo(widthPx / 2, heightPx);
                path.close();
                paint.setColor(color);
                canvas.drawPath(path, paint);
            }
        };
        indicator.setLayoutParams(new LinearLayout.LayoutParams((int) widthPx, (int) heightPx));
        return indicator;
    }

    public void hidePopupListWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showPopupListWindow(final View contextView, final Message message, final int position) {
        if (mChatInput != null) {
            mChatInput.setInputMode(ChatInput.InputMode.NONE);
        }
        List<Integer> operations = new ArrayList<>();
        // Any Message type outside these four gets copy as its first operation.
        if (!(message instanceof ImageMessage || message instanceof VoiceMessage
                || message instanceof VideoMessage || message instanceof CustomMessage)) {
            operations.add(OPERATION_COPY);
        }
        operations.add(OPERATION_FORWARD);
        operations.add(OPERATION_COLLECTION);
        operations.add(OPERATION_DEL);

        LinearLayout frame = new LinearLayout(mContext);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout row = new LinearLayout(mContext);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.DKGRAY);
        background.setCornerRadius(dp2px(5));
        row.setBackgroundDrawable(background);
        frame.addView(row);
        if (mIndicatorView != null) {
            // A view can have only one parent, so an indicator still held by an earlier menu's
            // frame is detached before it is added here.
            if (mIndicatorView.getParent() != null) {
                ((ViewGroup) mIndicatorView.getParent()).removeView(mIndicatorView);
            }
            frame.addView(mIndicatorView);
        }
        for (final int operation : operations) {
            TextView item = new TextView(mContext);
            item.setText(getName(operation));
            item.setTextColor(Color.WHITE);
            // mTextSize is already in pixels, hence the PX unit.
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            item.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupListWindow();
                    if (mListener != null) {
                        // Reports the row view, message and data index captured for this
                        // long-press.
                        mListener.onPopupListClick(contextView, message, operation, position);
                    }
                }
            });
            row.addView(item);
        }

        mPopupWindow = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background and outside-touchable flag let a touch outside the focusable
        // window dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // The frame is measured unconstrained so its size is known before placement.
        frame.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Centres the menu on the touch and clamps it to the screen. Example with screen 1080 and
        // width 300: rawX 540 gives 390, rawX 50 gives 0, rawX 1000 gives 780.
        int x = (int) mRawX - frame.getMeasuredWidth() / 2;
        x = Math.max(0, Math.min(x, screenWidth - frame.getMeasuredWidth()));
        // The bottom of the frame, where the indicator sits, lands on the touch point; the top is
        // kept at 0 or below.
        int y = Math.max(0, (int) mRawY - frame.getMeasuredHeight());
        // LEFT|TOP makes x and y the window's top-left corner in screen coordinates.
        mPopupWindow.showAtLocation(contextView, Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * Codes other than copy, forward and collect all get the delete label.
     */
    private String getName(int operation) {
        switch (operation) {
            case OPERATION_COPY:
                return "复制";
            case OPERATION_FORWARD:
                return "转发";
            case OPERATION_COLLECTION:
                return "收藏";
            default:
                return "删除";
        }
    }

    /**
     * The cast truncates, e.g. 1.5dp at density 3 gives 4.
     */
    public int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    public int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, mContext.getResources().getDisplayMetrics());
    }

    public interface OnPopupListClickListener {
        void onPopupListClick(View contextView, Message message, int operation, int position);
    }
}
