/*
 * Shows a one-time guide overlay on an activity, and one of five type constants picks which
 * overlay. Callers chain addView calls to register views to highlight, then call show or
 * showWithListener. Either one marks the type as shown in a private preferences file, then posts
 * the display to a Handler after an optional delay. isNeverShowed reads the same flag, so callers
 * can check it before building the guide. The key is "guide" followed by the type number, e.g.
 * "guide3" for CHAT_DETAIL.
 */
package com.lanbelio.client.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.lanbelio.client.R;

public class NewbieGuideManager {
    public static final int EBOOK_READER = 0;
    public static final int ZHIBO = 1;
    public static final int MAIN_HOME = 2;

    public static final int CHAT_DETAIL = 3;
    public static final int CHAT = 4;
    /**
     * Picks both the preferences key and the guide layout that the switch in show builds; it is
     * fixed at construction.
     */
    private int mType;
    private static final String TAG = "guide";

    private NewbieGuide mNewbieGuide;

    private SharedPreferences sp;
    private Activity mActivity;

    public NewbieGuideManager(Activity activity, int type) {
        mNewbieGuide = new NewbieGuide(activity);
        sp = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        mActivity = activity;
        mType = type;
    }

    /**
     * A null view is skipped and the chain still continues, so callers can pass views that may be
     * absent.
     */
    public NewbieGuideManager addView(View view, int transparentShape) {
        if (view != null) {
            mNewbieGuide.addHighLightView(view, transparentShape);
        }
        return this;
    }

    public NewbieGuideManager addView(View view, int transparentShape, int radiusOrBorder) {
        if (view != null) {
            mNewbieGuide.addHighLightView(view, transparentShape, radiusOrBorder);
        }
        return this;
    }

    public NewbieGuideManager addView(View view, int transparentShape, int padding, int padding2) {
        if (view != null) {
            // padding2 is passed for the first two padding arguments and padding for the last two.
            mNewbieGuide.addHighLightView(view, transparentShape, padding2, padding2, padding, padding);
        }
        return this;
    }

    public void show(View anchorView) {
        show(0, anchorView);
    }

    public void show(int delayTime, final View anchorView) {
        // The flag is written before the delayed post, so the guide counts as shown even if the
        // Runnable never runs, for instance when the delay outlasts the activity.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(TAG + mType, false);
        editor.apply();
        // new Handler() binds to the calling thread's Looper, so show must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // ZHIBO and MAIN_HOME share one layout, and CHAT_DETAIL and CHAT add only an
                // indicator image without the light picture. Any other type shows nothing, though
                // its flag was already written above.
                switch (mType) {
                    case EBOOK_READER:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .showLightPicAtSamePostion(anchorView, R.drawable.icon_more)
                                .addIndicateImg(R.drawable.guide_ebook_reader, anchorView, -1, 4,
                                        ScreenUtils.dpToPx(mActivity, -10), ScreenUtils.dpToPx(mActivity, 6))
                                .show();
                        break;
                    case ZHIBO:
                    case MAIN_HOME:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .showLightPicAtSamePostion(anchorView, R.drawable.icon_more)
                                .addIndicateImg(R.drawable.guide_share, anchorView, 1, -4,
                                        ScreenUtils.dpToPx(mActivity, 0), ScreenUtils.dpToPx(mActivity, 0))
                                .show();
                        break;
                    case CHAT_DETAIL:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.drawable.guide_see_chat_file, anchorView, 0, 3,
                                        ScreenUtils.dpToPx(mActivity, 0), ScreenUtils.dpToPx(mActivity, 0))
                                .show();
                        break;
                    case CHAT:
                        mNewbieGuide.setEveryWhereTouchable(true)
                                .addIndicateImg(R.drawable.guide_chat, anchorView, -1, 3, ScreenUtils.dpToPx(mActivity, -15), ScreenUtils.dpToPx(mActivity, 0))
                                .show();
                        break;
                    default:
                        break;
                }
            }
        }, delayTime);
    }

    /**
     * No anchor is passed, so the guide is built with a null anchorView.
     */
    public void showWithListener(int delayTime, NewbieGuide.OnGuideChangedListener listener) {
        mNewbieGuide.setOnGuideChangedListener(listener);
        show(delayTime, null);
    }

    public void showWithListener(View anchor, int delayTime, NewbieGuide.OnGuideChangedListener listener) {
        mNewbieGuide.setOnGuideChangedListener(listener);
        show(delayTime, anchor);
    }

    /**
     * Returns true while the key has never been written, and false once show has run for this
     * type.
     */
    public static boolean isNeverShowed(Activity activity, int type) {
        SharedPreferences sp = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sp.getBoolean(TAG + type, true);
    }

}
