/*
 * Opens the SQLite database that holds e-book download records, creates the download table on
 * first install and applies step-by-step schema changes on upgrade. onCreate builds the full
 * current schema, including pwd and bookid, so new installs never run a migration. onUpgrade
 * visits each version after the old one up to the new one and runs the Migration registered for
 * it. getDBInstance keeps the writable handle in a field, and every caller that goes through it
 * shares that one connection.
 */
package com.lanbelio.client.ebook.ebookdownloader.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.ebook.ebookdownloader.db.migrate.Migration;

import java.util.HashMap;
import java.util.Set;

/**
 * 电子书下载数据库帮助类
 */
public class AliyunOssDBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run on existing installs, so each new version needs an entry in
     * DOWNLOAD_MIGRATIONS and the same column added in onCreate, because fresh installs skip
     * migrations.
     */
    public static final int DB_VERSION = 2;  // 初始版本1， 加入书籍密码与id 2
    public static final String DB_NAME = "aliyun_oss.db";//数据库名称
    public static final String TABLE_DOWNLOAD_NAME = "table_ebook_download";
    private SQLiteDatabase db;
    //记录每一次数据库升级需要执行的增量sql
    private static HashMap<Integer, Migration> DOWNLOAD_MIGRATIONS = new HashMap<>();

    static {
        // Keyed by the version the migration brings the schema to; version 2 adds the pwd and
        // bookid columns.
        DOWNLOAD_MIGRATIONS.put(2, new DownloadV2Migration());
    }

    public AliyunOssDBHelper() {
        super(MainApplication.getInstance(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Opens the writable database on the first call and returns the same cached handle afterwards.
     */
    public SQLiteDatabase getDBInstance() {
        if (null == db) {
            db = getWritableDatabase();
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 存放下载信息的表
        StringBuilder table_download = new StringBuilder();
        table_download.append("create table if not exists " + TABLE_DOWNLOAD_NAME + "(");
        table_download.append("_id varchar PRIMARY KEY,");
        table_download.append("userid varchar,");
        table_download.append("path varchar,");
        table_download.append("url varchar,");
        table_download.append("key varchar,");
        table_download.append("bucket varchar,");
        table_download.append("endpoint varchar,");

        table_download.append("state int,");
        table_download.append("progress int,");

        table_download.append("pwd varchar,");
        table_download.append("bookid varchar,");

        table_download.append("downloadsize varchar");
        table_download.append(")");
        db.execSQL(table_download.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("db", "oldVersion " + oldVersion + " newVersion " + newVersion);
        Set<Integer> versionSet = DOWNLOAD_MIGRATIONS.keySet();
        // Example: going from 1 to 2 visits only version 2 and runs DownloadV2Migration; a version
        // with no entry is skipped without error.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            if (versionSet.contains(version)) {
                DOWNLOAD_MIGRATIONS.get(version).migrate(db);
            }
        }
    }

    private static class DownloadV2Migration implements Migration {
        @Override
        public void migrate(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_NAME + " ADD COLUMN pwd varchar");
            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD_NAME + " ADD COLUMN bookid varchar");
        }
    }

}
