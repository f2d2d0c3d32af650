/*
 * Serializable record of one class entry: an int type plus string fields.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class ClassInfo implements Serializable {

    public int type;
    public String class_id;
    public String name;
    public String owner_name;
    public String icon;
    public String total;
    public String is_online;
}
