/*
 * Result carrying a single CoursewareFolder in the field folder.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.courseware.bean.CoursewareFolder;

public class CoursewareFolderOneResult extends Result {
    public CoursewareFolder folder;
}
