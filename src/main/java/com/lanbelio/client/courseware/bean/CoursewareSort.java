/*
 * Tree node of courseware categories, where each node lists its sub-categories in child and refers
 * to its parent through pid.
 */
package com.lanbelio.client.courseware.bean;

import java.io.Serializable;
import java.util.List;

public class CoursewareSort implements Serializable {
    public String id;
    public String name;//搜索种类 通过name搜索
    public String pid;
    public List<CoursewareSort> child;

}
