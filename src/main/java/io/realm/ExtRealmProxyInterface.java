/*
 * Declares Realm accessors that link Pic, Video and Url objects, plus a String _id.
 */
package io.realm;

import com.lanbelio.client.bean.Pic;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.bean.Video;

public interface ExtRealmProxyInterface {
    /**
     * pic is a RealmList holding any number of Pic objects, while video and url each link at most
     * one object.
     */
    public RealmList<Pic> realmGet$pic();
    public Video realmGet$video();
    public String realmGet$_id();
    public Url realmGet$url();
    public void realmSet$pic(RealmList<Pic> value);
    public void realmSet$video(Video value);
    public void realmSet$_id(String value);
    public void realmSet$url(Url value);
}
