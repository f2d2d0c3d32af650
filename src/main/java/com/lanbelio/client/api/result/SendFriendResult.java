/*
 * Result of a send action with status strings, message ids and two longs; SERVERTIME here is a
 * separate field from the inherited __SERVERTIME__.
 */
package com.lanbelio.client.api.result;

public class SendFriendResult extends Result {
    public String fri_status;
    public long create_at;
    public long SERVERTIME;
    public String msgId;
    public String sendStatus;
    public String closeUrl;
    public String mid;
    public int fri_right;
}
