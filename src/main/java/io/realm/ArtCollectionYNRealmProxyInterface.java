/*
 * Declares Realm accessor pairs for three fields: an int sourceType and the Strings collectId and
 * mainId.
 */
package io.realm;

public interface ArtCollectionYNRealmProxyInterface {
    public int realmGet$sourceType();
    public String realmGet$collectId();
    public String realmGet$mainId();
    public void realmSet$sourceType(int value);
    public void realmSet$collectId(String value);
    public void realmSet$mainId(String value);
}
