/*
 * Plain holder of an int type and three string fields.
 */
package com.lanbelio.client.bean;

public class ClassNum {

    public int type;
    public String num;
    public String name;
    public String text;
}
