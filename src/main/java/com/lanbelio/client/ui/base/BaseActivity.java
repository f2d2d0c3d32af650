/*
 * Abstract base for the app's activities. onCreate can make the system bars transparent, reads the
 * "push" extra, inflates the subclass layout from provideLayout() and looks up the shared title
 * bar views, which the setTabBar overloads then fill in. Rx work is registered through
 * addSubscription, which keeps it in both a CompositeSubscription and a list so that ended
 * subscriptions can be pruned; onDestroy unsubscribes all of it and unbinds ButterKnife.
 * applySchedulers runs an Observable's work on the io scheduler and delivers results on the main
 * thread, and further helpers cover the soft keyboard, a shared main-thread Handler and a single
 * loading dialog.
 */
package com.lanbelio.client.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set from the "push" boolean extra in onCreate; stays false when the intent has no extras or
     * lacks that key.
     */
    protected boolean isPush;

    protected Context mContext;

    /**
     * The title bar views below are looked up in onCreate; each is null when the subclass layout
     * has no such id or provideLayout() returns 0, which is why the text setTabBar overload checks
     * each one before use.
     */
    public TextView titleTv;

    public TextView rightTv;

    public ImageView leftIv;

    public TextView leftTv;

    /**
     * Created lazily by addSubscription; onDestroy unsubscribes it and sets it back to null.
     */
    private CompositeSubscription mCompositeSubscription;

    public LinearLayout backLl;

    public ImageView rightIV1;

    public ImageView rightIV2;

    public View rightImgFrame1V;

    public View rightImgFrame2V;

    /**
     * Static, so one main-looper Handler is shared by every instance of this class; getHandler
     * creates it lazily.
     */
    private static Handler handler;

    /**
     * Layout resource for setContentView. Returning 0 skips inflation, view lookup and ButterKnife
     * binding in onCreate and the unbind in onDestroy; it is called at each of those points, so it
     * should return the same value every time.
     */
    protected abstract int provideLayout();

    /**
     * Holds the same subscriptions as mCompositeSubscription so addSubscription can walk them and
     * drop the ones that have already ended.
     */
    private ArrayList<Subscription> subscriptionList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on API 21+ and only when a subclass returns true from transNavStatus: content is
        // laid out behind the status and navigation bars, and both bars become transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transNavStatus()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mContext = this;
        // getExtras() returns null when the intent carried no extras, hence the check before
        // reading "push".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPush = bundle.getBoolean("push", false);
        }
        // The title bar lookups and ButterKnife.bind must come after setContentView, because both
        // search the inflated view tree.
        if (provideLayout() != 0) {
            setContentView(provideLayout());

            rightTv = (TextView) findViewById(R.id.right_tab);
            titleTv = (TextView) findViewById(R.id.title_tab);
            leftIv = (ImageView) findViewById(R.id.iv_back);
            leftTv = (TextView) findViewById(R.id.left_tab);
            backLl = (LinearLayout) findViewById(R.id.back_ll);
            rightIV1 = (ImageView) findViewById(R.id.right_tab_img1);
            rightIV2 = (ImageView) findViewById(R.id.right_tab_img2);
            rightImgFrame1V = findViewById(R.id.img1Frame);
            rightImgFrame2V = findViewById(R.id.img2Frame);
            ButterKnife.bind(this);
        }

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
        // Null or empty text leaves the left label as the layout defines it.
        if (leftTv != null && !TextUtils.isEmpty(l)) {
            leftTv.setText(l);
        }
        // With no l1, tapping the back area simply finishes the activity.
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
        // rightTv keeps its current text when r is empty and its current listener when m is null.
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
     * Single-icon variant: rightTv is hidden and the icon src1Id goes into the second image frame
     * (img2Frame), whose tap runs m1. The right-hand views are used here without null checks, so
     * the layout is expected to contain right_tab, img2Frame and right_tab_img2.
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
     * Two-icon variant: src1Id and m1 go to img1Frame, src2Id and m2 to img2Frame, and the right
     * text is hidden; the left and title handling matches the other overloads.
     */
    public void setTabBar(String l, View.OnClickListener l1, String t, int src1Id, View.OnClickListener m1, int src2Id, View.OnClickListener m2) {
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
     * Subclasses return true to get the transparent, edge-to-edge bars set up in onCreate; the
     * default keeps the normal system bars.
     */
    protected boolean transNavStatus() {
        return false;
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void reload() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
        // Mirrors onCreate, which only binds when the layout id is nonzero.
        if (provideLayout() != 0) {
            ButterKnife.unbind(this);
        }
        // Unsubscribing the composite stops everything added through addSubscription; setting it
        // to null means a later addSubscription would start a fresh one.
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
     * Null input is ignored. Before s is added, entries that are already unsubscribed are removed
     * from both the list and the composite, so neither one keeps ended work. Example: with three
     * tracked subscriptions, one of them already unsubscribed, the list holds three after this
     * call: the two live ones plus s.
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
                // The lock is the class object and so is shared by every instance; it guards only
                // the pruning loop, not the two adds that follow.
                synchronized (BaseActivity.class) {
                    Subscription sub;
                    while (iterator.hasNext()) {
                        sub = iterator.next();
                        // Removing through the iterator avoids the ConcurrentModificationException
                        // that calling list.remove inside the loop would cause.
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
     * Hands back the one shared transformer, cast to the caller's element type; pass it to
     * compose() so subscription and unsubscription run on Schedulers.io() and callbacks arrive on
     * the Android main thread.
     */
    protected <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }

    /**
     * A raw Transformer created once for each activity; the unchecked cast in applySchedulers lets
     * it serve any element type.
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
     * The first call from any instance creates the static handler on the main looper; every later
     * call returns that same object.
     */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    /**
     * Casts findViewById to whatever type the caller assigns to; a missing id gives null, and a
     * wrong type fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Hides the soft keyboard using the window token of the focused view's root; it does nothing
     * when no view has focus.
     */
    public void hideInputMode() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getRootView().getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested before showSoftInput because the input method shows the keyboard for the
     * focused field; a null field is ignored.
     */
    public void showKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(editText, 0);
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
     * The dialog created by the most recent showLoadingDialog; dismissLoadingDialog hides it.
     */
    public LoadingDialog loadingDialog;

    public void showLoadingDialog(String message) {
        // A new dialog is built only when none is showing, so calling this while one is visible
        // neither stacks a second dialog nor changes the shown message.
        if(loadingDialog==null || loadingDialog!=null && !loadingDialog.isShowing()){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setShowMsg(message);
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
