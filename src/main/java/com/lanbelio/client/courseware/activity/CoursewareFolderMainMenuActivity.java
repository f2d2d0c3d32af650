/*
 * Shows the top-level courseware categories as a row of tabs, each opening a fragment with that
 * category's subcategories. Categories come first from a local cache keyed by studio id, then from
 * a network request whose result is always cached. That network result is only displayed when
 * nothing was shown from the cache. Subcategory fragments are created lazily on first tab click
 * and kept in a parallel array, and switching tabs hides every attached fragment before showing
 * the chosen one.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareSortResult;
import com.lanbelio.client.courseware.bean.CoursewareSort;
import com.lanbelio.client.courseware.fragment.CoursewareFolderSecondMenuFragment;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.courseware.view.PagerSlidingTabStrip;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.BufferSaver;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoursewareFolderMainMenuActivity extends BaseActivity {

    private PagerSlidingTabStrip menu;
    private String[] menuNames;
    /**
     * Same length and order as `menuNames` and `coursewareSorts`; a null entry means that tab has
     * not been opened yet.
     */
    private CoursewareFolderSecondMenuFragment[] secondMenuFragments;
    private List<CoursewareSort> coursewareSorts;
    /**
     * Entries are stored under `BufferSaver.COURSE_MENU` plus the studio id, so each studio keeps
     * its own cached menu.
     */
    private BufferSaver<CoursewareSortResult> bufferSaver;
    private String studioID;

    private static String EXTRA_STUDIO_ID = "studioid";

    public static void start(Context context, String studioID) {
        Intent intent = new Intent(context, CoursewareFolderMainMenuActivity.class);
        intent.putExtra(EXTRA_STUDIO_ID, studioID);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studioID = getIntent().getStringExtra(EXTRA_STUDIO_ID);
        // A missing id becomes an empty string, so the cache key is then just the prefix.
        studioID = (studioID == null ? "" : studioID);
        menu = (PagerSlidingTabStrip) findViewById(R.id.menu);
        setTabBar("发现", null, "课件", R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareOpenUtil.openSearch(CoursewareFolderMainMenuActivity.this, CoursewareSearchActivity.SORT_SEARCH_SORT, CoursewareSearchActivity.CATE_SEARCH_ALL);
            }
        });
        initTitle();
        // The cache is read before the request so a menu shows at once. `doFinishGetData` relies
        // on this order to skip rebuilding when the cache already filled the tabs.
        getDataFromBuffer();
        getData();
    }

    private void getDataFromBuffer() {
        bufferSaver = new BufferSaver<CoursewareSortResult>(this);
        CoursewareSortResult coursewareSortResult = bufferSaver.get(BufferSaver.COURSE_MENU + studioID);
        if (coursewareSortResult != null) {
            // A null list in the cached result becomes an empty list, so `init` sees size 0 and
            // returns.
            coursewareSorts = coursewareSortResult.list == null ? new ArrayList<CoursewareSort>() : coursewareSortResult.list;
            init();
        }
    }


    /**
     * Text sizes and line heights are converted from dip to pixels; the indicator height of 0
     * hides the indicator.
     */
    private void setTabsValue() {
        // 设置Tab的分割线透明
        menu.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        menu.setUnderlineHeight(Dimensions.dip2px(1));
        // 设置Tab Indicator的高度
        menu.setIndicatorHeight(0);
        // 设置Tab标题文字的大小
        menu.setTextSize(Dimensions.dip2px(15));
        // 设置Tab Indicator的颜色
        menu.setIndicatorColor(0xFF32BE78);
        // 设置选中Tab文字的颜色
        menu.setTextColor(0xFF333333);
        menu.setSelectedTextColor(0xFF32BE78);
        // 取消点击Tab时的背景色
        menu.setTabBackground(0);
    }

    /**
     * Returns early on an empty list, which leaves the arrays null and the tabs unset. Otherwise
     * it builds the tab titles from each category name and then shows the first category's
     * fragment.
     */
    private void init() {
        int size = coursewareSorts.size();
        if (size == 0) return;
        menuNames = new String[size];
        for (int i = 0; i < size; i++) {
            menuNames[i] = coursewareSorts.get(i).name;
        }
        secondMenuFragments = new CoursewareFolderSecondMenuFragment[size];
        menu.setTabs(menuNames, new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void OnTabClick(int position) {
                CoursewareSort coursewareSort = coursewareSorts.get(position);
                // The fragment for a tab is created once and attached through `addFragment`; later
                // clicks only show it again.
                if (secondMenuFragments[position] == null) {
                    secondMenuFragments[position] = new CoursewareFolderSecondMenuFragment();
                    secondMenuFragments[position].setCoursewareSorts(coursewareSort.child);
                    addFragment(secondMenuFragments[position]);
                } else {
                    showFragment(secondMenuFragments[position]);
                }
            }
        });
        setTabsValue();

        if (size > 0) {
            secondMenuFragments[0] = new CoursewareFolderSecondMenuFragment();
            secondMenuFragments[0].setCoursewareSorts(coursewareSorts.get(0).child);
            addFragment(secondMenuFragments[0]);
        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_folder_main;
    }

    /**
     * Adds the new fragment and hides every fragment already attached within one transaction, so
     * only the new one is visible afterwards.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, fragment);
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    fragmentTransaction.hide(f);
                }
            }
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same hiding as `addFragment`, but it expects the fragment to be attached already.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    fragmentTransaction.hide(f);
                }
            }
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the tabs only if none were built from the cache; a fresh result arriving after the
     * cache has filled the menu is saved but not shown until the next launch.
     */
    private void doFinishGetData(CoursewareSortResult coursewareSortResult, boolean succeed) {
        if (succeed) {
            if (coursewareSorts == null || coursewareSorts.size() == 0) {
                coursewareSorts = coursewareSortResult.list == null ? new ArrayList<CoursewareSort>() : coursewareSortResult.list;
                init();
            }
        }
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread, where fragments can be
     * touched. It is registered with `addSubscription`, which keeps it tied to the activity.
     */
    private void getData() {
        Subscription subscription = Api.getInstance().getCoursewareSort("0")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoursewareSortResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null, false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CoursewareSortResult coursewareSortResult) {
                        // A status of 0 counts as success; the old cache entry is cleared before
                        // the new result is saved under the same key.
                        if (coursewareSortResult.status == 0) {
                            bufferSaver.clear(BufferSaver.COURSE_MENU + studioID);
                            bufferSaver.save(coursewareSortResult, BufferSaver.COURSE_MENU + studioID);
                            doFinishGetData(coursewareSortResult, true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        super.addSubscription(subscription);
    }

    /**
     * The plain title text is hidden, and a tab-style title layout is inflated into the center
     * frame instead.
     */
    private void initTitle() {
        titleTv.setVisibility(View.GONE);

        View titleView = LayoutInflater.from(this).inflate(R.layout.courseware_activity_title_tab, null, false);
        LinearLayout centerFrame = (LinearLayout) findViewById(R.id.title_tab_centerFrame);
        centerFrame.addView(titleView);
    }
}
