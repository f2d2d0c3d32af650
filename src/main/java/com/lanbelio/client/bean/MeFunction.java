package com.lanbelio.client.bean;

import java.io.Serializable;

/**
 * One entry with icon, name and url text plus an int link_type.
 */
public class MeFunction implements Serializable {
    public String icon;
    public String name;
    public String url;
    public int link_type;
}
