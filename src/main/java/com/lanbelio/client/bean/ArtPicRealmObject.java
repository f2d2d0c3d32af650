/*
 * Realm model keyed by a locally generated _id that is separate from its id field, with string
 * metadata plus int progress and state. The constructor assigns that key, and getSavePath supplies
 * a storage directory for files, using the app data directory or, if that is missing, the cache
 * directory. As in the other Realm models, the realmGet$/realmSet$ accessors are what a managed
 * proxy overrides.
 */
package com.lanbelio.client.bean;

import com.lanbelio.client.MainApplication;

import io.realm.ArtPicRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.File;
import java.util.UUID;

public class ArtPicRealmObject extends RealmObject implements ArtPicRealmObjectRealmProxyInterface {
    /**
     * _id is the local primary key; id is an ordinary field with no uniqueness rule, so stored
     * rows are matched on _id.
     */
    @PrimaryKey
    public String _id; //本地标记主键
    public String userid;
    public String tagid;
    public String id;
    public String path;
    public String pic;
    public String date;
    public String ctime;
    public String pic_h;
    public String pic_w;
    public String filesize;
    public String filesizestr;
    public int progress;
    public int state;

    public ArtPicRealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every construction draws a fresh UUID, so two new objects with identical other fields
        // still get distinct keys. The value goes through the setter, so a proxy's overridden
        // accessor receives it.
        realmSet$_id(UUID.randomUUID().toString());
    }
    /**
     * Rebuilds the path on each call: the application's dataDir, or the cache directory if dataDir
     * does not exist, followed by "/zuoye/". For a base directory D the result is D + "/zuoye/",
     * ending in a slash so callers can append a file name directly.
     */
    public String getSavePath(){
       String filesPath= MainApplication.getInstance().getApplicationInfo().dataDir;
          File saveDataFile=new File(filesPath);
          if(!saveDataFile.exists()){
              filesPath=MainApplication.getInstance().getCacheDir().getAbsolutePath();
          }
        filesPath+="/zuoye/";
        File rooPath=new File(filesPath);
        if(!rooPath.exists()){
            // mkdirs also creates missing parents; its result is not checked, and the path is
            // returned either way.
            rooPath.mkdirs();
        }
       return filesPath;


    }

    @Override
    public String realmGet$_id() {
        return _id;
    }

    @Override
    public String realmGet$ctime() {
        return ctime;
    }

    @Override
    public String realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$filesize() {
        return filesize;
    }

    @Override
    public String realmGet$filesizestr() {
        return filesizestr;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public String realmGet$pic() {
        return pic;
    }

    @Override
    public String realmGet$pic_h() {
        return pic_h;
    }

    @Override
    public String realmGet$pic_w() {
        return pic_w;
    }

    @Override
    public int realmGet$progress() {
        return progress;
    }

    @Override
    public int realmGet$state() {
        return state;
    }

    @Override
    public String realmGet$tagid() {
        return tagid;
    }

    @Override
    public String realmGet$userid() {
        return userid;
    }

    @Override
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    @Override
    public void realmSet$ctime(String ctime) {
        this.ctime = ctime;
    }

    @Override
    public void realmSet$date(String date) {
        this.date = date;
    }

    @Override
    public void realmSet$filesize(String filesize) {
        this.filesize = filesize;
    }

    @Override
    public void realmSet$filesizestr(String filesizestr) {
        this.filesizestr = filesizestr;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$pic(String pic) {
        this.pic = pic;
    }

    @Override
    public void realmSet$pic_h(String pic_h) {
        this.pic_h = pic_h;
    }

    @Override
    public void realmSet$pic_w(String pic_w) {
        this.pic_w = pic_w;
    }

    @Override
    public void realmSet$progress(int progress) {
        this.progress = progress;
    }

    @Override
    public void realmSet$state(int state) {
        this.state = state;
    }

    @Override
    public void realmSet$tagid(String tagid) {
        this.tagid = tagid;
    }

    @Override
    public void realmSet$userid(String userid) {
        this.userid = userid;
    }
}
