// Stand-in for the cloud object storage (COS v4) client: there is no storage service here, so
// every upload is reported failed to the request's listener.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

public class COSClient {

    public COSClient(Context context, String appId, COSClientConfig config, String persistenceId) {
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        PutObjectResult result = new PutObjectResult();
        result.code = -1;
        result.msg = "no storage service";
        if (request.getListener() != null) request.getListener().onFailed(request, result);
        return result;
    }
}
