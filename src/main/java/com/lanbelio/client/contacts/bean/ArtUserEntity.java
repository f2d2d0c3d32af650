/*
 * Holds one contact record as a Realm-stored object that an indexable contact list can group and
 * sort. Each stored field has a realmGet$/realmSet$ pair required by
 * ArtUserEntityRealmProxyInterface, and the plain getters and setters near the end route through
 * those pairs. The list index is read and written through sort_name via the IndexableEntity
 * methods. Three @Ignore flags hold selection state that lives only in memory.
 */
package com.lanbelio.client.contacts.bean;

import com.google.gson.annotations.Expose;

import io.realm.ArtUserEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * The class is Serializable but declares no serialVersionUID, and this annotation silences that
 * warning.
 */
@SuppressWarnings("serial")
public class ArtUserEntity extends RealmObject implements IndexableEntity, Serializable, ArtUserEntityRealmProxyInterface {

    /**
     * Realm keys stored records by id, so two entities with the same id map to the same stored
     * row.
     */
    @PrimaryKey
    public String id;

    public String type;
    public String count;
    public String username;
    //头像
    public String icon;
    //角色类型
    public String roletype;
    public String rname;
    //拼音
    @Expose
    public String letter;

    public String realname;
    public String sex;
    //院系
    public String campus_id;
    public String in_school;

    //个人简介
    public String sign;
    //城市ID
    public String city;
    public String province;
    public String class_id_group;//班级id组
    public String class_id;//班级id
    public String grade;
    //是否是学生
    public String student;
    public String roletitle;
    public String role;
    public long sort;//用来排序的
    /*
     以下字段不会存储到数据库
     */
    @Ignore
    public boolean selectStatus; // 选择选中状态
    /**
     * Because these flags are never stored, an entity read back from Realm always starts with all
     * three at false.
     */
    @Ignore
    public boolean isSelected; // 已选中标题
    @Ignore
    public boolean setEnabled;//是否可以设置点击

    /**
     * Realm needs a public no-argument constructor to build both unmanaged objects and its own
     * proxies.
     */
    public ArtUserEntity(){
        // This is only true when the object is a Realm-managed proxy subclass; it links that proxy
        // to its Realm before any field access, and plain new ArtUserEntity() skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    //备注名
    public String remark;

    public String label;


    @Override
    public void setFieldIndexBy(String s) {
         // The indexable list hands over the text it groups by, for example a display name, and it
         // is stored in sort_name rather than in letter or pinyin.
         realmSet$sort_name(s);
    }

    /**
     * The pinyin value computed by the list is ignored, so pinyin keeps whatever was set through
     * realmSet$pinyin.
     */
    @Override
    public void setFieldPinyinIndexBy(String s) {
        // 被分析拼音，一般不做处理
    }

    @Override
    public String getFieldIndexBy() {
        // Returns sort_name, which is null until setFieldIndexBy or realmSet$sort_name has run.
        return realmGet$sort_name();
    }


    public String realmGet$pinyin() {
        return pinyin;
    }

    /**
     * Despite the parameter name, this writes the pinyin field and leaves letter unchanged.
     */
    public void realmSet$pinyin(String letter) {
        this.pinyin = letter;
    }


    /**
     * On a managed proxy Realm overrides these accessors to read and write the database, so code
     * that must see stored values should call them instead of touching the public fields directly.
     */
    public String realmGet$id() {
        return this.id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }


    public String realmGet$type() {
        return this.type;
    }

    public void realmSet$type(String type) {
        this.type  = type ;
    }

    public String realmGet$count() {
        return this.count;
    }

    public void realmSet$count(String count) {
        this.count = count;
    }

    public String realmGet$username() {
        return this.username;
    }

    public void realmSet$username(String username) {
        this.username = username;
    }

    public String realmGet$icon() {
        return this.icon;
    }

    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    public String realmGet$roletype() {
        return this.roletype;
    }

    public void realmSet$roletype(String roletype) {
        this.roletype = roletype;
    }

    public String realmGet$rname() {
        return this.rname;
    }

    public void realmSet$rname(String rname) {
        this.rname = rname;
    }

    public String realmGet$realname() {
        return this.realname;
    }

    public void realmSet$realname(String realname) {
        this.realname = realname;
    }

    public String realmGet$sex() {
        return this.sex;
    }

    public void realmSet$sex(String sex) {
        this.sex = sex;
    }


    public String realmGet$campus_id() {
        return this.campus_id;
    }

    public void realmSet$campus_id(String campus_id) {
        this.campus_id = campus_id;
    }

    public String realmGet$in_school() {
        return this.in_school;
    }

    public void realmSet$in_school(String in_school) {
        this.in_school = in_school;
    }

    public String realmGet$active() {
        return this.active;
    }

    public void realmSet$active(String active) {
        this.active = active;
    }


    public String realmGet$sign() {
        return this.sign;
    }

    public void realmSet$sign(String sign) {
        this.sign = sign;
    }

    public String realmGet$city() {
        return this.city;
    }

    public void realmSet$city(String city) {
        this.city = city;
    }

    public String realmGet$province() {
        return this.province;
    }

    public void realmSet$province(String province) {
        this.province = province;
    }

    public String realmGet$class_id_group() {
        return this.class_id_group;
    }

    public void realmSet$class_id_group(String class_id_group) {
        this.class_id_group = class_id_group;
    }

    public String realmGet$class_id() {
        return this.class_id;
    }

    public void realmSet$class_id(String class_id) {
        this.class_id = class_id;
    }

    public String realmGet$grade() {
        return this.grade;
    }

    public void realmSet$grade(String grade) {
        this.grade = grade;
    }

    public String realmGet$student() {
        return this.student;
    }

    public void realmSet$student(String student) {
        this.student = student;
    }

    public String realmGet$roletitle() {
        return this.roletitle;
    }

    public void realmSet$roletitle(String roletitle) {
        this.roletitle = roletitle;
    }

    public String realmGet$role() {
        return this.role;
    }

    public void realmSet$role(String role) {
        this.role = role;
    }

    public String realmGet$remark() {
        return this.remark;
    }

    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    public String realmGet$label() {
        return this.label;
    }

    public void realmSet$label(String label) {
        this.label = label;
    }

    /**
     * sort is a primitive, so an entity whose sort was never set reads 0 rather than null.
     */
    public long realmGet$sort() {
        return this.sort;
    }

    public void realmSet$sort(long sort) {
        this.sort = sort;
    }

    public String realmGet$sort_name() {
        return this.sort_name;
    }

    public void realmSet$sort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String realmGet$letter() {
        return this.letter;
    }

    public void realmSet$letter(String letter) {
        this.letter = letter;
    }


    public String realmGet$atime() {
        return this.atime;
    }

    public void realmSet$atime(String atime) {
        this.atime = atime;
    }

    // Getters and setters for im/helper/UserCache, through the realm accessors.
    public String getId() { return realmGet$id(); }
    /**
     * Each wrapper only delegates, so it returns the stored value on a managed object and the
     * field value on an unmanaged one.
     */
    public void setId(String id) { realmSet$id(id); }
    public String getUsername() { return realmGet$username(); }
    public void setUsername(String username) { realmSet$username(username); }
    public String getIcon() { return realmGet$icon(); }
    public void setIcon(String icon) { realmSet$icon(icon); }
    public String getType() { return realmGet$type(); }
    public void setType(String type) { realmSet$type(type); }
    public String getRole() { return realmGet$role(); }
    public void setRole(String role) { realmSet$role(role); }
    public String getRname() { return realmGet$rname(); }
    public void setRname(String rname) { realmSet$rname(rname); }
    public String getSex() { return realmGet$sex(); }
    public void setSex(String sex) { realmSet$sex(sex); }
    public String getGrade() { return realmGet$grade(); }
    public void setGrade(String grade) { realmSet$grade(grade); }
    public String getProvince() { return realmGet$province(); }
    public void setProvince(String province) { realmSet$province(province); }
    public String getCity() { return realmGet$city(); }
    public void setCity(String city) { realmSet$city(city); }
    public String getCampus_id() { return realmGet$campus_id(); }
    public void setCampus_id(String campus_id) { realmSet$campus_id(campus_id); }
    public String getClass_id() { return realmGet$class_id(); }
    public void setClass_id(String class_id) { realmSet$class_id(class_id); }
    public String getSign() { return realmGet$sign(); }
    public void setSign(String sign) { realmSet$sign(sign); }



    /**
     * Field order in the class body does not matter to Java or to Realm, so these four fields
     * behave like the ones declared at the top.
     */
    public String pinyin;
    public String sort_name;
    public String active;
    public String atime;
}
