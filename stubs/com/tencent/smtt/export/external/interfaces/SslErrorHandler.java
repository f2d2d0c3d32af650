/*
 * Stand-in for the X5 web view's SslErrorHandler: the decision on a page's SSL error, handed on to
 * the system web view's handler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
