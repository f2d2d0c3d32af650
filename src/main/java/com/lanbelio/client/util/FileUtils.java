package com.lanbelio.client.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanbelio.client.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Files of the app: serialized objects kept under a key, cache folders, copies, deletes, sizes,
 * paths of picked content, video covers.
 */
public class FileUtils {

    private static File objectFile(String key) {
        return new File(MainApplication.getContext().getFilesDir(), key);
    }

    /** Keeps a Serializable object in the app's files under key. */
    public static void writeObjectIntoLocal(String key, Object object) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(objectFile(key)));
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /** The object kept under key, or null when none is kept or it can't be read. */
    public static Object readObjectFromLocal(String key) {
        File file = objectFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** The app's cache folder, where Glide keeps its disk cache too. */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /** A folder under the app's cache folder ("" for the folder itself). */
    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The external cache folder when storage is mounted, else the internal one. */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the pictures kept for homework uploads (the "zuoye" folders). */
    public static void clearImageCacheDir(Context context) {
        deleteDir(new File(context.getApplicationInfo().dataDir, "zuoye"), true);
        deleteDir(new File(context.getCacheDir(), "zuoye"), true);
    }

    public static void deleteDir(String path, boolean deleteSelf) {
        deleteDir(new File(path), deleteSelf);
    }

    /** Deletes what a folder holds, and the folder itself when deleteSelf. */
    public static void deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] loadFile2Bytes(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** A size in bytes as text in B, KB, MB or GB. */
    public static String getFormatSize(long size) {
        return FileSizeUtil.FormetFileSize(size);
    }

    /** The file path of a picked file:// or content:// Uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Saves the video's first frame as a JPEG at coverPath. */
    public static void captureVideoCover(String videoPath, String coverPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream out = null;
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                out = new FileOutputStream(coverPath);
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
