/*
 * Shows a paged three-column grid of results from getCorrectMore for a day, week or month period,
 * with pull-to-refresh, load-more and a drop-down tag filter. start packs every argument into one
 * nested Bundle, and onCreate unpacks it, builds the filter popup from the tag list and makes the
 * first request. The shared fields page and tagid drive getCorrect. Refresh and choosing a tag
 * reset page to 1, so the response replaces the adapter's list. Load-more keeps the current page,
 * so the response is appended. Each successful response to the latest request then advances page by one.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CorrectMoreResult;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.ui.adapter.CorrectMoreAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.ui.fragment.CorrectFragment;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;
import com.lanbelio.client.widget.CustomPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements both swipe listeners so swipeToLoadView calls back onRefresh and onLoadMore on this
 * activity.
 */
public class CorrectMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;

    CorrectMoreAdapter correctMoreAdapter;

    /**
     * Next page to request, counted from 1. After the first successful load it is 2, so the next
     * load-more asks for page 2 and appends that page.
     */
    int page = 1;

    private int latestRequestId;

    String date;
    /**
     * Only 0, 1 and 2 map to an act value in getCorrect; any other value sends the request without
     * act.
     */
    int type;

    List<CorrectFragment> fragments = new ArrayList<>();

    String title;

    /**
     * Stays empty until a tag is picked from the popup, and it is sent as the tagid parameter on
     * every request.
     */
    String tagid = "";

    private List<Tag> list;

    private CustomPopupWindow popupWindow;

    String uid = "";

    /**
     * All extras go into a nested Bundle stored under the extra key "date", which onCreate reads
     * back. The tag list is cast to Serializable, so a list type that does not implement it fails
     * here with a ClassCastException.
     */
    public static void start(Context context, int type, String date, List<Tag> tags, String title,String uid) {
        Intent intent = new Intent(context, CorrectMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("date", date);
        bundle.putString("title", title);
        bundle.putString("uid", uid);
        bundle.putSerializable("tag", (Serializable) tags);
        intent.putExtra("date", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.correct_more_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be opened through start: without the nested Bundle under "date", the
        // getInt call below has no Bundle to read.
        Bundle bundle = getIntent().getBundleExtra("date");
        type = bundle.getInt("type", 0);
        date = bundle.getString("date");
        title = bundle.getString("title");
        uid = bundle.getString("uid");
        list = (List<Tag>) bundle.getSerializable("tag");
        setTabBar("返回", null, title, "筛选", null);
        rightTv.setTextColor(Color.parseColor("#ffffff"));
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first, or the filter icon would not show.
        Drawable nav_up = getResources().getDrawable(R.drawable.screen_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTv.setCompoundDrawables(null, null, nav_up, null);
        rightTv.setCompoundDrawablePadding(14);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        // Lays the results out in three equal columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        correctMoreAdapter = new CorrectMoreAdapter(this);
        recyclerView.setAdapter(correctMoreAdapter);

        // The adapter receives the tag list before any results arrive.
        correctMoreAdapter.setTags(list);
        // The filter popup is anchored to rightTv, the right tab label that the click handler
        // below opens it from.
        initPopupWindow(rightTv);
        // First load uses page 1 and an empty tagid.
        getCorrect();
    }


    /**
     * Opens the tag popup only when it exists and is not already showing, so repeated taps do not
     * stack drop-downs.
     */
    @OnClick(R.id.right_tab)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.right_tab:
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showDropDown();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onNext replace the list instead of appending to it.
        page = 1;
        getCorrect();
    }

    @Override
    public void onLoadMore() {
        // page is left as is, so this request fetches the page after the last successful one and
        // onNext appends it.
        getCorrect();
    }

    /**
     * Builds one row per tag. Tapping a row closes the popup, shows the tag name on the right tab,
     * stores the tag id, resets page to 1 and reloads. A null tag list gives an empty popup.
     */
    private void initPopupWindow(View view) {
        popupWindow = new CustomPopupWindow(view);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        final LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                // A final copy is held so the click listener below keeps the tag for this row.
                final Tag tag = list.get(i);
                View v = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
                final TextView textView = (TextView) v.findViewById(R.id.name);
                textView.setText(list.get(i).name);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CorrectMoreActivity.this.popupWindow != null)
                            CorrectMoreActivity.this.popupWindow.dismiss();
                        rightTv.setText(tag.name);
                        tagid = tag.id;
                        page = 1;
                        getCorrect();
                    }
                });
                content.addView(v);
            }
        }
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);

    }

    /**
     * Builds the query from the current fields, with a fixed page size of 15. For example, type 1
     * with page 3 sends act=week and page="3", plus date, userid and tagid.
     */
    private void getCorrect() {
        Map<String, String> params = new HashMap<>();
        if (type == 0) {
            params.put("act", "day");
        } else if (type == 1) {
            params.put("act", "week");
        } else if (type == 2) {
            params.put("act", "month");
        }
        params.put("date", date);
        params.put("pagesize", "15");
        params.put("userid", uid);
        params.put("page", "" + page);
        params.put("tagid", tagid);
        final int requestId = ++latestRequestId;
        final int requestPage = page;
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks can update views and the adapter directly.
        Subscription subscribe = Api.getInstance().getCorrectMore(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CorrectMoreResult>() {
                    @Override
                    public void onCompleted() {
                        // Both indicators are cleared whichever gesture started the request,
                        // because the same method serves refresh, load-more and tag changes.
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                    }
                    @Override
                    public void onNext(CorrectMoreResult correctResult) {
                        // Only status 0 counts as success. page is incremented only here, so a
                        // failed load-more retries the same page next time.
                        if (requestId != latestRequestId) {
                            return;
                        }
                        if (correctResult.status == 0) {
                            if (requestPage == 1) {
                                correctMoreAdapter.setList(correctResult.list);
                            } else {
                                correctMoreAdapter.addList(correctResult.list);
                            }
                            page++;
                        } else {
                            ShowUtils.toast("获取失败请重试");
                        }
                    }
                });
        // Hands the subscription to addSubscription from BaseActivity.
        addSubscription(subscribe);
    }

}
