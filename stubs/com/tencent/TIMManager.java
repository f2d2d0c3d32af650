// Stand-in for the IM SDK's manager: one device's view of the IM service, kept in memory: the
// signed-in user, each user's conversations and the listeners, which are called on the main
// looper. The host side at the end plays the service: it hands in messages from others and
// drives the user-status events. The connection never drops.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager sInstance = new TIMManager();
    static long sOrder = 1;

    private String mLoginUser = "";
    private final Map<String, Map<String, TIMConversation>> mConversations = new HashMap<>();
    private final List<TIMMessageListener> mMessageListeners = new ArrayList<>();
    private TIMUserStatusListener mStatusListener;
    private TIMOfflinePushToken mPushToken;

    public static TIMManager getInstance() {
        return sInstance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Seconds since 1970, the service's time. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> cb.onError(6017, "identifier or userSig is empty"));
            return;
        }
        mLoginUser = identifier;
        post(cb::onSuccess);
    }

    public void logout(TIMCallBack cb) {
        mLoginUser = "";
        post(cb::onSuccess);
    }

    /** The signed-in user, "" when none. */
    public String getLoginUser() {
        return mLoginUser;
    }

    public void disableCrashReport() {
        // nothing is reported from here
    }

    public void setConnectionListener(TIMConnListener listener) {
        // the connection never drops here
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mStatusListener = listener;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token) {
        mPushToken = token;
    }

    public void addMessageListener(TIMMessageListener listener) {
        mMessageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    /** The signed-in user's conversation with peer, made when new. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = mConversations.computeIfAbsent(mLoginUser, k -> new HashMap<>());
        return own.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(type, peer));
    }

    /** The signed-in user's conversations that hold messages or a draft, newest first. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation c : mConversations.getOrDefault(mLoginUser, Collections.emptyMap()).values()) {
            if (c.getLastMsg() != null || c.hasDraft()) list.add(c);
        }
        Collections.sort(list, (a, b) -> Long.compare(b.mOrder, a.mOrder));
        return list;
    }

    // ---- host side: what the service does ----

    /** A message from sender reaches this device in the conversation (type, peer). */
    public void deliver(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        msg.mSender = sender;
        msg.mSelf = sender.equals(mLoginUser);
        msg.mStatus = TIMMessageStatus.SendSucc;
        getConversation(type, peer).store(msg);
        post(() -> {
            List<TIMMessage> msgs = Collections.singletonList(msg);
            for (TIMMessageListener listener : new ArrayList<>(mMessageListeners)) {
                if (listener.onNewMessages(msgs)) break;
            }
        });
    }

    /** The account signed in on another device: this one is signed out. */
    public void forceOffline() {
        mLoginUser = "";
        if (mStatusListener != null) post(mStatusListener::onForceOffline);
    }

    public void expireUserSig() {
        if (mStatusListener != null) post(mStatusListener::onUserSigExpired);
    }
}
