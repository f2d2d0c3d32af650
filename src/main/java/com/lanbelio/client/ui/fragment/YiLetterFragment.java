package com.lanbelio.client.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.activity.ArtTeacherContactActivity;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.event.ContactsChangeEvent;
import com.lanbelio.client.event.HintUserShowEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.bean.ConversationTop;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.eventbus.NoDisturbEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.model.conversation.NomalConversation;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.MessageFactory;
import com.lanbelio.client.im.model.message.TextMessage;
import com.lanbelio.client.im.utils.TimeUtil;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.MD5;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;
import com.talvirio.tencentyun.presenter.ConversationPresenter;
import com.talvirio.tencentyun.viewfeatures.ConversationView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 艺信: the signed-in user's conversations, pinned ones first, then newest first, each with its
 * unread count (a dot for a group set to no-disturb), draft or last message and time; a tap opens
 * the chat. The title leads to the contacts and the bar to the search of users and groups. The
 * unread total, no-disturb groups left out, shows on the tab.
 */
public class YiLetterFragment extends BaseFragment implements ConversationView {

    /**
     * System accounts that send notices for other screens, not chats.
     */
    private static final List<String> HIDDEN_PEERS = Arrays.asList("pyqadmin", "zhxyadmin");

    private RecyclerView mListView;
    private LinearLayoutManager mLayoutManager;
    private View mEmptyView;
    private ConversationPresenter presenter;
    private List<TIMConversation> mConversations = new ArrayList<>();
    private ConversationAdapter mAdapter = new ConversationAdapter();

    @Override
    protected int provideLayout() {
        return R.layout.fragment_yi_letter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once per instance, up to onDestroy, so a view created again does not register twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView = view.findViewById(R.id.yi_letter_empty);
        mListView = (RecyclerView) view.findViewById(R.id.yi_letter_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(mAdapter);
        view.findViewById(R.id.yi_letter_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalConstants.isTeacher()) {
                    ArtTeacherContactActivity.start(getActivity(), 1);
                } else {
                    ArtContactActivity.start(getActivity(), 1);
                }
            }
        });
        view.findViewById(R.id.yi_letter_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOrGroupSearchActivity.start(getActivity(), "1", 1);
            }
        });
        presenter = new ConversationPresenter(this);
        presenter.start();
        presenter.getConversation();
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        mConversations.clear();
        for (TIMConversation conversation : conversationList) {
            String peer = conversation.getPeer();
            // As on the forward screen, groups with a numeric id are left out.
            boolean isNumericGroup = conversation.getType() == TIMConversationType.Group && MD5.isNumeric(peer);
            if (!isNumericGroup && !HIDDEN_PEERS.contains(peer)) {
                mConversations.add(conversation);
            }
        }
        // The list comes newest first; the stable sort keeps that order below the pinned ones,
        // which go by the time they were pinned, latest first.
        Collections.sort(mConversations, new Comparator<TIMConversation>() {
            @Override
            public int compare(TIMConversation a, TIMConversation b) {
                ConversationTop topA = GroupInfoCache.getInstance().getConversationTop(a.getPeer());
                ConversationTop topB = GroupInfoCache.getInstance().getConversationTop(b.getPeer());
                long timeA = topA == null ? 0 : topA.realmGet$topTime();
                long timeB = topB == null ? 0 : topB.realmGet$topTime();
                return Long.compare(timeB, timeA);
            }
        });
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
        int unread = 0;
        for (TIMConversation conversation : mConversations) {
            if (!GroupInfoCache.getInstance().isNoDisturb(conversation.getPeer())) {
                unread += conversation.getUnreadMessageNum();
            }
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMsgUnread(unread);
        }
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // Reading a custom message acts on it: a circle notice (one with a topic) is stored and
        // announced by CustomMessage.
        if (message != null) {
            MessageFactory.getMessage(message);
        }
        presenter.getConversation();
    }

    @Override
    public void updateFriendshipMessage() {
        presenter.getConversation();
    }

    @Override
    public void removeConversation(String identify) {
        presenter.getConversation();
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        presenter.getConversation();
    }

    @Override
    public void refresh() {
        presenter.getConversation();
    }

    public void onEventMainThread(ConversationTopEvent event) {
        refresh();
    }

    public void onEventMainThread(NoDisturbEvent event) {
        refresh();
    }

    public void onEventMainThread(HintUserShowEvent event) {
        refresh();
    }

    public void onEventMainThread(ContactsChangeEvent event) {
        refresh();
    }

    /**
     * A second tap on the tab: scrolls to the next conversation with unread messages below the
     * top one, going round to the first; to the top when none has any.
     */
    public void quickPositioning() {
        if (mLayoutManager == null) {
            return;
        }
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int size = mConversations.size();
        for (int i = 1; i <= size; i++) {
            int position = (first + i) % size;
            if (mConversations.get(position).getUnreadMessageNum() > 0) {
                mLayoutManager.scrollToPositionWithOffset(position, 0);
                return;
            }
        }
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * The draft, or the last message with a mark when it mentions the user.
     */
    private CharSequence getSummary(TIMConversation conversation) {
        SpannableStringBuilder summary = new SpannableStringBuilder();
        if (conversation.hasDraft()) {
            summary.append("[草稿]");
            summary.setSpan(new ForegroundColorSpan(Color.parseColor("#F44336")), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            summary.append(TextMessage.getString(conversation.getDraft().getElems(), getActivity()));
            return summary;
        }
        TIMMessage last = conversation.getLastMsg();
        Message message = last == null ? null : MessageFactory.getMessage(last);
        if (message == null) {
            return summary;
        }
        if (message instanceof CustomMessage && ((CustomMessage) message).isHintMe()) {
            summary.append("[有人@我]");
            summary.setSpan(new ForegroundColorSpan(Color.parseColor("#F44336")), 0, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        summary.append(FaceConversionUtil.getInstace().getExpressionString(getActivity(), message.getSummary()));
        return summary;
    }

    class ConversationAdapter extends RecyclerView.Adapter<ConversationHolder> {

        @Override
        public int getItemCount() {
            return mConversations.size();
        }

        @Override
        public ConversationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConversationHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_yi_letter_conversation, parent, false));
        }

        @Override
        public void onBindViewHolder(final ConversationHolder holder, int position) {
            final TIMConversation conversation = mConversations.get(position);
            final String peer = conversation.getPeer();
            holder.itemView.setTag(peer);
            holder.itemView.setBackgroundColor(GroupInfoCache.getInstance().getConversationTop(peer) != null
                    ? Color.parseColor("#F0F4F8") : Color.WHITE);
            if ("xiaoxi".equals(peer)) {
                holder.name.setText("消息通知");
                holder.icon.setImageResource(R.drawable.msg_icon);
            } else {
                NomalConversation row = new NomalConversation(conversation);
                holder.name.setText(row.getName());
                ImgLoader.getInstance().showIcon(row.getAvatar(), holder.icon);
                row.fetchProfile(holder.itemView, peer, holder.name, holder.icon);
            }
            TIMMessage last = conversation.getLastMsg();
            holder.time.setText(last == null ? "" : TimeUtil.getChatTimeStr(last.timestamp()));
            holder.summary.setText(getSummary(conversation));
            long unread = conversation.getUnreadMessageNum();
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // A no-disturb group shows only that there is something new.
            holder.unread.setText(GroupInfoCache.getInstance().isNoDisturb(peer) ? "" : unread > 99 ? "99+" : String.valueOf(unread));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatActivity.navToChat(getActivity(), peer, conversation.getType());
                }
            });
        }
    }

    static class ConversationHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView unread;
        TextView name;
        TextView time;
        TextView summary;

        ConversationHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.conversation_icon);
            unread = (TextView) itemView.findViewById(R.id.conversation_unread);
            name = (TextView) itemView.findViewById(R.id.conversation_name);
            time = (TextView) itemView.findViewById(R.id.conversation_time);
            summary = (TextView) itemView.findViewById(R.id.conversation_summary);
        }
    }
}
