/*
 * Lets the user pick one member of a group and hands that member back to the calling screen as the
 * activity result. onCreate reads the group id and refreshes the group info; once info arrives, or
 * a locally stored copy is found after a failure, it loads the members behind a loading dialog. If
 * that load fails, it falls back to locally stored members. Text typed in the search field is
 * debounced and used to filter the loaded members by real name or user name. The groupMembers list
 * is shared by the load callbacks and the filter, so a search only covers what has been loaded so
 * far.
 */
package com.lanbelio.client.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.HintUserFunTionAdapter;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * @desc 群@界面
 */
public class HintUserFunctionActivity extends BaseActivity {
    @Bind(R.id.et_approver)
    EditText etSearch;
    @Bind(R.id.rl_mul_selected_contacts)
    RecyclerView recyclerView;

    /**
     * Replaced, not appended to, by each load callback and read by the search filter; it starts
     * empty, so a search before loading finishes matches nobody.
     */
    private List<ArtUserEntity> groupMembers = new ArrayList<>();
    private String groupID;
    private HintUserFunTionAdapter hintUserFunTionAdapter;
    private LoadingDialog dialog;
    private ArtGroupEntity groupInfo;

    /**
     * The context must be an Activity because it is cast for startActivityForResult; the caller
     * gets the picked member under the extra "userEntity" with the given requestCode.
     */
    public static void start(Context context, String groupID, int requestCode) {
        Intent intent = new Intent(context, HintUserFunctionActivity.class);
        intent.putExtra("groupID", groupID);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupID = getIntent().getStringExtra("groupID");
        // Members load only after group info is known; if the refresh fails and no local group
        // info exists, getMembers never runs and the list stays empty.
        GroupInfoCache.getInstance().refreshGroupInfo(groupID, new GroupInfoCache.OnGetGroupInfoListener() {
            @Override
            public void OnGetGroupInfo(ArtGroupEntity entity) {
                groupInfo = entity;
                getMembers();
            }

            @Override
            public void OnDataFailed() {
                ArtGroupEntity entity = GroupInfoCache.getInstance().getLocalGroupInfo(groupID);
                if (entity != null) {
                    groupInfo = entity;
                    getMembers();
                }
            }

        });

        initViews();
        initRecyclerView();
        initEvents();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_hint_user_function;
    }

    private void initViews() {
        setTabBar("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "好友", null, null);
    }


    /**
     * Returns the tapped member with RESULT_OK and closes the screen, so each launch yields at
     * most one pick.
     */
    private HintUserFunTionAdapter.OnItemSelectListener listener = new HintUserFunTionAdapter.OnItemSelectListener() {
        @Override
        public void item(ArtUserEntity userEntity) {
            Intent intent = new Intent();
            intent.putExtra("userEntity", userEntity);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private void initRecyclerView() {
        hintUserFunTionAdapter = new HintUserFunTionAdapter(this, listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(hintUserFunTionAdapter);
    }

    private void getMembers() {
        // Each call creates a new dialog, and whichever member callback runs dismisses it.
        dialog = new LoadingDialog(HintUserFunctionActivity.this);
        dialog.setShowMsg("请等待");
        dialog.show();

        GroupMemberCache.getInstance().getMembers(groupID, new GroupMemberCache.OnGetGroupMemberListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> list) {
                groupMembers = list;
                dialog.dismiss();
                // A search result is also passed with true, while restoring the full list after
                // the search is cleared passes false.
                hintUserFunTionAdapter.addAllData(groupMembers, true);
            }

            @Override
            public void OnDataFailed() {
                getOldGroupMembers();
            }
        });
    }

    /**
     * Fallback for a failed member fetch: shows the locally stored members for the same group.
     */
    private void getOldGroupMembers() {
        groupMembers = GroupMemberCache.getInstance().getLocalMembers(groupID);
        dialog.dismiss();
        hintUserFunTionAdapter.addAllData(groupMembers, true);

    }

    private void initEvents() {
        // With the 200 ms debounce, typing "ab" quickly gives a single event for "ab" once typing
        // pauses. observeOn comes before map, so the filter runs on the main thread, where
        // groupMembers is also replaced.
        RxTextView.textChangeEvents(etSearch)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<TextViewTextChangeEvent, List<ArtUserEntity>>() {
                    @Override
                    public List<ArtUserEntity> call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        // Trimming makes whitespace-only input count as empty, so it shows the
                        // full list.
                        String str = textViewTextChangeEvent.text().toString().trim();
                        List<ArtUserEntity> userEntities = null;
                        // Null means there is no query, while an empty list means the query
                        // matched nobody; the subscriber relies on this difference.
                        if (!TextUtils.isEmpty(str)) {
                            userEntities = new ArrayList<>();
                            for (ArtUserEntity userEntity : groupMembers) {
                                // Case-sensitive substring match that checks the real name first;
                                // the else-if adds a member that matches on both names only once.
                                // For example, "li" matches real name "Ali" even when the user
                                // name does not contain it.
                                if(!TextUtils.isEmpty(userEntity.realmGet$realname()) && userEntity.realmGet$realname().contains(str)){
                                    userEntities.add(userEntity);
                                }else if(!TextUtils.isEmpty(userEntity.realmGet$username()) && userEntity.realmGet$username().contains(str)){
                                    userEntities.add(userEntity);
                                }
                            }
                        }
                        return userEntities;
                    }
                })
                .subscribe(new Action1<List<ArtUserEntity>>() {
                    @Override
                    public void call(List<ArtUserEntity> userEntities) {
                        // An empty result is still shown, which clears the list; null restores
                        // every loaded member.
                        if (userEntities != null) {
                            hintUserFunTionAdapter.addAllData(userEntities, true);
                        } else {
                            hintUserFunTionAdapter.addAllData(groupMembers, false);
                        }
                    }
                });
    }
}
