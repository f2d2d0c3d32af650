/*
 * Fills a content holder's image view, video overlay layout and duration text from its item view,
 * and nulls them on unbind. Each view is required, so a missing or wrongly typed one raises an
 * error naming the quoted field.
 */
package com.lanbelio.client.im.chatfile.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class ChatFileDataContentHolder$$ViewBinder<T extends ChatFileDataContentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_local_picture, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.iv_local_picture, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.chat_video, "field 'chat_video'");
    target.chat_video = finder.castView(view, R.id.chat_video, "field 'chat_video'");
    view = finder.findRequiredView(source, R.id.chat_video_time, "field 'chat_video_time'");
    target.chat_video_time = finder.castView(view, R.id.chat_video_time, "field 'chat_video_time'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.chat_video = null;
    target.chat_video_time = null;
  }
}
