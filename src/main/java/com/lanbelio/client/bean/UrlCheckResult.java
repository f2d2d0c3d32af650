/*
 * A Result subtype adding the checked url and a list of strings.
 */
package com.lanbelio.client.bean;

import com.lanbelio.client.api.result.Result;

import java.util.List;

/**
 * 用于判断链接是否为本应用链接字符串
 */

public class UrlCheckResult extends Result {
    /**
     * url:原来的网址
     */
    public String url;
    public List<String> list;
}
