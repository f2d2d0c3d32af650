/*
 * Stand-in for the X5 web view's JsResult: the answer to a page's JavaScript dialog, handed on to
 * the system web view's result.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
}
