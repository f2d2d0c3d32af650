// Stand-in for the IM SDK's image sizes kept for a sent picture.
package com.tencent;

public enum TIMImageType {
    Original, Large
}
