/*
 * Result holding a list of IncreaseCircle entries in the field list.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.IncreaseCircle;

import java.util.List;

public class IncreaseCircleResult extends Result {
    public List<IncreaseCircle> list;
}
