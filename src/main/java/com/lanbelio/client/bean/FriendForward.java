/*
 * Serializable holder of a link's url, icon, title and source whose toString joins them with "$$",
 * the same layout Url.toString produces.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class FriendForward implements Serializable {
    final String separator = "$$";
    public String url;
    public String icon;
    public String title;
    public String from;

    /**
     * For url "a", icon "b", title "c" and from "d" this returns "a$$b$$c$$d"; a null part appears
     * as "null".
     */
    @Override
    public String toString() {
        return url + separator + icon + separator + title + separator + from;
    }

    public FriendForward(String url, String icon, String title, String from) {
        this.url = url;
        this.icon = icon;
        this.title = title;
        this.from = from;
    }
}
