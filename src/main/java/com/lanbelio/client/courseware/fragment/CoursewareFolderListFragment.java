/*
 * Lists courseware folders a page at a time, either the contents of one folder or the folders
 * matching a search keyword. The setters must run before onCreate, because onCreate picks the
 * paging strategy once, from isSearch. onViewCreated hands the shared `datas` list, the adapter
 * and the status views to the chosen PageLoader. The loader then fetches pages through getApi and
 * pulls the folders out of each response with getListDataFromResult. Tapping a folder runs the
 * password check before entering it.
 */
package com.lanbelio.client.courseware.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareFolderResult;
import com.lanbelio.client.api.result.CoursewareSearchResult;
import com.lanbelio.client.courseware.adapter.CoursewareFolderAdapter;
import com.lanbelio.client.courseware.bean.CoursewareFolder;
import com.lanbelio.client.courseware.util.FolderPasswordChecker;
import com.lanbelio.client.courseware.util.PageLoader;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class CoursewareFolderListFragment extends BaseFragment {
	private int pid;
	private String classid;
	private String keyWord;
	private boolean isSearch;
	private RecyclerView recyclerView;
	/**
	 * Requested page size, starting at 20 and replaced in onCreate by
	 * CoursewareFolderAdapter.getPageItemCount(20).
	 */
	private int count = 20;
	private CoursewareFolderAdapter adapter;
	private ArtLiveSwipeToLoadView swipeToLoadView;
	private View noDataV;
	private View loadingDataV;
	private String title;
	private List<CoursewareFolder> datas = new ArrayList<>();
	/**
	 * 页面加载器，用来处理页面的无数据，加载状态，加载状态的刷新，加载更多，以及分页\合并数据等功能。
	 */
	private PageLoader pageLoader;
	
	public CoursewareFolderListFragment() {
		super();
		// A pid of 0 is the folder id sent when setPid is never called.
		pid = 0;
	}
	
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count = CoursewareFolderAdapter.getPageItemCount(count);
		// Chosen once per fragment instance. Calling setSearchKeyWord after this point changes
		// keyWord but not the loader type.
		if(isSearch)
		{
			pageLoader = new SearchPageLoader();
		}else
		{
			pageLoader = new ListPageLoader();
		}
	}
	
	/**
	 * 设置资源当前列表的文件夹id
	 * @param id
	 */
	public void setPid(int id)
	{
		pid = id;
	}
	
	/**
	 * 设置资源当前列表的文件夹分类id
	 * @param id
	 */
	public void setClassid(String id)
	{
		classid = id;
	}
	
	/**
	 * 设置搜索模式的搜索关键字
	 * @param keyWord
	 */
	public void setSearchKeyWord(String keyWord)
	{
		isSearch = true;
		this.keyWord = keyWord;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected int provideLayout() {
		return R.layout.courseware_folder_list;
	}
	
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		adapter = new CoursewareFolderAdapter(getContext(), recyclerView);
		// The adapter and pageLoader receive the same `datas` list, so pages the loader merges
		// into it show up in the adapter.
		adapter.setData(datas);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new CoursewareFolderAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick(CoursewareFolder coursewareFolder) {
				gotoNextFolder(coursewareFolder);
			}
		});
		swipeToLoadView = (ArtLiveSwipeToLoadView) view.findViewById(R.id.swipeToLoadView);
		noDataV = view.findViewById(R.id.nodata);
		loadingDataV = view.findViewById(R.id.loadingData);
		// init must come before startLoad so the loader has its views, page size, list and adapter
		// when the first request goes out.
		pageLoader.init(this, swipeToLoadView, loadingDataV, noDataV, count, datas, adapter);
		pageLoader.startLoad();
	}

	private void gotoNextFolder(CoursewareFolder coursewareFolder) {
		// A new checker is made per tap and given this list's title.
		final FolderPasswordChecker folderPasswordCheck = new FolderPasswordChecker(getContext(), title);
		folderPasswordCheck.enterFolder(coursewareFolder, new FolderPasswordChecker.OnEnterFolderListener() {
			@Override
			public void success(boolean enterWithPassword) {
				// The list is redrawn only when the folder was opened with a password. Failure is
				// ignored.
				if (enterWithPassword) {
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void faild() {
			}
		});
	}
	
	class SearchPageLoader extends PageLoader<CoursewareSearchResult, CoursewareFolder>{

		@Override
		public Observable<CoursewareSearchResult> getApi(int page, int count) {
			// Searches with the keyword from setSearchKeyWord and reads matching folders from
			// folderlist.
			return Api.getInstance().getCoursewareSearch(keyWord, "1", page, count);
		}

		@Override
		public List<CoursewareFolder> getListDataFromResult(CoursewareSearchResult coursewareSearchResult) {
			return coursewareSearchResult.folderlist;
		}
	}
	
	class ListPageLoader extends PageLoader<CoursewareFolderResult, CoursewareFolder>{
		@Override
		public Observable<CoursewareFolderResult> getApi(int page, int count) {
			// Lists the children of folder pid within category classid.
			return Api.getInstance().getCoursewareFolder(pid, classid, page, count);
		}

		@Override
		public List<CoursewareFolder> getListDataFromResult(CoursewareFolderResult coursewareFolderResult) {
			return coursewareFolderResult.list;
		}
	}
}
