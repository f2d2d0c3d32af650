/*
 * Realm model of one collect record keyed by collectId, with an int sourceType and a string
 * mainId; once managed, a generated proxy overrides the realmGet$/realmSet$ accessors, so those
 * accessors rather than the fields give the stored values.
 */
package com.lanbelio.client.bean;

import io.realm.ArtCollectionYNRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class ArtCollectionYN extends RealmObject implements ArtCollectionYNRealmProxyInterface {

    /**
     * Primary key, so a second record with the same collectId either conflicts with or replaces
     * the first, depending on how it is copied into Realm.
     */
    @PrimaryKey
    public String collectId;//收藏id

    public int sourceType;

    public String mainId;

    public ArtCollectionYN() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$collectId() {
        return collectId;
    }

    @Override
    public String realmGet$mainId() {
        return mainId;
    }

    @Override
    public int realmGet$sourceType() {
        return sourceType;
    }

    @Override
    public void realmSet$collectId(String collectId) {
        this.collectId = collectId;
    }

    @Override
    public void realmSet$mainId(String mainId) {
        this.mainId = mainId;
    }

    @Override
    public void realmSet$sourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
