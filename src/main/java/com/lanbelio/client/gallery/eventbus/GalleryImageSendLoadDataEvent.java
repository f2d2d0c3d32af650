/*
 * Event carrying one page of gallery resources and its page number; relativeHashCode lets a
 * fragment accept only pages tagged with its own hashCode.
 */
package com.lanbelio.client.gallery.eventbus;

import com.lanbelio.client.gallery.bean.GalleryResource;

import java.util.List;

public class GalleryImageSendLoadDataEvent {

	public int currentPage;

	public List<GalleryResource> list;

	public int relativeHashCode;

	public GalleryImageSendLoadDataEvent(int relative, int currentPage,
			List<GalleryResource> list) {
		this.relativeHashCode=relative;
		this.currentPage = currentPage;
		this.list = list;
	}
}
