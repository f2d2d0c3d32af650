/*
 * Drives an indexed contact list through indexablerv's IndexableAdapter, which asks for two row
 * kinds: index title rows that show a section string and content rows that show one user. Content
 * binding picks one of two renderings through GlobalConstants.isTeacher(). The teacher rendering
 * prefers the real name and remark, moves the label margin and can show a leave-school badge. The
 * student/parent rendering shows the username and label and hides the remark. Both set the avatar,
 * an active-state icon and a role icon chosen from type and sex, and set those icons' visibility
 * on every bind because holders are reused across users.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<ArtUserEntity> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    public ContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.contact_rv_item_user, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because onCreateTitleViewHolder creates only IndexVH instances.
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder
                                                holder, ArtUserEntity user) {
        // onCreateContentViewHolder creates only ContentVH, so this cast matches what the adapter
        // builds.
        ContentVH vh = (ContentVH) holder;

        // Users that do not report valid are not bound at all, so none of their realmGet$
        // accessors is called.
        if (user.isValid()) {
            if(GlobalConstants.isTeacher()){
                vh.showTeacherStyle( user);
            }else{
                vh.showStuParentStyle( user);
            }

        }
    }
    /**
     * Title row holder that keeps the single tv_index TextView used for the section string.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Content row holder. It looks up each child view once, so the show methods only write values
     * on each bind.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        private TextView contact_user_name_tv;
        private RoundImageView contact_user_icon_iv;
        private ImageView contact_role_iv;
        private ImageView contact_right_iv;
        private TextView contact_user_remark;
        private TextView contact_date;
        private TextView contact_user_label;
        private RoundImageView iconLearveSchool;
        /**
         * The label's layout params from the inflated layout, captured before any bind replaces
         * them. showTeacherStyle puts them back when the remark tip is hidden.
         */
        private ViewGroup.LayoutParams labelParams;
        public ContentVH(View itemView) {
            super(itemView);
            contact_user_name_tv= (TextView)itemView.findViewById(R.id.contact_user_name_tv);
            contact_user_icon_iv= (RoundImageView)itemView.findViewById(R.id.contact_user_icon_iv);
            contact_role_iv= (ImageView)itemView.findViewById(R.id.contact_role_iv);
            contact_right_iv=(ImageView)itemView.findViewById(R.id.contact_right_iv);
            contact_user_remark=(TextView)itemView.findViewById(R.id.contact_user_remark);
            contact_date=(TextView)itemView.findViewById(R.id.tv_contact_date);
            contact_user_label=(TextView)itemView.findViewById(R.id.contact_user_label);
            iconLearveSchool= (RoundImageView)itemView.findViewById(R.id.ri_leave_school);
            labelParams = contact_user_label.getLayoutParams();
        }

        /**
         * Student/parent rendering. For example, a user with type "0", sex "2" and active "1" gets
         * icon_parent_f and the active icon. A null item changes nothing.
         */
        private void showStuParentStyle(ArtUserEntity item) {
            if(item!=null) {
                contact_user_name_tv.setText(item.realmGet$username());
                // The one id "xiaoxi" uses the bundled msg_icon drawable. Every other id loads its
                // icon field through ImgLoader.
                if ("xiaoxi".equals(item.realmGet$id())) {
                    ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon, contact_user_icon_iv);
                }  else {
                    ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
                }
                // This rendering never shows the remark tip.
                contact_user_remark.setVisibility(View.GONE);

                // An empty or null label writes "", so a reused row does not keep the previous
                // user's label.
                if(TextUtils.isEmpty(item.realmGet$label())){
                    contact_user_label.setText("");
                }else{
                    contact_user_label.setText(item.realmGet$label());
                }

                // An empty or null active value hides the icon. "1" shows the active icon, and any
                // other non-empty value, such as "0", shows the non-active one.
                if(TextUtils.isEmpty(item.realmGet$active())){
                    contact_right_iv.setVisibility(View.GONE);
                }else{
                    if(item.realmGet$active().equals("1")){
                        contact_right_iv.setVisibility(View.VISIBLE);
                        contact_right_iv.setImageResource(R.drawable.icon_user_active);
                    }else{
                        contact_right_iv.setVisibility(View.VISIBLE);
                        contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
                    }
                }

                // Empty or "-1" hides the role icon. Testing emptiness first keeps the equals
                // calls below from running on a null type.
                if (TextUtils.isEmpty(item.realmGet$type())||item.realmGet$type().equals("-1")) {
                    contact_role_iv.setVisibility(View.GONE);
                } else {

                    contact_role_iv.setVisibility(View.VISIBLE);
                    // Recognised types are "11", "1", "0" and "10". Any other value makes the icon
                    // visible without setting its image here.
                    if(item.realmGet$type().equals("11")){
                        // "1" and "2" pick gendered icons and anything else, including a null
                        // sex, picks the default.
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                    }else if(item.realmGet$type().equals("1")){
                        // Type "1" uses the student set. For example, sex null gives the plain
                        // icon_student.
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_student_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_student_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_student);
                    }else if(item.realmGet$type().equals("0")){
                        // Type "0" uses the parent set, with the same "1"/"2"/other sex rule.
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_parent);
                    }else if(item.realmGet$type().equals("10")){
                        // Type "10" uses the manager-teacher set. For example, sex "1" gives
                        // icon_manger_teacher_m.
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

        /**
         * Teacher rendering. It orders the steps as name, remark tip with label spacing, avatar,
         * active icon, label text, then role icon and badge. A null item changes nothing.
         */
        private void showTeacherStyle(ArtUserEntity item) {
            if(item!=null) {


                /**
                 * 老师通讯录，优先显示校内的姓名，
                 * 没有校内的姓名时，显示昵称
                 */
                if(!TextUtils.isEmpty(item.realmGet$realname())){
                    contact_user_name_tv.setText(item.realmGet$realname());
                }else{
                    contact_user_name_tv.setText(item.realmGet$username());
                }
                // The remark tip shows when either realname or remark is present. The label margin
                // is changed on that branch and restored when the tip is hidden.
                if(TextUtils.isEmpty(item.realmGet$realname())&&TextUtils.isEmpty(item.realmGet$remark())){
                    contact_user_remark.setVisibility(View.GONE);
                    // This restores the params captured in the constructor, undoing the margin
                    // that an earlier bind of this holder may have set.
                    contact_user_label.setLayoutParams(labelParams);


                }else{
                    contact_user_remark.setVisibility(View.VISIBLE);
                    contact_user_remark.setText(R.string.contact_remark_tip);
                    //重新设置间距
                    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so this is a 6 px left gap that is not scaled by
                    // screen density. New params are built on every bind that shows the tip.
                    lp.setMargins(6,0,0,0);
                    contact_user_label.setLayoutParams(lp);
                }

                // Same special case as the student rendering: id "xiaoxi" gets msg_icon instead of
                // a loaded icon.
                if ("xiaoxi".equals(item.realmGet$id())) {
                    ImgLoader.getInstance().showDrawableIcon(R.drawable.msg_icon, contact_user_icon_iv);
                }  else {
                    ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
                }




                // Same active rule as the student rendering: empty hides the icon, "1" shows
                // active, anything else shows non-active.
                if(TextUtils.isEmpty(item.realmGet$active())){
                    contact_right_iv.setVisibility(View.GONE);
                }else{
                    if(item.realmGet$active().equals("1")){
                        contact_right_iv.setVisibility(View.VISIBLE);
                        contact_right_iv.setImageResource(R.drawable.icon_user_active);
                    }else{
                        contact_right_iv.setVisibility(View.VISIBLE);
                        contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
                    }
                }
                //优先显示备注，如果备注为空，显示原label
                if(!TextUtils.isEmpty(item.realmGet$remark())){
                    contact_user_label.setText(item.realmGet$remark());
                }else{
                    // With an empty remark the label field is used. For example, an empty remark
                    // and a label of "Grade 2" shows "Grade 2".
                    contact_user_label.setText(item.realmGet$label());
                }

                // Hidden before the type checks, so an empty or "-1" type also ends with no badge.
                iconLearveSchool.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.realmGet$type())||item.realmGet$type().equals("-1")) {
                    contact_role_iv.setVisibility(View.GONE);
                } else {

                    // For example, type "11" with sex "2" gives icon_teacher_f and leaves the
                    // badge hidden.
                    contact_role_iv.setVisibility(View.VISIBLE);
                    if(item.realmGet$type().equals("11")){
                        // The sex chain repeats in each type branch: "1" and "2" pick gendered
                        // icons, and anything else picks the branch's default.
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                    }else if(item.realmGet$type().equals("1")){
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_student_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_student_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_student);
                        // The leave-school badge is only shown for students: in_school "0" shows it
                        // and any other value hides it. Other types leave it hidden from the reset
                        // above.
                        if("0".equals(item.realmGet$in_school())){
                            // For example, type "1", sex "1" and in_school "0" give icon_student_m
                            // plus the icon_leave_school_100_40 badge.
                            iconLearveSchool.setVisibility(View.VISIBLE);
                            iconLearveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                        }else{
                            iconLearveSchool.setVisibility(View.GONE);
                        }
                    }else if(item.realmGet$type().equals("0")){
                        // Type "0" uses the parent set and does not touch the badge.
                        if("1".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                        else if("2".equals(item.realmGet$sex()))
                            contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                        else
                            contact_role_iv.setImageResource(R.drawable.icon_parent);

                    }else if(item.realmGet$type().equals("10")){
                        // Type "10" uses the manager-teacher set. For example, sex "2" gives
                        // icon_manger_teacher_f.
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
}
