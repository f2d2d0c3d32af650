package com.lanbelio.client.event;

/**
 * Carries no data. Posted after login completes.
 */
public class LoginEvent {

    // 手动登录或者自动登录完成后都会触发 loginEvent 事件
    public LoginEvent() {
    }
}
