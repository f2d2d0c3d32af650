/*
 * Wires UserSettingProfileActivity's views for ButterKnife. bind() looks up four required views by
 * id and stores the one with id menber_add in the target's llLayoutAdd field. It routes clicks on
 * all four to the target's handleClick through debounced listeners. unbind() clears that field
 * again.
 */
package com.lanbelio.client.im.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;

public class UserSettingProfileActivity$$ViewBinder<T extends UserSettingProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that quotes the description string if the layout has no
    // view with this id.
    view = finder.findRequiredView(source, R.id.menber_add, "field 'llLayoutAdd' and method 'handleClick'");
    target.llLayoutAdd = finder.castView(view, R.id.menber_add, "field 'llLayoutAdd'");
    // A debouncing listener collapses rapid repeat clicks into one call of handleClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    // No field holds these three views, so they only get a click listener.
    view = finder.findRequiredView(source, R.id.see_chat_file, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_info, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.msg_look, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared, because it is the only one bound; the click listeners stay on the
    // views.
    target.llLayoutAdd = null;
  }
}
