package com.lanbelio.client.im;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Ground of the chat, call and forward tests: the app started from its launcher and a user signed
 * in (the IM stand-in signed in by the app), the messages tab, and what a chat row shows.
 */
public abstract class ImTestCase extends AppTestCase {

    /**
     * Starts the app as the launcher does (it loads the faces) and leaves it on the role choice;
     * the permissions the chat asks for are granted as the user would.
     */
    protected static void startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        startFromLauncher();
        waitUntil("the faces", () -> GlobalConstants.faceLoadingFinish);
    }

    /** Starts the app and signs the user in by phone; the app signs the IM stand-in in. */
    protected static MainActivity startAndSignIn(String role, String phone, String sms, String userId) {
        startApp();
        MainActivity main = signInByPhone(role, phone, sms);
        waitForIm(userId);
        return main;
    }

    protected static void waitForIm(String userId) {
        waitUntil("the IM sign-in", () -> userId.equals(TIMManager.getInstance().getLoginUser()));
    }

    /** The messages tab (艺信) of the main screen, shown, with its conversation rows laid out. */
    protected static RecyclerView messagesTab(MainActivity main) {
        openTab(main, 1);
        return (RecyclerView) main.findViewById(R.id.yi_letter_list);
    }

    /** The texts of the messages tab's rows, top first. */
    protected static List<String> conversations(RecyclerView list) {
        advance(100);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** Waits for a conversation row whose texts hold name. */
    protected static void waitForConversation(RecyclerView list, String name) {
        waitUntil("the conversation with " + name, () -> conversations(list).toString().contains(name));
    }

    /** Taps the conversation row whose texts hold name; returns the chat it opens. */
    protected static ActivityController<ChatActivity> openConversation(RecyclerView list, String name) {
        rowShowing(list, name).performClick();
        return open(nextStarted());
    }

    /** The first row of the list whose texts hold text; fails when there is none. */
    protected static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** Taps the entry of the chat's more panel that shows label. */
    protected static void tapTool(ChatActivity chat, String label) {
        advance(100);
        ViewPager pager = (ViewPager) chat.findViewById(R.id.vp_tools_icon);
        GridView grid = (GridView) pager.getChildAt(pager.getCurrentItem());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tool = grid.getAdapter().getView(i, null, grid);
            if (texts(tool).equals(label + "|")) {
                grid.performItemClick(tool, i, i);
                return;
            }
        }
        throw new AssertionError("no " + label + " in the more panel");
    }

    /** A text message as another user's device sends it. */
    protected static TIMMessage text(String s) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        msg.addElement(elem);
        return msg;
    }

    /** What each row of a chat's message list shows, oldest first. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The laid-out row of the chat list at position. */
    protected static View row(ListView list, int position) {
        advance(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Long-presses the row at position and taps the menu entry named item. */
    protected static void longPressMenu(ListView list, int position, String item) {
        View row = row(list, position);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        tapInPopup(item);
    }
}
