// Stand-in for the cloud object storage (COS v4) request: where to, and who hears the outcome.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.ITaskListener;

public class COSRequest {
    private ITaskListener<COSRequest, COSResult> mListener;

    public void setBucket(String bucket) {
    }

    public void setCosPath(String cosPath) {
    }

    public void setSign(String sign) {
    }

    public void setListener(ITaskListener<COSRequest, COSResult> listener) {
        mListener = listener;
    }

    public ITaskListener<COSRequest, COSResult> getListener() {
        return mListener;
    }
}
