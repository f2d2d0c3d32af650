/*
 * Fills the seven view fields of TransferLordAdapter.TransferViewHolder through ButterKnife's
 * Finder, and unbind sets them back to null. ButterKnife.bind(this, itemView) in the holder's
 * constructor looks this binder up by its class name. Each field is fetched with findRequiredView
 * and then castView, and the quoted field description names the field in the error raised when the
 * view is missing or has the wrong type.
 */
package com.lanbelio.client.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.RoundImageView;

public class TransferLordAdapter$TransferViewHolder$$ViewBinder<T extends TransferLordAdapter.TransferViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.contact_user_icon_iv, "field 'contact_user_icon_iv'");
        target.contact_user_icon_iv = (RoundImageView) finder.castView(view, R.id.contact_user_icon_iv, "field 'contact_user_icon_iv'");
        view = finder.findRequiredView(source, R.id.contact_user_name_tv, "field 'contact_user_name_tv'");
        target.contact_user_name_tv = (TextView) finder.castView(view, R.id.contact_user_name_tv, "field 'contact_user_name_tv'");
        view = finder.findRequiredView(source, R.id.contact_role_iv, "field 'contact_role_iv'");
        target.contact_role_iv = (ImageView) finder.castView(view, R.id.contact_role_iv, "field 'contact_role_iv'");
        view = finder.findRequiredView(source, R.id.contact_right_iv, "field 'contact_right_iv'");
        target.contact_right_iv = (ImageView) finder.castView(view, R.id.contact_right_iv, "field 'contact_right_iv'");
        view = finder.findRequiredView(source, R.id.contact_user_remark, "field 'contact_user_remark'");
        target.contact_user_remark = (TextView) finder.castView(view, R.id.contact_user_remark, "field 'contact_user_remark'");
        // The id tv_contact_date feeds the field contact_date, so this description uses the field
        // name, not the id.
        view = finder.findRequiredView(source, R.id.tv_contact_date, "field 'contact_date'");
        target.contact_date = (TextView) finder.castView(view, R.id.tv_contact_date, "field 'contact_date'");
        view = finder.findRequiredView(source, R.id.contact_user_label, "field 'contact_user_label'");
        target.contact_user_label = (TextView) finder.castView(view, R.id.contact_user_label, "field 'contact_user_label'");
    }

    @Override
    public void unbind(T target) {
        target.contact_user_icon_iv = null;
        target.contact_user_name_tv = null;
        target.contact_role_iv = null;
        target.contact_right_iv = null;
        target.contact_user_remark = null;
        target.contact_date = null;
        target.contact_user_label = null;
    }
}
