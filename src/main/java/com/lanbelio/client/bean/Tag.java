/*
 * Serializable id, name and int type, whose comment gives the meaning of value 3.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class Tag  implements Serializable{
    public String id;
    public String name;
    public int type;//3画廊类型，跳转画廊，可以学习，不能上传；
}
