/*
 * Result holding a list of CollectInfo entries and an int total.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.CollectInfo;

import java.util.List;

public class CollectResult extends Result {
    public List<CollectInfo> list;
    public int total;


}
