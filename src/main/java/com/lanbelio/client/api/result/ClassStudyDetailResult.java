/*
 * Result for study details: ClassStudyItem entries, a string-keyed map of ArtUserEntity, and
 * counts such as commit_num and un_commit_num carried as strings, not numbers.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.ClassStudyItem;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.util.List;
import java.util.Map;

public class ClassStudyDetailResult extends Result {
    public String commit_num;
    public String cur_num;
    public String cur_date;
    public String un_commit_num;
    public String total;
    public List<ClassStudyItem> result;
    public Map<String,ArtUserEntity> users;
}
