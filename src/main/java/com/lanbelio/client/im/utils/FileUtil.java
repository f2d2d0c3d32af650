package com.lanbelio.client.im.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the chat: its cache folder (downloaded pictures and videos named by uuid, recorded
 * videos, snapshots, photos taken), temporary files and copies saved to public folders.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * The chat cache folder, made when missing; external when storage is mounted.
     */
    public static String getCacheDir() {
        File dir = new File(FileUtils.getDiskCacheDir(MainApplication.getContext()), "chat");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheFilePath(String fileName) {
        return getCacheDir() + File.separator + fileName;
    }

    public static boolean isCacheFileExist(String fileName) {
        return !TextUtils.isEmpty(fileName) && new File(getCacheFilePath(fileName)).exists();
    }

    public static boolean isCachePathExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Where a picture saved to the album under fileName lies (the saved copy keeps its type's
     * suffix).
     */
    public static String getAlbumCacheFilePath(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(fileName + ".")) {
                    return file.getAbsolutePath();
                }
            }
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * @param type a public folder, such as Environment.DIRECTORY_DOWNLOADS
     */
    public static boolean isFileExist(String fileName, String type) {
        return new File(Environment.getExternalStoragePublicDirectory(type), fileName).exists();
    }

    /**
     * Writes data to fileName in the public folder type; null when it cannot be written.
     */
    public static File createFile(byte[] data, String fileName, String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "create file failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Saves the picture as fileName in the cache folder; returns its path, or null when it
     * cannot be written.
     */
    public static String createFile(Bitmap bitmap, String fileName) {
        File file = new File(getCacheFilePath(fileName));
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "create bitmap file failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * A new empty file in the cache folder for data of the given type; null when none can be made.
     */
    public static File getTempFile(FileType type) {
        try {
            return File.createTempFile(type.toString(), "tmp", new File(getCacheDir()));
        } catch (IOException e) {
            Log.e(TAG, "create temp file failed: " + e.getMessage());
            return null;
        }
    }

    public enum FileType {
        AUDIO
    }
}
