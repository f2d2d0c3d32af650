/*
 * Plain holder for one tab: title, icon and id, all strings.
 */
package com.lanbelio.client.api.result;

public class StudioHomeTab {
    public String title;
    public String icon;
    public String id;
}
