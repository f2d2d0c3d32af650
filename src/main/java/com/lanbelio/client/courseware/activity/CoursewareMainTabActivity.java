/*
 * Hosts the discovery screen with two tabs in a custom title bar. Each tab is backed by a
 * CoursewareFolderMainMenuFragment configured with the studio and a category, courseware or
 * folder. Fragments are created lazily on the first tap of their tab and kept in fields.
 * showFragment swaps them inside R.id.content by hiding the others rather than replacing them. The
 * first tab is selected programmatically once the title is built, and the search icon opens a
 * search across all categories.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.fragment.CoursewareFolderMainMenuFragment;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.ui.base.BaseActivity;

import java.util.List;

/**
 * Description: 发现（课件）主页
 */

public class CoursewareMainTabActivity extends BaseActivity {
    /**
     * Intent extra key written by start and read back in onCreate.
     */
    private static String EXTRA_STUDIO_ID = "studioid";
    TextView resourceTabTv;
    TextView folderTabTv;
    private String studioID;
    private CoursewareFolderMainMenuFragment resourceMainMenuFragment;//课件主菜单碎片
    private CoursewareFolderMainMenuFragment folderMainMenuFragment;//收藏夹主菜单碎片

    //工厂方法
    public static void start(Context context, String studioID) {
        Intent intent = new Intent(context, CoursewareMainTabActivity.class);
        intent.putExtra(EXTRA_STUDIO_ID, studioID);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studioID = getIntent().getStringExtra(EXTRA_STUDIO_ID);
        // A missing extra becomes an empty string so the fragments never receive a null studio ID.
        studioID = studioID == null ? "" : studioID;
        setTabBar("发现", null, "课件", R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoursewareOpenUtil.openSearch(CoursewareMainTabActivity.this, CoursewareSearchActivity.SORT_SEARCH_SORT, CoursewareSearchActivity.CATE_SEARCH_ALL);
            }
        });
        initTitle();
    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_tab_main;
    }

    private void initTitle() {
        // The default title text is hidden and the two-tab view is inflated into the title's
        // center frame instead.
        titleTv.setVisibility(View.GONE);
        View view = LayoutInflater.from(this).inflate(R.layout.courseware_activity_title_tab, null, false);
        LinearLayout centerFrameLL = (LinearLayout) findViewById(R.id.title_tab_centerFrame);
        centerFrameLL.addView(view);
        resourceTabTv = view.findViewById(R.id.firstTabTv);
        folderTabTv = view.findViewById(R.id.secondTabTv);
        resourceTabTv.setOnClickListener(new View.OnClickListener() {//点击第一个按钮
            @Override
            public void onClick(View v) {
                // Created on the first tap only; later taps show the same instance again.
                if (resourceMainMenuFragment == null) {
                    resourceMainMenuFragment = new CoursewareFolderMainMenuFragment();
                    resourceMainMenuFragment.setStudioID(studioID);
                    resourceMainMenuFragment.setTabCate(CoursewareFolderMainMenuFragment.CATE_RESOURCE);
                }
                showFragment(resourceMainMenuFragment);
                selectFirstTab();
            }
        });
        folderTabTv.setOnClickListener(new View.OnClickListener() {//点击第二个按钮
            @Override
            public void onClick(View v) {
                if (folderMainMenuFragment == null) {
                    folderMainMenuFragment = new CoursewareFolderMainMenuFragment();
                    folderMainMenuFragment.setStudioID(studioID);
                    folderMainMenuFragment.setTabCate(CoursewareFolderMainMenuFragment.CATE_FOLDER);
                }
                showFragment(folderMainMenuFragment);
                selectSecondTab();
            }
        });
        // Simulating a tap selects the first tab and shows its fragment on launch, so the content
        // area starts filled.
        resourceTabTv.performClick();
    }

    /**
     * Hides every other fragment the manager holds, adds the target only if it is not among them
     * or not yet added, then shows it. For example, tapping tab one adds and shows A, and tapping
     * tab two hides A and adds B. Tapping tab one again hides B and only shows A, which is already
     * added.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean have = false;
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f != fragment) {
                    transaction.hide(f);
                }
                if (f == fragment) {
                    have = true;
                }
            }
        }
        if (!have || !fragment.isAdded()) {
            transaction.add(R.id.content, fragment);
        }
        transaction.show(fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity's state is
        // saved, at the cost of losing it if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    //在不改变原控件的条件下控制按钮背景
    private void selectFirstTab() {
        // Pressed and unpressed drawables, and white and dark-green text, are swapped between the
        // two tabs so that only one looks selected.
        resourceTabTv.setBackgroundResource(R.drawable.left_press_small_corner);
        resourceTabTv.setTextColor(getResources().getColor(R.color.white));
        folderTabTv.setBackgroundResource(R.drawable.right_unpress_small_corner);
        folderTabTv.setTextColor(getResources().getColor(R.color.green_dark));
    }

    private void selectSecondTab() {
        folderTabTv.setBackgroundResource(R.drawable.right_press_small_corner);
        folderTabTv.setTextColor(getResources().getColor(R.color.white));
        resourceTabTv.setBackgroundResource(R.drawable.left_unpress_small_corner);
        resourceTabTv.setTextColor(getResources().getColor(R.color.green_dark));
    }

}
