/*
 * Shows the chat settings screen for one user. onCreate reads the user id and an optional type
 * from the intent. For the special id "xiaoxi" it switches to a message-notification layout right
 * away. For any other id it loads the user from UserCache behind a loading dialog and then fills
 * the name, avatar and leave-school badge. Both paths finish in topSet, which binds the pin switch
 * to GroupInfoCache and announces changes on EventBus. handleClick sends the four clickable rows
 * to other screens. A weak self-reference is handed to MainApplication's task list after a
 * successful load and removed again in onDestroy.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.MultiSelectedContactsActivity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.chatfile.ChatFileManageActivity;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.RoundImageView;
import com.lanbelio.client.widget.LoadingDialog;
import com.suke.widget.SwitchButton;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * IM 用户个人详情
 */
public class UserSettingProfileActivity extends BaseActivity {

    /**
     * The context must be an Activity, because it is cast to one to apply the slide transition.
     */
    public static void start(Context context, String userID) {
        Intent intent = new Intent(context, UserSettingProfileActivity.class);
        intent.putExtra("userID", userID);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    private String userID;
    /**
     * Stays 0 when the activity is opened through the two-argument start; handleClick reads it
     * only for the msg_look row.
     */
    int type;

    public static void start(Context context, String userID, int type) {
        Intent intent = new Intent(context, UserSettingProfileActivity.class);
        intent.putExtra("userID", userID);
        intent.putExtra("type",type);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }


    private SwitchButton topSB;
    private ArtUserEntity artUserEntity;
    private RoundImageView icon;
    private RoundImageView mLeaveSchool;
    private TextView name;
    private LinearLayout teacher_only;
    private View see_chat_file_ll;
    @Bind(R.id.menber_add)
    LinearLayout llLayoutAdd;
    /**
     * A weak reference, so the application's task list does not hold this activity strongly.
     */
    private WeakReference<Activity> owmer;

    private View msg,lookmsg;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the user fetch, since the fetch callback pushes this reference.
        owmer=new WeakReference<Activity>(this);
        userID = getIntent().getStringExtra("userID");
        type=getIntent().getIntExtra("type",0);
        topSB = (SwitchButton) findViewById(R.id.top);
        icon = (RoundImageView) findViewById(R.id.icon);
        mLeaveSchool = (RoundImageView) findViewById(R.id.ri_leave_school);
        name = (TextView) findViewById(R.id.name);
        teacher_only = (LinearLayout) findViewById(R.id.teacher_only);
        msg=findViewById(R.id.msg_ll);
        lookmsg=findViewById(R.id.msg_look);
        see_chat_file_ll = findViewById(R.id.see_chat_file_ll);
        // The title starts empty; each branch below sets it later.
        setTabBar("返回", null, "", null, null);
        if (GlobalConstants.isTeacher()) {
            llLayoutAdd.setVisibility(View.VISIBLE);
        } else {
            llLayoutAdd.setVisibility(View.GONE);
        }
        // equals is called on userID, so the intent must carry the "userID" extra; both start
        // overloads put it.
        if(userID.equals("xiaoxi")){
            llLayoutAdd.setVisibility(View.GONE);
            see_chat_file_ll.setVisibility(View.GONE);
            msg.setVisibility(View.VISIBLE);
            lookmsg.setVisibility(View.VISIBLE);
            teacher_only.setVisibility(View.GONE);
            titleTv.setText("消息通知");
            // No user fetch happens on this path, so the switch is set up at once instead of from
            // the fetch callback.
            topSet();

        }else {

            getUser_2();
        }

    }


    @Override
    protected int provideLayout() {
        return R.layout.im_activity_user_setting_profile;
    }

    @OnClick({R.id.user_info, R.id.menber_add, R.id.see_chat_file,R.id.msg_look})
    void handleClick(View view) {
        switch (view.getId()) {

            case R.id.see_chat_file:
                TCAgentPointCountUtil.count("yx_ckltwj");
                ChatFileManageActivity.start(this);
                break;
            case R.id.user_info:

                // The profile page URL is Profile_H5 with the user id appended.
                WebActivity.start(this, GlobalConstants.Profile_H5 + userID, "详细资料");
                break;

            case R.id.menber_add:
                MultiSelectedContactsActivity.start(mContext, MultiSelectedContactsActivity.TYPE_CREATE_GROUP, userID, null);
                break;

            case R.id.msg_look:
                // With type 0 this opens the C2C chat with "xiaoxi" and then closes this screen.
                // Any other type, for example 1, only closes the screen.
                if(type==0) {
                    ChatActivity.navToChat(mContext, "xiaoxi", TIMConversationType.C2C);
                }
                finish();

        }
    }

    private void getUser_2() {
        // The dialog stays up until one of the two callbacks dismisses it.
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.setShowMsg("请等待");
        dialog.show();
        UserCache.getInstance().getUser(userID, new UserCache.OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> users) {
                // If the list is null, the profile views are left as they are, but the title and
                // switch below are still set.
                if(users!=null) {
                    artUserEntity =users.get(0);
                    if(artUserEntity !=null){
                        // Pushed only when an entity was found; onDestroy checks the same field
                        // before it removes the reference.
                        MainApplication.getInstance().pushTask(owmer);

                        teacher_only.setVisibility(View.VISIBLE);

                        // The username is shown when the realname is empty.
                        if (TextUtils.isEmpty(artUserEntity.realmGet$realname())) {
                            name.setText(artUserEntity.realmGet$username());
                        } else {
                            name.setText(artUserEntity.realmGet$realname());
                        }

                        Glide.with(mContext).load(artUserEntity.realmGet$icon())
                                .placeholder(R.drawable.avatar_default)
                                .bitmapTransform(new RoundedCornersTransformation(mContext, Dimensions.dip2px(5), 0))
                                .into(icon);
                        // The badge shows only for a parent viewer and an in_school value of
                        // exactly "0". A value such as "1", or null, hides it; "0".equals also
                        // copes with null.
                        if(GlobalConstants.isParent()&&"0".equals(artUserEntity.realmGet$in_school())){
                            mLeaveSchool.setVisibility(View.VISIBLE);
                        }else{
                            mLeaveSchool.setVisibility(View.GONE);
                        }
                    }

                }
                setTabBar("返回", null, "聊天详情", null, null);
                topSet();
                dialog.dismiss();
            }

            @Override
            public void OnDataFailed() {
                // On failure only the dialog goes away, so the title stays empty and topSet never
                // runs.
                dialog.dismiss();
            }
        });
    }


    private void topSet() {
        // The switch starts checked when the cache holds a non-null pin entry for this id.
        topSB.setChecked(GroupInfoCache.getInstance().getConversationTop(userID)!=null);
        // The listener is attached after the initial setChecked, so setting the starting state
        // does not write to the cache or post an event.
        topSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                // The time returned by the cache write travels with the event, so subscribers get
                // the same timestamp.
                long time= GroupInfoCache.getInstance().setConversationTop(userID,checked);
                EventBus.getDefault().post(new ConversationTopEvent(userID,checked,time));

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal needs both a loaded entity and a teacher viewer.
        if(artUserEntity !=null&&GlobalConstants.isTeacher()){
            MainApplication.getInstance().removeTask(owmer);
        }
    }
}
