/*
 * Plain holder of three public strings, name, desc and start, with no logic.
 */
package com.lanbelio.client.bean;

public class DredDot{

    public String name;
    public String desc;
    public String start;

}
