/*
 * Result adding two strings, group and password, to the base fields.
 */
package com.lanbelio.client.api.result;

public class GrouOptionResult extends Result {

	public String group;
	public String password;
}
