/*
 * Declares Realm getter and setter pairs for a model's fields, with the setters repeating the
 * getters in the same order. Sixteen fields are String and the last four are int.
 */
package io.realm;

public interface ArtGroupEntityRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$name();
    public String realmGet$owner_account();
    public String realmGet$password();
    public String realmGet$face_url();
    /**
     * total is held as a String, unlike the int counts stu_in through parent, so any arithmetic on
     * it needs a parse first.
     */
    public String realmGet$total();
    /**
     * forbid_all, forbid_stu, is_group_class and is_group_online are Strings, not booleans, so
     * their meaning depends on the text the caller stores.
     */
    public String realmGet$forbid_all();
    public String realmGet$forbid_stu();
    public String realmGet$class_id();
    public String realmGet$is_group_class();
    public String realmGet$pinyin();
    public String realmGet$campus_id();
    public String realmGet$type();
    public String realmGet$campus_name();
    public String realmGet$im_group_id();
    public String realmGet$is_group_online();
    /**
     * These four are primitive ints, so they cannot be null.
     */
    public int realmGet$stu_in();
    public int realmGet$stu_out();
    public int realmGet$teacher();
    public int realmGet$parent();
    public void realmSet$id(String value);
    public void realmSet$name(String value);
    public void realmSet$owner_account(String value);
    public void realmSet$password(String value);
    public void realmSet$face_url(String value);
    public void realmSet$total(String value);
    public void realmSet$forbid_all(String value);
    public void realmSet$forbid_stu(String value);
    public void realmSet$class_id(String value);
    public void realmSet$is_group_class(String value);
    public void realmSet$pinyin(String value);
    public void realmSet$campus_id(String value);
    public void realmSet$type(String value);
    public void realmSet$campus_name(String value);
    public void realmSet$im_group_id(String value);
    public void realmSet$is_group_online(String value);
    public void realmSet$stu_in(int value);
    public void realmSet$stu_out(int value);
    public void realmSet$teacher(int value);
    public void realmSet$parent(int value);
}
