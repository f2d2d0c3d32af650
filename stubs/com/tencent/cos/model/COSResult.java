// Stand-in for the cloud object storage (COS v4) result.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
