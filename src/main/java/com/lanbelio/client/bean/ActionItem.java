package com.lanbelio.client.bean;

/**
 * An item of a popup menu (SnsPopupWindow): its title.
 */
public class ActionItem {
    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
