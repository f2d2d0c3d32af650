// Stand-in for the cloud object storage (COS v4) upload request.
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {

    public void setSrcPath(String srcPath) {
    }
}
