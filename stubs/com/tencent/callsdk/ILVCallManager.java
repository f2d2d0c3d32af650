// Stand-in for the call SDK's manager: a call rings, talks, then ends, and the listeners hear each
// step on the main looper; there is no audio. The other side answers an outgoing call after a
// second (notice 130) and sends a heartbeat (notice 136) every heartbeat period while talking; a
// call still ringing after the configured time out ends. End results: 1 cancelled before it was
// answered, 2 not answered, 3 refused, 4 hung up. The host side at the end plays the other side.
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ILVCallManager {
    private static final ILVCallManager sInstance = new ILVCallManager();
    private static final int RINGING = 0, TALKING = 1, ENDED = 2, ERR = -1;

    private ILVCallConfig mConfig = new ILVCallConfig();
    private final List<ILVCallListener> mCallListeners = new ArrayList<>();
    private final List<ILVIncomingListener> mIncomingListeners = new ArrayList<>();
    private final Map<Integer, Call> mCalls = new HashMap<>();
    private int mNextId = 1;

    private static class Call {
        final int id;
        int state = RINGING;
        ILVCallOption option;

        Call(int id, ILVCallOption option) {
            this.id = id;
            this.option = option;
        }
    }

    public static ILVCallManager getInstance() {
        return sInstance;
    }

    private static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public int init(ILVCallConfig config) {
        mConfig = config;
        return 0;
    }

    public int addCallListener(ILVCallListener listener) {
        mCallListeners.add(listener);
        return 0;
    }

    public int removeCallListener(ILVCallListener listener) {
        mCallListeners.remove(listener);
        return 0;
    }

    public int addIncomingListener(ILVIncomingListener listener) {
        mIncomingListeners.add(listener);
        return 0;
    }

    public int removeIncomingListener(ILVIncomingListener listener) {
        mIncomingListeners.remove(listener);
        return 0;
    }

    /** Calls peer; returns the call id. */
    public int makeCall(String peer, ILVCallOption option, ILiveCallBack cb) {
        int id = makeMutiCall(Collections.singletonList(peer), option);
        post(() -> cb.onSuccess(null), 0);
        return id;
    }

    public int makeMutiCall(List<String> peers, ILVCallOption option) {
        Call call = newCall(option);
        post(() -> {
            if (call.state == RINGING) {
                notice(call.id, 130, "accepted");
                establish(call);
            }
        }, 1000);
        return call.id;
    }

    public int acceptCall(int callId, ILVCallOption option) {
        Call call = mCalls.get(callId);
        if (call == null || call.state != RINGING) return ERR;
        call.option = option;
        establish(call);
        return 0;
    }

    public int rejectCall(int callId) {
        return end(callId, 3, "refused");
    }

    public int endCall(int callId) {
        Call call = mCalls.get(callId);
        return end(callId, call != null && call.state == TALKING ? 4 : 1, "ended");
    }

    public int enableMic(boolean on) {
        String me = ILiveLoginManager.getInstance().getMyUserId();
        for (Call call : mCalls.values()) {
            ILVBCallMemberListener listener = call.option == null ? null : call.option.mMemberListener;
            if (call.state == TALKING && listener != null) post(() -> listener.onMicEvent(me, on), 0);
        }
        return 0;
    }

    public void onResume() {
        // no camera or audio to resume
    }

    public void onDestory() {
        // no audio room to release
    }

    private Call newCall(ILVCallOption option) {
        Call call = new Call(mNextId++, option);
        mCalls.put(call.id, call);
        post(() -> {
            if (call.state == RINGING) end(call.id, 2, "no answer");
        }, mConfig.mTimeOut * 1000L);
        return call;
    }

    private void establish(Call call) {
        call.state = TALKING;
        post(() -> {
            call.option.audioReady();
            for (ILVCallListener listener : new ArrayList<>(mCallListeners)) {
                listener.onCallEstablish(call.id);
            }
        }, 0);
        heartbeat(call);
    }

    private void heartbeat(Call call) {
        post(() -> {
            if (call.state == TALKING) {
                notice(call.id, 136, "heartbeat");
                heartbeat(call);
            }
        }, call.option.mHeartBeat * 1000L);
    }

    private int end(int callId, int result, String info) {
        Call call = mCalls.get(callId);
        if (call == null || call.state == ENDED) return ERR;
        call.state = ENDED;
        post(() -> {
            for (ILVCallListener listener : new ArrayList<>(mCallListeners)) {
                listener.onCallEnd(callId, result, info);
            }
        }, 0);
        return 0;
    }

    private void notice(int callId, int notifId, String desc) {
        ILVCallNotificationListener listener = mConfig.mNotificationListener;
        if (listener != null) listener.onRecvNotification(callId, new ILVCallNotification(notifId, desc));
    }

    // ---- host side: the other side of a call ----

    /** sponsorId calls this user; the incoming listeners hear it. Returns the call id. */
    public int incomingCall(String sponsorId, int callType) {
        Call call = newCall(null);
        post(() -> {
            for (ILVIncomingListener listener : new ArrayList<>(mIncomingListeners)) {
                listener.onNewIncomingCall(call.id, callType, new ILVIncomingNotification(sponsorId));
            }
        }, 0);
        return call.id;
    }

    /** The other side sends a notice; any but the heartbeat (136) means its side of the call ended. */
    public void notifyCall(int callId, int notifId, String desc) {
        Call call = mCalls.get(callId);
        if (call != null && notifId != 136) call.state = ENDED;
        post(() -> notice(callId, notifId, desc), 0);
    }
}
