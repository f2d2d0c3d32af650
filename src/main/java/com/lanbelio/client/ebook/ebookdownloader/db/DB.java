/*
 * Static front for the download DAO: one helper and one DAO are built when the class loads, and
 * each method forwards to the DAO inside a try/catch that prints and swallows any exception.
 * Callers never see a failure. Writes silently do nothing, single-record queries return null, and
 * queryAllBooks returns an empty list.
 */
package com.lanbelio.client.ebook.ebookdownloader.db;

import com.lanbelio.client.ebook.ebookdownloader.DownInfo;
import com.lanbelio.client.ebook.ebookdownloader.db.dao.AliyunOssDownloadDao;
import com.lanbelio.client.ebook.ebookdownloader.db.dao.impl.AliyunOssDownloadDaoImpl;

import java.util.ArrayList;

/**
 * 电子书数据库操作
 */
public class DB {

    /**
     * Built at class load; the DAO constructor on the next line immediately opens the writable
     * database through it.
     */
    private static AliyunOssDBHelper dbHelper = new AliyunOssDBHelper();
    private static AliyunOssDownloadDao downloadDao = new AliyunOssDownloadDaoImpl(dbHelper);


    /**向下载库插入信息*/
    public static void insertDownload(DownInfo downInfo) {
        try {
            downloadDao.insert(downInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**删除下载信息*/
    public static void deleteDownload(String key) {
        try {
            downloadDao.delete(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**删除下载信息*/
    public static void deleteDownload() {
        try {
            downloadDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**更新下载状态*/
    public static void updateDownloadState(String key, int state) {
        try {
            downloadDao.updateState(key, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**查询下载信息*/
    public static ArrayList<DownInfo> queryAllBooks() {
        ArrayList<DownInfo> downInfoList = null;
        try {
            downInfoList = downloadDao.queryAllBook();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to an empty list so callers can iterate without a null check.
            downInfoList = new ArrayList<DownInfo>();
        }
        return downInfoList;
    }

    /**查询下载信息*/
    public static DownInfo queryDownloadByKey(String key) {
        // Stays null both when no row matches and when the query throws.
        DownInfo downInfo = null;
        try {
            downInfo = downloadDao.queryByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downInfo;
    }

    /**查询下载信息*/
    public static DownInfo queryDownloadByBookId(String bookid) {
        DownInfo downInfo = null;
        try {
            downInfo = downloadDao.queryById(bookid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downInfo;
    }

    /**更新所有的下载为未下载状态*/
    public static void updateAllStatePause() {
        try {
            // Sets state 0 on every unfinished record of any user; see the DAO for the progress
            // test.
            downloadDao.updateAllStatePause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The DAO closes its handle only when it is still open, so calling this twice does not throw.
     */
    public static void closeDownloadDB() {
        try {
            downloadDao.closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the download database exists, so closing all means closing that one.
     */
    public static void closeAllDB() {
        closeDownloadDB();
    }

}
