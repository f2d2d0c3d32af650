/*
 * Static wrappers over the TIMGroupManager instance for group operations. Each one passes the
 * caller's callback straight through, so results arrive through the SDK's callbacks.
 */
package com.lanbelio.client.im.helper;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupHelper {

    public static void changeGroupInfo(final String groupID, Object key, Object value,TIMCallBack callBack){
        // The key is matched with equals against three names. Any other key, or null, does
        // nothing, and the callback is never invoked. The value is cast to String, so a non-String
        // value throws ClassCastException.
        if("name".equals(key)){
            TIMGroupManager.getInstance().modifyGroupName(groupID, (String) value,callBack);
        }else if("introduction".equals(key)){
            TIMGroupManager.getInstance().modifyGroupIntroduction(groupID,(String) value,callBack);
        }else if("notification".equals(key)){
            TIMGroupManager.getInstance().modifyGroupNotification(groupID,(String) value,callBack);
        }

    }
    public static void getGroupMembers(String groupID, TIMValueCallBack<List<TIMGroupMemberInfo>> callBack){
        TIMGroupManager.getInstance().getGroupMembers(groupID, callBack);
    }
    public static void deleteGroup(String groupID, TIMCallBack callBack){
         TIMGroupManager.getInstance().deleteGroup(groupID,callBack);
    }
    public static void quitGroup(String groupID, TIMCallBack callBack){
        TIMGroupManager.getInstance().quitGroup(groupID,callBack);
    }
    public static void getGroupDetail(String groupID, TIMValueCallBack<List<TIMGroupDetailInfo>> callBack){
        // The detail query takes a list, so the single id is wrapped in a one-element list.
        List<String> ids = new ArrayList<>();

        ids.add(groupID);
        TIMGroupManager.getInstance().getGroupDetailInfo(ids,callBack);
    }
    public static void modifyGroupOwner(String groupId, String identifier, TIMCallBack cb){
        TIMGroupManager.getInstance().modifyGroupOwner(groupId, identifier, cb);
    }
    public static void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb){
        TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, opt, cb);
    }
    public static void joinGroup(String groupId, String reason, TIMCallBack cb){
        // Calls applyJoinGroup with the reason text instead of joining directly.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, cb);
    }
}
