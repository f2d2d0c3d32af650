/*
 * Abstract chooser entry: subclasses supply id, name, icon and pinyin; the three flags hold tag
 * and selection state.
 */
package com.lanbelio.client.im.bean;

public abstract class MemberChooseItem {

    public boolean isTag;

    public boolean defaultChoosed;

    public boolean choosed;

    public abstract String getID();

    public abstract String getName();

    public abstract String getIcon();

    public abstract String getPingyin();
}
