/*
 * Serializable page of HomeImages entries, with the current page number and the total page count.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.home.bean.HomeImages;

import java.io.Serializable;
import java.util.List;

public class HomeImagesResult extends Result implements Serializable {
    public int pageno;
    public int totalpage;
    public List<HomeImages> data;
}
