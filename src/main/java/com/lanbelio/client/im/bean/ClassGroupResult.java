/*
 * A reply holder read through getters only: the status code, its message, and the group the server
 * created.
 */
package com.lanbelio.client.im.bean;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;

/**
 * Reply of api/im/groupclass "create_class_group": the group as saved.
 */
public class ClassGroupResult {
    private int status;
    private String msg;
    private ArtGroupEntity group;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArtGroupEntity getGroup() {
        return group;
    }
}
