/*
 * Contract for storing download records by object key, with lookups by key, by book id and for the
 * current user, plus state updates and closing the connection.
 */
package com.lanbelio.client.ebook.ebookdownloader.db.dao;

import com.lanbelio.client.ebook.ebookdownloader.DownInfo;

import java.util.ArrayList;

public interface AliyunOssDownloadDao {

    /**插入*/
    void insert(DownInfo downInfo);

    /**删除*/
    void delete(String key);

    /**清空*/
    void deleteAll();

    /**更改下载状态*/
    void updateState(String key, int state);

    /**更改所有的下载为未下载状态*/
    void updateAllStatePause();

    /**查询所有*/
    ArrayList<DownInfo> queryAllBook();

    /**查询对象*/
    DownInfo queryByKey(String key);

    /**查询对象*/
    DownInfo queryById(String bookId);

    /**关闭*/
    void closeDB();

}
