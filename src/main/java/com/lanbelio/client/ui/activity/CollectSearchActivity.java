/*
 * Searches the user's collections as the query is typed and keeps a history of up to 10 query
 * strings. Every text change resets page to 1 and calls getCollect. For empty text it shows the
 * history; otherwise it records the query, cancels any request still running and asks for 15
 * results per page. The current query is kept in search so refresh and load-more can repeat it.
 * History is read from local storage under collect_history in onCreate and written back in
 * onDestroy, and a CollectCancelEvent removes an item from the results.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.CollectCancelEvent;
import com.lanbelio.client.ui.adapter.CollectSearchAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.FlowView;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectSearchActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, CollectSearchAdapter.ItemClick, FlowView.FlowViewListener {

    @Bind(R.id.search_et)
    EditText search_et ;
    @Bind(R.id.cancle)
    TextView cancle ;
    @Bind(R.id.search_his)
    FlowView search_his ;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView ;
    CollectSearchAdapter collectAdapter ;
    /**
     * Next page to request; reset to 1 on each text change or refresh, and advanced only after a
     * successful response.
     */
    int page = 1 ;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView ;
    @Bind(R.id.cancle_ll)
    LinearLayout cancle_ll ;
    @Bind(R.id.refresh)
    LinearLayout refresh ;
    /**
     * Past queries, oldest first; replaced in onCreate by the stored list when one is returned.
     */
    List<String> history = new ArrayList<>() ;
    /**
     * Last query passed to getCollect, reused by onRefresh and onLoadMore; null until the first
     * text change.
     */
    String search ;
    /**
     * Latest search request, kept so a new query can cancel the one still in flight.
     */
    Subscription subscription ;
    public static void start(Context context) {
        Intent intent = new Intent(context, CollectSearchActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int provideLayout() {
        return R.layout.collect_search_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The stored object is cast unchecked to a list of strings; a null result falls back to an
        // empty list.
        history = (List<String>) FileUtils.readObjectFromLocal("collect_history") ;
        if(history == null){
            history = new ArrayList<>() ;
        }
        search_et.addTextChangedListener(new TextChange());
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectAdapter = new CollectSearchAdapter(this,this);
        recyclerView.setAdapter(collectAdapter);
        // The history chips show the saved queries; a tap on one comes back through onItemClick.
        search_his.setItemBgRes(R.drawable.center_25);
        search_his.setData(history);
        search_his.setListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(refreshview){
            collectAdapter.refresh();
        }
        refreshview = true ;
    }
    boolean refreshview = false ;
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        FileUtils.writeObjectIntoLocal("collect_history", history);
        super.onDestroy();
    }

    @OnClick({R.id.cancle, R.id.cancle_ll})
    public void click(View view){
        switch (view.getId()) {
            case R.id.cancle:
                finish();
                break;
            case R.id.cancle_ll:
                search_et.setText("");
                break;
        }
        
    }

    public class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            page = 1;
            getCollect(s.toString());
        }
    }
    
    
    @Override
    public void onRefresh() {
        page = 1;
        getCollect(search);
    }
    @Override
    public void onLoadMore() {
        getCollect(search);
    }

    @Override
    public void itemClick(String id) {
        
    }

    @Override
    public void onItemClick(String text) {
        search_et.setText(text);
        search_et.setSelection(text.length());
    }
    private void getCollect(String s) {
        search = s ;
        // An empty query clears the results and returns to the history view without making a
        // request.
        if(TextUtils.isEmpty(s)){
            if(subscription != null){
                subscription.unsubscribe();
            }
            search_his.setVisibility(View.VISIBLE);
            collectAdapter.clear();
            swipeToLoadView.setVisibility(View.GONE);
            cancle_ll.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
        }else {
            cancle_ll.setVisibility(View.VISIBLE);
            // Adds s only if no equal entry exists, so a repeated query keeps its old position. At
            // 10 entries the oldest, at index 0, is dropped first, e.g. entries q1..q10 plus q11
            // becomes q2..q11.
            boolean have = false ;
            for(String st : history){
                if(st.equals(s)){
                    have = true ;
                }
            }
            if(!have){
                if(history.size() >= 10){
                    history.remove(0);
                }
                history.add(s) ;
            }
            // Cancelling the previous request keeps a slower, older query from overwriting the
            // newer query's results.
            if(subscription != null){
                subscription.unsubscribe();
            }
            subscription = Api.getInstance().getSearchCollect(page,15,s)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CollectResult>() {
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

                        }

                        @Override
                        public void onNext(CollectResult result) {
                            if(result.status == 0){
                                if(page == 1){
                                    // An empty or null first page shows the refresh panel in place
                                    // of the list and the history; no click handler is bound to
                                    // this panel.
                                    if(result.list == null || result.list.size() == 0){
                                        refresh.setVisibility(View.VISIBLE);
                                        swipeToLoadView.setVisibility(View.GONE);
                                        search_his.setVisibility(View.GONE);
                                    }else {
                                        refresh.setVisibility(View.GONE);
                                        search_his.setVisibility(View.GONE);
                                        swipeToLoadView.setVisibility(View.VISIBLE);
                                        swipeToLoadView.setVisibility(View.VISIBLE);
                                        collectAdapter.setTotal(result.total);
                                        collectAdapter.setList(result.list);
                                    }
                                    
                                    
                                    // Only first-page items are written to ArtCollectionYNDB;
                                    // appended pages are not recorded here.
                                    if(result.list != null){
                                        for(CollectInfo collectInfo :result.list){
                                            ArtCollectionYN artCollectionYN = new ArtCollectionYN() ;
                                            artCollectionYN.realmSet$collectId(collectInfo.id);
                                            artCollectionYN.realmSet$mainId(collectInfo.mainid);
                                            artCollectionYN.realmSet$sourceType(collectInfo.type);
                                            ArtCollectionYNDB.getInstance().insertOrUpdateCollectionYN(artCollectionYN);
                                        }
                                    }
                                }else {
                                    // Later pages make sure the list is visible and append to it.
                                    refresh.setVisibility(View.GONE);
                                    swipeToLoadView.setVisibility(View.VISIBLE);
                                    collectAdapter.addList(result.list);
                                }
                                // Advances only on status 0, so after the first page the next
                                // load-more asks for page 2.
                                page++;
                            }else {
                                ShowUtils.toast("获取失败请重试");
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Delivered on the main thread while registered; removes the cancelled item from the search
     * results by its collect id.
     */
    public void onEventMainThread(CollectCancelEvent event) {
        if (event != null) {
            collectAdapter.deleteItem(event.collectId);
        }
    }
}
