/*
 * Runs one call session on the Tencent call SDK. It plays the ring and cancel tones, counts call
 * seconds with a Timer, and turns SDK callbacks and carrier phone-state changes into EventBus
 * events plus, on the host side, custom chat messages to the peer. A self-reposting Handler loop
 * ticks once a second to measure time since the last heartbeat, and it ends the call when limits
 * pass. The fields start, isFirst, netTime, stopTime and voiceStatus are shared across callbacks
 * and decide which teardown branch runs. Most teardowns call reset, removeFloatWindow and
 * resetVideo, and resetVideo nulls the singleton so the next getInstance builds a fresh manager.
 */
package com.lanbelio.client.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.event.CallEvent;
import com.lanbelio.client.event.LayoutCallEvent;
import com.lanbelio.client.event.VoiceTipEvent;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.CallActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.callsdk.ILVBCallMemberListener;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.ilivesdk.ILiveCallBack;
import com.talvirio.tencentyun.event.MessageEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object acts as phone-state listener, call listener, member listener, notification listener
 * and SDK callback, so all call events land on the same fields.
 */
public class CallManager extends PhoneStateListener implements ILVCallListener, ILVBCallMemberListener,ILVCallNotificationListener,ILiveCallBack {

    public static final int TILCALL_NOTIF_CUSTOM_LOW_LIMIT = 1536;//自定义通知消息定义
    public static final int TILCALL_NOTIF_CUSTOM_UP_LIMIT = 2048; //自定义通知消息定义
    public static final int TILCALL_NOTIF_INVITE = 129;//离线收到邀请消息
    public static final int TILCALL_NOTIF_ACCEPTED = 130;//邀请方收到同意消息
    public static final int TILCALL_NOTIF_CANCEL = 131;//被邀请方收到取消消息
    public static final int TILCALL_NOTIF_TIMEOUT = 132;//邀请方收到超时消息
	public static final int TILCALL_NOTIF_REFUSE  = 133;//邀请方收到拒绝消息
	public static final int TILCALL_NOTIF_HANGUP  = 134;//离线收到接受方挂断消息
	public static final int TILCALL_NOTIF_LINEBUSY = 135;//离线收到接受方忙线挂断消息
	public static final int TILCALL_NOTIF_HEARTBEAT = 136;//离线收到心跳消息
	public static final int TILCALL_NOTIF_DISCONNECT= 137;//离线收到断开消息


	/**
	 * Set by getInstance and cleared by resetVideo, so getInstance returns a new object after
	 * every teardown.
	 */
	static private CallManager instance;

    /**
     * Used as the SDK call handle for endCall and rejectCall, and as a string in every
     * CustomMessage.
     */
    private int callId;
	public Context context;

	private Timer timer;

	/**
	 * Seconds since the timer started; stopCallTime zeroes it, so durations must be formatted
	 * before reset runs.
	 */
	private int callTime;
	private AudioManager audioManager;
	private SoundPool soundPool;
	private int loadId;
	private int cancelId;
	/**
	 * Handle of the looping ring stream, kept so stopCallSound can stop exactly that stream.
	 */
	private int streamID;
	private int callNotificationId;
	private HashMap<Integer, Integer> soundPoolMap;
	private CallState callState;
	private NotificationManager notificationManager;
	private boolean isOpenMic;
	private boolean isOpenSpeaker;
	private boolean isLoaded;
	private boolean isCancelLoaded;
	private boolean onNewIncomingCall;
	/**
	 * Starts true and is set false by the first teardown path it guards (no-answer end, refusal,
	 * carrier call), so those paths run at most once per instance.
	 */
	private boolean isFirst;
	private String receivedId;
	private String hostId;
	private TIMConversation conversation;
	/**
	 * Seconds counted by the handler loop; zeroed when the call is established and by each
	 * heartbeat once started.
	 */
	private int netTime;
	/**
	 * Becomes true only in onCallEnd's counterpart onCallEstablish and is never cleared on this
	 * instance; it separates ringing from talking in every branch.
	 */
	private boolean start;
	private String phoneNum;
	/**
	 * Value of netTime at the last heartbeat received before the call started; the callee's
	 * pre-start timeout is measured from it.
	 */
	private int stopTime;
	/**
	 * Last outcome code; the value 6 set in onCallEnd tells the HANGUP notification that a message
	 * was already sent.
	 */
	private int voiceStatus;
	private ILVCallConfig ilvCallConfig;
	public ILVCallConfig getIlvCallConfig() {
		return ilvCallConfig;
	}
	public void setVoiceStatus(int voiceStatus){
		this.voiceStatus = voiceStatus;
	}
	public int getVoiceStatus(){
		return voiceStatus;
	}
	/**
	 * Creates the manager on first use and again after resetVideo has nulled it.
	 */
	static public CallManager getInstance() {  // 对象实例化
		if(instance == null) {
			instance = new CallManager();
		}
		return instance;
	}
	/**
	 * Returns the current instance or null without creating one, so callers can test whether a
	 * session exists.
	 */
	static public CallManager isInited() {
		return instance;
	}

	/**
	 * 每秒检测一次网络情况（心跳超时）
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// One tick per message; the loop only continues through the final else branch, so any
			// teardown branch stops it.
			netTime ++;
			Log.i("guoyanfeng", "netTime" + netTime);
			// At exactly 10 quiet seconds during a call, only a warning tip is shown and ticking
			// goes on.
			if (netTime == 10&&start) {
				EventBus.getDefault().post(new VoiceTipEvent(context.getString(R.string.call_exception_network)));
			}
				// The host ends an active call at 30 quiet seconds through the SDK and does not
				// repost, so the loop stops here.
				if (GlobalConstants.userid.equals(hostId)&& netTime == 30&&start){
					ShowUtils.toast("通话中断");
					EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
					ILVCallManager.getInstance().endCall(callId);
				}else{
					// A host still ringing gets a no-answer tip at 30 seconds, but the loop keeps
					// going.
					if(GlobalConstants.userid.equals(hostId)&& !start && netTime ==30){
						EventBus.getDefault().post(new VoiceTipEvent(context.getString(R.string.call_exception_no_person)));
					}
					// The callee's limits: during a call, 30 seconds since the last heartbeat;
					// before start, 30 seconds after stopTime, and only while stopTime is under
					// 30. Example: last heartbeat at tick 12 gives stopTime 12, so cancellation
					// fires at tick 42; with no heartbeat it fires at 30.
					if (!GlobalConstants.userid.equals(hostId) && ((netTime >= 30 && start) || (60-stopTime > 30 && netTime-stopTime >= 30 && !start))){
						if (start)
							ShowUtils.toast("通话中断");
						else
							ShowUtils.toast("通话取消");
						netTime=0;
						EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
						reset();
						removeFloatWindow();
						resetVideo();
				}
				else{
					// Schedules the next tick one second later through runnable.
					handler.postDelayed(runnable, 1000);
					super.handleMessage(msg);
				}
			}
		}
	};
	//send message delay
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			//send message
			handler.sendEmptyMessage(0);
		}
	};

	public enum CallType {
		VIDEO, VOICE
	}

	public enum CallState {
		CONNECTING, CONNECTED, ACCEPTED ,DISCONNECTED,REJECT

	}

	public enum EndType {
		NORMAL, CANCEL, CANCELLED, BUSY, OFFLINE, REJECT, REJECTED, NORESPONSE, TRANSPORT, DIFFERENT
	}

	/**
	 * Keys into soundPoolMap for the ring and cancel samples.
	 */
	public static final int KEY_SOUND_A1 = 1;
	public static final int KEY_SOUND_A2 = 2;

	/**
	 * Private so instances come only from getInstance; the context is the application's, so the
	 * manager does not hold an activity.
	 */
	private CallManager() {
		context = MainApplication.getContext();
		callNotificationId = 342;

		isOpenMic = false;
		isOpenSpeaker = false;
		isLoaded = false;
		isCancelLoaded = false;
		isFirst = true;
		callTime = 0;
		callState = CallState.DISCONNECTED;
		ilvCallConfig = new ILVCallConfig();
	}

	/**
	 * Registers the static instance, not this, so getInstance must already have run.
	 */
	public void phonelistener() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(instance, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void cancelPhoneListener() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(instance, PhoneStateListener.LISTEN_NONE);
	}

	public boolean isStart() {
		return start;
	}

	/**
	 * Must run before any sound or speaker call, since audioManager and soundPool are null until
	 * here.
	 */
	public void init() {
		initSoundPool();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		onNewIncomingCall = true;

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPool() {
		// On Lollipop and later the pool plays as a ringtone sonification; older devices use the
		// alarm stream. Either way at most one stream plays at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
			soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(1).build();
		} else {
			soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
		}
	}

	/**
	 * Loads both raw sounds and records their sample ids; playCancelSound depends on this map
	 * being filled.
	 */
	private void loadSound() {
		loadId = soundPool.load(context, R.raw.sound, 1);
		cancelId = soundPool.load(context, R.raw.sound_cancel, 1);
		soundPoolMap = new HashMap<>();
		soundPoolMap.put(KEY_SOUND_A1, loadId);
		soundPoolMap.put(KEY_SOUND_A2, cancelId);
	}

	/**
	 * The first call loads the samples and plays once loading completes; later calls play at once
	 * because isLoaded is set.
	 */
	public void attemptPlayCallSound() {
		if (isLoaded) {
			playCallSound();
		} else {
			loadSound();
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					isLoaded = true;
					playCallSound();
				}
			});
		}
		// Starts the one-second heartbeat loop together with ringing.
		handler.post(runnable);

	}

	private void playCallSound() {
		openSpeaker();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (soundPool != null) {
			// Loop count -1 repeats the ring at half volume until stopCallSound stops streamID.
			streamID = soundPool.play(loadId, 0.5f, 0.5f, 1, -1, 1.0f);
		}
	}

	public void playCancelSound() {
		if (soundPool != null) {
			// Plays the cancel sample once at full volume; soundPoolMap is null unless loadSound
			// ran first.
			soundPool.play(soundPoolMap.get(KEY_SOUND_A2), 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Always forces the speaker on; communication mode is used only after the call state is
	 * ACCEPTED, otherwise normal mode.
	 */
	public void openSpeaker() {
		if (!audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(true);
		}

		if(callState==CallState.ACCEPTED){
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}else{
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	protected void stopCallSound() {
		if (soundPool != null) {
			soundPool.stop(streamID);
			Log.i("guoyanfeng","sound release--->" + streamID);

		}else{
			Log.i("guoyanfeng","soundPool == null");
		}
	}

	public void addFloatWindow() {
		FloatWindow.getInstance(context).addFloatWindow();
	}

	public void startActivity() {
		FloatWindow.getInstance(context).start();
	}

	public void removeFloatWindow() {
		FloatWindow.getInstance(context).removeFloatWindow();
	}

	/**
	 * Posts an ongoing high-priority notification whose tap opens CallActivity;
	 * FLAG_CANCEL_CURRENT replaces any earlier pending intent for it.
	 */
	private void addCallNotification() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher_new);
		builder.setPriority(NotificationCompat.PRIORITY_HIGH);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		builder.setContentText("通话进行中，点击恢复");
		builder.setContentTitle(context.getString(R.string.app_name));
		Intent intent = new Intent();
		intent.setClass(context, CallActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pIntent);
		builder.setOngoing(true);
		builder.setWhen(System.currentTimeMillis());
		notificationManager.notify(callNotificationId, builder.build());
	}

	/**
	 * Does nothing if addCallNotification never obtained the manager.
	 */
	public void cancelCallNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(callNotificationId);
		}
	}


	/**
	 * Reuses the timer if present and schedules a task that adds one second and posts the same
	 * CallEvent each tick; listeners read the value through getCallTime.
	 */
	public void startCallTime() {
		final CallEvent event = new CallEvent();
		if (timer == null) {
			timer = new Timer();
		}
		timer.purge();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				callTime++;
				EventBus.getDefault().post(event);
			}
		};
		timer.scheduleAtFixedRate(task, 1000, 1000);
	}

	/**
	 * A cancelled Timer cannot schedule again, so it is dropped and startCallTime creates a new
	 * one.
	 */
	public void stopCallTime() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		callTime = 0;
	}

	/**
	 * Stops both the call timer and the ring; onCallEstablish calls it to silence ringing and then
	 * restarts the timer.
	 */
	public void reset() {
		stopCallTime();
		stopCallSound();
	}

	/**
	 * Stops the heartbeat loop without tearing down the session.
	 */
	public void video(){
		handler.removeCallbacksAndMessages(null);
	}

	public void resetVideo(){
		Log.i("guoyanfeng", "resetVideo---mCallId  1--->" + callId);
		cancelPhoneListener();
		ILVCallManager.getInstance().removeCallListener(this);
		ILVCallManager.getInstance().onDestory();
		// Pending ticks are removed before the delayed release is posted, so the release itself
		// survives.
		handler.removeCallbacksAndMessages(null);
		ilvCallConfig.setNotificationListener(null);
		if (soundPool != null) {
			// Released a second later, so a cancel sound played just before still ends.
			final SoundPool pool = soundPool;
			soundPool = null;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pool.release();
				}
			}, 1000);
		}
		// After this, getInstance no longer returns this object, so later calls reach a fresh
		// manager with isFirst true and start false.
		instance = null;
		onNewIncomingCall = false;
		Log.i("guoyanfeng", "resetVideo---mCallId  2--->" + callId + "isOnNewIncomingCall" + onNewIncomingCall);
	}
	/*
 * 获取当前通话状态。
 */
	public CallState getCallState() {
		return callState;
	}

	/*
	 * 设置当前通话状态。
	 */
	public void setCallState(CallState state) {
		callState = state;
	}

	public String getReceivedId() {
		return receivedId;
	}

	public void setReceivedId(String id) {
		this.receivedId = id;
	}

	public void setHostId(String id) {
		hostId = id;
	}

	/**
	 * 获取通话的id
	 *
	 * @return
	 */
	public int getChatId() {
		return callId;
	}

	/**
	 * 设置通话id
	 *
	 * @param chatId
	 */
	public void setChatId(int chatId) {
		callId = chatId;
	}

	/**
	 * 获取通话的时间
	 *
	 * @return
	 */
	public int getCallTime() {
		return callTime;
	}


	public boolean isOpenMic() {
		return isOpenMic;
	}

	public void setOpenMic(boolean isOpenMic) {
		this.isOpenMic = isOpenMic;
	}

	public boolean isOpenSpeaker() {
		return isOpenSpeaker;
	}

	public void setOpenSpeaker(boolean isOpenSpeaker) {
		this.isOpenSpeaker = isOpenSpeaker;
	}


	public boolean isOnNewIncomingCall() {
		return onNewIncomingCall;
	}

	public void setOnNewIncomingCall(boolean b) {
		onNewIncomingCall = b;
	}

	@Override
	public void onCameraEvent(String identifier, boolean isCameraEnable) {//本地摄像头状态回调

	}

	@Override
	public void onMicEvent(String identifier, boolean isMicEnable) {//本地麦克风状态回调

	}

	/**
	 * Marks the call as talking: clears the heartbeat counter, stops ringing through reset, then
	 * starts the call timer.
	 */
	@Override
	public void onCallEstablish(int iCallId) {
		Log.i("guoyanfeng", "通话建立--->" + iCallId);
		voiceStatus = TILCALL_NOTIF_ACCEPTED;
		start = true;
		netTime = 0;
		EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_ACCEPTED));
		reset();
		CallManager.getInstance().startCallTime();
	}

	@Override
	public void onCallEnd(int iCallId, int iEndResult, String description) {
		// Each branch builds its message before reset, because reset zeroes callTime and
		// refreshCallTime would then read zero.
		Log.e("guoyanfeng", "通话结束->id: " +  callId + "|" + iEndResult + "|" + description + "id-->" + iCallId);
		Log.i("guoyanfeng", "isFirst--->" + isFirst);
		if (iEndResult == 2 && isFirst) {//发出
			Log.i("guoyanfeng", "hostid --- isFirst--->" + isFirst);
			isFirst = false;
			CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_TIMEOUT,"对方无应答","无应答","",false);
			sendMessage(customMessage.getMessage());
			EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_TIMEOUT));
			reset();
			removeFloatWindow();
			resetVideo();
		}
		else if (iEndResult == 6) {//挂断
			// An ended live call sends a disconnect message with its duration and sets voiceStatus
			// to 6, which keeps a later HANGUP notification from sending a second message.
			if (start) {
				voiceStatus = 6;
				ShowUtils.toast("通话结束");
				CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_DISCONNECT, "通话中断" + refreshCallTime(), "通话中断" + refreshCallTime(), "read", true);
				sendMessage(customMessage.getMessage());
				EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
				reset();
				removeFloatWindow();
				resetVideo();
			}else{
				CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_TIMEOUT,"已取消","对方已取消","",false);
				sendMessage(customMessage.getMessage());
				EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_TIMEOUT));
				reset();
				removeFloatWindow();
				resetVideo();
			}
		}
		else if (iEndResult == 1) {//取消
			// Ignored unless the ended call is the one this manager tracks.
			if (callId == iCallId) {
				ShowUtils.toast("对方已取消语音通话邀请");
				EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
				reset();
				removeFloatWindow();
				resetVideo();
			}
		}
		else if(iEndResult==4){
			// Example: with callTime 65 both texts become the duration prefix followed by 01:05.
			CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_HANGUP,"通话时长" + refreshCallTime(),"通话时长" + refreshCallTime(),"read",false);
			voiceStatus = TILCALL_NOTIF_HANGUP;
			sendMessage(customMessage.getMessage());
			reset();
			removeFloatWindow();
			resetVideo();
		}
	}

	@Override
	public void onException(int iExceptionId, int errCode, String errMsg) {
		Log.i("guoyanfeng","call iExceptionId" + iExceptionId + "   errCode" + errCode +"  errMsg" +errMsg);
	}

	@Override
	public void onRecvNotification(int callid, ILVCallNotification callnotification) {
		Log.i("guoyanfeng", "callnotification" + callnotification.getNotifDesc() + "    " + callnotification.getNotifId() + "     " + callnotification.toString());
		Log.i("guoyanfeng", "notifacation callId->" +callid + ",callId-->" + callId);
		// HEARTBEAT feeds the handler loop; most other handled ids end in the same three-step
		// teardown.
		switch (callnotification.getNotifId()) {
			case TILCALL_NOTIF_ACCEPTED:
				Log.i("guoyanfeng", "TILCALL_NOTIF_ACCEPTED");
				break;
			case TILCALL_NOTIF_REFUSE:
				Log.i("guoyanfeng", "TILCALL_NOTIF_REFUSE");
				// Acts only while isFirst is set; unlike other guarded paths it leaves isFirst
				// unchanged.
				if(isFirst){
					EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
					ShowUtils.toast("对方拒绝语音通话请求");
					CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_REFUSE ,"对方已拒绝","已拒绝","read",false);
					sendMessage(customMessage.getMessage());
					reset();
					removeFloatWindow();
					resetVideo();
				}
				break;
			case TILCALL_NOTIF_CANCEL:
				Log.i("guoyanfeng", "TILCALL_NOTIF_CANCEL");
				Log.i("guoyanfeng", "notifacation callId->" +callid + ",callId-->" + callId);
				break;
			case TILCALL_NOTIF_HANGUP:
				Log.i("guoyanfeng", "TILCALL_NOTIF_HANGUP");
					ShowUtils.toast("通话结束");
					EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
					// When voiceStatus is 6, onCallEnd already reported and tore down, so only a
					// log is written.
					if(voiceStatus == 6){
						Log.i("guoyanfeng", "voiceStatus == ILVCallConstants.ERR_CALL_DISCONNECT");
					}else{
						// A carrier-call interruption had set voiceStatus to DISCONNECT, so that
						// code is sent; otherwise a plain hangup with the duration is sent.
						CustomMessage customMessage = voiceStatus == TILCALL_NOTIF_DISCONNECT ?
								new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_DISCONNECT, "通话时长" + refreshCallTime(), "通话时长" + refreshCallTime(), "read", true) :
								new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_HANGUP,"通话时长" + refreshCallTime(),"通话时长" + refreshCallTime(),"read",false);
						voiceStatus = TILCALL_NOTIF_HANGUP;
						sendMessage(customMessage.getMessage());
						reset();
						removeFloatWindow();
						resetVideo();
					}
				break;
			case TILCALL_NOTIF_TIMEOUT:
				reset();
				removeFloatWindow();
				resetVideo();
				break;
			case TILCALL_NOTIF_LINEBUSY:
				Log.i("guoyanfeng", "TILCALL_NOTIF_LINEBUSY");
				ShowUtils.toast("通话取消");
				EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
				CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_LINEBUSY,"对方忙线中","对方已取消","",false);
				sendMessage(customMessage.getMessage());
				reset();
				removeFloatWindow();
				resetVideo();
				break;
			case TILCALL_NOTIF_HEARTBEAT:
				Log.i("guoyanfeng", "TILCALL_NOTIF_HEARTBEAT");
				// While talking a heartbeat restarts the 30-second count; before start netTime
				// keeps counting and only stopTime moves, so the callee's cancel limit runs from
				// the latest heartbeat.
				if (start) {
					netTime = 0;
				}
				else
					stopTime = netTime;
				break;
			case 300:
				Log.i("guoyanfeng", "收到通知消息");
				ShowUtils.toast("通话取消");
				CustomMessage message = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_DISCONNECT,"已取消","对方已取消","",false);
				sendMessage(message.getMessage());
				reset();
				removeFloatWindow();
				resetVideo();
				break;
		}
	}

	/**
	 * Only the host sends: the message goes to receivedId's one-to-one conversation and is also
	 * pushed to MessageEvent at once; on success MessageEvent is notified again with null. On the
	 * callee side nothing is sent.
	 */
	public void sendMessage(TIMMessage message){
		if (GlobalConstants.userid.equals(hostId)){
			conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,receivedId);
			conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int i, String s) {
					Log.i("guoyanfeng", "onError");
				}
				@Override
				public void onSuccess(TIMMessage timMessage) {
					MessageEvent.getInstance().onNewMessage(null);
					Log.i("guoyanfeng", "onSuccess");
				}
			});

			MessageEvent.getInstance().onNewMessage(message);
		}
	}
	@Override
	public void onSuccess(Object o) {
		Log.i("guoyanfeng", "onSuccess");
	}

	@Override
	public void onError(String s, int i, String s1) {
		Log.i("guoyanfeng", "onError" +i + "err  " + s1);
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("guoyanfeng", "[Listener]电话挂断:" + incomingNumber);
				phoneNum = null;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("guoyanfeng", "[Listener]等待接电话:" + incomingNumber);
				phoneNum = incomingNumber;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("guoyanfeng", "[Listener]通话中:" + incomingNumber);
				if (!TextUtils.isEmpty(phoneNum)) {
					// Handled once per session; isFirst blocks repeats from later state changes.
					if(isFirst && instance != null){
						isFirst = false;
						// A host in a live call only records DISCONNECT and ends through the SDK
						// without local teardown here; a host still ringing sends a failure
						// message and tears down at once.
						if(hostId.equals(GlobalConstants.userid)) {
							if (start) {
								voiceStatus = TILCALL_NOTIF_DISCONNECT;
								EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
								ILVCallManager.getInstance().endCall(callId);
							} else {
								CustomMessage customMessage = new CustomMessage(hostId, String.valueOf(callId), 21, TILCALL_NOTIF_DISCONNECT, "连接失败", "对方已取消", "", true);
								sendMessage(customMessage.getMessage());
								EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
								ILVCallManager.getInstance().endCall(callId);
								reset();
								removeFloatWindow();
								resetVideo();
							}
						}else {
							EventBus.getDefault().post(new LayoutCallEvent(TILCALL_NOTIF_DISCONNECT));
							if (start) {
								ILVCallManager.getInstance().endCall(callId);
							} else {
								// A callee who has not answered rejects rather than ends, then
								// tears down locally.
								ILVCallManager.getInstance().rejectCall(callId);
							}
							reset();
							removeFloatWindow();
							resetVideo();
						}
					}
				}
				break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}

	/*
	更新通话计时
	 */
	private String refreshCallTime(){
		// Formats callTime as [hh:]mm:ss, leaving out hours when zero. Example: 3725 gives h=1,
		// m=2, s=5 and returns 01:02:05; 65 returns 01:05.
		String timetext = "";
		final int t = CallManager.getInstance().getCallTime();
		int h = t / 60 / 60;
		int m = t / 60 % 60;
		// The second modulo has no effect, so this equals t % 60.
		int s = t % 60 % 60;
		if (h > 9) {
			timetext = h + ":";
		} else if (h != 0) {
			timetext = "0"+h + ":";
		}
		if (m > 9) {
			timetext = timetext + m;
		} else {
			timetext = timetext + "0" + m;
		}
		if (s > 9) {
			timetext = timetext + ":" + s;
		} else {
			timetext = timetext + ":0" + s;
		}
		return timetext;
	}
}
