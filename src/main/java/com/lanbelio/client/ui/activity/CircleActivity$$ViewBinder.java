/*
 * Connects the views of CircleActivity's layout to its @Bind fields and clears them again. bind
 * must run before onCreate's code touches those fields, because each lookup is a required one, and
 * after unbind the fields are null.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.CircleCommentInput;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

public class CircleActivity$$ViewBinder<T extends CircleActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each id on the source and casts it to the field's type; tab_bar needs no cast
     * because its field is a plain View.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'list'");
        target.list = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'list'");
        view = (View) finder.findRequiredView(source, R.id.swipeToLoadView, "field 'swipeToLoadView'");
        target.swipeToLoadView = (ArtLiveSwipeToLoadView) finder.castView(view, R.id.swipeToLoadView, "field 'swipeToLoadView'");
        view = (View) finder.findRequiredView(source, R.id.input_view, "field 'input'");
        target.input = (CircleCommentInput) finder.castView(view, R.id.input_view, "field 'input'");
        view = (View) finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
        target.bodyLayout = (RelativeLayout) finder.castView(view, R.id.bodyLayout, "field 'bodyLayout'");
        view = (View) finder.findRequiredView(source, R.id.tab_bar, "field 'tab_bar'");
        target.tab_bar = view;
        view = (View) finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (WebView) finder.castView(view, R.id.webView, "field 'webView'");
    }

    /**
     * Sets every bound field to null, so the activity no longer holds its views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.list = null;
        target.swipeToLoadView = null;
        target.input = null;
        target.bodyLayout = null;
        target.tab_bar = null;
        target.webView = null;
    }
}
