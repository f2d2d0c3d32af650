package com.lanbelio.client.im.utils;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays one voice message at a time and tells the listener of the playing bubble when it stops;
 * also reads a media file's length.
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";
    private static MediaUtil instance = new MediaUtil();

    private MediaPlayer player;
    private EventListener eventListener;
    private String lastUuid;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Stops what is playing and plays the stream; uuid names the clip for getLastUuid.
     */
    public void play(FileInputStream inputStream, String uuid) {
        stop();
        lastUuid = uuid;
        try {
            player = new MediaPlayer();
            player.setDataSource(inputStream.getFD());
            inputStream.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play failed: " + e.getMessage());
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (eventListener != null) {
            eventListener.onStop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public String getLastUuid() {
        return lastUuid;
    }

    /**
     * The length of the media file at path in milliseconds, 0 when it cannot be read.
     */
    public long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Log.e(TAG, "read duration failed: " + e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public interface EventListener {
        void onStop();
    }
}
