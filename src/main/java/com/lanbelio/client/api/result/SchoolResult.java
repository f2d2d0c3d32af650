/*
 * Result listing SchoolBean entries reused from CollegesNewDetailMsb.
 */
package com.lanbelio.client.api.result;

import java.util.List;

public class SchoolResult extends Result {
    public List<CollegesNewDetailMsb.SchoolBean> list;
}
