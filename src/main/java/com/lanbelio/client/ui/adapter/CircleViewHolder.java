/*
 * Binds one feed post (CircleData) into a RecyclerView row. The constructor finds the shared
 * widgets in the row layout. For every view type except TYPE_TEXT it also hands the layout's
 * ViewStub to the subclass's initSubView, which fills in the type-specific content. initView then
 * fills the author header from UserCache, or from ArtCircleDataDB when the cache has no entry.
 * After that it sets the post text, time, source, delete button, like/comment popup, and the like
 * and comment lists. Results leave the holder through the Delete, Refresh and CommentChange
 * callbacks and the popup's item listener. The showComment and showClickComment flags are read
 * inside initView, so they must be set before it is called.
 */
package com.lanbelio.client.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.utils.TimeUtil;
import com.lanbelio.client.ui.activity.CircleDetailActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.adapter.viewholder.CommentChange;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.CommentListView;
import com.lanbelio.client.view.ExpandTextView;
import com.lanbelio.client.view.PraiseListView;
import com.lanbelio.client.view.SnsPopupWindow;

/**
 * Subclasses supply only initSubView. Everything shared by all post types is looked up here and
 * bound in initView.
 */
public abstract class CircleViewHolder extends RecyclerView.ViewHolder {


    /**
     * These view type values decide what the constructor does with the ViewStub: TYPE_TEXT hides
     * it, and any other value is passed on to initSubView.
     */
    public final static int TYPE_URL = 1;//链接
    public final static int TYPE_IMAGE = 2;//图片
    public final static int TYPE_VIDEO = 3;//视频
    public final static int TYPE_TEXT = 4;//文字
    /**
     * This callback is optional. It is called after the user expands or collapses the post text,
     * and a null value skips the call.
     */
    public  Refresh refresh;
    public boolean showComment = true;//是否显示点赞和评论
    /**
     * When this is false, the snsBtn branch is skipped entirely and detailcomment opens the detail
     * screen instead.
     */
    public boolean showClickComment = true;//如果显示，是否点击评论，true显示三个点，false跳转详情页

    public ImageView leaveSchoolIcon;//离校
    public ImageView headIv;//头像
    public ImageView roleIv;//角色标识
    public ImageView activateIv;//激活标识
    public TextView nameTv;//用户名
    public TextView gradeTv;//年级
    public TextView cityTv;//城市
    public TextView choolTv;//学校
    public View digLine;//下划线
    public ExpandTextView contentTv;//内容
    public TextView timeTv;//发送时间
    public TextView fromTv;//来源
    public TextView deleteBtn;//删除按钮
    public ImageView snsBtn;//评论按钮

    public PraiseListView praiseListView;//点赞列表
    public LinearLayout digCommentBody;//整个点赞和评论布局框
    public CommentListView commentList;//评论列表
    public View user;//点击用户
    public View comment_p;//点赞评论部分
    public View detailcomment;//跳转详情页按钮
    /**
     * One popup is created per holder and reused on every bind. initView rewrites the title of its
     * first action and its listener each time.
     */
    public SnsPopupWindow snsPopupWindow;
    public CircleViewHolder(View itemView, int viewType, CommentChange commentChange) {
        super(itemView);
        this.viewType = viewType;
        this.commentChange = commentChange;
        // The row layout must contain a view with this id, because both branches below use it
        // without a null check.
        ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.viewStub);
        if (viewType == TYPE_TEXT) {
            viewStub.setVisibility(View.GONE);
        } else {
            // This runs from the superclass constructor, before the subclass constructor body and
            // field initializers. An override must not rely on subclass fields set there. It can
            // use viewType and commentChange, which are already assigned above.
            initSubView(viewType, viewStub);
        }
        leaveSchoolIcon = (ImageView) itemView.findViewById(R.id.leaveSchoolIcon);
        headIv = (ImageView) itemView.findViewById(R.id.contact_user_icon_iv);
        roleIv = (ImageView) itemView.findViewById(R.id.contact_role_iv);
        activateIv = (ImageView) itemView.findViewById(R.id.contact_right_iv);
        nameTv = (TextView) itemView.findViewById(R.id.contact_user_name_tv);
        gradeTv = (TextView) itemView.findViewById(R.id.contact_user_grade);
        cityTv= (TextView) itemView.findViewById(R.id.contact_user_city);
        choolTv = (TextView) itemView.findViewById(R.id.contact_user_chool);
        digLine = itemView.findViewById(R.id.comment_line);
        contentTv = (ExpandTextView) itemView.findViewById(R.id.content);
        timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        fromTv = (TextView) itemView.findViewById(R.id.from);
        deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
        snsBtn = (ImageView) itemView.findViewById(R.id.snsBtn);
        praiseListView = (PraiseListView) itemView.findViewById(R.id.praise);
        digCommentBody = (LinearLayout) itemView.findViewById(R.id.comment_ll);
        commentList = (CommentListView) itemView.findViewById(R.id.comment);
        user = itemView.findViewById(R.id.user);
        comment_p = itemView.findViewById(R.id.comment_p);
        detailcomment = itemView.findViewById(R.id.look);
        snsPopupWindow = new SnsPopupWindow(itemView.getContext());

    }

    public int viewType;
    /**
     * This callback is used only by the comment item click handler in initView.
     */
    private CommentChange commentChange;

    /**
     * This is called at most once per holder, from the constructor, and never for TYPE_TEXT.
     */
    public abstract void initSubView(int viewType, ViewStub viewStub);

    /**
     * circleP is the post's position, passed back unchanged to delete and commentChange.
     * onItemClickListener is attached to the shared popup on every bind while the like/comment
     * button is shown.
     */
    public void initView(
              final CircleData circleData,SnsPopupWindow.OnItemClickListener onItemClickListener,
            final Delete delete,
            final int circleP) {


        // Some layouts do not contain comment_p. Where it exists, it is hidden when the post has
        // neither likes nor comments.
        if(comment_p!=null){
            if(!circleData.isHaveComment()&&!circleData.isHaveSupport()){
                comment_p.setVisibility(View.GONE);
            }else {
                comment_p.setVisibility(View.VISIBLE);
            }
        }

        // The cache key is the poster's uid concatenated with "". A null result sends the header
        // to the database fallback further down.
        ArtUserEntity user = UserCache.getInstance().getUser(circleData.realmGet$topic().realmGet$uid() + "");
        
        // Tapping the user area opens the profile web page, built from Profile_H5 + uid +
        // "&from=friend". This is set regardless of whether the user was found.
        this.user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(CircleViewHolder.this.user.getContext(),
                        GlobalConstants.Profile_H5+circleData.realmGet$topic().realmGet$uid()+"&from=friend",
                        "详细资料");
            }
        });

        if (user != null) {
            // leaveSchoolIcon is shown only when in_school is exactly "0". It is null-checked
            // because some row layouts lack it.
            if ("0".equals(user.realmGet$in_school())) {
                if (leaveSchoolIcon != null) {
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                }
            } else {
                if (leaveSchoolIcon != null) {
                    leaveSchoolIcon.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(user.realmGet$icon())) {
                ImgLoader.getInstance().showIcon(user.realmGet$icon(), headIv, R.drawable.avatar_default);
            } else {
                headIv.setImageResource(R.drawable.avatar_default);
            }
            // For a viewer whose userType is "11", a non-empty realname wins. Otherwise the
            // username is used, else "". Writing "" clears text left over from a recycled row.
            if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(user.realmGet$realname())) {
                nameTv.setText(user.realmGet$realname());
            } else {
                if (!TextUtils.isEmpty(user.realmGet$username())) {
                    nameTv.setText(user.realmGet$username());
                } else {
                    nameTv.setText("");
                }
            }
            // Empty, "-1" or a type other than "11", "1" or "0" hides the role icon.
            if (TextUtils.isEmpty(user.realmGet$type()) || user.realmGet$type().equals("-1")) {
                roleIv.setVisibility(View.GONE);
            } else {
                roleIv.setVisibility(View.VISIBLE);
                // The role icon depends on both type and sex. For example, type "1" with sex "2"
                // gives icon_student_f, sex "1" gives icon_student_m, and an empty or other sex
                // gives icon_student.
                if (user.realmGet$type().equals("11")) {
                    if (TextUtils.isEmpty(user.realmGet$sex())) {
                        roleIv.setImageResource(R.drawable.icon_teacher_defaut);
                    } else if (user.realmGet$sex().equals("1")){
                        roleIv.setImageResource(R.drawable.icon_teacher_m);
                    } else if (user.realmGet$sex().equals("2")){
                        roleIv.setImageResource(R.drawable.icon_teacher_f);
                    } else {
                        roleIv.setImageResource(R.drawable.icon_teacher_defaut);
                    }
                } else if (user.realmGet$type().equals("1")) {
                    if (TextUtils.isEmpty(user.realmGet$sex())) {
                        roleIv.setImageResource(R.drawable.icon_student);
                    } else if (user.realmGet$sex().equals("1")){
                        roleIv.setImageResource(R.drawable.icon_student_m);
                    } else if (user.realmGet$sex().equals("2")){
                        roleIv.setImageResource(R.drawable.icon_student_f);
                    } else {
                        roleIv.setImageResource(R.drawable.icon_student);
                    }
                } else if (user.realmGet$type().equals("0")) {
                    if (TextUtils.isEmpty(user.realmGet$sex())) {
                        roleIv.setImageResource(R.drawable.icon_parent);
                    } else if (user.realmGet$sex().equals("1")){
                        roleIv.setImageResource(R.drawable.icon_parent_m);
                    } else if (user.realmGet$sex().equals("2")){
                        roleIv.setImageResource(R.drawable.icon_parent_f);
                    } else {
                        roleIv.setImageResource(R.drawable.icon_parent);
                    }
                } else {
                    roleIv.setVisibility(View.GONE);
                }
            }

            // The active badge appears only when active is exactly "1". Empty or any other value
            // hides it.
            if (TextUtils.isEmpty(user.realmGet$active()) || !user.realmGet$active().equals("1")) {
                activateIv.setVisibility(View.GONE);
            } else {
                activateIv.setVisibility(View.VISIBLE);
                activateIv.setImageResource(R.drawable.icon_user_active);
            }

            // The school line shows remark for a viewer with userType "11" when remark is
            // non-empty. Otherwise it shows label, or "".
            if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(user.realmGet$remark())) {
                choolTv.setText(user.realmGet$remark());
            } else {
                choolTv.setText(TextUtils.isEmpty(user.realmGet$label()) ? "" : user.realmGet$label());
            }

        } else {
            // If the database also returns null, head image and name fall back to the defaults.
            ArtCircleDataDB ds = new ArtCircleDataDB();
            ArtCircleUserEntity userEntity = ds.fetchUserById(circleData.realmGet$topic().realmGet$uid() + "");
            if (userEntity != null) {
                if (!TextUtils.isEmpty(userEntity.realmGet$icon())) {
                    ImgLoader.getInstance().showIcon(userEntity.realmGet$icon(), headIv,
                           R.drawable.avatar_default);
                } else {
                    headIv.setImageResource(R.drawable.avatar_default);
                }
                if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(userEntity.realmGet$realname())) {
                    nameTv.setText(userEntity.realmGet$realname());
                } else {
                    if (!TextUtils.isEmpty(userEntity.realmGet$username())) {
                        nameTv.setText(userEntity.realmGet$username());
                    } else {
                        nameTv.setText("");
                    }
                }
            } else {
                headIv.setImageResource(R.drawable.avatar_default);
                nameTv.setText("");
            }
            if (leaveSchoolIcon != null) {
                leaveSchoolIcon.setVisibility(View.GONE);
            }
            roleIv.setVisibility(View.GONE);
            activateIv.setVisibility(View.GONE);
            choolTv.setText("");
        }

        if (TextUtils.isEmpty(circleData.realmGet$topic().realmGet$text())) {
            contentTv.setVisibility(View.GONE);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            // The expanded state lives on the topic object, so a recycled holder restores it. The
            // listener writes each change back there before asking for a refresh.
            contentTv.setExpand(circleData.realmGet$topic().realmGet$isExpand());
            contentTv.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void statusChange(boolean isExpand) {
                    circleData.realmGet$topic().realmSet$isExpand(isExpand);
                    if (refresh != null) {
                        refresh.refresh();
                    }
                }
            });
            // The text goes through emoji conversion before display, so it is the converted form
            // that gets set.
            contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(contentTv.getContext(), circleData.realmGet$topic().realmGet$text()));
        }

        // getChatTimeStr receives create_at divided by 1000. For example, a create_at of 90000 is
        // formatted as 90.
        timeTv.setText(TimeUtil.getChatTimeStr(circleData.realmGet$topic().realmGet$create_at() / 1000L));

        // The source line appears only for a non-empty topic type other than "NORMAL". In that
        // case ext and its url are dereferenced, so both must be present for such posts.
        if (!(TextUtils.isEmpty(circleData.realmGet$topic().realmGet$type()) || circleData.realmGet$topic().realmGet$type().equals("NORMAL"))) {
            fromTv.setVisibility(View.VISIBLE);
            fromTv.setText(circleData.realmGet$topic().realmGet$ext().realmGet$url().realmGet$from());
        } else {
            fromTv.setVisibility(View.GONE);
        }


        // The delete button shows only when the poster's uid, as a string, equals the current
        // GlobalConstants.userid.
        if ((circleData.realmGet$topic().realmGet$uid() + "").equals(GlobalConstants.userid )) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached even while the button is hidden. It always passes -1 as
                // the third argument.
                delete.delete(circleP, circleData, -1);
            }
        });



        if (showClickComment) {
            // A fri_right of 4 hides the like/comment button. The same value also blocks comment
            // item clicks further down.
            if (GlobalConstants.fri_right == 4) {
                snsBtn.setVisibility(View.GONE);
            } else {
                snsBtn.setVisibility(View.VISIBLE);
                // The first popup action is relabelled to match meSupport. update() is then called
                // so the reused popup shows the new title.
                if(circleData.meSupport()){
                    snsPopupWindow.getmActionItems().get(0).mTitle="取消";
                }else {
                    snsPopupWindow.getmActionItems().get(0).mTitle="赞";
                }
                snsPopupWindow.update();
                snsPopupWindow.setmItemClickListener(onItemClickListener);
                snsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snsPopupWindow.showPopupWindow(v);
                    }
                });
            }
        } else {
            detailcomment.setVisibility(View.VISIBLE);
            detailcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen is opened with the poster's uid as a string and the
                    // topic's mid.
                    CircleDetailActivity.start(v.getContext(), circleData.realmGet$topic().realmGet$uid() + "", circleData.realmGet$topic().realmGet$mid());
                }
            });
        }


        // When showComment is false, only the whole digCommentBody is hidden. The list widgets
        // inside it keep whatever state they had.
        if (showComment) {
            if (circleData.isHaveSupport()) {
                praiseListView.setVisibility(View.VISIBLE);
                praiseListView.setDatas(circleData.realmGet$support());
                praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {

                    }
                });
            } else {
                praiseListView.setVisibility(View.GONE);
            }
            if (circleData.isHaveComment()) {
                commentList.setVisibility(View.VISIBLE);
                commentList.setDatas(circleData.realmGet$comment());
                commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The bounds check ignores clicks on positions the current comment list no
                        // longer has. Valid clicks pass 2, the post, circleP, the comment author's
                        // uid and the position.
                        if (circleData.realmGet$comment() != null && circleData.realmGet$comment().size() > position) {
                            if (GlobalConstants.fri_right != 4) {
                                commentChange.commentChange(2, circleData, circleP, circleData.realmGet$comment().get(position).realmGet$uid() + "", position);
                            }
                        }
                    }
                });
                commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int position) {

                    }
                });
            } else {
                commentList.setVisibility(View.GONE);
            }
            // The outer box is hidden when there are no likes and no comments. This avoids leaving
            // an empty frame.
            if (!circleData.isHaveSupport() && !circleData.isHaveComment()) {
                digCommentBody.setVisibility(View.GONE);
            } else {
                digCommentBody.setVisibility(View.VISIBLE);
            }
            //有赞 有评
            if (circleData.isHaveSupport() && circleData.isHaveComment()) {
                digLine.setVisibility(View.VISIBLE);
            } else {
                digLine.setVisibility(View.GONE);
            }
        } else {
            digCommentBody.setVisibility(View.GONE);
        }

    }

    /**
     * This is implemented by the owner of the list. initView calls it with circleP, the post and
     * -1.
     */
    public interface Delete {
        void delete(int position, CircleData circleData, int cPosition);
    }
    public interface Refresh {
        void refresh();
    }

}
