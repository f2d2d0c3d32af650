/*
 * Base resource for a gallery page; by default it offers no collect or forward data and a forward
 * type of 0.
 */
package com.lanbelio.client.gallery.multi;

import com.lanbelio.client.im.bean.collect.BaseBean;

import java.io.Serializable;

public abstract class MultiBaseItem implements Serializable{
    public BaseBean getCollectBaseBean(){
        return null;
    }

    public BaseBean getResendBaseBean(){
        return null;
    }

    public int getResendType(){
        return 0;
    }
}
