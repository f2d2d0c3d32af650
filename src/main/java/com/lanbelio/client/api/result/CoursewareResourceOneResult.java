/*
 * Result carrying a single CoursewareResource in the field res.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.courseware.bean.CoursewareResource;

public class CoursewareResourceOneResult extends Result {
    public CoursewareResource res;
}
