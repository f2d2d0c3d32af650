package com.lanbelio.client.im.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;

import com.lanbelio.client.util.Commons;

import java.io.File;

/**
 * Records one voice message at a time from the microphone into the recording folder
 * (Commons.getCacheRecordPath) and tells its length in whole seconds.
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";
    /**
     * Milliseconds between two updates of the microphone level picture.
     */
    private static final int MIC_UPDATE_INTERVAL = 100;

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;
    private Handler handler = new Handler(Looper.getMainLooper());

    public void startRecording() {
        filePath = Commons.getCacheRecordPath(String.valueOf(System.currentTimeMillis()));
        timeInterval = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed: " + e.getMessage());
            release();
        }
    }

    /**
     * Ends the recording; one that the recorder could not finish (too short) leaves no file.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            new File(filePath).delete();
        }
        release();
    }

    private void release() {
        handler.removeCallbacksAndMessages(null);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Seconds recorded, as of the last stopRecording.
     */
    public long getTimeInterval() {
        return timeInterval;
    }

    /**
     * Shows the microphone's loudness on img (its drawable's level, 0 to 7) until recording stops.
     */
    public void updateMicStatus(final ImageView img) {
        if (recorder == null) {
            return;
        }
        int level = recorder.getMaxAmplitude() * 8 / 32768;
        img.setImageLevel(Math.min(level, 7));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateMicStatus(img);
            }
        }, MIC_UPDATE_INTERVAL);
    }
}
