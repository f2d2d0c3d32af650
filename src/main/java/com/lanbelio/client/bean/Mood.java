/*
 * Text content with an id and a date string. StudyItem holds one per item.
 */
package com.lanbelio.client.bean;

/**
 * 心情
 */
public class Mood {

    public String id;
    public String date;
    public String content;

}
