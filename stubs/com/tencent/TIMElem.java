// Stand-in for the IM SDK's message element. upload() is the service's side of sending: it keeps
// an element's files (here the files stay where they are on this device) and names them by uuid;
// read and copy hand a kept file back, as a download would, on the main looper.
package com.tencent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

public abstract class TIMElem {
    static final int ERR_NO_FILE = 6004;

    public abstract TIMElemType getType();

    /** Returns 0, or an error code when the element's file is missing. */
    int upload() {
        return 0;
    }

    static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    static String newUuid(int kind) {
        return kind + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    static void read(String path, TIMValueCallBack<byte[]> cb) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            TIMManager.post(() -> cb.onSuccess(data));
        } catch (Exception e) {
            TIMManager.post(() -> cb.onError(ERR_NO_FILE, "file not found: " + path));
        }
    }

    static void copy(String from, String to, TIMCallBack cb) {
        try {
            Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            TIMManager.post(cb::onSuccess);
        } catch (Exception e) {
            TIMManager.post(() -> cb.onError(ERR_NO_FILE, "file not found: " + from));
        }
    }
}
