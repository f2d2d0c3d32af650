/*
 * Stand-in for the X5 web view's WebBackForwardList: a copy of the system web view's history.
 */
package com.tencent.smtt.sdk;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList mList;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        mList = list;
    }

    public int getSize() {
        return mList.getSize();
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return new WebHistoryItem(mList.getItemAtIndex(index));
    }
}
