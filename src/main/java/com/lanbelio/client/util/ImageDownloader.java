/*
 * Saves a remote image into the device's public Pictures folder by first getting it into Glide's
 * disk cache and then copying that cached file out. download stores the caller's listener in a
 * field and calls downloadOnly. downloadOnly either finds the cached source file by hashing the
 * URL, or has Glide fetch it with source caching and looks again once it is ready. A found path
 * goes to doSaveImageToAndroidPicFolder, which names, copies and media-scans the file and reports
 * both paths through the stored listener. Failures show a toast chosen by free external storage,
 * and clear Glide's disk cache in the background when space is low.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageDownloader {
    /**
     * Log tag taken from the runtime simple class name, so a subclass would log under its own
     * name.
     */
    public String tag = this.getClass().getSimpleName();
    /**
     * Used for the Glide requests, the cache directory lookup and the media-scan broadcast, for
     * the whole life of the object.
     */
    private Context context;
    /**
     * Set by download and read later by doSaveImageToAndroidPicFolder, so a second download on the
     * same instance replaces the listener that any still-running earlier save will report to.
     */
    private OnImageSavedListener onImageSavedListener;
    /**
     * 300 * 1024 = 307200; noEnoughSpace treats free external storage at or below this figure as
     * full.
     */
    private static final int CACHE_LIMIT = 300 * 1024;
    /**
     * Base name for the saved picture, without extension; when null or empty, the current time in
     * milliseconds is used instead.
     */
    private String saveFileName;

    public ImageDownloader(Context context) {
        this.context = context;
    }

    public ImageDownloader(Context context, String saveFileName) {
        this.context = context;
        this.saveFileName = saveFileName;
    }

    public void download(String url, final OnImageSavedListener onImageSavedListener) {
        // Must be stored before downloadOnly runs, because a cache hit calls back synchronously
        // and doSaveImageToAndroidPicFolder reads this field rather than the parameter.
        this.onImageSavedListener = onImageSavedListener;
        downloadOnly(url, new OnImageSavedListener() {
            @Override
            public void OnImageSavedSuccess(String packageSavePath, String androidSavePath) {
                // The re-check after a download can come back null if the expected cache file is
                // not there, so an empty path is turned into a failure here instead of being
                // copied.
                if (TextUtils.isEmpty(packageSavePath)) {
                    OnImageSavedFailed();
                } else {
                    doSaveImageToAndroidPicFolder(packageSavePath);

                }
            }

            @Override
            public void OnImageSavedFailed() {
                // Inside this anonymous class the name resolves to the method's final parameter,
                // which is the same object just stored in the field.
                if (onImageSavedListener != null) {
                    onImageSavedListener.OnImageSavedFailed();
                }

                // The free-space check picks the message; when space is low it also starts a
                // background wipe of Glide's disk cache, so a retry has room.
                boolean isSpaceError = checkAndClearCache();
                if (isSpaceError) {
                    ShowUtils.toast("下载失败，存储容量几乎已满，请清理后重试");
                } else {
                    ShowUtils.toast("下载失败");
                }
            }
        });
    }

    private void downloadOnly(final String url, final OnImageSavedListener onImageSavedListener) {

        // A hit means the source bytes are already cached, so success is reported at once on the
        // caller's thread, with no Pictures path yet.
        String packageSavePath = checkPackageSaved(url);
        if (!TextUtils.isEmpty(packageSavePath)) {
            if (onImageSavedListener != null) {
                onImageSavedListener.OnImageSavedSuccess(packageSavePath, null);
            }
        } else {
            // SOURCE makes Glide write the original downloaded bytes to its disk cache, which is
            // the file checkPackageSaved looks for afterwards; the decoded drawable handed back is
            // not used.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    Log.v(tag, "downloadOnly onResourceReady");

                    if (onImageSavedListener != null) {
                        // Looks the URL up again now that the download has been cached; this can
                        // still be null, which the wrapper in download turns into a failure.
                        onImageSavedListener.OnImageSavedSuccess(checkPackageSaved(url), null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Log.v(tag, "downloadOnly onLoadFailed");
                    super.onLoadFailed(e, errorDrawable);
                    if (onImageSavedListener != null) {
                        onImageSavedListener.OnImageSavedFailed();
                    }
                }
            });
        }
    }

    /**
     * Callback pair for downloads; success carries the cached source path and the path in the
     * Pictures folder, the latter null for the intermediate report from downloadOnly.
     */
    public interface OnImageSavedListener {
        public void OnImageSavedSuccess(String packageSavePath, String androidSavePath);

        public void OnImageSavedFailed();
    }

    /**
     * Returns the absolute path of the cached source file for the URL, or null when it is absent,
     * the directory does not exist, or hashing throws (a null URL also lands in the catch). The
     * file name is the hex SHA-256 of the URL's UTF-8 bytes plus ".0", the suffix Glide's disk
     * cache gives an entry's single value file.
     */
    public String checkPackageSaved(String url) {
        File dir;
        String safeKey;
        String result = null;
        String STRING_CHARSET_NAME = "UTF-8";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
            safeKey = Util.sha256BytesToHex(messageDigest.digest());
            dir = getGlideCacheDir();
            if (dir.exists()) {
                File pic = new File(dir, safeKey + ".0");
                if (pic.exists()) {
                    result = pic.getAbsolutePath();
                } else {
                    result = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tells whether a screen-sized result for the URL is cached, by hashing in this order: the
     * URL, screen width and height as two ints, then the decoder, transformation and encoder id
     * strings; changing any piece or the order gives a different file name. Any exception yields
     * false.
     */
    public boolean checkGlideOriImageSaved(String url) {
        String safeKey;
        boolean exists;
        String STRING_CHARSET_NAME = "UTF-8";
        String cacheDecoder = "";
        String decoder = "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
        String transformation = "FitCenter.com.bumptech.glide.load.resource.bitmap";
        String encoder = "BitmapEncoder.com.bumptech.glide.load.resource.bitmap";
        String sourceEncoder = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // ByteBuffer writes big-endian by default, so for example 1080 and 1920 become the 8
            // bytes 00 00 04 38 00 00 07 80.
            byte[] dimensions = ByteBuffer.allocate(8).putInt(GlobalConstants.screenWidth).putInt(GlobalConstants.screenHeight)
                    .array();
            messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(dimensions);
            messageDigest.update(cacheDecoder.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(decoder.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(transformation.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(encoder.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(sourceEncoder.getBytes(STRING_CHARSET_NAME));
            safeKey = Util.sha256BytesToHex(messageDigest.digest());
            File dir = getGlideCacheDir();
            if (!dir.exists()) {
                exists = false;
            } else {
                File pic = new File(dir, safeKey + ".0");
                exists = pic.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }

        return exists;
    }


    /**
     * Same key recipe as checkGlideOriImageSaved, but with Target.SIZE_ORIGINAL for both
     * dimensions, so it matches entries requested at original size rather than at screen size.
     */
    public boolean checkGlideOriImageSaved2(String url) {
        String safeKey;
        boolean exists;
        String STRING_CHARSET_NAME = "UTF-8";
        String cacheDecoder = "";
        String decoder = "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
        String transformation = "FitCenter.com.bumptech.glide.load.resource.bitmap";
        String encoder = "BitmapEncoder.com.bumptech.glide.load.resource.bitmap";
        String sourceEncoder = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] dimensions = ByteBuffer.allocate(8).putInt(Target.SIZE_ORIGINAL).putInt(Target.SIZE_ORIGINAL)
                    .array();
            messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(dimensions);
            messageDigest.update(cacheDecoder.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(decoder.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(transformation.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(encoder.getBytes(STRING_CHARSET_NAME));
            messageDigest.update(sourceEncoder.getBytes(STRING_CHARSET_NAME));
            safeKey = Util.sha256BytesToHex(messageDigest.digest());
            File dir = getGlideCacheDir();
            if (!dir.exists()) {
                exists = false;
            } else {
                File pic = new File(dir, safeKey + ".0");
                exists = pic.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }

        return exists;
    }


    /**
     * Reports through the field listener set by download rather than through downloadOnly's
     * wrapper, so the caller gets either the final success with both paths or one failure.
     */
    private void doSaveImageToAndroidPicFolder(String packageSavePath) {
        String androidSavePath = saveImageToAndroidPicFolder(packageSavePath);
        if (androidSavePath != null) {
            if (onImageSavedListener != null) {
                onImageSavedListener.OnImageSavedSuccess(packageSavePath, androidSavePath);
            }

        } else {
            if (onImageSavedListener != null) {
                onImageSavedListener.OnImageSavedFailed();
            }
        }
    }

    private String getImageSuffix(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the header without allocating pixels; outMimeType stays
        // empty when the file is not a decodable image, which gives an empty suffix.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            return "";
        } else {
            int lastIndex = type.lastIndexOf("/");
            // Keeps the part after the last slash: "image/png" gives ".png" and "image/jpeg" gives
            // ".jpeg".
            type = type.substring(lastIndex + 1);
            return "." + type;
        }

    }


    /**
     * Returns the suffix from the last dot on, dot included: "a.b.png" gives ".png", and a name
     * with no dot gives "".
     */
    private String getFileSuffix(String fileName) {
        int lastIndexPoint = fileName.lastIndexOf(".");
        if (lastIndexPoint == -1) {
            return "";
        } else {
            return fileName.substring(lastIndexPoint, fileName.length());
        }
    }

    /**
     * Drops everything from the last dot: "1700.jpg" gives "1700", so numeric names can be
     * compared in getSaveName.
     */
    private String getFileNameWithoutSuffix(String fileName) {
        int lastIndexPoint = fileName.lastIndexOf(".");
        if (lastIndexPoint != -1) {
            return fileName.substring(0, lastIndexPoint);
        } else {
            return fileName;
        }

    }

    /**
     * Copies the cached file into the public Pictures folder and returns the new absolute path, or
     * null when the name is still taken or the copy fails; it shows the result toast itself.
     */
    private String saveImageToAndroidPicFolder(String filePath) {
        String savedPath = null;
        File srcFile = new File(filePath);
        File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        String srcFileName = srcFile.getName();
        // The extension comes from the decoded MIME type, not from the cache file name, which ends
        // in ".0".
        String saveFileSuffix = getImageSuffix(filePath);
        // This local shadows the field, so changing it below never alters the name later saves
        // start from.
        String saveFileName = TextUtils.isEmpty(this.saveFileName) ? Long.toString(System.currentTimeMillis()) : this.saveFileName;
        String saveFileNameAll = saveFileName + saveFileSuffix;
        File saveFile = new File(saveDir, saveFileNameAll);
        if (saveFile.exists()) {

            // A taken custom name is swapped for the current time, because getSaveName can only
            // count upward from a number.
            if (!isNumeric(saveFileName)) {
                saveFileName = Long.toString(System.currentTimeMillis());
            }
            // For example, with 100.png and 101.png present and base 100, getSaveName returns
            // "102".
            saveFileName = getSaveName(saveDir, saveFileName, saveFileSuffix);
            saveFileNameAll = saveFileName + saveFileSuffix;
            saveFile = new File(saveDir, saveFileNameAll);
        }

        // Still existing here means even the generated number clashes, so nothing is overwritten.
        if (saveFile.exists()) {
            ShowUtils.toast("下载到本地图库失败");
        } else {
            if (FileUtils.copyFile(filePath, saveFile.getAbsolutePath())) {
                // Asks the media scanner to index the new file so gallery apps list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));

                ShowUtils.toast("成功下载到本地图库");
                savedPath = saveFile.getAbsolutePath();
            } else {
                // A failed copy is blamed on space only when free storage is at or below
                // CACHE_LIMIT; either way the partial target file is deleted.
                boolean isSpaceError = noEnoughSpace();

                if (isSpaceError) {
                    ShowUtils.toast("下载失败，存储容量几乎已满，请清理后重试");
                } else {
                    ShowUtils.toast("下载到本地图库失败");
                }
                saveFile.delete();
            }

        }
        return savedPath;
    }


    /**
     * Glide's default disk cache folder name, under the cache directory from FileUtils; it is
     * created when missing before being returned.
     */
    private File getGlideCacheDir() {
        File cacheDir = new File(FileUtils.getCacheDir(context), "image_manager_disk_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Finds the next free number at or above saveValue. It collects the numeric base names, of any
     * extension, that are at least saveValue, sorts them, and takes the first gap, or else the
     * largest plus one. Example: base 100 with files 100, 101 and 103 sorts to [100, 101, 103];
     * 101-100 is 1 and 103-101 is 2, so the result is 102.
     */
    private String getSaveName(File saveDir, String saveFileName, String saveFileSuffix) {
        long saveValue = Long.parseLong(saveFileName);
        File[] files = saveDir.listFiles();
        long[] values = new long[files.length];
        int index = 0;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String fileName = file.getName();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            String name = getFileNameWithoutSuffix(fileName);
            if (isNumeric(name)) {
                long value = Long.parseLong(name);
                if (value >= saveValue) {
                    values[index++] = value;
                }
            }
        }

        long[] temp = new long[index];
        System.arraycopy(values, 0, temp, 0, index);
        // Ascending exchange sort, quadratic in the number of matching files.
        for (int i = 0; i < temp.length; i++) {
            for (int j = i + 1; j < temp.length; j++) {
                if (temp[j] < temp[i]) {
                    long t = temp[i];
                    temp[i] = temp[j];
                    temp[j] = t;
                }
            }
        }
        // With no matching file, saveValue itself is returned.
        long nextValue = saveValue;
        for (int i = 0; i < temp.length; i++) {

            // Reaching the last element means no gap was found, so the answer is one past the
            // largest.
            if (i == temp.length - 1) {
                nextValue = temp[temp.length - 1] + 1;
            } else if (temp[i + 1] - temp[i] > 1) {
                nextValue = temp[i] + 1;
                break;
            }
        }
        return Long.toString(nextValue);
    }

    /**
     * True only for a non-empty string of ASCII digits; the empty check matters because "[0-9]*"
     * also matches "".
     */
    private boolean isNumeric(String str) {
        boolean isNum = false;
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNumber = pattern.matcher(str);
            if (isNumber.matches()) {
                isNum = true;
            }
        }
        return isNum;
    }

    private boolean noEnoughSpace(){
        return  SystemInfoUtil.getExternalStorageFree() <= CACHE_LIMIT;
    }
    /**
     * Returns at once whether space is low. The wipe runs on a new thread because Glide's
     * clearDiskCache must not run on the main thread, so it may still be running when the toast
     * appears.
     */
    private boolean checkAndClearCache() {
        Log.v(tag, "checkAndClearCache " + SystemInfoUtil.getExternalStorageFree());
        if (noEnoughSpace()) {
            new Thread() {
                @Override
                public void run() {
                    Log.v(tag, "start glide clearDiskCache ");
                    Glide.get(context).clearDiskCache();
                    Log.v(tag, "end glide clearDiskCache ");
                }
            }.start();
            return true;
        } else {
            return false;
        }
    }

}
