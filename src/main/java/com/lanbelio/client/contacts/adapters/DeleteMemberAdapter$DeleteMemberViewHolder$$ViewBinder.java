/*
 * Connects the annotated fields of DeleteMemberAdapter.DeleteMemberViewHolder to the views in its
 * row. bind looks up each id in source through the Finder, insists it is present, and casts it to
 * the field's type; unbind sets the same fields back to null. The holder's constructor calls this
 * through ButterKnife.bind before it uses checkBox or content.
 */
package com.lanbelio.client.contacts.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.RoundImageView;

public class DeleteMemberAdapter$DeleteMemberViewHolder$$ViewBinder<T extends DeleteMemberAdapter.DeleteMemberViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description text names the field in the error raised when the view with this id is
    // missing from the row layout.
    view = finder.findRequiredView(source, R.id.contact_user_icon_iv, "field 'contact_user_icon_iv'");
    target.contact_user_icon_iv = finder.castView(view, R.id.contact_user_icon_iv, "field 'contact_user_icon_iv'");
    view = finder.findRequiredView(source, R.id.contact_user_name_tv, "field 'contact_user_name_tv'");
    target.contact_user_name_tv = finder.castView(view, R.id.contact_user_name_tv, "field 'contact_user_name_tv'");
    view = finder.findRequiredView(source, R.id.contact_role_iv, "field 'contact_role_iv'");
    target.contact_role_iv = finder.castView(view, R.id.contact_role_iv, "field 'contact_role_iv'");
    view = finder.findRequiredView(source, R.id.contact_right_iv, "field 'contact_right_iv'");
    target.contact_right_iv = finder.castView(view, R.id.contact_right_iv, "field 'contact_right_iv'");
    view = finder.findRequiredView(source, R.id.contact_user_remark, "field 'contact_user_remark'");
    target.contact_user_remark = finder.castView(view, R.id.contact_user_remark, "field 'contact_user_remark'");
    view = finder.findRequiredView(source, R.id.cb_approve_select, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.cb_approve_select, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.contact_user_label, "field 'contact_user_label'");
    target.contact_user_label = finder.castView(view, R.id.contact_user_label, "field 'contact_user_label'");
    // content is declared as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.rl_item, "field 'content'");
    target.content = view;
  }

  @Override
  public void unbind(T target) {
    target.contact_user_icon_iv = null;
    target.contact_user_name_tv = null;
    target.contact_role_iv = null;
    target.contact_right_iv = null;
    target.contact_user_remark = null;
    target.checkBox = null;
    target.contact_user_label = null;
    target.content = null;
  }
}
