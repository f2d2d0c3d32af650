/*
 * Ten fields named after app sections. Seven are booleans, while monitor, course_table and
 * studiovr are strings. FoundLevel carries the same ten names, all as strings.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class FoundEntity implements Serializable {
    public boolean live;
    public boolean college;
    public boolean courseware;
    public boolean ebook;
    public boolean gallery;
    public boolean friendcircle;
    public String monitor;
    public String course_table;
    public String studiovr;
    public boolean schedule;

}
