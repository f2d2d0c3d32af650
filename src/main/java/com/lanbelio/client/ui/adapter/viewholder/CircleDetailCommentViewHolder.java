/*
 * Binds one comment of a circle post into a RecyclerView row. initView takes the post and a
 * comment index, looks up the commenter first in UserCache and then in ArtCircleDataDB, and fills
 * the avatar, name, role badge, activation badge and label from whichever record it finds. Tapping
 * the user area opens the commenter's profile page in WebActivity. Tapping an entry in the comment
 * list reports back through the CommentChange given to the constructor.
 */
package com.lanbelio.client.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.utils.TimeUtil;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.CommentListView;

public class CircleDetailCommentViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_URL = 0x1;
    public static final int TYPE_IMAGE = 0x2;
    public static final int TYPE_VIDEO = 0x3;
    public static final int TYPE_TEXT = 0x4;

    public ImageView headIv;
    public ImageView roleIv;
    public ImageView activateIv;
    public TextView nameTv;
    public TextView gradeTv;
    public TextView cityTv;
    public TextView choolTv;

    public TextView timeTv;
    public CommentListView commentList;
    public View user;
    public View icon;

    public int viewType;

    /**
     * Receives taps from the comment list; it is used without a null check, so callers must supply
     * an instance whenever comment text can be non-empty.
     */
    private CommentChange commentChange;

    public CircleDetailCommentViewHolder(View itemView, CommentChange commentChange) {
        super(itemView);

        this.commentChange = commentChange;

        // Each lookup expects the inflated layout to contain these ids; a missing id leaves the
        // field null and the setters in initView would then throw.
        headIv = (ImageView) itemView.findViewById(R.id.contact_user_icon_iv);
        roleIv = (ImageView) itemView.findViewById(R.id.contact_role_iv);
        activateIv = (ImageView) itemView.findViewById(R.id.contact_right_iv);
        nameTv = (TextView) itemView.findViewById(R.id.contact_user_name_tv);
        gradeTv = (TextView) itemView.findViewById(R.id.contact_user_grade);
        cityTv = (TextView) itemView.findViewById(R.id.contact_user_city);
        choolTv = (TextView) itemView.findViewById(R.id.contact_user_chool);

        timeTv = (TextView) itemView.findViewById(R.id.time);
        commentList = (CommentListView) itemView.findViewById(R.id.comment);
        user = itemView.findViewById(R.id.user);
        icon = itemView.findViewById(R.id.icon);
    }

    /**
     * circleP indexes circleData's comment list and must be in range, because it is read with
     * get(circleP) several times without a bounds check.
     */
    public void initView(final CircleData circleData, final int circleP) {

        // Index 0 shows the icon and every later index hides it, setting both ways so a recycled
        // row never keeps a stale visible icon.
        if (circleP == 0) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        // The uid is converted to a String key for the in-memory cache; a null result sends the
        // method to the database fallback below.
        ArtUserEntity artUserEntity = UserCache.getInstance().getUser(String.valueOf(circleData.realmGet$comment().get(circleP).realmGet$uid()));

        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile URL is Profile_H5 followed by the uid and a from=friend parameter.
                // The comment is read again at click time, not captured at bind time.
                WebActivity.start(user.getContext(), GlobalConstants.Profile_H5 + circleData.realmGet$comment().get(circleP).realmGet$uid() + "&from=friend", "详细资料");
            }
        });

        if (artUserEntity != null) {
            if (!TextUtils.isEmpty(artUserEntity.realmGet$icon())) {
                ImgLoader.getInstance().showIcon(artUserEntity.realmGet$icon(), headIv, R.drawable.avatar_default);
            } else {
                headIv.setImageResource(R.drawable.avatar_default);
            }

            // When the current user type is "11" and a real name exists, the real name is shown;
            // otherwise the username is shown, else empty text so a recycled row drops the
            // previous name.
            if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(artUserEntity.realmGet$realname())) {
                nameTv.setText(artUserEntity.realmGet$realname());
            } else if (!TextUtils.isEmpty(artUserEntity.realmGet$username())) {
                nameTv.setText(artUserEntity.realmGet$username());
            } else {
                nameTv.setText("");
            }

            // An empty type or "-1" hides the role badge, and any other value shows it; only "11",
            // "1" and "0" choose an image here.
            if (TextUtils.isEmpty(artUserEntity.realmGet$type()) || artUserEntity.realmGet$type().equals("-1")) {
                roleIv.setVisibility(View.GONE);
            } else {
                roleIv.setVisibility(View.VISIBLE);
                // Within each type, sex "1" and "2" pick the _m and _f drawables, and empty or any
                // other value falls back to the plain icon, e.g. type "1" with sex "2" gives
                // icon_student_f.
                if (artUserEntity.realmGet$type().equals("11")) {
                    if (TextUtils.isEmpty(artUserEntity.realmGet$sex())) {
                        roleIv.setImageResource(R.drawable.icon_teacher_defaut);
                    } else {
                        if (artUserEntity.realmGet$sex().equals("1")) {
                            roleIv.setImageResource(R.drawable.icon_teacher_m);
                        } else if (artUserEntity.realmGet$sex().equals("2")) {
                            roleIv.setImageResource(R.drawable.icon_teacher_f);
                        } else {
                            roleIv.setImageResource(R.drawable.icon_teacher_defaut);
                        }
                    }
                } else if (artUserEntity.realmGet$type().equals("1")) {
                    if (TextUtils.isEmpty(artUserEntity.realmGet$sex())) {
                        roleIv.setImageResource(R.drawable.icon_student);
                    } else {
                        if (artUserEntity.realmGet$sex().equals("1")) {
                            roleIv.setImageResource(R.drawable.icon_student_m);
                        } else if (artUserEntity.realmGet$sex().equals("2")) {
                            roleIv.setImageResource(R.drawable.icon_student_f);
                        } else {
                            roleIv.setImageResource(R.drawable.icon_student);
                        }
                    }
                } else if (artUserEntity.realmGet$type().equals("0")) {
                    if (TextUtils.isEmpty(artUserEntity.realmGet$sex())) {
                        roleIv.setImageResource(R.drawable.icon_parent);
                    } else {
                        if (artUserEntity.realmGet$sex().equals("1")) {
                            roleIv.setImageResource(R.drawable.icon_parent_m);
                        } else if (artUserEntity.realmGet$sex().equals("2")) {
                            roleIv.setImageResource(R.drawable.icon_parent_f);
                        } else {
                            roleIv.setImageResource(R.drawable.icon_parent);
                        }
                    }
                }
            }

            // The badge shows only when active is exactly "1"; the isEmpty check runs first, so
            // equals is never called on null.
            if (!TextUtils.isEmpty(artUserEntity.realmGet$active()) && artUserEntity.realmGet$active().equals("1")) {
                activateIv.setVisibility(View.VISIBLE);
                activateIv.setImageResource(R.drawable.icon_user_active);
            } else {
                activateIv.setVisibility(View.GONE);
            }

            // Same user-type rule as the name: type "11" with a remark shows the remark, otherwise
            // the label or empty text.
            if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(artUserEntity.realmGet$remark())) {
                choolTv.setText(artUserEntity.realmGet$remark());
            } else {
                choolTv.setText(TextUtils.isEmpty(artUserEntity.realmGet$label()) ? "" : artUserEntity.realmGet$label());
            }
        } else {

            // This is the fallback for users missing from the cache. If the database also has no
            // entry, the avatar and name are reset to their defaults.
            ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
            // A new ArtCircleDataDB is created for each bind that misses the cache, queried with
            // the same String uid key.
            ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(String.valueOf(circleData.realmGet$comment().get(circleP).realmGet$uid()));

            if (artCircleUserEntity != null) {

                if (!TextUtils.isEmpty(artCircleUserEntity.realmGet$icon())) {
                    ImgLoader.getInstance().showIcon(artCircleUserEntity.realmGet$icon(), headIv, R.drawable.avatar_default);
                } else {
                    headIv.setImageResource(R.drawable.avatar_default);
                }

                if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(artCircleUserEntity.realmGet$realname())) {
                    nameTv.setText(artCircleUserEntity.realmGet$realname());
                } else if (!TextUtils.isEmpty(artCircleUserEntity.realmGet$username())) {
                    nameTv.setText(artCircleUserEntity.realmGet$username());
                } else {
                    nameTv.setText("");
                }
            } else {
                headIv.setImageResource(R.drawable.avatar_default);
                nameTv.setText("");
            }

            // These three are cleared on every fallback path, whether or not a database record was
            // found, so a previously bound user's badges and label do not remain.
            roleIv.setVisibility(View.GONE);
            activateIv.setVisibility(View.GONE);
            choolTv.setText("");
        }

        // Null or empty text hides the whole list, and its listeners are left unset.
        if (TextUtils.isEmpty(circleData.realmGet$comment().get(circleP).realmGet$text())) {
            commentList.setVisibility(View.GONE);
        } else {
            commentList.setVisibility(View.VISIBLE);
            commentList.setmDatas(circleData.realmGet$comment().get(circleP), true);
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int subPosition) {
                    // Forwards only while the comment list still exists and still contains
                    // circleP, and fri_right is not 4; it passes type 2, the commenter's uid and
                    // the tapped subPosition.
                    if (circleData.realmGet$comment() != null && circleData.realmGet$comment().size() > circleP && GlobalConstants.fri_right != 4) {
                        commentChange.commentChange(2, circleData, circleP, String.valueOf(circleData.realmGet$comment().get(circleP).realmGet$uid()), subPosition);
                    }
                }
            });
            // Long presses get an empty handler, so they do nothing.
            commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int position) {
                }
            });
        }
        // create_at is divided by 1000 before TimeUtil turns it into the chat time string.
        timeTv.setText(TimeUtil.getChatTimeStr(circleData.realmGet$comment().get(circleP).realmGet$create_at() / 1000));
    }
}
