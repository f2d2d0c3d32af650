/*
 * Result holding a list of Study entries and a list of Tag entries.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.Study;
import com.lanbelio.client.bean.Tag;

import java.util.List;

public class StudyMoreResult extends Result {
    public List<Study> list;
    public List<Tag> tags;
}
