/*
 * Lists ArtUserEntity members with a check box each, so the user can pick several of them. Each
 * choice is stored in the entity's own isSelected field, so the entity keeps its selection when
 * its row view is reused, and onBindViewHolder puts it back on the box. Every toggle, from either
 * the row or the box, is also reported to OnItemSelectListener with the new state and the entity.
 * The list is replaced as a whole through addAllData. Rows are drawn like the teacher style of a
 * contact row, except that an active value other than "1" hides the status icon.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class DeleteMemberAdapter extends RecyclerView.Adapter<DeleteMemberAdapter.DeleteMemberViewHolder> {

    /**
     * Holds the same entity objects the caller passed in, so isSelected changes made here are
     * visible to the caller.
     */
    private List<ArtUserEntity> datas;

    private Context mContext;

    private OnItemSelectListener listener;

    public DeleteMemberAdapter(Context mContext, OnItemSelectListener listener) {
        this.mContext = mContext;
        datas = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Replaces the content rather than appending. Passing null makes ArrayList.addAll throw after
     * the old items have already been cleared. notifyDataSetChanged then rebinds every visible
     * row.
     */
    public void addAllData(List<ArtUserEntity> userEntities) {
        datas.clear();
        datas.addAll(userEntities);
        notifyDataSetChanged();
    }

    /**
     * A position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public ArtUserEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public DeleteMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout width and height attributes in the XML
        // are not turned into layout params at this point.
        return new DeleteMemberViewHolder(View.inflate(mContext, R.layout.item_approve_user, null));
    }

    @Override
    public void onBindViewHolder(DeleteMemberViewHolder holder, int position) {
        ArtUserEntity userEntity = datas.get(position);
        // The row is drawn first because that also sets the holder's userEntity, which the click
        // handlers read. setChecked then restores the saved choice; calling it from code does not
        // fire the OnClickListeners, so binding reports nothing to the listener.
        holder.showTeacherStyle(userEntity);
        holder.checkBox.setChecked(userEntity.isSelected);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The class is not static so its click handlers can reach the adapter's listener.
     */
    public class DeleteMemberViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set by showTeacherStyle on every bind; both click handlers write the selection back to
         * it.
         */
        ArtUserEntity userEntity;

        private ViewGroup.LayoutParams labelParams;

        @Bind(R.id.contact_user_name_tv)
        TextView contact_user_name_tv;
        @Bind(R.id.contact_user_icon_iv)
        RoundImageView contact_user_icon_iv;
        @Bind(R.id.contact_role_iv)
        ImageView contact_role_iv;
        @Bind(R.id.contact_right_iv)
        ImageView contact_right_iv;
        @Bind(R.id.contact_user_remark)
        TextView contact_user_remark;
        @Bind(R.id.contact_user_label)
        TextView contact_user_label;
        @Bind(R.id.rl_item)
        View content;
        @Bind(R.id.cb_approve_select)
        CheckBox checkBox;


        public DeleteMemberViewHolder(View itemView) {
            super(itemView);
            // Must run before the listeners below are added, because they refer to checkBox and
            // content, which are filled in by this call.
            ButterKnife.bind(this, itemView);
            labelParams = contact_user_label.getLayoutParams();
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row body does not toggle the box, so the box is flipped here by
                    // hand and its new state is copied to the entity.
                    checkBox.setChecked(!checkBox.isChecked());
                    userEntity.isSelected = checkBox.isChecked();

                    if (null != listener) {
                        listener.item(checkBox.isChecked(), userEntity);
                    }
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself before onClick runs, so this handler
                    // only reads the new state.
                    userEntity.isSelected = checkBox.isChecked();
                    if (null != listener) {
                        listener.item(checkBox.isChecked(), userEntity);
                    }
                }
            });
        }

        private void showTeacherStyle(ArtUserEntity item) {
            if (null != item) {
                userEntity = item;
                // The name shows realname when it is set; otherwise it falls back to the username.
                if (!TextUtils.isEmpty(item.realmGet$realname()))
                    contact_user_name_tv.setText(item.realmGet$realname());
                else {
                    contact_user_name_tv.setText(item.realmGet$username());
                }

                // The remark tip is shown when either realname or remark is non-empty. The margin
                // change below is applied only on that branch.
                if (TextUtils.isEmpty(item.realmGet$realname()) && TextUtils.isEmpty(item.realmGet$remark())) {
                    contact_user_remark.setVisibility(View.GONE);
                    contact_user_label.setLayoutParams(labelParams);
                } else {
                    contact_user_remark.setVisibility(View.VISIBLE);
                    contact_user_remark.setText(R.string.contact_remark_tip);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(6, 0, 0, 0);
                    contact_user_label.setLayoutParams(lp);
                }
                ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
                if (TextUtils.isEmpty(item.realmGet$active())) {
                    contact_right_iv.setVisibility(View.GONE);
                } else {
                    // Unlike ContactUserHolder, only "1" shows an icon here; any other value hides
                    // it rather than showing a non-active icon.
                    if (item.realmGet$active().equals("1")) {
                        contact_right_iv.setVisibility(View.VISIBLE);
                        contact_right_iv.setImageResource(R.drawable.icon_user_active);
                    } else {
                        contact_right_iv.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(item.realmGet$remark())) {
                    contact_user_label.setText(item.realmGet$remark());
                } else {
                    contact_user_label.setText(item.realmGet$label());
                }
                //显示类型，若type为-1，则不显示
                if (!TextUtils.isEmpty(item.realmGet$type()) && !item.realmGet$type().equals("-1")) {
                    contact_role_iv.setVisibility(View.VISIBLE);
                    if (item.realmGet$type().equals("11")) {
                        if ("1".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                        } else if ("2".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                        } else {
                            contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                        }
                    } else if (item.realmGet$type().equals("1")) {
                        if ("1".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_student_m);
                        } else if ("2".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_student_f);
                        } else {
                            contact_role_iv.setImageResource(R.drawable.icon_student);
                        }
                    } else if (item.realmGet$type().equals("0")) {
                        if ("1".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                        } else if ("2".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                        } else {
                            contact_role_iv.setImageResource(R.drawable.icon_parent);
                        }
                    } else if (item.realmGet$type().equals("10")) {
                        if ("1".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
                        } else if ("2".equals(item.realmGet$sex())) {
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
                        } else {
                            contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
                        }
                    }
                } else {
                    contact_role_iv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * b is the box's checked state after the toggle, and entity is the row's member with
     * isSelected already updated.
     */
    public interface OnItemSelectListener {
        void item(boolean b, ArtUserEntity entity);
    }
}
