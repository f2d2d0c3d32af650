/*
 * Shows the recording overlay in one of two looks. showRecording and cancelBack both show the
 * microphone image with the slide-up-to-cancel hint, and showCancel swaps to the cancel image with
 * the release-to-cancel hint. Only showRecording also hands the microphone image to the recorder;
 * release does nothing.
 */
package com.lanbelio.client.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.utils.RecorderUtil;

public class VoiceSendingView extends RelativeLayout {

	private ImageView showImg,cancelImg;
	private TextView info;

	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.voice_sending, this);

		showImg = (ImageView) findViewById(R.id.microphone);
		cancelImg = (ImageView) findViewById(R.id.iv_cancel);
		info = (TextView) findViewById(R.id.hind_info);

	}

	/**
	 * 正在录音
	 * */
	public void showRecording(RecorderUtil recoder){
		info.setText("手指上滑，取消发送");
		info.setBackgroundResource(R.color.transparent);
		showImg.setVisibility(VISIBLE);
		cancelImg.setVisibility(GONE);
		// Passes the microphone image to RecorderUtil.updateMicStatus, which the cancel states
		// never call.
		recoder.updateMicStatus(showImg);
	}

	/**
	 * 松开取消
	 * */
	 public void showCancel(){
		info.setText("松开手指，取消发送");
		info.setBackgroundResource(R.color.transparent);
		showImg.setVisibility(GONE);
		cancelImg.setVisibility(VISIBLE);
	}

	public void release(){

	}

	public void cancelBack() {
		info.setText("手指上滑，取消发送");
		info.setBackgroundResource(R.color.transparent);
		showImg.setVisibility(VISIBLE);
		cancelImg.setVisibility(GONE);
	}
}
