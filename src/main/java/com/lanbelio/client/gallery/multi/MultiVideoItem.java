/*
 * Video gallery resource with a cover URL and duration; its playable URL is null by default.
 */
package com.lanbelio.client.gallery.multi;

public abstract class MultiVideoItem extends MultiBaseItem {
    public abstract String getCoverurl();
    public abstract int getDuration();
    public String getUrl(){
        return null;
    }
}
