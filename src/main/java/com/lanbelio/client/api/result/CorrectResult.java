/*
 * Result for a correction list: CorrectList entries with tags, int total and count, string last
 * and cur_date, and a hasmore flag.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.CorrectList;
import com.lanbelio.client.bean.Tag;

import java.util.List;

public class CorrectResult extends Result {
    public int total;
    public String last;
    public int count;
    public String cur_date;
    public List<CorrectList> list;
    public List<Tag> tags;
    public boolean hasmore;
}
