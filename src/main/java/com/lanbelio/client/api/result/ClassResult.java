/*
 * Result holding one ClassList and a list of CampusClass entries.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.CampusClass;
import com.lanbelio.client.bean.ClassList;

import java.util.List;

public class ClassResult extends Result {
    public ClassList list;
    public List<CampusClass> campus;

}
