/*
 * An id and name pair, nothing else.
 */
package com.lanbelio.client.bean;

/**
 * 省市
 *
 */
public class ProvinceCity {

    public String id;
    public String name;
}
