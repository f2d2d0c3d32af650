/*
 * Copies the chat screen's views out of the inflated layout into the activity's bound fields,
 * casting each one to its declared widget type. It also routes clicks on the info icon and the
 * back button to the activity's handleClick through debounced listeners, which ignore rapid repeat
 * taps. unbind drops the field references again so the activity no longer holds its views.
 */
package com.lanbelio.client.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.im.ui.ChatInput;
import com.lanbelio.client.im.ui.VoiceSendingView;

public class ChatActivity$$ViewBinder<T extends com.lanbelio.client.im.ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.chat_name, "field 'chat_name'");
    target.chat_name = (TextView) finder.castView(view, R.id.chat_name, "field 'chat_name'");
    // The description names both the field and the click method, so a missing view reports every
    // use that depends on it.
    view = (View) finder.findRequiredView(source, R.id.chat_user_info, "field 'chat_user_info' and method 'handleClick'");
    target.chat_user_info = (ImageView) finder.castView(view, R.id.chat_user_info, "field 'chat_user_info'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.handleClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.input_panel, "field 'input'");
    target.input = (ChatInput) finder.castView(view, R.id.input_panel, "field 'input'");
    view = (View) finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.voice_sending, "field 'voiceSendingView'");
    target.voiceSendingView = (VoiceSendingView) finder.castView(view, R.id.voice_sending, "field 'voiceSendingView'");
    view = (View) finder.findRequiredView(source, R.id.connect, "field 'connect'");
    target.connect = view;
    // The back button is bound only for clicks, so no field is stored for it and unbind has
    // nothing to clear.
    view = (View) finder.findRequiredView(source, R.id.back_image, "method 'handleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.handleClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views.
    target.chat_name = null;
    target.chat_user_info = null;
    target.input = null;
    target.listView = null;
    target.voiceSendingView = null;
    target.connect = null;
  }
}
