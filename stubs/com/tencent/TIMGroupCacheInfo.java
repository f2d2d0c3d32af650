// Stand-in for the IM SDK's cached group entry, a type the conversation view names; the stand-in
// hands none out.
package com.tencent;

public class TIMGroupCacheInfo {
}
