/*
 * Shows one school's images in a three-column grid and opens a tapped image full screen. initData
 * reads the id and title extras, builds the grid with an empty adapter and starts the first
 * request. initListener then hooks up pull-to-refresh, tap-to-retry on the empty view, and item
 * taps. Every request goes through requestImages. Its onNext replaces the adapter contents. Its
 * onCompleted or onError hides the loading view, ends any refresh, and shows the empty view only
 * when the adapter holds nothing.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.SchoolGalleyResult;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.ui.adapter.SchoolGalleyAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolGalleyActivity extends BaseActivity {
    @Bind(R.id.swipeToLoadView)
    SwipeToLoadLayout swipeToLoadView;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.nodata)
    View nodata;
    @Bind(R.id.loadingData)
    View loadingData;

    /**
     * Created in initData. initData must run before initListener, because initListener sets the
     * item click listener on this adapter.
     */
    private SchoolGalleyAdapter adapter;

    private GridLayoutManager gridLayoutManager;
    private String id;
    private String beforeTitle;

    public static void start(Context context, String id, String schoolName) {
        Intent intent = new Intent(context, SchoolGalleyActivity.class);
        intent.putExtra("ID", id);
        intent.putExtra("beforeTitle", schoolName);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_school_galley;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initListener();
    }

    public void initData() {
        id = getIntent().getStringExtra("ID");
        beforeTitle = getIntent().getStringExtra("beforeTitle");
        setTabBar("返回", null, beforeTitle, "", null);


        // The grid spans 3 columns, so seven images, for example, fill two full rows and one cell
        // of a third.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(10, false));
        adapter = new SchoolGalleyAdapter(new ArrayList<String>());
        recyclerView.setAdapter(adapter);

        // The loading view stays up until the request completes or fails.
        loadingData.setVisibility(View.VISIBLE);

        requestImages(id);

    }

    public void initListener() {

        // Only pull-down refresh is used. Every request reloads the full image list.
        swipeToLoadView.setLoadMoreEnabled(false);

        swipeToLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestImages(id);
            }
        });
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view stays visible during the retry. The callbacks hide it only once
                // the adapter has images.
                loadingData.setVisibility(View.VISIBLE);
                requestImages(id);
            }
        });

        adapter.setOnItemClickListener(new SchoolGalleyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An empty URL is ignored. Otherwise the viewer gets a one-item list, so it shows
                // only the tapped image rather than the whole gallery.
                String imagUrl = adapter.getImagUrl(position);
                if (!TextUtils.isEmpty(imagUrl)) {
                    ArrayList<ImageViewItem> listA = new ArrayList<>();

                    ImageViewItem itemA = new ImageViewItem();
                    itemA.setBigImageUrl(imagUrl);
                    itemA.setOriImageSizeWithUnit("");
                    listA.add(itemA);
                    ImageViewActivity.start(SchoolGalleyActivity.this, listA);
                }
            }
        });
    }

    /**
     * At every call site here, the id parameter is the id field.
     */
    public void requestImages(String id) {
        Subscription subscribe = Api.getInstance().getSchoolImgs(id).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SchoolGalleyResult>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError run the same cleanup, so the loading view and
                        // the refresh spinner are cleared however the request ends.
                        if (loadingData.getVisibility() == View.VISIBLE) {
                            loadingData.setVisibility(View.GONE);
                        }
                        if (swipeToLoadView.isRefreshing()) {
                            swipeToLoadView.setRefreshing(false);
                        }
                        // The empty view follows what the adapter holds, not this response. After
                        // a load with five images, a later empty or failed response keeps the five
                        // and leaves the empty view hidden.
                        if (adapter.getSize() <= 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingData.getVisibility() == View.VISIBLE) {
                            loadingData.setVisibility(View.GONE);
                        }
                        if (swipeToLoadView.isRefreshing()) {
                            swipeToLoadView.setRefreshing(false);
                        }
                        if (adapter.getSize() <= 0) {
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            nodata.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onNext(SchoolGalleyResult schoolGalleyResult) {

                        List<String> list = schoolGalleyResult.imgs;

                        // A null or empty list leaves the current images in place. A non-empty
                        // list replaces them: the adapter is cleared first so a refresh does not
                        // append duplicates, and the whole grid is redrawn.
                        if (list != null && list.size() > 0) {
                            adapter.clearAll();
                            adapter.addAll(schoolGalleyResult.imgs);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        );

        addSubscription(subscribe);

    }


}
