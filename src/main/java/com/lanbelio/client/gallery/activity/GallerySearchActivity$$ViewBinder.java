/*
 * Binds GallerySearchActivity's annotated view fields to the views with matching ids in the given
 * source, casting where a field's type is narrower than View. findRequiredView fails when an id is
 * missing, naming the field in its message. unbind clears the same fields so the activity stops
 * holding the views.
 */
package com.lanbelio.client.gallery.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class GallerySearchActivity$$ViewBinder<T extends GallerySearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search, "field 'searchET'");
        target.searchET = finder.castView(view, R.id.search, "field 'searchET'");
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancelV'");
        target.cancelV = view;
        view = finder.findRequiredView(source, R.id.list, "field 'listV'");
        target.listV = view;
        view = finder.findRequiredView(source, R.id.label, "field 'labeTFL'");
        target.labeTFL = finder.castView(view, R.id.label, "field 'labeTFL'");
    }

    @Override public void unbind(T target) {
        target.searchET = null;
        target.cancelV = null;
        target.listV = null;
        target.labeTFL = null;
    }
}
