/*
 * Declares Realm accessors for a String text and a long ctime, matching
 * EbookSearchTagRealmProxyInterface.
 */
package io.realm;

public interface GalleryTagRealmProxyInterface {
    public String realmGet$text();
    public long realmGet$ctime();
    public void realmSet$text(String value);
    public void realmSet$ctime(long value);
}
