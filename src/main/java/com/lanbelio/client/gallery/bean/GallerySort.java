/*
 * Describes a gallery category whose child list nests more categories of the same type, forming a
 * tree.
 */
package com.lanbelio.client.gallery.bean;

import java.io.Serializable;
import java.util.List;

public class GallerySort implements Serializable{

	public String id;
	
	public String title;
	
	public int total;
	
	public String icon;
	
	public int line;
	
	public int datatype;
	
	public List<GallerySort> child;
}
