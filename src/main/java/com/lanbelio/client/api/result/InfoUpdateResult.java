/*
 * Result carrying User data; its constructor sets the inherited status and msg.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.User;

public class InfoUpdateResult extends Result {

	public InfoUpdateResult(int s, String st) {
		status = s;
		msg = st;
	}
	public User datas;

}
