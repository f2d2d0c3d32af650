/*
 * Serializable search result of GalleryResource entries under a title; unlike
 * GalleryResourceResult, totalcount here is an int.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.gallery.bean.GalleryResource;

import java.io.Serializable;
import java.util.List;

public class GalleryResourceSearchResult extends Result implements Serializable {
    public String title;
    public int totalcount;
    public List<GalleryResource> list;
}
