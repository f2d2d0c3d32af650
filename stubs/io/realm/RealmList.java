/*
 * Stand-in for Realm's io.realm.RealmList: a plain list. In an object that the in-memory store
 * holds, it holds the store's objects, and an object deleted from the store leaves it.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> {
    private final List<E> mItems = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public E set(int index, E element) {
        return mItems.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        mItems.add(index, element);
    }

    @Override
    public E remove(int index) {
        return mItems.remove(index);
    }

    public void deleteAllFromRealm() {
        if (!isEmpty()) {
            ((RealmObject) get(0)).mStore.delete(new ArrayList<RealmModel>(this));
        }
    }
}
