/*
 * Shows a small draggable overlay for an ongoing voice call; it displays the elapsed call time and
 * reopens the call screen when tapped. getInstance keeps one shared object bound to the first
 * context passed. setValues must store the host, call id and users before any tap, because start
 * reads them. addFloatWindow builds the view once and registers for CallEvent posts, each of which
 * redraws the time from CallManager. removeFloatWindow unregisters and then removes the view,
 * either at once or after a short end message.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.event.CallEvent;
import com.lanbelio.client.ui.activity.CallActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 语音小窗
 */
public class FloatWindow {

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	private static FloatWindow instance;
	private Context context;
	private View floatView;
	private TextView callTimeView;
	private String mHostId;
	private int mCallId;
	/**
	 * Filled by setValues with a copy of the caller's user list, cleared on each call.
	 */
	List<String> nums = new ArrayList<>();

	public FloatWindow(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public static FloatWindow getInstance(Context context){
		if (instance == null) {
			instance = new FloatWindow(context);
		}
		return instance;
	}

	public void setValues(String hostid, int callid, List<String> users) {
		this.mHostId = hostid;
		this.mCallId = callid;
		if (nums == null) {
			nums = new ArrayList<>();
		}
		nums.clear();
		if (users != null) {
			nums.addAll(users);
		}
	}

	/**
	 * 生成浮动View
	 */
	public void addFloatWindow(){
		// floatView serves as the built flag: calling again while the view exists does nothing and
		// does not register with EventBus a second time.
		if (floatView == null) {
			EventBus.getDefault().register(this);
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//位置
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.format = PixelFormat.TRANSPARENT;
			// A system alert window sits above other apps and needs the overlay permission; being
			// not focusable lets key input pass to the windows beneath.
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			floatView = LayoutInflater.from(context).inflate(R.layout.widget_float_window, null);
			callTimeView = (TextView) floatView.findViewById(R.id.tv_call_time);
			callTimeView.setText(R.string.voice_waiting);
			// If the call has already started, the time replaces the waiting text at once instead
			// of waiting for the next CallEvent.
			if (CallManager.getInstance().isStart()) {
				refreshCallTime();
			}
			windowManager.addView(floatView, layoutParams);

			floatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					start();
				}
			});

			floatView.setOnTouchListener(new View.OnTouchListener() {
				// result becomes true once the finger has moved more than 20 px on either axis
				// from the down point. Returning true then consumes the later events, so a drag
				// does not also fire the click.
				boolean result = false;
				float x = 0;//相对于按钮左上角的横坐标
				float y = 0;//相对于按钮左上角的纵坐标
				float startX = 0;//点击的时手指的横坐标
				float startY = 0;//点击的时手指的纵坐标
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							result = false;
							x = event.getX();
							y = event.getY();
							startX = event.getRawX();
							startY = event.getRawY();
							break;
						case MotionEvent.ACTION_MOVE: {
							if (Math.abs(event.getRawX() - startX) > 20
									|| Math.abs(event.getRawY() - startY) > 20) {
								result = true;
							}
							// Subtracting the touch offset inside the view keeps the same point of
							// the view under the finger.
							layoutParams.x = (int) (event.getRawX() - x);
							layoutParams.y = (int) (event.getRawY() - y - 25); // 25是系统状态栏的高度
							windowManager.updateViewLayout(floatView, layoutParams);
						}
						break;
					}
					return result;
				}
			});
		}
	}

	/**
	 * 回到通话界面并移除小窗
	 */
	public void start() {
		// If the current user started the call, it is placed again with the saved user list;
		// otherwise the host's call is accepted by id.
		if (mHostId.equals(GlobalConstants.userid)) {
			CallActivity.makeCall(context, 3, (ArrayList<String>) nums, mCallId);
		} else {
			CallActivity.acceptCall(context, mCallId, mHostId, 3);
		}
		CallManager.getInstance().removeFloatWindow();
	}

	public String getUser() {
		if (GlobalConstants.userid.equals(mHostId)) {
			return nums != null && nums.size() != 0 ? nums.get(0) : null;
		} else {
			return mHostId;
		}
	}

	public void onEventMainThread(CallEvent messageEvent) {
		refreshCallTime();
	}

	private void refreshCallTime() {
		int t = CallManager.getInstance().getCallTime();
		// Example: t = 3725 gives h 1, m 2, s 5 and "01:02:05"; t = 125 gives "02:05", because
		// hours are left out when zero.
		int h = t / 60 / 60;
		int m = (t / 60) % 60;
		int s = (t % 60) % 60;
		String time = "";
		if (h > 9) {
			time += h + ":";
		} else if (h != 0) {
			time += "0"+h + ":";
		}
		if (m > 9) {
			time += m;
		} else {
			time += "0"+m;
		}
		if (s > 9) {
			time += ":" + s;
		} else {
			time += ":0" + s;
		}
		if (!callTimeView.isShown()) {
			callTimeView.setVisibility(View.VISIBLE);
		}
		callTimeView.setText(time);
	}

	public void removeFloatWindow(){
		EventBus.getDefault().unregister(this);
		if (windowManager != null && floatView != null){
			// 通话已结束时先显示提示,3秒后再移除小窗
			if (CallManager.getInstance().getVoiceStatus() == CallManager.TILCALL_NOTIF_HANGUP) {
				callTimeView.setText("通话结束");
				// floatView stays set during the three-second wait, so addFloatWindow does nothing
				// until the timer removes the view.
				Observable.timer(3, TimeUnit.SECONDS)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Long>() {
					@Override
					public void onCompleted() {
						if (floatView != null) {
							windowManager.removeView(floatView);
							floatView = null;
						}
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Long aLong) {

					}
				});
			} else {
				windowManager.removeView(floatView);
				floatView = null;
			}
		}
	}
}
