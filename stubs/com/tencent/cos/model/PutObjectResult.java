// Stand-in for the cloud object storage (COS v4) upload result.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String resource_path;
    public String source_url;
    public String url;
}
