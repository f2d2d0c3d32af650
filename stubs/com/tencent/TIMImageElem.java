// Stand-in for the IM SDK's picture element: sending keeps the picture and lists it in the sizes
// that receivers read.
package com.tencent;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String mPath;
    private int mLevel;
    private final ArrayList<TIMImage> mImages = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return mImages;
    }

    @Override
    int upload() {
        if (!mImages.isEmpty()) return 0;
        if (!exists(mPath)) return ERR_NO_FILE;
        for (TIMImageType type : TIMImageType.values()) {
            mImages.add(new TIMImage(type, newUuid(type.ordinal()), mPath));
        }
        return 0;
    }
}
