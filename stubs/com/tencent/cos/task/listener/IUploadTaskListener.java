// Stand-in for the cloud object storage (COS v4) upload listener.
package com.tencent.cos.task.listener;

public interface IUploadTaskListener<Req, Res> extends ITaskListener<Req, Res> {
    void onProgress(Req request, long currentSize, long totalSize);
}
