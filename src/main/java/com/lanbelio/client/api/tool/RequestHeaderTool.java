/*
 * Fills the inherited headers map for each outgoing OkHttp request: always with the common set
 * from Commons, and also with a token header when the URL contains the public login or mobile-auth
 * path.
 */
package com.lanbelio.client.api.tool;

import com.drabero.common.net.interceptor.HeaderInterceptor;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.GlobalConstants;

import okhttp3.Request;

public class RequestHeaderTool extends HeaderInterceptor {
    @Override
    protected void prepareHeaders(Request original) {
        headers.putAll(Commons.getHeaders());
        if (original.url().toString().contains("api/public/login") || original.url().toString().contains("api/public/mobileauth")) {
            // The token is an empty string while initResult is still null.
            headers.put("token",GlobalConstants.initResult==null ? "" : GlobalConstants.initResult.token);
        }
    }
}
