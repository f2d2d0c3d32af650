/*
 * Result for a page of class study content: ClassStudyItemContent entries with tags, date fields
 * as strings, a have_more flag and an int max_num.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.ClassStudyItemContent;
import com.lanbelio.client.bean.Tag;

import java.util.List;

public class ClassStudyResult extends Result{
    public String  cur_num;
    public String  cur_date;
    public String cur_date_str;
    public String lastday;
    public String total;
    public boolean have_more;
    public int max_num;
    public List<ClassStudyItemContent> result;
    public List<Tag> tags;
}
