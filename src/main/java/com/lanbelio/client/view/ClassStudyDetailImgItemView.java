/*
 * Builds a tile that shows one ClassStudy's picture and title, with a play marker when the item's
 * correction has a video URL. initView computes the tile height once from the screen width,
 * inflates the layout and binds the child views. updateView then sizes the tile, picks which
 * picture to show and wires the click. The click opens CorrcetDetailActivity with the list given
 * to the constructor and the tapped item's id. updateView writes into existing layout params, so
 * it must run after the view has them, for example once it is added to a parent.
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
import com.lanbelio.client.ui.activity.CorrcetDetailActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassStudyDetailImgItemView extends FrameLayout {

    public String _id;
    public RoundImageView img;
    public TextView name_tv;
    public View play;

    /**
     * An itemWidth of 0 makes the tile square, with itemHeight used for both sides.
     */
    int itemWidth, itemHeight;
    /**
     * Only the list-taking constructor sets this; it is the list handed to the detail screen when
     * the image is tapped.
     */
    List<ClassStudy> classStudyList;

    public ClassStudyDetailImgItemView(@NonNull Context context, List<ClassStudy> classStudyList) {
        super(context);
        this.classStudyList=classStudyList;

        initView(context);
    }


    public ClassStudyDetailImgItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassStudyDetailImgItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ClassStudyDetailImgItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    Activity context;
    private void initView(@NonNull Context context) {

        // Three tiles share the screen width less a 40dp margin; for example, with a 1080 px
        // screen and dip2px(40) giving 120, the height is (1080 - 120) / 3 = 320 px.
        itemHeight = (GlobalConstants.screenWidth -  Dimensions.dip2px(40))/3;
        // The cast throws ClassCastException if the view is created with a Context that is not an
        // Activity.
        this.context= (Activity) context;
        inflate(context, R.layout.class_study_detail_img_item_layout, this);
        img = (RoundImageView) findViewById(R.id.one);
        name_tv = (TextView) findViewById(R.id.name_tv);
        play=findViewById(R.id.play);
    }

    public void updateView(final ClassStudy t, String title) {
        // getLayoutParams() is null before the view has layout params, which would make this line
        // throw.
        getLayoutParams().height = itemHeight;
        if (itemWidth == 0) {
            getLayoutParams().width = itemHeight;
            img.getLayoutParams().width = itemHeight;
        } else {
            getLayoutParams().width = itemWidth;
            img.getLayoutParams().width = itemWidth;
        }
        img.getLayoutParams().height = itemHeight;
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw cast needs the stored list to be an ArrayList or null; t.id identifies
                // which item was tapped.
                CorrcetDetailActivity.start(getContext(), (ArrayList) classStudyList, t.id);
            }
        });
        name_tv.setText(title);

        // A correction with a non-empty video URL takes precedence: the play marker is shown and
        // the correction's picture replaces the item's own.
        if(t.correct!=null&&!TextUtils.isEmpty(t.correct.vurl)) {
            play.setVisibility(VISIBLE);

            if(TextUtils.isEmpty(t.correct.pic)){
                // With no picture URL, the placeholder is set as the background and no image load
                // is started.
                img.setBackgroundResource(R.drawable.handoverno);
            }else {
                ImgLoader.getInstance().showImg(t.correct.pic, img, R.drawable.handoverno);
            }
        }else {
            // Without a correction video, the play marker is removed from layout and the item's
            // own picture is used.
            play.setVisibility(GONE);

            if (TextUtils.isEmpty(t.pic)) {
                img.setBackgroundResource(R.drawable.handoverno);
            } else {
                ImgLoader.getInstance().showImg(t.pic, img, R.drawable.handoverno);

            }
        }


    }

}
