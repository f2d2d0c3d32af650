/*
 * Result for a tagged study list: ClassStudy items, a string-keyed map of ArtUserEntity, and count
 * and pages kept as strings.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.ClassStudy;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.util.List;
import java.util.Map;

public class ClassStudyClassifyDetailResult extends Result {
    public String count;
    public String tag;
    public List<ClassStudy> list;
    public Map<String,ArtUserEntity> users;
    public String pages;
}
