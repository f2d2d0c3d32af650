/*
 * Reads and writes download records in the helper's table through one database handle taken at
 * construction. insert works as an upsert by first calling queryByKey, so key serves as the record
 * identity even though the schema's primary key is _id. Records are written and listed under
 * GlobalConstants.userid, while lookups by key or book id ignore the user. The three query methods
 * map columns to DownInfo fields the same way, so a new column must be added to each of them.
 */
package com.lanbelio.client.ebook.ebookdownloader.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbelio.client.ebook.ebookdownloader.DownInfo;
import com.lanbelio.client.ebook.ebookdownloader.db.AliyunOssDBHelper;
import com.lanbelio.client.ebook.ebookdownloader.db.dao.AliyunOssDownloadDao;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.Collections;

public class AliyunOssDownloadDaoImpl implements AliyunOssDownloadDao {

    /**
     * Shared handle from the helper; closeDB closes it and nothing in this class reopens it.
     */
    private SQLiteDatabase db;

    public AliyunOssDownloadDaoImpl(AliyunOssDBHelper dbHelper) {
        db = dbHelper.getDBInstance();
    }

    @Override
    public void insert(DownInfo downInfo) {
        ContentValues values = new ContentValues();
        // Stamps the row with the user current at insert time, which is the value queryAllBook
        // filters on.
        values.put("userid", GlobalConstants.userid);
        values.put("url", downInfo.url);
        values.put("path", downInfo.path);
        values.put("key", downInfo.key);
        values.put("state", downInfo.state);
        values.put("progress", downInfo.progress);
        values.put("bucket", downInfo.bucket);
        values.put("downloadsize", downInfo.downloadSize);
        values.put("pwd", downInfo.pwd);
        values.put("bookid", downInfo.id);
        // If a row with this key exists, it is updated in place with all the values above;
        // otherwise a new row is inserted, so repeated inserts of one key keep updating a single
        // row.
        if (queryByKey(downInfo.key) != null) {
            if (db != null)
                db.update(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, values, "key = ?", new String[] { downInfo.key });
        } else {
            if (db != null)
                db.insert(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, null, values);
        }
    }

    @Override
    public void delete(String key) {
        // Removes every row with this key, whatever its user.
        db.delete(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, "key = ?", new String[] { key });
    }

    @Override
    public void deleteAll() {
        // A null where-clause deletes all rows for all users.
        db.delete(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, null, null);
    }

    @Override
    public void updateState(String key, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        db.update(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, values, "key = ?", new String[] { key });
    }

    @Override
    public void updateAllStatePause() {
        ContentValues values = new ContentValues();
        // Only rows whose progress is not exactly 100 get state 0, across all users; rows at 100
        // keep their state.
        values.put("state", 0);
        db.update(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, values, "progress <> 100", null);
    }

    @Override
    public ArrayList<DownInfo> queryAllBook() {
        ArrayList<DownInfo> books = new ArrayList<DownInfo>();
        // Null columns selects every column, but only rows of the current user.
        Cursor cursor = db.query(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, null, "userid = ?",
                new String[] { GlobalConstants.userid }, null, null, null);
        while (cursor.moveToNext()) {
            DownInfo downInfo = new DownInfo();
            downInfo.userId = cursor.getString(cursor.getColumnIndex("userid"));
            downInfo.url = cursor.getString(cursor.getColumnIndex("url"));
            downInfo.path = cursor.getString(cursor.getColumnIndex("path"));
            downInfo.key = cursor.getString(cursor.getColumnIndex("key"));
            downInfo.bucket = cursor.getString(cursor.getColumnIndex("bucket"));
            downInfo.state = cursor.getInt(cursor.getColumnIndex("state"));
            downInfo.progress = cursor.getInt(cursor.getColumnIndex("progress"));
            downInfo.downloadSize = cursor.getString(cursor.getColumnIndex("downloadsize"));
            downInfo.pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            downInfo.id = cursor.getString(cursor.getColumnIndex("bookid"));
            downInfo.path = cursor.getString(cursor.getColumnIndex("path"));
            books.add(downInfo);
        }
        cursor.close();
        // The query has no ORDER BY, so this reverses whatever order SQLite returned the rows in.
        if (null != books)
            Collections.reverse(books);
        return books;
    }

    @Override
    public void closeDB() {
        // Skips closing when the handle is already closed, so a second call does not throw.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    @Override
    public DownInfo queryByKey(String key) {
        DownInfo downInfo = null;
        Cursor cursor = db.query(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, null, "key = ?", new String[] { key }, null, null, null);
        // Uses only the first matching row and returns null when none match.
        if (cursor.moveToNext()) {
            downInfo = new DownInfo();
            downInfo.userId = cursor.getString(cursor.getColumnIndex("userid"));
            downInfo.url = cursor.getString(cursor.getColumnIndex("url"));
            downInfo.path = cursor.getString(cursor.getColumnIndex("path"));
            downInfo.key = cursor.getString(cursor.getColumnIndex("key"));
            downInfo.bucket = cursor.getString(cursor.getColumnIndex("bucket"));
            downInfo.state = cursor.getInt(cursor.getColumnIndex("state"));
            downInfo.progress = cursor.getInt(cursor.getColumnIndex("progress"));
            downInfo.downloadSize = cursor.getString(cursor.getColumnIndex("downloadsize"));
            downInfo.pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            downInfo.id = cursor.getString(cursor.getColumnIndex("bookid"));
        }
        cursor.close();
        return downInfo;
    }

    @Override
    public DownInfo queryById(String bookId) {
        DownInfo downInfo = null;
        // The column was created as bookid, and SQLite matches column names without regard to
        // case, so bookId finds it.
        Cursor cursor = db.query(AliyunOssDBHelper.TABLE_DOWNLOAD_NAME, null, "bookId = ?", new String[] { bookId }, null, null, null);
        if (cursor.moveToNext()) {
            downInfo = new DownInfo();
            downInfo.userId = cursor.getString(cursor.getColumnIndex("userid"));
            downInfo.url = cursor.getString(cursor.getColumnIndex("url"));
            downInfo.path = cursor.getString(cursor.getColumnIndex("path"));
            downInfo.key = cursor.getString(cursor.getColumnIndex("key"));
            downInfo.bucket = cursor.getString(cursor.getColumnIndex("bucket"));
            downInfo.state = cursor.getInt(cursor.getColumnIndex("state"));
            downInfo.progress = cursor.getInt(cursor.getColumnIndex("progress"));
            downInfo.downloadSize = cursor.getString(cursor.getColumnIndex("downloadsize"));
            downInfo.pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            downInfo.id = cursor.getString(cursor.getColumnIndex("bookid"));
        }
        cursor.close();
        return downInfo;
    }

}
