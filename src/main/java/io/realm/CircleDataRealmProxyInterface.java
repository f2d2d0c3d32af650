/*
 * Declares Realm accessors for a String _id, two boolean flags, a Topic link and two Comment
 * lists.
 */
package io.realm;

import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.bean.Topic;

public interface CircleDataRealmProxyInterface {
    public String realmGet$_id();
    public boolean realmGet$haveComment();
    public boolean realmGet$haveSupport();
    public Topic realmGet$topic();
    /**
     * support and comment are separate lists of the same Comment type, so adding to one leaves the
     * other unchanged.
     */
    public RealmList<Comment> realmGet$support();
    public RealmList<Comment> realmGet$comment();
    public void realmSet$_id(String value);
    public void realmSet$haveComment(boolean value);
    public void realmSet$haveSupport(boolean value);
    public void realmSet$topic(Topic value);
    public void realmSet$support(RealmList<Comment> value);
    public void realmSet$comment(RealmList<Comment> value);
}
