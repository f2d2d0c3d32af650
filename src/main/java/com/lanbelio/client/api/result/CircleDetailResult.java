/*
 * Result for a single circle item: its CircleData, a Realm list of related users, and string and
 * int status fields.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;

import io.realm.RealmList;

public class CircleDetailResult extends Result {
    public CircleData data;
    public RealmList<ArtCircleUserEntity> users;
    public String closeUrl;
    public String fri_status;
    public int topicStatus;
}
