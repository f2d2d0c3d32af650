/*
 * Connects each annotated view field of FriendCircleMessageAdapter.MessageViewHolder to the view
 * with the matching id in the row layout, and later clears those fields. bind looks up all sixteen
 * ids in source through the Finder, requires each one to exist, and stores the result in the
 * target holder. unbind sets the same sixteen fields back to null. MessageViewHolder's constructor
 * calls ButterKnife.bind, which ButterKnife routes to this binder, so the fields are filled before
 * the adapter reads them.
 */
package com.lanbelio.client.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.client.R;

public class FriendCircleMessageAdapter$MessageViewHolder$$ViewBinder<T extends FriendCircleMessageAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per holder, from MessageViewHolder's constructor. findRequiredView fails if an id
     * is absent from source, and the string argument names the field in that failure, so a layout
     * missing any of these ids breaks row creation instead of leaving a null field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.userIcon, "field 'userIcon'");
        // castView checks the found view against the field's declared type, here ImageView, and
        // reports the same field name if the type does not match.
        target.userIcon = (ImageView) finder.castView(view, R.id.userIcon, "field 'userIcon'");
        view = (View) finder.findRequiredView(source, R.id.commentUserName, "field 'commentUserName'");
        target.commentUserName = (TextView) finder.castView(view, R.id.commentUserName, "field 'commentUserName'");
        view = (View) finder.findRequiredView(source, R.id.commentUserRole, "field 'commentUserRole'");
        target.commentUserRole = (ImageView) finder.castView(view, R.id.commentUserRole, "field 'commentUserRole'");
        view = (View) finder.findRequiredView(source, R.id.commentUserState, "field 'commentUserState'");
        target.commentUserState = (ImageView) finder.castView(view, R.id.commentUserState, "field 'commentUserState'");
        view = (View) finder.findRequiredView(source, R.id.commentUserInfo, "field 'commentUserInfo'");
        target.commentUserInfo = (TextView) finder.castView(view, R.id.commentUserInfo, "field 'commentUserInfo'");
        view = (View) finder.findRequiredView(source, R.id.commentLl, "field 'commentLl'");
        // Container fields typed as plain View need no castView step, because any found view fits
        // that type.
        target.commentLl = (View) view;
        view = (View) finder.findRequiredView(source, R.id.commentTv, "field 'commentTv'");
        target.commentTv = (TextView) finder.castView(view, R.id.commentTv, "field 'commentTv'");
        view = (View) finder.findRequiredView(source, R.id.commentTimeTv, "field 'commentTimeTv'");
        target.commentTimeTv = (TextView) finder.castView(view, R.id.commentTimeTv, "field 'commentTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.praiseLl, "field 'praiseLl'");
        target.praiseLl = (View) view;
        view = (View) finder.findRequiredView(source, R.id.praiseIv, "field 'praiseIv'");
        target.praiseIv = (ImageView) finder.castView(view, R.id.praiseIv, "field 'praiseIv'");
        view = (View) finder.findRequiredView(source, R.id.commentDeleteLl, "field 'commentDeleteLl'");
        target.commentDeleteLl = (View) view;
        view = (View) finder.findRequiredView(source, R.id.commentDeleteTv, "field 'commentDeleteTv'");
        target.commentDeleteTv = (TextView) finder.castView(view, R.id.commentDeleteTv, "field 'commentDeleteTv'");
        view = (View) finder.findRequiredView(source, R.id.thumbIv, "field 'thumbIv'");
        target.thumbIv = (ImageView) finder.castView(view, R.id.thumbIv, "field 'thumbIv'");
        view = (View) finder.findRequiredView(source, R.id.videoIcon, "field 'videoIcon'");
        target.videoIcon = (ImageView) finder.castView(view, R.id.videoIcon, "field 'videoIcon'");
        view = (View) finder.findRequiredView(source, R.id.contentTv, "field 'contentTv'");
        target.contentTv = (TextView) finder.castView(view, R.id.contentTv, "field 'contentTv'");
        view = (View) finder.findRequiredView(source, R.id.commentUserInfoLl, "field 'commentUserInfoLl'");
        target.commentUserInfoLl = (View) view;
    }

    /**
     * Drops every reference that bind set, across the same sixteen fields, so the holder no longer
     * keeps the row's views; after this call every one of these fields reads as null.
     */
    @Override
    public void unbind(T target) {
        target.userIcon = null;
        target.commentUserName = null;
        target.commentUserRole = null;
        target.commentUserState = null;
        target.commentUserInfo = null;
        target.commentLl = null;
        target.commentTv = null;
        target.commentTimeTv = null;
        target.praiseLl = null;
        target.praiseIv = null;
        target.commentDeleteLl = null;
        target.commentDeleteTv = null;
        target.thumbIv = null;
        target.videoIcon = null;
        target.contentTv = null;
        target.commentUserInfoLl = null;
    }
}
