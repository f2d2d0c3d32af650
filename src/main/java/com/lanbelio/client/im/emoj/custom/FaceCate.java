/*
 * Describes one face category: icon, name and its page range in mFaceLists.
 */
package com.lanbelio.client.im.emoj.custom;

/**
 * 表情分类bean类
 */

public class FaceCate {
    public int mResID;
    public String mCate;
    public int mStartIndex;
    public int mCount;
}
