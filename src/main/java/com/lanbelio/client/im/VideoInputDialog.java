/*
 * The dialog's camera lives as long as its preview surface: surfaceCreated opens it and starts the
 * preview, and surfaceDestroyed releases recorder and camera. Holding the button runs startRecord,
 * and letting go or the maximum-duration notice runs stopRecord. mMediaRecorder being non-null
 * marks a recording in progress, and it guards both start and stop against repeats. mFileName and
 * mStartTime carry the file and start time from startRecord to stopRecord.
 */
package com.lanbelio.client.im;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.util.ShowUtils;
import com.talvirio.tencentyun.viewfeatures.ChatView;

import java.io.File;

/**
 * Full-screen camera preview that records a short video while the button is held, up to
 * MAX_DURATION, into the chat cache directory. A recording of at least one second is handed on
 * by its file name (FileUtil.getCacheFilePath resolves it); a shorter one is deleted.
 */
public class VideoInputDialog extends DialogFragment implements SurfaceHolder.Callback {
    private static final String TAG = VideoInputDialog.class.getSimpleName();
    /**
     * In milliseconds: ten seconds, passed to setMaxDuration.
     */
    private static final int MAX_DURATION = 10 * 1000;

    private RecorderFinish mRecorderFinish;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private SurfaceHolder mHolder;
    private TextView mRecordTV;
    private String mFileName;
    private long mStartTime;

    public static void show(FragmentManager fragmentManager, RecorderFinish recorderFinish) {
        VideoInputDialog dialog = new VideoInputDialog();
        // The callback lives only in this field, so stopRecord checks it for null before use.
        dialog.mRecorderFinish = recorderFinish;
        dialog.show(fragmentManager, TAG);
    }

    /**
     * For the chat screen: the recorded video is sent as a message.
     */
    public static void show(FragmentManager fragmentManager, final ChatView chatView) {
        show(fragmentManager, new RecorderFinish() {
            @Override
            public void onFinish(String fileName) {
                chatView.sendVideo(fileName);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_input, container, false);
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.video_input_surface);
        surfaceView.getHolder().addCallback(this);
        mRecordTV = (TextView) view.findViewById(R.id.video_input_record);
        mRecordTV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the rest of the gesture coming here, so the
                // matching UP or CANCEL always reaches stopRecord.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        break;
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        try {
            mCamera = Camera.open();
            // Turns the preview 90 degrees for a portrait screen; setOrientationHint later marks
            // the file the same way.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the camera is dropped, so mCamera stays null and startRecord returns
            // at once.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The recorder goes first, because releaseRecorder locks the camera again and needs it
        // still open.
        releaseRecorder();
        releaseCamera();
        mHolder = null;
    }

    private void startRecord() {
        // No camera, or a recording already running: a second ACTION_DOWN must not build another
        // recorder.
        if (mCamera == null || mMediaRecorder != null) {
            return;
        }
        mFileName = "video_" + System.currentTimeMillis() + ".mp4";
        try {
            // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks
            // it back.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Sources must be set before the profile, which sets format and encoders; 480p is used
            // where the device has it, otherwise the low-quality profile.
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setMaxDuration(MAX_DURATION);
            mMediaRecorder.setOutputFile(FileUtil.getCacheFilePath(mFileName));
            mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // At ten seconds recording stops itself; the finger's later ACTION_UP then
                    // finds no recorder and does nothing.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Taken only after start succeeds, so the one-second test in stopRecord measures from
            // the real start.
            mStartTime = SystemClock.elapsedRealtime();
            mRecordTV.setText("松开完成");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part way drops the half-built recorder and relocks the camera, so the next
            // press can try again.
            releaseRecorder();
        }
    }

    private void stopRecord() {
        if (mMediaRecorder == null) {
            return;
        }
        // A press shorter than one second is not kept: held for 800 ms, recorded is false and the
        // file is deleted.
        boolean recorded = SystemClock.elapsedRealtime() - mStartTime >= 1000;
        try {
            // MediaRecorder.stop throws a RuntimeException when it has no valid data, which a very
            // quick release can cause.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop fails when no frame was recorded yet.
            recorded = false;
        }
        releaseRecorder();
        mRecordTV.setText("按住拍");
        if (recorded) {
            // The dialog closes before the callback gets the bare file name, which
            // FileUtil.getCacheFilePath turns back into the path.
            dismiss();
            if (mRecorderFinish != null) {
                mRecorderFinish.onFinish(mFileName);
            }
        } else {
            new File(FileUtil.getCacheFilePath(mFileName)).delete();
            ShowUtils.toast("录制时间太短");
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Locking returns the camera to this Camera object so its preview can carry on after
            // the recorder is gone.
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public interface RecorderFinish {
        void onFinish(String fileName);
    }
}
