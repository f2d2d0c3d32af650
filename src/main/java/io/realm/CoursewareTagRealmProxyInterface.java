/*
 * Declares Realm accessors for text and ctime plus an int cate, one field beyond
 * EbookSearchTagRealmProxyInterface.
 */
package io.realm;

public interface CoursewareTagRealmProxyInterface {
    public String realmGet$text();
    public int realmGet$cate();
    public long realmGet$ctime();
    public void realmSet$text(String value);
    public void realmSet$cate(int value);
    public void realmSet$ctime(long value);
}
