/*
 * Declares Realm accessors for an int id and a String password, unlike the String id of
 * GroupIntoPasswordRealmProxyInterface.
 */
package io.realm;

public interface CoursewareFolderPasswordRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$password();
    public void realmSet$id(int value);
    public void realmSet$password(String value);
}
