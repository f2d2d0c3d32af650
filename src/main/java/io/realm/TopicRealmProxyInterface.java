/*
 * Declares Realm accessor pairs with the same fields and types as CustomTopicRealmProxyInterface
 * plus a String from. ext links one Ext object.
 */
package io.realm;

import com.lanbelio.client.bean.Ext;

public interface TopicRealmProxyInterface {
    public String realmGet$mid();
    public long realmGet$create_at();
    public String realmGet$type();
    public String realmGet$text();
    public int realmGet$status();
    public long realmGet$uid();
    /**
     * isExpand is a primitive boolean, so it has no null state.
     */
    public boolean realmGet$isExpand();
    public Ext realmGet$ext();
    public String realmGet$from();
    public void realmSet$mid(String value);
    public void realmSet$create_at(long value);
    public void realmSet$type(String value);
    public void realmSet$text(String value);
    public void realmSet$status(int value);
    public void realmSet$uid(long value);
    public void realmSet$isExpand(boolean value);
    public void realmSet$ext(Ext value);
    public void realmSet$from(String value);
}
