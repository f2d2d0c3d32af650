/*
 * Serializable page of home content: HomeRecmddata, HomeIndexData and HomeFeatures lists, plus
 * pageno and totalpage for paging.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.home.bean.HomeFeatures;
import com.lanbelio.client.home.bean.HomeIndexData;
import com.lanbelio.client.home.bean.HomeRecmddata;

import java.io.Serializable;
import java.util.List;

public class HomeIndexResult extends Result implements Serializable {
    public int pageno;
    public int totalpage;
    public List<HomeRecmddata> recmddata;
    public List<HomeIndexData> data;
    public List<HomeFeatures> features;
}
