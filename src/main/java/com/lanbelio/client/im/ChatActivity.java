/*
 * Runs one one-to-one or group chat screen. It sends text, images, photos, voice, video and custom
 * faces through a ChatPresenter, and gets live and history messages back through the ChatView
 * callbacks. Messages live in messageList, which the ChatAdapter renders: history batches are
 * inserted at the front when the list is scrolled to its top, and live messages are appended at
 * the end. Image and video messages are also gathered in the static imgAndVideoMessageList, which
 * is rebuilt from local storage after deletes, resends and history loads. For groups,
 * setSpeechState reads the mute flags and the user's own silence time and drives a one-second
 * countdown in timeHandle, while onPause and showDraft save and restore drafts together with their
 * hinted users.
 */
package com.lanbelio.client.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GroupInfoResult;
import com.lanbelio.client.contacts.activity.HintUserFunctionActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.ChatAgainSend;
import com.lanbelio.client.event.ContactsChangeEvent;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.event.HintUserShowEvent;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.GroupSystemMessage;
import com.lanbelio.client.im.model.message.GroupTipMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.MessageFactory;
import com.lanbelio.client.im.model.message.TextMessage;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.model.message.VoiceMessage;
import com.lanbelio.client.im.ui.ChatInput;
import com.lanbelio.client.im.ui.VoiceSendingView;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.utils.MediaUtil;
import com.lanbelio.client.im.utils.RecorderUtil;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseSwipeBackActivity;
import com.lanbelio.client.util.Androids;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.PopupList;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.talvirio.tencentyun.presenter.ChatPresenter;
import com.talvirio.tencentyun.viewfeatures.ChatView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.bean.ImageResult;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseSwipeBackActivity implements ChatView {


    /**
     * Static list of the image and video messages of the open conversation; onCreate clears it,
     * showMessage appends live ones, and initLocalMessage rebuilds it from local storage.
     */
    public static List<Message> imgAndVideoMessageList = new ArrayList<>();

    /**
     * Opens the chat for a conversation id and type without a class id, so onCreate falls back to
     * "-1".
     */
    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as the shorter overload but also passes classId, which onCreate forwards to the input
     * panel's updateMoreInfo.
     */
    public static void navToChat(Context context, String identify, TIMConversationType type, String classId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Bind(R.id.chat_name)
    TextView chat_name;

    @Bind(R.id.chat_user_info)
    ImageView chat_user_info;
    @Bind(R.id.input_panel)
    ChatInput input;
    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.voice_sending)
    VoiceSendingView voiceSendingView;
    @Bind(R.id.connect)
    View connect;
    private ChatAdapter adapter;
    private TIMConversationType type;
    private String identify;
    private String classId = "-1";
    private ChatPresenter presenter;
    private Context mContext;
    private PopupList popupList;
    private List<Message> messageList = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to tell the camera, picker, preview and hint-user
     * results apart; each differs from the others and from CLOSE.
     */
    private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private int CORRECTING_IMAGE_STORE = 102;
    private int IMAGE_STORE = 103;
    private int FILE_CODE = 104;
    private int IMAGE_PREVIEW = 105;
    private int HINT_USER_FUNCTION = 106;
    /**
     * Seconds of silence still left for this user in a group; set in setSpeechState and counted
     * down once a second by timeHandle.
     */
    private long leftTime;
    private Uri fileUri;
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * True while the last visible row is at most one row above the list's end; incoming messages
     * from others only auto-scroll while it is set.
     */
    private boolean isSlide = true;
    /**
     * Public so other screens can be started with it; a RESULT_OK for this code finishes this chat
     * as well.
     */
    public static int CLOSE = 201;
    /**
     * Weak reference registered with the application's task list, so the list can reach this
     * activity without keeping it alive; timeHandle also checks it before acting.
     */
    private WeakReference<Activity> owner;
    /**
     * Shut-up time taken from a member-info tip about this user; setSpeechState prefers it over
     * the computed value and resets it to zero after use.
     */
    private long imLeftTime;
    private String titleStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here makes the onEventMainThread methods receive events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        mContext = this;
        owner = new WeakReference<>(this);
        MainApplication.getInstance().pushTask(owner);
        // The static list may still hold media from an earlier chat, so it is emptied before this
        // conversation's messages arrive.
        imgAndVideoMessageList.clear();
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // A missing or empty extra becomes "-1", so classId is never null or empty when handed to
        // the input panel.
        classId = getIntent().getStringExtra("classId");
        if (TextUtils.isEmpty(classId)) classId = "-1";
        // The info icon is 20x20 dp with the user-info drawable for a one-to-one chat, and 24x20
        // dp with the group-info drawable otherwise.
        if (type == TIMConversationType.C2C) {
            RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) chat_user_info.getLayoutParams();
            Params.height = Dimensions.dip2px(20);
            Params.width = Dimensions.dip2px(20);
            chat_user_info.setLayoutParams(Params);
            chat_user_info.setBackgroundResource(R.drawable.icon_chat_user_info);
        } else {
            RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) chat_user_info.getLayoutParams();
            Params.height = Dimensions.dip2px(20);
            Params.width = Dimensions.dip2px(24);
            chat_user_info.setLayoutParams(Params);
            chat_user_info.setBackgroundResource(R.drawable.icon_chat_group_info);
        }
        // The presenter is built once identify and type are known; start() is only called at the
        // end of onCreate, after the adapter and listeners it will feed exist.
        presenter = new ChatPresenter(this, identify, type);
        input.updateMoreInfo(this, type, classId, identify);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        if (type == TIMConversationType.C2C) {
            adapter.setGroup(false);
        } else {
            adapter.setGroup(true);
        }
        // A long press on another member's avatar puts that member into the input box as a hinted
        // user.
        adapter.setOnLeftAvaterLongClickListener(new ChatAdapter.OnLeftAvaterLongClickListener() {
            @Override
            public void onLongClick(ArtUserEntity user) {
                input.setHintUserName(user, false);
            }
        });
        listView.setAdapter(adapter);
        // Normal transcript mode scrolls to new rows only if the list was already showing its last
        // row.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // First visible row index from the latest onScroll call; it is read when scrolling
            // stops.
            private int first;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When the list comes to rest with row 0 at the top, the presenter is asked for
                // history before the current first message, or with null when the list is empty;
                // the batch comes back through showMessage(List).
                if (scrollState == SCROLL_STATE_IDLE && first == 0) {
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                first = firstVisibleItem;
                // Example: 50 rows, first visible 40 and 8 visible give 48 < 49, so isSlide turns
                // false; first visible 42 gives 50 >= 49, so it turns true again. Each branch only
                // fires when the flag would change.
                if (firstVisibleItem + visibleItemCount < totalItemCount - 1 && isSlide) {
                    isSlide = false;
                } else if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && !isSlide) {
                    isSlide = true;
                }
            }
        });
        popupList = new PopupList();
        popupList.setChatInput(input);
        // The popup serves long-press actions on list rows; its callback receives the row's
        // message, the chosen operation and the row position.
        popupList.init(this, listView, new PopupList.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, final Message message, final int operation, final int position) {
                // Deletion calls remove on the message, then drops it from the list, using the
                // tapped position when that row still holds the same object and an identity search
                // when rows have shifted or the index is out of range.
                if (operation == PopupList.OPERATION_DEL) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            message.remove();
                            try {
                                if (messageList.get(position) == message) {
                                    messageList.remove(position);
                                } else {
                                    messageList.remove(message);
                                }
                            } catch (Exception e) {
                                messageList.remove(message);
                            }
                            adapter.notifyDataSetChanged();
                            // The media list is rebuilt from storage so a deleted image or video
                            // no longer appears in it.
                            initLocalMessage();
                        }
                    });


                } else if (operation == popupList.OPERATION_COPY) {
                    Androids.copyToClipBoard(mContext, message.getSummary(), "已复制");
                } else if (operation == popupList.OPERATION_COLLECTION) {
                    // Collecting and forwarding are refused for messages whose send failed;
                    // otherwise a usage counter is recorded before the action.
                    if (message.isSendFail()) {
                        ShowUtils.toast("消息未发送成功，不能收藏");
                    } else {
                        TCAgentPointCountUtil.count("yx_ca_shoucang");
                        collectYes(message);
                    }
                } else if (operation == popupList.OPERATION_FORWARD) {
                    if (message.isSendFail()) {
                        ShowUtils.toast("消息未发送成功，不能转发");
                    } else {
                        TCAgentPointCountUtil.count("yx_ca_zhuanfa");
                        //分享批改的图片时，先下载图片，保证图片数据在
                        if (message instanceof CustomMessage && ((CustomMessage) message).customBean.msgType == 24) {
                            final String fileName = FileUtil.getCacheFilePath(((CustomMessage) message).customBean.type + "_" + ((CustomMessage) message).customBean.idc) + ".tmp";
                            if (FileUtil.isCachePathExist(fileName)) {
                                ForwardActivity.start(ChatActivity.this, new ImageMessage(fileName, true));
                            } else {
                                DialogHelper.showLoadingDialog(ChatActivity.this, "分享中...", true);
                                // Only the part of the URL before the first "!" is downloaded; on
                                // failure the partial file is deleted so the cache check does not
                                // find it next time.
                                ImgLoader.getInstance().downloadOnly(((CustomMessage) message).customBean.img.split("!")[0], fileName, new ImgLoader.OnDownloadFinishListener() {
                                    @Override
                                    public void OnDownloadFinish(String resource) {
                                        DialogHelper.dismissLoadingDialog();
                                        ForwardActivity.start(ChatActivity.this, new ImageMessage(fileName, true));
                                    }

                                    @Override
                                    public void OnDownloadFailed() {
                                        DialogHelper.dismissLoadingDialog();
                                        new File(fileName).delete();
                                        ShowUtils.toast("下载失败，无法分享");
                                    }
                                });
                            }
                        } else {
                            ForwardActivity.start(mContext, message);
                        }
                    }
                } else if (operation == popupList.OPERATION_CORRECTION) {
                    ShowUtils.toast("批改的操作");
                }
            }
        });
        // Popup text is 13 sp with 23 dp horizontal and 11 dp vertical padding, and the indicator
        // view is 16 by 8 dp in dark gray.
        popupList.setTextSize(popupList.sp2px(13));
        popupList.setTextPadding(
                popupList.dp2px(23), popupList.dp2px(11), popupList.dp2px(23), popupList.dp2px(11));
        popupList.setIndicatorView(popupList.getDefaultIndicatorView(
                popupList.dp2px(16), popupList.dp2px(8), Color.DKGRAY));
        // Starting the presenter begins delivery to the ChatView callbacks; the group mute state
        // is then fetched separately.
        presenter.start();
        //设置禁言状态
        setSpeechState();
        // If the connecting view is still there after 10 seconds, it is hidden and the title
        // shown, the same switch a history batch makes in showMessage(List).
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connect != null) {
                    connect.setVisibility(View.GONE);
                    chat_name.setVisibility(View.VISIBLE);
                }
            }
        }, 10000);
    }

    /**
     * Number of messages found in local storage by the last initLocalMessage; it starts at 0, so
     * the first non-empty history batch triggers a rebuild.
     */
    private int localSize;

    private void initLocalMessage() {
        // Loads up to 20000 stored messages; on success the static media list is replaced, with
        // each image or video inserted at index 0 so its order is the reverse of the returned
        // list. An error leaves both the list and localSize unchanged.
        presenter.getConversation().getLocalMessage(20000, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {


            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                imgAndVideoMessageList.clear();
                localSize = timMessages.size();
                for (TIMMessage msg : timMessages) {
                    if (MessageFactory.getMessage(msg) instanceof ImageMessage
                            || MessageFactory.getMessage(msg) instanceof VideoMessage) {
                        imgAndVideoMessageList.add(0, MessageFactory.getMessage(msg));
                    }
                }
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_chat;
    }

    /**
     * A one-to-one title comes from the user cache, a group title from the group API as the name
     * plus the member total in brackets, e.g. "Studio(32)"; a null type leaves the title
     * unchanged.
     */
    private void resetTitle() {
        if (null != type) {
            switch (type) {
                case C2C:
                    UserCache.getInstance().getUser(identify, new UserCache.OnGetUserListener() {
                        @Override
                        public void OnGetGroupMember(List<ArtUserEntity> listMembers) {
                            // The first entry of the returned list is taken as the user.
                            ArtUserEntity temp = listMembers.get(0);
                            if (null != temp) {
                                titleStr = temp.username;
                                chat_name.setText(titleStr);
                            }
                        }
                    });
                    break;
                case Group:
                    Api.getInstance().getGroupInfo(identify).subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<GroupInfoResult>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();

                                }

                                @Override
                                public void onNext(GroupInfoResult result) {
                                    if (result.status == 0 && null != result.group) {
                                        titleStr = result.group.name + "(" + result.group.total + ")";
                                        chat_name.setText(titleStr);
                                    }
                                }
                            });
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A non-empty input is saved as the draft; with hinted users the text is wrapped in a
        // msgType 22 custom message whose snapshot is the JSON array of their ids, e.g.
        // ["42","all"], which showDraft parses back. An empty input saves null, clearing the
        // draft.
        if (input.getText().length() > 0) {
            TextMessage message = new TextMessage(input.getText());
            if (null != input.hintUsers && input.hintUsers.size() > 0) {
                CustomBean customBean = new CustomBean();
                customBean.msgType = 22;
                List<String> userids = new ArrayList<String>();
                for (ArtUserEntity userEntity : input.hintUsers) {
                    userids.add(userEntity.id);
                }
                Gson gson = new Gson();
                customBean.snapshot = gson.toJson(userids);
                CustomMessage customMessage = new CustomMessage(customBean.getHintUserFunctionString(), message.getMessage());
                presenter.saveDraft(customMessage.getMessage());
            } else {
                presenter.saveDraft(message.getMessage());
            }
        } else {
            presenter.saveDraft(null);
        }
        if (TIMConversationType.Group == type) {
            EventBus.getDefault().post(new HintUserShowEvent(identify));
        }
        // Leaving the screen calls the presenter's readMessages and stops playback in MediaUtil.
        presenter.readMessages();
        MediaUtil.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The conversation id "xiaoxi" gets a fixed title and no input panel; any other id reloads
        // its title on every resume, so renames and member counts are picked up.
        if (identify.equals("xiaoxi")) {
            chat_name.setText("消息通知");
            input.setVisibility(View.GONE);
        } else {
            resetTitle();
        }


    }

    @Override
    protected void onDestroy() {
        MainApplication.getInstance().removeTask(owner);
        EventBus.getDefault().unregister(this);
        // Pending countdown ticks are dropped so timeHandle does not keep firing after the screen
        // is gone.
        timeHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only refreshes the adapter without adding a row.
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            // Non-custom messages always pass; custom messages are shown only when their bean has
            // userAction -1 and a non-zero msgType, and all others are dropped without a row.
            if (!(mMessage instanceof CustomMessage) || ((CustomMessage) mMessage).customBean.userAction == -1 && ((CustomMessage) mMessage).customBean.msgType != 0) {
                // 群tips消息，禁言时，需要设置禁言按钮
                if (mMessage instanceof GroupTipMessage) {
                    // The first element of a group tip is read as the tips element; when the
                    // modified member is this user, their shut-up time is stored and the mute
                    // state fetched again.
                    TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
                    if (e.getTipsType() == TIMGroupTipsType.ModifyMemberInfo) {
                        if (e.getMemberInfoList() != null && e.getMemberInfoList().get(0) != null && GlobalConstants.im_id.equals(e.getMemberInfoList().get(0).getIdentifier())) {
                            // 刷新设置禁言按钮
                            imLeftTime = e.getMemberInfoList().get(0).getShutupTime();
                            setSpeechState();
                        }
                    }
                }
                if (mMessage != null) {
                    popupList.hidePopupListWindow();
                    // The time header is judged against the current last message, or against null
                    // when the list is empty.
                    if (messageList.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                    }
                    if (mMessage instanceof ImageMessage || mMessage instanceof VideoMessage) {
                        imgAndVideoMessageList.add(mMessage);
                    }
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    // The list jumps to the new last row only if the user was already at the
                    // bottom or sent the message; otherwise the reading position is kept.
                    if (isSlide || message.isSelf()) {
                        listView.setSelection(adapter.getCount() - 1);
                    }

                }

            }


        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        // A history batch ends the connecting state, doing the same switch as the delayed runnable
        // in onCreate.
        connect.setVisibility(View.GONE);
        chat_name.setVisibility(View.VISIBLE);
        int newMsgNum = 0;
        // Each kept message is inserted at index 0, so the batch's last entry ends up topmost and
        // each entry's time header is judged against the next batch entry, the row directly above
        // it; the last entry gets null.
        for (int i = 0; i < messages.size(); ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (!(mMessage instanceof CustomMessage) || ((CustomMessage) mMessage).customBean == null || (((CustomMessage) mMessage).customBean.userAction == -1 && ((CustomMessage) mMessage).customBean.msgType != 0)) {
                if (mMessage != null) {
                    // Messages whose status is HasDeleted are skipped and not counted in
                    // newMsgNum.
                    if (messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                        continue; // 已删除消息不添加
                    }
                    ++newMsgNum;
                    if (i != messages.size() - 1) {
                        mMessage.setHasTime(messages.get(i + 1));
                        messageList.add(0, mMessage);
                    } else {
                        mMessage.setHasTime(null);
                        messageList.add(0, mMessage);
                    }
                }
            }
        }
        // The adapter refresh is posted to the UI thread and the list is hidden around
        // notifyDataSetChanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && listView != null) {
                    listView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Once more rows are shown than were counted locally, the media list is rebuilt from
        // storage.
        if (messageList.size() > localSize) {
            initLocalMessage();
        }
        // Selecting row newMsgNum keeps the previous top row in view after prepending; e.g. 17 new
        // rows leave the old first message at row 17.
        if (listView != null)
            listView.setSelection(newMsgNum);
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // A sent message goes through the same path as a received one, so it gets a time header
        // and scrolls the list to the bottom.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // 10017 means this user is muted. The failed message is removed from storage and from
        // the list, matched by its unique id.
        if (code == 10017) {
            //你已被禁言
            ShowUtils.toast("你已被禁言");
            message.remove();
            long failId = message.getMsgUniqueId();
            for (int i = messageList.size() - 1; i >= 0; i--) {
                if (messageList.get(i).getMessage().getMsgUniqueId() == failId) {
                    messageList.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            setSpeechState();
        } else {
            // For other codes every row with the failed message's unique id is visited; only 80001
            // changes it, setting a description on the row and refreshing the adapter.
            long id = message.getMsgUniqueId();
            for (Message msg : messageList) {
                if (msg.getMessage().getMsgUniqueId() == id) {
                    switch (code) {
                        case 80001: //发送内容含有敏感词
                            msg.setDesc("内容含有敏感词");
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void sendImage() {
        // Opens the multi-image picker for up to 9 images without a camera entry; the picks come
        // back under IMAGE_STORE and each is sent through sendPic with its original-size flag.
        MultiImageSelector.create()
                .setDefaultOri(1)
                .showCamera(false)
                .count(9)
                .multi()
                .start(this, IMAGE_STORE);
    }

    @Override
    public void sendPhoto() {
        // Capture only starts when some app can handle it; the photo goes to a fresh file whose
        // Uri is kept in fileUri for onActivityResult.
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent_photo.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            File tempFile = getOutputFile();

            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * The name is the current time in milliseconds followed by "_take_tmp.jpeg", inside a folder
     * under the app cache directory that getDCIMPath creates on first use.
     */
    public static File getOutputFile() {
        String filename = System.currentTimeMillis() + "_take_tmp.jpeg";
        File dcimPath = getDCIMPath();
        return new File(dcimPath, filename);
    }

    private static File getDCIMPath() {
        String path = FileUtil.getCacheDir();
        File dcimPath = new File(path, "artchattake");
        if (!dcimPath.exists()) {
            dcimPath.mkdirs();
        }
        return dcimPath;
    }

    @Override
    public void sendText() {
        // With hinted users the text is wrapped in a msgType 22 custom message carrying the JSON
        // id list, and the hint list is cleared after sending; either way the input is emptied.
        Message message = new TextMessage(input.getText());
        if (null != input.hintUsers && input.hintUsers.size() > 0) {
            CustomBean customBean = new CustomBean();
            customBean.msgType = 22;
            List<String> userids = new ArrayList<String>();
            for (ArtUserEntity userEntity : input.hintUsers) {
                userids.add(userEntity.id);
            }
            Gson gson = new Gson();
            customBean.snapshot = gson.toJson(userids);
            CustomMessage customMessage = new CustomMessage(customBean.getHintUserFunctionString(), message.getMessage());
            presenter.sendMessage(customMessage.getMessage());
            input.hintUsers.clear();
            input.setText("");
        } else {
            presenter.sendMessage(message.getMessage());
            input.setText("");
        }

    }

    @Override
    public void sendFile() {


    }

    @Override
    public void startSendVoice() {
        voiceSendingView.setVisibility(View.VISIBLE);
        recorder.startRecording();
        voiceSendingView.showRecording(recorder);
    }

    @Override
    public void endSendVoice(boolean isCancelRecoder) {
        // The view may already be unbound, but the recorder is stopped either way.
        if (voiceSendingView != null) {
            voiceSendingView.release();
            voiceSendingView.setVisibility(View.GONE);
        }

        // A missing file, an empty file or an interval below 1 all give the too-short notice; a
        // cancelled recording runs the same checks but is never sent.
        recorder.stopRecording();
        File file = new File(recorder.getFilePath());
        if (!file.exists()) {
            ShowUtils.toast(R.string.chat_audio_too_short);
            return;
        }
        if (file.length() > 0) {
            if (recorder.getTimeInterval() < 1) {
                ShowUtils.toast(R.string.chat_audio_too_short);
                return;
            }
            if (isCancelRecoder == false) {
                Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
                presenter.sendMessage(message.getMessage());
            }
        } else {
            ShowUtils.toast(R.string.chat_audio_too_short);
        }
    }

    @Override
    public void sendVideo(String filePath) {
        Message message = new VideoMessage(filePath);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void cancelSendVoice() {
        voiceSendingView.showCancel();
    }

    @Override
    public void cancelBackVoice() {
        voiceSendingView.cancelBack();
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

        // Only the first custom element is read for hinted ids; the loop breaks after it even when
        // parsing throws.
        for (TIMElem elem : draft.getElems()) {
            if (elem.getType() == TIMElemType.Custom) {
                try {
                    // hintUsers is cleared before parsing, so a draft with a custom element
                    // replaces any hinted users already in the panel.
                    input.hintUsers.clear();
                    TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                    String str = new String(timCustomElem.getData(), "UTF-8");
                    JSONObject jsonObj = new JSONObject(str);
                    CustomBean customBean = new CustomBean(jsonObj);
                    List<String> userIds = customBean.getHintUserIds();
                    if (userIds != null) {
                        for (String uId : userIds) {
                            // The ids "all", "allTeacher" and "allStudent" become placeholder
                            // users with fixed display names; any other id is looked up in the
                            // user cache and added when the lookup answers, which may be after the
                            // text is restored.
                            if ("all".equals(uId)) {
                                ArtUserEntity all = new ArtUserEntity();
                                all.id = "all";
                                all.username = "所有人";
                                input.hintUsers.add(all);
                            } else if ("allTeacher".equals(uId)) {
                                ArtUserEntity allTeacher = new ArtUserEntity();
                                allTeacher.id = "allTeacher";
                                allTeacher.username = "所有老师";
                                input.hintUsers.add(allTeacher);

                            } else if ("allStudent".equals(uId)) {
                                ArtUserEntity allStudent = new ArtUserEntity();
                                allStudent.id = "allStudent";
                                allStudent.username = "所有学生";
                                input.hintUsers.add(allStudent);
                            } else {
                                UserCache.getInstance().getUser(uId, new UserCache.OnGetUserListener() {
                                    @Override
                                    public void OnGetGroupMember(List<ArtUserEntity> listMembers) {
                                        ArtUserEntity temp = listMembers.get(0);
                                        if (null != temp) {
                                            input.hintUsers.add(temp);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // The draft text is restored from its elements whether or not a custom element was found.
        input.getDraft(TextMessage.getString(draft.getElems(), mContext));
    }

    @Override
    public void sendCustomFace() {
        ChatEmoji face = input.getCustomFace();
        // A custom face is sent as its category, its index as a string and its name; the chosen
        // face is cleared afterwards.
        CustomMessage customMessage = new CustomMessage(face.getFaceCate(), Integer.toString(face.getIndex()), face.getFaceName());
        presenter.sendMessage(customMessage.getMessage());
        input.clearCustomFace();
    }

    @Override
    public void showGagState(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            // Only group system messages for this conversation's group fetch the mute state again.
            if (mMessage instanceof GroupSystemMessage) {
                TIMGroupSystemElem elem = (TIMGroupSystemElem) ((GroupSystemMessage) mMessage).getElement(TIMGroupSystemElem.class);
                if (elem != null && elem.getGroupId().equals(identify)) {
                    setSpeechState();
                }
            }
        }
    }

    /**
     * 提示用户部分功能
     */
    @Override
    public void hintUsersFuntion() {
        HintUserFunctionActivity.start(mContext, identify, HINT_USER_FUNCTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are read from fileUri, the file set up in sendPhoto; a missing or empty
        // file, or one over 10 MB (10485760 bytes), is rejected with a toast.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (fileUri != null) {
                    String path = fileUri.getPath();
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) {
                        ShowUtils.toast(R.string.chat_file_not_exist);
                        return;
                    }
                    if (file.length() > 10 * 1024 * 1024) {
                        ShowUtils.toast(R.string.chat_file_too_large);
                        return;
                    }
                    Message message = new ImageMessage(path, true);
                    presenter.sendMessage(message.getMessage());
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                List<ImageResult> paths = (List<ImageResult>) data.getSerializableExtra("select_result");
                if (null != paths && paths.size() > 0) {
                    // Every picked image goes through sendPic, so each is checked and sent on its
                    // own.
                    for (ImageResult path : paths) {
                        sendPic(path.path, path.isOri);
                    }
                }
            }
        } else if (requestCode == CORRECTING_IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                List<ImageResult> paths = (List<ImageResult>) data.getSerializableExtra("select_result");
                if (null != paths && paths.size() > 0) {
                    // Only the first picked image is used and handed to showPiGai.
                    String path = paths.get(0).path;
                    showPiGai(path);
                }
            }
        } else if (requestCode == FILE_CODE) {
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                // The preview screen returns the chosen file and whether to send it at original
                // size.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("fileName");
                File file = new File(path);
                if (!file.exists() || file.length() <= 0) {
                    ShowUtils.toast(R.string.chat_file_not_exist);
                    return;
                }
                if (file.length() > 10 * 1024 * 1024) {
                    ShowUtils.toast(R.string.chat_file_too_large);
                    return;
                }
                Message message = new ImageMessage(path, isOri);
                presenter.sendMessage(message.getMessage());
            }
        } else if (requestCode == CLOSE) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        } else if (requestCode == HINT_USER_FUNCTION) {
            if (resultCode == RESULT_OK) {
                ArtUserEntity user = (ArtUserEntity) data.getSerializableExtra("userEntity");
                input.setHintUserName(user, true);
            } else {
                input.setCancleHintUser();
            }
        }

    }

    /**
     * Same rules as the camera path: the file must exist, be non-empty and be at most 10 MB before
     * an image message is sent.
     */
    private void sendPic(String path, boolean isOri) {
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            ShowUtils.toast(R.string.chat_file_not_exist);
            return;
        }
        if (file.length() > 10 * 1024 * 1024) {
            ShowUtils.toast(R.string.chat_file_too_large);
            return;
        }
        Message message = new ImageMessage(path, isOri);
        presenter.sendMessage(message.getMessage());
    }

    @OnClick({R.id.back_image, R.id.chat_user_info})
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.chat_user_info:
                // The activity is registered in the task list again before the profile screen
                // opens; the value 3 is passed to that screen as is.
                MainApplication.getInstance().pushTask(owner);
                if (type == TIMConversationType.C2C) {
                    UserSettingProfileActivity.start(this, identify, 3);
                } else {
                    GroupProfileActivity.start(this, identify);
                }
                break;
        }
    }

    /**
     * Applies the same existence and 10 MB checks as sendPic, with a toast when one fails.
     */
    private void showPiGai(String path) {
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            ShowUtils.toast(R.string.chat_file_not_exist);
            return;
        }
        if (file.length() > 10 * 1024 * 1024) {
            ShowUtils.toast(R.string.chat_file_too_large);
            return;
        }
    }

    /**
     * Stores the raw touch coordinates so the long-press popup opens where the row was touched.
     */
    public void onEventMainThread(PopLocation popLocation) {
        if (popLocation != null) {
            popupList.setXy(popLocation.mRawX, popLocation.mRawY);
        }
    }

    /**
     * Only the "chat_image_load_success" flag triggers an adapter refresh.
     */
    public void onEventMainThread(FlagEvent event) {

        if ((event != null && "group_name_change".equals(event.flag))) {
        } else if (event != null && "chat_image_load_success".equals(event.flag)) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Message 0 counts leftTime down by one each second; when it reaches zero, contact screens are
     * notified and the mute banner hidden. Ticks do nothing once the activity is gone or the input
     * panel is unbound.
     */
    private Handler timeHandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (owner.get() != null && input != null) {
                if (msg.what == 0) {
                    leftTime--;
                    if (leftTime > 0) {
                        timeHandle.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        EventBus.getDefault().post(new ContactsChangeEvent());
                        input.hideGag_info();
                    }
                }
            }
            return true;
        }
    });

    /**
     * A resend removes the old row, sends its message again through the presenter and rebuilds the
     * media list.
     */
    public void onEventMainThread(ChatAgainSend event) {
        if (event != null && event.message != null) {
            messageList.remove(event.message);
            presenter.sendMessage(event.message.getMessage());
            initLocalMessage();
        }
    }

    /**
     * 收藏是
     */
    public void collectYes(Message message) {
        // Custom messages are collected with their own bean, all others wrapped in a BaseBean; the
        // toast appears only when the callback reports success.
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            addSubscription(CollectRequestUtil.collectYes(customMessage.customBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean b) {
                    if (b) {
                        ShowUtils.toast("收藏成功");
                    }
                }
            }));
        } else {
            addSubscription(CollectRequestUtil.collectYes(new BaseBean(message), new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean b) {
                    if (b) {
                        ShowUtils.toast("收藏成功");
                    }
                }
            }));
        }
    }

    /**
     * 获取群组禁言信息
     */
    private void setSpeechState() {
        // Only group chats have a mute state; one-to-one chats leave the input panel as it is.
        if (type == TIMConversationType.Group) {
            Api.getInstance().getGroupInfo(identify).subscribeOn(
                    Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GroupInfoResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed group request hides the mute banner instead of leaving an
                            // old one shown.
                            if (input != null) {
                                input.hideGag_info();
                            }
                        }

                        @Override
                        public void onNext(GroupInfoResult result) {
                            // A status of 0 with a group updates the cache and notifies contact
                            // screens; the whole-group flag wins over the student flag, and only
                            // when neither is "1" is the user's own silence time checked. Any
                            // other status hides the banner.
                            if (result.status == 0) {
                                ArtGroupEntity group = result.group;
                                if (null != group) {
                                    GroupInfoCache.getInstance().updateSingleGroupInfo(result.group);
                                    EventBus.getDefault().post(new ContactsChangeEvent());
                                    //全员禁言
                                    if ("1".equals(group.forbid_all)) {
                                        if (input != null) {
                                            input.setGag_info("全员禁言中");
                                        }
                                    }
                                    //禁言学生
                                    else if ("1".equals(group.forbid_stu)) {
                                        if (input != null) {
                                            input.setGag_info("禁言中");
                                        }
                                    } else {
                                        // 判断我是否被禁言
                                        TIMGroupManager.getInstance().getSelfInfo(identify, new TIMValueCallBack<TIMGroupSelfInfo>() {

                                            @Override
                                            public void onError(int code, String desc) {
                                                if (input != null) {
                                                    input.hideGag_info();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                                                // getSilenceSeconds is compared with the current
                                                // Unix time in seconds, so it is an end time; e.g.
                                                // an end 90 seconds from now gives leftTime 90 and a
                                                // 90-tick countdown.
                                                leftTime = timGroupSelfInfo.getSilenceSeconds() - (System.currentTimeMillis() / 1000);
                                                if (leftTime > 0 || imLeftTime > 0) {
                                                    if (input != null) {
                                                        if (null != timeHandle) {
                                                            // A pending shut-up time from a member-info tip
                                                            // overrides the computed value and is consumed.
                                                            if (imLeftTime > 0) {
                                                                leftTime = imLeftTime;
                                                                imLeftTime = 0;
                                                            }
                                                            // More than 31536000 seconds (365 days) is shown as
                                                            // a permanent mute; otherwise the banner shows the
                                                            // remaining time formatted by DateUtils.
                                                            if (leftTime > 31536000) {
                                                                input.setGag_info("永久禁言");
                                                            } else {
                                                                input.setGag_info("禁言中(约" + DateUtils.formatDateTime(leftTime) + "后解禁)");
                                                            }

                                                            if (null != timeHandle) {
                                                                EventBus.getDefault().post(new ContactsChangeEvent());
                                                                // Each refresh replaces any running tick chain.
                                                                timeHandle.removeMessages(0);
                                                                timeHandle.sendEmptyMessageDelayed(0, 1000);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (input != null) {
                                                        input.hideGag_info();
                                                    }
                                                }
                                            }

                                        });
                                    }
                                }
                            } else {
                                if (input != null) {
                                    input.hideGag_info();
                                }
                            }
                        }

                    });
        }
    }
}
