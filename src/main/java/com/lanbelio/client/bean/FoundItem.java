/*
 * Serializable row with a title, tip and id, plus two icon fields: an int resId and an icon
 * string.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class FoundItem  implements Serializable {
    public String title;
    public String tip;
    public int resId;
    public String icon;
    public String id;
}
