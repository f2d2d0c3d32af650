/*
 * Drives the me tab's binding, leave and approver screens under Robolectric and checks what each
 * tap starts. Each tap's intent is read straight after it through started(), which consumes it, so
 * taps and reads must stay paired in order. The second test is a round trip: the leave web page's
 * bridge call starts ApproverActivity for a result, the test hands that result back, and the leave
 * screen answers the page by loading a JavaScript call into its WebView.
 */
package com.lanbelio.client.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ApproverActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The binding rows and the school's web services open their pages from the me tab; the leave
 * page picks its approvers from the contacts and gets them back.
 */
public class AccountServicesTest extends MeTestCase {

    @Test
    public void bindingRowsAndLeaveOpenTheirPages() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        openMeRow(main, "绑定激活码");
        Intent code = started(WebActivity.class);
        // The code row's page is Bind_H5 with "1" appended; the phone row below uses "2".
        assertEquals(GlobalConstants.Bind_H5 + "1", code.getStringExtra(WebActivity.WEB_URL));
        assertEquals("绑定激活码", code.getStringExtra(WebActivity.WEB_TITLE));
        tap(main, "绑定手机号");
        assertEquals(GlobalConstants.Bind_H5 + "2", started(WebActivity.class).getStringExtra(WebActivity.WEB_URL));
        tap(main, "请假");
        // Leave's URL is the constant itself, with no suffix.
        assertEquals(GlobalConstants.Profile_LEAVE, started(WebActivity.class).getStringExtra(WebActivity.WEB_URL));
    }

    @Test
    public void theLeavePagePicksApproversFromContacts() {
        openMeRow(signInByPhone("1", "13800000001", "1234"), "请假");
        WebActivity leave = launchNext();

        // the page asks for approvers, one of them already chosen
        leave.invokeMethod("", "{\"action\":\"listLeave\",\"params\":{\"text\":\"请辅导老师审批\",\"stime\":\"\",\"etime\":\"\",\"users\":\"1101\"}}");
        // The listLeave action must have started ApproverActivity for a result; the shadow returns
        // that request so its intent can be launched here and answered later.
        ShadowActivity.IntentForResult asked = shadowOf(leave).getNextStartedActivityForResult();
        assertEquals(ApproverActivity.class.getName(), asked.intent.getComponent().getClassName());
        ApproverActivity approver = launch(asked.intent);
        waitUntil("the contacts", () -> shows(approver, "刘老师"));
        // The count is already 1 because user 1101 came in through the users parameter, before any
        // tap.
        assertTrue(shows(approver, "确定(1)"));
        tap(approver, "刘老师");
        assertTrue(shows(approver, "确定(2)"));
        approver.findViewById(R.id.right_tab).performClick();
        assertTrue(approver.isFinishing());

        // Robolectric does not pass a finished activity's result back by itself, so the approver's
        // result code and intent are handed to the leave screen here.
        shadowOf(leave).receiveResult(asked.intent, shadowOf(approver).getResultCode(), shadowOf(approver).getResultIntent());
        String js = shadowOf((WebView) leave.findViewById(R.id.webView)).getLastLoadedUrl();
        // The users value joins the preselected 1101 and the tapped contact with a comma, the
        // preselected one first.
        assertTrue(js, js.startsWith("javascript:getLeaveUsers('") && js.contains("\"users\":\"1101,1102\""));
    }
}
