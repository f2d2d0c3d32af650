/*
 * Shows circle message records kept in the local ArtCircleCustomDB as a vertical list. onCreate
 * runs initView, initData and initListener in that order. initData reads the type extra, attaches
 * the adapter and fills it through getPushMsg. initListener then hooks item clicks and the
 * adapter's footer load-more, so the adapter must already exist by then. Whenever unread records
 * are shown, they are marked read and a CirCleChangeEvent is posted on the default EventBus.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.ui.adapter.FriendCircleMessageAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import de.greenrobot.event.EventBus;

import io.realm.RealmResults;

import java.util.List;

public class FriendCircleMessageListActivity  extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private LinearLayoutManager linearLayoutManager;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    private FriendCircleMessageAdapter adapter;
    private ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
    public RealmResults<CircleCustom> circleCustoms;
    /**
     * Display mode from the launching intent: 0 shows unread records with the read ones behind a
     * footer, and any other value shows every record.
     */
    private int type;
    private List<CircleCustom> readedCustoms;


    /**
     * Launches the list with type in the "type" extra, which initData reads with a default of 0.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FriendCircleMessageListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_friend_message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        // The right-hand action empties the whole local message table and then closes the screen.
        setTabBar("朋友圈", null,"消息","清空",new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                artCircleCustomDB.clearDB();
                finish();
            }
        });

    }

    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh and pull-to-load are switched off, so further items arrive only through
        // the adapter's footer listener set in initListener.
        swipeToLoadView.setRefreshEnabled(false);
        swipeToLoadView.setLoadMoreEnabled(false);
        adapter=new FriendCircleMessageAdapter();
        recyclerView.setAdapter(adapter);
        getPushMsg();

    }

    public void initListener() {
        adapter.setOnItemClickListener(new FriendCircleMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CircleCustom circleCustom) {
                CircleDetailActivity.start(FriendCircleMessageListActivity.this,String.valueOf(circleCustom.uid),circleCustom.topic.mid);
            }
        });
        // Fired from the footer that getPushMsg adds; it replaces the footer with the records that
        // were already read when the list opened, appended after the unread ones already listed.
        adapter.setOnLoadMoreListener(new FriendCircleMessageAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.reMoveFoot();
                adapter.addData(readedCustoms);
            }
        });
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * In mode 0 with, say, 3 unread and 5 read records, the list shows the 3 unread plus a footer,
     * and those 3 are marked read. With 0 unread it shows the 5 read records directly, adds no
     * footer, and marks or posts nothing.
     */
    private void getPushMsg() {
        if (type==0) {
            List<CircleCustom> circleCustoms = artCircleCustomDB.fetchAllNoRead();//获取未读
            List<CircleCustom> circleCustom = artCircleCustomDB.fetchAllReaded();//获取已读
            readedCustoms = circleCustom;
            if (circleCustoms!=null&&circleCustoms.size() > 0) {
                if(type==0&&circleCustom!=null&&circleCustom.size()>0){
                    adapter.addFooterView(this);
                }
                // Marking happens before setData, so the listed items are already read in the
                // database; the event lets other listeners update their unread state.
                artCircleCustomDB.updateStateAll();
                EventBus.getDefault().post(new CirCleChangeEvent(null));
                adapter.setData(circleCustoms);
            } else {
                getahead();
                adapter.setData(circleCustom);
            }

        }else {
            // Any other mode lists every record at once, still marking them read and posting the
            // change event.
            List<CircleCustom> circleCustoms = artCircleCustomDB.fetchAll();
            artCircleCustomDB.updateStateAll();
            EventBus.getDefault().post(new CirCleChangeEvent(null));
            adapter.setData(circleCustoms);

        }

    }
    private void getahead(){
        if(circleCustoms==null){

        }

    }

    /**
     * Returns one page of up to 20 items from circleCustoms, for the page number the caller gives.
     */
    private List<CircleCustom> getCircleDB(int page) {
       return  artCircleCustomDB.getLimitList(circleCustoms, page, 20);
    }

}
