/*
 * A vertical, horizontally centred LinearLayout that builds one share button: a 45 dp image above
 * a small grey label. The constructor reads the custom text and pic attributes into fields, then
 * creates the two children in that order, so the image sits on top. Only the attribute-set
 * constructor exists, so it is built from XML or with an AttributeSet.
 */
package com.lanbelio.client.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.util.Dimensions;

public class ShareItemView extends LinearLayout {
    private ImageView mImageView;
    private String mText;
    private TextView mTextView;
    private int mPic;

    public ShareItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ShareItemView,
                0, 0);
        try {
            mText = a.getString(R.styleable.ShareItemView_text);
            // -1 marks a missing pic attribute; initImageView then leaves the image empty, but it
            // still takes 45 dp.
            mPic = a.getResourceId(R.styleable.ShareItemView_pic, -1);
        } finally {
            // Recycling happens in finally, so it runs even if a read throws; the values are
            // already copied into fields.
            a.recycle();
        }
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        // Must follow the attribute reads, and the image must be added before the text to appear
        // above it.
        initImageView();
        initTextView();
    }

    private void initTextView() {
        mTextView = new TextView(getContext());
        mTextView.setText(mText);
        // Opaque grey in ARGB form.
        mTextView.setTextColor(0xff666666);
        // A dip unit, unlike sp, does not follow the user's font-scale setting.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 12 dp gap between image and label, converted to pixels.
        lp.topMargin = Dimensions.dip2px(12);
        mTextView.setLayoutParams(lp);
        addView(mTextView);
    }

    private void initImageView() {
        mImageView = new ImageView(getContext());
        if (mPic != -1)
            mImageView.setImageResource(mPic);
        LayoutParams lp = new LayoutParams(Dimensions.dip2px(45), Dimensions.dip2px(45));
        mImageView.setLayoutParams(lp);
        addView(mImageView);
    }
}
