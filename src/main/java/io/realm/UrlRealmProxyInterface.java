/*
 * Declares Realm accessor pairs for six String fields: title, icon, link, _id, separator and from.
 * The setters follow the getters in the same order.
 */
package io.realm;

public interface UrlRealmProxyInterface {
    public String realmGet$title();
    public String realmGet$icon();
    public String realmGet$link();
    public String realmGet$_id();
    public String realmGet$separator();
    public String realmGet$from();
    public void realmSet$title(String value);
    public void realmSet$icon(String value);
    public void realmSet$link(String value);
    public void realmSet$_id(String value);
    public void realmSet$separator(String value);
    public void realmSet$from(String value);
}
