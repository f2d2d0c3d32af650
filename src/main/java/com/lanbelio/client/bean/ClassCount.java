package com.lanbelio.client.bean;

/**
 * Plain holder for three counts, all kept as strings.
 */
public class ClassCount {

    public String join;
    public String other;
    public String mycreate;
}
