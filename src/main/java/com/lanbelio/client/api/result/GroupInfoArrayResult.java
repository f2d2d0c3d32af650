/*
 * Result holding many ArtGroupEntity entries in the list field group.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;

import java.util.List;

public class GroupInfoArrayResult extends Result{

    public List<ArtGroupEntity> group;
}
