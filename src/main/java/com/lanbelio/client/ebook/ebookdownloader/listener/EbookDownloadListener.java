/*
 * Callbacks a download reports through: start, progress, pause, error, completion, success, and
 * unzip progress and completion.
 */
package com.lanbelio.client.ebook.ebookdownloader.listener;

public interface EbookDownloadListener {

    void onStart();

    void onSuccess();

    void onComplete();//连接已完成，但这并不一定代表下载成功
    void onPause();//连接已暂停

    void onError(String msg);


    void onProgress(int p);

    void onUnZiping(int p);

    void onUnzipComplete();

}
