/*
 * Stand-in for the X5 web view's DownloadListener, called when the system web view that
 * com.tencent.smtt.sdk.WebView wraps meets a download.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
