/*
 * Abstract data for one video page: cover address, duration and related study records; getUrl
 * returns null unless a subclass overrides it.
 */
package com.lanbelio.client.gallery.multi;

import com.lanbelio.client.bean.ClassStudy;
import com.lanbelio.client.bean.StudyCorrcet;

public abstract class CorrectMultiVideoItem extends MultiBaseItem{

    public  String getUrl(){return null;}


    public  abstract String getCoverurl();//封面图片地址


    public  abstract StudyCorrcet getStudyCorrcet();


    public abstract int getDuration();//视频时长

    public abstract ClassStudy getClassStudy();//视频本身业务的

}
