package com.lanbelio.client.event;

/**
 * 修改作业 刷新
 */

public class CorrectRefreshEvent {
}
