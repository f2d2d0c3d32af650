/*
 * Declares Realm accessor pairs for the Strings mid, type and text, the longs create_at and uid,
 * an int status, a boolean isExpand and a single Ext link.
 */
package io.realm;

import com.lanbelio.client.bean.Ext;

public interface CustomTopicRealmProxyInterface {
    public String realmGet$mid();
    public long realmGet$create_at();
    public String realmGet$type();
    public String realmGet$text();
    public int realmGet$status();
    public long realmGet$uid();
    public boolean realmGet$isExpand();
    /**
     * ext links one Ext object. TopicRealmProxyInterface repeats every field here and adds from.
     */
    public Ext realmGet$ext();
    public void realmSet$mid(String value);
    public void realmSet$create_at(long value);
    public void realmSet$type(String value);
    public void realmSet$text(String value);
    public void realmSet$status(int value);
    public void realmSet$uid(long value);
    public void realmSet$isExpand(boolean value);
    public void realmSet$ext(Ext value);
}
