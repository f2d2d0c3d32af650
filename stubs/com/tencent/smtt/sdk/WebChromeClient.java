/*
 * Stand-in for the X5 web view's WebChromeClient: com.tencent.smtt.sdk.WebView calls it from the
 * system web view's chrome client. The defaults do what the system client does.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
