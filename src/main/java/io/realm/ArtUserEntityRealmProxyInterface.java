/*
 * Declares Realm getter and setter pairs for a model's fields, with the setters in the same order
 * as the getters. sort is a long and every other field is a String.
 */
package io.realm;

public interface ArtUserEntityRealmProxyInterface {
    /**
     * The fields repeat those of ArtCircleUserEntityRealmProxyInterface, with roletype, sort_name,
     * class_id_group, count and in_school added. A shared field changed in one may need the same
     * change in the other.
     */
    public String realmGet$id();
    public String realmGet$rname();
    public String realmGet$icon();
    public String realmGet$sex();
    public String realmGet$sign();
    /**
     * sort is the only primitive field, a long with no null state. letter and sort_name are
     * separate String fields.
     */
    public long realmGet$sort();
    public String realmGet$letter();
    public String realmGet$label();
    public String realmGet$remark();
    public String realmGet$roletitle();
    public String realmGet$role();
    public String realmGet$roletype();
    public String realmGet$active();
    public String realmGet$atime();
    public String realmGet$type();
    public String realmGet$pinyin();
    public String realmGet$realname();
    public String realmGet$username();
    public String realmGet$grade();
    public String realmGet$province();
    public String realmGet$city();
    public String realmGet$campus_id();
    public String realmGet$student();
    public String realmGet$class_id();
    public String realmGet$sort_name();
    public String realmGet$class_id_group();
    /**
     * count is stored as a String, so callers must parse it before comparing or summing.
     */
    public String realmGet$count();
    public String realmGet$in_school();
    /**
     * The setter half must list the same names and types as the getters above.
     */
    public void realmSet$id(String value);
    public void realmSet$rname(String value);
    public void realmSet$icon(String value);
    public void realmSet$sex(String value);
    public void realmSet$sign(String value);
    public void realmSet$sort(long value);
    public void realmSet$letter(String value);
    public void realmSet$label(String value);
    public void realmSet$remark(String value);
    public void realmSet$roletitle(String value);
    public void realmSet$role(String value);
    public void realmSet$roletype(String value);
    public void realmSet$active(String value);
    public void realmSet$atime(String value);
    public void realmSet$type(String value);
    public void realmSet$pinyin(String value);
    public void realmSet$realname(String value);
    public void realmSet$username(String value);
    public void realmSet$grade(String value);
    public void realmSet$province(String value);
    public void realmSet$city(String value);
    public void realmSet$campus_id(String value);
    public void realmSet$student(String value);
    public void realmSet$class_id(String value);
    public void realmSet$sort_name(String value);
    public void realmSet$class_id_group(String value);
    public void realmSet$count(String value);
    public void realmSet$in_school(String value);
}
