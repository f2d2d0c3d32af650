/*
 * Plain data holder for one academy entry: link, icon, text, a numeric type, two identifiers and a
 * title.
 */
package com.lanbelio.client.api.result;

public class Academy {
    public String url;
    public String icon;
    public String text;
    public int type;
    public String cid;
    public String id;
    public String title;
}
