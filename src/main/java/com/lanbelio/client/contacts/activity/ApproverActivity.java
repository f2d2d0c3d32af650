/*
 * Lets the user pick approvers from the contact list and sends the chosen set back to the calling
 * screen. On create it loads every contact and turns them into adapter items through
 * DatabaseService. It marks the users already held in the incoming ApproverBean and shows them in
 * the main list and in a horizontal strip of chosen avatars. HeaderIconEvent posts arrive over
 * EventBus and keep iconList, count and the confirm tab in step. In an empty search box, Backspace
 * removes the last avatar over two presses, and Enter runs the search again. Confirm packs the
 * chosen ids into the ApproverBean and returns it with result code 99.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.contacts.adapters.ApproverAdapter;
import com.lanbelio.client.contacts.adapters.ApproverIconAdapter;
import com.lanbelio.client.contacts.adapters.services.DatabaseService;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.HeaderIconEvent;
import com.lanbelio.client.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApproverActivity extends BaseActivity implements FastScroller.OnScrollStateChangeListener, FlexibleAdapter.OnUpdateListener {


    /**
     * Result code passed to setResult by the confirm button; callers check it alongside request
     * code 98 from start.
     */
    public static final int resultCode = 99;

    @Bind(R.id.rl_approver)
    RecyclerView mRecyclerView;
    @Bind(R.id.et_approver)
    EditText search;
    @Bind(R.id.rl_head_icon)
    RecyclerView headerIcon;
    @Bind(R.id.right_tab)
    TextView rightTab;

    private static final String TAG = ApproverActivity.class.getSimpleName();
    private ApproverAdapter mAdapter;
    /**
     * True while the last avatar in the strip is highlighted by a first Backspace, so the next
     * Backspace removes it; every HeaderIconEvent resets it.
     */
    private boolean flag;
    /**
     * Number of chosen approvers shown on the confirm tab; it goes up and down alongside iconList
     * but is kept as its own counter.
     */
    private int count = 0;
    /**
     * Contacts from the latest database query, either all of them or the result of a search;
     * isSelected is set on these entries.
     */
    private List<ArtUserEntity> list;
    /**
     * Chosen users in the order they were picked; the last element is the one Backspace targets,
     * and the confirm button returns the ids in this order.
     */
    private List<ArtUserEntity> iconList;

    private ApproverIconAdapter approverIconAdapter;
    private ApproverBean approverBean;
    //跳转方法，用于返回结果
    public static void start(Activity context, ApproverBean approverBean) {
        // Uses startActivityForResult with WebActivity's request code, so the caller gets the edited
        // ApproverBean back under the same "approverBean" key in onActivityResult.
        Intent intent = new Intent(context, ApproverActivity.class);
        intent.putExtra("approverBean", approverBean);
        context.startActivityForResult(intent, WebActivity.requestCode);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_approver;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any data loads so selection events from the adapter are never missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initViews();

        // Must run after initViews, because setLayoutStyle writes to the tab bar's confirm view.
        initDatas(savedInstanceState);

        initEvents();

    }


    private void initViews() {
        setTabBar("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "选择审批人", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects ids in iconList order; with nothing chosen the list is empty and the
                // result carries an empty user set.
                List<String> users = new ArrayList<String>();

                for (int i = 0; i < iconList.size(); i++) {

                    users.add(iconList.get(i).realmGet$id());
                }
                // Without an incoming bean, a new one is made so that a result is always returned.
                if (approverBean == null) {
                    approverBean = new ApproverBean();
                }
                approverBean.users = approverBean.getUsers(users);
                Intent intent = new Intent();
                intent.putExtra("approverBean", approverBean);
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    private void initDatas(@Nullable Bundle savedInstanceState) {

        // May be null when the caller passed no bean; setLayoutStyle and the confirm button both
        // allow for that.
        approverBean = (ApproverBean) getIntent().getSerializableExtra("approverBean");
        // The contact query only runs on a fresh start, so after a restore list stays null and
        // setLayoutStyle skips pre-marking.
        if (savedInstanceState == null) {
            // A null filter asks for the full contact list; the Enter handler passes the search
            // text instead.
            list = ArtContactDB.getInstance().findAllBySchoolOrParent(null);
            if (list != null && list.size() > 0) {

                // Fills DatabaseService's shared list, which initializeRecyclerView then reads, so
                // it must come first.
                DatabaseService.getInstance().createChildExpandableItem(list);
            }
        }
        // Creates iconList and its adapter, which setLayoutStyle needs right after.
        initIconRecyclerView();

        setLayoutStyle();

        initializeRecyclerView();

    }

    private void setLayoutStyle() {
        // Only pre-selects when the incoming bean has user ids and contacts were loaded.
        if (approverBean != null && approverBean.getUsersList().size() > 0 && list != null && list.size() >= 0) {
            List<String> approverBeanUsers = approverBean.getUsersList();
            for (String id : approverBeanUsers) {
                for (ArtUserEntity artUserEntity : list) {
                    // Each matching contact is marked selected, counted and added to the avatar
                    // strip; for example, two preset ids that both match give count 2 and the
                    // label "确定(2)".
                    if (id.equals(artUserEntity.realmGet$id())) {
                        count++;
                        artUserEntity.isSelected = true;
                        iconList.add(artUserEntity);
                    }
                }
            }
            // The tab is left disabled here whatever count is, and gets the translucent colour
            // used elsewhere for the empty state.
            rightTab.setEnabled(false);
            rightTab.setTextColor(Color.parseColor("#9932be78"));
            String s = String.valueOf(count);
            rightTab.setText(count > 0 ? String.format("确定(%s)", s) : "确定");

            // Pushes the preset avatars to the strip adapter in one call.
            approverIconAdapter.addAllData(iconList);
        }
    }

    private void initEvents() {
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a key event is handled, so one physical press acts
                // once.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 先判断editText是否为空
                    if (TextUtils.isEmpty(search.getText().toString())) {
                        // Backspace in an empty box works in two steps: the first press highlights
                        // the last avatar, and the second press removes it.
                        if (flag) {
                            if (iconList.size() > 0) {
                                flag = false;
                                // Lowers count and updates the tab the same way a deselect event
                                // does: disabled and translucent at zero, enabled and solid
                                // otherwise.
                                count--;
                                if (count == 0) {

                                    rightTab.setEnabled(false);
                                    rightTab.setTextColor(Color.parseColor("#9932be78"));
                                } else {
                                    rightTab.setEnabled(true);
                                    rightTab.setTextColor(Color.parseColor("#32be78"));

                                }

                                String s = String.valueOf(count);
                                rightTab.setText(count > 0 ? String.format("确定(%s)", s) : "确定");
                                //移除该selectStatus为true的那个bean
                                ArtUserEntity artUserEntity = iconList.remove(iconList.size() - 1);
                                // Refreshes the strip after the last avatar has been taken out of
                                // iconList.
                                approverIconAdapter.addAllData(iconList);
                                // Clears isSelected on the matching entry in the current list, so
                                // the main list's checkbox state follows the strip.
                                if (list != null)
                                for (ArtUserEntity artUserEntity2 : list) {
                                    if (artUserEntity.realmGet$id().equals(artUserEntity2.realmGet$id())) {
                                        artUserEntity2.isSelected = false;
                                        break;
                                    }
                                }

                                // Returns false so the EditText still gets the key, which does
                                // nothing on empty text.
                                mAdapter.notifyDataSetChanged();
                                return false;
                            }

                        } else {
                            // First press: marks the last avatar with selectStatus so the strip
                            // adapter can show it as pending removal.
                            if (iconList.size() > 0) {
                                flag = true;
                                //取出list最后一个bean，然后重新刷新adapter
                                ArtUserEntity artUserEntity = iconList.get(iconList.size() - 1);
                                artUserEntity.selectStatus = true;
                                approverIconAdapter.addAllData(iconList);

                            }
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Replaces the contact list with a query filtered by the typed text.
                    if (list != null) {
                        list.clear();
                    }
                    list = ArtContactDB.getInstance().findAllBySchoolOrParent(search.getText().toString());
                    if (list != null && list.size() > 0) {
                        // Re-marks search results that are already chosen, because the fresh query
                        // returns entries whose isSelected is unset.
                        for (ArtUserEntity artUserEntity : iconList) {
                            for (ArtUserEntity artUserEntity2 : list) {
                                if (artUserEntity.realmGet$id().equals(artUserEntity2.realmGet$id())) {
                                    artUserEntity2.isSelected = true;
                                }
                            }
                        }
                    }
                    // Rebuilds the shared adapter items and then a new adapter from them, in that
                    // order.
                    DatabaseService.getInstance().createChildExpandableItem(list);
                    initializeRecyclerView();
                    mAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

    }

    private void initIconRecyclerView() {
        // Creates a new empty list each time it runs, so this must be called before anything adds
        // to iconList.
        iconList = new ArrayList<ArtUserEntity>();

        approverIconAdapter = new ApproverIconAdapter(this);

        headerIcon.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headerIcon.setAdapter(approverIconAdapter);
    }

    /**
     * EventBus delivers this on the main thread, so view updates here need no extra posting.
     */
    public void onEventMainThread(HeaderIconEvent event) {
        if (event.isSelected()) {
            count++;
            //添加item
            ArtUserEntity artUserEntity = event.getArtUserEntity();
            // Scrolls to the index the new avatar is about to take; for three chosen users that is
            // position 3.
            headerIcon.scrollToPosition(iconList.size());
            iconList.add(artUserEntity);

        } else {
            count--;
            //移除item
            if (iconList != null && iconList.size() > 0) {
                for (ArtUserEntity artUserEntity : iconList) {
                    // Matched by id rather than by reference, because the event's entity may be a
                    // different object from the one stored; the loop breaks right after the
                    // removal, which keeps the iterator valid.
                    if (artUserEntity.realmGet$id().equals(event.getArtUserEntity().realmGet$id())) {
                        iconList.remove(artUserEntity);
                        break;
                    }
                }
            }

        }

        // Any change through the main list cancels a pending Backspace highlight and clears every
        // avatar's selectStatus.
        flag = false;
        for (ArtUserEntity artUserEntity : iconList) {

            artUserEntity.selectStatus = false;
        }

        // A zero count disables confirm; otherwise it is enabled and the label shows the number,
        // for example "确定(1)".
        if (count == 0) {
            rightTab.setEnabled(false);
            rightTab.setTextColor(Color.parseColor("#9932be78"));
        } else {
            rightTab.setEnabled(true);
            rightTab.setTextColor(Color.parseColor("#32be78"));
        }

        String s = String.valueOf(count);
        rightTab.setText(count > 0 ? String.format("确定(%s)", s) : "确定");

        approverIconAdapter.addAllData(iconList);
    }

    //初始化list
    private void initializeRecyclerView() {
        // Builds a new adapter over DatabaseService's current list each time it runs, which is how
        // a search result replaces what is on screen.
        mAdapter = new ApproverAdapter(this, DatabaseService.getInstance().getDatabaseList(), this);

        mAdapter.setOnlyEntryAnimation(true)
                .setAnimationInterpolator(new DecelerateInterpolator())
                .setAnimationInitialDelay(500L)
                .setAnimationDelay(70L);

        // 0 代表没有缓存
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Connects the fast scroller; this activity, as the listener, gets scroll-state changes,
        // which it ignores.
        mAdapter.setFastScroller((FastScroller) findViewById(R.id.fast_scroller),
                0xFFCCCCCC, this);

        // Turns off drag and swipe and shows sticky section headers from the start.
        mAdapter.setLongPressDragEnabled(false)
                .setHandleDragEnabled(false)
                .setSwipeEnabled(false)
                .setUnlinkAllItemsOnRemoveHeaders(false)
                .setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .setDisplayHeadersAtStartUp(true)
                .showAllHeaders();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a finished activity no longer gets
        // HeaderIconEvent posts.
        EventBus.getDefault().unregister(this);
        // Closes the shared contact database handle when the screen goes away.
        ArtContactDB.getInstance().close();
    }


    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }

    @Override
    public void onUpdateEmptyView(int size) {

        // The adapter calls this with the item count after a refresh or filter; the fast scroller
        // is shown only when there are items, and the check only runs if the layout has an
        // empty_text view.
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
            String s = (mAdapter.hasSearchText() ? "Filtered " : "Refreshed ")
                    + size + " items in " + mAdapter.getTime() + "ms";
        }
    }
}
