/*
 * Lets the user pick existing group chats and merges their members into one new group chat. A
 * MergeClassEvent arrives each time a group is selected or unselected. The selection is tracked in
 * three places that must stay in step: iconList (the horizontal strip of chosen groups), count
 * (shown on the confirm button) and the isSelected flags in list. The backspace handler edits the
 * same three. Typing in the search box is debounced into a Realm name query, and its results
 * rebuild the whole list adapter. Confirming fetches each chosen group's members and waits until
 * every fetch has answered. It then removes repeated usernames, posts a create-group request and
 * opens the new group's chat.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GrouOptionResult;
import com.lanbelio.client.contacts.adapters.ApproverAdapter;
import com.lanbelio.client.contacts.adapters.MergeIconAdapter;
import com.lanbelio.client.contacts.adapters.services.DatabaseService;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.MergeClassEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import io.realm.Case;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 合并群聊
 */
public class MergeGroupActivity extends BaseActivity implements FastScroller.OnScrollStateChangeListener,
        FlexibleAdapter.OnUpdateListener {
    public static final int resultCode = 99;
    private final static String TAG = MergeGroupActivity.class.getSimpleName();

    @Bind(R.id.rl_merge_head_icon)
    RecyclerView headerIcon;
    @Bind(R.id.rl_merge)
    RecyclerView mRecyclerView;
    @Bind(R.id.et_merge)
    EditText search;
    @Bind(R.id.right_tab)
    TextView rightTab;

    private ApproverAdapter mAdapter;
    private ApproverBean approverBean;
    /**
     * Groups shown in the lower list. It is cleared and refilled on every search emission, so
     * selection flags must be reapplied from iconList each time.
     */
    private List<ArtGroupEntity> list;
    /**
     * Held weakly so that the application's task registry, which receives it in onCreate, does not
     * by itself keep this activity reachable.
     */
    private WeakReference<Activity> owner;
    /**
     * The search pipeline; unsubscribed in onDestroy.
     */
    private Subscription subscription;

    public static void start(Activity activity){
        Intent intent = new Intent(activity,MergeGroupActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_merge_group;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before views and data load so that selection events from the list rows reach
        // onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        owner = new WeakReference<Activity>(this);
        MainApplication.getInstance().pushTask(owner);
        initViews();
        // initDatas must run before initEvents, because the search pipeline's first emission
        // writes into list and reads iconList, and both are created there.
        initDatas();
        initEvents();
    }

    private void initViews() {
        setTabBar("艺信", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "选择群聊", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog("请等待");
                // Made fresh on each confirm so members from an earlier attempt are not mixed in;
                // each member callback appends to it.
                mergeGroupUsers = new ArrayList<>();
                num = 0;
                memberFailed = false;
                if (iconList != null && iconList.size() > 0){
                    for (ArtGroupEntity group:iconList){
                        getGroupMembers(group.realmGet$im_group_id());
                    }
                }
            }
        });
    }

    /**
     *  被选中群聊的头像
     */
    private List<ArtGroupEntity> iconList;
    /**
     * 横向群头像适配器
     */
    private MergeIconAdapter mergeIconAdapter;

    private void initDatas(){
        approverBean = (ApproverBean)getIntent().getSerializableExtra("approverBean");
        list = new ArrayList<>();
        initIconRecyclerView();
    }

    private void initIconRecyclerView(){
        iconList = new ArrayList<>();
        mergeIconAdapter = new MergeIconAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        headerIcon.setLayoutManager(layoutManager);
        headerIcon.setAdapter(mergeIconAdapter);
    }

    /**
     * flag is true after one backspace on an empty search box has highlighted the last chosen
     * icon, and the next backspace then removes it. count mirrors the number of selected groups
     * for the confirm label.
     */
    private boolean flag;
    private int count;

    private void initEvents() {
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so each key press is handled once rather than on
                // both down and up.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only acts when the search box is already empty, so ordinary text deletion is
                    // unaffected.
                    if (TextUtils.isEmpty(search.getText().toString())) {
                        if (flag){
                            if (iconList.size() > 0){
                                // Second backspace drops the highlighted last icon. For example,
                                // with count 2 it leaves count 1 and the label "确定(1)".
                                flag = false;
                                count--;
                                if (count == 0){
                                    rightTab.setEnabled(false);
                                    rightTab.setTextColor(Color.parseColor("#9932be78"));
                                }else{
                                    rightTab.setEnabled(true);
                                    rightTab.setTextColor(Color.parseColor("#32be78"));
                                }
                                rightTab.setText(count > 0 ? String.format("确定(%s)",String.valueOf(count)) : "确定");
                                ArtGroupEntity group = iconList.remove(iconList.size() - 1);
                                mergeIconAdapter.addAllData(iconList);
                                for (ArtGroupEntity groupEntity:list){
                                    // Matched by id rather than by reference, since list is
                                    // rebuilt from fresh query results on every search.
                                    if (group.realmGet$id().equals(groupEntity.realmGet$id())){
                                        groupEntity.isSelected = false;
                                        break;
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // First backspace only marks the last icon as highlighted; nothing is
                            // removed yet.
                            if (iconList.size() > 0){
                                flag = true;
                                ArtGroupEntity groupEntity = iconList.get(iconList.size() - 1);
                                groupEntity.selectStatus = true;
                                mergeIconAdapter.addAllData(iconList);
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                }
                // Returning false lets the EditText still process the key as usual.
                return false;
            }
        });


        // RxTextView emits the current text on subscription, so the list fills with all groups at
        // once. After that, edits are debounced by 200 ms, so only a pause in typing triggers a
        // query.
        subscription = RxTextView.textChangeEvents(search)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<TextViewTextChangeEvent, List<ArtGroupEntity>>() {
                    @Override
                    public List<ArtGroupEntity> call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        List<ArtGroupEntity> resultList = null;
                        String keyword = textViewTextChangeEvent.text().toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            resultList = null;
                        } else {
                            RealmResults<ArtGroupEntity> realmResult = ArtContactDB.getInstance().getRealm().where(ArtGroupEntity.class)
                                    .contains("name", keyword, Case.INSENSITIVE)
                                    .findAllSorted("name", Sort.ASCENDING);
                            // copyFromRealm returns unmanaged copies, which stay usable
                            // independent of the query results.
                            resultList = ArtContactDB.getInstance().getRealm().copyFromRealm(realmResult);
                        }
                        return resultList;
                    }
                })
                .subscribe(new Action1<List<ArtGroupEntity>>() {
                    @Override
                    public void call(List<ArtGroupEntity> artGroupEntities) {
                        list.clear();
                        if (artGroupEntities != null) {
                            list.addAll(artGroupEntities);
                        } else {
                            list.addAll(ArtContactDB.getInstance().fetchGroups());
                        }

                        // Reapplies selection from iconList, because the refilled list holds new
                        // objects that this code has not yet flagged.
                        if (iconList != null && iconList.size() > 0){
                            for (ArtGroupEntity groupEntity:iconList){
                                for (ArtGroupEntity group:list){
                                    if (groupEntity.realmGet$id().equals(group.realmGet$id())){
                                        group.isSelected = true;
                                    }
                                }
                            }
                        }

                        // DatabaseService builds the grouped item list that the adapter reads. The
                        // adapter is recreated on every search instead of being updated.
                        DatabaseService.getInstance().createMergeGroupExpandableItem(list);
                        initializeRecyclerView();
                    }
                });
    }

    @SuppressWarnings("unused") // Event usually used
    public void onEventMainThread(MergeClassEvent event){
        if (event.isSelected()){
            count++;
            // Scrolls to the index the new icon is about to take, which is the size before the
            // add.
            headerIcon.scrollToPosition(iconList.size());
            iconList.add(event.getArtGroupEntity());
        }else{
            count--;
            if (iconList != null && iconList.size() >0){
                for (ArtGroupEntity artGroupEntity:iconList){
                    if (artGroupEntity.realmGet$id().equals(event.getArtGroupEntity().realmGet$id())){
                        iconList.remove(artGroupEntity);
                        break;
                    }
                }
            }
        }
        flag = false;
        for (ArtGroupEntity group:iconList){
            group.selectStatus = false;
        }
        if (count == 0){
            rightTab.setEnabled(false);
            rightTab.setTextColor(Color.parseColor("#9932be78"));
        }else{
            rightTab.setEnabled(true);
            rightTab.setTextColor(Color.parseColor("#32be78"));
        }
        rightTab.setText(count > 0 ? String.format("确定(%s)",String.valueOf(count)) : "确定");
        mergeIconAdapter.addAllData(iconList);
    }

    /**
     * Rebuilds the list adapter from DatabaseService's current items, with entry-only animations,
     * sticky headers shown from the start and a fast scroller. Drag, handle drag and swipe are
     * turned off.
     */
    private void initializeRecyclerView() {
        mAdapter = new ApproverAdapter(this, DatabaseService.getInstance().getDatabaseList(),this);
        mAdapter.setOnlyEntryAnimation(true)
                .setAnimationInterpolator(new DecelerateInterpolator())
                .setAnimationInitialDelay(500L)
                .setAnimationDelay(70L);
        // A view cache size of 0 makes rows rebind whenever they scroll back in, so their
        // selection state is redrawn.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Activate FastScroller
        mAdapter.setFastScroller((FastScroller) findViewById(R.id.fast_scroller),
                0xFFCCCCCC, this);
        mAdapter.setLongPressDragEnabled(false)
                .setHandleDragEnabled(false)
                .setSwipeEnabled(false)
                .setUnlinkAllItemsOnRemoveHeaders(false)
                .setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setDisplayHeadersAtStartUp(true)
                .showAllHeaders();
    }

    /**
     * Counts member callbacks for the current confirm and is reset to 0 once all have arrived.
     */
    private int num = 0;

    /**
     * Set when any member fetch of the current confirm fails.
     */
    private boolean memberFailed;

    private List<ArtUserEntity> mergeGroupUsers;

    /**
     * GroupMemberCache answers per group through a listener. mergeGroup runs only when the number
     * of answers equals iconList.size(); with 3 chosen groups, for example, it runs on the third
     * callback.
     */
    private void getGroupMembers(String groupID){
        GroupMemberCache.getInstance().getMembers(groupID, new GroupMemberCache.OnGetGroupMemberListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> members) {
                num ++;
                mergeGroupUsers.addAll(members);
                if (num == iconList.size()){
                    num = 0;
                    if (memberFailed){
                        memberFailed = false;
                        dismissLoadingDialog();
                        ShowUtils.toast("创建群聊失败");
                        return;
                    }
                    Log.i(TAG,"数据加载完成");
                    for (ArtUserEntity userEntity:mergeGroupUsers){
                        Log.i(TAG,"name--->"+userEntity.realmGet$username());
                    }
                    mergeGroup();
                }
            }

            @Override
            public void OnDataFailed() {
                num ++;
                memberFailed = true;
                if (num == iconList.size()){
                    num = 0;
                    memberFailed = false;
                    dismissLoadingDialog();
                    ShowUtils.toast("创建群聊失败");
                }
            }
        });
    }

    /**
     * Builds the create-group request from the unique members. group_name is the first three
     * usernames at most, joined by commas, and is passed through Commons.checkGroupNameLong; users
     * a, b, c, d give "a,b,c". The users parameter is every member id joined by commas, and
     * owner_id is GlobalConstants.im_id.
     */
    private void mergeGroup(){
        List<ArtUserEntity> users = new ArrayList<>();
        // Fills users with mergeGroupUsers minus repeated usernames, keeping first occurrences in
        // order.
        deleteRepeatData(users);

        HashMap<String, String> params = new HashMap<>();
        params.put("act", "create_group");
        params.put("owner_id", GlobalConstants.im_id);
        StringBuilder stringBuilder = new StringBuilder();
        String[] s = new String[users.size()];
        if (users != null && users.size() > 0) {
            if (users.size() <= 3){
                for (ArtUserEntity userEntity:users){
                    stringBuilder.append(userEntity.realmGet$username());
                    stringBuilder.append(",");
                }
            }else{
                for (int i = 0; i < 3; i++) {
                    stringBuilder.append(users.get(i).realmGet$username());
                    stringBuilder.append(",");
                }
            }
            // Removes the trailing comma left by the loops.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            for (int i = 0; i < users.size(); i++) {
                s[i] = users.get(i).realmGet$id();
            }
        }
        params.put("group_name", Commons.checkGroupNameLong(stringBuilder.toString()));
        params.put("users", getUsers(Arrays.asList(s)));
        // The request runs on the io scheduler and is tracked through addSubscription. Results
        // come back on the main thread because the handlers touch the dialog and show toasts.
        addSubscription(Api.getInstance()
                .group(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GrouOptionResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        ShowUtils.toast("创建群聊失败");
                    }

                    @Override
                    public void onNext(GrouOptionResult result) {
                        dismissLoadingDialog();
                        if (result.status == 0) {
                            ShowUtils.toast("创建群聊成功");
                            // Calls removeAll on the application, which also holds this activity's
                            // weak reference from onCreate, and then opens the chat for
                            // result.group.
                            MainApplication.getInstance().removeAll();
                            ChatActivity.navToChat(mContext,result.group, TIMConversationType.Group);
                        } else {
                            ShowUtils.toast(result.msg);
                        }
                    }
                }));

    }

    /**
     * Joins ids with commas and no trailing separator; for example, ["5","8"] gives "5,8" and an
     * empty list gives an empty string.
     */
    public String getUsers(List<String> list) {
        String myUsers = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                myUsers += list.get(i);
            } else {
                myUsers += "," + list.get(i);
            }
        }
        return myUsers;
    }


    /**
     * Appends to list each member of mergeGroupUsers whose username is not already there, so a
     * user found in several merged groups is kept once, at first occurrence. The cost is quadratic
     * in the number of members. The local flag shadows the field of the same name and only records
     * a match.
     */
    private void deleteRepeatData(List<ArtUserEntity> list){
        for (int i = 0; mergeGroupUsers != null && i < mergeGroupUsers.size(); i ++){
            boolean flag = false;
            for (int j = 0; j < list.size(); j ++){
                if (mergeGroupUsers.get(i).realmGet$username().equals(list.get(j).realmGet$username())){
                    flag = true;
                    break;
                }
            }
            if (!flag){
                list.add(mergeGroupUsers.get(i));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ArtContactDB.getInstance().close();
        if (subscription != null){
            subscription.unsubscribe();
        }
    }


    @Override
    public void onFastScrollerStateChange(boolean fastScrolling) {

    }

    @Override
    public void onUpdateEmptyView(int size) {
        FastScroller fastScroller = (FastScroller) findViewById(R.id.fast_scroller);
        View emptyView = findViewById(R.id.empty_view);
        TextView emptyText = (TextView) findViewById(R.id.empty_text);
        if (emptyText != null) {
            if (size > 0) {
                fastScroller.setVisibility(View.VISIBLE);
                emptyView.setAlpha(0f);
            } else {
                emptyView.setAlpha(1f);
                fastScroller.setVisibility(View.GONE);
            }
        }
        if (mAdapter != null) {
            String message = mAdapter.hasSearchText() ? "Filtered " : "Refreshed ";
            message += size + " items in " + mAdapter.getTime() + "ms";
        }
    }

}
