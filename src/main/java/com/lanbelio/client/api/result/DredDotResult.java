/*
 * Result holding a list of DredDot entries in the field list.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.DredDot;

import java.util.List;

public class DredDotResult extends Result {
    public List<DredDot> list;
}
