/*
 * Shows the newest courseware resources as one scrolling list grouped under date headers, and
 * opens a resource when it is tapped. Each fetch goes through getLastCourseWareResource. An empty
 * cursor reloads from the start, and a non-empty one appends the page that follows the last loaded
 * item. Results are turned into Wrapper rows, a date row followed by content rows, and written
 * straight into the list the adapter returns from getDatas. That list is the only data store this
 * fragment has. A tap routes to the file opener, the picture viewer or the video player by
 * resource kind.
 */
package com.lanbelio.client.courseware.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareResourceResult;
import com.lanbelio.client.courseware.adapter.CoursewareResourceLastAdapter;
import com.lanbelio.client.courseware.adapter.CoursewareResourceLastAdapter.Wrapper;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.ui.fragment.BaseFragment;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CourseWareResourceLastFragment extends BaseFragment implements
		OnRefreshListener, OnLoadMoreListener {
	private ArtLiveSwipeToLoadView swipeToLoadView;
	private RecyclerView recyclerView;
	private CoursewareResourceLastAdapter adapter;
	private View nodata;
	private View loadingData;
	
	@Override
	protected int provideLayout() {
		return R.layout.courseware_folder_list_last;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipeToLoadView = (ArtLiveSwipeToLoadView) view
				.findViewById(R.id.swipeToLoadView);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		nodata = view.findViewById(R.id.nodata);
		loadingData = view.findViewById(R.id.loadingData);
		// The adapter owns the row list. Every other method reads and mutates it through
		// adapter.getDatas() rather than keeping a copy here.
		adapter = new CoursewareResourceLastAdapter(getContext(),recyclerView);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new CoursewareResourceLastAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick(CoursewareResource coursewareResource) {
				if (coursewareResource.isFile()) {
					openFile(coursewareResource);
				} else {
					goToSourceDetail(coursewareResource);
				}
			}
		});
		swipeToLoadView.setOnRefreshListener(this);
		swipeToLoadView.setOnLoadMoreListener(this);
		// The loading view is shown only for this first load. onCompleted/onError hide it, and
		// refresh or load-more never show it again.
		loadingData.setVisibility(View.VISIBLE);
		// An empty cursor makes onNext clear the list, so this first request fills it from
		// scratch.
		getLastCourseWareResource("");
	}

	private void openFile(CoursewareResource coursewareResource) {
		CoursewareOpenUtil.openFile(getContext(), coursewareResource);
	}

	private void goToSourceDetail(CoursewareResource coursewareResource) {
		if (coursewareResource.isPic()) {
			// A single picture (total == 1) opens inside a list of every single-item row so the
			// viewer can page across them. A multi-picture resource (total > 1) is opened on its
			// own. A total of 0 or less opens nothing.
			if(coursewareResource.total == 1){
				//点击一张图片
				ArrayList<CoursewareResource> assembleResources = getAssemblePicResource(coursewareResource);
				CoursewareOpenUtil.openPic(getContext(), assembleResources, "0", "");
			}else if(coursewareResource.total > 1){
				//多张图片的资源，直接进入当前资源列表进行翻页
				CoursewareOpenUtil.openPic(getContext(), coursewareResource, "0", "");
			}
		} else if (coursewareResource.isVedio()){
			// Videos reuse the same assembled list, so the player gets every non-file single-item
			// row, not only videos.
			ArrayList<CoursewareResource> assembleResources = getAssemblePicResource(coursewareResource);
			CoursewareOpenUtil.openVideo(getContext(), assembleResources, "0", "");		
		}
	}

	/**
	 * Collects a clone of each content row whose resource is non-null, not a file and has total <=
	 * 1, keeping list order. The clone of the tapped resource gets isDefaultChoosed so the viewer
	 * knows where to start.
	 */
	private ArrayList<CoursewareResource> getAssemblePicResource(
			CoursewareResource tCoursewareResource) {
		ArrayList<CoursewareResource> resources = new ArrayList<>();
		final List<Wrapper> wrapperList = adapter.getDatas();
		for (Wrapper wrapper: wrapperList) {
			if(wrapper.type == Wrapper.TYPE_PIC_DATA)
			{
				CoursewareResource resource = wrapper.coursewareResource;
				if(resource != null 
					&& !resource.isFile()
					&& resource.total <= 1 )
				{
					CoursewareResource newResource = resource.clone();
					// Reference comparison: only the exact object passed from the click listener
					// is marked, not an equal-looking resource elsewhere in the list.
					if( resource == tCoursewareResource) newResource.isDefaultChoosed = true;
					resources.add(newResource);
				}
			}
		}
		return resources;
	}

	@Override
	public void onRefresh() {
		getLastCourseWareResource("");
	}

	@Override
	public void onLoadMore() {
		// Paging cursor is the `created` value of the last row. With an empty list it stays "",
		// which reloads the first page instead of appending.
		List<Wrapper> wrapperList = adapter.getDatas();
		String created ="";
		if(wrapperList.size() > 0)
		{
			// The last row always carries a resource, because onNext only ever adds a date row
			// together with a content row after it.
			created = wrapperList.get(wrapperList.size() - 1 ).coursewareResource.created;
		}
		getLastCourseWareResource(created);
	}

	/*渲染的时候，有日期头，这个也是一个wrapper，只是管用来显示而已。*/
	public void getLastCourseWareResource(final String created) {
		// Requests 20 items older than `created`, runs the call on the io scheduler and delivers
		// results on the main thread, where views and the adapter list may be touched.
		Subscription subscribe = Api.getInstance().getCoursewareResourceLast(created, 20)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CoursewareResourceResult>() {
					@Override
					public void onCompleted() {
						// One subscriber serves both refresh and load-more, so both spinners are
						// stopped whichever one started the request.
						swipeToLoadView.setRefreshing(false);
						swipeToLoadView.setLoadingMore(false);
						if(loadingData.getVisibility() == View.VISIBLE)
							loadingData.setVisibility(View.GONE);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						swipeToLoadView.setRefreshing(false);
						swipeToLoadView.setLoadingMore(false);
						if(loadingData.getVisibility() == View.VISIBLE)
							loadingData.setVisibility(View.GONE);
					}

					@Override
					public void onNext(CoursewareResourceResult result) {
						// A non-zero status leaves the list untouched. onCompleted still stops the
						// spinners.
						if(result.status == 0 )
						{
							Log.d("CoursewareResourceLast","getCoursewareResourceLast" + new Gson().toJson(result.list));
							JsonObject jsonObject = result.date_list;
							Log.d("CoursewareResourceLast","getCoursewareResourceLast" + result.date_list.toString());
							List<Wrapper> wrapperList = adapter.getDatas();
							// An empty cursor means refresh or first load, so old rows are dropped
							// before the new page is added.
							if(TextUtils.isEmpty(created)) wrapperList.clear();
							for (int i = 0; i < result.list.size(); i++) {
								Wrapper temp = null;
								// temp is the current last row, which may come from an earlier
								// page. A load-more page whose first item shares its date
								// therefore continues that group without a second header.
								if(wrapperList.size() > 0)	temp = wrapperList.get(wrapperList.size() - 1);
								CoursewareResource currentResource = result.list.get(i);
								// Example: with an empty list and items dated A, A, B, the loop
								// builds [header A, A1, A2, header B, B1].
								if(temp == null)
								{
									//创建创建日期的wrapper
									Wrapper dateWrapper = new Wrapper();
									dateWrapper.type = Wrapper.TYPE_DATE;
									dateWrapper.coursewareResource = null;
									dateWrapper.dateStr = currentResource.creat_time ;
									// The header's count is looked up in date_list by the date
									// string. If the key is absent, num keeps its default.
									JsonElement jsonElement = jsonObject.get(dateWrapper.dateStr);
									if(jsonElement != null )
									{
										dateWrapper.num = jsonElement.getAsInt();
									}
									//创建类容的wrapper
									Wrapper wrapper = new Wrapper();
									wrapper.type = Wrapper.TYPE_PIC_DATA;
									wrapper.coursewareResource = currentResource;
									wrapper.dateStr =  currentResource.creat_time ;
									wrapperList.add(dateWrapper);
									wrapperList.add(wrapper);
								}
								else if(temp.dateStr.equals(currentResource.creat_time))
								{
									//创建类容的wrapper
									Wrapper wrapper = new Wrapper();
									// Same date as the last row: append just a content row under
									// the existing header.
									wrapper.type = Wrapper.TYPE_PIC_DATA;
									wrapper.coursewareResource = currentResource;
									wrapper.dateStr =  currentResource.creat_time ;
									wrapperList.add(wrapper);
								}
								else
								{
									//创建创建日期的wrapper
									Wrapper dateWrapper = new Wrapper();
									// Date changed: start a new group with a header row and then
									// the content row.
									dateWrapper.type = Wrapper.TYPE_DATE;
									dateWrapper.coursewareResource = null;
									dateWrapper.dateStr = currentResource.creat_time ;
									JsonElement jsonElement = jsonObject.get(dateWrapper.dateStr);
									if(jsonElement != null )
									{
										dateWrapper.num = jsonElement.getAsInt();
									}
									//创建类容的wrapper
									Wrapper wrapper = new Wrapper();
									wrapper.type = Wrapper.TYPE_PIC_DATA;
									wrapper.coursewareResource = currentResource;
									wrapper.dateStr =  currentResource.creat_time ;
									wrapperList.add(dateWrapper);
									wrapperList.add(wrapper);
								}
							}
							Log.d("CoursewareResourceLast","CoursewareResourceLast=" + adapter.getDatas().size());
							// Rows may be both removed and inserted, so the whole data set is
							// refreshed.
							adapter.notifyDataSetChanged();
						}
					}
				});
		addSubscription(subscribe);
	}
}
