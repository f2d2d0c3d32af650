/*
 * Connects FoundFragment's view fields to the views of its inflated layout, and routes taps on
 * five rows to its click method. bind looks up each view in source by resource id, casts it to the
 * field's type and assigns it to target, in a fixed order. unbind sets each of those 22 fields
 * back to null so target holds no views after its layout goes away. Each click listener is a
 * DebouncingOnClickListener, which filters out rapid repeat taps before they reach click.
 */
package com.lanbelio.client.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.view.LinearLayoutForListView;

/**
 * T is bounded by FoundFragment, so the same binder also fills the fields of any subclass instance
 * passed in.
 */
public class FoundFragment$$ViewBinder<T extends FoundFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when an id is absent from source,
   * so every id listed here must exist in the layout. The description strings only feed that
   * message. Fields bound before a failure stay assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listLayout, "field 'listLayout'");
    target.listLayout = finder.castView(view, R.id.listLayout, "field 'listLayout'");
    view = finder.findRequiredView(source, R.id.college_ll, "field 'collegeLl' and method 'click'");
    target.collegeLl = finder.castView(view, R.id.college_ll, "field 'collegeLl'");
    // The listener passes the tapped view on, so click tells the five rows apart by getId. All
    // five rows share this one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.friend_circle_ll, "field 'friendCircleLl' and method 'click'");
    target.friendCircleLl = finder.castView(view, R.id.friend_circle_ll, "field 'friendCircleLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.schedule_ll, "field 'scheduleLl' and method 'click'");
    target.scheduleLl = finder.castView(view, R.id.schedule_ll, "field 'scheduleLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // changeLl, liveList and liveChangeLl get no listener here. Taps inside the two lists go to
    // the item listeners of the adapters FoundFragment attaches in setLayoutStyle.
    view = finder.findRequiredView(source, R.id.change_ll, "field 'changeLl'");
    target.changeLl = finder.castView(view, R.id.change_ll, "field 'changeLl'");
    view = finder.findRequiredView(source, R.id.liveList, "field 'liveList'");
    target.liveList = finder.castView(view, R.id.liveList, "field 'liveList'");
    view = finder.findRequiredView(source, R.id.live_change_ll, "field 'liveChangeLl'");
    target.liveChangeLl = finder.castView(view, R.id.live_change_ll, "field 'liveChangeLl'");
    view = finder.findRequiredView(source, R.id.studiovr_ll, "field 'studiovrLl' and method 'click'");
    target.studiovrLl = finder.castView(view, R.id.studiovr_ll, "field 'studiovrLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.monitor_ll, "field 'monitor_ll' and method 'click'");
    target.monitor_ll = finder.castView(view, R.id.monitor_ll, "field 'monitor_ll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.num_circle, "field 'num_circle'");
    target.num_circle = finder.castView(view, R.id.num_circle, "field 'num_circle'");
    // circle_rl and new_circle are declared as plain View, so the found view is assigned directly
    // with no cast.
    view = finder.findRequiredView(source, R.id.circle_rl, "field 'circle_rl'");
    target.circle_rl = view;
    view = finder.findRequiredView(source, R.id.new_circle, "field 'new_circle'");
    target.new_circle = view;
    view = finder.findRequiredView(source, R.id.circle_icon, "field 'circle_icon'");
    target.circle_icon = finder.castView(view, R.id.circle_icon, "field 'circle_icon'");
    view = finder.findRequiredView(source, R.id.circle_name, "field 'circle_name'");
    target.circle_name = finder.castView(view, R.id.circle_name, "field 'circle_name'");
    view = finder.findRequiredView(source, R.id.college_tip, "field 'collegeTip'");
    target.collegeTip = finder.castView(view, R.id.college_tip, "field 'collegeTip'");
    view = finder.findRequiredView(source, R.id.college_point, "field 'collegePoint'");
    target.collegePoint = finder.castView(view, R.id.college_point, "field 'collegePoint'");
    view = finder.findRequiredView(source, R.id.schedule_tip, "field 'scheduleTip'");
    target.scheduleTip = finder.castView(view, R.id.schedule_tip, "field 'scheduleTip'");
    view = finder.findRequiredView(source, R.id.schedule_point, "field 'schedulePoint'");
    target.schedulePoint = finder.castView(view, R.id.schedule_point, "field 'schedulePoint'");
    view = finder.findRequiredView(source, R.id.studiovr_tip, "field 'studiovrTip'");
    target.studiovrTip = finder.castView(view, R.id.studiovr_tip, "field 'studiovrTip'");
    view = finder.findRequiredView(source, R.id.studiovr_point, "field 'studiovrPoint'");
    target.studiovrPoint = finder.castView(view, R.id.studiovr_point, "field 'studiovrPoint'");
    view = finder.findRequiredView(source, R.id.monitor_tip, "field 'monitorTip'");
    target.monitorTip = finder.castView(view, R.id.monitor_tip, "field 'monitorTip'");
    view = finder.findRequiredView(source, R.id.monitor_point, "field 'monitorPoint'");
    target.monitorPoint = finder.castView(view, R.id.monitor_point, "field 'monitorPoint'");
  }

  /**
   * Clears exactly the fields bind assigns, so a field added to bind needs a matching line here.
   * The click listeners set in bind are left on the views.
   */
  @Override public void unbind(T target) {
    target.listLayout = null;
    target.collegeLl = null;
    target.friendCircleLl = null;
    target.scheduleLl = null;
    target.changeLl = null;
    target.liveList = null;
    target.liveChangeLl = null;
    target.studiovrLl = null;
    target.monitor_ll = null;
    target.num_circle = null;
    target.circle_rl = null;
    target.new_circle = null;
    target.circle_icon = null;
    target.circle_name = null;
    target.collegeTip = null;
    target.collegePoint = null;
    target.scheduleTip = null;
    target.schedulePoint = null;
    target.studiovrTip = null;
    target.studiovrPoint = null;
    target.monitorTip = null;
    target.monitorPoint = null;
  }
}
