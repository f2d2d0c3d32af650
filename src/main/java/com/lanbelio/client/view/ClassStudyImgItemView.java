/*
 * Builds a tile that shows one ClassStudy's picture, title and count. Its height is computed once
 * from the screen width. updateView sizes the tile, loads the picture or a placeholder, and sets
 * the texts. It also wires a click that opens ClassStudyClassifyDetailActivity with the caller's
 * ids and the item's tagid. The click does nothing when the count is "0". Because updateView
 * writes into existing layout params, the view must already have them.
 */
package com.lanbelio.client.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ClassStudy;
import com.lanbelio.client.ui.activity.ClassStudyClassifyDetailActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

public class ClassStudyImgItemView extends FrameLayout {

    public String _id;
    public RoundImageView img;
    public TextView name_tv;
    public TextView num_tv;

    int itemWidth, itemHeight;


    public ClassStudyImgItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public ClassStudyImgItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassStudyImgItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClassStudyImgItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    Activity context;
    private void initView(@NonNull Context context) {

        // Three tiles fit in the screen width less 129dp; for example, with 1080 px and
        // dip2px(129) giving 387, the height is (1080 - 387) / 3 = 231 px.
        itemHeight = (GlobalConstants.screenWidth -  Dimensions.dip2px(129))/3;
        // Throws ClassCastException unless the Context is an Activity.
        this.context= (Activity) context;
        inflate(context, R.layout.class_study_img_item_layout, this);
        img = (RoundImageView) findViewById(R.id.one);
        name_tv = (TextView) findViewById(R.id.name_tv);
        num_tv = (TextView) findViewById(R.id.num_tv);
    }

    /**
     * uid, classid, pos and quId are not stored; they are only captured by the click listener and
     * forwarded to the activity.
     */
    public void updateView(final ClassStudy t, String title, String uid, String classid, String pos,String quId) {
        getLayoutParams().height = itemHeight;
        if (itemWidth == 0) {
            getLayoutParams().width = itemHeight;
            img.getLayoutParams().width = itemHeight;
        } else {
            getLayoutParams().width = itemWidth;
            img.getLayoutParams().width = itemWidth;
        }
        img.getLayoutParams().height = itemHeight;

        // An empty picture URL shows the placeholder as the background instead of starting a load.
        if(TextUtils.isEmpty(t.pic)){
            img.setBackgroundResource(R.drawable.handoverno);
        }else {
            ImgLoader.getInstance().showImg(t.pic, img, R.drawable.handoverno);

        }
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // t.count must be non-null or the tap throws; only the exact string "0" blocks
                // navigation, so any other value, even "00", opens the detail screen.
                if(!t.count.equals("0")) {
                    ClassStudyClassifyDetailActivity.start(getContext(), uid, classid, pos,quId,t.tagid);

                }
            }
        });
        // The count string is shown exactly as received, with no formatting.
        num_tv.setText(t.count);
        name_tv.setText(title);

    }

}
