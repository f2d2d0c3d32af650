/*
 * Wires the member-row holder to its row layout. For each of the eight fields, bind looks the view
 * up by id through the finder, casts it to the field's type and stores it on the holder. unbind
 * clears the same fields so the holder keeps no view references. bind has to run before the holder
 * reads any field, and the holder's constructor calls ButterKnife.bind before it touches the
 * checkbox, label or content view.
 */
package com.lanbelio.client.contacts.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.RoundImageView;

public class HintUserFunTionAdapter$DeleteMemberViewHolder$$ViewBinder<T extends HintUserFunTionAdapter.DeleteMemberViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    // The checkbox field is read from cb_approve_select, and the description names the field
    // rather than the id, so a missing view is reported as field 'checkBox'.
    view = finder.findRequiredView(source, R.id.cb_approve_select, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.cb_approve_select, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.contact_user_label, "field 'contact_user_label'");
    target.contact_user_label = finder.castView(view, R.id.contact_user_label, "field 'contact_user_label'");
    // content stays a plain View, so it needs no cast; it is the view the holder attaches its
    // click listener to.
    view = finder.findRequiredView(source, R.id.rl_item, "field 'content'");
    target.content = view;
  }

  /**
   * Every field that bind sets is nulled here; a field added to bind must also be cleared here, or
   * the holder keeps its view after unbinding.
   */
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
