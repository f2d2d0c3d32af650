/*
 * Serializable record with uid, type, tag, text, mid, a long create_at and an attached Ext.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class IncreaseCircle implements Serializable {
    public String uid;
    public String type;
    public long create_at;
    public String tag;
    public String text;
    public String mid;
    public Ext ext;
}
