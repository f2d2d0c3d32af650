package com.lanbelio.client.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.PraiseCircleResult;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.bean.User;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.event.PowerChangeEvent;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.activity.FriendCircleMessageListActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Header row of the circle list: cover, avatar, identity badges and the unread-comment banner. The
 * uerid passed in decides in getCover whether server results also update the signed-in user's own
 * globals.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;//封面
    public ImageView leaveSchoolIcon;
    public ImageView icon_iv;//头像
    public ImageView msg_icon_iv;//评论头像
    public ImageView type;

    public ImageView status;

    public TextView grade;
    public TextView address;
    public TextView school;
    public TextView name;
    public TextView desc;
    public TextView num;//未读消息

    public View msg_ll;//评论
    public View normal_bg;
    CircleCustom circleCustom;
    User user;
    String uerid;
    CommentChange commentChange;
    /**
     * Every view is looked up once here; initView and initPush only rebind data, so the layout
     * must contain all of these ids.
     */
    public HeaderViewHolder(View itemView, String uerid, CommentChange commentChange) {
        super(itemView);
        this.commentChange = commentChange;
        this.uerid = uerid;
        leaveSchoolIcon = (ImageView) itemView.findViewById(R.id.leaveSchoolIcon);
        cover = (ImageView) itemView.findViewById(R.id.cover);
        icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
        msg_icon_iv = (ImageView) itemView.findViewById(R.id.msg_icon_iv);
        type = (ImageView) itemView.findViewById(R.id.type);
        status = (ImageView) itemView.findViewById(R.id.status);
        grade = (TextView) itemView.findViewById(R.id.grade);
        address = (TextView) itemView.findViewById(R.id.address);
        school = (TextView) itemView.findViewById(R.id.school);
        name = (TextView) itemView.findViewById(R.id.name);
        desc = (TextView) itemView.findViewById(R.id.desc);
        num = (TextView) itemView.findViewById(R.id.num);
        msg_ll = itemView.findViewById(R.id.msg_ll);
        normal_bg = itemView.findViewById(R.id.normal_bg);
    }

    /**
     * 初始化view
     */
    public void initView(final String userId) {

        icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile URL is built by appending the user id and "&from=friend", so
                // Profile_H5 has to end in a query-string position.
                WebActivity.start(icon_iv.getContext(), GlobalConstants.Profile_H5 + userId + "&from=friend", "详细资料");
            }
        });
        //封面设置
        getCover(userId);
        // An empty cover keeps the image view INVISIBLE instead of GONE, so the header keeps its
        // layout while normal_bg shows.
        if (TextUtils.isEmpty(GlobalConstants.usercover)) {
            cover.setVisibility(View.INVISIBLE);
            normal_bg.setVisibility(View.VISIBLE);
        } else {
            cover.setVisibility(View.VISIBLE);
            normal_bg.setVisibility(View.GONE);
            ImgLoader.getInstance()
                    .showIcon(GlobalConstants.usercover, cover,
                            R.drawable.set_bg);
        }

        // GlobalConstants.userid must be non-null here; the own profile is drawn from globals,
        // anyone else from the user cache or the circle DB.
        if (GlobalConstants.userid.equals(userId)) {//是自己
            ArtUserEntity artUserEntity = UserCache.getInstance().getUser(userId);
            if (artUserEntity!=null) {
                // A missing label is written as "" so a recycled header never keeps another user's
                // school text.
                school.setText(TextUtils.isEmpty(artUserEntity.realmGet$label())?"":artUserEntity.realmGet$label());
                if("0".equals(artUserEntity.realmGet$in_school())){
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                }else{
                    leaveSchoolIcon.setVisibility(View.GONE);
                }
            }


            //封面编辑
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 3 asks the host to edit the cover; the other arguments are unused
                    // placeholders for this action.
                    commentChange.commentChange(3, null, 0, "", 0);

                }
            });
            normal_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentChange.commentChange(3, null, 0, "", 0);
                }
            });

            ImgLoader.getInstance()
                    .showIcon(GlobalConstants.userIcon, icon_iv,
                            R.drawable.avatar_default);


            if (!TextUtils.isEmpty(GlobalConstants.userName)) {
                name.setText(GlobalConstants.userName);
            }
            if (!TextUtils.isEmpty(GlobalConstants.signature)) {
                desc.setText(GlobalConstants.signature);
            }
            if (!TextUtils.isEmpty(GlobalConstants.userType)) {
                if (GlobalConstants.userType.equals("1")) {
                    // For one's own profile an empty sex or "0" picks the neutral badge, "1" the
                    // _m badge, and any other value falls through to _f.
                    if (TextUtils.isEmpty(GlobalConstants.userSex) || GlobalConstants.userSex.equals("0")) {
                        type.setBackgroundResource(R.drawable.icon_student);
                    } else if (GlobalConstants.userSex.equals("1")) {
                        type.setBackgroundResource(R.drawable.icon_student_m);
                    } else {
                        type.setBackgroundResource(R.drawable.icon_student_f);
                    }

                }
                if (GlobalConstants.userType.equals("0")) {
                    if (TextUtils.isEmpty(GlobalConstants.userSex) || GlobalConstants.userSex.equals("0")) {
                        type.setBackgroundResource(R.drawable.icon_parent);
                    } else if (GlobalConstants.userSex.equals("1")) {
                        type.setBackgroundResource(R.drawable.icon_parent_m);
                    } else {
                        type.setBackgroundResource(R.drawable.icon_parent_f);
                    }

                }
                if (GlobalConstants.userType.equals("11")) {
                    if (TextUtils.isEmpty(GlobalConstants.userSex) || GlobalConstants.userSex.equals("0")) {
                        type.setBackgroundResource(R.drawable.icon_teacher_defaut);
                    } else if (GlobalConstants.userSex.equals("1")) {
                        type.setBackgroundResource(R.drawable.icon_teacher_m);
                    } else {
                        type.setBackgroundResource(R.drawable.icon_teacher_f);
                    }

                }
            }
            // Status "2" alone counts as activated; any other non-empty value shows the
            // unactivated badge, and an empty one leaves the previous drawable.
            if (!TextUtils.isEmpty(GlobalConstants.status)) {
                if (GlobalConstants.status.equals("2")) {
                    status.setBackgroundResource(R.drawable.activated);
                } else {
                    status.setBackgroundResource(R.drawable.unactivate);

                }
            }
        } else {
            // For others the badge rules differ: sex "2" alone gives _f, unknown values fall back
            // to neutral, and type "-1" or empty hides the badge.
            ArtUserEntity artUserEntity = UserCache.getInstance().getUser(userId);
            String icon = "";
            if (artUserEntity != null) {
                if("0".equals(artUserEntity.realmGet$in_school())){
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                }else{
                    leaveSchoolIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(artUserEntity.realmGet$icon())) {
                    icon = artUserEntity.realmGet$icon();
                }

                if (!TextUtils.isEmpty(artUserEntity.realmGet$username())) {
                    name.setText(artUserEntity.realmGet$username());
                }
                if (!TextUtils.isEmpty(artUserEntity.realmGet$type()) && !artUserEntity.realmGet$type().equals("-1")) {
                    type.setVisibility(View.VISIBLE);
                    if (artUserEntity.realmGet$type().equals("11")) {
                        if (TextUtils.isEmpty(artUserEntity.realmGet$sex()))
                            type.setImageResource(R.drawable.icon_teacher_defaut);
                        else if (artUserEntity.realmGet$sex().equals("1"))
                            type.setImageResource(R.drawable.icon_teacher_m);
                        else if (artUserEntity.realmGet$sex().equals("2"))
                            type.setImageResource(R.drawable.icon_teacher_f);
                        else
                            type.setImageResource(R.drawable.icon_teacher_defaut);
                    } else if (artUserEntity.realmGet$type().equals("1")) {
                        if (TextUtils.isEmpty(artUserEntity.realmGet$sex()))
                            type.setImageResource(R.drawable.icon_student);
                        else if (artUserEntity.realmGet$sex().equals("1"))
                            type.setImageResource(R.drawable.icon_student_m);
                        else if (artUserEntity.realmGet$sex().equals("2"))
                            type.setImageResource(R.drawable.icon_student_f);
                        else
                            type.setImageResource(R.drawable.icon_student);
                    } else if (artUserEntity.realmGet$type().equals("0")) {
                        if (TextUtils.isEmpty(artUserEntity.realmGet$sex()))
                            type.setImageResource(R.drawable.icon_parent);
                        else if (artUserEntity.realmGet$sex().equals("1"))
                            type.setImageResource(R.drawable.icon_parent_m);
                        else if (artUserEntity.realmGet$sex().equals("2"))
                            type.setImageResource(R.drawable.icon_parent_f);
                        else
                            type.setImageResource(R.drawable.icon_parent);
                    }
                } else {
                    type.setVisibility(View.GONE);
                }

                // Only active "1" shows the badge; anything else hides it entirely rather than
                // showing an unactivated state.
                if (!TextUtils.isEmpty(artUserEntity.realmGet$active()) && artUserEntity.realmGet$active().equals("1")) {
                    status.setVisibility(View.VISIBLE);
                    status.setImageResource(R.drawable.icon_user_active);
                } else {
                    status.setVisibility(View.GONE);
                }


                school.setText(TextUtils.isEmpty(artUserEntity.realmGet$label())?"":artUserEntity.realmGet$label());
            }else {
                // Users missing from the contact cache fall back to the circle's local table,
                // which only supplies icon and name.
                ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(userId);
                if (artCircleUserEntity!=null){
                    if (!TextUtils.isEmpty(artCircleUserEntity.realmGet$icon())){
                        icon = artCircleUserEntity.realmGet$icon();
                    }
                    if (!TextUtils.isEmpty(artCircleUserEntity.realmGet$username())){
                        name.setText(artCircleUserEntity.realmGet$username());
                    }
                }
            }
            // icon stays "" when no source has one, so the loader shows avatar_default.
            ImgLoader.getInstance()
                    .showIcon(icon,
                            icon_iv, R.drawable.avatar_default);

        }
    }

    //初始化未读消息
    public void initPush(final CircleCustom circleCustom, int c) {
        this.circleCustom = circleCustom;
        if (circleCustom != null && c > 0) {
            msg_ll.setVisibility(View.VISIBLE);
            //用户头像

            ArtUserEntity artUserEntity = UserCache.getInstance().getUser(String.valueOf(circleCustom.realmGet$uid()));
            if (artUserEntity!=null) {
                if (!TextUtils.isEmpty(artUserEntity.realmGet$icon())) {
                    ImgLoader.getInstance()
                            .showIcon(artUserEntity.realmGet$icon(),
                                    msg_icon_iv, R.drawable.avatar_default);
                }
            }

            num.setText(num.getContext().getString(R.string.msg_num, c));

            msg_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the message before leaving prevents the same banner from
                    // reappearing when this holder is bound again.
                    HeaderViewHolder.this.circleCustom = null;
                    msg_ll.setVisibility(View.GONE);
                    FriendCircleMessageListActivity.start(msg_ll.getContext(), 0);
                }
            });
        } else {
            msg_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the circle profile of uid. Errors are ignored, so on failure the cached cover stays
     * and the image suffix globals keep their old values.
     */
    private void getCover(String uid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("act", "getFriend");
        paramsMap.put("uid", uid);
        Api.getInstance().praiseCircle(paramsMap).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PraiseCircleResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(PraiseCircleResult praiseCircleResult) {
                // Only status 0 is applied; other responses change nothing.
                if (praiseCircleResult.status == 0) {
                    GlobalConstants.picsuffix_thumbnail =praiseCircleResult.picsuffix_thumbnail;
                    GlobalConstants.picsuffix_big = praiseCircleResult.picsuffix_big;
                    // fri_right is tracked only for the signed-in user, and a PowerChangeEvent is
                    // posted only when the value actually changes, to avoid redundant reloads.
                    if (GlobalConstants.userid.equals(uerid) && GlobalConstants.fri_right != praiseCircleResult.fri_right) {
                        GlobalConstants.fri_right = praiseCircleResult.fri_right;
                        EventBus.getDefault().post(new PowerChangeEvent());
                    }
                    // The cover is redrawn only for a non-empty cover that differs from the cached
                    // one, so an empty server value never clears an existing cover.
                    if (!TextUtils.isEmpty(praiseCircleResult.fri_cover) &&
                            (TextUtils.isEmpty(GlobalConstants.usercover) ||
                                    !GlobalConstants.usercover.equals(praiseCircleResult.fri_cover))) {

                        GlobalConstants.usercover = praiseCircleResult.fri_cover;
                        if (GlobalConstants.userid.equals(uerid)){
                            GlobalConstants.cover=praiseCircleResult.fri_cover;

                            // The user's own cover is also stored in cover and passed to
                            // initCover, separately from the per-view usercover.
                            GlobalConstants.initCover(GlobalConstants.cover);
                        }
                        // Always true here given the outer check; the else branch cannot run.
                        if (!TextUtils.isEmpty(praiseCircleResult.fri_cover)) {
                            cover.setVisibility(View.VISIBLE);
                            normal_bg.setVisibility(View.GONE);
                            ImgLoader.getInstance()
                                    .showIcon(praiseCircleResult.fri_cover, cover,
                                            R.drawable.set_bg);
                        } else {
                            cover.setVisibility(View.INVISIBLE);
                            normal_bg.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }
        });

    }
}
