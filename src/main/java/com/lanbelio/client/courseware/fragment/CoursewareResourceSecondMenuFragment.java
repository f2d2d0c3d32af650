/*
 * Shows one tab per courseware sort, and each tab holds a CoursewareResourceListFragment given
 * that sort's id as its class id. setCoursewareSorts must run before the view is created. It
 * stores the sorts and builds the children in the same order. onViewCreated either hides the tab
 * frame and shows the no-data view, or connects a ViewPager, MyPagerAdapter and a styled
 * PagerSlidingTabStrip. The adapter takes titles and count from coursewareSorts and takes pages
 * from the parallel child list at the same position.
 */
package com.lanbelio.client.courseware.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.bean.CoursewareSort;
import com.lanbelio.client.courseware.view.PagerSlidingTabStrip;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class CoursewareResourceSecondMenuFragment extends BaseFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip menu;
    private MyPagerAdapter item;
    private View menuFrameV;
    /**
     * Children created in setCoursewareSorts, one per sort and in the same order, so a pager
     * position maps to the matching sort.
     */
    private List<CoursewareResourceListFragment> coursewareResourceListFragments = new ArrayList<>();
    /**
     * Null until setCoursewareSorts is called; onViewCreated handles null like an empty list.
     */
    private List<CoursewareSort> coursewareSorts;
    private View nodataV;

    public CoursewareResourceSecondMenuFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        this.menu = (PagerSlidingTabStrip) view.findViewById(R.id.menu);
        this.menuFrameV = view.findViewById(R.id.menuFrame);
        this.nodataV = view.findViewById(R.id.nodata);
        // With no sorts, or when setCoursewareSorts was never called, the tab frame is hidden and
        // only nodataV shows.
        if (coursewareSorts == null || coursewareSorts.size() == 0) {
            menuFrameV.setVisibility(View.GONE);
            nodataV.setVisibility(View.VISIBLE);
        } else {
            // The pages are nested fragments, so they go through the child fragment manager.
            viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
            // The tab strip is attached once the pager already has its adapter.
            menu.setViewPager(viewPager, null);
            setTabsValue();
            viewPager.setCurrentItem(0);
            // One page on each side of the current one stays alive, ready for the next swipe.
            viewPager.setOffscreenPageLimit(1);
        }

    }

    /**
     * Call before onViewCreated; null becomes an empty list and leads to the no-data view. Each
     * call appends to coursewareResourceListFragments without clearing it, and each sort's id
     * becomes a child's classID.
     */
    public void setCoursewareSorts(List<CoursewareSort> coursewareSorts) {
        if (coursewareSorts == null) {
            coursewareSorts = new ArrayList<>();
        }
        this.coursewareSorts = coursewareSorts;
        for (CoursewareSort sort : coursewareSorts) {
            CoursewareResourceListFragment coursewareResourceListFragment = new CoursewareResourceListFragment();
            coursewareResourceListFragment.setClassID(sort.id);
            // All children share one fixed title string; the tab text comes from each sort's name
            // through getPageTitle.
            coursewareResourceListFragment.setTitle("课件");
            coursewareResourceListFragments.add(coursewareResourceListFragment);
        }
    }

    /*设置导航条的展示效果*/
    private void setTabsValue() {
        // 设置Tab的分割线是透明的
        menu.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        menu.setUnderlineHeight(Dimensions.dip2px(1f));
        // 设置Tab Indicator的高度
        menu.setIndicatorHeight(Dimensions.dip2px(2f));
        // 设置Tab标题文字的大小
        menu.setTextSize(Dimensions.dip2px(15f));
        // 设置Tab Indicator的颜色
        menu.setIndicatorColor(0xFF32BE78);
        // 设置Tab文字及选中Tab文字的颜色
        menu.setTextColor(0xFF333333);
        menu.setSelectedTextColor(0xFF32BE78);
        // 取消点击Tab时的背景色
        menu.setTabBackground(0);

    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_folder_menu;
    }

    /**
     * getCount and getPageTitle read coursewareSorts while getItem reads the child list, so the
     * two lists have to agree in length and order for every position.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return coursewareSorts.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            return coursewareResourceListFragments.get(position);
        }

        @Override
        public int getCount() {
            return coursewareSorts.size();
        }
    }


}
