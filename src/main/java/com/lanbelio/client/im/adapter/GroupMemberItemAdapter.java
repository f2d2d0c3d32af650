/*
 * Shows the members of a group in a RecyclerView, optionally followed by two action cells for
 * adding and removing members. onBindViewHolder picks the cell kind from the position: member
 * positions bind an avatar and name, and when showAction is set the two positions after the last
 * member become the add cell and the delete cell, matching the two extra items in getItemCount.
 * Every cell uses one layout, and the holder switches between its avatar frame and its action
 * frame. All clicks go to one shared OnMemberClickListener, which is looked up when the click
 * happens, so it can be set after binding.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GroupMemberItemAdapter extends RecyclerView.Adapter<GroupMemberItemAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list without copying it, so the
     * adapter reads the caller's list directly.
     */
    private List<ArtUserEntity> users = new ArrayList<>();
    private Context context;
    /**
     * Changing this changes getItemCount by two, so the RecyclerView has to be notified after
     * calling setShowAction.
     */
    private boolean showAction;

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }

    public GroupMemberItemAdapter(Context context, List<ArtUserEntity> users) {
        this.users = users;
        this.context = context;
    }


    @Override
    public GroupMemberItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.im_group_members_item, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(GroupMemberItemAdapter.ViewHolder holder, int position) {
        // Example: with 3 users and showAction true, getItemCount is 5. Positions 0 to 2 are
        // members, 3 is the add cell and 4 is the delete cell. With showAction false, every
        // position takes the member branch.
        if (showAction && position == users.size()) {
            holder.bindAdd();
        } else if (showAction && position == users.size() + 1) {
            holder.bindDelete();
        } else {
            final ArtUserEntity user = users.get(position);
            holder.bindNormal(user);
        }
    }

    @Override
    public int getItemCount() {
        return users.size() + (showAction ? 2 : 0);
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconIV;
        public TextView nameTV;
        public ImageView leaveSchoolIcon;

        public View iconFrameV;
        public View actionFrameV;
        public View addV;
        public View deleteV;


        public ViewHolder(View view){
            super(view);
            iconIV = ((ImageView) view.findViewById(R.id.icon));
            nameTV = ((TextView) view.findViewById(R.id.name));
            iconFrameV = view.findViewById(R.id.iconFrame);
            actionFrameV = view.findViewById(R.id.actionFrame);
            addV = view.findViewById(R.id.add);
            deleteV = view.findViewById(R.id.delete);
            leaveSchoolIcon = (ImageView) view.findViewById(R.id.leaveSchoolIcon);
        }

        /**
         * Shows the avatar frame and hides the action frame, because a recycled holder may last
         * have shown an add or delete cell.
         */
        public void bindNormal(final ArtUserEntity user) {
            iconFrameV.setVisibility(View.VISIBLE);
            actionFrameV.setVisibility(View.GONE);
            // The default avatar shows until Glide finishes loading. The corners are rounded with
            // a radius of 5 dp converted to pixels and a margin of 0.
            Glide.with(context).load(user.realmGet$icon()).placeholder(R.drawable.avatar_default)
                    .bitmapTransform(new RoundedCornersTransformation(context, Dimensions.dip2px(5), 0)).into(iconIV);
            // The click handler captures this user, so rebinding a recycled holder replaces it
            // with a handler for the new member.
            iconFrameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onMemberClickListener!=null) {
                        onMemberClickListener.OnMemberClick(user);
                    }
                }
            });
            //如果有realname就显示realname
            if(!TextUtils.isEmpty(user.realmGet$realname())){
                nameTV.setText(user.realmGet$realname());
            }else {
                nameTV.setText(user.realmGet$username());
            }
            // The badge depends on the viewer's role. Parents see only the teacher badge. Students
            // see parent and teacher badges. Teachers also see a leave-school icon. If none of the
            // three role checks holds, no branch touches the badge view, so it keeps whatever
            // visibility the view had before.
            if (GlobalConstants.isParent()) {                    // 家长角色
                if ("11".equals(user.realmGet$type())) {         // 教师
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                    leaveSchoolIcon.setImageResource(R.drawable.icon_identity_teacher);
                } else {
                    leaveSchoolIcon.setVisibility(View.GONE);
                }
            } else if (GlobalConstants.isStudent()) {            // 学生角色
                if ("0".equals(user.realmGet$type())) {          // 家长
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                    leaveSchoolIcon.setImageResource(R.drawable.icon_identity_parent);
                } else if ("11".equals(user.realmGet$type())) {  // 老师
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                    leaveSchoolIcon.setImageResource(R.drawable.icon_identity_teacher);
                } else {
                    leaveSchoolIcon.setVisibility(View.GONE);
                }
            } else if (GlobalConstants.isTeacher()) {         //老师角色
                if ("0".equals(user.realmGet$type())) {          // 家长
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                    leaveSchoolIcon.setImageResource(R.drawable.icon_identity_parent);
                } else if ("1".equals(user.realmGet$type()) && "0".equals(user.realmGet$in_school())) {   // 学生离校
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                    leaveSchoolIcon.setImageResource(R.drawable.icon_leave_school_100_40);
                } else if ("11".equals(user.realmGet$type())) {  // 老师
                    leaveSchoolIcon.setVisibility(View.VISIBLE);
                    leaveSchoolIcon.setImageResource(R.drawable.icon_identity_teacher);
                } else {
                    leaveSchoolIcon.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Shows only the add view inside the action frame and hides the delete view, which a
         * recycled holder may have left visible.
         */
        public void bindAdd() {
            iconFrameV.setVisibility(View.GONE);
            actionFrameV.setVisibility(View.VISIBLE);
            addV.setVisibility(View.VISIBLE);
            deleteV.setVisibility(View.GONE);
            addV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onMemberClickListener!=null) {
                        onMemberClickListener.OnAddClick();
                    }
                }
            });
        }

        /**
         * Mirrors bindAdd: it shows the delete view and hides the add view, and its click handler
         * reports a delete with no member attached.
         */
        public void bindDelete() {
            iconFrameV.setVisibility(View.GONE);
            actionFrameV.setVisibility(View.VISIBLE);
            addV.setVisibility(View.GONE);
            deleteV.setVisibility(View.VISIBLE);
            deleteV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onMemberClickListener!=null){
                        onMemberClickListener.OnDeleteClick();
                    }
                }
            });
        }
    }
    /**
     * One listener is shared by every holder. Each click handler reads it at click time, so a null
     * listener makes taps do nothing.
     */
    private OnMemberClickListener onMemberClickListener;
    /**
     * OnAddClick and OnDeleteClick carry no data. OnMemberClick receives the member whose avatar
     * frame was tapped.
     */
    public interface OnMemberClickListener{
        void OnAddClick();
        void OnMemberClick(ArtUserEntity user);
        void OnDeleteClick();
    }
    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener){
        this.onMemberClickListener = onMemberClickListener;
    }

}
