/*
 * ButterKnife binder that finds R.id.viewpager in the source, casts it to HackyViewPager and
 * stores it in ImageAndVideoActivity.viewPager; unbind clears that reference.
 */
package com.lanbelio.client.im.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;

public class ImageAndVideoActivity$$ViewBinder<T extends com.lanbelio.client.im.activity.ImageAndVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is given the field name for its error message when the layout lacks the id.
    view = (View) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (HackyViewPager) finder.castView(view, R.id.viewpager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
  }
}
