package com.lanbelio.client.oss;

/**
 * An uploaded picture: its URL, size in pixels and file size in bytes.
 */
public class ImageInfo {
    public String url;
    public int width;
    public int height;
    public long fileSize;
}
