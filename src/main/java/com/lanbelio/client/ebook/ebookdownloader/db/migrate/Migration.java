/*
 * One schema step, run by the helper's onUpgrade for the version it is registered under.
 */
package com.lanbelio.client.ebook.ebookdownloader.db.migrate;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库增量升级接口
 */
public interface Migration {
    void migrate(SQLiteDatabase db);
}
