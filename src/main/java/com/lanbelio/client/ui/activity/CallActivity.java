/*
 * Runs the voice call screen for both sides of a call. The static makeCall and acceptCall entry
 * points check the phone line (and, for dialing, the network) before starting the activity with
 * the call details as extras. onCreate reads those extras and decides whether this device is the
 * caller by comparing HostId with the logged-in user id. It then starts or prepares the call
 * through the call SDK and the shared CallManager, and fills in the peer's profile. Of the three
 * button groups (send, accept, calling), setShowCallStyle and later EventBus events leave one
 * visible. Progress text appears through a dot-animation Handler and a 4-second tip timer.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.event.CallEvent;
import com.lanbelio.client.event.LayoutCallEvent;
import com.lanbelio.client.event.VoiceTipEvent;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.CallManager;
import com.lanbelio.client.util.FloatWindow;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SystemInfoUtil;
import com.lanbelio.client.view.RoundImageView;
import com.lanbelio.client.widget.AlertDialog;
import com.tencent.TIMMessageOfflinePushSettings;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CallActivity extends BaseActivity {
    /**
     * 请求添加系统提示悬浮窗的requestCode
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1;
    /**
     * 通话的id
     */
    private int mCallId;
    /**
     * 通话类型
     */
    private int mCallType;
    /**
     * 通话 UserId
     */
    private String mHostId;
    private static final String TAG = CallActivity.class.getSimpleName();
    @Bind(R.id.iv_call_background)
    ImageView mScreenBg;
    /**
     * 退出全屏
     */
    @Bind(R.id.iv_exit_full_screen)
    ImageView mExitFullScreen;
    /**
     * 用户头像
     */
    @Bind(R.id.iv_contact_user_icon)
    RoundImageView mRoundImageView;
    /**
     * 用户名字
     */
    @Bind(R.id.tv_call_username)
    TextView mUsername;
    /**
     * 用户的角色标示
     */
    @Bind(R.id.iv_call_role)
    ImageView mUserRole;
    /**
     * 用户的状态，在线和离线
     */
    @Bind(R.id.iv_call_active)
    ImageView mUserActivie;
    /**
     * 通话时长显示
     */
    @Bind(R.id.tv_call_time)
    TextView mCallTime;


    /**
     * 拒绝接听
     */
    @Bind(R.id.tv_call_reject)
    TextView mCallReject;
    /**
     * 接听
     */
    @Bind(R.id.tv_call_answer)
    TextView mCallAnswer;
    /**
     * 静音
     */
    @Bind(R.id.tv_call_silence)
    TextView mCallSilence;
    /**
     * 结束
     */
    @Bind(R.id.tv_call_end)
    TextView mCallEnd;
    /**
     * 免提
     */
    @Bind(R.id.tv_call_hand_fre)
    TextView mCallHandFre;
    /**
     * 语音提示
     */
    @Bind(R.id.tv_call_state)
    TextView mCallState;
    /**
     * 等待中的动画点
     */
    @Bind(R.id.tv_call_des)
    TextView mCallDes;
    /**
     * 发送邀请
     */
    @Bind(R.id.ll_send)
    LinearLayout llSend;
    /**
     * 接受邀请
     */
    @Bind(R.id.ll_accept)
    LinearLayout llAccept;
    @Bind(R.id.ll_calling)
    LinearLayout llCalling;

    @Bind(R.id.tv_exception_tip)
    TextView mExceptionTip;
    /**
     * 日志显示
     */
    @Bind(R.id.tv_log)
    TextView mCallLog;

    /**
     * Number of dots currently shown by the wait animation; it is set back to 0 as soon as it
     * reaches 3.
     */
    private int count;
    /**
     * Created by countDownDot, which also posts the first tick, so the Handler only appends to it
     * after it exists.
     */
    private StringBuffer stringBuffer;
    /**
     * Callee ids from the CallNumbers extra. acceptCall puts no such extra, so this is null on the
     * answering side.
     */
    List<String> nums;
    /**
     * Built once in initData and reused, both for placing the call and for acceptCall in
     * answerCall.
     */
    private ILVCallOption option;

    /**
     * Time of the last tap that clickEvent acted on, used for its 500 ms debounce.
     */
    private long time;
    /**
     * Peer user id, used for the profile lookup and for CallManager.setReceivedId.
     */
    String id = "";
    /**
     * Holds only the most recent tip timer from textTipDelay; onPause and onDestroy unsubscribe
     * it.
     */
    private Subscription subscription;
    private ArtUserEntity user;


    /**
     * 进入通话界面
     *
     * @param context
     * @param callType
     * @param nums     用户ID
     * @param callid   发起呼叫时为0
     */
    public static void makeCall(Context context, int callType, ArrayList<String> nums, int callid) {
        // Only an off-hook phone line blocks dialing. Idle and ringing just log and fall through,
        // while off-hook shows a dialog and returns without starting the screen.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        tm.getCallState();
        Log.i("test", "来电通话");
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            Log.d("test", "call state idle...");
        } else if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            Log.d("test", "call state offhook...");

            AlertDialog dialog = new AlertDialog(context).builder().setMsg("电话通话中，请结束后再拨打").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();


            return;
        } else if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            Log.d("test", "call state ringing...");
        }

        // The network check runs after the line check. With no network a dialog shows and no call
        // screen starts.
        if (!SystemInfoUtil.isNetworkAvailable()) {
            AlertDialog dialog = new AlertDialog(context).builder().setMsg(context.getResources().getString(R.string.dialog_no_network_hint)).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CallActivity.class);
        // HostId is the local user's id, which makes initData take the caller role. A callid of 0
        // makes initData place a new call.
        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("CallId", callid);
        intent.putExtra("CallType", callType);
        intent.putStringArrayListExtra("CallNumbers", nums);
        // NEW_TASK lets a context that is not an Activity start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接听通话
     *
     * @param context
     * @param callId
     * @param hostId
     * @param callType
     */
    public static void acceptCall(Context context, int callId, String hostId, int callType) {

        // If the device is in a regular phone call, the incoming app call is rejected at once.
        // CallManager state and the float window are then cleared and a disconnect notice goes to
        // the host, and the screen is never opened.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        tm.getCallState();

        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            Log.d("test", "call state idle...");
        } else if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            Log.d("test", "call state offhook...");

            ILVCallManager.getInstance().rejectCall(callId);
            CallManager.getInstance().reset();
            CallManager.getInstance().removeFloatWindow();
            CallManager.getInstance().resetVideo();
            CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, CallManager.TILCALL_NOTIF_DISCONNECT, "已取消", "对方已取消", "", false);

            CallManager.getInstance().setReceivedId(hostId);
            CallManager.getInstance().sendMessage(customMessage.getMessage());

            return;
        } else if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            Log.d("test", "call state ringing...");
        }

        Intent intent = new Intent();
        intent.setClass(context, CallActivity.class);
        // No CallNumbers extra is put, so on this side the peer id comes from HostId.
        intent.putExtra("HostId", hostId);
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", callType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView because it sets id, which initView looks up. It may
        // also replace mCallId with the id returned when dialing, before the float window receives
        // it on the next line.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        FloatWindow.getInstance(CallManager.getInstance().context).setValues(mHostId, mCallId, nums);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_call;
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so the onEventMainThread methods receive
        // call progress only while the screen exists.
        EventBus.getDefault().register(this);

        // The profile is looked up in order: memory cache, then the local contact database, then
        // an asynchronous fetch whose callback fills the views when it returns.
        user = UserCache.getInstance().getUser(id);
        if (user == null) {
            user = ArtContactDB.getInstance().fetchUsersById(id);
        }
        if (user != null) {
            setUserInfo();
        } else {
            UserCache.getInstance().getUser(id, new UserCache.OnGetUserListener() {
                @Override
                public void OnGetGroupMember(List<ArtUserEntity> users) {
                    user = users.get(0);
                    if (user != null) {
                        setUserInfo();
                    }
                }
            });
        }
    }

    private void setUserInfo() {
        // The same icon fills both the round avatar and the full-screen background.
        ImgLoader.getInstance().showIcon(user.realmGet$icon(), mRoundImageView);
        ImgLoader.getInstance().showIcon(user.realmGet$icon(), mScreenBg);
        mUsername.setText(user.realmGet$username());

        // The online badge shows only when active is exactly "1"; an empty value or any other
        // value hides it.
        if (TextUtils.isEmpty(user.realmGet$active())) {
            mUserActivie.setVisibility(View.GONE);
        } else {
            if (user.realmGet$active().equals("1")) {
                mUserActivie.setVisibility(View.VISIBLE);
                mUserActivie.setImageResource(R.drawable.icon_user_active);
            } else {
                mUserActivie.setVisibility(View.GONE);
            }
        }
        // The role badge is hidden when type is empty or "-1". Types "11", "1" and "0" pick the
        // teacher, student and parent icons. Within each, sex "1" or "2" picks the _m or _f
        // drawable and any other value a default icon. Any other type leaves the badge visible
        // with its current image.
        if (!TextUtils.isEmpty(user.realmGet$type()) && !user.realmGet$type().equals("-1")) {
            mUserRole.setVisibility(View.VISIBLE);
            if (user.realmGet$type().equals("11")) {
                if ("1".equals(user.realmGet$sex())) {
                    mUserRole.setImageResource(R.drawable.icon_teacher_m);
                } else if("2".equals(user.realmGet$sex())){
                    mUserRole.setImageResource(R.drawable.icon_teacher_f);
                }else{
                    mUserRole.setImageResource(R.drawable.icon_teacher_defaut);
                }
            } else if (user.realmGet$type().equals("1")) {
                if ("1".equals(user.realmGet$sex())) {
                    mUserRole.setImageResource(R.drawable.icon_student_m);
                } else if("2".equals(user.realmGet$sex())){
                    mUserRole.setImageResource(R.drawable.icon_student_f);
                }else{
                    mUserRole.setImageResource(R.drawable.icon_student);
                }
            } else if (user.realmGet$type().equals("0")) {
                if ("1".equals(user.realmGet$sex())) {
                    mUserRole.setImageResource(R.drawable.icon_parent_m);
                } else if("2".equals(user.realmGet$sex())){
                    mUserRole.setImageResource(R.drawable.icon_parent_f);
                }else {
                    mUserRole.setImageResource(R.drawable.icon_parent);
                }
            }
        } else {
            mUserRole.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化通话
     */
    private void initData() {

        // mCallType defaults to 1 and mCallId to 0 when those extras are missing. HostId is read
        // without a default and compared right away, so it must be present.
        Intent intent = getIntent();
        mHostId = intent.getStringExtra("HostId");
        mCallType = intent.getIntExtra("CallType", 1);

        mCallId = intent.getIntExtra("CallId", 0);
        nums = intent.getStringArrayListExtra("CallNumbers");

        // On the caller side the peer is the first callee, so nums ["u2","u3"] gives id "u2". On
        // the callee side the peer is the host.
        if (mHostId.equals(GlobalConstants.userid)) {
            if (nums != null && nums.size() > 0) {
                id = String.valueOf(nums.get(0));
            }

        } else {
            id = String.valueOf(mHostId);
        }
        CallManager.getInstance().setReceivedId(id);
        CallManager.getInstance().setHostId(mHostId);

        // For any call type other than 3, CallManager is reset and the call SDK is initialised
        // with CallManager as notification and call listener, and then the ringing sound starts.
        // Type 3 skips all of this and keeps the existing CallManager state.
        if (mCallType != 3) {
            CallManager.getInstance().reset();
            CallManager.getInstance().video();
            ILVCallManager.getInstance().init(CallManager.getInstance().getIlvCallConfig().setNotificationListener(CallManager.getInstance()).setTimeOut(60));
            ILVCallManager.getInstance().addCallListener(CallManager.getInstance());

            CallManager.getInstance().init();
            CallManager.getInstance().attemptPlayCallSound();
        }
        // The audio-init callback reapplies the stored speaker choice: output mode 1 while
        // isOpenSpeaker is true and 0 otherwise, the same mapping onSpeaker uses.
        option = (ILVCallOption) new ILVCallOption(mHostId).callTips("Call").setMemberListener(CallManager.getInstance()).setCallType(1).heartBeatInterval(5).
                audioInitCompletedListener(new ILiveRoomOption.onAudioInitCompletedListener() {
                    @Override
                    public void onAudioInitCompleted() {
                        if (CallManager.getInstance().isOpenSpeaker()) {
                            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
                        } else {
                            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
                        }
                    }
                })
                .groupType("Private");
        // The control role uses the same caller test as the peer id choice above.
        if (GlobalConstants.userid.equals(mHostId)) {
            option.controlRole("sender");
        } else {
            option.controlRole("receiver");
        }

        //主叫方 ID=0，发起呼叫
        if (mCallId == 0) {
            // This branch needs nums to be non-empty. Several ids place a multi-party call and a
            // single id places a one-to-one call, and either way the call id returned by the SDK
            // replaces the 0.
            if (nums.size() > 1) {
                mCallId = ILVCallManager.getInstance().makeMutiCall(nums, option);
            } else {
                mCallId = ILVCallManager.getInstance().makeCall(nums.get(0), option,CallManager.getInstance());
                Log.i("devlog", "mCallId-->" + mCallId);
                CustomMessage customMessage = new CustomMessage(1, 0);
                // The offline push extras carry the new call id as JSON under call_c2c_id. If
                // building the JSON throws, the message is still sent with the description but
                // without extras.
                TIMMessageOfflinePushSettings timMessageOfflinePushSettings = new TIMMessageOfflinePushSettings();
                timMessageOfflinePushSettings.setDescr(GlobalConstants.userName + "邀请你语音聊天");
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("call_c2c_id", mCallId);
                    timMessageOfflinePushSettings.setExt(jsonObject.toString().getBytes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customMessage.getMessage().setOfflinePushSettings(timMessageOfflinePushSettings);

                CallManager.getInstance().sendMessage(customMessage.getMessage());


            }
        }
        // Both sides reach this point, so CallManager receives the final call id, including the
        // one just returned from dialing.
        CallManager.getInstance().phonelistener();
        CallManager.getInstance().setChatId(mCallId);
        setShowCallStyle();
    }

    /**
     * 设置显示布局
     */
    private void setShowCallStyle() {

        // The caller sees the send group with the animated wait dots; the callee sees the accept
        // group with the incoming-call text.
        if (GlobalConstants.userid.equals(mHostId)) {
            countDownDot();
            mExceptionTip.setVisibility(View.GONE);
            llSend.setVisibility(View.VISIBLE);
            llAccept.setVisibility(View.GONE);
            llCalling.setVisibility(View.GONE);
        } else {
            mCallState.setVisibility(View.VISIBLE);
            mCallState.setText(R.string.voice_accept_des);
            mCallDes.setVisibility(View.GONE);
            mExceptionTip.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
            llAccept.setVisibility(View.VISIBLE);
            llCalling.setVisibility(View.GONE);
        }

        // This overrides the layout chosen above when CallManager already reports the call as
        // accepted. The calling group shows, the dots stop, and the mute and speaker buttons
        // mirror the stored flags.
        if (CallManager.getInstance().getVoiceStatus() == CallManager.TILCALL_NOTIF_ACCEPTED) {
            mCallSilence.setSelected(CallManager.getInstance().isOpenMic());
            mCallHandFre.setSelected(CallManager.getInstance().isOpenSpeaker());
            handler.removeCallbacksAndMessages(null);
            mCallState.setVisibility(View.GONE);
            mCallDes.setVisibility(View.GONE);
            mExceptionTip.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
            llAccept.setVisibility(View.GONE);
            llCalling.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // The call SDK is resumed before the base class.
        ILVCallManager.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the tip timer here means a tip still showing when the screen pauses is never
        // hidden by it. For a timeout tip, the timed finish then never happens either.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription != null) {
            subscription.unsubscribe();
        }

        EventBus.getDefault().unregister(this);
        // Stops the dot animation so the Handler posts nothing more for this activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Back is ignored, so the screen closes only through its buttons or call events.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A tap within 500 ms of the last accepted tap is ignored and does not restart the window. For
     * example, taps at 1000, 1300 and 1600 ms act on the first and third only.
     */
    @OnClick({R.id.iv_exit_full_screen, R.id.tv_call_reject, R.id.tv_call_answer, R.id.tv_call_silence, R.id.tv_call_end, R.id.tv_call_hand_fre, R.id.tv_call_cancel})
    public void clickEvent(View view) {

        if (System.currentTimeMillis() - time < 500) {

        } else {
            time = System.currentTimeMillis();
            switch (view.getId()) {
                case R.id.iv_exit_full_screen:
                    exitFullScreen();
                    break;
                case R.id.tv_call_reject:
                    ShowUtils.toast("已拒绝，通话结束");
                    rejectCall();
                    break;
                case R.id.tv_call_answer:
                    // Stops the wait dots before the accept layout is shown.
                    handler.removeCallbacksAndMessages(null);
                    answerCall();
                    break;
                case R.id.tv_call_silence:
                    onMicrophone();
                    break;
                case R.id.tv_call_end:
                    ShowUtils.toast("通话结束");
                    endCall();
                    break;
                case R.id.tv_call_hand_fre:
                    onSpeaker();
                    break;
                case R.id.tv_call_cancel:
                    ShowUtils.toast("通话取消");
                    // Of these actions only cancel sends its notice here. Reject sends none, and
                    // end sends its own hang-up notice inside endCall.
                    CustomMessage customMessage = new CustomMessage(mHostId, String.valueOf(mCallId), 21, CallManager.TILCALL_NOTIF_CANCEL, "已取消", "对方已取消", "", false);
                    CallManager.getInstance().sendMessage(customMessage.getMessage());
                    cancelCall();
                    break;
            }
        }
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen() {

        // From Android 6.0 the float window needs overlay permission; without it a dialog shows
        // and the screen stays open. Older versions add the window directly. Finishing here does
        // not reset CallManager, so the call goes on behind the float window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                CallManager.getInstance().addFloatWindow();
                finish();
            } else {
                AlertDialog dialog = new AlertDialog(this).builder().setMsg("权限授予失败，请到设置中开启悬浮窗").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
            }
        } else {
            CallManager.getInstance().addFloatWindow();
            finish();
        }
    }

    /**
     * 静音
     */
    private void onMicrophone() {

        // isOpenMic is true while muted. A press then re-enables the mic and clears the flag;
        // otherwise it disables the mic and sets the flag. The silence button is selected exactly
        // when the flag is set.
        if (CallManager.getInstance().isOpenMic()) {
            mCallSilence.setSelected(false);
            ILVCallManager.getInstance().enableMic(true);
            CallManager.getInstance().setOpenMic(false);
        } else {
            mCallSilence.setSelected(true);
            ILVCallManager.getInstance().enableMic(false);
            CallManager.getInstance().setOpenMic(true);
        }
    }

    /**
     * 免提
     */
    private void onSpeaker() {

        // Each press flips the speaker flag, the button's selection and the audio output mode (1
        // when on, 0 when off). initData's audio-init callback reads the same flag.
        if (CallManager.getInstance().isOpenSpeaker()) {
            mCallHandFre.setSelected(false);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
            CallManager.getInstance().setOpenSpeaker(false);
        } else {
            mCallHandFre.setSelected(true);
            ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
            CallManager.getInstance().setOpenSpeaker(true);
        }
    }

    private void endCall() {
        // The hang-up notice carries the elapsed time exactly as mCallTime shows it, so the last
        // string from refreshCallTime is what the peer receives. The SDK call is ended and the
        // notice sent before CallManager is reset and the screen closes.
        CallManager.getInstance().playCancelSound();
        ILVCallManager.getInstance().endCall(mCallId);
        CustomMessage customMessage = new CustomMessage(mHostId, String.valueOf(mCallId), 21, CallManager.TILCALL_NOTIF_HANGUP, "通话时长" + mCallTime.getText().toString(), "通话时长" + mCallTime.getText().toString(), "read", false);
        CallManager.getInstance().sendMessage(customMessage.getMessage());
        CallManager.getInstance().reset();
        CallManager.getInstance().removeFloatWindow();
        CallManager.getInstance().resetVideo();
        finish();
    }

    protected void rejectCall() {

        // Uses the SDK's reject instead of end and sends no notice; the cleanup after it matches
        // endCall.
        ILVCallManager.getInstance().rejectCall(mCallId);
        CallManager.getInstance().reset();
        CallManager.getInstance().removeFloatWindow();
        CallManager.getInstance().resetVideo();
        finish();
    }

    protected void answerCall() {
        Log.i("devlog", "tv_call_answer");
        // The call timer starts before the SDK accept. The accepted tip then shows for 4 seconds
        // while the layout switches to the calling group.
        CallManager.getInstance().startCallTime();
        ILVCallManager.getInstance().acceptCall(mCallId, option);
        textTipDelay(getString(R.string.call_answer_tip), CallManager.TILCALL_NOTIF_ACCEPTED);
        mCallState.setVisibility(View.GONE);
        mCallDes.setVisibility(View.GONE);
        llSend.setVisibility(View.GONE);
        llAccept.setVisibility(View.GONE);
        llCalling.setVisibility(View.VISIBLE);
    }

    protected void cancelCall() {

        // Ends the SDK call the same way as endCall, but plays no sound and sends no hang-up
        // notice. The cancel notice is sent by clickEvent first.
        ILVCallManager.getInstance().endCall(mCallId);
        CallManager.getInstance().reset();
        CallManager.getInstance().removeFloatWindow();
        CallManager.getInstance().resetVideo();
        finish();
    }

    public void onEventMainThread(CallEvent event) {
        // Each CallEvent redraws the elapsed time from CallManager's counter.
        refreshCallTime();
    }

    public void onEventMainThread(LayoutCallEvent event) {
        // ACCEPTED switches to the calling layout as answerCall does, but also leaves the tip view
        // visible. TIMEOUT shows the cancel tip and finishes after 4 s, and DISCONNECT finishes at
        // once. Any other type does nothing.
        if (CallManager.TILCALL_NOTIF_ACCEPTED == event.getEndType()) {
            textTipDelay(getString(R.string.call_answer_tip), CallManager.TILCALL_NOTIF_ACCEPTED);
            handler.removeCallbacksAndMessages(null);
            mCallState.setVisibility(View.GONE);
            mCallDes.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
            llAccept.setVisibility(View.GONE);
            mExceptionTip.setVisibility(View.VISIBLE);
            llCalling.setVisibility(View.VISIBLE);
        } else if (CallManager.TILCALL_NOTIF_TIMEOUT == event.getEndType()) {
            textTipDelay(getString(R.string.call_cancel_tip), CallManager.TILCALL_NOTIF_TIMEOUT);
        } else if (CallManager.TILCALL_NOTIF_DISCONNECT == event.getEndType()) {
            Log.i("devlog", "finish");
            finish();
        }
    }

    public void onEventMainThread(VoiceTipEvent event) {
        // Shows the event's text for 4 s. The state passed along is only compared with
        // TILCALL_NOTIF_TIMEOUT when the timer completes.
        textTipDelay(event.getMessage(), 136);
    }

    /**
     * 刷新通话时长
     */
    private void refreshCallTime() {
        // t is treated as seconds. 3725 gives h=1, m=2, s=5 and "01:02:05", while 125 gives h=0,
        // so the hour part is dropped and the result is "02:05". Hours above 9 are shown without
        // padding, so 36000 gives "10:00:00".
        int t = CallManager.getInstance().getCallTime();
        int h = t / 60 / 60;
        int m = t / 60 % 60;
        // The second % 60 leaves the value unchanged, since t % 60 is already below 60.
        int s = t % 60 % 60;
        String time = "";

        if (h > 9) {
            time = h + ":";
        } else if (h != 0) {
            time = "0" + h + ":";
        }

        if (m > 9) {
            time += m;
        } else {
            time += "0" + m;
        }

        if (s > 9) {
            time += ":" + s;
        } else {
            time += ":0" + s;
        }
        mCallTime.setText(time);
    }

    private void countDownDot() {
        // Each call starts with a fresh, empty dot buffer and posts the first tick after 300 ms.
        mCallState.setVisibility(View.VISIBLE);
        mCallState.setText(R.string.voice_invite_des);
        stringBuffer = new StringBuffer();
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * 动画...显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick adds a dot and reschedules itself 300 ms later, so the text cycles ".",
            // "..", "..." and starts again. The buffer is cleared right after the third dot is
            // shown. The loop runs until removeCallbacksAndMessages(null) is called, by answering,
            // an accepted event or layout, or onDestroy.
            if (msg.what == 0) {
                count = count + 1;
                stringBuffer.append(".");
                mCallDes.setVisibility(View.VISIBLE);
                mCallDes.setText(stringBuffer.toString());
                if (count == 3) {
                    count = 0;
                    stringBuffer.delete(0, stringBuffer.length());
                }
                handler.sendEmptyMessageDelayed(0, 300);
            }
        }
    };

    public void textTipDelay(String message, final int callState) {
        // The tip shows at once. Observable.timer emits once after 4 s and then completes on the
        // main thread, and the work happens in onCompleted: it hides the tip and, for TIMEOUT,
        // finishes the screen.
        mExceptionTip.setVisibility(View.VISIBLE);
        mExceptionTip.setText(message);

        subscription = Observable.timer(4, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

                // The binder's unbind can null this field, so it is checked before the tip is
                // hidden.
                if (mExceptionTip != null) {
                    mExceptionTip.setVisibility(View.GONE);
                }

                if (callState == CallManager.TILCALL_NOTIF_TIMEOUT) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {

            }
        });
    }
}
