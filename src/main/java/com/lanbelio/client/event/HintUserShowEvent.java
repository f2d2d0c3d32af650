package com.lanbelio.client.event;

/**
 * 班级或者是群组的提示
 */
public class HintUserShowEvent {
//点击群组中的head 弹出昵称
  public String id;

    /**
     *
     * @param id _id 用户的id
     */
  public HintUserShowEvent(String id) {this.id = id;}
}
