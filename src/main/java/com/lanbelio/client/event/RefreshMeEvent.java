/*
 * Marker event with no fields; receivers get no payload with it.
 */
package com.lanbelio.client.event;

public class RefreshMeEvent {
    // 更新当前用户信息
}
