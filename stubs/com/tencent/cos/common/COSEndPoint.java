// Stand-in for the cloud object storage (COS v4) regions.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ
}
