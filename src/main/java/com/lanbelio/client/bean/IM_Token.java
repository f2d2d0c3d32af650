/*
 * Holds three strings, im_user_sig, im_expire and im_status. User also has im_status and im_expire
 * fields.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class IM_Token implements Serializable {
    public String im_user_sig;
    public String im_expire;
    public String im_status;
}
