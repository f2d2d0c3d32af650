/*
 * Class with no fields and only an empty constructor, so its instances carry no data.
 */
package com.lanbelio.client.bean;

/**
 * 画廊Grid
 *
 */
public class GalleryGrid {

    public GalleryGrid() {
    }

}
