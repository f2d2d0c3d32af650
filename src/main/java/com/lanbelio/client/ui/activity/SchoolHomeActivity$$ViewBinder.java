/*
 * Binds each annotated view field of SchoolHomeActivity to its view by id and clears them again on
 * unbind. bind looks up every id in source and assigns it to the field of the same name on target,
 * and unbind sets those fields back to null. The fields are package-private in SchoolHomeActivity,
 * which lets this class, in the same package, write them directly.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.view.CircleImageView;

public class SchoolHomeActivity$$ViewBinder<T extends SchoolHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused: each lookup is stored in it and then cast to the field's
    // declared type.
    View view;
    // findRequiredView fails with the given field name in its message if the layout lacks this id,
    // so every one of these ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.topPicRl, "field 'topPicRl'");
    // castView casts to the field's type (here RelativeLayout) and fails with the field name if
    // the view has another type.
    target.topPicRl = finder.castView(view, R.id.topPicRl, "field 'topPicRl'");
    view = finder.findRequiredView(source, R.id.topPicIv, "field 'topPicIv'");
    target.topPicIv = finder.castView(view, R.id.topPicIv, "field 'topPicIv'");
    view = finder.findRequiredView(source, R.id.pictureCountTv, "field 'pictureCountTv'");
    target.pictureCountTv = finder.castView(view, R.id.pictureCountTv, "field 'pictureCountTv'");
    view = finder.findRequiredView(source, R.id.schoolIcon, "field 'schoolIcon'");
    target.schoolIcon = finder.castView(view, R.id.schoolIcon, "field 'schoolIcon'");
    view = finder.findRequiredView(source, R.id.schoolNameTv, "field 'schoolNameTv'");
    target.schoolNameTv = finder.castView(view, R.id.schoolNameTv, "field 'schoolNameTv'");
    view = finder.findRequiredView(source, R.id.flowLayout, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.flowLayout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.schoolPopularTv, "field 'schoolPopularTv'");
    target.schoolPopularTv = finder.castView(view, R.id.schoolPopularTv, "field 'schoolPopularTv'");
    view = finder.findRequiredView(source, R.id.webSiteTv, "field 'webSiteTv'");
    target.webSiteTv = finder.castView(view, R.id.webSiteTv, "field 'webSiteTv'");
    view = finder.findRequiredView(source, R.id.collectTv, "field 'collectTv'");
    target.collectTv = finder.castView(view, R.id.collectTv, "field 'collectTv'");
    view = finder.findRequiredView(source, R.id.typeLinkRecyclerView, "field 'typeLinkRecyclerView'");
    target.typeLinkRecyclerView = finder.castView(view, R.id.typeLinkRecyclerView, "field 'typeLinkRecyclerView'");
    view = finder.findRequiredView(source, R.id.lookMoreRl, "field 'lookMoreRl'");
    target.lookMoreRl = finder.castView(view, R.id.lookMoreRl, "field 'lookMoreRl'");
    view = finder.findRequiredView(source, R.id.schoolInfoRecyclerView, "field 'schoolInfoRecyclerView'");
    target.schoolInfoRecyclerView = finder.castView(view, R.id.schoolInfoRecyclerView, "field 'schoolInfoRecyclerView'");
  }

  /**
   * After unbind every view field is null, so any activity code touching these fields afterwards
   * gets a NullPointerException.
   */
  @Override
  public void unbind(T target) {
    target.topPicRl = null;
    target.topPicIv = null;
    target.pictureCountTv = null;
    target.schoolIcon = null;
    target.schoolNameTv = null;
    target.flowLayout = null;
    target.schoolPopularTv = null;
    target.webSiteTv = null;
    target.collectTv = null;
    target.typeLinkRecyclerView = null;
    target.lookMoreRl = null;
    target.schoolInfoRecyclerView = null;
  }
}
