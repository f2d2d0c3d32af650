/*
 * Declares Realm accessors for a to-many RealmList of ArtTagEntity objects and a single
 * ArtTagCatetory link.
 */
package io.realm;

import com.lanbelio.client.contacts.bean.ArtTagCatetory;
import com.lanbelio.client.contacts.bean.ArtTagEntity;

public interface ArtContactsEntityRealmProxyInterface {
    public RealmList<ArtTagEntity> realmGet$tags();
    public ArtTagCatetory realmGet$catetory();
    public void realmSet$tags(RealmList<ArtTagEntity> value);
    public void realmSet$catetory(ArtTagCatetory value);
}
