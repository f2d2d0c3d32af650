/*
 * Swipe-to-go-back base activity built on SwipeBackActivity, with the same setup as BaseActivity.
 * onCreate can make the bars transparent, reads the "push" extra, inflates provideLayout(), looks
 * up the title bar views for the setTabBar overloads and then limits the swipe gesture to the left
 * edge. Rx subscriptions go through addSubscription into a CompositeSubscription plus a pruning
 * list, and onDestroy unsubscribes them and unbinds ButterKnife. It also provides the
 * io-to-main-thread transformer, a shared main-thread Handler, keyboard hiding and a short
 * vibration helper.
 */
package com.lanbelio.client.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

import java.util.ArrayList;
import java.util.Iterator;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseSwipeBackActivity extends SwipeBackActivity {

    /**
     * Read from the "push" boolean extra; false when the intent has no extras or no such key.
     */
    protected boolean isPush;

    protected Context mContext;

    /**
     * The title bar views below are looked up in onCreate and stay null when the layout lacks the
     * id or provideLayout() returns 0.
     */
    public TextView titleTv;

    public TextView rightTv;

    private CompositeSubscription mCompositeSubscription;

    public LinearLayout backLl;

    public TextView leftTv;

    public ImageView rightIV1;

    public ImageView rightIV2;

    /**
     * Image frames used only by the icon setTabBar overloads; they are private here, so subclasses
     * reach them only through those overloads.
     */
    private View rightImgFrame1V;

    private View rightImgFrame2V;

    /**
     * Set by initSwipe from getSwipeBackLayout().
     */
    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Length in milliseconds of a short vibration pulse.
     */
    private static final int VIBRATE_DURATION = 20;

    /**
     * Static, so every instance of this class shares one main-looper Handler; getHandler creates
     * it on first use.
     */
    private static Handler handler;

    /**
     * Same subscriptions as the composite, kept so that ended ones can be found and removed.
     */
    private ArrayList<Subscription> subscriptionList;

    /**
     * Layout for setContentView; 0 means no layout is set, no title bar views are looked up and
     * ButterKnife is neither bound nor unbound. It is read again in onDestroy, so it must not
     * change.
     */
    protected abstract int provideLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies only on API 21+ when transNavStatus() is overridden to return true: the layout
        // runs under both system bars, which are made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transNavStatus()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;
        // The null check is needed because getExtras() returns null for an intent without extras.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPush = bundle.getBoolean("push", false);
        }
        if (provideLayout() != 0) {
            setContentView(provideLayout());

            rightTv = (TextView) findViewById(R.id.right_tab);
            titleTv = (TextView) findViewById(R.id.title_tab);
            leftTv = (TextView)findViewById(R.id.left_tab);
            backLl = (LinearLayout) findViewById(R.id.back_ll);
            rightIV1 = (ImageView) findViewById(R.id.right_tab_img1);
            rightIV2 = (ImageView) findViewById(R.id.right_tab_img2);
            rightImgFrame1V = findViewById(R.id.img1Frame);
            rightImgFrame2V = findViewById(R.id.img2Frame);
            // Binding happens after setContentView so the annotated views exist in the tree.
            ButterKnife.bind(this);
        }
        // Runs whether or not a layout was set, since the swipe layout comes from the base class.
        initSwipe();
    }

    /**
     * 设置Tab栏的显示
     *
     * @param l  左侧文字
     * @param l1 返回点击
     * @param t  标题
     * @param r  右侧文字
     * @param m  更多点击
     */
    public void setTabBar(String l, View.OnClickListener l1, String t, String r, View.OnClickListener m) {
        // Blank text leaves the left label unchanged.
        if (leftTv != null && (!TextUtils.isEmpty(l))) {
            leftTv.setText(l);
        }
        // A null l1 makes the back area finish the activity.
        if (backLl != null) {
            if (l1 != null) {
                backLl.setOnClickListener(l1);
            } else {
                backLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        if (titleTv != null && !TextUtils.isEmpty(t)) {
            titleTv.setText(t);
        }
        // Empty r or null m leave the right text and its listener as they were.
        if (rightTv != null) {
            if (!TextUtils.isEmpty(r)) {
                rightTv.setText(r);
            }
            if (m != null) {
                rightTv.setOnClickListener(m);
            }
        }
    }

    /**
     * One icon: the right text is hidden, and src1Id with its listener m1 goes into the second
     * frame (img2Frame). The right-hand views are used without null checks, so the layout needs
     * right_tab, img2Frame and right_tab_img2.
     */
    public void setTabBar(String l, View.OnClickListener l1, String t, int src1Id, View.OnClickListener m1) {
        if (leftTv != null && !TextUtils.isEmpty(l)) {
            leftTv.setText(l);
        }
        if (backLl != null) {
            if (l1 != null) {
                backLl.setOnClickListener(l1);
            } else {
                backLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        if (titleTv != null && !TextUtils.isEmpty(t)) {
            titleTv.setText(t);
        }
        rightTv.setVisibility(View.GONE);
        rightImgFrame2V.setVisibility(View.VISIBLE);
        rightIV2.setImageResource(src1Id);
        rightImgFrame2V.setOnClickListener(m1);

    }


    /**
     * Two icons: src1Id and m1 fill img1Frame, src2Id and m2 fill img2Frame, and the right text is
     * hidden.
     */
    public void setTabBar(String l, View.OnClickListener l1, String t, int src1Id, View.OnClickListener m1, int src2Id, View.OnClickListener m2){
        if (leftTv != null && !TextUtils.isEmpty(l)) {
            leftTv.setText(l);
        }
        if (backLl != null) {
            if (l1 != null) {
                backLl.setOnClickListener(l1);
            } else {
                backLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        if (titleTv != null && !TextUtils.isEmpty(t)) {
            titleTv.setText(t);
        }
        rightTv.setVisibility(View.GONE);
        rightImgFrame1V.setVisibility(View.VISIBLE);
        rightIV1.setImageResource(src1Id);
        rightImgFrame1V.setOnClickListener(m1);
        rightImgFrame2V.setVisibility(View.VISIBLE);
        rightIV2.setImageResource(src2Id);
        rightImgFrame2V.setOnClickListener(m2);
    }

    /**
     * Override to return true for transparent, edge-to-edge system bars; false keeps the default
     * bars.
     */
    protected boolean transNavStatus() {
        return false;
    }

    /**
     * No-op hook for subclasses.
     */
    public void reload() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if onCreate bound, that is, for a nonzero layout.
        if (provideLayout() != 0) {
            ButterKnife.unbind(this);
        }
        // Stops every subscription registered through addSubscription; the field is reset to null
        // so a later call would build a new composite.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (subscriptionList != null) {
            subscriptionList.clear();
            subscriptionList = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Null input is ignored. Already unsubscribed entries are pruned from both the list and the
     * composite before s is added; for example, two tracked entries with one ended leave two
     * entries afterwards, the live one and s.
     */
    public void addSubscription(Subscription s) {
        if (s != null) {
            if (mCompositeSubscription == null) {
                mCompositeSubscription = new CompositeSubscription();
            }
            if (subscriptionList == null) {
                subscriptionList = new ArrayList<>();
            }
            if (subscriptionList.size() > 0) {
                Iterator<Subscription> iterator = subscriptionList.iterator();
                // The class object is the lock, shared by all instances of this class, and it
                // covers only the pruning loop.
                synchronized (BaseSwipeBackActivity.class) {
                    Subscription sub;
                    while (iterator.hasNext()) {
                        sub = iterator.next();
                        // iterator.remove() is used because removing from the list directly while
                        // iterating would throw ConcurrentModificationException.
                        if (sub != null && sub.isUnsubscribed() && mCompositeSubscription != null) {
                            mCompositeSubscription.remove(sub);
                            iterator.remove();
                        }
                    }
                }
            }
            subscriptionList.add(s);
            mCompositeSubscription.add(s);
        }
    }

    /**
     * Created once for each activity; for use with compose(), it subscribes and unsubscribes on
     * the io scheduler and observes on the main thread.
     */
    private final Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * Returns the shared transformer with an unchecked cast to the caller's element type.
     */
    protected <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    /**
     * Any instance's first call creates the static main-looper handler; later calls return the
     * same one.
     */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    /**
     * Cast happens at the call site, so a wrong type throws ClassCastException there; a missing id
     * returns null.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Uses the root window token of the focused view to hide the keyboard; nothing happens without
     * a focused view.
     */
    public void hideInputMode() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getRootView().getWindowToken(), 0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Swipe-to-close starts only from the left screen edge.
     */
    private void initSwipe() {
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    /**
     * The pattern {0, milliseconds} means no delay and then one vibration of that length; a repeat
     * index of -1 plays it once.
     */
    private void vibrate(long milliseconds) {
        // 获得系统震动服务
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //震动milliseconds毫秒
        long[] pattern = {0, milliseconds};
        // 执行震动
        vibrator.vibrate(pattern, -1);
    }
}
