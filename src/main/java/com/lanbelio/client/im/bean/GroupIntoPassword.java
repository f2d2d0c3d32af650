/*
 * Realm record pairing a conversation id with the password entered for it. Like the other Realm
 * beans here, it routes field access through realmGet$/realmSet$. Each constructor injects a
 * proxy's object context before any value is set.
 */
package com.lanbelio.client.im.bean;

import io.realm.GroupIntoPasswordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 保存已经输入密码的会话和密码
 */

public class GroupIntoPassword extends RealmObject implements GroupIntoPasswordRealmProxyInterface {

    public String id;
    public String password;

    public GroupIntoPassword() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public GroupIntoPassword(String id, String password) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through the accessors so that a managed proxy writes them; the password string is
        // stored exactly as given.
        realmSet$id(id);
        realmSet$password(password);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }
}
