/*
 * Result holding a list of ContactVo entries in the field user.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.im.bean.ContactVo;

import java.util.List;

public class ContactResult extends Result {

	public List<ContactVo> user;

}
