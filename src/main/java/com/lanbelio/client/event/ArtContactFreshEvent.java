package com.lanbelio.client.event;

/**
 *  定义类型 然后 不管在那个通讯录当中  都更新好数据
 */
public class ArtContactFreshEvent {
}
