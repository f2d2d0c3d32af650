/*
 * Result for many circles; list is a plain List of CircleData, while users comes as a RealmList.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;

import io.realm.RealmList;

import java.util.List;

public class CircleResult extends Result {
    public List<CircleData> list;
    public RealmList<ArtCircleUserEntity> users;
    public String fri_status;
    public String closeUrl;
}
