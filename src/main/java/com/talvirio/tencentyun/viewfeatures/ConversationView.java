package com.talvirio.tencentyun.viewfeatures;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * A list of conversations as ConversationPresenter fills it.
 */
public interface ConversationView {

    /**
     * The signed-in user's conversations, newest first.
     */
    void initView(List<TIMConversation> conversationList);

    /**
     * A message arrived or was sent in some conversation, or null when only states changed.
     */
    void updateMessage(TIMMessage message);

    void updateFriendshipMessage();

    void removeConversation(String identify);

    void updateGroupInfo(TIMGroupCacheInfo info);

    void refresh();
}
