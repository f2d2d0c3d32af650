/*
 * Builds a row of category tabs for one studio and one mode (resource or folder), each tab showing
 * a child fragment in the content container. Categories come first from a local cache keyed by
 * studio and mode, then from the network. A network result is cached for next time but only builds
 * tabs if none were built yet. Tab fragments are created lazily on first click and then reused,
 * hiding all siblings on each switch. In resource mode a "最新" category is prepended so tab 0 shows
 * the newest-resources list.
 */
package com.lanbelio.client.courseware.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareSortResult;
import com.lanbelio.client.courseware.bean.CoursewareSort;
import com.lanbelio.client.courseware.view.PagerSlidingTabStrip;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.util.BufferSaver;
import com.lanbelio.client.util.Dimensions;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoursewareFolderMainMenuFragment extends BaseFragment {
	public static final int CATE_RESOURCE = 1;
	public static final int CATE_FOLDER = 2;
	private int tabCate;
	private String studioID;
	private PagerSlidingTabStrip menu;
	/**
	 * Created in getDataFromBuffer, which runs before getData, so onNext can always use it.
	 */
	private BufferSaver<CoursewareSortResult> bufferSaver;
	/** 一级菜单的内容 */
	private String[] menu_1;
	/** 二级菜单 */
	private Fragment[] secondMenuFragments;
	private List<CoursewareSort> coursewareSorts;

	public void setStudioID(String studioID) {
		this.studioID = studioID;
	}

	public void setTabCate(int tabCate) {
		this.tabCate = tabCate;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		menu = (PagerSlidingTabStrip) view.findViewById(R.id.menu);
		// Cache first for an immediate menu, then the network. The network result only rebuilds if
		// the cache gave no categories.
		getDataFromBuffer();
		getData();

	}

	private void getDataFromBuffer() {
		bufferSaver = new BufferSaver<CoursewareSortResult>(getContext());
		// The cache key joins COURSE_MENU, studioID and tabCate, so each studio and mode has its
		// own entry.
		CoursewareSortResult coursewareSortResult = bufferSaver.get(BufferSaver.COURSE_MENU + studioID + tabCate);
		if(coursewareSortResult != null)
		{
			// A null cached list becomes empty. init then builds nothing, and doFinishGetData can
			// still build tabs from the network.
			coursewareSorts = coursewareSortResult.list == null ? new ArrayList<CoursewareSort>() : coursewareSortResult.list;
			init();
		}
	}

	private void setTabsValue() {
		// 设置Tab的分割线是透明的
		menu.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度

		// 设置Tab Indicator的高度

		menu.setUnderlineHeight(Dimensions.dip2px(1));
		menu.setIndicatorHeight(0);
		// 设置Tab标题文字的大小
		menu.setTextSize(Dimensions.dip2px(15));
		// 设置Tab Indicator的颜色
		menu.setIndicatorColor(0xff32be78);
		// 设置Tab文字及选中Tab文字的颜色
		menu.setTextColor(0xff333333);
		menu.setSelectedTextColor(0xff32be78);
		// 取消点击Tab时的背景色
		menu.setTabBackground(0);
	}

	private void init() {
		int menu_1_size = coursewareSorts.size();
		// With no categories, no tabs or fragments are made and menu_1 stays null.
		if(menu_1_size != 0)
		{
			menu_1 = new String[menu_1_size];
			for (int i = 0; i < menu_1_size; i++) {
				menu_1[i] = coursewareSorts.get(i).name;
			}
			secondMenuFragments = new Fragment[menu_1_size];
			menu.setTabs(menu_1, new PagerSlidingTabStrip.OnTabClickListener() {
				@Override
				public void OnTabClick(int position) {
					Log.d("OnTabClick","OnTabClickposition=" + position + "tabCate=" + tabCate);
					CoursewareSort sort = coursewareSorts.get(position);
					// The fragment for a tab is built on first click only. Later clicks just show
					// the stored instance.
					if (secondMenuFragments[position] == null) {
						if(tabCate == CoursewareFolderMainMenuFragment.CATE_FOLDER)
						{
							secondMenuFragments[position] = new CoursewareFolderSecondMenuFragment();
							((CoursewareFolderSecondMenuFragment)secondMenuFragments[position]).setCoursewareSorts(sort.child);
						}else
						{
							// In resource mode, tab 0 is the prepended "最新" entry and gets the
							// newest-resources list instead of a sub-menu.
							if(position == 0)
							{
								secondMenuFragments[position] = new CourseWareResourceLastFragment();
							}else
							{
								secondMenuFragments[position] = new CoursewareResourceSecondMenuFragment();
								((CoursewareResourceSecondMenuFragment)secondMenuFragments[position]).setCoursewareSorts(sort.child);
							}
						}
						addFragment(secondMenuFragments[position]);
					} else {
						showFragment(secondMenuFragments[position]);
					}
				}
			});
			setTabsValue();
			if(menu_1_size > 0)
			{
				//如果是资源模式，那么第一个需要添加一个最新的tab。该tab代表课件资源最新。
				if (tabCate == CoursewareFolderMainMenuFragment.CATE_RESOURCE)
				{
					// Tab 0 is created and shown right away so something is displayed before any
					// click. Its later clicks fall into showFragment.
					secondMenuFragments[0] = new CourseWareResourceLastFragment();
				}else
				{
					secondMenuFragments[0] = new CoursewareFolderSecondMenuFragment();
					((CoursewareFolderSecondMenuFragment)secondMenuFragments[0]).setCoursewareSorts(coursewareSorts.get(0).child);
				}
				addFragment(secondMenuFragments[0]);
			}
		}
	}

	@Override
	protected int provideLayout() {
		return R.layout.courseware_activity_folder_main;
	}

	private void addFragment(Fragment fragment) {
		FragmentManager supportFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		// The hide loop sees only fragments already committed, so every older tab is hidden and
		// the one added here is shown.
		transaction.add(R.id.content, fragment);
		List<Fragment> fragments = supportFragmentManager.getFragments();
		if(fragments != null )
		{
			for (Fragment each :fragments) {
				if(each != null) transaction.hide(each);
			}
		}
		transaction.show(fragment);
		// Commits even after the host has saved state. Such a change can be lost if the fragment
		// is restored.
		transaction.commitAllowingStateLoss();
	}

	private void showFragment(Fragment fragment) {
		FragmentManager supportFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		List<Fragment> fragments = supportFragmentManager.getFragments();
		if(fragments != null )
		{
			for (Fragment each :fragments) {
				if(each != null) transaction.hide(each);
			}
		}
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Failures change nothing. A success builds tabs only if none exist yet, so a menu already
	 * built from cache is never rebuilt mid-session.
	 */
	private void doFinishGetData(CoursewareSortResult coursewareSortResult, boolean isSuccess) {
		if(isSuccess)
		{
			if (coursewareSorts == null || coursewareSorts.size() == 0)
			{
				coursewareSorts = coursewareSortResult.list == null ? new ArrayList<CoursewareSort>() : coursewareSortResult.list;
				init();
			}
		}
	}

	private void getData() {
		Subscription subscribe = Api.getInstance().getCoursewareSort("0")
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
					public void onNext(CoursewareSortResult result) {
						if(result.status == 0)
						{
							// The old cache entry is cleared and rewritten with this response,
							// including the prepended tab, before tabs are built.
							bufferSaver.clear(BufferSaver.COURSE_MENU + studioID + tabCate);
							Log.d("CoursewareSortResult","CoursewareSortResult" + "studioID = " + studioID + "tabCate=" + tabCate );
							if(tabCate == CATE_RESOURCE)
							{
								CoursewareSort coursewareSort = new CoursewareSort();
								coursewareSort.id = "0";
								coursewareSort.name = "最新";
								// Prepending at index 0 keeps "最新" first, matching the position-0
								// checks in init. A null list still gets this single entry.
								if(result.list == null) result.list = new ArrayList<CoursewareSort>();
								result.list.add(0, coursewareSort);
							}
							bufferSaver.save(result,BufferSaver.COURSE_MENU + studioID + tabCate);
							doFinishGetData(result, true);
						}else
						{
							// A non-zero status is handled the same way as a network error.
							doFinishGetData(null, false);
						}
					}
				});
		super.addSubscription(subscribe);
	}
}
