/*
 * Declares Realm accessor pairs for mid, tid, pid and text as Strings and for uid, create_at, tuid
 * and puid as longs.
 */
package io.realm;

public interface CommentRealmProxyInterface {
    public String realmGet$mid();
    public long realmGet$uid();
    public long realmGet$create_at();
    public long realmGet$tuid();
    public long realmGet$puid();
    public String realmGet$tid();
    /**
     * pid is the only field here absent from CircleCustomRealmProxyInterface, which in turn adds
     * topic, tag, users and isRead.
     */
    public String realmGet$pid();
    public String realmGet$text();
    public void realmSet$mid(String value);
    public void realmSet$uid(long value);
    public void realmSet$create_at(long value);
    public void realmSet$tuid(long value);
    public void realmSet$puid(long value);
    public void realmSet$tid(String value);
    public void realmSet$pid(String value);
    public void realmSet$text(String value);
}
