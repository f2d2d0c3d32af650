/*
 * Lists users in a RecyclerView using the contact row layout, and passes the tapped user to a
 * listener. setData copies the users into the adapter's own list. onBindViewHolder fills each row
 * through showTeacherStyle and attaches a click handler. showTeacherStyle derives the display
 * name, remark tip, label text, online icon and role badge from the user's fields. The holder's
 * views are assigned by ButterKnife when it is constructed.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TransferLordAdapter extends RecyclerView.Adapter<TransferLordAdapter.TransferViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ArtUserEntity> list;
    private OnRecyclerViewItemClickListener listener;

    public TransferLordAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        list = new ArrayList<>();
    }

    /**
     * Copies the entries, so the caller's list can change afterwards without affecting the rows.
     * It does not notify the RecyclerView.
     */
    public void setData(List<ArtUserEntity> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * The listener must be set before any row is tapped, because the click handler calls it
     * without checking it.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransferViewHolder(inflater.inflate(R.layout.contact_rv_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(TransferViewHolder holder, final int position) {
        showTeacherStyle(holder, list.get(position));
        // A new handler is attached on every bind. It reads the list at the position captured when
        // the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, list.get(position));
            }
        });

    }

    private void showTeacherStyle(TransferViewHolder holder, ArtUserEntity user) {
        // The username is used when realname is empty. The remark tip shows when realname or remark
        // is set, and the remark text is shown after it in place of the label.
        if (TextUtils.isEmpty(user.realmGet$realname()) && TextUtils.isEmpty(user.realmGet$remark())) {
            holder.contact_user_name_tv.setText(user.realmGet$username());
            holder.contact_user_remark.setVisibility(View.GONE);
        } else {
            // Example: realname empty and remark "Coach". The name shows the username, the remark
            // tip is visible, and the label later shows "Coach".
            holder.contact_user_name_tv.setText(TextUtils.isEmpty(user.realmGet$realname()) ? user.realmGet$username() : user.realmGet$realname());
            holder.contact_user_remark.setVisibility(View.VISIBLE);
            holder.contact_user_remark.setText(R.string.contact_remark_tip);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the label's left margin is 6 px, not 6 dp.
            lp.setMargins(6, 0, 0, 0);
            holder.contact_user_label.setLayoutParams(lp);
        }
        ImgLoader.getInstance().showIcon(user.realmGet$icon(), holder.contact_user_icon_iv);

        // An empty active value hides the online icon. Only "1" shows it, and any other value also
        // hides it.
        if (TextUtils.isEmpty(user.realmGet$active())) {
            holder.contact_right_iv.setVisibility(View.GONE);
        } else {
            if (user.realmGet$active().equals("1")) {
                //在线的动态图标
                holder.contact_right_iv.setVisibility(View.VISIBLE);
                holder.contact_right_iv.setImageResource(R.drawable.icon_user_active);
            } else {
                holder.contact_right_iv.setVisibility(View.GONE);
            }
        }

        // The label shows the remark first, then the label, and otherwise an explicit empty
        // string, which clears text left over from a recycled row.
        if (!TextUtils.isEmpty(user.realmGet$remark())) {
            holder.contact_user_label.setText(user.realmGet$remark());
        } else if (TextUtils.isEmpty(user.realmGet$label())) {
            holder.contact_user_label.setText("");
        } else {
            holder.contact_user_label.setText(user.realmGet$label());
        }

        // Empty or "-1" type means no role badge. A type other than "11", "1" or "0" also hides the
        // badge view.
        if (TextUtils.isEmpty(user.realmGet$type()) || user.realmGet$type().equals("-1")) {
            holder.contact_role_iv.setVisibility(View.GONE);
        } else {
            holder.contact_role_iv.setVisibility(View.VISIBLE);
            // For each known type, sex "1" and "2" choose the two gendered images, and any other
            // value chooses that type's default image.
            if (user.realmGet$type().equals("11")) {//老师
                // sex is compared with a literal first, so a null sex falls to the default image.
                if ("1".equals(user.realmGet$sex())) {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                } else if ("2".equals(user.realmGet$sex())) {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                } else {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                }
            } else if (user.realmGet$type().equals("1")) {//学生
                if ("1".equals(user.realmGet$sex())) {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_student_m);
                } else if ("2".equals(user.realmGet$sex())) {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_student_f);
                } else {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_student);
                }
            } else if (user.realmGet$type().equals("0")) {//家长
                if ("1".equals(user.realmGet$sex())) {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                } else if ("2".equals(user.realmGet$sex())) {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                } else {
                    holder.contact_role_iv.setImageResource(R.drawable.icon_parent);
                }
            } else {
                // This hides the badge again, undoing the VISIBLE set above for types outside the
                // three handled here.
                holder.contact_role_iv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The fields are not private, so the binder class in the same package can assign them.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder {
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
        @Bind(R.id.tv_contact_date)
        TextView contact_date;
        @Bind(R.id.contact_user_label)
        TextView contact_user_label;

        public TransferViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped row view and the user bound to that row.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ArtUserEntity user);
    }
}
