/*
 * Holds one approval step in the JSON shape shown below, with approver IDs kept as one
 * comma-separated string plus helpers to split and rejoin it.
 */
package com.lanbelio.client.contacts.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ApproverBean implements Serializable {


    /**
     * ："ApproverBean": {
     * "text": "请辅导老师审批",
     * "stime": "",
     * "etime": "",
     * "users": "1001,1002"
     * }
     */


    public String text;
    public String stime;
    public String etime;
    /**
     * 审批人员ID用,隔开
     */
    public String users;

    public List<String> getUsersList() {
        // "1001,1002" becomes ["1001", "1002"]; the list is fixed-size, so add and remove throw.
        String[] strings = users.split(",");
        return Arrays.asList(strings);
    }

    /**
     * Joins with commas without touching the users field; an empty list gives "".
     */
    public String getUsers(List<String> usersList) {
        String users = "";
        for (int i = 0; i < usersList.size(); i++) {
            if (i == 0)
                users += usersList.get(i);
            else
                users += "," + usersList.get(i);

        }
        return users;
    }
}
