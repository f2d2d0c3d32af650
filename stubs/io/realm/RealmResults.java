/*
 * Stand-in for Realm's io.realm.RealmResults: the live answer of a RealmQuery, run again whenever
 * the in-memory store has changed. Iterating goes over a snapshot, as in Realm 3, so a loop may
 * change or delete what it visits. The results of an async query are empty and not loaded until
 * the main looper loads them; asObservable() gives the results at once and again when loaded.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmQuery<E> mQuery;
    private final String mSortField;
    private final Sort mSort;
    private final BehaviorSubject<RealmResults<E>> mSubject = BehaviorSubject.create(this);
    private boolean mLoaded;
    private List<E> mRows;
    private long mVersion = -1;

    RealmResults(RealmQuery<E> query, String sortField, Sort sort, boolean loaded) {
        mQuery = query;
        mSortField = sortField;
        mSort = sort;
        mLoaded = loaded;
    }

    void load() {
        mLoaded = true;
        mSubject.onNext(this);
    }

    private List<E> rows() {
        if (!mLoaded) {
            return Collections.emptyList();
        }
        if (mVersion != mQuery.mStore.version) {
            mVersion = mQuery.mStore.version;
            mRows = mQuery.find(mSortField, mSort);
        }
        return mRows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public Observable<RealmResults<E>> asObservable() {
        return mSubject.asObservable();
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = rows();
        mQuery.mStore.delete(new ArrayList<RealmModel>(rows));
        return !rows.isEmpty();
    }
}
