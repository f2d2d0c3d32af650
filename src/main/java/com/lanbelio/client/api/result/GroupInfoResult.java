/*
 * Result holding a single ArtGroupEntity; GroupInfoArrayResult holds a list.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;

public class GroupInfoResult extends Result {

	public ArtGroupEntity group;

}
