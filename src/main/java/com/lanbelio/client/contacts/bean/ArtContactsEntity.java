/*
 * Realm model that ties one tag category to its list of tags, with realmGet$ and realmSet$
 * accessors over plain fields implementing the proxy interface.
 */
package com.lanbelio.client.contacts.bean;

import io.realm.ArtContactsEntityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ArtContactsEntity extends RealmObject implements ArtContactsEntityRealmProxyInterface {

    public ArtTagCatetory catetory;
    public RealmList<ArtTagEntity> tags;

    public ArtContactsEntity() {
        // Only a Realm proxy gets its object context injected; an instance made with new skips
        // this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public ArtTagCatetory realmGet$catetory() {
        return catetory;
    }

    @Override
    public RealmList<ArtTagEntity> realmGet$tags() {
        return tags;
    }

    @Override
    public void realmSet$catetory(ArtTagCatetory catetory) {
        this.catetory = catetory;
    }

    @Override
    public void realmSet$tags(RealmList tags) {
        this.tags = tags;
    }
}
