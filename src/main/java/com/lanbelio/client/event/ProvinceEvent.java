package com.lanbelio.client.event;

/**
 * 选择省份
 */
public class ProvinceEvent {
}
