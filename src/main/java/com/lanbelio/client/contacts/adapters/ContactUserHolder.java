/*
 * Fills one contact row from an ArtUserEntity and routes a tap on the row to the
 * RecyclerViewItemClick callback with that entity. setData picks one of two display styles from
 * GlobalConstants.isTeacher(), then installs the click listener. Both styles fill the name, load
 * the avatar through ImgLoader, set the active-status icon and label text, and choose a role badge
 * from the entity's type and sex codes. The views are looked up once in the constructor and reused
 * each time the holder is rebound, so each bind has to reset every view it touches.
 */
package com.lanbelio.client.contacts.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.ui.adapter.BaseViewHolder;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RecyclerViewItemClick;
import com.lanbelio.client.view.RoundImageView;

public class ContactUserHolder extends BaseViewHolder {

	private TextView contact_user_name_tv;
	private RoundImageView contact_user_icon_iv;
	private ImageView contact_role_iv;
	private ImageView contact_right_iv;
	private TextView contact_user_remark;
	private TextView contact_date;
	private TextView contact_user_label;
	private View content;
	/**
	 * May be null; it is checked at tap time, so a holder built without a callback just ignores
	 * taps.
	 */
	private RecyclerViewItemClick itemClick;

	/**
	 * Only the teacher style stores the entity here; the student/parent style leaves it as
	 * whatever the last teacher-style bind set.
	 */
	private ArtUserEntity userEntity;

	/**
	 * Only finds and caches the views; no click listener exists until the first setData call.
	 */
	public ContactUserHolder(View itemView, RecyclerViewItemClick click) {
		super(itemView);
		contact_user_name_tv = (TextView) itemView.findViewById(R.id.contact_user_name_tv);
		contact_user_icon_iv = (RoundImageView) itemView.findViewById(R.id.contact_user_icon_iv);
		contact_role_iv = (ImageView) itemView.findViewById(R.id.contact_role_iv);
		contact_right_iv = (ImageView) itemView.findViewById(R.id.contact_right_iv);
		contact_user_remark = (TextView) itemView.findViewById(R.id.contact_user_remark);
		contact_date = (TextView) itemView.findViewById(R.id.tv_contact_date);
		contact_user_label = (TextView) itemView.findViewById(R.id.contact_user_label);
		content = itemView.findViewById(R.id.rl_item);
		this.itemClick = click;
	}

	/**
	 * The role check runs on every bind. The listener is replaced each time with one that captures
	 * this item, so a recycled row always reports the entity it currently shows, not an earlier
	 * one.
	 */
	public void setData(final ArtUserEntity item) {
		if (GlobalConstants.isTeacher()) {
			showTeacherStyle(item);
		} else {
			showStuParentStyle(item);
		}
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ContactUserHolder.this.itemClick != null) {
					ContactUserHolder.this.itemClick.itemClick(item);
				}
			}
		});
	}

	/**
	 * 学生和家长界面显示
	 * @param item
     */
	private void showStuParentStyle(ArtUserEntity item){
		// In this style the name is always the username and the remark view is always hidden,
		// whatever realname or remark hold.
		contact_user_name_tv.setText(item.realmGet$username());
		ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
		contact_user_remark.setVisibility(View.GONE);
		// The empty case is set explicitly so a reused row does not keep the previous contact's
		// label.
		if(TextUtils.isEmpty(item.realmGet$label())){
			contact_user_label.setText("");
		}else
			contact_user_label.setText(item.realmGet$label());
		// An empty active value hides the status icon. "1" shows the active icon, and any other
		// non-empty value, such as "0", shows the non-active icon.
		if(TextUtils.isEmpty(item.realmGet$active())){
			contact_right_iv.setVisibility(View.GONE);
		}else{
			if(item.realmGet$active().equals("1")) {
				contact_right_iv.setVisibility(View.VISIBLE);
				contact_right_iv.setImageResource(R.drawable.icon_user_active);
			}else{
				contact_right_iv.setVisibility(View.VISIBLE);
				contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
			}
		}
		//显示类型，若type为-1，则不显示
		if (!TextUtils.isEmpty(item.realmGet$type()) && !item.realmGet$type().equals("-1")) {
			contact_role_iv.setVisibility(View.VISIBLE);
			// Type "11", "1", "0" and "10" each select their own badge set. Within a set, sex "1"
			// picks the _m image, "2" the _f image, and anything else the default image. A type
			// outside these four leaves the badge visible with whatever image it last had.
			if (item.realmGet$type().equals("11")) {
				if("1".equals(item.realmGet$sex())){
					contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
				}else if("2".equals(item.realmGet$sex())) {
					contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
				}else{
					contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
				}
			} else if (item.realmGet$type().equals("1")) {
				if("1".equals(item.realmGet$sex())){
					contact_role_iv.setImageResource(R.drawable.icon_student_m);
				}else if("2".equals(item.realmGet$sex())){
					contact_role_iv.setImageResource(R.drawable.icon_student_f);
				}else{
					contact_role_iv.setImageResource(R.drawable.icon_student);
				}
			} else if (item.realmGet$type().equals("0")) {
				if("1".equals(item.realmGet$sex())){
					contact_role_iv.setImageResource(R.drawable.icon_parent_m);
				}else if("2".equals(item.realmGet$sex())){
					contact_role_iv.setImageResource(R.drawable.icon_parent_f);
				}else{
					contact_role_iv.setImageResource(R.drawable.icon_parent);
				}
			}else if(item.realmGet$type().equals("10")){
				if("1".equals(item.realmGet$sex())){
					contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
				}else if("2".equals(item.realmGet$sex())) {
					contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
				}else{
					contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
				}
			}
		} else {
			contact_role_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * A null item leaves every view as it was, including the click target, which setData still
	 * installs.
	 */
	private void showTeacherStyle(ArtUserEntity item){
		if (null != item) {
			userEntity = item;
			// The username is used only when both realname and remark are empty. Otherwise the
			// name shows realname and the remark tip is displayed, even when realname itself is
			// empty and only remark is set.
			if(TextUtils.isEmpty(item.realmGet$realname())&&TextUtils.isEmpty(item.realmGet$remark())) {
				contact_user_name_tv.setText(item.realmGet$username());
				contact_user_remark.setVisibility(View.GONE);
			}else{
				contact_user_name_tv.setText(item.realmGet$realname());
				contact_user_remark.setVisibility(View.VISIBLE);
				contact_user_remark.setText(R.string.contact_remark_tip);

				// LinearLayout.LayoutParams are used, so the label's parent is expected to be a
				// LinearLayout. The 6 is a left margin in pixels, not dp, and these params are set
				// only on this branch.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(6,0,0,0);
				contact_user_label.setLayoutParams(lp);
			}
			ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
			// The status icon follows the same rules as the student/parent style: hidden when
			// empty, active for "1", non-active otherwise.
			if(TextUtils.isEmpty(item.realmGet$active())){
				contact_right_iv.setVisibility(View.GONE);
			}else{
				if(item.realmGet$active().equals("1")) {
					contact_right_iv.setVisibility(View.VISIBLE);
					contact_right_iv.setImageResource(R.drawable.icon_user_active);
				}else{
					contact_right_iv.setVisibility(View.VISIBLE);
					contact_right_iv.setImageResource(R.drawable.icon_user_non_active);
				}
			}
			// A non-empty remark takes the place of the label. For example, remark "Mom" with
			// label "Class A" shows "Mom".
			if(!TextUtils.isEmpty(item.realmGet$remark())){
				contact_user_label.setText(item.realmGet$remark());
			}else {
				contact_user_label.setText(item.realmGet$label());
			}
			//显示类型，若type为-1，则不显示
			if (!TextUtils.isEmpty(item.realmGet$type()) && !item.realmGet$type().equals("-1")) {
				contact_role_iv.setVisibility(View.VISIBLE);
				if (item.realmGet$type().equals("11")) {
					if("1".equals(item.realmGet$sex())){
						contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
					}else if("2".equals(item.realmGet$sex())) {
						contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
					}else{
						contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
					}
				} else if (item.realmGet$type().equals("1")) {
					if("1".equals(item.realmGet$sex())){
						contact_role_iv.setImageResource(R.drawable.icon_student_m);
					}else if("2".equals(item.realmGet$sex())){
						contact_role_iv.setImageResource(R.drawable.icon_student_f);
					}else{
						contact_role_iv.setImageResource(R.drawable.icon_student);
					}
				} else if (item.realmGet$type().equals("0")) {
					if("1".equals(item.realmGet$sex())){
						contact_role_iv.setImageResource(R.drawable.icon_parent_m);
					}else if("2".equals(item.realmGet$sex())){
						contact_role_iv.setImageResource(R.drawable.icon_parent_f);
					}else{
						contact_role_iv.setImageResource(R.drawable.icon_parent);
					}
				}else if(item.realmGet$type().equals("10")){
					if("1".equals(item.realmGet$sex())){
						contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_m);
					}else if("2".equals(item.realmGet$sex())) {
						contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_f);
					}else{
						contact_role_iv.setImageResource(R.drawable.icon_manger_teacher_defaut);
					}
				}
			} else {
				contact_role_iv.setVisibility(View.GONE);
			}
		}
	}
}
