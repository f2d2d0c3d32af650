package com.lanbelio.client.im.model.conversation;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * A one-to-one or group conversation over its TIMConversation. Name and picture come from the
 * local user and group caches; a row made with a name of its own (a placeholder row over an empty
 * TIMConversation, whose type is null) shows that name.
 */
public class NomalConversation extends Conversation {

    private String name;

    public NomalConversation(TIMConversation conversation) {
        this(conversation, null);
    }

    public NomalConversation(TIMConversation conversation, String name) {
        this.identify = conversation.getPeer();
        this.type = conversation.getType();
        this.name = name;
    }

    /**
     * The given name, else the cached user's or group's name, else the identifier.
     */
    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        if (type == TIMConversationType.C2C) {
            ArtUserEntity user = UserCache.getInstance().getUser(identify);
            if (user != null) {
                return user.realmGet$username();
            }
        } else if (type == TIMConversationType.Group) {
            ArtGroupEntity group = GroupInfoCache.getInstance().getLocalGroupInfo(identify);
            if (group != null) {
                return group.realmGet$name();
            }
        }
        return identify;
    }

    /**
     * The cached picture's address, or "" when it is not cached.
     */
    @Override
    public String getAvatar() {
        if (type == TIMConversationType.C2C) {
            ArtUserEntity user = UserCache.getInstance().getUser(identify);
            if (user != null) {
                return user.realmGet$icon();
            }
        } else if (type == TIMConversationType.Group) {
            ArtGroupEntity group = GroupInfoCache.getInstance().getLocalGroupInfo(identify);
            if (group != null) {
                return group.realmGet$face_url();
            }
        }
        return "";
    }
}
