/*
 * Groups a list of Study entries with one Mood and several counts. datemonth and dateweek are
 * ints, while count, daycount and left_num are strings.
 */
package com.lanbelio.client.bean;

import java.util.List;

public class StudyItem {
    public String date;
    public String daycount;
    public String dateyear;
    public int datemonth;
    public int dateweek;
    public String count;//学习作业计数
    public String  left_num;
    public Mood mood; //心情
    public List<Study> list;
}
