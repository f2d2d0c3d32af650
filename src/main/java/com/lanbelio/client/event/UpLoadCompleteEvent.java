/*
 * Event reporting an id and an int state; the shorter constructor leaves the Study field null, so
 * receivers must handle a missing study, while the longer one sets all three fields.
 */
package com.lanbelio.client.event;

import com.lanbelio.client.bean.Study;

/**
 * 作业的上传任务结果
 */
public class UpLoadCompleteEvent {

    public String _id;

    /**
     * 0        上传成功
     * 1        上传失败
     */
    public int state;

    public Study study;

    /**
     * 返回 当前的 作业id 还要返回状态
     */
    public UpLoadCompleteEvent(String _id, int state) {
        this._id = _id;
        this.state = state;
    }

    /**
     * 返回 当前的 作业id 还要返回状态
     */
    public UpLoadCompleteEvent(String _id, int state ,Study study) {
        this._id = _id;
        this.state = state;
        this.study = study;
    }
}
