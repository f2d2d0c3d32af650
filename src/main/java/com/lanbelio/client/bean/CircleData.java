/*
 * Realm model, also Serializable, that holds one Topic and two Comment lists, comment and support,
 * under a random local _id. Its helper methods answer questions from those lists: whether each
 * list has entries, and whether the current user, GlobalConstants.userid, appears in either one by
 * uid. The helpers read through the realmGet$ accessors, so they work on both unmanaged objects
 * and managed proxies.
 */
package com.lanbelio.client.bean;

import com.lanbelio.client.util.GlobalConstants;

import io.realm.CircleDataRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.UUID;

public class CircleData extends RealmObject implements Serializable, CircleDataRealmProxyInterface {

    @PrimaryKey
    public String _id;
    public                 Topic   topic;
    public RealmList<Comment>  comment;
    public RealmList<Comment>  support;

    /**
     * The stored haveComment and haveSupport flags are separate from isHaveComment and
     * isHaveSupport, which recompute from the lists and ignore these fields.
     */
    public boolean haveComment;

    public boolean haveSupport;



    public boolean isHaveComment() {
        return realmGet$comment()!=null && realmGet$comment().size()>0;
    }

    public CircleData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each new instance gets a fresh UUID as its primary key.
        realmSet$_id(UUID.randomUUID().toString());
    }

    public boolean isHaveSupport(){
        return realmGet$support()!=null && realmGet$support().size()>0;
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true at the first support entry
     * whose uid, as decimal text, equals userid; for example uid 42 matches userid "42" but not
     * "042".
     */
    public boolean meSupport(){
        if(realmGet$support()==null || realmGet$support().size()==0)return false;
        for (Comment c:   realmGet$support()){
            if(String.valueOf(c.realmGet$uid()).equals(GlobalConstants.userid)){
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as meSupport, applied to the comment list.
     */
    public boolean meComment(){
        if(realmGet$comment()==null || realmGet$comment().size()==0)return false;
        for (Comment commen:   realmGet$comment()){
            if(String.valueOf(commen.realmGet$uid()).equals(GlobalConstants.userid)){
                return true;
            }
        }
        return false;
    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public RealmList<Comment> realmGet$comment() {
        return comment;
    }

    @Override
    public boolean realmGet$haveComment() {
        return haveComment;
    }

    @Override
    public boolean realmGet$haveSupport() {
        return haveSupport;
    }

    @Override
    public RealmList<Comment> realmGet$support() {
        return support;
    }

    @Override
    public Topic realmGet$topic() {
        return topic;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$comment(RealmList<Comment> comment) {
        this.comment = comment;
    }

    @Override
    public void realmSet$haveComment(boolean haveComment) {
        this.haveComment = haveComment;
    }

    @Override
    public void realmSet$haveSupport(boolean haveSupport) {
        this.haveSupport = haveSupport;
    }

    @Override
    public void realmSet$support(RealmList<Comment> support) {
        this.support = support;
    }

    @Override
    public void realmSet$topic(Topic topic) {
        this.topic = topic;
    }
}
