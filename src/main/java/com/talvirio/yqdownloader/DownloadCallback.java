/*
 * Receives byte progress, the saved path on success, or the failure's Throwable, each tied to an
 * object key.
 */
package com.talvirio.yqdownloader;

public interface DownloadCallback {

    void onProgress(String objectKey, int soFarBytes, int totalBytes);

    void onSuccess(String objectKey, String path);

    void onFailure(String objectKey, Throwable exception);
}
