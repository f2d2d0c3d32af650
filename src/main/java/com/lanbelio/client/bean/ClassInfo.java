package com.lanbelio.client.bean;

/**
 * Plain holder for one class entry; total and is_online are kept as strings.
 */
public class ClassInfo {

    public int type;
    public String class_id;
    public String name;
    public String owner_name;
    public String icon;
    public String total;
    public String is_online;
}
