/*
 * Serializable home feature holder: api, two icons, title, display type, and a nested Param
 * carrying image and article type ints.
 */
package com.lanbelio.client.home.bean;

import java.io.Serializable;

public class HomeFeatures implements Serializable{
    public String api;
    public String icon_light;
    public String icon;
    public String title;
    public int showtype;
    public Param param;


    public static class Param implements Serializable{
        public int imagetype;
        public int articletype;
    }
}
