/*
 * Reports progress in unpacking one e-book, named by key, either as an in-progress event or as a
 * completion event fixed at progress 100.
 */
package com.lanbelio.client.ebook.ebookdownloader.event;

public class UnzipEbookEvent {

    public static final int STATUS_UNZIPING = 0;
    public static final int STATUS_COMPLETE = 1;

    public String key;
    public int progress;
    public int status = STATUS_COMPLETE;

    public UnzipEbookEvent(String key, int progress, int status) {
        this.key = key;
        this.progress = progress;
        this.status = status;
    }

    public static UnzipEbookEvent newUnzipingEvent(String key,int progress){
        return new UnzipEbookEvent(key,progress,STATUS_UNZIPING);
    }

    public static UnzipEbookEvent newUnzipCompleteEvent(String key){
        return new UnzipEbookEvent(key, 100,STATUS_COMPLETE);
    }

    /**
     * True only for the unzipping status; any other status value counts as not unzipping.
     */
    public boolean isUnziping(){
        return status == STATUS_UNZIPING;
    }
}
