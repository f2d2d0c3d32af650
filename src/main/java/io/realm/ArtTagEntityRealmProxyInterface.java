/*
 * Declares Realm accessor pairs for a model with mostly String fields, the ints order and
 * campus_type, and a to-many users list of ArtUserEntity objects. The setters follow the getters'
 * order.
 */
package io.realm;

import com.lanbelio.client.contacts.bean.ArtUserEntity;

public interface ArtTagEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$tag_name();
    public String realmGet$type();
    /**
     * users is a RealmList, so the link is kept as a list of related objects. Passing a list to
     * the setter replaces the stored list.
     */
    public RealmList<ArtUserEntity> realmGet$users();
    /**
     * total is a String while order and campus_type are ints, so counts here need parsing before
     * arithmetic.
     */
    public String realmGet$total();
    public String realmGet$owner();
    public int realmGet$order();
    public String realmGet$pinyin();
    public String realmGet$studio_id();
    public String realmGet$src_id();
    public String realmGet$utime();
    public String realmGet$ctime();
    public String realmGet$status();
    public String realmGet$campus_id();
    public String realmGet$group_id();
    public int realmGet$campus_type();
    public String realmGet$is_group_class();
    public String realmGet$is_group_online();
    public void realmSet$id(String value);
    public void realmSet$tag_name(String value);
    public void realmSet$type(String value);
    public void realmSet$users(RealmList<ArtUserEntity> value);
    public void realmSet$total(String value);
    public void realmSet$owner(String value);
    public void realmSet$order(int value);
    public void realmSet$pinyin(String value);
    public void realmSet$studio_id(String value);
    public void realmSet$src_id(String value);
    public void realmSet$utime(String value);
    public void realmSet$ctime(String value);
    public void realmSet$status(String value);
    public void realmSet$campus_id(String value);
    public void realmSet$group_id(String value);
    public void realmSet$campus_type(int value);
    public void realmSet$is_group_class(String value);
    public void realmSet$is_group_online(String value);
}
