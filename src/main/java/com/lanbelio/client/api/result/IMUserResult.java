/*
 * Result holding a list of ArtUserEntity entries in the field users.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.util.List;

public class IMUserResult extends Result {
    public List<ArtUserEntity> users;
}
