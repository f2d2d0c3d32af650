/*
 * Binds PostActivity's annotated view fields to the views with the matching ids and clears them
 * again on unbind.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class PostActivity$$ViewBinder<T extends PostActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.relative, "field 'relative'");
        target.relative = finder.castView(view, R.id.relative, "field 'relative'");
        view = finder.findRequiredView(source, R.id.inputView, "field 'inputView'");
        target.inputView = finder.castView(view, R.id.inputView, "field 'inputView'");
        view = finder.findRequiredView(source, R.id.image_grid, "field 'imageGrid'");
        target.imageGrid = finder.castView(view, R.id.image_grid, "field 'imageGrid'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.keyboard_layout, "field 'keyboardLayout'");
        target.keyboardLayout = finder.castView(view, R.id.keyboard_layout, "field 'keyboardLayout'");
        view=finder.findRequiredView(source, R.id.forward_icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.forward_icon, "field 'icon'");
        view=finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view=finder.findRequiredView(source, R.id.forward, "field 'mForward'");
        target.mForward = finder.castView(view, R.id.forward, "field 'mForward'");
    }

    @Override
    public void unbind(T target) {
        target.relative = null;
        target.inputView = null;
        target.imageGrid = null;
        target.scrollView = null;
        target.keyboardLayout = null;
        target.icon=null;
        target.title=null;
        target.mForward=null;
    }
}
