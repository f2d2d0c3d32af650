/*
 * Plain data holder with string school_id and name fields and no behaviour.
 */
package com.lanbelio.client.bean;

public class CampusClass {

    public String school_id;
    public String name;
}
