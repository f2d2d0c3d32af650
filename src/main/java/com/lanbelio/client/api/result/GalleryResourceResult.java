/*
 * Serializable result of GalleryResource pictures under a title, with totalcount kept as a string.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.gallery.bean.GalleryResource;

import java.io.Serializable;
import java.util.List;

public class GalleryResourceResult extends Result implements Serializable {
    public String title;
    public String totalcount;
    public List<GalleryResource> pics;
}
