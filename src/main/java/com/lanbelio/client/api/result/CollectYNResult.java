/*
 * Result that adds only a collectid string to the base fields.
 */
package com.lanbelio.client.api.result;

public class CollectYNResult extends Result {
    public String collectid;
}
