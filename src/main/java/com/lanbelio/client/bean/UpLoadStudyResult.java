/*
 * A Result subtype that adds one Study field.
 */
package com.lanbelio.client.bean;

import com.lanbelio.client.api.result.Result;

public class UpLoadStudyResult extends Result {

    public Study study;
}
