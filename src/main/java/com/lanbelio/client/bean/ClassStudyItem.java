/*
 * Holder of one class's ClassStudy list and its counts.
 */
package com.lanbelio.client.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassStudyItem {

    public String  class_id;
    /**
     * "class" is a Java keyword, so Gson maps that JSON key onto classname.
     */
    @SerializedName("class")
    public String classname;
    public String  count;
    public String  tag;
    public List<ClassStudy> list;

    public String un_commit_num;
    public String commit_num;
}
