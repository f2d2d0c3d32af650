/*
 * Tree node: childs holds nested items of the same type, each with its own id, title, icon and
 * total.
 */
package com.lanbelio.client.bean;

import java.util.ArrayList;

/**
 * 画廊List
 *
 */
public class GalleryList {
    public String _id;
    public String title;
    public String icon;
    public ArrayList<GalleryList> childs;

    public int total;

}
