/*
 * Result for contact data: lists of ArtGroupEntity, ArtTagEntity and ArtUserEntity, three string
 * arrays, a valid string and an int is_clear.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtTagEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.util.List;

public class ContactsResult extends Result {

	public List<ArtGroupEntity> group;
	public String valid;

	public List<ArtTagEntity> tag;
	public String[] stu_mng_tea;
	public String[] mng_stu_contacts;
	public String[] mng_tea_contacts;
    public List<ArtUserEntity> user;
	public int is_clear;

}
