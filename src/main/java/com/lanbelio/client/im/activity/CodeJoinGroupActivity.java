/*
 * Lets the user join a group chat by typing a code into a grid input. When every cell is filled,
 * the code goes to the server, which returns the groups that accept it. A single match opens that
 * group's chat at once. Several matches slide up a chooser list, and tapping a row sends a join
 * request before opening the chat. Both requests work on the io scheduler, deliver on the main
 * thread and are passed to addSubscription. The loading dialog shown before each request is
 * dismissed by the matching doFinish method on success and on error alike.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GroupInfoArrayResult;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.adapter.GroupSearchByCodeAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.tencent.TIMConversationType;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CodeJoinGroupActivity extends BaseActivity {
    @Bind(R.id.grid_password)
    GridPasswordView passwordView;
    @Bind(R.id.groupChoose)
    View groupChooseV;
    @Bind(R.id.groupFrame)
    View groupFrameV;
    @Bind(R.id.close)
    View closeV;
    @Bind(R.id.list)
    RecyclerView listRV;

    /**
     * Groups from the last code search that matched more than one group; it is set just before
     * showGroupChooseV so that initList can hand it to the adapter.
     */
    private List<ArtGroupEntity> datas;

    /**
     * The context must be an Activity, because it is cast to one for overridePendingTransition;
     * any other context throws a ClassCastException after the start request has been made.
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, CodeJoinGroupActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected int provideLayout() {
        return R.layout.im_activity_code_join_group;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only onInputFinish reacts, so a partly typed code sends nothing; the search fires once
        // the grid is full.
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                finishCode(psw);
            }
        });
        setTabBar("", null, "口令进群", 0, null);
    }

    private void finishCode(String psw) {
        hideInputMode();
        getData(psw);
    }

    /**
     * Makes the chooser overlay visible and slides its frame up; the close listener and a new
     * adapter over the current datas are set up again on every call.
     */
    private void showGroupChooseV() {
        groupChooseV.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_in_slide_up);
        groupFrameV.startAnimation(animation);

        closeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGroupChooseV();
            }
        });

        initList();
    }

    /**
     * The overlay stays visible while the frame slides down and is set GONE only in
     * onAnimationEnd, so it animates out instead of vanishing at once.
     */
    private void hideGroupChooseV() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_out_slide_down);
        groupFrameV.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                groupChooseV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Gives a vertical list over datas; tapping a row passes that group to enterGroup, which makes
     * the join request.
     */
    private void initList() {
        GroupSearchByCodeAdapter adapter = new GroupSearchByCodeAdapter(this, listRV);
        adapter.setData(datas);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRV.setLayoutManager(linearLayoutManager);
        listRV.setAdapter(adapter);

        adapter.setOnItemClickListener(new GroupSearchByCodeAdapter.OnItemClickListener() {

            @Override
            public void OnItemClick(final ArtGroupEntity groupEntity) {
                enterGroup(groupEntity);
            }
        });
    }

    /**
     * On success, exactly one group opens its chat directly with the first entry's im_group_id and
     * class_id, and any other size, zero included, is stored and shown in the chooser. On failure
     * only the dialog is dismissed and group is never read, so callers pass null then.
     */
    private void doFinishGetData(final List<ArtGroupEntity> group, boolean isSuccess) {
        dismissLoadingDialog();
        if (isSuccess) {
            if (group.size() == 1) {
                ShowUtils.toast("加群成功");
                // finish() is called before navToChat, so this screen is closed and back from the
                // chat does not return to it.
                finish();
                ChatActivity.navToChat(this, group.get(0).realmGet$im_group_id(), TIMConversationType.Group, group.get(0).realmGet$class_id());
            } else {
                datas = group;
                showGroupChooseV();
            }
        }
    }

    /**
     * msg is never read here; on failure the ids are ignored too, so the class_id that onError
     * passes has no effect.
     */
    private void doFinishEnterGroup(String msg, boolean isSuccess, String im_group_id, String class_id) {
        dismissLoadingDialog();
        if (isSuccess) {
            finish();
            ChatActivity.navToChat(this, im_group_id, TIMConversationType.Group, class_id);
        }
    }

    private void enterGroup(final ArtGroupEntity groupEntity) {
        showLoadingDialog("请等待");
        // Joins the chosen group for the current GlobalConstants.userid; results come back on the
        // main thread so the dialog and navigation can touch the UI.
        Subscription mEnterGroup = Api.getInstance().enterGroup(groupEntity.realmGet$im_group_id(), GlobalConstants.userid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only close the dialog and print the stack trace; no toast is
                        // shown.
                        doFinishEnterGroup(null, false, groupEntity.realmGet$im_group_id(), "-1");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Result result) {
                        // Status 0 opens the chat and shows the success toast; any other status
                        // keeps this screen open and appends the server's msg to the failure
                        // toast.
                        if (result.status == 0) {
                            doFinishEnterGroup(result.msg, true, groupEntity.realmGet$im_group_id(), groupEntity.realmGet$class_id());
                            ShowUtils.toast("加群成功");
                        } else {
                            doFinishEnterGroup(result.msg, false, groupEntity.realmGet$im_group_id(), groupEntity.realmGet$class_id());
                            ShowUtils.toast("加群失败," + result.msg);
                        }
                    }
                });
        super.addSubscription(mEnterGroup);
    }

    private void getData(String pwd) {
        showLoadingDialog("请等待");
        // Searches for groups that accept the entered code; the same dialog is dismissed in
        // doFinishGetData on every outcome.
        Subscription mGetData = Api.getInstance().getGroupsSearchByCode(pwd)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupInfoArrayResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null, false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GroupInfoArrayResult result) {
                        // Status 0 hands the group list on. A non-zero status reports failure, and
                        // only status 1 adds the wrong-code toast, so other statuses just close
                        // the dialog without a message.
                        if (result.status == 0) {
                            doFinishGetData(result.group, true);
                        } else {
                            doFinishGetData(null, false);
                            if (result.status == 1) {
                                ShowUtils.toast("口令输入错误或当前无开启此口令的群聊");
                            }
                        }
                    }
                });
        super.addSubscription(mGetData);
    }
}
