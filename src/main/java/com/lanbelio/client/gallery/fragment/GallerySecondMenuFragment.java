/*
 * Shows gallery categories as tabs over a ViewPager, with one child fragment per category.
 * setGallerySorts must run before onViewCreated. It builds the child fragments in category order
 * and stores the category list. onViewCreated then either shows the no-data view or wires the
 * adapter and tab strip. The adapter reads page titles and the page count from the categories, and
 * it reads pages from the fragment list at the same index.
 */
package com.lanbelio.client.gallery.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.view.PagerSlidingTabStrip;
import com.lanbelio.client.gallery.bean.GallerySort;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

public class GallerySecondMenuFragment extends BaseFragment {

    private PagerSlidingTabStrip menu;
    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Null until setGallerySorts runs; onViewCreated treats null the same as an empty list.
     */
    private List<GallerySort> gallerySorts;
    /**
     * Filled in the same order as gallerySorts, so index i in both lists describes the same
     * category page.
     */
    private List<Fragment> galleryListFragments = new ArrayList<>();
    private View menuFrameV;
    private View nodataV;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager= (ViewPager)view.findViewById(R.id.viewpager);
        menu= (PagerSlidingTabStrip) view.findViewById(R.id.menu);
        menuFrameV=view.findViewById(R.id.menuFrame);
        nodataV=view.findViewById(R.id.nodata);
        // With no categories the tab frame is hidden, the no-data view is shown, and no adapter is
        // ever set on the pager.
        if(gallerySorts==null||gallerySorts.size()==0)
        {
            menuFrameV.setVisibility(View.GONE);
            nodataV.setVisibility(View.VISIBLE);
            return;
        }
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // The tab strip is attached only after the pager has its adapter, so the strip is given a
        // pager that already has pages.
        menu.setViewPager(viewPager,null);
        setTabsValue();
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive in the pager.
        viewPager.setOffscreenPageLimit(1);
    }

    public void setGallerySorts(List<GallerySort> gallerySorts) {
        // A null argument becomes an empty list, so gallerySorts is non-null after this call and
        // onViewCreated then shows the no-data view.
        if(gallerySorts==null)
            gallerySorts=new ArrayList<>();
        for (GallerySort gallerySort : gallerySorts) {

            // A datatype of 2 gets a resource fragment keyed by folder id; any other value gets a
            // folder-list fragment keyed by cid.
            if(gallerySort.datatype==2)
            {
                GalleryResourceFragment galleryResourceFragment=new GalleryResourceFragment();
                galleryResourceFragment.setFolderid(gallerySort.id);
                galleryResourceFragment.setTitle("图库");
                galleryListFragments.add(galleryResourceFragment);
            }else {
                GalleryFolderListFragment galleryFolderListFragment = new GalleryFolderListFragment();
                galleryFolderListFragment.setCid(gallerySort.id);
                galleryFolderListFragment.setTitle("图库");
                galleryListFragments.add(galleryFolderListFragment);
            }
        }
        this.gallerySorts = gallerySorts;
    }

    /**
     * Styles the tab strip. Sizes are given in dp and converted to pixels through
     * Dimensions.dip2px. The indicator and the selected text share the opaque colour 0xFF32BE78.
     */
    private void setTabsValue() {
        int color= Color.TRANSPARENT;//背景透明
        menu.setDividerColor(0);//分割线颜色
        menu.setUnderlineHeight(Dimensions.dip2px(1));//底部线宽度
        menu.setIndicatorHeight(Dimensions.dip2px(2));//游标宽度
        menu.setTextSize(Dimensions.dip2px(15));
        menu.setIndicatorColor(0xFF32BE78);//游标颜色
        menu.setTextColor(0xFF333333);//未选中字体颜色
        menu.setSelectedTextColor(0xFF32BE78);//选中字体颜色
        menu.setTabBackground(color);//背景
    }


    /**
     * State-saving pager adapter that serves the prebuilt fragments rather than creating new ones.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return gallerySorts.get(position).title;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {
            return galleryListFragments.get(i);
        }

        @Override
        public int getCount() {
            // The count comes from the category list, so it relies on the fragment list having the
            // same length.
            return gallerySorts.size();
        }
    }


    @Override
    protected int provideLayout() {
        // This layout must contain the viewpager, menu, menuFrame and nodata views looked up in
        // onViewCreated.
        return R.layout.gallery_menu;
    }
}
