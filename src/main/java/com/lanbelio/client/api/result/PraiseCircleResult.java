/*
 * Result for a circle action, carrying the CircleData detail, related ArtCircleUserEntity users,
 * and several status strings and ints.
 */
package com.lanbelio.client.api.result;

import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;

import java.util.List;

public class PraiseCircleResult extends Result {

    public String closeUrl;
    public String fri_status;
    public String fri_cover;
    public int supStatus;
    public int fri_right;
    public String sendStatus;
    public String msgId;
    public CircleData detail;
    public List<ArtCircleUserEntity> users;
    public String mid;
    /**
     * Sets the inherited status and msg so a result can be built locally; this class declares no
     * constructor without arguments.
     */
    public PraiseCircleResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }
}
