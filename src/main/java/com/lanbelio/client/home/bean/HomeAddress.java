/*
 * Plain data holder for a home entry with links, an image url and an address.
 */
package com.lanbelio.client.home.bean;

public class HomeAddress{
    public String desc;
    public String title;
    public String _id;
    public String url;
    public String imgurl;
    public String address;
}
