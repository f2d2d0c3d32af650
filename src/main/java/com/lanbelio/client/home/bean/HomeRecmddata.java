/*
 * Serializable recommended-item data: link, image url, title and id.
 */
package com.lanbelio.client.home.bean;

import java.io.Serializable;

public class HomeRecmddata implements Serializable {
    public String url;
    public String imgurl;
    public String title;
    public String _id;
}
