/*
 * Runs voice calls end to end under Robolectric with the IM and call SDKs driven from the test.
 * The outgoing test starts from a chat's more panel, waits through ringing and answer, mutes,
 * shrinks the call to a floating window and back, then hangs up and expects a call card in the
 * chat. The incoming test has the call manager report a call, answers it on the launched
 * CallActivity, and ends it from the other side. Both expect CallManager.isInited() to return null
 * once the call has ended.
 */
package com.lanbelio.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.ImTestCase;
import com.lanbelio.client.util.CallManager;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.callsdk.ILVCallManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * A voice call placed from a chat's more panel, and one answered from the main screen.
 */
public class CallTest extends ImTestCase {

    @Test
    public void aCallFromTheChatRingsIsAnsweredMutedHungUpAndLeavesItsCard() {
        // Signs in with the IM id "1001"; the delivered message creates the one conversation that
        // the test then opens.
        MainActivity main = startAndSignIn("1", "13800000001", "1234", "1001");
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "1002", "1002", text("打个电话?"));
        RecyclerView tab = messagesTab(main);
        waitUntil("the conversation", () -> tab.getChildCount() == 1);
        ChatActivity chat = openConversation(tab, "李小红").get();
        ListView messages = (ListView) chat.findViewById(R.id.list);
        // btn_add opens the chat's more panel, where the voice call tool is tapped.
        chat.findViewById(R.id.btn_add).performClick();
        tapTool(chat, "语音通话");

        // The call screen starts in its waiting state with the sending layout shown.
        CallActivity call = launch(nextStarted());
        TextView state = (TextView) call.findViewById(R.id.tv_call_state);
        assertEquals("正在等待对方接受邀请", state.getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_send).getVisibility());
        waitUntil("the name of the one called",
                () -> "李小红".contentEquals(((TextView) call.findViewById(R.id.tv_call_username)).getText()));

        // Letting a second pass brings the answer, after which the calling layout and its tip
        // show.
        advance(1000);
        waitUntil("the call to be answered", () -> call.findViewById(R.id.ll_calling).getVisibility() == View.VISIBLE);
        assertEquals("对方已接听", ((TextView) call.findViewById(R.id.tv_exception_tip)).getText().toString());
        call.findViewById(R.id.tv_call_silence).performClick();
        assertTrue(call.findViewById(R.id.tv_call_silence).isSelected());
        assertTrue(CallManager.getInstance().isOpenMic());
        TextView time = (TextView) call.findViewById(R.id.tv_call_time);
        // The call timer must reach one second, which shows it is running.
        waitUntil("the call time", () -> "00:01".contentEquals(time.getText()));

        // Overlay permission is granted first so that leaving full screen can show the floating
        // window and finish the call screen.
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.iv_exit_full_screen).performClick();
        assertTrue(call.isFinishing());
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The floating window is the last view added to the window manager.
        View floating = shown.get(shown.size() - 1);
        waitUntil("the call time on the small window",
                () -> ((TextView) floating.findViewById(R.id.tv_call_time)).getText().toString().startsWith("00:0"));
        // Tapping the floating window starts CallActivity again; the call must still be live, mute
        // must still be selected, and the floating window must be removed.
        floating.performClick();
        CallActivity back = launch(nextStarted());
        assertEquals(View.VISIBLE, back.findViewById(R.id.ll_calling).getVisibility());
        assertTrue(back.findViewById(R.id.tv_call_silence).isSelected());
        assertEquals(null, floating.getParent());

        waitUntil("the call time on the call screen again",
                () -> ((TextView) back.findViewById(R.id.tv_call_time)).getText().toString().startsWith("00:0"));
        // Ending the call shows the end toast, finishes the screen, and later adds a card with the
        // call length to the chat opened earlier.
        back.findViewById(R.id.tv_call_end).performClick();
        assertEquals("通话结束", latestToast());
        assertTrue(back.isFinishing());
        assertEquals(null, CallManager.isInited());
        waitUntil("the call card", () -> rows(messages).toString().contains("通话时长00:0"));
    }

    @Test
    public void anIncomingCallOpensTheCallScreenAndEndsWhenTheOtherSideHangsUp() {
        MainActivity main = startAndSignIn("1", "13800000004", "4567", "1004");
        // The id returned here is used below to report the hang-up for this same call.
        int callId = ILVCallManager.getInstance().incomingCall("1102", 1);
        advance(100);
        Intent started = nextStarted();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        // The caller's id reaches the call screen in the HostId extra.
        assertEquals("1102", started.getStringExtra("HostId"));
        CallActivity call = launch(started);
        assertEquals("邀请你语音通话", ((TextView) call.findViewById(R.id.tv_call_state)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_accept).getVisibility());

        call.findViewById(R.id.tv_call_answer).performClick();
        advance(100);
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_calling).getVisibility());
        assertEquals(130, CallManager.getInstance().getVoiceStatus());

        // The other side hangs up; the screen must show the end toast and finish without any tap.
        ILVCallManager.getInstance().notifyCall(callId, CallManager.TILCALL_NOTIF_HANGUP, "hang up");
        advance(100);
        assertEquals("通话结束", latestToast());
        assertTrue(call.isFinishing());
        assertEquals(null, CallManager.isInited());
    }
}
