// Stand-in for the cloud object storage (COS v4) task listener.
package com.tencent.cos.task.listener;

public interface ITaskListener<Req, Res> {
    void onSuccess(Req request, Res result);

    void onFailed(Req request, Res result);

    void onCancel(Req request, Res result);
}
