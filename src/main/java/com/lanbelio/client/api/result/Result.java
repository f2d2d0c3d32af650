/*
 * Base of the result types here: status, message, a long server time and two picture suffix
 * strings.
 */
package com.lanbelio.client.api.result;

public class Result {
	public int status;
	public String msg;
	public long __SERVERTIME__;
	public String picsuffix_big,picsuffix_thumbnail;
}
