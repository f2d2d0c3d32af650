/*
 * Declares Realm accessor pairs for the ints width and height, the longs size and uid, and the
 * Strings url and _id. size is numeric here, unlike the String size in VideoRealmProxyInterface.
 */
package io.realm;

public interface PicRealmProxyInterface {
    public int realmGet$width();
    public String realmGet$url();
    public long realmGet$size();
    public int realmGet$height();
    public long realmGet$uid();
    public String realmGet$_id();
    public void realmSet$width(int value);
    public void realmSet$url(String value);
    public void realmSet$size(long value);
    public void realmSet$height(int value);
    public void realmSet$uid(long value);
    public void realmSet$_id(String value);
}
