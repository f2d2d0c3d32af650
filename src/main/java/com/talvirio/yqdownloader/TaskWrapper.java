/*
 * Wraps a started download task so callers can pause it without handling the library type. Pausing
 * produces no DownloadCallback event, because YQDownloader's listener does not forward paused.
 */
package com.talvirio.yqdownloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class TaskWrapper {

    private BaseDownloadTask task;

    private TaskWrapper(BaseDownloadTask task) {
        this.task = task;
    }

    public static TaskWrapper wrapper(BaseDownloadTask task) {
        return new TaskWrapper(task);
    }

    public void pause() {
        if (task != null) {
            task.pause();
        }
    }
}
