/*
 * Lets the user pick several contacts, either to start a one-to-one chat, create a group, or add
 * members to an existing group. onCreate reads the launch extras and builds the title bar, then
 * contacts are loaded from ArtContactDB on an io thread into the category-to-tags `map`, which
 * feeds DatabaseService and the ApproverAdapter list. Each pick or unpick arrives as a
 * HeaderIconEvent on the main thread and keeps iconList (the avatar strip), the isSelected flags
 * in map, count and the confirm button in step. The search box swaps the list between search
 * results and the full map. Confirm turns iconList into user ids and either opens a chat or sends
 * a group request through Api.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.lanbelio.client.contacts.adapters.ApproverIconAdapter;
import com.lanbelio.client.contacts.adapters.services.DatabaseService;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.contacts.bean.ArtContactsEntity;
import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.event.HeaderIconEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import io.realm.RealmList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the FastScroller and FlexibleAdapter listeners so the adapter can report list size
 * changes back through onUpdateEmptyView.
 */
public class MultiSelectedContactsActivity extends BaseActivity implements FastScroller.OnScrollStateChangeListener, FlexibleAdapter.OnUpdateListener {
    public static final String TAG = MultiSelectedContactsActivity.class.getSimpleName();
    /**
     * Intent extra keys shared by start and onCreate; both sides must use the same names.
     */
    private static String FROM_TYPE = "openType";
    private static String OWNER_IDS = "ownerIds";
    private static String GROUP_ID = "groupId";

    /**
     * Values for fromType; any other value (0 is the default when the extra is absent) makes the
     * confirm button do nothing beyond showing the loading dialog.
     */
    public static int TYPE_CREATE_GROUP = 0x0101;//创建会话
    public static int TYPE_ADD_GROUP_MEMBER = 0x0102;//添加会话成员
    @Bind(R.id.rl_head_icon)
    RecyclerView headerRecyclerView;
    @Bind(R.id.right_tab)
    TextView rightTab;
    @Bind(R.id.et_approver)
    EditText etSearch;
    @Bind(R.id.rl_mul_selected_contacts)
    RecyclerView recyclerView;

    /**
     * Weak handle to this screen, given to MainApplication.pushTask only in create mode; removeAll
     * is called later once a chat or group is opened.
     */
    private WeakReference<Activity> owner;
    private ArtTagCatetory[] cateOthers = new ArtTagCatetory[]{
            new ArtTagCatetory(5, "最近加入"),
            new ArtTagCatetory(6, "老师"),
            new ArtTagCatetory(7, "学生"),
            new ArtTagCatetory(8, "家长")};
    private ApproverAdapter mAdapter;
    private int fromType;
    private String ownerids, groupId;
    /**
     * Scratch field reused by every loop that walks map; it holds the tag list of the current
     * entry only.
     */
    private List<ArtTagEntity> tags;
    /**
     * Category to tag lists as loaded from the database; its user entities are the ones whose
     * isSelected flags the selection handlers change.
     */
    private Map<ArtTagCatetory, List<ArtTagEntity>> map;
    /**
     * Holds the preset member ids from ownerids and is later given the picked ids on confirm.
     */
    private ApproverBean approverBean;
    private Subscription subscription;
    private Subscription searchSubscription;
    private ApproverIconAdapter approverIconAdapter;//头像图标
    /**
     * Users currently picked, in pick order; the last element is the one the delete key acts on.
     */
    private List<ArtUserEntity> iconList;
    /**
     * True after one delete press on an empty search box has highlighted the last avatar; the next
     * such press removes it.
     */
    private boolean flag;
    /**
     * Number of picks made on this screen; drives the confirm button's enabled state and label.
     */
    private int count;

    /**
     * The context must be an Activity, because the cast for the slide transition throws otherwise.
     */
    public static void start(Context mContext, int type, String ownerids, String groupId) {
        Intent intent = new Intent(mContext, MultiSelectedContactsActivity.class);
        intent.putExtra(FROM_TYPE, type);
        intent.putExtra(OWNER_IDS, ownerids);
        intent.putExtra(GROUP_ID, groupId);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Extras are read before initViews because the title bar text depends on fromType and
     * ownerids, and initDatas starts the asynchronous load last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so HeaderIconEvent posts reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        owner = new WeakReference<Activity>(this);
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra(FROM_TYPE, 0);
            if (TYPE_CREATE_GROUP == fromType) {
                MainApplication.getInstance().pushTask(owner);
            }
            ownerids = getIntent().getStringExtra(OWNER_IDS);
            groupId = getIntent().getStringExtra(GROUP_ID);
            // approverBean exists only when members were passed in, and setSelectedLayout skips
            // preselection when it is null.
            if (!TextUtils.isEmpty(ownerids)) {
                approverBean = new ApproverBean();
                approverBean.users = ownerids;
            }
        }
        initViews();
        setLayoutStyle();
        initDatas(savedInstanceState);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_multi_seleted_contacts;
    }

    /**
     * Builds the title bar: the back action cancels the contact load, and the confirm action
     * collects the picked ids.
     */
    private void initViews() {
        setTabBar("返回", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the background load so its callbacks do not run against a finishing
                // screen.
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                finish();// 返回按钮点击事件
            }
        }, "选择用户", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog("请等待");
                List<String> users = new ArrayList<>();
                // Nothing beyond the loading dialog happens when no avatar is picked.
                if (iconList != null && iconList.size() > 0) {
                    for (int i = 0; i < iconList.size(); i++) {
                        users.add(iconList.get(i).realmGet$id());
                    }
                    if (approverBean == null) approverBean = new ApproverBean();
                    // approverBean.users is replaced by the string ApproverBean.getUsers builds
                    // from the picked ids, so any preset value is overwritten here.
                    approverBean.users = approverBean.getUsers(users);
                    if (fromType == TYPE_CREATE_GROUP
                            || fromType == TYPE_ADD_GROUP_MEMBER) {
                        // In create mode with no existing members, a single pick opens a C2C chat
                        // with that user instead of creating a group; for example one avatar with
                        // id "u1" leads to navToChat(this, "u1", C2C).
                        if (users != null && users.size() == 1 && fromType == TYPE_CREATE_GROUP && TextUtils.isEmpty(ownerids)) {
                            dismissLoadingDialog();
                            ChatActivity.navToChat(MultiSelectedContactsActivity.this, users.get(0), TIMConversationType.C2C);
                            MainApplication.getInstance().removeAll();
                        } else {
                            oprationGroup();
                        }
                    }
                }
            }
        });
        // Confirm starts disabled with the dim colour until count becomes positive.
        rightTab.setEnabled(false);
        rightTab.setTextColor(Color.parseColor("#9932be78"));

        initIconRecyclerView();
        if (fromType == TYPE_ADD_GROUP_MEMBER) {
            // Shows the current member count taken from ownerids, e.g. "a,b,c" gives 3; ownerids
            // must not be null in this mode or split throws.
            leftTv.setText("群聊信息(" + ownerids.split(",").length + ")");
        } else if (fromType == TYPE_CREATE_GROUP && !TextUtils.isEmpty(ownerids)) {
            leftTv.setText("聊天详情");
        }

    }

    /**
     * The load runs on an io thread and results are handled on the main thread; the map field is
     * filled from the worker and read later on the main thread.
     */
    private void initDatas(Bundle savedInstanceState) {
        map = new LinkedHashMap<>();
        subscription = Observable.create(new Observable.OnSubscribe<Map<ArtTagCatetory, List<ArtTagEntity>>>() {
            @Override
            public void call(Subscriber<? super Map<ArtTagCatetory, List<ArtTagEntity>>> subscriber) {
                List<ArtContactsEntity> list = ArtContactDB.getInstance().fetContacts();
                for (ArtContactsEntity entity : list) {
                    // A later entity whose category equals an earlier key replaces that key's tag
                    // list; LinkedHashMap keeps the fetch order for the sections.
                    map.put(entity.realmGet$catetory(), entity.realmGet$tags());
                }
                // Emits the same map instance held in the field, so later handlers and
                // DatabaseService see one shared structure.
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())//子线程中订阅
                .observeOn(AndroidSchedulers.mainThread())//主线程接收
                .subscribe(new Subscriber<Map<ArtTagCatetory, List<ArtTagEntity>>>() {
                    @Override
                    public void onCompleted() {
                        // The adapter is built only after onNext has handed the map to
                        // DatabaseService, then preset members are marked and the search box is
                        // wired, so search callbacks always find map populated.
                        initializeRecyclerView();
                        setSelectedLayout();

                        initEvents();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the adapter is never created and mAdapter stays null.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Map<ArtTagCatetory, List<ArtTagEntity>> map) {
                        // Rebuilds DatabaseService's list from the grouped map, which
                        // initializeRecyclerView then reads.
                        DatabaseService.getInstance().createMulSelectedConteactsDataBase(map);
                    }
                });

    }

    /**
     * Called again on every search change, each time creating a new adapter from DatabaseService's
     * current list.
     */
    private void initializeRecyclerView() {
        mAdapter = new ApproverAdapter(this, DatabaseService.getInstance().getDatabaseList(), this);
        mAdapter.setNotifyChangeOfUnfilteredItems(true).setAnimationOnScrolling(true);
        recyclerView.setLayoutManager(createNewLinearLayoutManager());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Dragging and swiping are turned off; section headers are shown from the start and stick
        // to the top while scrolling.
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
     * Sets up the horizontal strip of picked avatars; iconList starts empty here.
     */
    private void initIconRecyclerView() {
        iconList = new ArrayList<>();
        approverIconAdapter = new ApproverIconAdapter(this);
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headerRecyclerView.setAdapter(approverIconAdapter);
    }

    private void setLayoutStyle() {
        rightTab.setEnabled(false);
        rightTab.setTextColor(Color.parseColor("#9932be78"));
        rightTab.setText("确定");
    }

    /**
     * For each preset id, walks every user of every tag in map; a user listed under several tags
     * is marked in each copy, as both selected and setEnabled.
     */
    private void setSelectedLayout() {
        if (map != null && map.size() >= 0 && approverBean != null && approverBean.getUsersList().size() > 0) {
            for (String id : approverBean.getUsersList()) {
                Iterator<Map.Entry<ArtTagCatetory, List<ArtTagEntity>>> entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<ArtTagCatetory, List<ArtTagEntity>> entry = entries.next();
                    tags = entry.getValue();
                    if (tags != null && tags.size() > 0) {
                        for (ArtTagEntity tag : tags) {
                            for (ArtUserEntity userEntity : tag.realmGet$users()) {
                                if (id.equals(userEntity.realmGet$id())) {
                                    userEntity.isSelected = true;
                                    userEntity.setEnabled = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected LinearLayoutManager createNewLinearLayoutManager() {
        return new SmoothScrollLinearLayoutManager(this);
    }


    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; it runs for
     * every pick or unpick in the list.
     */
    public void onEventMainThread(HeaderIconEvent event) {
        if (event.isSelected()) {
            count++;
            // Scrolls to the index the new avatar is about to take, since the size is read before
            // the add.
            headerRecyclerView.scrollToPosition(iconList.size());
            iconList.add(event.getArtUserEntity());
        } else {
            // count drops on every unpick, whether or not the user was found in iconList.
            count--;
            if (iconList != null && iconList.size() > 0) {
                for (ArtUserEntity user : iconList) {
                    if (user.realmGet$id().equals(event.getArtUserEntity().realmGet$id())) {
                        // The break is needed right after removing, because continuing the
                        // for-each over a modified list would throw
                        // ConcurrentModificationException.
                        iconList.remove(user);
                        break;
                    }
                }
            }
        }
        // Mirrors the new state into map so the list rows match; the break stops at the first
        // match within one tag, but other tags are still visited.
        Iterator<Map.Entry<ArtTagCatetory, List<ArtTagEntity>>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<ArtTagCatetory, List<ArtTagEntity>> entry = entries.next();
            tags = entry.getValue();
            if (tags != null && tags.size() > 0) {
                for (ArtTagEntity tag : tags) {
                    for (ArtUserEntity userEntity : tag.realmGet$users()) {
                        if (event.getArtUserEntity().realmGet$id().equals(userEntity.realmGet$id())) {
                            userEntity.isSelected = event.isSelected();
                            break;
                        }
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // Any avatar highlighted by a first delete press is un-highlighted, so the two-step delete
        // starts over.
        flag = false;
        for (ArtUserEntity user : iconList) {
            user.selectStatus = false;
        }
        if (count == 0) {
            rightTab.setEnabled(false);
            rightTab.setTextColor(Color.parseColor("#9932be78"));
        } else {
            rightTab.setEnabled(true);
            rightTab.setTextColor(Color.parseColor("#32be78"));
        }
        // For example count 3 gives the label "确定(3)"; zero shows plain "确定".
        rightTab.setText(count > 0 ? String.format("确定(%s)", String.valueOf(count)) : "确定");
        // Refreshes the strip with the whole current list.
        approverIconAdapter.addAllData(iconList);
    }

    /**
     * Wires the delete key for removing avatars and the text watcher for search; called once after
     * the first load completes.
     */
    private void initEvents() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                /**判断是否是“DEL”键*/
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    /**判断EditText是否为空*/
                    if (TextUtils.isEmpty(etSearch.getText().toString())) {
                        // A delete press on an empty box first highlights the last avatar, then a
                        // second press removes it.
                        if (flag) {
                            if (iconList.size() > 0) {
                                flag = false;
                                // The button state is recomputed the same way as in
                                // onEventMainThread.
                                count--;
                                if (count == 0) {
                                    rightTab.setEnabled(false);
                                    rightTab.setTextColor(Color.parseColor("#9932be78"));
                                } else {
                                    rightTab.setEnabled(true);
                                    rightTab.setTextColor(Color.parseColor("#32be78"));
                                }
                                rightTab.setText(count > 0 ? String.format("确定(%s)", String.valueOf(count)) : "确定");
                                // Removes the highlighted last avatar, then clears its isSelected
                                // flag in every tag that lists it.
                                ArtUserEntity user = iconList.remove(iconList.size() - 1);
                                approverIconAdapter.addAllData(iconList);

                                Iterator<Map.Entry<ArtTagCatetory, List<ArtTagEntity>>> entries = map.entrySet().iterator();
                                while (entries.hasNext()) {
                                    Map.Entry<ArtTagCatetory, List<ArtTagEntity>> entry = entries.next();
                                    tags = entry.getValue();
                                    if (tags != null && tags.size() > 0) {
                                        for (ArtTagEntity tag : tags) {
                                            for (ArtUserEntity userEntity : tag.realmGet$users()) {
                                                if (user.realmGet$id().equals(userEntity.realmGet$id())) {
                                                    userEntity.isSelected = false;
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }

                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (iconList.size() > 0) {
                                flag = true;
                                ArtUserEntity userEntity = iconList.get(iconList.size() - 1);
                                userEntity.selectStatus = true;
                                approverIconAdapter.addAllData(iconList);
                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                }
                // Returns false so the EditText still processes the key normally.
                return false;
            }
        });
        // debounce waits until typing has paused for 200 ms, so a burst of keystrokes causes one
        // query.
        searchSubscription = RxTextView.textChangeEvents(etSearch)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<TextViewTextChangeEvent, List<ArtUserEntity>>() {
                    @Override
                    public List<ArtUserEntity> call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        String s = textViewTextChangeEvent.text().toString().trim();
                        List<ArtUserEntity> list = null;
                        // An empty or all-whitespace query leaves list null, and the subscriber
                        // then restores the full grouped list.
                        if (TextUtils.isEmpty(s)) {

                        } else {
                            list = ArtContactDB.getInstance().fetchUserSearchByTxt(s);
                            // Members passed in at launch are shown as selected and setEnabled in
                            // the results.
                            if (!TextUtils.isEmpty(ownerids)) {
                                List<ArtUserEntity> entities = ArtContactDB.getInstance().fetchUsersByIds(ownerids.split(","));
                                if (list != null && list.size() > 0)
                                    for (ArtUserEntity userEntity : entities) {
                                        for (ArtUserEntity entity : list) {
                                            if (userEntity.realmGet$id().equals(entity.realmGet$id())) {
                                                entity.isSelected = true;
                                                entity.setEnabled = true;
                                            }
                                        }
                                    }
                            }
                            // Users already in the avatar strip are marked selected, so result
                            // rows reflect picks made before searching.
                            if (iconList != null && iconList.size() > 0)
                                for (ArtUserEntity userEntity : iconList) {
                                    for (ArtUserEntity entity : list) {
                                        if (userEntity.realmGet$id().equals(entity.realmGet$id())) {
                                            entity.isSelected = true;
                                        }
                                    }
                                }
                        }
                        return list;
                    }
                })
                .subscribe(new Action1<List<ArtUserEntity>>() {
                    @Override
                    public void call(List<ArtUserEntity> list) {
                        // Search results replace the list as search items; otherwise the grouped
                        // map is rebuilt, but only if it has entries.
                        if (list != null) {
                            DatabaseService.getInstance().createTeacherSearchItem(list);
                            initializeRecyclerView();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (map != null && map.size() > 0) {
                                DatabaseService.getInstance().createMulSelectedConteactsDataBase(map);
                                initializeRecyclerView();
                            }
                        }
                    }
                });

    }

    /**
     * Closes the contact database, stops event delivery and cancels the initial load if it is
     * still running, as well as the search subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ArtContactDB.getInstance().close();
        EventBus.getDefault().unregister(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }

    /**
     * The fast scroller is shown only when the adapter has items; nothing changes if the layout
     * has no empty_text view.
     */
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
            String s = (mAdapter.hasSearchText() ? "Filtered " : "Refreshed ") + size + " items in " + mAdapter.getTime() + "ms";
        }
    }

    /**
     * Builds the request parameters for the current mode and sends them through Api.group.
     */
    private void oprationGroup() {
        final StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, String> params = new HashMap<>();
        if (fromType == TYPE_CREATE_GROUP) {//创建群聊
            params.put("act", "create_group");
            params.put("owner_id", GlobalConstants.im_id);
            // s lists every member used for naming: the new picks alone, or the existing members
            // followed by the new picks.
            String[] s = null;
            if (TextUtils.isEmpty(ownerids)) {
                s = approverBean.users.split(",");
                params.put("users", approverBean.users);
            } else {
                s = (ownerids + "," + approverBean.users).split(",");
            }
            // The group name is built from the first three usernames, comma joined; for members A,
            // B, C, D it becomes "A,B,C".
            UserCache.getInstance().getUser(Arrays.asList(s), new UserCache.OnGetUserListener() {
                @Override
                public void OnGetGroupMember(List<ArtUserEntity> userEntities) {
                    if (userEntities != null) {
                        if (userEntities.size() <= 3) {
                            for (ArtUserEntity userEntity : userEntities) {
                                stringBuilder.append(userEntity.realmGet$username());
                                stringBuilder.append(",");
                            }
                        } else {
                            for (int i = 0; i < 3; i++) {
                                stringBuilder.append(userEntities.get(i).realmGet$username());
                                stringBuilder.append(",");
                            }
                        }
                        // Drops the trailing comma left by the loop, turning "A,B,C," into
                        // "A,B,C".
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                }
            });
            // group_name takes whatever stringBuilder holds at this point, passed through
            // Commons.checkGroupNameLong.
            params.put("group_name", Commons.checkGroupNameLong(stringBuilder.toString()));
            if (TextUtils.isEmpty(ownerids)) {
                params.put("users", approverBean.users);
            } else {
                // With existing members, e.g. ownerids "a,b" and picks "c", the users value
                // becomes "a,b,c".
                params.put("users", ownerids + "," + approverBean.users);
            }
        } else if (fromType == TYPE_ADD_GROUP_MEMBER) {//邀请会话成员
            // Adding members sends only the new picks together with groupId, and silence fixed at
            // "0".
            params.put("act", "add_member");
            params.put("group_id", groupId);
            params.put("users", approverBean.users);
            params.put("silence", "0");
        }
        // Registered through addSubscription; the request runs on io and its result is handled on
        // the main thread.
        addSubscription(
                Api.getInstance().group(params)
                        .subscribeOn(Schedulers.io()) // 请求在io线程
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()) // 结果在主线程处理
                        .subscribe(new Subscriber<GrouOptionResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Either outcome dismisses the loading dialog first.
                                dismissLoadingDialog();
                                if (fromType == TYPE_CREATE_GROUP) {
                                    ShowUtils.toast("创建群聊失败");
                                } else if (fromType == TYPE_ADD_GROUP_MEMBER) {
                                    ShowUtils.toast("添加好友失败");
                                }

                            }

                            @Override
                            public void onNext(GrouOptionResult result) {
                                dismissLoadingDialog();
                                // A status of 0 is handled as success; any other status shows the
                                // server's msg text.
                                if (result.status == 0) {
                                    if (fromType == TYPE_CREATE_GROUP) {
                                        ShowUtils.toast("创建群聊成功");
                                        // A new group opens its chat; added members post
                                        // group_member_change for other subscribers, then this
                                        // screen closes.
                                        MainApplication.getInstance().removeAll();
                                        ChatActivity.navToChat(mContext, result.group, TIMConversationType.Group);

                                    } else if (fromType == TYPE_ADD_GROUP_MEMBER) {
                                        ShowUtils.toast("添加好友成功");
                                        EventBus.getDefault().post(new FlagEvent("group_member_change"));
                                        finish();
                                    }
                                } else {
                                    ShowUtils.toast(result.msg);
                                }

                            }
                        })
        );
    }
}
