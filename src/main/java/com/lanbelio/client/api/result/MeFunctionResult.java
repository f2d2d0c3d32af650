/*
 * Result pairing a list of MeFunction entries with one UserMe record.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.MeFunction;
import com.lanbelio.client.bean.UserMe;

import java.util.List;

public class MeFunctionResult extends Result {

	public List<MeFunction> list;
	public UserMe info;
}
