/*
 * Frees storage by deleting app caches on a background thread and then reporting on the main
 * thread. Both dialogs ask for confirmation and then run clearCache, which deletes the current
 * user's ebook folder, download records, upload images and their records, and the general cache
 * folder. clearGlideCache empties only Glide's disk cache and shows no toast. A single listener
 * field is shared, so the most recently passed listener is the one notified.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.ebook.EbookDetailActivity;
import com.lanbelio.client.ebook.ebookdownloader.db.DB;
import com.lanbelio.client.widget.ConfirmDialog;

import java.io.File;

public class CacheClearer {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes; needClear is true when free external space is at or
     * below this.
     */
    public static final long MIN_EXTERNAL_SIZE = 100 * 1024 * 1024;

    public static boolean needClear() {
        return SystemInfoUtil.getExternalStorageFree() <= MIN_EXTERNAL_SIZE;
    }

    public void showDialog1(Context context, OnClearFinishListener listener) {
        // The listener is stored before the user chooses, so it replaces any earlier one even if
        // the dialog is cancelled.
        mOnClearFinishListener = listener;
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle("存储已满");
        // The size is shown as 104,857,600 / 1,048,576 = 100 MB.
        confirmDialog.setMessage("内置存储空间已≦" + (MIN_EXTERNAL_SIZE / (1024 * 1024)) + "MB，为保证流畅使用请清除缓存。");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("清理缓存", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        confirmDialog.show();
    }

    public void showDialog2(Context context, OnClearFinishListener listener) {
        mOnClearFinishListener = listener;
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle("清除缓存");
        confirmDialog.setMessage("确定清除缓存？清除后下载的电子书等文件需要重新下载...");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        confirmDialog.show();
    }

    public void clearGlideCache(OnClearFinishListener listener) {
        mOnClearFinishListener = listener;
        new Thread() {
            public void run() {
                // Glide's clearDiskCache must not run on the main thread, hence the worker thread.
                Glide.get(MainApplication.getContext()).clearDiskCache();
                doFinishClear(false);
            }
        }.start();
    }

    /**
     * No listener is set here; the one stored by the last dialog or clearGlideCache call is
     * notified.
     */
    public void clearCache() {
        new Thread() {
            public void run() {
                clearEbookCache();
                clearUploadCache();
                clearAllCache();
                doFinishClear(true);
            }
        }.start();
    }

    private OnClearFinishListener mOnClearFinishListener;

    private void clearEbookCache() {
        // 清除书籍缓存: the current user's folder, built as EbookDetailActivity.getDirPath builds it.
        FileUtils.deleteDir(new File(FileUtils.getDiskCacheDir(MainApplication.getContext()), "/zhihuyun_download/ebook/" + GlobalConstants.userid + "/"), true);
        // 清除下载记录
        DB.deleteDownload();
    }

    private void clearUploadCache() {
        // 清除上传图片缓存及其记录
        FileUtils.clearImageCacheDir(MainApplication.getContext());
        ArtUploadPicDB db = new ArtUploadPicDB();
        db.deleteArtPicAll();
    }

    /**
     * Passing false keeps the cache root itself, and deleteDir skips Glide's subfolder inside it.
     */
    private void clearAllCache() {
        // 清除缓存文件
        deleteDir(FileUtils.getCacheDir(MainApplication.getContext(), ""), false);
    }

    private void doFinishClear(final boolean showMessage) {
        // Posting to the main looper lets the toast and the listener touch the UI from the worker
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (showMessage) {
                    ShowUtils.toast("清理成功");
                }
                if (mOnClearFinishListener != null) {
                    mOnClearFinishListener.onClearFinish();
                }
            }
        });
    }

    /**
     * Any exception is swallowed; if listFiles returns null, the loop's exception is caught and
     * nothing is deleted.
     */
    public static void deleteDir(File dir, boolean deletePath) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        try {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    // 保留Glide的磁盘缓存目录
                    if (!"image_manager_disk_cache".equals(file.getName())) {
                        // Subfolders are always removed themselves, and the name check applies at
                        // every depth, so a Glide folder nested anywhere is kept.
                        deleteDir(file, true);
                    }
                }
            }
            if (deletePath) {
                dir.delete();
            }
        } catch (Exception e) {
        }
    }

    public interface OnClearFinishListener {
        void onClearFinish();
    }
}
