/*
 * Serializable contact entry for list display: identity, pinyin sort data, icon and relationship
 * fields, plus getSurName, which gives the first character of the user name.
 */
package com.lanbelio.client.im.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactVo implements Serializable {


    /////////////////////////////////消息体
    public String id;
    public String pinyin;
    public String sortLetters;  //显示数据拼音的首字母
    public String username;
    public String type;
    public String icon;  //图标
    public String roletype;//是不是亲友
    public String role;//关系
    public String rolename;//关系的名字
    public String rname;//关系的名字
    public int dataType;//数据类别 0consts.ITEM 1 consts.SECTION

    //用户名的第一个字
    public String getSurName() {
        // Returns the first UTF-16 char of username, so "张三" gives "张"; a null or empty username
        // gives "".
        if (!TextUtils.isEmpty(username) && username.length() > 0)
            return username.substring(0, 1).toString();
        else
            return "";
    }
}
