/*
 * Result holding only a list of CorrectItem entries.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.CorrectItem;

import java.util.List;

public class CorrectMoreResult extends Result {
    public List<CorrectItem> list;
}
