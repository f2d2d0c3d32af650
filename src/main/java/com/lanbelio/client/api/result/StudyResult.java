/*
 * Result for a page of study items with tags; as in ClassStudyResult, dates and counts are
 * strings, have_more is a flag and max_num is an int.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.StudyItem;
import com.lanbelio.client.bean.Tag;

import java.util.List;

public class StudyResult extends Result {
    public String cur_date;
    public String cur_date_str;
    public String cur_num;
    public String lastday;
    public String total;
    public boolean have_more;
    public int max_num;
    public List<StudyItem> result;
    public List<Tag> tags;
}
