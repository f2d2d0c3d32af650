/*
 * Event carrying a single int position, set by its constructor.
 */
package com.lanbelio.client.event;

/**
 * 删除 我发布的 点击事件
 */

public class PostDeleteEvent {

    public PostDeleteEvent(int position) {
        this.position = position;
    }

    public int position;

}
