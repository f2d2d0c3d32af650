/*
 * Event pairing an int position with a size that is kept as a String.
 */
package com.lanbelio.client.event;

public class GroupEvent {

    public GroupEvent(int position, String size) {
        this.position = position;
        this.size = size;
    }

    public int position;//记录你添加的位置
    public String size;

}
