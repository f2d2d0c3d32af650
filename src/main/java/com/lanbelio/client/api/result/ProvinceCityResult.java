/*
 * Result holding a list of ProvinceCity entries in the field list.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.ProvinceCity;

import java.util.List;

public class ProvinceCityResult extends Result {
    public List<ProvinceCity> list;
}
