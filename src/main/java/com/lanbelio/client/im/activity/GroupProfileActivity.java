/*
 * Shows and edits one chat group's profile page. It loads the group entity through GroupInfoCache
 * using the id passed in the intent, and falls back to the locally stored copy when that fails. It
 * then fills the member grid, name, notification, class-group card, password view, mute and pin
 * switches, and the exit or dismiss button. Members come from GroupMemberCache with the owner
 * moved to the front, and the member count goes into the title bar. Owner-only controls depend on
 * comparing the current IM id with the group's owner account. Results from child screens and a
 * group_member_change EventBus flag trigger a full reload, and the leave and dismiss actions call
 * the server through RxJava subscriptions registered with the base activity.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GrouOptionResult;
import com.lanbelio.client.api.result.GroupInfoResult;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.contacts.activity.DeleteGroupMemberActivity;
import com.lanbelio.client.contacts.activity.MultiSelectedContactsActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.ClassCoursewareActivity;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.guide.NewbieGuideManager;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.adapter.GroupMemberItemAdapter;
import com.lanbelio.client.im.bean.GroupIntoPassword;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.eventbus.NoDisturbEvent;
import com.lanbelio.client.im.helper.GroupHelper;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.im.view.GroupIntoPasswordView;
import com.lanbelio.client.im.view.GroupMembers;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.MyBottomScrollView;
import com.lanbelio.client.widget.ConfirmDialog;
import com.suke.widget.SwitchButton;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupReceiveMessageOpt;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc: 群资料
 */
public class GroupProfileActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = GroupProfileActivity.class.getSimpleName();

    /**
     * Thresholds for showMore. For a teacher, two places in the grid are held back, so the more
     * entry appears above 13 members for teachers and above 15 for everyone else.
     */
    private static final int LESS_USER_NUM_BY_TEACHER = 15;
    private static final int LESS_USER_NUM_BY_STUDENT = 15;
    private View seeChatFile;
    /**
     * Public request codes matched in onActivityResult.
     */
    public static final int QUEST_CODE = 1;
    public static final int CLASS_GROUP_REQUEST_CODE = 2;

    /**
     * Weak reference to this page, handed to MainApplication's task list while the current user
     * owns the group and removed again in onDestroy. The reference itself never keeps the activity
     * alive.
     */
    private WeakReference<Activity> owmer;

    /**
     * Entity loaded by refreshIMGroupInfo or getOldData. It stays null when both fail, which more
     * and onDestroy check for.
     */
    private ArtGroupEntity groupInfo;

    private MyBottomScrollView scrollView;
    private ImageView imageView;
    private GroupMembers membersCM;
    private View moreV;
    private TextView groupNameTV;
    private TextView groupNotificationTV;
    private LinearLayout mLinearMemberStatics;//装成员信息的LinearLayout
    private LinearLayout mDisplayMembersStatics;//装具体数据TextView的布局
    private String membersStaticsInfo;
    /**
     * 群口令
     */
    private GroupIntoPasswordView password_group;
    private SwitchButton disturbSB;
    private SwitchButton topSB;
    private String groupID;
    private View groupNameFrameV;
    private View groupNotificationFrameV;
    private View groupNameSetV;
    private View groupNotificationSetFrameV;
    private TextView groupNotificationTextTV;
    private RelativeLayout membersAreaRL;
    private View moreFrameV;
    private View groupNotificationSetV;
    private View groupManageFrameV;
    private TextView isClassGroupTV;
    private TextView schoolTextTV;
    private View classGroupFrameV;
    private View schoolFrameV;
    private View classGroupLineV;
    private View classGroupMainFrameV;
    private View card2V;
    /**
     * Starts as an empty list, so any member-count use before the first load reads 0. Each load
     * replaces the list as a whole rather than appending to it.
     */
    private List<ArtUserEntity> groupMembers = new ArrayList<>();
    private TextView exitGroupTV;
    private TextView dismissGroupTV;
    private View kaoqinV, classCoursewareV;
    private View kaoqinFrameV;
    /**
     * Copy of the group read from ArtContactDB in resetGroupInfoViews, preferred over groupInfo
     * for the class-group card.
     */
    private ArtGroupEntity group;

    private LinearLayout transferGroupLord;
    Handler handler = new Handler();
    private View staticsLine;

    /**
     * Requires an Activity context, because the context is cast to start the page for a result
     * with ChatActivity.CLOSE and to apply the slide transition. Any other Context throws
     * ClassCastException.
     */
    public static void start(Context context, String groupID){
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("groupID", groupID);
        ((Activity) context).startActivityForResult(intent, ChatActivity.CLOSE);
        ((Activity)context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        owmer = new WeakReference<Activity>(this);
        // Read before any loading, since every cache lookup, API call and child screen below keys
        // on this id.
        groupID = getIntent().getStringExtra("groupID");
        getViewsFromLayout();
        moreFrameV.setOnClickListener(this);
        // Registered here and unregistered in onDestroy; the FlagEvent handler depends on it.
        EventBus.getDefault().register(this);
        super.setTabBar("返回", null, "聊天详情(0)", null, null);
        // This dialog is closed by getGroupMembers' callbacks on the network path, or by
        // getOldData on the fallback path.
        super.showLoadingDialog("请等待");
        refreshIMGroupInfo();
    }


    /**
     * Asks GroupInfoCache for fresh data. On success it fills the page and loads members from the
     * network; on failure it falls back to getOldData. It also reruns after child screens return
     * and after member-change events, so every step here runs again on each of those.
     */
    private void refreshIMGroupInfo() {
        GroupInfoCache.getInstance().refreshGroupInfo(groupID, new GroupInfoCache.OnGetGroupInfoListener() {
            @Override
            public void OnGetGroupInfo(ArtGroupEntity groupEntity) {
                // Assigned before anything else because every helper called below reads groupInfo,
                // and isMyGroup would throw on null.
                groupInfo = groupEntity;
                // 将口令写入群实体
                if(TextUtils.isEmpty(groupEntity.realmGet$password())) {
                    GroupIntoPassword groupIntoPassword = GroupInfoCache.getInstance().getGroupIntoPassword(groupID);
                    if(groupIntoPassword != null) {
                        groupEntity.realmSet$password(groupIntoPassword.realmGet$password());
                    }
                }
                GroupInfoCache.getInstance().setGroupIntoPassword(groupID, groupEntity.realmGet$password(), !TextUtils.isEmpty(groupEntity.realmGet$password()));
                disturbSet();
                topSet();
                getGroupMembers();
                setMemberClick();
                resetExitGroup();
                resetGroupInfoViews();
                // Member statistics are fetched only for teachers viewing a class group, using the
                // entity's IM group id. In every other case the statistics row is hidden.
                if(GlobalConstants.isTeacher()&&groupEntity.isClassGroup()){
                    getGroupInfo(groupEntity.realmGet$im_group_id());
                }else{
                    mLinearMemberStatics.setVisibility(View.GONE);
                }
            }
            @Override
            public void OnDataFailed() {
                getOldData();
            }
        });
    }

    /**
     * Fallback used when the cache cannot refresh: it shows the locally stored entity and local
     * member list without a network call. If nothing is stored, groupInfo keeps its previous value
     * and only the pin switch is set. The loading dialog is closed here because getGroupMembers,
     * which normally closes it, is not called on this path.
     */
    private void getOldData() {
        ArtGroupEntity groupEntity = GroupInfoCache.getInstance().getLocalGroupInfo(groupID);
        if(groupEntity != null) {
            groupInfo = groupEntity;
            // 将口令写入群实体
            if (TextUtils.isEmpty(groupEntity.realmGet$password())) {
                GroupIntoPassword groupIntoPassword = GroupInfoCache.getInstance().getGroupIntoPassword(groupID);
                if (groupIntoPassword != null) {
                    groupEntity.realmSet$password(groupIntoPassword.realmGet$password());
                }
            }
            GroupInfoCache.getInstance().setGroupIntoPassword(groupID, groupEntity.realmGet$password(), !TextUtils.isEmpty(groupEntity.realmGet$password()));
            disturbSet();
            getOldGroupMembers();
            setMemberClick();
            resetExitGroup();
            resetGroupInfoViews();
        }
        // Outside the null check because topSet depends only on groupID.
        topSet();
        dismissLoadingDialog();
        showGuide();
    }

    /**
     * Shows newbie guide 3 only while it has never been shown. After layout, it scrolls the page
     * to the bottom and, when the bottom border is first reached, anchors the guide on the
     * chat-file entry.
     */
    public void showGuide() {
        if(NewbieGuideManager.isNeverShowed(this, 3)) {
            // Posted to the view so the scroll runs after layout has given the page its height.
            seeChatFile.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.onlyOnBorderFirst(true);
                    scrollView.setOnBorderListener(new MyBottomScrollView.OnBorderListener() {
                        @Override
                        public void onBottom() {
                            // Checked again inside the callback, because showGuide can be called
                            // from several load callbacks, each posting its own scroll.
                            if(NewbieGuideManager.isNeverShowed(GroupProfileActivity.this, 3)) {
                                new NewbieGuideManager(GroupProfileActivity.this, 3).addView(seeChatFile, 1).show(seeChatFile);
                            }
                        }
                    });
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

        }
    }

    @Override
    protected int provideLayout() {
        return R.layout.im_activity_group_profile;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run before any set or reset method, since those touch these views. The kaoqin and
     * courseware listeners are attached later, and only for class groups.
     */
    private void getViewsFromLayout(){
        membersCM = (GroupMembers) findViewById(R.id.members);
        moreV = findViewById(R.id.more);
        groupNameTV = (TextView) findViewById(R.id.groupName);
        groupNotificationTV = (TextView) findViewById(R.id.groupNotification);
        disturbSB = (SwitchButton) findViewById(R.id.disturb);
        topSB = (SwitchButton) findViewById(R.id.top);
        exitGroupTV = (TextView) findViewById(R.id.exitGroup);
        dismissGroupTV = (TextView) findViewById(R.id.dismissGroup);
        groupNameFrameV = findViewById(R.id.groupNameFrame);
        groupNotificationFrameV = findViewById(R.id.groupNotificationFrame);
        groupNameSetV = findViewById(R.id.groupNameSet);
        groupNotificationSetFrameV = findViewById(R.id.groupNotificationSetFrame);
        groupNotificationTextTV = (TextView) findViewById(R.id.groupNotificationText);
        membersAreaRL = (RelativeLayout) findViewById(R.id.membersArea);
        moreFrameV = findViewById(R.id.moreFrame);
        groupNotificationSetV = findViewById(R.id.groupNotificationSet);
        groupManageFrameV = findViewById(R.id.groupManageFrame);
        isClassGroupTV = (TextView) findViewById(R.id.isClassGroup);
        schoolTextTV = (TextView) findViewById(R.id.schoolText);
        classGroupFrameV = findViewById(R.id.classGroupFrame);
        schoolFrameV = findViewById(R.id.schoolFrame);
        classGroupLineV = findViewById(R.id.classGroupLine);
        classGroupMainFrameV = findViewById(R.id.classGroupMainFrame);
        card2V = findViewById(R.id.card2);
        kaoqinV = findViewById(R.id.kaoqin);
        classCoursewareV = findViewById(R.id.classCourseware);
        kaoqinFrameV = findViewById(R.id.kaoqinFrame);
        scrollView = (MyBottomScrollView) findViewById(R.id.scrollView);
        seeChatFile = findViewById(R.id.see_chat_file);
        seeChatFile.setOnClickListener(this);

        transferGroupLord = (LinearLayout) findViewById(R.id.ll_group_profile);
        transferGroupLord.setOnClickListener(this);
        password_group = (GroupIntoPasswordView) findViewById(R.id.password_group);
        mLinearMemberStatics = (LinearLayout) findViewById(R.id.lL_members_statistics);
        mDisplayMembersStatics = (LinearLayout) findViewById(R.id.ll_show_members_statistics);
        staticsLine = findViewById(R.id.view_statistics_line);
    }

    @Override
    public void onClick(View view) {
        // Only views registered with this activity as their listener reach here. moreFrame,
        // see_chat_file and ll_group_profile always are; kaoqin and classCourseware are only for
        // class groups.
        switch (view.getId()){
            case R.id.moreFrame:
                more();
                break;
            case R.id.kaoqin:
                kaoqin();
                break;
            case R.id.classCourseware:
                classCourseware();
                break;
            case R.id.ll_group_profile:
                groupTransfer();
                break;
            case R.id.see_chat_file:
                TCAgentPointCountUtil.count("yx_ckltwj");
                ChatFileManageActivity.start(this);
                break;
        }
    }

    private void more(){
        // An empty owner account is passed when the group has not loaded.
        GroupMoreMembersActivity.start(this, groupID, groupInfo == null? "":groupInfo.realmGet$owner_account() );
    }

    private void changeName(String name){
        // The member count is passed as a string; before members load it is 0.
        GroupTextInfoChangeActivity.start(mContext, groupID,name,""+groupMembers.size(), GroupTextInfoChangeActivity.TYPE_NAME );
    }

    private void changeNotification(String notification){

        GroupTextInfoChangeActivity.start(mContext, groupID,notification,""+groupMembers.size(), GroupTextInfoChangeActivity.TYPE_GONGGAO);
    }

    private void changeManage(){

    }

    private void groupTransfer() {
        // Uses the IM group id from the loaded entity rather than groupID.
        TransferLordActivity.start(GroupProfileActivity.this, groupInfo.realmGet$im_group_id());
    }

    /**
     * Puts the first members into the grid and returns how many were shown: 13 for teachers (index
     * limit 12) and 15 otherwise, capped by the list size. Example: 20 members as a teacher gives
     * subList(0, 13); 5 members gives i = 4 and all 5 shown; an empty list gives i = -1 and
     * subList(0, 0), an empty grid.
     */
    private int getLessUsers(){
        int i = canAddDelete() ? 12 : 14;

        if(i > groupMembers.size() - 1){
            i = groupMembers.size() - 1;
        }

        List<ArtUserEntity> tUsers = groupMembers.subList(0, i+1);
        membersCM.setUsers(tUsers, canAddDelete());
        return tUsers.size();
    }

    /**
     * Shows the more entry only when the grid cannot hold everyone; the limits match getLessUsers.
     * Example: 14 members show it for a teacher but not for a student.
     */
    private void showMore(){
        int size = canAddDelete() ? LESS_USER_NUM_BY_TEACHER - 2 : LESS_USER_NUM_BY_STUDENT;
        if(groupMembers.size() > size){
            moreFrameV.setVisibility(View.VISIBLE);

        }else{
            moreFrameV.setVisibility(View.GONE);

        }

    }

    /**
     * Requires groupInfo to be non-null. Owners get edit indicators, click listeners for name and
     * notification, and the transfer row. For anyone else the listeners are cleared, so a refresh
     * after ownership changes removes them.
     */
    private void resetGroupInfoViews(){
        groupNameTV.setText(groupInfo.realmGet$name());
        if(isMyGroup()){
            groupNameSetV.setVisibility(View.VISIBLE);
            groupNameFrameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeName(groupInfo.realmGet$name());
                }
            });
            groupNotificationFrameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeNotification(groupInfo.notification);
                }
            });
            groupNotificationSetV.setVisibility(View.VISIBLE);
            transferGroupLord.setVisibility(View.VISIBLE);
        }else{
            groupNameSetV.setVisibility(View.GONE);
            groupNameFrameV.setOnClickListener(null);
            groupNotificationFrameV.setOnClickListener(null);
            groupNotificationSetV.setVisibility(View.GONE);
            transferGroupLord.setVisibility(View.GONE);
        }
        // Either the notification text or the placeholder view is shown, never both.
        if(!TextUtils.isEmpty(groupInfo.notification)){
            groupNotificationTextTV.setText(groupInfo.notification);
            groupNotificationTextTV.setVisibility(View.VISIBLE);
            groupNotificationTV.setVisibility(View.GONE);
        }else{
            groupNotificationTextTV.setVisibility(View.GONE);
            groupNotificationTV.setVisibility(View.VISIBLE);
        }
        // The DB copy is used when present; the loaded entity is only the fallback.
        group = ArtContactDB.getInstance().fetchGroupByID(groupInfo.realmGet$im_group_id());
        if(group != null) {
            setClassGroupStyle(group);
        }else{
            setClassGroupStyle(groupInfo);
        }

        groupManageFrameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeManage();

            }
        });
        // For class groups the frame is shown, but the kaoqin entry is hidden when initResult has
        // no kaoqin URL, leaving only the courseware entry. The click listeners are attached only
        // in this branch.
        if(groupInfo.isClassGroup()){
            if(GlobalConstants.initResult == null || TextUtils.isEmpty(GlobalConstants.initResult.kaoqin)){
                kaoqinV.setVisibility(View.GONE);
            }
            kaoqinFrameV.setVisibility(View.VISIBLE);
            kaoqinV.setOnClickListener(this);
            classCoursewareV.setOnClickListener(this);
        }else{
            kaoqinFrameV.setVisibility(View.GONE);
        }

    }

    /**
     * For a group that is not a class group, the card is shown only to its owner. The class-group
     * frame opens IMClassGroupActivity only for the owner, passing the entity's id, class flag,
     * campus id and online flag.
     */
    private void setClassGroupStyle(final ArtGroupEntity groupEntity) {
        if(!groupEntity.isClassGroup() && !isMyGroup()) {
            card2V.setVisibility(View.GONE);
        }else{
            card2V.setVisibility(View.VISIBLE);
            if(groupEntity.isClassGroup()){
                isClassGroupTV.setText("是");
                // A blank campus name shows a placeholder instead.
                if(!TextUtils.isEmpty(groupEntity.realmGet$campus_name())) {
                    schoolTextTV.setText(groupEntity.realmGet$campus_name());
                }else{
                    schoolTextTV.setText("未设置");
                }
            }else{
                isClassGroupTV.setText("否");
                schoolTextTV.setText("未设置");
            }
            if(isMyGroup()) {
                classGroupFrameV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            IMClassGroupActivity.start(GroupProfileActivity.this, groupEntity.realmGet$im_group_id(), groupEntity.isClassGroup(), groupEntity.realmGet$campus_id(), groupEntity.isOnlineGroup());
                    }
                });
            }else{
                classGroupFrameV.setOnClickListener(null);
            }
        }

        // Hides the whole card when both rows are gone, overriding the VISIBLE set above.
        if(classGroupFrameV.getVisibility() == View.GONE && schoolFrameV.getVisibility() == View.GONE){
            classGroupMainFrameV.setVisibility(View.GONE);
            card2V.setVisibility(View.GONE);
        }
    }

    /**
     * lastNoDisturb holds the state last confirmed by the IM server. The listener sends a change
     * only when the switch differs from it. It is updated only in onSuccess, and after a failed
     * request the switch is set back to it.
     */
    private boolean lastNoDisturb;
    /**
     * Seeds lastNoDisturb from the cache before setChecked. A listener left over from an earlier
     * call therefore sees no difference and sends nothing, and the same comparison keeps the
     * revert in onError from sending a request.
     */
    private void disturbSet(){
        lastNoDisturb = GroupInfoCache.getInstance().isNoDisturb(groupID);
        disturbSB.setChecked(lastNoDisturb);
        disturbSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, final boolean isChecked) {
                if(isChecked != lastNoDisturb) {
                    TIMGroupReceiveMessageOpt opt;
                    // Checked means messages are received without notification; unchecked restores
                    // notification.
                    if (isChecked) {
                        opt = TIMGroupReceiveMessageOpt.ReceiveNotNotify;
                    } else {
                        opt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
                    }
                    GroupHelper.modifyReceiveMessageOpt(groupID, opt, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            disturbSB.setChecked(lastNoDisturb);
                            ShowUtils.toast("设置失败");
                        }

                        @Override
                        public void onSuccess() {
                            // Cache, event and lastNoDisturb are updated only after the server
                            // accepts, so other screens hear of the change only once it is
                            // confirmed.
                            GroupInfoCache.getInstance().setNoDisturb(groupID, isChecked);
                            EventBus.getDefault().post(new NoDisturbEvent(groupID, isChecked));
                            lastNoDisturb = isChecked;
                        }
                    });
                }
            }
        });
    }

    /**
     * The switch shows whether the cache holds a pin entry for the group. Each toggle writes the
     * cache and posts the returned time in a ConversationTopEvent; no server call is made here.
     */
    private void topSet(){
        topSB.setChecked(GroupInfoCache.getInstance().getConversationTop(groupID) != null);
        topSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                long time = GroupInfoCache.getInstance().setConversationTop(groupID, isChecked);
                EventBus.getDefault().post(new ConversationTopEvent(groupID, isChecked, time));
            }
        });
    }

    /**
     * Loads members from GroupMemberCache. On success the owner goes first, then the more entry,
     * grid and title count are set, the loading dialog closes and the guide may show. The
     * statistics divider follows the more entry's visibility, so showMore must run before it.
     */
    private void getGroupMembers(){
        showLoadingDialog("请等待");
        GroupMemberCache.getInstance().getMembers(groupID, new GroupMemberCache.OnGetGroupMemberListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> users) {
                // Runs before the assignment, so the grid and the count both see the owner-first
                // order.
                resortByOwner(users);
                groupMembers = users;
                showMore();
                getLessUsers();
                setTabBar("返回", null, "聊天详情(" + groupMembers.size() + ")", null, null);
                dismissLoadingDialog();
                showGuide();
                staticsLine.setVisibility(moreFrameV.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            }

            @Override
            public void OnDataFailed() {
                dismissLoadingDialog();
                showGuide();
            }
        });
    }


    /**
     * Synchronous variant for the fallback path. It does not reorder by owner or touch the divider
     * line.
     */
    private void getOldGroupMembers() {
        groupMembers = GroupMemberCache.getInstance().getLocalMembers(groupID);
        showMore();
        getLessUsers();
        setTabBar("返回", null, "聊天详情(" + groupMembers.size() + ")", null, null);
    }

    /**
     * A member tap opens a web page built from Profile_H5 with the user id appended. Add passes
     * the current member ids from Commons.getUserIds, and delete passes the member count as a
     * string.
     */
    private void setMemberClick(){
        membersCM.setOnMemberClickListener(new GroupMemberItemAdapter.OnMemberClickListener() {
            @Override
            public void OnMemberClick(ArtUserEntity user) {
                WebActivity.start(GroupProfileActivity.this, GlobalConstants.Profile_H5 + user.realmGet$id(), "详细资料");
            }

            @Override
            public void OnAddClick() {
                MultiSelectedContactsActivity.start(mContext, MultiSelectedContactsActivity.TYPE_ADD_GROUP_MEMBER, Commons.getUserIds(groupMembers), groupID);
            }

            @Override
            public void OnDeleteClick() {

                DeleteGroupMemberActivity.start(mContext, groupID, ""+groupMembers.size());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Group info is reloaded only when the edit or class-group screen reports success;
        // cancelled screens leave the page unchanged.
        if(requestCode == QUEST_CODE && RESULT_OK == resultCode) {
           refreshIMGroupInfo();
        }else if(requestCode == CLASS_GROUP_REQUEST_CODE && RESULT_OK == resultCode) {
            refreshIMGroupInfo();
        }
    }

    /**
     * Chooses between the exit and dismiss buttons by ownership. Non-owners see the password view
     * only when they are a teacher and a password exists, and then it is set with passwordSet
     * false; the owner always sees it, set with true.
     */
    private void resetExitGroup() {
        if(!GlobalConstants.im_id.equals(groupInfo.realmGet$owner_account())) {
            if(GlobalConstants.isTeacher() && !TextUtils.isEmpty(groupInfo.realmGet$password())) {
                password_group.setVisibility(View.VISIBLE);
                password_group.passwordSet(groupID, false);
            } else {
                password_group.setVisibility(View.GONE);
            }
            exitGroupTV.setVisibility(View.VISIBLE);
            dismissGroupTV.setVisibility(View.GONE);
            exitGroupTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitGroup();
                }
            });
        }else{
            password_group.setVisibility(View.VISIBLE);
            password_group.passwordSet(groupID, true);
            // Pushed only for owners; onDestroy removes it under the same owner check.
            MainApplication.getInstance().pushTask(owmer);
            exitGroupTV.setVisibility(View.GONE);
            dismissGroupTV.setVisibility(View.VISIBLE);
            dismissGroupTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(GroupProfileActivity.this);
                    confirmDialog.setMessage("确定要解散群吗？");
                    // The positive button carries the cancel label and only closes the dialog. The
                    // negative button carries the confirm label and sends destroy_group.
                    confirmDialog.setPositiveButton("取消", new ConfirmDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setNegativeButton("确定", new ConfirmDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("act", "destroy_group");
                            map.put("group_id", groupID);

                            // Added with addSubscription, so the request is tied to the page's
                            // subscriptions.
                            addSubscription(Api.getInstance().group(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<GrouOptionResult>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            ShowUtils.toast("解散群聊失败");

                                        }

                                        @Override
                                        public void onNext(GrouOptionResult groupResult) {
                                            // Status 0 means success: the group is removed from
                                            // ArtContactDB and MainApplication.removeAll is
                                            // called. Any other status shows the server message.
                                            if (groupResult.status == 0) {
                                                ShowUtils.toast("解散群聊成功");
                                                ArtContactDB.getInstance().removeGroupByID(groupID);
                                                MainApplication.getInstance().removeAll();
                                            } else {
                                                ShowUtils.toast(groupResult.msg);
                                            }
                                        }

                                    }));
                        }
                    });
                    confirmDialog.show();
                }
            });
        }
    }

    /**
     * Only the confirm button does anything; cancel is given no listener.
     */
    private void quitGroup(){
        final ConfirmDialog confirmDialog = new ConfirmDialog(GroupProfileActivity.this);
        confirmDialog.setMessage("确定要退出群吗？");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGroup();

            }
        });
        confirmDialog.show();
    }

    /**
     * Always closes the loading dialog. Only on success does it toast, set RESULT_OK for the
     * caller and finish.
     */
    private void doFinishExitGroup(final String msg, boolean success) {
        dismissLoadingDialog();
        if(success) {
            ShowUtils.toast("退出群聊成功");
            setResult(RESULT_OK, null);
            finish();
        }
    }

    /**
     * Leaves the group for GlobalConstants.userid. Status 0 removes the local group row before
     * finishing. Other statuses keep the page open and toast the message, and a transport error
     * only closes the dialog and logs.
     */
    private void exitGroup(){
        showLoadingDialog("请等待");
        Subscription subscription = Api.getInstance().exitGroup(groupID, GlobalConstants.userid).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {

                        doFinishExitGroup(null, false);
                        t.printStackTrace();
                    }

                    @Override
                    public void onNext(Result groupResult) {
                        if(groupResult.status == 0) {
                            ArtContactDB.getInstance().removeGroupByID(groupID);
                            doFinishExitGroup(groupResult.msg, true);
                        }else {
                            doFinishExitGroup(groupResult.msg, false);
                            ShowUtils.toast("退出群失败," + groupResult.msg);
                        }
                    }
                });
        super.addSubscription(subscription);
    }

    /**
     * Requires groupInfo to be non-null. Returns true when the signed-in IM id equals the owner
     * account.
     */
    private boolean isMyGroup(){
        return  GlobalConstants.im_id.equals(groupInfo.realmGet$owner_account());
    }

    /**
     * Add and delete in the member grid depend only on the teacher role, not on ownership.
     */
    private  boolean canAddDelete(){
        return GlobalConstants.isTeacher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // groupInfo may never have loaded, hence the null and empty checks. The owner test mirrors
        // the pushTask call in resetExitGroup.
        if(groupInfo != null && !TextUtils.isEmpty(groupInfo.realmGet$owner_account())
                && GlobalConstants.im_id.equals(groupInfo.realmGet$owner_account())) {
            MainApplication.getInstance().removeTask(owmer);
        }
    }

    /**
     * greenrobot EventBus delivers to methods with this name on the main thread. Only the
     * group_member_change flag reloads the page; other flags are ignored.
     */
    public void onEventMainThread(FlagEvent event) {
        if (event != null && "group_member_change".equals(event.flag)) {

            refreshIMGroupInfo();
        }
    }

    /**
     * The parameter shadows the field groupID. This is the IM group id of the loaded entity, and
     * an empty id skips the request. The subscription is added with addSubscription, so it is
     * cancelled with the page.
     */
    private void getGroupInfo(String groupID) {
        if(!TextUtils.isEmpty(groupID)) {
            addSubscription(Api.getInstance().getGroupInfo(groupID).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GroupInfoResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                        }

                        @Override
                        public void onNext(GroupInfoResult groupInfoResult) {
                            // A non-zero status leaves the statistics row as it was, and errors
                            // are only logged.
                            if (groupInfoResult.status == 0) {
                                LinkedHashMap<String, Integer> memberInfo = appendString(groupInfoResult);
                                if (memberInfo != null && memberInfo.size() > 0) {
                                    mLinearMemberStatics.setVisibility(View.VISIBLE);
                                    addMemberInfoView(memberInfo);
                                } else {
                                    mLinearMemberStatics.setVisibility(View.GONE);
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * 添加成员信息的TextView
     * @param data
     */
    private void addMemberInfoView(Map<String, Integer> data) {
        // Cleared first so repeated refreshes replace the labels instead of stacking them.
        mDisplayMembersStatics.removeAllViews();

        // Width 0 with weight 1 splits the row equally, and one params object is shared by every
        // label. Example: two entries each take half the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        Iterator<Map.Entry<String, Integer>> iter = data.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            TextView tv = new TextView(this);
            tv.setTextColor(ContextCompat.getColor(this, R.color.name_selector_color));
            tv.setTextSize(14);
            // Each label reads as the key followed by the count in parentheses, e.g. a count of 30
            // gives key(30).
            tv.setText(entry.getKey()+"("+String.valueOf(entry.getValue())+")");
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            mDisplayMembersStatics.addView(tv);
        }
    }

    /**
     * 通过老师 学生 等 新建一个LinkedHashMap
     * @param data
     */
    private  LinkedHashMap<String, Integer> appendString(GroupInfoResult data) {
        // Entries follow the order teacher, stu_in, stu_out, parent, and zero counts are skipped.
        // Example: teacher 1, stu_in 0, stu_out 3, parent 0 gives two entries. All zero gives an
        // empty map, which hides the row.
        LinkedHashMap<String, Integer> resultMap = new LinkedHashMap<>();
        if(data.group.realmGet$teacher() != 0) {
            resultMap.put("老师", data.group.realmGet$teacher());
        }
        if (data.group.realmGet$stu_in() != 0) {
            resultMap.put("在校生", data.group.realmGet$stu_in());
        }
        if (data.group.realmGet$stu_out() != 0) {
            resultMap.put("离校生", data.group.realmGet$stu_out());
        }
        if (data.group.realmGet$parent() != 0) {
            resultMap.put("家长", data.group.realmGet$parent());
        }
        return resultMap;
    }


    /**
     * Moves the first member whose id equals the owner account to index 0 in place, keeping the
     * others in order. It does nothing when groupInfo is null or no member matches. Example: [a,
     * b, owner, c] becomes [owner, a, b, c].
     */
    private void resortByOwner(List<ArtUserEntity> users) {
        if(groupInfo != null) {
            for (int i = 0; i < users.size(); i++) {
                ArtUserEntity user = users.get(i);
                if (user.realmGet$id().equals(groupInfo.realmGet$owner_account())) {
                    // The loop breaks right after the move, so the shifted indices are never
                    // visited again.
                    users.remove(i);
                    users.add(0, user);
                    break;
                }
            }
        }


    }

    /**
     * Opens only when initResult has a kaoqin URL. The entity's id, not the IM group id, is
     * appended as a group parameter; e.g. id 7 adds &group=7.
     */
    private void kaoqin() {
        TCAgentPointCountUtil.count("ql_banjikaoqin");
        if(GlobalConstants.initResult != null && !TextUtils.isEmpty(GlobalConstants.initResult.kaoqin)){
            WebActivity.start(this,GlobalConstants.initResult.kaoqin + "&group=" + groupInfo.realmGet$id(),"班级考勤",1);
        }
    }

    private void classCourseware() {
        TCAgentPointCountUtil.count("ql_banjikejian");
        // Uses the entity's class_id, not the group id.
        ClassCoursewareActivity.start(this, groupInfo.realmGet$class_id());
    }
}
