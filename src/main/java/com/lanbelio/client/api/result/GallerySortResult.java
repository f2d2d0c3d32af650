/*
 * Serializable result holding a list of GallerySort entries.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.gallery.bean.GallerySort;

import java.io.Serializable;
import java.util.List;

public class GallerySortResult extends Result implements Serializable {
    public List<GallerySort> list;
}
