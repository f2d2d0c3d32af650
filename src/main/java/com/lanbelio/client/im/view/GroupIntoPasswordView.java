/*
 * Shows and toggles a group's join-by-password setting. A caller runs passwordSet with a group ID
 * and an ownership flag. It reads any cached password from GroupInfoCache to set the switch and
 * texts, and attaches the toggle listener only for owners. Each owner toggle sends a set_pwd
 * request on an IO thread and handles the reply on the main thread. On success the texts and cache
 * are updated. On any failure the switch is flipped back while the listener is detached, and a
 * Handler reattaches it 800 ms later.
 */
package com.lanbelio.client.im.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.GrouOptionResult;
import com.lanbelio.client.im.bean.GroupIntoPassword;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.util.ShowUtils;
import com.suke.widget.SwitchButton;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupIntoPasswordView extends RelativeLayout {

    private Context mContext;

    private SwitchButton passwordSB;

    private TextView group_into_pw;
    private RelativeLayout group_pw;
    private RelativeLayout password_option;
    private TextView group_into_hint;

    /**
     * Separator whose visibility is set both by ownership in passwordSet and by the password state
     * in setPwYes and setPwNo.
     */
    private View divider;

    public GroupIntoPasswordView(Context context) {
        this(context,null);
    }

    public GroupIntoPasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GroupIntoPasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_group_into_password,this);
        initView();
    }

    private void initView() {
        passwordSB = (SwitchButton) findViewById(R.id.password_into_group);

        group_into_pw = (TextView) findViewById(R.id.group_into_pw);
        group_pw = (RelativeLayout) findViewById(R.id.group_pw);
        password_option = (RelativeLayout) findViewById(R.id.password_option);
        group_into_hint = (TextView) findViewById(R.id.group_into_hint);

        divider =  findViewById(R.id.divider);
    }

    /**
     * Shows the password row with the given text; passing false for showDivider leaves the divider
     * as it was instead of hiding it.
     */
    private void setPwYes(String password, boolean showDivider) {
        group_pw.setVisibility(View.VISIBLE);
        if(showDivider) divider.setVisibility(View.VISIBLE);
        group_into_pw.setText(password);
        group_into_hint.setText("已开启口令进群，用户可通过输入口令自动加入群聊");
    }
    /**
     * Hides the password row and the divider whatever the ownership branch set earlier.
     */
    private void setPwNo() {
        group_pw.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        group_into_hint.setText("开启口令进群，用户可通过输入口令自动加入群聊");
    }

    /**
     * Set by passwordSet and read by the listener; while null or empty, every toggle is reverted
     * without a request.
     */
    private String groupID;

    /**
     * Bound to the looper of the thread that builds the view, so the delayed listener
     * reattachments run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * For non-owners the option row is hidden and the listener removed, so flipping the switch
     * sends nothing to the server.
     */
    public void passwordSet(String groupID,boolean isOwner) {
        if(isOwner) {
            password_option.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            passwordSB.setOnCheckedChangeListener(listener);
        }else {
            password_option.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            passwordSB.setOnCheckedChangeListener(null);
        }

        this.groupID = groupID;
        // A non-null cached entry is read as "password on"; null is treated as off.
        GroupIntoPassword groupIntoPassword = GroupInfoCache.getInstance().getGroupIntoPassword(groupID);
        if(groupIntoPassword!=null) {
            passwordSB.setChecked(true);
            // Passing false keeps the divider as the ownership branch above left it, for example
            // hidden for a non-owner.
            setPwYes(groupIntoPassword.realmGet$password(),false);
        }else {
            passwordSB.setChecked(false);
            setPwNo();
        }
    }

    private SwitchButton.OnCheckedChangeListener listener = new SwitchButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // Guards toggles made before passwordSet has supplied an ID.
            if(TextUtils.isEmpty(groupID)) {
                // detach the listener while reverting the switch, then reattach it after a delay
                passwordSB.setOnCheckedChangeListener(null);
                ShowUtils.toast( "群主id为空 不能操作");
                // The switch already shows the user's new state, so the opposite value restores
                // the previous one.
                passwordSB.setChecked(!isChecked);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passwordSB.setOnCheckedChangeListener(listener);
                    }
                },800);
                return;
            }

            // Request body is act=set_pwd and group_id, plus type "1" to enable or "0" to disable,
            // taken from the switch's new state.
            HashMap<String,String> params = new HashMap<>();
            params.put("act","set_pwd");
            params.put("group_id",groupID);
            if(isChecked) {
                params.put("type","1");
            }else {
                params.put("type","0");
            }

            // The request runs on an IO thread, and the callbacks run on the main thread so they
            // can touch the views.
            Api.getInstance().group(params).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GrouOptionResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The failure message names the action the user tried, chosen by
                            // isChecked, before the switch is reverted the same way as in the
                            // empty-ID case.
                            if(isChecked) {
                                ShowUtils.toast("开启口令进群失败");
                            }else {
                                ShowUtils.toast("关闭口令进群失败");
                            }
                            passwordSB.setOnCheckedChangeListener(null);
                            passwordSB.setChecked(!isChecked);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    passwordSB.setOnCheckedChangeListener(listener);
                                }
                            },800);

                        }

                        @Override
                        public void onNext(GrouOptionResult grouOptionResult) {
                            // Status 0 is treated as success; any other status shows the server's
                            // msg and reverts the switch.
                            if (grouOptionResult.status == 0) {
                                if(isChecked) {
                                    // The password shown comes from the server reply, not from the
                                    // cache.
                                    setPwYes(grouOptionResult.password,true);
                                }else {
                                    setPwNo();
                                }

                                // Keeps the cache matching the server, so a later passwordSet for
                                // this group shows the same state.
                                GroupInfoCache.getInstance().setGroupIntoPassword(groupID,grouOptionResult.password,isChecked);
                            }else {
                                ShowUtils.toast(grouOptionResult.msg);
                                passwordSB.setOnCheckedChangeListener(null);
                                // Same value as !isChecked, so this restores the state from before
                                // the toggle.
                                passwordSB.setChecked(isChecked?false:true);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        passwordSB.setOnCheckedChangeListener(listener);
                                    }
                                },800);

                            }
                        }
                    });
        }
    };
}
