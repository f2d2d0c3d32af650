/*
 * Event carrying one file name string in a public field.
 */
package com.lanbelio.client.event;

public class ImVideoEvent {

    public ImVideoEvent(String fileName) {
        this.fileName = fileName;
    }

    public String fileName;

}
