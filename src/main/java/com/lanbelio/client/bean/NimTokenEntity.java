/*
 * Serializable pair of strings, nim_status and nim_token, with no logic.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class NimTokenEntity implements Serializable {
    public String nim_status;
    public String nim_token;
}
