/*
 * Declares Realm accessor pairs for a model that links one CustomTopic and holds a to-many users
 * list of ArtCircleUserEntity. It also carries the longs uid, create_at, tuid and puid, the
 * Strings mid, tid, tag and text, and a boolean isRead.
 */
package io.realm;

import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CustomTopic;

public interface CircleCustomRealmProxyInterface {
    public String realmGet$mid();
    public CustomTopic realmGet$topic();
    public long realmGet$uid();
    public long realmGet$create_at();
    public long realmGet$tuid();
    public long realmGet$puid();
    public String realmGet$tid();
    public String realmGet$tag();
    public String realmGet$text();
    public RealmList<ArtCircleUserEntity> realmGet$users();
    /**
     * isRead is a primitive boolean, so it has no null state and reads false until set.
     */
    public boolean realmGet$isRead();
    public void realmSet$mid(String value);
    public void realmSet$topic(CustomTopic value);
    public void realmSet$uid(long value);
    public void realmSet$create_at(long value);
    public void realmSet$tuid(long value);
    public void realmSet$puid(long value);
    public void realmSet$tid(String value);
    public void realmSet$tag(String value);
    public void realmSet$text(String value);
    public void realmSet$users(RealmList<ArtCircleUserEntity> value);
    public void realmSet$isRead(boolean value);
}
