/*
 * Sets up Realm once at startup and hands out one shared database helper that opens Realm
 * instances and runs transactions for subclasses. initRealm has to run before getRealm or the
 * transaction helpers, because Realm.init must precede opening any Realm.
 */
package com.lanbelio.client.contacts.db;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ArtBaseDB {

    private static ArtBaseDB mDB;
    private static Context mContext;
    public Realm mRealm;

    // 初始化数据库
    public static void initRealm(Context context) {
        mContext = context;
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    public static Context getContext() {
        return mContext;
    }

    public static synchronized ArtBaseDB getInstance() {
        if (mDB == null) {
            // The shared instance is always an ArtContactDB, created on first call; synchronized
            // stops two threads from creating two.
            mDB = new ArtContactDB();
        }

        return mDB;
    }


    public Realm getRealm() {
        // Opens with ArtRealmConfig's configuration, not the default set in initRealm, and
        // replaces mRealm each call.
        mRealm = Realm.getInstance(ArtRealmConfig.getConfig());
        return mRealm;
    }

    /**
     * 同步事务
     * @param transaction
     */
    protected void executeTransactionSync(Realm.Transaction transaction){
        Realm realm = getRealm();
        realm.executeTransaction(transaction);
    }

    /**
     * 异步事务
     * @param transaction
     * @param success
     * @param error
     */
    protected void executeTransactionAsync(final Realm.Transaction transaction,final Realm.Transaction.OnSuccess success, final Realm.Transaction.OnError error){
        Realm realm = getRealm();
        realm.executeTransactionAsync(transaction,success,error);
    }
}
