/*
 * Declares Realm accessors for a String id and a String password.
 */
package io.realm;

public interface GroupIntoPasswordRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$password();
    public void realmSet$id(String value);
    public void realmSet$password(String value);
}
