/*
 * Paged result of CoursewareFolder entries; totalcount is a string, while the row, page and size
 * counters are ints.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.courseware.bean.CoursewareFolder;

import java.util.List;

public class CoursewareFolderResult extends Result {
    public String totalcount;
    public int rowstart;
    public int rowend;
    public int pageno;
    public int pagesize;
    public int totalpage;
    public List<CoursewareFolder> list;
}
