/*
 * Backs a member picker list. The caller hands a list to addAllData, which, when pull_up is true,
 * may prepend three group entries and drops the current user, then every entry is drawn through
 * convert. Entries whose id is "all", "allTeacher" or "allStudent" get view type 1 and a
 * HeadHolder; all others get type 2 and a DeleteMemberViewHolder. Both holders remember the entity
 * they last showed and hand it to the shared OnItemSelectListener when their content view is
 * tapped.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.ui.adapter.BaseTurboAdapter;
import com.lanbelio.client.ui.adapter.BaseViewHolder;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.List;

//选择群成员
public class HintUserFunTionAdapter extends BaseTurboAdapter<ArtUserEntity, BaseViewHolder> {

    /**
     * Shared by both holder types; a null listener makes taps do nothing.
     */
    private OnItemSelectListener listener;
    private Context mContext;
    public HintUserFunTionAdapter(Context context, OnItemSelectListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void item(ArtUserEntity item);
    }


    /**
     * Inserts into and removes from the passed list itself, so the caller's list changes too; it
     * must be non-null and modifiable.
     */
    public void addAllData(List<ArtUserEntity> userEntities,boolean pull_up){
        if(pull_up){
            // Group entries are added only for teachers and only when pull_up is true.
            if(GlobalConstants.isTeacher()){
                ArtUserEntity userEntity = new ArtUserEntity();
                userEntity.realmSet$id("allStudent");
                userEntity.realmSet$username("所有学生");
                userEntities.add(0,userEntity);

                userEntity = new ArtUserEntity();
                userEntity.realmSet$id("allTeacher");
                userEntity.realmSet$username("所有老师");
                // Each insert goes to index 0, so the last one lands first: the final order is
                // all, allTeacher, allStudent, then the passed members.
                userEntities.add(0,userEntity);

                userEntity = new ArtUserEntity();
                userEntity.realmSet$id("all");
                userEntity.realmSet$username("所有人");
                userEntities.add(0,userEntity);
            }
            // im_id has equals called on it, so it must be set before this runs. The break right
            // after remove keeps the for-each from throwing ConcurrentModificationException, and
            // it means only the first entry matching im_id is removed.
            for(ArtUserEntity i : userEntities){
                if(GlobalConstants.im_id.equals(i.realmGet$id())){
                    userEntities.remove(i);
                    break;
                }
            }
            setNewData(userEntities);
            notifyDataSetChanged();
        }else{
            setNewData(userEntities);
            notifyDataSetChanged();
        }
    }


    @Override
    protected int getDefItemViewType(int position) {
        ArtUserEntity userEntity = getItem(position);
        // equals is called on the literals, so an entity with a null id safely falls through to
        // type 2.
        if ("all".equals(userEntity.realmGet$id())||"allTeacher".equals(userEntity.realmGet$id())||"allStudent".equals(userEntity.realmGet$id())) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is inflated against the parent; type 2 and any other value both get a
        // DeleteMemberViewHolder inflated with no parent, so that layout's root layout_ attributes
        // are not applied.
        if(viewType == 1){
            return new HeadHolder(inflateItemView(R.layout.item_approve_user_header,parent));
        }else if(viewType == 2) {
            return new DeleteMemberViewHolder(View.inflate(mContext, R.layout.item_approve_user, null));
        }else{
            return new DeleteMemberViewHolder(View.inflate(mContext, R.layout.item_approve_user, null));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ArtUserEntity item) {
        // Dispatch goes by holder class, not by item: a HeadHolder shows header info, and any
        // other holder is cast to DeleteMemberViewHolder.
        if(helper instanceof HeadHolder)
            ((HeadHolder) helper).showHeaderInfo(item);
        else
            ((DeleteMemberViewHolder) helper).showTeacherStyle(item);
    }

    /**
     * Holds the views of one member row plus the entity last bound to it.
     */
    public class DeleteMemberViewHolder extends BaseViewHolder {

        @Bind(R.id.contact_user_icon_iv)
        RoundImageView contact_user_icon_iv;
        @Bind(R.id.contact_user_name_tv)
        TextView contact_user_name_tv;
        @Bind(R.id.contact_role_iv)
        ImageView contact_role_iv;
        @Bind(R.id.contact_right_iv)
        ImageView contact_right_iv;
        @Bind(R.id.contact_user_remark)
        TextView contact_user_remark;
        @Bind(R.id.cb_approve_select)
        CheckBox checkBox;
        @Bind(R.id.contact_user_label)
        TextView contact_user_label;
        @Bind(R.id.rl_item)
        View content;
        ArtUserEntity userEntity;
        /**
         * The label's params as inflated; showTeacherStyle puts them back in its username-only
         * branch so a recycled row drops the 6px margin set by the other branch.
         */
        private ViewGroup.LayoutParams labelParams;

        public DeleteMemberViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            labelParams = contact_user_label.getLayoutParams();
            // The checkbox is hidden once at creation; nothing in this adapter shows it again.
            checkBox.setVisibility(View.GONE);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userEntity is null until showTeacherStyle first runs with a non-null item. A
                    // null item leaves the earlier entity in place, so a tap reports the
                    // previously shown member.
                    if (listener != null)
                        listener.item(userEntity);
                }
            });

        }


        private void showTeacherStyle(ArtUserEntity item) {
            if(item != null){
                userEntity = item;
                // The remark tip is shown whenever either the real name or the remark is present.
                // If only the remark is set, the name text falls back to the username.
                if(TextUtils.isEmpty(item.realmGet$realname()) && TextUtils.isEmpty(item.realmGet$remark())){
                    contact_user_name_tv.setText(item.realmGet$username());//用户名
                    contact_user_remark.setVisibility(View.GONE);
                    contact_user_label.setLayoutParams(labelParams);
                } else {
                    contact_user_name_tv.setText(TextUtils.isEmpty(item.realmGet$realname()) ? item.realmGet$username() : item.realmGet$realname());
                    contact_user_remark.setVisibility(View.VISIBLE);
                    contact_user_remark.setText(R.string.contact_remark_tip);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // The margin is in raw pixels, not dp. It is applied only in this branch; the
                    // username branch restores the inflated params.
                    lp.setMargins(6, 0, 0, 0);
                    contact_user_label.setLayoutParams(lp);
                }
                ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
                // Only active "1" shows the active badge; empty or any other value hides it. Every
                // branch sets visibility, so a recycled row never keeps a stale badge.
                if (TextUtils.isEmpty(item.realmGet$active())) {
                    contact_right_iv.setVisibility(View.GONE);
                } else if (item.realmGet$active().equals("1")){
                    contact_right_iv.setVisibility(View.VISIBLE);
                    contact_right_iv.setImageResource(R.drawable.icon_user_active);
                }else {
                     contact_right_iv.setVisibility(View.GONE);
                }

                // The label shows the remark when one exists, otherwise the label field; for
                // example remark "" and label "X" shows "X".
                if(!TextUtils.isEmpty(item.realmGet$remark()))
                    contact_user_label.setText(item.realmGet$remark());
                else
                    contact_user_label.setText(item.realmGet$label());
                // An empty type or "-1" hides the role icon. Types "11", "1", "0" and "10" each
                // pick an image by sex; for example type "1" with sex "2" shows icon_student_f.
                if (TextUtils.isEmpty(item.realmGet$type()) || item.realmGet$type().equals("-1")){
                    contact_role_iv.setVisibility(View.GONE);
                }else{
                    contact_role_iv.setVisibility(View.VISIBLE);
                    if(item.realmGet$type().equals("11")){//老师
                        // A null sex picks the default image, like any value other than "1" and
                        // "2".
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                    }else  if(item.realmGet$type().equals("1")){//学生
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_student_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_student_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_student);
                    }else if(item.realmGet$type().equals("0")){//家长
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_parent);
                    }else if(item.realmGet$type().equals("10")){//管理人员
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                    }
                }
            }

        }

    }


    /**
     * Shows one of the three group entries as a header row with a fixed icon and an @-prefixed
     * name.
     */
    class HeadHolder extends BaseViewHolder {

        @Bind(R.id.contact_user_icon_iv)
        RoundImageView contact_user_icon_iv;
        @Bind(R.id.userName)
        TextView userName;
        @Bind(R.id.content)
        View content;

        ArtUserEntity userEntity;

        public HeadHolder(View view) {
            super(view);
            // Binds against itemView from the base holder, which is the view passed to super.
            ButterKnife.bind(this, itemView);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.item(userEntity);
                }
            });

        }

        /**
         * Ids other than "all" and "allTeacher" get the all-student icon; given the view-type
         * check, only "allStudent" reaches that branch.
         */
        private void showHeaderInfo(ArtUserEntity item){
            if(item != null){
                userEntity = item;

                int loadId;
                if("all".equals(item.realmGet$id())){
                    loadId = R.drawable.icon_hint_all;
                }else if("allTeacher".equals(item.realmGet$id())){
                    loadId = R.drawable.icon_hint_all_teacher;
                }else{
                    loadId = R.drawable.icon_hint_all_student;
                }

                // Loads a local drawable id through Glide, with avatar_default shown while loading
                // and if loading fails.
                Glide.with(mContext)
                        .load(loadId)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .centerCrop()
                        .dontAnimate()
                        .into(contact_user_icon_iv);
                // The name gets a leading @, so "所有人" is shown as "@所有人".
                userName.setText(String.format("@%s",item.realmGet$username()));
            }
        }
    }
}
