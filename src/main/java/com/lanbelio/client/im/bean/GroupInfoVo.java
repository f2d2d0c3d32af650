/*
 * Serializable group description holding display data, owner, member count, join settings and
 * linked class id; the two join fields use different code sets, a numeric groupAddOpt and a string
 * apply_join_option.
 */
package com.lanbelio.client.im.bean;

import java.io.Serializable;

public class GroupInfoVo implements Serializable {
    /////////////////////////////////消息体
    public String id;
    public String pinyin;
    public String name;
    public String face_url;
    public String type;
    public String owner_account;
    public String introduction;
    public String notification;
    public String total;
    public long memberNum;
    public String im_group_id;
    public long groupAddOpt;//群加入方式验证方式 1-需要验证  2.禁止加群  3.任何人可以加群 -1未存储信息
    public String apply_join_option;//申请加群是否需要申请  1-需要验证   0-不需要验证

    public String class_id;

    public int dataType;//数据类别 0consts.ITEM 1 consts.SECTION

}
