/*
 * Hosts the e-book screen, switching between a mall page and a shelf page, and runs the shelf's
 * delete mode. Tab clicks call switchLeftTab or switchRightTab, which restyle the two tabs and
 * have MyFragmentManager show an EbookPageFragment whose bundle carries the page type. Delete mode
 * is turned on and off by ChangeShelfModeEvent over EventBus. While it is on, picked book ids
 * gather in mReadyDeleteBooks through the ReadyDeleteItemCallBack methods this activity
 * implements. Confirming sends those ids to EbookApi, posts ConfirmDeleteEvent and returns to
 * normal mode, and mCurrentShelfTabCatId, kept current by onCategoryChange, tells select-all which
 * shelf category it targets.
 */
package com.lanbelio.client.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.ebook.event.ChangeShelfModeEvent;
import com.lanbelio.client.ebook.event.CheckBooksEvent;
import com.lanbelio.client.ebook.event.ConfirmDeleteEvent;
import com.lanbelio.client.ebook.event.OnBackPressEvent;
import com.lanbelio.client.ebook.event.RefreshAllCollectEvent;
import com.lanbelio.client.ebook.event.SelectDelectEbookEvent;
import com.lanbelio.client.ebook.request.EbookApi;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EbookMainActivity extends AppCompatActivity implements View.OnClickListener, EbookListFragment.ReadyDeleteItemCallBack, EbookPageFragment.EbookCurrentCategoryChangeListener {

    private MyFragmentManager mFragmentManager;
    private View llTabContainer;
    private TextView tvLeftTab;
    private TextView tvRightTab;
    private TextView tvTitle;
    private TextView tvConfirmDelete;
    private View btnSearch;
    private TextView btnSelectAll;
    private View btnBack;
    private boolean isInBookShelfOpenDeleteMode;//是否是编辑模式
    private boolean isSelectAll;//是否选中全部
    /**
     * Starts as "0", the same id as the shelf's default 全部 tab, so select-all before any page
     * swipe targets that tab; onPageSelected does not fire for the first page shown.
     */
    private String mCurrentShelfTabCatId = "0";//当前书架tab的id
    /**
     * A set, so adding the same id twice keeps one entry; getReadyDeleteList hands out this live
     * set, not a copy, so callers see and change the same selection.
     */
    private Set<String> mReadyDeleteBooks = new HashSet<>();//待删除的图书列表

    /**
     * Holds every request started through addSubscription so onDestroy can cancel them together.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Mirrors the composite so finished subscriptions can be found and dropped from both before
     * each new add.
     */
    private ArrayList<Subscription> subscriptionList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_main);
        ((TextView) findViewById(R.id.tv_left)).setText("发现");
        llTabContainer = findViewById(R.id.ll_tab_container);

        tvLeftTab = (TextView) findViewById(R.id.tv_left_tab);
        tvRightTab = (TextView) findViewById(R.id.tv_right_tab);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirmDelete = (TextView) findViewById(R.id.tv_right);
        btnSearch = findViewById(R.id.btn_right);
        btnSelectAll = (TextView) findViewById(R.id.btn_select_all);
        btnBack = findViewById(R.id.ll_back);

        btnBack.setOnClickListener(this);
        tvLeftTab.setOnClickListener(this);
        tvRightTab.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        tvConfirmDelete.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);

        // Must exist before switchLeftTab, which uses it to show the mall page as the first
        // screen.
        mFragmentManager = new MyFragmentManager(this);
        switchLeftTab();
        // Registration lets the onEventMainThread handlers receive mode and check-count events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EbookMainActivity.class);
        activity.startActivity(intent);
    }

    private void switchLeftTab() {
        selectLeftTab();
        Bundle bundle = new Bundle();
        // EbookPageFragment.onCreate reads this type to decide whether it loads mall categories or
        // shelf categories.
        bundle.putInt(EbookPageFragment.KEY_TYPE, EbookPageFragment.TYPE_BOOKMALL);
        switchFragment("书城", bundle);
    }

    private void switchRightTab() {
        selectRightTab();
        Bundle bundle = new Bundle();
        bundle.putInt(EbookPageFragment.KEY_TYPE, EbookPageFragment.TYEP_BOOKSHELF);
        switchFragment("书架", bundle);
    }


    private void switchFragment(String key, Bundle bundle) {
        // Both tabs use the same fragment class; only the key and the type in the bundle tell them
        // apart.
        mFragmentManager.switchSameFragmentWithCache(key, EbookPageFragment.class.getName(), bundle);
    }

    private void selectLeftTab() {
        tvLeftTab.setBackgroundResource(R.drawable.left_press_small_corner);
        tvLeftTab.setTextColor(getResources().getColor(R.color.white));
        tvRightTab.setBackgroundResource(R.drawable.right_unpress_small_corner);
        tvRightTab.setTextColor(getResources().getColor(R.color.green_dark));
    }


    private void selectRightTab() {
        tvRightTab.setBackgroundResource(R.drawable.right_press_small_corner);
        tvRightTab.setTextColor(getResources().getColor(R.color.white));
        tvLeftTab.setBackgroundResource(R.drawable.left_unpress_small_corner);
        tvLeftTab.setTextColor(getResources().getColor(R.color.green_dark));
    }

    /**
     * 进入删除模式
     */
    private void changeToDeleteMode() {
        isInBookShelfOpenDeleteMode = true;
        llTabContainer.setVisibility(View.GONE);
        tvTitle.setText("移出书架");
        tvTitle.setVisibility(View.VISIBLE);
        tvConfirmDelete.setVisibility(View.VISIBLE);
        tvConfirmDelete.setText("完成");
        btnSearch.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.GONE);
    }

    /**
     * 回到正常模式
     */
    private void changeToNormalMode() {
        isInBookShelfOpenDeleteMode = false;
        llTabContainer.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
        tvConfirmDelete.setVisibility(View.GONE);
        mReadyDeleteBooks.clear();
        btnSelectAll.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        isSelectAll = false;
        btnSelectAll.setText("全选");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_select_all://select all,notify current page
                // The flag flips before posting, so the event carries the new state together with
                // the shelf category it applies to.
                isSelectAll = !isSelectAll;
                EventBus.getDefault().post(new SelectDelectEbookEvent(isSelectAll, mCurrentShelfTabCatId));
                if (isSelectAll) {
                    btnSelectAll.setText("取消全选");
                } else {
                    btnSelectAll.setText("全选");
                }
                break;
            case R.id.tv_left_tab:
                switchLeftTab();
                break;
            case R.id.tv_right_tab:
                switchRightTab();
                break;
            case R.id.tv_right://confirm delete item
                // Order matters: deleteBookToCollect copies the selected ids before
                // changeToNormalMode clears mReadyDeleteBooks; swapping the two would send an
                // empty request or none.
                deleteBookToCollect();
                EventBus.getDefault().post(new ConfirmDeleteEvent());
                changeToNormalMode();
                break;
            case R.id.btn_right://search
                EbookSearchActivity.start(EbookMainActivity.this);
                break;
        }
    }

    public void onEventMainThread(ChangeShelfModeEvent event) {
        if (event.isDeleteMode) {
            changeToDeleteMode();
        } else {
            changeToNormalMode();
        }
    }

    public void onEventMainThread(CheckBooksEvent event) {
        // With 3 books checked the button reads 完成(3); with 0 it falls back to plain 完成.
        tvConfirmDelete.setText(event.checkCount > 0 ? String.format(Locale.getDefault(), "完成(%s)", String.valueOf(event.checkCount)) : "完成");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels pending delete requests so their callbacks do not run toasts or
        // post events after the screen is gone.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }

        if (subscriptionList != null) {
            subscriptionList.clear();
            subscriptionList = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null subscription is ignored. Before each add, entries that have already unsubscribed are
     * removed from both the list and the composite, so neither keeps growing over many requests.
     */
    protected void addSubscription(Subscription s) {
        if (s != null) {
            if (mCompositeSubscription == null) {
                mCompositeSubscription = new CompositeSubscription();
            }

            if (subscriptionList == null) {
                subscriptionList = new ArrayList<>();
            }
            if (subscriptionList.size() > 0) {
                Iterator<Subscription> iterator = subscriptionList.iterator();
                synchronized (BaseActivity.class) {
                    while (iterator.hasNext()) {
                        Subscription sub = iterator.next();
                        if (sub != null && sub.isUnsubscribed()) {
                            if (mCompositeSubscription != null)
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

    @Override
    public void onBackPressed() {
        // In delete mode, back leaves delete mode and tells listeners through OnBackPressEvent
        // instead of closing the screen.
        if (isInBookShelfOpenDeleteMode) {
            changeToNormalMode();
            EventBus.getDefault().post(new OnBackPressEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Set<String> getReadyDeleteList() {
        return mReadyDeleteBooks;
    }

    @Override
    public void addReadyDeleteBook(String book) {
        mReadyDeleteBooks.add(book);
    }

    @Override
    public void removeReadyDeleteBook(String book) {
        mReadyDeleteBooks.remove(book);
    }

    @Override
    public void clearReadyDeleteBook() {
        mReadyDeleteBooks.clear();
    }

    @Override
    public boolean isDeleteMode() {
        return isInBookShelfOpenDeleteMode;
    }

    private void deleteBookToCollect() {
        // An empty selection sends no request, so confirming with nothing checked only leaves
        // delete mode.
        if (!mReadyDeleteBooks.isEmpty()) {
            // The set is copied into a list because the API takes a List and because the caller
            // clears the set right after this method returns.
            List<String> ids = new ArrayList<>();
            for (String bookId : mReadyDeleteBooks) {
                ids.add(bookId);
            }
            // The request runs on the io scheduler and its callbacks come back on the main thread,
            // where touching views and mReadyDeleteBooks is allowed.
            Subscription subscription = EbookApi.getInstance().delEbookCollect(ids).subscribeOn(Schedulers.io()).
                    unsubscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result>() {
                        @Override
                        public void onCompleted() {
                            // onCompleted does not follow onError, so the refresh event is posted
                            // only after a successful delete.
                            EventBus.getDefault().post(new RefreshAllCollectEvent());
                            // Clears again after success, unless a new delete session is open
                            // and holds its own selection.
                            if (!isInBookShelfOpenDeleteMode) {
                                mReadyDeleteBooks.clear();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only a toast appears; the selection was already cleared
                            // when the screen returned to normal mode.
                            ShowUtils.toast("删除失败");
                        }

                        @Override
                        public void onNext(Result result) {
                            ShowUtils.toast("删除成功");
                        }
                    });
            // Tracked so onDestroy can cancel it if the screen closes before the reply arrives.
            addSubscription(subscription);
        }
    }

    @Override
    public void onCategoryChange(int type, String catId) {
        // Mall page changes are ignored; only the shelf category matters for select-all.
        if (type == EbookPageFragment.TYEP_BOOKSHELF) {
            mCurrentShelfTabCatId = catId;
        }
    }
}
