/*
 * Stand-in for Realm's io.realm.RealmQuery over the in-memory store. Fields are named as in the
 * bean; a dotted name follows links ("topic.mid"), and through a list it holds when any element
 * does ("users.username"). Conditions in a row must all hold and or() starts another row, so
 * a.b.or().c reads (a and b) or c.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    final Realm.Store mStore;
    private final Class<E> mClass;
    // The or-ed rows of and-ed conditions.
    private final List<List<Predicate<Object>>> mRows = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
        or();
    }

    public RealmQuery<E> or() {
        mRows.add(new ArrayList<Predicate<Object>>());
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> v instanceof Number && value != null
                ? ((Number) v).longValue() == value : v == null && value == null);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return add(fieldName, v -> Arrays.asList(values).contains(v));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null, true);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(this, fieldName, sortOrder, true);
    }

    public RealmResults<E> findAllAsync() {
        return findAllSortedAsync(null, null);
    }

    /**
     * This stub always loads on the main looper, whatever thread asks, and runs the query when the
     * results are first read; Realm runs an async query on a worker thread and delivers it to the
     * looper of the thread that made it.
     */
    public RealmResults<E> findAllSortedAsync(String fieldName, Sort sortOrder) {
        RealmResults<E> results = new RealmResults<>(this, fieldName, sortOrder, false);
        new Handler(Looper.getMainLooper()).post(results::load);
        return results;
    }

    public E findFirst() {
        List<E> rows = find(null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return find(null, null).size();
    }

    List<E> find(final String sortField, Sort sortOrder) {
        List<E> rows = new ArrayList<>();
        synchronized (mStore) {
            for (RealmModel row : mStore.table(mClass)) {
                if (mRows.stream().anyMatch(conditions -> conditions.stream().allMatch(c -> c.test(row)))) {
                    rows.add(mClass.cast(row));
                }
            }
        }
        if (sortField != null) {
            Comparator<E> order = (a, b) -> compare(Realm.Store.value(a, sortField), Realm.Store.value(b, sortField));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return rows;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        mRows.get(mRows.size() - 1).add(row -> Realm.Store.values(row, fieldName).stream().anyMatch(test));
        return this;
    }

    /**
     * This stub lower-cases text in every script for Case.INSENSITIVE, while Realm ignores case
     * only for Latin-1 characters.
     */
    private static String fold(String text, Case casing) {
        return casing == Case.INSENSITIVE ? text.toLowerCase(Locale.ROOT) : text;
    }

    // Nulls first, as Realm sorts them.
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable<Object>) a).compareTo(b);
    }
}
