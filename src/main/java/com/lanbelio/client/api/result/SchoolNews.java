/*
 * Result listing NewsBean entries, reused from CollegesNewDetailMsb, in the field data.
 */
package com.lanbelio.client.api.result;

import java.util.List;

public class SchoolNews extends Result{
    public List<CollegesNewDetailMsb.NewsBean> data;
}
