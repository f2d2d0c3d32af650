// Stand-in for the cloud object storage (COS v4) client settings; no connection is made here.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {

    public void setEndPoint(COSEndPoint endPoint) {
    }

    public void setConnectionTimeout(int ms) {
    }

    public void setSocketTimeout(int ms) {
    }

    public void setMaxConnectionsCount(int count) {
    }

    public void setMaxRetryCount(int count) {
    }
}
