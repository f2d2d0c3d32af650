/*
 * Slimmer profile than User, with nine strings, including authcode, which User lacks.
 */
package com.lanbelio.client.bean;

/**
 * 用户
 *
 */
public class UserMe {

    public String icon;
    public String student;
    public String username;
    public String studentname;
    public String sign;
    public String mobile;
    public String my_phone;
    public String number;
    public String authcode;

}
