/*
 * Declares Realm accessors for a single String id field.
 */
package io.realm;

public interface NoDisturbRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
}
