/*
 * Connects CallActivity's layout to its fields. bind looks up each view by id, casts it to the
 * field's type and stores it. It also attaches a click listener to the seven tappable views, and
 * each listener calls the activity's single clickEvent handler, which tells the views apart by id.
 * unbind clears the nineteen view fields again. The cancel button gets a listener but no field, so
 * unbind has nothing to clear for it.
 */
package com.lanbelio.client.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanbelio.client.R;
import com.lanbelio.client.view.RoundImageView;

/**
 * The type bound lets the binder assign CallActivity's package-visible fields directly, and a
 * subclass of CallActivity is filled the same way.
 */
public class CallActivity$$ViewBinder<T extends com.lanbelio.client.ui.activity.CallActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local view variable is reused for every lookup. Each findRequiredView call fails
        // with the quoted description if the id is absent from source, so every listed id must
        // exist in the layout.
        View view;
        view = finder.findRequiredView(source, R.id.iv_call_background, "field 'mScreenBg'");
        // castView checks the found view against the field's declared type, here an ImageView, and
        // reports the same description on a mismatch.
        target.mScreenBg = finder.castView(view, R.id.iv_call_background, "field 'mScreenBg'");
        // The description names both the field and clickEvent because this view is stored and also
        // wired for clicks.
        view = finder.findRequiredView(source, R.id.iv_exit_full_screen, "field 'mExitFullScreen' and method 'clickEvent'");
        target.mExitFullScreen = finder.castView(view, R.id.iv_exit_full_screen, "field 'mExitFullScreen'");
        // The debouncing listener guards against repeated clicks on top of the 500 ms check inside
        // clickEvent, and a tap must pass both to have any effect.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_contact_user_icon, "field 'mRoundImageView'");
        // The field is typed RoundImageView, so the view with this id must be that class or the
        // cast fails.
        target.mRoundImageView = finder.castView(view, R.id.iv_contact_user_icon, "field 'mRoundImageView'");
        view = finder.findRequiredView(source, R.id.tv_call_username, "field 'mUsername'");
        target.mUsername = finder.castView(view, R.id.tv_call_username, "field 'mUsername'");
        view = finder.findRequiredView(source, R.id.iv_call_role, "field 'mUserRole'");
        target.mUserRole = finder.castView(view, R.id.iv_call_role, "field 'mUserRole'");
        view = finder.findRequiredView(source, R.id.iv_call_active, "field 'mUserActivie'");
        target.mUserActivie = finder.castView(view, R.id.iv_call_active, "field 'mUserActivie'");
        view = finder.findRequiredView(source, R.id.tv_call_time, "field 'mCallTime'");
        target.mCallTime = finder.castView(view, R.id.tv_call_time, "field 'mCallTime'");
        view = finder.findRequiredView(source, R.id.tv_call_reject, "field 'mCallReject' and method 'clickEvent'");
        target.mCallReject = finder.castView(view, R.id.tv_call_reject, "field 'mCallReject'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_call_answer, "field 'mCallAnswer' and method 'clickEvent'");
        target.mCallAnswer = finder.castView(view, R.id.tv_call_answer, "field 'mCallAnswer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_call_silence, "field 'mCallSilence' and method 'clickEvent'");
        target.mCallSilence = finder.castView(view, R.id.tv_call_silence, "field 'mCallSilence'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_call_end, "field 'mCallEnd' and method 'clickEvent'");
        target.mCallEnd = finder.castView(view, R.id.tv_call_end, "field 'mCallEnd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_call_hand_fre, "field 'mCallHandFre' and method 'clickEvent'");
        target.mCallHandFre = finder.castView(view, R.id.tv_call_hand_fre, "field 'mCallHandFre'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        // mCallState and mCallDes only display text (the state line and the animated dots), so
        // they get no listener.
        view = finder.findRequiredView(source, R.id.tv_call_state, "field 'mCallState'");
        target.mCallState = finder.castView(view, R.id.tv_call_state, "field 'mCallState'");
        view = finder.findRequiredView(source, R.id.tv_call_des, "field 'mCallDes'");
        target.mCallDes = finder.castView(view, R.id.tv_call_des, "field 'mCallDes'");
        view = finder.findRequiredView(source, R.id.ll_send, "field 'llSend'");
        target.llSend = finder.castView(view, R.id.ll_send, "field 'llSend'");
        // llSend, llAccept and llCalling are the three button groups whose visibility CallActivity
        // switches between.
        view = finder.findRequiredView(source, R.id.ll_accept, "field 'llAccept'");
        target.llAccept = finder.castView(view, R.id.ll_accept, "field 'llAccept'");
        view = finder.findRequiredView(source, R.id.ll_calling, "field 'llCalling'");
        target.llCalling = finder.castView(view, R.id.ll_calling, "field 'llCalling'");
        view = finder.findRequiredView(source, R.id.tv_exception_tip, "field 'mExceptionTip'");
        target.mExceptionTip = finder.castView(view, R.id.tv_exception_tip, "field 'mExceptionTip'");
        view = finder.findRequiredView(source, R.id.tv_log, "field 'mCallLog'");
        target.mCallLog = finder.castView(view, R.id.tv_log, "field 'mCallLog'");
        // The cancel button is looked up only to attach the listener and is never stored in a
        // field.
        view = finder.findRequiredView(source, R.id.tv_call_cancel, "method 'clickEvent'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the activity from referring to its views, though the click
        // listeners stay on the views. CallActivity's tip timer checks mExceptionTip for null
        // before it touches it.
        target.mScreenBg = null;
        target.mExitFullScreen = null;
        target.mRoundImageView = null;
        target.mUsername = null;
        target.mUserRole = null;
        target.mUserActivie = null;
        target.mCallTime = null;
        target.mCallReject = null;
        target.mCallAnswer = null;
        target.mCallSilence = null;
        target.mCallEnd = null;
        target.mCallHandFre = null;
        target.mCallState = null;
        target.mCallDes = null;
        target.llSend = null;
        target.llAccept = null;
        target.llCalling = null;
        target.mExceptionTip = null;
        target.mCallLog = null;
    }
}
