/*
 * Turns a group tips message into one centred line. showMessage resets the recycled row and shows
 * getSummary's text, which treats the first element as the tips element and builds the Chinese
 * sentence from its tips type. Member ids become names through the user cache and fall back to the
 * id when the user is not cached or has an empty name.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.text.TextUtils;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.helper.UserCache;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsElemMemberInfo;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 群提示消息: a centred line telling who joined, left or was removed, that the group's details
 * changed, or that a member was muted.
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        showSystemMessage(viewHolder, getSummary());
    }

    @Override
    public String getSummary() {
        // Element 0 is cast directly because MessageFactory builds this class only when the first
        // element is a group tips element.
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        switch (e.getTipsType()) {
            case Join:
                return getNames(e.getUserList()) + "加入群聊";
            case Quit:
                return getNames(e.getUserList()) + "退出群聊";
            case Kick:
                return getNames(e.getUserList()) + "被移出群聊";
            case ModifyGroupInfo:
                return getName(e.getOpUser()) + "修改了群资料";
            case ModifyMemberInfo:
                // Each member's sentence is appended with no separator between them. A positive
                // shut-up time reads as muted, and zero or less as unmuted.
                StringBuilder builder = new StringBuilder();
                for (TIMGroupTipsElemMemberInfo info : e.getMemberInfoList()) {
                    builder.append(getName(info.getIdentifier()))
                            .append(info.getShutupTime() > 0 ? "被禁言" : "被解除禁言");
                }
                return builder.toString();
            default:
                // Any other tips type gives an empty line.
                return "";
        }
    }

    private static String getNames(List<String> ids) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            // The separator goes before every name but the first. Example: uncached ids a and b
            // give "a、b".
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(getName(id));
        }
        return builder.toString();
    }

    /**
     * The cached user's name, or the id when the user is not cached.
     */
    private static String getName(String id) {
        ArtUserEntity user = UserCache.getInstance().getUser(id);
        return user == null || TextUtils.isEmpty(user.realmGet$username()) ? id : user.realmGet$username();
    }

    @Override
    public void save() {
    }
}
