/*
 * Starts the system camera, gallery picker and crop screen for an activity, each with its own
 * request code, and writes their output to fixed files in the external cache folder, or the
 * internal one when there is none. A taken or picked picture's Uri can be handed to cropImage, and
 * any picture file to compressImage, which samples it down on decode and then re-encodes the JPEG
 * until it fits a size limit.
 */
package com.lanbelio.client.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanbelio.client.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures: taking one with the camera, picking one, cropping it, compressing it, its size.
 * Results come back to the activity with the request codes below.
 */
public class ImageUtils {

    public static final int REQUEST_CODE_PICK = 256;
    public static final int REQUEST_CODE_TAKE = 257;
    public static final int REQUEST_CODE_CROP = 258;

    /** What a crop is for, with its output size. */
    public enum CROP_TYPE {
        ICON(300, 300);

        final int width;
        final int height;

        CROP_TYPE(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * getExternalCacheDir returns null when external storage is unavailable, so the internal cache
     * is used then.
     */
    private static File cacheFile(String name) {
        File dir = MainApplication.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = MainApplication.getContext().getCacheDir();
        }
        return new File(dir, name);
    }

    /** Where a photo taken by takeImage(Activity) is written. */
    public static File getOutputFile() {
        // A fixed name, so each new photo overwrites the one before.
        return cacheFile("camera_output.jpg");
    }

    /** Where cropImage writes the cropped picture. */
    public static File getCropTempFile() {
        return cacheFile("crop_temp.jpg");
    }

    public static void takeImage(Activity activity) {
        takeImage(activity, getOutputFile(), REQUEST_CODE_TAKE);
    }

    public static void takeImage(Activity activity, File output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app saves the full-size photo to output, so the caller reads it from that
        // file rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    public static void cropImage(Activity activity, Uri source, CROP_TYPE type) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output size both come from the type, so ICON gives a 300 by 300 square crop.
        intent.putExtra("aspectX", type.width);
        intent.putExtra("aspectY", type.height);
        intent.putExtra("outputX", type.width);
        intent.putExtra("outputY", type.height);
        // With return-data false the crop app writes to EXTRA_OUTPUT instead of putting the bitmap
        // in the result.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropTempFile()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /** Compresses to at most 1280 px on the long side and 300 KB; the output path, or null. */
    public static String compressImage(String src, String dst) {
        // compress reports success, turned here into the output path or null.
        return compress(src, dst, 300) ? dst : null;
    }

    /** Compresses to at most 1280 px on the long side and maxKb kilobytes. */
    public static void compressImage(String src, String dst, int maxKb) {
        compress(src, dst, maxKb);
    }

    private static boolean compress(String src, String dst, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded;
        // an unreadable file leaves them at -1, the loop then doesn't run and the full decode
        // below returns null.
        BitmapFactory.decodeFile(src, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // inSampleSize doubles until the long side fits 1280: a 4000 px side takes 2 (2000), then
        // 4 (1000), so the picture is decoded at 1000 px.
        while (longSide / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality drops by 10 from 90 until the JPEG fits, stopping at 10 even if it is still too
        // large; with maxKb 300 the limit is 307200 bytes.
        while (bytes.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File target = new File(dst);
        // Makes missing parent folders so the write below doesn't fail for a new path.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bytes.writeTo(out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Reads the header only; outWidth is -1 when the file can't be decoded.
     */
    public static int getImgeWidth(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth;
    }

    public static int getImgeHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outHeight;
    }
}
