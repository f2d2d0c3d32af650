/*
 * Serializable group of CorrectItem entries with date strings and an int count.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;
import java.util.List;

public class CorrectList implements Serializable{
    public String date;
    public String dt;
    public String dateyear;
    public String datemonth;
    public String dateweek;

    public int count;
    public List<CorrectItem> items;


}
