/*
 * Serializable user profile whose fields are mostly strings, including code-like ones such as sex
 * and type. Helper methods classify the user from those codes, and toUserEntity copies a subset of
 * fields into an ArtUserEntity.
 */
package com.lanbelio.client.bean;

import com.google.gson.annotations.SerializedName;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 *
 */
public class User implements Serializable {

    public String id;
    public String username;
    public String icon;
    public String type;//1学生,11老师
    public String role;
    public String rname;
    public String sex;
    public String number;
    public String student;

    public String email;


    public String mobile;

    /**
     * Gson maps the JSON key "class" to this field because class is a Java keyword and cannot be a
     * field name.
     */
    @SerializedName("class")
    public String class_;

    public String status;
    public String city;
    public String province;
    public String campus_id;
    public String province_id;
    public String ctime;
    public String utime;
    public String grade;
    public String college;

    //校区名
    public String campus;
    public String studentname;
    public String is_online;
    public String study_num;
    public String my_phone;
    public String collect_num;

    public String sign;
    public String rolename;
    public String intro;

    public String birth;
    public String groupid;

    public List<String> desc;
    public String manager_class_list;
    public String studio;
    public String class_id;
    public String dormitory_id;
    public String school;
    public String pinyin;

    public String studio_id;
    public String class_id_group;
    public String class_list;

    public String loginnum;
    public String lastip;
    public String lasttime;

    public String rolelevel;
    public String age;
    public String examyear;

    public String im_status;
    public String im_expire;

    /**
     * Comparing with the constant first makes a null sex give false instead of an exception. Only
     * "1" counts as male and only "2" as female, so any other value makes both methods false.
     */
    public boolean isMale() {
        return "1".equals(sex);
    }

    public boolean isFemale() {
        return "2".equals(sex);
    }
    /**
     * type "11" marks a teacher and "1" a student. Any other code, including null, makes both
     * methods return false.
     */
    public boolean isTeacher() {
        return "11".equals(type);
    }
    public boolean isStudent() {
        return "1".equals(type);
    }


    /**
     * Copies twelve fields (id, username, icon, type, role, rname, sex, grade, province, city,
     * campus_id and class_id) into a freshly constructed ArtUserEntity through its realmSet$
     * setters. Every other field, such as mobile or class_, is not carried over.
     */
    public ArtUserEntity toUserEntity(){
        ArtUserEntity entity = new ArtUserEntity();
        entity.realmSet$id(id);
        entity.realmSet$username(username);
        entity.realmSet$icon(icon);
        entity.realmSet$type(type);
        entity.realmSet$role(role);
        entity.realmSet$rname(rname);
        entity.realmSet$sex(sex);

        entity.realmSet$grade(grade);
        entity.realmSet$province(province);
        entity.realmSet$city(city);
        entity.realmSet$campus_id(campus_id);
        entity.realmSet$class_id(class_id);
        return entity;
    }
}
