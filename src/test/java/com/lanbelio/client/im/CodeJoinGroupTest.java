/*
 * Drives the password-join screen end to end: passwordScreen signs in, opens the screen from the
 * contacts' plus menu and launches it, and type fills the first child of the password grid, which
 * is all a test does before it checks the result. One test shows that a refused password leaves
 * the screen open for another try. The other shows that a password shared by two groups lists both
 * and joins only the group that was tapped.
 */
package com.lanbelio.client.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.im.activity.CodeJoinGroupActivity;
import com.tencent.TIMGroupManager;

import org.junit.Test;

/**
 * A student joins a group by its password from the contacts' "+" menu; one group is joined
 * at once, among several the one picked; a wrong password is refused.
 */
public class CodeJoinGroupTest extends AppTestCase {

    private static CodeJoinGroupActivity passwordScreen() {
        ArtContactActivity contacts = openContacts(signInWithContacts("1", "A1B2C3D4E5F6G7H8"), ArtContactActivity.class);
        contacts.findViewById(R.id.img2Frame).performClick();
        tapInPopup("口令进群");
        return launch(startedActivity(CodeJoinGroupActivity.class));
    }

    private static void type(CodeJoinGroupActivity screen, String password) {
        // The grid's first child is its text box; setting its text alone starts the lookup, since
        // neither test presses anything after typing.
        EditText input = (EditText) ((android.view.ViewGroup) screen.findViewById(R.id.grid_password)).getChildAt(0);
        input.setText(password);
    }

    @Test
    public void aStudentJoinsTheGroupOfAPassword() {
        CodeJoinGroupActivity screen = passwordScreen();
        type(screen, "135791");
        waitUntil("the refusal", () -> "口令输入错误或当前无开启此口令的群聊".equals(latestToast()));
        // A refusal keeps the screen open, so the next password is typed into the same screen.
        assertFalse(screen.isFinishing());

        type(screen, "246810");
        assertEquals("@TGS#402", startedActivity(ChatActivity.class).getStringExtra("identify"));
        assertEquals("加群成功", latestToast());
        assertEquals("5", serverGroup("@TGS#402").get("total").getAsString());
        assertEquals(5, TIMGroupManager.getInstance().getGroup("@TGS#402").getMemberNum());
    }

    @Test
    public void aPasswordOfSeveralGroupsLetsThePupilPickOne() {
        CodeJoinGroupActivity screen = passwordScreen();
        type(screen, "135790");
        waitUntil("the groups to choose from", () -> shows(screen, "色彩兴趣组(1)"));
        assertTrue(shows(screen, "速写兴趣组(1)"));
        tap(screen, "色彩兴趣组(1)");

        assertEquals("@TGS#405", startedActivity(ChatActivity.class).getStringExtra("identify"));
        assertEquals("加群成功", latestToast());
        // Both choices were listed with one member; joining raises only the picked group to two,
        // while the other stays at one.
        assertEquals("2", serverGroup("@TGS#405").get("total").getAsString());
        assertEquals("1", serverGroup("@TGS#404").get("total").getAsString());
    }
}
