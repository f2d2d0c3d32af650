// Stand-in for the IM SDK's kept picture: its uuid, url, size and bytes.
package com.tencent;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * Reads only the width and height from the local file's header, and serves the url, byte size and
 * bytes from that same local path.
 */
public class TIMImage {
    private final TIMImageType mType;
    private final String mUuid;
    private final String mPath;
    private final long mWidth;
    private final long mHeight;

    TIMImage(TIMImageType type, String uuid, String path) {
        mType = type;
        mUuid = uuid;
        mPath = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        mWidth = options.outWidth;
        mHeight = options.outHeight;
    }

    public TIMImageType getType() {
        return mType;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getUrl() {
        return Uri.fromFile(new File(mPath)).toString();
    }

    public long getWidth() {
        return mWidth;
    }

    public long getHeight() {
        return mHeight;
    }

    public long getSize() {
        return new File(mPath).length();
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        TIMElem.read(mPath, cb);
    }
}
