/*
 * Shows the user's collected items as a paged list of 15 per request, with pull-to-refresh,
 * load-more and a drop-down filter by source type. getCollect is the single loader. onRefresh, the
 * retry panel and a filter choice reset page to 1 before calling it, while onLoadMore reuses the
 * current page, and every successful response advances page by one. The shared fields page and
 * type decide what is requested, and the first page decides whether the list or the retry/empty
 * panel is visible. Each loaded item is also written to ArtCollectionYNDB, and a
 * CollectCancelEvent removes an item from the adapter by its id.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lanbelio.client.api.result.CollectResult;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.bean.CollectInfo;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.CollectCancelEvent;
import com.lanbelio.client.ui.adapter.CollectAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;
import com.lanbelio.client.widget.CustomPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own refresh, load-more and row-click listener; itemClick has an empty body, so row
 * taps reported by the adapter do nothing here.
 */
public class CollectActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, CollectAdapter.ItemClick {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView ;
    CollectAdapter collectAdapter ;
    /**
     * Next page to request, starting at 1; it is incremented only after a response with status 0,
     * so a failed load asks for the same page again.
     */
    int page = 1 ;
    /**
     * The most recent getCollect request; a new page-1 load unsubscribes it so an older response
     * cannot be applied to the reset list.
     */
    Subscription collectSubscription ;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView ;
    @Bind(R.id.refresh)
    LinearLayout refresh ;
    @Bind(R.id.nocontent)
    TextView nocontent ;
    /**
     * Source type sent with every request; it starts at 0 and changes only when a filter row in
     * the popup is chosen.
     */
    int type ;
    /**
     * Opens this screen from any Context with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CollectActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int provideLayout() {
        return R.layout.collect_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers with EventBus early so cancel events reach onEventMainThread; then it sets up
        // the title bar with a filter button, wires the swipe layout and adapter, starts the first
        // load and builds the filter tags.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTabBar("我的", null, "我的收藏", "筛选" ,null);
        rightTv.setTextColor(Color.parseColor("#ffffff"));
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; without them the icon would have no size.
        Drawable nav_up=getResources().getDrawable(R.drawable.screen_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        rightTv.setCompoundDrawables(null, null, nav_up, null);
        rightTv.setCompoundDrawablePadding(14);
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        collectAdapter = new CollectAdapter(this,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(collectAdapter);
        // The first request runs with page 1 and type 0; it does not need the tag list, which is
        // filled afterwards.
        getCollect();
        // Filter entries in popup order, each pairing a label with the type value sent to
        // getCollect; the list must be complete before initPopupWindow, which builds its rows once
        // from it.
        Tag tag0 = new Tag() ;
        tag0.type = 0 ;
        tag0.name = "全部" ;
        list.add(tag0) ;
        Tag tag = new Tag() ;
        tag.type = 7 ;
        tag.name = "我的" ;
        list.add(tag) ;
        Tag tag1 = new Tag() ;
        tag1.type = 5 ;
        tag1.name = "艺信" ;
        list.add(tag1) ;
        Tag tag2 = new Tag() ;
        tag2.type = 6 ;
        tag2.name = "官网" ;
        list.add(tag2) ;
        Tag tag3 = new Tag() ;
        tag3.type = 1 ;
        tag3.name = "课件" ;
        list.add(tag3) ;
        Tag tag4 = new Tag() ;
        tag4.type = 2 ;
        tag4.name = "图库" ;
        list.add(tag4) ;
        Tag tag5 = new Tag() ;
        tag5.type = 3 ;
        tag5.name = "院校" ;
        list.add(tag5) ;
        Tag tag6 = new Tag() ;
        tag6.type = 4 ;
        tag6.name = "直播" ;
        list.add(tag6) ;
        initPopupWindow(rightTv);
    }
    @Override
    public void onRefresh() {
        page = 1;
        getCollect();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(refreshview){
            collectAdapter.refresh();
        }
        refreshview = true ;
    }
    @Override
    public void onLoadMore() {
        getCollect();
    }
    
    @OnClick({R.id.refresh, R.id.right_tab})
    public void click(View view){
        switch (view.getId()) {
            case R.id.right_tab:
                if(popupWindow != null&& !popupWindow.isShowing()){
                        popupWindow.showDropDown();
                }
                break;
            case R.id.refresh:
                page = 1;
                getCollect();
                break;
        }
    }

    /**
     * Requests page number page, 15 items, of source type type on the IO scheduler and handles the
     * response on the main thread; the subscription is handed to addSubscription.
     */
    private void getCollect() {
        if(page == 1 && collectSubscription != null){
            collectSubscription.unsubscribe();
        }
        Subscription subscription = Api.getInstance().getCollect(page,15,type)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectResult>() {
                    // Only clears the loading indicators; all list changes happen in onNext.
                    @Override
                    public void onCompleted() {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeToLoadView.setLoadingMore(false);
                        swipeToLoadView.setRefreshing(false);
                        ShowUtils.toast("获取失败请重试");
                        if(page == 1){
                            refresh.setVisibility(View.VISIBLE);
                            swipeToLoadView.setVisibility(View.GONE);
                            nocontent.setText("获取失败请重试");
                        }
                    }

                    @Override
                    public void onNext(CollectResult result) {
                        // status 0 is the only case treated as success; any other status gets the
                        // same toast and page-1 retry panel as an error.
                        if(result.status == 0){
                            if(page == 1){
                                // A total of 0 on the first page shows the empty message in the
                                // same panel used for retry, so tapping it reloads.
                                if(result.total == 0){
                                    refresh.setVisibility(View.VISIBLE);
                                    swipeToLoadView.setVisibility(View.GONE);
                                    nocontent.setText("暂无数据");
                                }else{
                                    refresh.setVisibility(View.GONE);
                                    swipeToLoadView.setVisibility(View.VISIBLE);
                                    // The total and the first page replace whatever an earlier
                                    // filter or refresh put in the adapter.
                                    collectAdapter.setTotal(result.total);
                                    collectAdapter.setList(result.list);
                                }
                            }else {
                                collectAdapter.addList(result.list);
                            }
                            // Every loaded item, on any page, is recorded through
                            // insertOrUpdateCollectionYN with its collect id, main id and source
                            // type.
                            if(result.list != null){
                                for(CollectInfo collectInfo :result.list){
                                    ArtCollectionYN artCollectionYN = new ArtCollectionYN() ;
                                    artCollectionYN.realmSet$collectId(collectInfo.id);
                                    artCollectionYN.realmSet$mainId(collectInfo.mainid);
                                    artCollectionYN.realmSet$sourceType(collectInfo.type);
                                    ArtCollectionYNDB.getInstance().insertOrUpdateCollectionYN(artCollectionYN);
                                }
                            }
                            // Advances only on success: after page 1 loads, the next onLoadMore
                            // asks for page 2.
                            page++;
                        }else {
                            ShowUtils.toast("获取失败请重试");
                            if(page == 1){
                                refresh.setVisibility(View.VISIBLE);
                                swipeToLoadView.setVisibility(View.GONE);
                                nocontent.setText("获取失败请重试");
                            }
                        }
                    }
                });
        collectSubscription = subscription;
        addSubscription(subscription);
    }

    @Override
    public void itemClick(String id) {
    }
    /**
     * Filter popup anchored to the title bar's right text; it is created once, in initPopupWindow.
     */
    private CustomPopupWindow popupWindow;
    private List<Tag> list = new ArrayList<>() ;  
    /**
     * Builds one row per tag inside the popup's content container and attaches it to a
     * CustomPopupWindow anchored on view. Rows get a top, center or bottom background by position:
     * with the 8 tags, index 0 is top, 1 to 6 are center and 7 is bottom; a single tag would get
     * only the top background.
     */
    private void initPopupWindow(View view) {
        popupWindow = new CustomPopupWindow(view);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout)contentView.findViewById(R.id.content);
        // Clears any children the inflated layout brings, so only the generated rows remain.
        content.removeAllViews();
        if(list != null && list.size() > 0){
            for(int i = 0 ; i < list.size(); i++){
                final Tag tag = list.get(i) ;
                View v = LayoutInflater.from(this).inflate(R.layout.popu_item_layout,null,false) ;
                if(i == 0){
                    v.setBackgroundResource(R.drawable.choose_top_bg);
                }else if(i<list.size()-1){
                    v.setBackgroundResource(R.drawable.choose_center_bg);
                }else{
                    v.setBackgroundResource(R.drawable.choose_bottom_bg);
                }
                TextView textView = (TextView)v.findViewById(R.id.name) ;
                textView.setText(list.get(i).name);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(popupWindow != null){
                            popupWindow.dismiss();
                        }
                        rightTv.setText(tag.name);
                        page = 1;
                        type = tag.type;
                        getCollect();
                    }
                });
                content.addView(v);
            }
        }
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }
    /**
     * Read in onResume; stays false until the first onResume has run.
     */
    boolean refreshview = false ;
    /**
     * Delivered by EventBus on the main thread while the activity is registered; removes the
     * cancelled item from the adapter by its collect id.
     */
    public void onEventMainThread(CollectCancelEvent event) {
        if (event != null) {
            collectAdapter.deleteItem(event.collectId);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
