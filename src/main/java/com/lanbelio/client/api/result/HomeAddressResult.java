/*
 * Result holding a list of HomeAddress entries in the field data.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.home.bean.HomeAddress;

import java.util.List;

public class HomeAddressResult extends Result {
    public List<HomeAddress> data;
}
