/*
 * Pairs an action name with the ApproverBean holding its parameters.
 */
package com.lanbelio.client.contacts.bean;

public class ApproverResult {

    public String action;
    public ApproverBean params;
}
