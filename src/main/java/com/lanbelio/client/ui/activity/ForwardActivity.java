/*
 * Lists the user's IM conversations as targets for forwarding one pending Message held in a static
 * field. start stores that message, or builds a custom share message from a CircleData topic, and
 * then opens the screen. onCreate asks ConversationPresenter for conversations, and initView
 * filters them, puts two fixed rows at the top and installs the adapter. Choosing a target happens
 * either by tapping a conversation or through a ForwardEvent posted on EventBus. Both produce a
 * ForwardDialog.UserInfo for isCanForward, which for groups checks server mute flags and the
 * user's TIM silence time before opening ForwardDialog with the stored message.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GroupInfoResult;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.activity.ArtTeacherContactActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.im.adapter.ConversationForwardAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.conversation.Conversation;
import com.lanbelio.client.im.model.conversation.NomalConversation;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.MD5;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.ForwardDialog;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.talvirio.tencentyun.presenter.ConversationPresenter;
import com.talvirio.tencentyun.viewfeatures.ConversationView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForwardActivity extends BaseActivity implements ConversationView {
    /**
     * Static, so it is shared by every instance. start sets it before launching, isCanForward
     * reads it, and it keeps its value until the next set.
     */
    private static Message message;

    public Message getMessage() {
        return message;
    }

    public static void setMessage(Message message) {
        ForwardActivity.message = message;
    }

    private ConversationForwardAdapter adapter;
    private ConversationPresenter presenter;
    @Bind(R.id.conversation_list)
    RecyclerView conversation_list;
    private List<Conversation> conversationList = new LinkedList<>();

    private Context mContext;

    /**
     * The message is stored before the activity starts, so onCreate needs no extras.
     */
    public static void start(Context context, Message message) {
        Intent intent = new Intent(context, ForwardActivity.class);
        setMessage(message);
        context.startActivity(intent);
    }

    /**
     * Wraps a topic share: a BaseBean of type 18 carrying the poster's uid and the topic's mid,
     * serialized with getShareString(17) into a CustomMessage. If the poster is not in UserCache,
     * no message is set and nothing is launched.
     */
    public static void start(Context context, CircleData circleData) {
        Intent intent = new Intent(context, ForwardActivity.class);
        ArtUserEntity user = UserCache.getInstance().getUser("" + circleData.realmGet$topic().realmGet$uid());
        if (user != null) {
            BaseBean shareData = new BaseBean();
            shareData.type = 18;
            shareData.fromuid = "" + circleData.realmGet$topic().realmGet$uid();
            shareData.mainid = circleData.realmGet$topic().realmGet$mid();
            shareData.title = user.realmGet$username() + "在朋友圈发布了主题";
            shareData.des = user.realmGet$username() + "在朋友圈发布了主题,邀请您也来参与...";
            setMessage(new CustomMessage(shareData.getShareString(17)));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for ForwardEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // A WeakReference is passed, so the pushed task does not by itself keep this activity from
        // being collected.
        MainApplication.getInstance().pushTask(new WeakReference<>(this));
        mContext = this;
        setTabBar(null, null, "发送给", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back icon is hidden; the right-side cancel label is the way out, and it calls
        // finish.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        rightTv.setTextColor(Color.parseColor("#FFFFFF"));
        conversation_list.setLayoutManager(new LinearLayoutManager(this));

        presenter = new ConversationPresenter(this);
        presenter.getConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The greenrobot EventBus convention delivers this on the main thread. A user becomes a C2C
     * target keyed by user id, and a group becomes a Group target keyed by its IM group id. If
     * both are set, the user wins; if neither is set, the event is ignored.
     */
    public void onEventMainThread(ForwardEvent event) {
        if (event.user != null) {
            ForwardDialog.UserInfo user = new ForwardDialog.UserInfo();
            user.name = event.user.realmGet$username();
            user.identify = event.user.realmGet$id();
            user.icon = event.user.realmGet$icon();
            user.type = TIMConversationType.C2C;
            isCanForward(event.context, user);
        } else if (event.group != null) {
            ForwardDialog.UserInfo user = new ForwardDialog.UserInfo();
            user.name = event.group.realmGet$name();
            user.identify = event.group.realmGet$im_group_id();
            user.icon = event.group.realmGet$face_url();
            user.type = TIMConversationType.Group;
            isCanForward(event.context, user);
        }
    }


    @Override
    protected int provideLayout() {
        return R.layout.activity_forward;
    }

    @OnClick(R.id.yi_letter_search)
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.yi_letter_search: {
                UserOrGroupSearchActivity.start(mContext, "1", 2);
                break;
            }
        }
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        this.conversationList.clear();
        for (TIMConversation itemConversaciton : conversationList) {
            // Only C2C and Group conversations can become targets; every other type falls through
            // the switch and is skipped.
            switch (itemConversaciton.getType()) {
                case C2C:
                case Group:
                    if (itemConversaciton.getType() == TIMConversationType.Group) {
                        // A group whose peer MD5.isNumeric reports as numeric is dropped. C2C
                        // peers get no such check.
                        if (!MD5.isNumeric(itemConversaciton.getPeer())) {
                            NomalConversation conversation = new NomalConversation(itemConversaciton);
                            // Three reserved identifiers are left out of both C2C and group
                            // entries.
                            if (!"pyqadmin".equals(conversation.getIdentify()) && !"zhxyadmin".equals(conversation.getIdentify()) && !"xiaoxi".equals(conversation.getIdentify())) {
                                this.conversationList.add(conversation);
                            }
                        }
                    } else {
                        NomalConversation conversation = new NomalConversation(itemConversaciton);
                        if (!"pyqadmin".equals(conversation.getIdentify()) && !"zhxyadmin".equals(conversation.getIdentify()) && !"xiaoxi".equals(conversation.getIdentify())) {
                            this.conversationList.add(conversation);
                        }
                    }
                    break;
            }
        }
        // Both fixed rows are inserted at index 0. The later insert pushes "pinned" down, so the
        // final order is the plain row, then "pinned", then the real conversations.
        this.conversationList.add(0, new NomalConversation(new TIMConversation(), "pinned"));
        this.conversationList.add(0, new NomalConversation(new TIMConversation()));
        adapter = new ConversationForwardAdapter(this, this.conversationList);

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows tagged with a Conversation forward to that conversation. Any other clicked
                // view opens the contact picker, the teacher variant when
                // GlobalConstants.isTeacher is true, and that picker is started with 2.
                if (v.getTag() != null && (v.getTag() instanceof Conversation)) {
                    Conversation data = (Conversation) v.getTag();
                    ForwardDialog.UserInfo user = new ForwardDialog.UserInfo();
                    user.name = data.getName();
                    user.identify = data.getIdentify();
                    user.icon = data.getAvatar();
                    user.type = data.type;
                    isCanForward(mContext, user);
                } else {
                    if (GlobalConstants.isTeacher()) {
                        ArtTeacherContactActivity.start(ForwardActivity.this, 2);
                    } else {
                        ArtContactActivity.start(ForwardActivity.this, 2);
                    }

                }
            }
        });
        conversation_list.setAdapter(adapter);
    }

    /**
     * This screen only needs initView, so the other presenter updates are accepted and ignored.
     */
    @Override
    public void updateMessage(TIMMessage message) {

    }

    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void removeConversation(String identify) {
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {

    }

    @Override
    public void refresh() {

    }


    /**
     * Seconds of silence still left for the current user in the group checked last; positive means
     * still muted.
     */
    private long leftTime;

    /**
     * C2C targets open the dialog at once. Group targets first fetch group info: a non-zero status
     * or a request error shows a failure toast, and a forbid_all or forbid_stu value of "1" shows
     * a muted toast. Otherwise the user's TIM self info is read for the final silence check.
     */
    private void isCanForward(final Context context, final ForwardDialog.UserInfo user) {
        if (user.type == TIMConversationType.Group) {
            Api.getInstance().getGroupInfo(user.identify).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GroupInfoResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ShowUtils.toast("数据获取失败，无法转发");
                        }

                        @Override
                        public void onNext(GroupInfoResult result) {
                            if (result.status == 0) {
                                ArtGroupEntity data = result.group;
                                // A successful response with no group object ends the check with
                                // no dialog and no toast.
                                if (data != null) {
                                    if ("1".equals(data.realmGet$forbid_all())) {
                                        ShowUtils.toast("禁言中，请解禁后再试");
                                    } else if ("1".equals(data.realmGet$forbid_stu())) {
                                        ShowUtils.toast("禁言中，请解禁后再试");
                                    } else {
                                        TIMGroupManager.getInstance().getSelfInfo(user.identify, new TIMValueCallBack<TIMGroupSelfInfo>() {
                                            @Override
                                            public void onError(int i, String s) {
                                                ShowUtils.toast("数据获取失败，无法转发");
                                            }

                                            @Override
                                            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                                                // The silence value is compared as an end time in
                                                // epoch seconds. If it lies 300 seconds after now,
                                                // leftTime is 300 and forwarding is refused; a value
                                                // of 0 gives a negative result and the dialog opens.
                                                leftTime = timGroupSelfInfo.getSilenceSeconds() - System.currentTimeMillis() / 1000;
                                                if (leftTime > 0) {
                                                    ShowUtils.toast("禁言中，请解禁后再试");
                                                } else {
                                                    // The dialog always receives the static message set
                                                    // by start.
                                                    ForwardDialog.newInstance(context, user, message, null);
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                ShowUtils.toast("数据获取失败，无法转发");
                            }
                        }
                    });
        } else {
            ForwardDialog.newInstance(context, user, message, null);
        }
    }
}
