/*
 * Lets a group owner pick a member to hand ownership to. onCreate runs initView, initData and
 * initEvents in that order, because the member load and the search subscription both write to the
 * adapter created in initView. Members come from GroupMemberCache, are filtered to type "11" and
 * exclude the current user, and the search box narrows that list by username. Picking a member
 * asks for confirmation, transfers ownership through GroupHelper, syncs group info with the server
 * and returns a result code to the caller before finishing.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.adapter.TransferLordAdapter;
import com.lanbelio.client.im.helper.GroupHelper;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.AlertDialog;
import com.tencent.TIMCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TransferLordActivity extends BaseActivity{

    private static final String TAG = TransferLordActivity.class.getSimpleName();

    /**
     * Candidate list after filtering; search results are drawn from it, and a blank search
     * restores it.
     */
    private List<ArtUserEntity> users;

    /**
     * Extra key for the group id passed to start().
     */
    public static final String GROUP_ID = "groudId";

    private String groupId;
    private ArtGroupEntity groupInfo;

    @Bind(R.id.et_transfer_search)
    EditText mSearchText;

    @Bind(R.id.rl_transfer)
    RecyclerView mRecyclerView;
    private TransferLordAdapter adapter;

    /**
     * Started for result with request code 1. The caller receives -1 (RESULT_OK) after a
     * successful sync and 0 (RESULT_CANCELED) on failure.
     */
    public static void start(Activity context, String groupId) {
        Intent intent = new Intent(context, TransferLordActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivityForResult(intent, GroupProfileActivity.QUEST_CODE);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so the focused search box stays visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initView();
        initData();
        initEvents();
    }

    private void initToolBar(String backInfo) {
        setTabBar(backInfo,
                null,
                "选择新群主",
                null,
                null);
    }

    private void initView() {
        initToolBar("群聊信息");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransferLordAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        users = new ArrayList<>();
        groupId = getIntent().getStringExtra(GROUP_ID);
        getGroupMembers();
    }

    private void initEvents() {
        // Each text change waits for 200 ms of quiet before filtering, so fast typing triggers a
        // single filter pass. debounce emits on RxJava's computation scheduler by default, so
        // observeOn moves the filtering and the adapter update to the main thread, where users and
        // the EditText are read.
        addSubscription(RxTextView.textChangeEvents(mSearchText)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<TextViewTextChangeEvent, List<ArtUserEntity>>() {
                    @Override
                    public List<ArtUserEntity> call(TextViewTextChangeEvent event) {
                        String keyword = event.text().toString().trim();
                        List<ArtUserEntity> list = new ArrayList<>();
                        // A blank keyword returns null rather than an empty list, so the
                        // subscriber can tell "show everyone" apart from "no matches".
                        if (TextUtils.isEmpty(keyword)) {
                            list = null;
                        } else {
                            for (ArtUserEntity user:users) {
                                // The match is a case-sensitive substring test: for the text "an",
                                // any username containing "an" anywhere is kept.
                                if (user.realmGet$username().contains(keyword)) {
                                    list.add(user);
                                }
                            }
                        }
                        return list;
                    }
                }).subscribe(new Action1<List<ArtUserEntity>>() {
                    @Override
                    public void call(List<ArtUserEntity> results) {
                        // Null means the box is blank, so the full candidate list is shown again.
                        if (results == null) {
                            adapter.setData(users);
                        } else {
                            adapter.setData(results);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }));

        adapter.setOnItemClickListener(new TransferLordAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, ArtUserEntity userEntity) {
                // Null entries are ignored; otherwise the choice is confirmed before anything is
                // sent.
                if (null != userEntity) {
                    showDialog(userEntity);
                }
            }
        });
    }

    private void getGroupMembers() {
        GroupMemberCache.getInstance().getMembers(groupId, new GroupMemberCache.OnGetGroupMemberListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> entityList) {
                // The count is the unfiltered size: 25 members put 25 in the back label, even
                // though the loop below drops the current user and other types.
                initToolBar("群聊信息(" + entityList.size() + ")");

                users.clear();
                users.addAll(entityList);
                if (null != users && users.size() > 0) {
                    // Removing through the iterator lets the list shrink while it is walked,
                    // without a ConcurrentModificationException.
                    Iterator<ArtUserEntity> it = users.iterator();
                    while (it.hasNext()) {
                        ArtUserEntity user = it.next();
                        // Keeps only members whose type is "11" and who are not the signed-in user
                        // GlobalConstants.im_id.
                        if (!"11".equals(user.realmGet$type()) || GlobalConstants.im_id.equals(user.realmGet$id())) {
                            it.remove();
                        }
                    }
                }
                adapter.setData(users);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnDataFailed() {
            }
        });
    }

    /**
     * Confirmation dialog; only the positive button starts the transfer, and cancel just closes
     * it.
     */
    private void showDialog(final ArtUserEntity user) {
        new AlertDialog(this).builder()
                .setMsg("确定选择" + user.realmGet$username() + "为新群主，您将自动放弃群主身份")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyGroupOwner(groupId,user.realmGet$id());
                    }
                }).show();
    }

    /**
     * Works in two steps: the owner change through GroupHelper, then a server sync of the group
     * info. A failure in the first step finishes with result 0, and the result code after the sync
     * depends on the returned status.
     */
    private void modifyGroupOwner(final String groupId, final String identifier) {
        GroupHelper.modifyGroupOwner(groupId, identifier, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                ShowUtils.toast("群主转让失败");
                setResult(RESULT_CANCELED);
                finish();

            }

            @Override
            public void onSuccess() {
                // The sync runs on the io scheduler and reports on the main thread, so the toasts,
                // setResult and finish run on the UI thread.
                Api.getInstance().syncGroupInfo(groupId).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Result>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A sync error only shows a toast; the activity stays open and no
                                // result is set here.
                                ShowUtils.toast("群主转让失败");
                            }

                            @Override
                            public void onNext(Result result) {
                                // Status 0 counts as success; any other status shows the server's
                                // msg and reports 0.
                                if (result.status == 0) {
                                    ShowUtils.toast("群主转让成功");
                                    setResult(RESULT_OK);
                                } else {
                                    ShowUtils.toast(result.msg);
                                    setResult(RESULT_CANCELED);
                                }
                                finish();
                            }
                        });
            }
        });
    }


    @Override
    protected int provideLayout() {
        return R.layout.activity_transfer_lord;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
