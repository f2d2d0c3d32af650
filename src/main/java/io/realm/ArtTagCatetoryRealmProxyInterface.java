/*
 * Declares Realm accessors for a String name and an int type.
 */
package io.realm;

public interface ArtTagCatetoryRealmProxyInterface {
    public String realmGet$name();
    public int realmGet$type();
    public void realmSet$name(String value);
    public void realmSet$type(int value);
}
