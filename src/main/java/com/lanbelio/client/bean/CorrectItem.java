/*
 * Serializable holder of string fields for one item, including pic and vurl.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class CorrectItem implements Serializable{
    public String id;
    public String pic;
    public String picw;
    public String pich;
    public String studyid;

    public String vurl;

    public String tname;


}
