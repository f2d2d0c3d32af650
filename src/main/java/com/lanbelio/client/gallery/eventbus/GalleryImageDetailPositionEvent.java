/*
 * Event carrying a detail-view position plus a hash code that receivers compare with their own.
 */
package com.lanbelio.client.gallery.eventbus;

public class GalleryImageDetailPositionEvent{
	
	public int position;
	
	public int relativeHashCode;

	public GalleryImageDetailPositionEvent(int relative,int position) {
		this.relativeHashCode=relative;
		this.position = position;
	}

}
