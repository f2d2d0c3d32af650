/*
 * An action name plus a LeaveBean. LeaveBean is a non-static inner class, so Java code needs a
 * LeaveResult instance to create one.
 */
package com.lanbelio.client.bean;

public class LeaveResult {
    public String action;
    public LeaveBean params;

    public class LeaveBean {
        public String title, desc, img, openurl,msgType;
        public int type;


    }
}
