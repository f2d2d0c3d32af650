/*
 * Holder of ClassStudyItem lists, with date parts as ints or strings and count fields.
 */
package com.lanbelio.client.bean;

import java.util.List;

public class ClassStudyItemContent {

    public List<ClassStudyItem> list;
    public String act;
    public String count;
    public int dateweek;
    public int datemonth;
    public String date;
    public String left_num;
    public String dateyear;

    public String daycount;

}
