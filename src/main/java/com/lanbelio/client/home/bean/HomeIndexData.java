/*
 * Serializable data for a dated home entry with title, description, id, image and link.
 */
package com.lanbelio.client.home.bean;

import java.io.Serializable;

public class HomeIndexData implements Serializable {
    public String date;
    public String title;
    public String desc;
    public String _id;
    public String imgurl;
    public String url;
}
