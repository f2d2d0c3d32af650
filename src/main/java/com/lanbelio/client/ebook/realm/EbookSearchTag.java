/*
 * Realm-stored search history entry holding the tag text and a ctime long that the tag store sorts
 * by. Both constructors first inject the Realm object context when the instance is a generated
 * proxy, and the text and ctime values are read and written through the realmGet$ and realmSet$
 * accessors.
 */
package com.lanbelio.client.ebook.realm;

import io.realm.EbookSearchTagRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class EbookSearchTag extends RealmObject implements EbookSearchTagRealmProxyInterface {
    public EbookSearchTag(String tag, long ctime) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Goes through the setters so that a proxy instance, which overrides them, routes the
        // values to Realm instead of the plain fields.
        realmSet$text(tag);
        realmSet$ctime(ctime);
    }

    public EbookSearchTag() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String text;

    public long ctime;

    @Override
    public long realmGet$ctime() {
        return ctime;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$ctime(long ctime) {
        this.ctime = ctime;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }
}
