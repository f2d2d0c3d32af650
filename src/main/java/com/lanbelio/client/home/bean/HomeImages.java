/*
 * Plain card data; TeacherAdapter binds title, desc and imgurl and opens url.
 */
package com.lanbelio.client.home.bean;

public class HomeImages  {

    public String title;
    public String url;
    public String desc;
    public String imgurl;
    public String _id;
}
