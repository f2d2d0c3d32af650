/*
 * Shows one selectable contact row in a FlexibleAdapter list, grouped under an IHeader section and
 * filterable by title. bindViewHolder uses GlobalConstants to pick the teacher layout or the
 * student/parent layout, fills the row from the ArtUserEntity and restores the checkbox from the
 * entity's isSelected flag. The holder keeps its own reference to the bound entity, so its click
 * listeners can write the new selection back into it and post a HeaderIconEvent on the default
 * EventBus. Rows are recycled, so the bind steps reset the visibility and layout params that an
 * earlier row may have changed.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.HeaderIconEvent;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import de.greenrobot.event.EventBus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ChildItem extends AbstractItem<ChildItem.ChildViewHolder> implements ISectionable<ChildItem.ChildViewHolder, IHeader>, IFilterable {
    /**
     * header is set by the adapter through setHeader. The name of tag decides whether the join
     * date is shown. userEntity is bound to the view and is also changed when the row is selected.
     */
    IHeader header;
    ArtTagEntity tag;
    ArtUserEntity userEntity;

    public ChildItem(String id) {
        super(id);
        // Enabling this item as Draggable
        setDraggable(true);
    }


    public ArtTagEntity getTag() {
        return tag;
    }

    public void setTag(ArtTagEntity tag) {
        this.tag = tag;

    }


    public void setUserEntity(ArtUserEntity userEntity) {
        this.userEntity = userEntity;
    }

    public ArtUserEntity getUserEntity() {
        return userEntity;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_approve_user;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // Teachers get the layout with a join date and a lockable selection. Every other role gets
        // the student/parent layout, where only the checkbox state is restored below.
        if(GlobalConstants.isTeacher()) {
            holder.showTeacherStyle(getUserEntity());
            // The date shows only in the section whose tag name equals "最近加入". A null tag falls
            // through to the hidden branch.
            if (getTag() != null && "最近加入".equals(getTag().realmGet$tag_name())) {
                holder.contact_date.setVisibility(View.VISIBLE);
                // sort is multiplied by the long literal 1000L before DateUtils.getMonthDay
                // formats it, e.g. 1500000000 becomes 1500000000000. If sort is an int it is
                // widened to long first, so the product cannot overflow int.
                holder.contact_date.setText(DateUtils.getMonthDay(getUserEntity().realmGet$sort() * 1000L));
            } else {
                holder.contact_date.setVisibility(View.GONE);
            }
            // The entity's setEnabled flag locks the row. True makes the checkbox unclickable and
            // disables the row, so neither click listener fires. False leaves both active.
            holder.checkBox.setClickable(!userEntity.setEnabled);
            holder.content.setEnabled(userEntity.setEnabled?false:true);
            // The entry with id "xiaoxi" is always locked. This check runs after the two lines
            // above and overrides whatever setEnabled gave.
            if("xiaoxi".equals(userEntity.realmGet$id())){
                holder.checkBox.setClickable(false);
                holder.content.setEnabled(false);

            }
        }else{
            holder.showStuParentStyle(getUserEntity());
        }
        // Runs for both roles, so a recycled holder always shows this entity's stored selection
        // and never the previous row's.
        holder.checkBox.setChecked(userEntity.isSelected);
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, and constraint is used as given. Title "Anna"
        // matches "ann" but not "Ann". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    /**
     * The ViewHolder used by this item.
     *
     */
    static final class ChildViewHolder extends FlexibleViewHolder {
        private TextView contact_user_name_tv;
        private RoundImageView contact_user_icon_iv;
        private ImageView contact_role_iv;
        private ImageView contact_right_iv;
        private TextView contact_user_remark;
        private TextView contact_user_label;
        private TextView contact_date;
        private RoundImageView iconLearveSchool;
        /**
         * Holds the label's layout params as inflated, so showTeacherStyle can restore them after
         * it installs a copy with a margin.
         */
        private ViewGroup.LayoutParams labelParams;

        private CheckBox checkBox;

        /**
         * Set only by the show*Style methods, and only when they get a non-null item. Both click
         * listeners read and write it.
         */
        private ArtUserEntity userEntity;
        private View content;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            contact_user_name_tv = (TextView)view.findViewById(R.id.contact_user_name_tv);
            contact_user_icon_iv = (RoundImageView)view.findViewById(R.id.contact_user_icon_iv);
            contact_role_iv = (ImageView)view.findViewById(R.id.contact_role_iv);
            contact_right_iv = (ImageView)view.findViewById(R.id.contact_right_iv);
            contact_user_remark = (TextView)view.findViewById(R.id.contact_user_remark);
            contact_user_label = (TextView)view.findViewById(R.id.contact_user_label);
            labelParams = contact_user_label.getLayoutParams();
            contact_date=(TextView)view.findViewById(R.id.tv_contact_date);
            checkBox =(CheckBox)view.findViewById(R.id.cb_approve_select);
            iconLearveSchool=(RoundImageView)view.findViewById(R.id.ri_leave_school) ;
            content=view.findViewById(R.id.rl_item);
            // A tap on the row toggles the checkbox in code, copies the new state into the entity
            // and posts HeaderIconEvent with that state and entity.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    userEntity.isSelected=checkBox.isChecked();
                    EventBus.getDefault().post(new HeaderIconEvent(checkBox.isChecked(),userEntity));
                }
            });
            // A CompoundButton has already toggled itself when onClick runs, so this only copies
            // the state and posts the same event as a row tap. Keep the two paths in step.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userEntity.isSelected=checkBox.isChecked();
                    EventBus.getDefault().post(new HeaderIconEvent(checkBox.isChecked(),userEntity));
                }
            });

        }

        @Override
        public float getActivationElevation() {
            // Elevation used while the item is activated: the value Utils.dpToPx gives for 4f with
            // this view's context.
            return Utils.dpToPx(itemView.getContext(), 4f);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            // Use default animation
        }


        @Override
        public String toString() {
            return "SubItem[" + super.toString() + "]";
        }

        /**
         * 家长端联系人显示方式
         * @param item
         */
        private void showStuParentStyle(ArtUserEntity item){
            // A null item leaves all views and the stored userEntity as the previous bind left
            // them.
            if (item != null) {
                userEntity = item;
                // This layout always shows username, never realname, and always hides the remark
                // line.
                contact_user_name_tv.setText(item.realmGet$username());
                if("xiaoxi".equals(item.realmGet$id())){
                    //设置头像
                        ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon, contact_user_icon_iv);
                }else{
                ImgLoader.getInstance().showIcon(item.realmGet$icon(),contact_user_icon_iv);
               }
                contact_user_remark.setVisibility(View.GONE);
                // An empty or null label is written as "" so a recycled row does not keep the
                // previous row's label.
                if (TextUtils.isEmpty(item.realmGet$label())) {
                    contact_user_label.setText("");
                } else {
                    contact_user_label.setText(item.realmGet$label());
                }
                //设置用户是否活跃
                if (TextUtils.isEmpty(item.realmGet$active())) {
                    contact_right_iv.setVisibility(View.GONE);
                } else {
                    // The active badge shows only for active "1". A null, empty or any other value
                    // hides it.
                    if (item.realmGet$active().equals("1")) {
                        contact_right_iv.setVisibility(View.VISIBLE);
                        contact_right_iv.setImageResource(R.drawable.icon_user_active);
                    } else {
                        contact_right_iv.setVisibility(View.GONE);
                    }
                }



                iconLearveSchool.setVisibility(View.GONE);
                // A null, empty or "-1" type hides the role badge. For types "11", "1", "0" and
                // "10", sex "1" or "2" picks a gendered image and any other sex picks the default
                // image.
                if (TextUtils.isEmpty(item.realmGet$type())||item.realmGet$type().equals("-1")) {
                    //服务号没有身份标识
                    contact_role_iv.setVisibility(View.GONE);
                } else {
                    // Any type value not matched below sets no image, so the badge stays visible
                    // with whatever image the view last held.
                    contact_role_iv.setVisibility(View.VISIBLE);
                    //教师
                    if (item.realmGet$type().equals("11")) {
                        // A null sex picks the default image, like any value other than "1" and
                        // "2".
                        if ("1".equals(item.realmGet$sex())) {
                            //男老师
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                        } else if ("2".equals(item.realmGet$sex())) {
                            //女老师
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                        } else {
                            //未设置，需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                        }

                        //学生
                    } else if (item.realmGet$type().equals("1")) {
                        if ("1".equals(item.realmGet$sex())) {
                            //男
                            contact_role_iv.setImageResource(R.drawable.icon_student_m);

                        } else if ("2".equals(item.realmGet$sex())) {
                            //女
                            contact_role_iv.setImageResource(R.drawable.icon_student_f);
                        } else {
                            //未设置,需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_student);
                        }
                        // The leave-school mark shows only to parents viewing a student with
                        // in_school "0". It is hidden otherwise, which also resets recycled rows.
                        // Non-student types rely on the reset before the type check.
                        if (GlobalConstants.isParent()&&"0".equals(item.realmGet$in_school())) {
                            iconLearveSchool.setVisibility(View.VISIBLE);
                            iconLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                        }else{
                            iconLearveSchool.setVisibility(View.GONE);
                        }

                        //家长
                    } else if (item.realmGet$type().equals("0")) {
                        if ("1".equals(item.realmGet$sex())) {
                            //男
                            contact_role_iv.setImageResource(R.drawable.icon_parent_m);

                        } else if ("2".equals(item.realmGet$sex())) {
                            //女
                            contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                        } else {
                            //未设置，需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_parent);
                        }

                        //管理员
                    } else if (item.realmGet$type().equals("10")) {
                        if ("1".equals(item.realmGet$sex())) {
                            //男
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);

                        } else if ("2".equals(item.realmGet$sex())) {
                            //女
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                        } else {
                            //未设置，需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                        }
                    }

                }

            }
        }

        /**
         * 老师端显示方式
         * @param item
         */
        private void showTeacherStyle(ArtUserEntity item){
            if (item != null) {
                userEntity = item;
                // The name prefers realname and falls back to username when realname is null or
                // empty.
                if (!TextUtils.isEmpty(item.realmGet$realname())) {
                    contact_user_name_tv.setText(item.realmGet$realname());
                } else {
                    contact_user_name_tv.setText(item.realmGet$username());
                }
                // The remark line shows when realname or remark is present. Only when both are
                // empty is it hidden and the inflated label params restored.
                if (TextUtils.isEmpty(item.realmGet$realname())&&TextUtils.isEmpty(item.realmGet$remark())) {
                    contact_user_remark.setVisibility(View.GONE);
                    contact_user_label.setLayoutParams(labelParams);
                }else{
                    contact_user_remark.setVisibility(View.VISIBLE);
                    // The line shows a fixed string resource. The remark value itself goes into
                    // the label further down.
                    contact_user_remark.setText(R.string.contact_remark_tip);
                    // The label gets a fixed 6px left margin only on this branch. The GONE branch
                    // restores the inflated params, so a recycled row does not keep the margin.
                    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(6,0,0,0);
                    contact_user_label.setLayoutParams(lp);

                }
                //设置头像
                if("xiaoxi".equals(item.realmGet$id())){
                    ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon, contact_user_icon_iv);
                }else{
                    ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
                }
                //设置用户是否活跃
                if (TextUtils.isEmpty(item.realmGet$active())) {
                    contact_right_iv.setVisibility(View.GONE);
                } else {
                    if (item.realmGet$active().equals("1")) {
                        contact_right_iv.setVisibility(View.VISIBLE);
                        contact_right_iv.setImageResource(R.drawable.icon_user_active);
                    } else {
                        contact_right_iv.setVisibility(View.GONE);
                    }
                }

                // The label prefers remark over label, so remark "A" with label "B" shows "A". An
                // empty remark falls back to label, which may itself be null.
                if (TextUtils.isEmpty(item.realmGet$remark())) {
                    contact_user_label.setText(item.realmGet$label());
                } else {
                    contact_user_label.setText(item.realmGet$remark());
                }

                // Reset here so a recycled row shows the leave-school mark only when the student
                // branch below turns it on.
                iconLearveSchool.setVisibility(View.GONE);
                // Same type and sex mapping as the student/parent style, including a visible badge
                // with no new image for unmatched types.
                if (TextUtils.isEmpty(item.realmGet$type())||item.realmGet$type().equals("-1")) {
                    //服务号没有type
                    contact_role_iv.setVisibility(View.GONE);
                } else {
                    contact_role_iv.setVisibility(View.VISIBLE);
                    //教师
                    if (item.realmGet$type().equals("11")) {
                        if ("1".equals(item.realmGet$sex())) {
                            //男老师
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                        } else if ("2".equals(item.realmGet$sex())) {
                            //女老师
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                        } else {
                            //未设置，需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                        }

                        //学生
                    } else if (item.realmGet$type().equals("1")) {
                        if ("1".equals(item.realmGet$sex())) {
                            //男
                            contact_role_iv.setImageResource(R.drawable.icon_student_m);

                        } else if ("2".equals(item.realmGet$sex())) {
                            //女
                            contact_role_iv.setImageResource(R.drawable.icon_student_f);
                        } else {
                            //未设置,需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_student);
                        }
                        // Unlike the student/parent style, this shows the leave-school mark for
                        // any student with in_school "0" and does not check the viewer's role.
                        if ("0".equals(item.realmGet$in_school())) {
                            iconLearveSchool.setVisibility(View.VISIBLE);
                            iconLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                        }else{
                            iconLearveSchool.setVisibility(View.GONE);
                        }

                        //家长
                    } else if (item.realmGet$type().equals("0")) {
                        if ("1".equals(item.realmGet$sex())) {
                            //男
                            contact_role_iv.setImageResource(R.drawable.icon_parent_m);

                        } else if ("2".equals(item.realmGet$sex())) {
                            //女
                            contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                        } else {
                            //未设置，需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_parent);
                        }

                        //管理员
                    } else if (item.realmGet$type().equals("10")) {
                        if ("1".equals(item.realmGet$sex())) {
                            //男
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);

                        } else if ("2".equals(item.realmGet$sex())) {
                            //女
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                        } else {
                            //未设置，需要确定默认图
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                        }
                    }

                }

            }
        }

    }

}
