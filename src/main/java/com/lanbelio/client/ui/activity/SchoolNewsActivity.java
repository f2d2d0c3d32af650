/*
 * Shows a school's news as a vertical list that loads `count` items per page, with pull-to-refresh
 * and load-more. The launch extras give the school id, an optional class id, a title and an icon;
 * initData reads them, builds the adapter and makes the first request. Refresh resets page to 1
 * and load-more keeps the current page, and both call requestNews. Its onNext replaces the list
 * when page is 1 and appends otherwise, then advances page. Tapping an item opens it in
 * WebActivity, along with a BaseBean built from the item and the school icon.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CollegesNewDetailMsb;
import com.lanbelio.client.api.result.SchoolNews;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.ui.adapter.MySchoolNewsListAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolNewsActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Page size sent with every request. It is static and not final, so all instances share it.
     */
    private static int count = 20;

    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.loadingData)
    View loadingData;
    @Bind(R.id.nodata)
    View nodata;

    private String id;
    /**
     * -1 means no class filter, and requestNews forwards only values above zero.
     */
    private int classId = -1;
    /**
     * The next page to request, counting from 1. onRefresh sets it back to 1 and each successful
     * onNext adds one.
     */
    private int page = 1;

    private MySchoolNewsListAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    private String beforeTitle;
    //学校图标
    private String schollIcon;

    /**
     * Starts the screen without a class id or title, so initData falls back to classId -1 and the
     * default title.
     */
    public static void start(Context context, String id, String beforeTitle, String schollIcon) {
        Intent intent = new Intent(context, SchoolNewsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("beforeTitle", beforeTitle);
        intent.putExtra("schollIcon", schollIcon);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with a class filter and a custom title; these extra keys must match the
     * ones initData reads.
     */
    public static void start(Context context, String id, int classId, String beforeTitle, String title, String schollIcon) {
        Intent intent = new Intent(context, SchoolNewsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("beforeTitle", beforeTitle);
        intent.putExtra("title", title);
        intent.putExtra("schollIcon", schollIcon);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_school_news;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initListener, because initListener sets a click listener on the
        // adapter that initData creates.
        initData();
        initListener();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        classId = getIntent().getIntExtra("classId", -1);
        beforeTitle = getIntent().getStringExtra("beforeTitle");
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra is replaced by a fixed default title.
        if (TextUtils.isEmpty(title)) {
            title = "院校资讯";
        }
        setTabBar("返回", null, title, "", null);
        schollIcon = getIntent().getStringExtra("schollIcon");

        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new MySchoolNewsListAdapter(new ArrayList<CollegesNewDetailMsb.NewsBean>());
        recyclerView.setAdapter(adapter);
        // The loading view stays visible until the first request completes or fails.
        loadingData.setVisibility(View.VISIBLE);
        requestNews();
    }

    private void initListener() {
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(new MySchoolNewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CollegesNewDetailMsb.NewsBean newsBean = adapter.getData(position);
                // getSchoolNewsBaseBean packs the tapped item's title, id and url, plus the school
                // icon, into the BaseBean argument.
                WebActivity.start(SchoolNewsActivity.this, newsBean.url, newsBean.title, getSchoolNewsBaseBean(newsBean), true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // With page back at 1, the next onNext clears the adapter before adding, so the refreshed
        // data replaces the old list.
        page = 1;
        requestNews();
    }

    @Override
    public void onLoadMore() {
        // Uses the page that the previous onNext already advanced; after the first load page is 2,
        // so the second page of count items is requested.
        requestNews();
    }

    public void requestNews() {
        int myClassId = -1;
        // A classId of zero or below is sent as -1; for example 0 becomes -1 while 5 is sent as
        // is.
        if (classId > 0) {
            myClassId = classId;
        }
        // The request runs on the io scheduler and reports on the main thread, so the callbacks
        // can update views; addSubscription hands the subscription to BaseActivity.
        Subscription subscription = Api.getInstance().getSchoolsNews(myClassId, count, page, id)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SchoolNews>() {
                    @Override
                    public void onCompleted() {
                        if (null != loadingData && loadingData.getVisibility() == View.VISIBLE) {
                            loadingData.setVisibility(View.GONE);
                        }
                        // Both indicators are reset because this callback cannot tell whether a
                        // refresh or a load-more started the request.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("SchoolNewsActivity", "requestNews failed", e);
                        if (loadingData.getVisibility() == View.VISIBLE) {
                            loadingData.setVisibility(View.GONE);
                        }
                        if (adapter.getItemCount() <= 0) {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        // On failure page is not advanced, so the next load-more asks for the same
                        // page again.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onNext(SchoolNews schoolNews) {
                        List<CollegesNewDetailMsb.NewsBean> list = schoolNews.data;
                        // page still holds the page this response answers, because it is
                        // incremented only further down.
                        if (page == 1) {
                            adapter.clearAll();
                            adapter.addAll(list);
                        } else {
                            adapter.addAll(list);
                        }
                        // Tests the adapter's total rather than this response, so an empty later
                        // page leaves the no-data view hidden while earlier items remain.
                        if (adapter.getItemCount() <= 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.INVISIBLE);
                        }
                        page++;
                        adapter.notifyDataSetChanged();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Builds a type 8 BaseBean with all size and duration fields set to zero and the school icon
     * as its image. id and url become strings by concatenation, so a null url gives the text
     * "null".
     */
    public BaseBean getSchoolNewsBaseBean(CollegesNewDetailMsb.NewsBean newsBean) {
        BaseBean baseBean = new BaseBean();
        baseBean.type = 8;
        baseBean.title = newsBean.title;
        baseBean.mainid = newsBean.id + "";
        baseBean.url = newsBean.url + "";
        baseBean.imgurl = schollIcon;
        baseBean.imgwidth = 0;
        baseBean.imgheight = 0;
        baseBean.fileSize = 0;
        baseBean.duration = 0;
        return baseBean;
    }

}
