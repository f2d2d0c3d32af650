/*
 * Wires CodeJoinGroupActivity's annotated fields to their views. bind looks up each id with
 * findRequiredView, which fails and names the quoted field if the view is missing, and casts to
 * GridPasswordView or RecyclerView where the field type needs it. unbind clears the same five
 * fields.
 */
package com.lanbelio.client.im.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lanbelio.client.R;

public class CodeJoinGroupActivity$$ViewBinder<T extends CodeJoinGroupActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.grid_password, "field 'passwordView'");
        target.passwordView = finder.castView(view, R.id.grid_password, "field 'passwordView'");
        view = finder.findRequiredView(source, R.id.groupChoose, "field 'groupChooseV'");
        target.groupChooseV = view;
        view = finder.findRequiredView(source, R.id.groupFrame, "field 'groupFrameV'");
        target.groupFrameV = view;
        view = finder.findRequiredView(source, R.id.close, "field 'closeV'");
        target.closeV = view;
        view = finder.findRequiredView(source, R.id.list, "field 'listRV'");
        target.listRV = finder.castView(view, R.id.list, "field 'listRV'");
    }

    /**
     * Nulls every bound field so the views are no longer held by the activity once it has been
     * unbound.
     */
    @Override
    public void unbind(T target) {
        target.passwordView = null;
        target.groupChooseV = null;
        target.groupFrameV = null;
        target.closeV = null;
        target.listRV = null;
    }
}
