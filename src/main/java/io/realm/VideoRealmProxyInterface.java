/*
 * Declares Realm accessor pairs for thumb, size, url, second and _id as Strings and for tbWidth
 * and tbHeight as ints.
 */
package io.realm;

public interface VideoRealmProxyInterface {
    public String realmGet$thumb();
    /**
     * size and second are Strings, so numeric use needs a parse, unlike Pic's long size.
     */
    public String realmGet$size();
    public String realmGet$url();
    public String realmGet$second();
    public int realmGet$tbWidth();
    public int realmGet$tbHeight();
    public String realmGet$_id();
    public void realmSet$thumb(String value);
    public void realmSet$size(String value);
    public void realmSet$url(String value);
    public void realmSet$second(String value);
    public void realmSet$tbWidth(int value);
    public void realmSet$tbHeight(int value);
    public void realmSet$_id(String value);
}
