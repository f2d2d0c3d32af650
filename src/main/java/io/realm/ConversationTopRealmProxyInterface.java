/*
 * Declares Realm accessors for a String id and a long topTime.
 */
package io.realm;

public interface ConversationTopRealmProxyInterface {
    public String realmGet$id();
    public long realmGet$topTime();
    public void realmSet$id(String value);
    public void realmSet$topTime(long value);
}
