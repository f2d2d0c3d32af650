/*
 * Serializable result holding a list of CoursewareSort entries.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.courseware.bean.CoursewareSort;

import java.io.Serializable;
import java.util.List;

public class CoursewareSortResult extends Result implements Serializable {
    public List<CoursewareSort> list;
}
