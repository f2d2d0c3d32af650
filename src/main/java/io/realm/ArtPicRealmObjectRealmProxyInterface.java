/*
 * Declares Realm accessor pairs for a model's fields. state and progress are int and all others
 * are String.
 */
package io.realm;

public interface ArtPicRealmObjectRealmProxyInterface {
    public String realmGet$id();
    /**
     * id and _id are separate String fields, so code must pick the one it means.
     */
    public String realmGet$_id();
    public String realmGet$userid();
    public String realmGet$path();
    public String realmGet$tagid();
    public int realmGet$state();
    public String realmGet$date();
    /**
     * pic_w and pic_h are Strings, so they must be parsed before use as numbers, unlike the int
     * state and progress.
     */
    public String realmGet$pic_w();
    public String realmGet$pic_h();
    public String realmGet$pic();
    public String realmGet$ctime();
    public String realmGet$filesize();
    public String realmGet$filesizestr();
    public int realmGet$progress();
    public void realmSet$id(String value);
    public void realmSet$_id(String value);
    public void realmSet$userid(String value);
    public void realmSet$path(String value);
    public void realmSet$tagid(String value);
    public void realmSet$state(int value);
    public void realmSet$date(String value);
    public void realmSet$pic_w(String value);
    public void realmSet$pic_h(String value);
    public void realmSet$pic(String value);
    public void realmSet$ctime(String value);
    public void realmSet$filesize(String value);
    public void realmSet$filesizestr(String value);
    public void realmSet$progress(int value);
}
