/*
 * Lists contact search results in one RecyclerView: user rows first, then group rows, each block
 * opening with its own header. setAll loads both lists. When setMoreUser or setMoreGroup has asked
 * for it, setAll trims a block of more than three to its first three and puts a more row under the
 * last kept item, and tapping that row calls OnClickMoreListener. getItemViewType and
 * getGroupPosition split one adapter position between the two lists by the current user count.
 * Tapping a row either posts a ForwardEvent on EventBus or, when contactsType is 1, opens the
 * user's profile or the group chat.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchUserGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ArtUserEntity> userList = new ArrayList<>();
    private List<ArtGroupEntity> groupList = new ArrayList<>();
    private Context mContext;
    /**
     * isMoreUser and isMoreGroup are the caller's requests, set through setMoreUser and
     * setMoreGroup and read only by setAll. moreUser and moreGroup record what setAll decided for
     * the current data, and onBindViewHolder uses them to show the more rows.
     */
    private boolean isMoreUser = false;
    private boolean moreUser = false;
    private boolean moreGroup = false;
    private boolean isMoreGroup = false;

    /**
     * Type codes returned by getItemViewType; onCreateViewHolder builds a holder for just these
     * two values.
     */
    public static final int ITEM_USER = 0;
    public static final int ITEM_GROUP = 1;
    private Message message;
    /**
     * Decides what a row tap does: 1 opens the contact, any other value hands the entity to
     * ForwardEvent subscribers.
     */
    private int mContactsType;


    public SearchUserGroupAdapter(Context context, int contactsType) {
        this.mContext = context;
        this.mContactsType=contactsType;
    }

    /**
     * Empties both lists in place; if setAll stored a caller's list directly, that caller's list
     * is emptied too.
     */
    public void reset() {
        if (userList != null) {
            userList.clear();
        }
        if (groupList != null) {
            groupList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The raw lists must hold ArtUserEntity and ArtGroupEntity items. In the trimming branch the
     * casts happen here; in the other branches the list is stored unchecked, so a wrong element
     * type only fails when its row binds.
     */
    public void setAll(List userList, List groupList) {
        // Fresh lists come first because the over-3 branch appends to the field list.
        // Without them, rows from the previous search would stay ahead of the new ones.
        this.userList = new ArrayList<>();
        this.groupList = new ArrayList<>();
        if (userList != null && isMoreUser == true) {
            // Example with setMoreUser(true): five users keep users 0 to 2 and set moreUser, so
            // the third user row shows the more row; exactly three users are stored as given and
            // moreUser stays false.
            if (userList.size() <= 3) {
                moreUser = false;
                this.userList = userList;
            } else {
                moreUser = true;
                this.userList.add((ArtUserEntity) userList.get(0));
                this.userList.add((ArtUserEntity) userList.get(1));
                this.userList.add((ArtUserEntity) userList.get(2));
            }
        } else {
            moreUser = false;
            // With the flag off the argument is stored as it is, null included; getItemCount,
            // getItemViewType and reset check for a null list.
            this.userList = userList;
        }
        if (groupList != null && isMoreGroup == true) {
            if (groupList.size() <= 3) {
                moreGroup = false;
                this.groupList = groupList;
            } else {
                moreGroup = true;
                this.groupList.add((ArtGroupEntity) groupList.get(0));
                this.groupList.add((ArtGroupEntity) groupList.get(1));
                this.groupList.add((ArtGroupEntity) groupList.get(2));
            }
        } else {
            moreGroup = false;
            this.groupList = groupList;
        }

        notifyDataSetChanged();
    }

    /**
     * Same effect as reset: both lists are cleared in place and the view refreshes.
     */
    public void clearItems() {
        if (userList != null) {
            userList.clear();
        }
        if (groupList != null) {
            groupList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the user count are users and the rest are groups. Example: 3 users and 2
        // groups give types 0, 0, 0, 1, 1.
        return userList != null && position < userList.size() ? ITEM_USER : ITEM_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder resultHolder = null;
        View view = null;
        switch (viewType) {
            case ITEM_USER:
                view = inflater.inflate(R.layout.contact_rv_item_user_operation, viewGroup, false);
                resultHolder = new ViewHolderUser(view);
                break;
            case ITEM_GROUP:
                view = inflater.inflate(R.layout.contact_rv_item_group_operation, viewGroup, false);
                resultHolder = new ViewHolderGroup(view);
                break;
        }
        return resultHolder;
    }

    /**
     * Turns an adapter position into an index in groupList by taking away the user rows. Example:
     * with 3 users, position 4 gives group index 1. With no users the position is already the
     * group index.
     */
    private int getGroupPosition(int position) {
        return userList != null && userList.size() > 0 ? position - userList.size() : position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView binds a holder made for this position's type, so the casts in each branch
        // match.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_USER: {
                final ViewHolderUser viewHolder = (ViewHolderUser) holder;
                // Only the first user row shows the users header. Holders are recycled between
                // positions, so visibility is set both ways rather than only shown.
                if (position == 0) {
                    viewHolder.head_user.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.head_user.setVisibility(View.GONE);
                }
                final ArtUserEntity user = userList.get(position);
                // The row style follows the signed-in role from GlobalConstants, not the type of
                // the listed user.
                if (GlobalConstants.isTeacher()) {
                    showTeacherStyle(viewHolder, user);
                } else {
                    showStuParentStyle(viewHolder, user);
                }
                viewHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With type 1 the user whose id is "xiaoxi" opens
                        // UserSettingProfileActivity, and any other id opens a web page built from
                        // Profile_H5 plus the id. Every other type posts the user in a
                        // ForwardEvent.
                        if (mContactsType != 1) {
                            EventBus.getDefault().post(new ForwardEvent(mContext, user));
                        } else {
                            if ("xiaoxi".equals(user.realmGet$id())) {
                                UserSettingProfileActivity.start(mContext, user.realmGet$id());
                            } else {
                                WebActivity.start(mContext, GlobalConstants.Profile_H5 + user.realmGet$id(), "详细资料");
                            }
                        }
                    }
                });
                // Only the last kept user gets the more row, and only when setAll trimmed the
                // list; otherwise the row is hidden again, which undoes a recycled holder's
                // earlier state.
                if (position == userList.size() - 1 && moreUser == true) {
                    viewHolder.view_user_more.setVisibility(View.VISIBLE);
                    // The click casts mContext to BaseActivity to hide the input, so the context
                    // given to the constructor must be a BaseActivity whenever a more row can
                    // show.
                    viewHolder.user_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseActivity) mContext).hideInputMode();
                            if (onClickMoreListener != null) {
                                onClickMoreListener.onMoreUserListener();
                            }

                        }
                    });
                } else {
                    viewHolder.view_user_more.setVisibility(View.GONE);
                }
            }
            break;
            case ITEM_GROUP: {

                final ViewHolderGroup viewHolderGroup = (ViewHolderGroup) holder;
                // Group index 0 carries the groups header, whatever the number of user rows above
                // it.
                if (getGroupPosition(position) == 0) {
                    viewHolderGroup.head_group.setVisibility(View.VISIBLE);
                } else {
                    viewHolderGroup.head_group.setVisibility(View.GONE);
                }
                final ArtGroupEntity groupEntity = groupList.get(getGroupPosition(position));
                viewHolderGroup.group_name.setText(groupEntity.realmGet$name());
                ImgLoader.getInstance().showImg(groupEntity.realmGet$face_url(), viewHolderGroup.icon_iv);
                // Same rule as the user block: the more row sits on the last kept group, and only
                // when moreGroup was set by setAll.
                if (getGroupPosition(position) == groupList.size() - 1 && moreGroup == true) {
                    viewHolderGroup.group_more.setVisibility(View.VISIBLE);
                    viewHolderGroup.group_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickMoreListener != null) {
                                onClickMoreListener.onMoreGroupListener();
                            }
                        }
                    });
                } else {
                    viewHolderGroup.group_more.setVisibility(View.GONE);
                }
                viewHolderGroup.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With type 1 the tap opens a group conversation keyed by the group's IM
                        // id; any other type posts the group in a ForwardEvent.
                        if (mContactsType != 1) {
                            EventBus.getDefault().post(new ForwardEvent(mContext, groupEntity));
                        } else {
                            ChatActivity.navToChat(mContext, groupEntity.realmGet$im_group_id(), TIMConversationType.Group);
                        }
                    }
                });

            }
            break;


        }
    }

    /**
     * Binds a user row for viewers who are not teachers: nickname only, the remark tip always
     * hidden, and the label or an empty string on the label line.
     */
    private void showStuParentStyle(ViewHolderUser viewHolder, ArtUserEntity item) {
        if (item != null) {
            viewHolder.contact_user_name_tv.setText(item.realmGet$username());  // 昵称
            // The "xiaoxi" id takes a bundled drawable instead of an icon loaded from the user's
            // icon value.
            if ("xiaoxi".equals(item.realmGet$id())) {
                ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon, viewHolder.contact_user_icon_iv);
            } else {
                ImgLoader.getInstance().showIcon(item.realmGet$icon(), viewHolder.contact_user_icon_iv);
            }

            viewHolder.contact_user_remark.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.realmGet$label())) {
                viewHolder.contact_user_label.setText("");
            } else {
                viewHolder.contact_user_label.setText(item.realmGet$label());
            }

            //0为非激活1为激活
            if (TextUtils.isEmpty(item.realmGet$active())) {
                // A null or empty active value hides the status icon. Otherwise only the exact
                // value "1" shows the active icon, and any other value, not only "0", shows the
                // inactive one.
                viewHolder.contact_right_iv.setVisibility(View.GONE);
            } else if (item.realmGet$active().equals("1")) {
                viewHolder.contact_right_iv.setVisibility(View.VISIBLE);
                viewHolder.contact_right_iv.setImageResource(R.drawable.icon_user_active);
            } else {
                viewHolder.contact_right_iv.setVisibility(View.VISIBLE);
                viewHolder.contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
            }

            // 0家长身份 1学生身份 11老师身份 10管理老师身份
            viewHolder.iconLearveSchool.setVisibility(View.GONE);
            // A null, empty or "-1" type hides the role icon. Other types make it visible and pick
            // an image by type and by sex, where "1" and "2" choose the two gendered images and
            // any other value chooses the neutral one.
            if (TextUtils.isEmpty(item.realmGet$type())) {
                viewHolder.contact_role_iv.setVisibility(View.GONE);
            } else if (item.realmGet$type().equals("-1")) {
                viewHolder.contact_role_iv.setVisibility(View.GONE);
            } else {

                viewHolder.contact_role_iv.setVisibility(View.VISIBLE);
                if (item.realmGet$type().equals("11")) {
                    // A null sex falls through to the default icon.
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                    }
                } else if (item.realmGet$type().equals("1")) {
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student);
                    }
                    // In this style the leave-school badge needs both a parent viewer and an
                    // in_school value of "0".
                    if (GlobalConstants.isParent() && "0".equals(item.realmGet$in_school())) {
                        viewHolder.iconLearveSchool.setVisibility(View.VISIBLE);
                        viewHolder.iconLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                    } else {
                        // iconLearveSchool is hidden above for every other type.
                        viewHolder.iconLearveSchool.setVisibility(View.GONE);
                    }
                } else if (item.realmGet$type().equals("0")) {
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent);
                    }
                } else if (item.realmGet$type().equals("10")) {
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                    }
                }
            }


        }
    }

    /**
     * Binds a user row for teacher viewers: the real name wins over the nickname, and the label
     * line shows the remark when there is one, otherwise the label.
     */
    private void showTeacherStyle(ViewHolderUser viewHolder, ArtUserEntity item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.realmGet$realname())) {
                viewHolder.contact_user_name_tv.setText(item.realmGet$realname());
            } else {
                viewHolder.contact_user_name_tv.setText(item.realmGet$username());  // 昵称
            }

            // The remark tip shows when either a realname or a remark is present. In that case the
            // label also gets a fresh LayoutParams with a 6px left margin, which the other branch
            // undoes with the inflated params when the row is recycled.
            if (TextUtils.isEmpty(item.realmGet$realname()) && TextUtils.isEmpty(item.realmGet$remark())) {
                viewHolder.contact_user_remark.setVisibility(View.GONE);
                // Puts back the layout params saved when the holder was built, because a recycled
                // row may still carry the margin params set in the other branch.
                viewHolder.contact_user_label.setLayoutParams(viewHolder.labelParams);
            } else {
                viewHolder.contact_user_remark.setVisibility(View.VISIBLE);
                viewHolder.contact_user_remark.setText(R.string.contact_remark_tip);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(6, 0, 0, 0);
                viewHolder.contact_user_label.setLayoutParams(lp);
            }
            if ("xiaoxi".equals(item.realmGet$id())) {
                ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon, viewHolder.contact_user_icon_iv);
            } else {
                ImgLoader.getInstance().showIcon(item.realmGet$icon(), viewHolder.contact_user_icon_iv);
            }


            // Status icon rule is the same as in showStuParentStyle: hidden when empty, active
            // only for "1".
            if (TextUtils.isEmpty(item.realmGet$active())) {
                viewHolder.contact_right_iv.setVisibility(View.GONE);
            } else if (item.realmGet$active().equals("1")) {
                viewHolder.contact_right_iv.setVisibility(View.VISIBLE);
                viewHolder.contact_right_iv.setImageResource(R.drawable.icon_user_active);
            } else {
                viewHolder.contact_right_iv.setVisibility(View.VISIBLE);
                viewHolder.contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
            }

            if (!TextUtils.isEmpty(item.realmGet$remark())) {
                viewHolder.contact_user_label.setText(item.realmGet$remark());
            } else {
                viewHolder.contact_user_label.setText(item.realmGet$label());
            }

            // 0家长身份 1学生身份 11老师身份 10管理老师身份
            viewHolder.iconLearveSchool.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.realmGet$type())) {
                viewHolder.contact_role_iv.setVisibility(View.GONE);
            } else if (item.realmGet$type().equals("-1")) {
                viewHolder.contact_role_iv.setVisibility(View.GONE);
            } else {

                viewHolder.contact_role_iv.setVisibility(View.VISIBLE);
                if (item.realmGet$type().equals("11")) {
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                    }
                } else if (item.realmGet$type().equals("1")) {
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student);
                    }
                    // Unlike the student-parent style, teachers see the leave-school badge for any
                    // student whose in_school is "0", whatever their own role.
                    if ("0".equals(item.realmGet$in_school())) {
                        viewHolder.iconLearveSchool.setVisibility(View.VISIBLE);
                        viewHolder.iconLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                    } else {
                        viewHolder.iconLearveSchool.setVisibility(View.GONE);
                    }
                } else if (item.realmGet$type().equals("0")) {
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent);
                    }
                } else if (item.realmGet$type().equals("10")) {
                    if ("1".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
                    } else if ("2".equals(item.realmGet$sex())) {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                    } else {
                        viewHolder.contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts users plus groups, with a null or empty list counting as zero. Example: 3 users
        // and a null group list give 3; two empty lists give 0.
        return userList != null && userList.size() > 0 && groupList != null && groupList.size() > 0 ?
                userList.size() + groupList.size()
                : userList != null && userList.size() > 0 ?
                userList.size() : groupList != null && groupList.size() > 0 ?
                groupList.size() : 0;
    }

    /**
     * Looks up each view of a user row once, when the holder is created, so binding only sets
     * values and visibility.
     */
    public class ViewHolderUser extends RecyclerView.ViewHolder {
        private RoundImageView contact_user_icon_iv;
        private ImageView contact_role_iv;
        private TextView contact_user_name_tv;  // 昵称
        private ImageView contact_right_iv;
        private TextView contact_date;
        private TextView contact_user_remark;
        private TextView contact_user_label;
        private ViewGroup.LayoutParams labelParams;
        private LinearLayout view_user_more;
        private RelativeLayout user_more;
        private RelativeLayout head_user;
        private View content;
        private RoundImageView iconLearveSchool;

        public ViewHolderUser(View itemView) {
            super(itemView);
            contact_user_name_tv = (TextView) itemView.findViewById(R.id.contact_user_name_tv);
            contact_user_icon_iv = (RoundImageView) itemView.findViewById(R.id.contact_user_icon_iv);
            contact_role_iv = (ImageView) itemView.findViewById(R.id.contact_role_iv);
            contact_right_iv = (ImageView) itemView.findViewById(R.id.contact_right_iv);
            contact_user_remark = (TextView) itemView.findViewById(R.id.contact_user_remark);
            contact_date = (TextView) itemView.findViewById(R.id.tv_contact_date);
            contact_user_label = (TextView) itemView.findViewById(R.id.contact_user_label);
            // Saved before any binding changes it; showTeacherStyle puts these params back when no
            // remark tip is shown.
            labelParams = contact_user_label.getLayoutParams();
            view_user_more = (LinearLayout) itemView.findViewById(R.id.view_user_more);
            user_more = (RelativeLayout) itemView.findViewById(R.id.user_more);
            head_user = (RelativeLayout) itemView.findViewById(R.id.head_user);
            content = itemView.findViewById(R.id.rl_item);
            iconLearveSchool = (RoundImageView) itemView.findViewById(R.id.ri_leave_school);
        }
    }

    /**
     * Views of one group row: content takes the row tap, group_more is the more row and head_group
     * the section header.
     */
    public class ViewHolderGroup extends RecyclerView.ViewHolder {

        public View content;
        public RoundImageView icon_iv;
        public TextView group_name;
        public RelativeLayout group_more;
        public RelativeLayout head_group;


        public ViewHolderGroup(View itemView) {
            super(itemView);
            icon_iv = (RoundImageView) itemView.findViewById(R.id.icon_iv);
            group_name = (TextView) itemView.findViewById(R.id.group_name);
            group_more = (RelativeLayout) itemView.findViewById(R.id.group_more);
            head_group = (RelativeLayout) itemView.findViewById(R.id.head_group);
            content=itemView.findViewById(R.id.rl_item);

        }
    }

    /**
     * Callbacks for the more rows; they can only fire from rows shown after setAll trimmed a list.
     */
    public interface OnClickMoreListener {
        public void onMoreUserListener();

        public void onMoreGroupListener();
    }

    private OnClickMoreListener onClickMoreListener;

    public void setOnClickMoreListener(OnClickMoreListener onClickMoreListener) {
        this.onClickMoreListener = onClickMoreListener;
    }

    /**
     * Read only by setAll, so the request takes effect on the next load; rows already shown keep
     * their current trimming.
     */
    public void setMoreUser(boolean moreUser) {
        isMoreUser = moreUser;
    }

    /**
     * Same as setMoreUser, for the group block.
     */
    public void setMoreGroup(boolean moreGroup) {
        isMoreGroup = moreGroup;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

}
