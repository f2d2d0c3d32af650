/*
 * Declares Realm accessors for a String text and a long ctime only.
 */
package io.realm;

public interface EbookSearchTagRealmProxyInterface {
    public String realmGet$text();
    public long realmGet$ctime();
    public void realmSet$text(String value);
    public void realmSet$ctime(long value);
}
