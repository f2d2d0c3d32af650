/*
 * Wraps a voice chat message: builds outgoing sound messages from bytes or a file path and renders
 * them as a bubble with a duration label and an animated speaker icon. showMessage sizes the
 * bubble from the duration and wires a tap to toggle playback. playAudio fetches the sound bytes,
 * writes them to a temp file and plays it through the shared MediaUtil player. The icon animation
 * starts with playback and is reset when the player reports a stop.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.utils.MediaUtil;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ShowUtils;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceMessage extends Message {

    private static final String TAG              = "VoiceMessage";
    /**
     * Bubble width grows from MIN to MAX over STARDERD_TIME seconds, and longer clips keep growing
     * up to a 200dp cap.
     */
    private static final int    MAX_AUDIO_WIDTH  = Dimensions.dip2px(80);
    private static final int    MIN_AUDIO_WIDTH  = Dimensions.dip2px(34);
    private static final int    STARDERD_TIME    = 7;  // 宽度标准时间（从1条语音消息的最短宽度到最大宽度的时间）

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, byte[] data) {
        message = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setData(data);
        soundElem.setDuration(duration);
        message.addElement(soundElem);
    }

    public VoiceMessage(long duration, String path) {
        message = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(path);
        soundElem.setDuration(duration);
        message.addElement(soundElem);
    }

    /**
     * Reads element 0 as the sound element, so a message with a different first element fails the
     * cast.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        //语音消息展示样式：时长 + 语音标签
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        final long duration = ((TIMSoundElem) message.getElement(0)).getDuration();

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.im_chat_item_voice, null, false);
        ImageView voiceIcon = (ImageView) layout.findViewById(R.id.icon);
        // The chosen background is cast to AnimationDrawable; frame 0 is the resting icon that
        // stop handlers return to.
        voiceIcon.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        final AnimationDrawable frameAnimatio = (AnimationDrawable) voiceIcon.getBackground();
        //清除之前的View布局控件
        clearView(viewHolder);
        RelativeLayout.LayoutParams voiceIconLP = (RelativeLayout.LayoutParams) voiceIcon.getLayoutParams();
        if (message.isSelf()) {
            viewHolder.during_r.setVisibility(View.VISIBLE);
            viewHolder.during_r.setText(getDuringText(duration));
            voiceIconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        } else {
            viewHolder.during_l.setVisibility(View.VISIBLE);
            viewHolder.during_l.setText(getDuringText(duration));
            voiceIconLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            // For incoming messages, a null custom string means the clip is unplayed, so the
            // unread marker shows; tapping sets it to "read".
            if (message.getCustomStr() == null) {
                viewHolder.voiceReadIV.setVisibility(View.VISIBLE);
            } else {
                viewHolder.voiceReadIV.setVisibility(View.GONE);
            }
        }
        // Width from getAudioW; height wraps the content.
        getBubbleView(viewHolder).addView(layout, new RelativeLayout.LayoutParams(getAudioW(duration), RelativeLayout.LayoutParams.WRAP_CONTENT));


        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If something is playing, it is stopped and this icon reset. Playback of this
                // clip restarts only if the stopped clip had a different uuid, so tapping the
                // playing message just stops it.
                if (MediaUtil.getInstance().isPlaying()) {
                    frameAnimatio.stop();
                    frameAnimatio.selectDrawable(0);
                    MediaUtil.getInstance().stop();
                    if (!elem.getUuid().equals(MediaUtil.getInstance().getLastUuid())) {
                        playAudio(frameAnimatio);
                        message.setCustomStr("read");
                    }
                } else {
                    playAudio(frameAnimatio);
                    message.setCustomStr("read");
                }
            }
        });
        getBubbleView(viewHolder).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    EventBus.getDefault().post(new PopLocation(motionEvent.getRawX(), motionEvent.getRawY()));
                }
                return false;
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    @Override
    public void save() {
    }

    private void playAudio(final AnimationDrawable frameAnimatio) {
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // Bytes arrive asynchronously; a download error only shows a toast.
        elem.getSound(new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int i, String s) {
                ShowUtils.toast("语音下载失败，无法播放");
            }

            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    File file = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
                    if (file == null) {
                        ShowUtils.toast("文件无效，无法播放");
                        return;
                    }
                    // The bytes are written in full and the stream closed before the file is
                    // reopened for reading by the player.
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }
                    FileInputStream fis = new FileInputStream(file);
                    MediaUtil.getInstance().play(fis, elem.getUuid());
                    frameAnimatio.start();
                    // The listener is set on the shared player, so each new playback replaces the
                    // previous message's stop handler.
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            frameAnimatio.stop();
                            frameAnimatio.selectDrawable(0);
                        }
                    });

                } catch (IOException e) {
                    ShowUtils.toast("语音文件无效，无法播放");
                }
            }
        });
    }

    /**
     * Linear in seconds: width = MIN + time * (MAX - MIN) / 7, capped at 200dp. In dp terms, a 7 s
     * clip gives 34 + 46 = 80dp, a 14 s clip 126dp, and the cap is reached at about 25 s.
     */
    private int getAudioW(long time) {
        int w = MIN_AUDIO_WIDTH;
        w += (int) ((double) time * (MAX_AUDIO_WIDTH - MIN_AUDIO_WIDTH) / STARDERD_TIME);
        if (w > Dimensions.dip2px(200)) w = Dimensions.dip2px(200);
        return w;
    }

    /**
     * Formats seconds as minutes and seconds: 42 gives "42 ''" and 75 gives "1 '15 ''".
     */
    private String getDuringText(long time) {
        int minut = (int) (time / 60);
        int second = (int) (time % 60);
        return minut == 0 ? second + " ''" : minut + " '" + second + " ''";
    }


}
