/*
 * ButterKnife binder for ForwardActivity. bind finds the required conversation list view, casts it
 * into the target's field and sends taps on the search entry to target.handleClick through a
 * debouncing listener that ignores rapid repeats. unbind clears the list field only.
 */
package com.lanbelio.client.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class ForwardActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.ForwardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.conversation_list, "field 'conversation_list'");
    target.conversation_list = (RecyclerView) finder.castView(view, R.id.conversation_list, "field 'conversation_list'");
    view = finder.findRequiredView(source, R.id.yi_letter_search, "method 'handleClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The search click listener is left on its view; only the field reference is dropped.
    target.conversation_list = null;
  }
}
