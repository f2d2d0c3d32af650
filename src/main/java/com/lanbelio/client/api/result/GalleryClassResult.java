/*
 * Result holding a list of GalleryGrid entries and a list of GalleryList entries, with a
 * two-argument constructor.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.GalleryGrid;
import com.lanbelio.client.bean.GalleryList;

import java.util.List;

public class GalleryClassResult extends Result {
   public List<GalleryGrid> gridList;
    public List<GalleryList> lists;
    public GalleryClassResult(int status, String msg) {
    }
}
