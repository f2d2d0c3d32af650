/*
 * Plain holder of public, mutable fields for one push payload, with no behaviour of its own.
 */
package com.lanbelio.client.push;

public class PushMessage {
    public String id;
    public String title;
    public String url;
    public int opentype;//跳转类型
    public String contentid;//文章id
    public int pushtype;
    public int _id;
    public String name;
    public String questid;
    public int usertype;
    public int cateid;
    public int pid;
    public int nodetype;
}
