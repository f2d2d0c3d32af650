package com.lanbelio.client.oss;

/**
 * An uploaded video: its URL, length in seconds, file size in bytes and uploaded cover picture.
 */
public class VideoInfo {
    public String url;
    public String duration;
    public String fileSize;
    public ImageInfo cover;
}
