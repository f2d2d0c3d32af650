/*
 * Binds CoursewareSearchActivity's annotated view fields to the views with matching ids in its
 * layout, and clears them again on unbind, in the form ButterKnife's ViewBinder expects.
 */
package com.lanbelio.client.courseware.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class CoursewareSearchActivity$$ViewBinder<T extends com.lanbelio.client.courseware.activity.CoursewareSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a missing id makes binding fail with a message naming the
    // field. Only the EditText and TagFlowLayout fields need a cast; the rest are stored as plain
    // views.
    view = finder.findRequiredView(source, R.id.search, "field 'searchET'");
    target.searchET = (EditText) finder.castView(view, R.id.search, "field 'searchET'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancelV'");
    target.cancelV = view;
    view = finder.findRequiredView(source, R.id.sort_folder, "field 'sort_folderV'");
    target.sort_folderV = view;
    view = finder.findRequiredView(source, R.id.sort_pic, "field 'sort_picV'");
    target.sort_picV = view;
    view = finder.findRequiredView(source, R.id.sort_vedio, "field 'sort_vedioV'");
    target.sort_vedioV = view;
    view = finder.findRequiredView(source, R.id.sort_file, "field 'sort_fileV'");
    target.sort_fileV = view;
    view = finder.findRequiredView(source, R.id.list, "field 'listV'");
    target.listV = view;
    view = finder.findRequiredView(source, R.id.label, "field 'labeTFL'");
    target.labeTFL = (TagFlowLayout) finder.castView(view, R.id.label, "field 'labeTFL'");
    view = finder.findRequiredView(source, R.id.sort, "field 'sortV'");
    target.sortV = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the activity's references to its views, so the activity must not
    // use these fields after unbind.
    target.searchET = null;
    target.cancelV = null;
    target.sort_folderV = null;
    target.sort_picV = null;
    target.sort_vedioV = null;
    target.sort_fileV = null;
    target.listV = null;
    target.labeTFL = null;
    target.sortV = null;
  }
}
