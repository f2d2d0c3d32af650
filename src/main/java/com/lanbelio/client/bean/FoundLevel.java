/*
 * Same ten names as FoundEntity, every one held as a String. JsInvokeNativeResult.Param carries
 * one in its foundlevel field.
 */
package com.lanbelio.client.bean;

import java.io.Serializable;

public class FoundLevel  implements Serializable {
    public String live;
    public String college;
    public String courseware;
    public String ebook;
    public String gallery;
    public String friendcircle;
    public String monitor;
    public String course_table;
    public String studiovr;
    public String schedule;
}
