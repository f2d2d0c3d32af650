package com.lanbelio.client.im.model.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.util.ImgLoader;
import com.tencent.TIMConversationType;

import java.util.List;

/**
 * One conversation as a list row shows it: who or which group, its name and its picture.
 */
public abstract class Conversation {

    protected String identify;
    public TIMConversationType type;

    public String getIdentify() {
        return identify;
    }

    public abstract String getName();

    public abstract String getAvatar();

    /**
     * Fetches the user or group when it is not cached yet; its name and picture then go into the
     * row's views if the row's tag is still tag.
     */
    public void fetchProfile(final View row, final Object tag, final TextView name, final ImageView icon) {
        if (type == TIMConversationType.C2C && UserCache.getInstance().getUser(identify) == null) {
            UserCache.getInstance().getUser(identify, new UserCache.OnGetUserListener() {
                @Override
                public void OnGetGroupMember(List<ArtUserEntity> members) {
                    ArtUserEntity user = members.get(0);
                    if (user != null && tag.equals(row.getTag())) {
                        name.setText(user.realmGet$username());
                        ImgLoader.getInstance().showIcon(user.realmGet$icon(), icon);
                    }
                }
            });
        } else if (type == TIMConversationType.Group && GroupInfoCache.getInstance().getLocalGroupInfo(identify) == null) {
            GroupInfoCache.getInstance().getGroupInfo(identify, new GroupInfoCache.OnGetGroupInfoListener() {
                @Override
                public void OnGetGroupInfo(ArtGroupEntity group) {
                    if (group != null && tag.equals(row.getTag())) {
                        name.setText(group.realmGet$name());
                        ImgLoader.getInstance().showIcon(group.realmGet$face_url(), icon);
                    }
                }
            });
        }
    }
}
