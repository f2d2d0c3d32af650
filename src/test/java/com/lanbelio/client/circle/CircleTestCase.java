package com.lanbelio.client.circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.CircleActivity;
import com.lanbelio.client.ui.activity.CircleCoverActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.adapter.CircleAdapter;
import com.lanbelio.client.ui.adapter.CircleViewHolder;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the circle tests share: reaching the timeline from the discover tab, a row of a timeline,
 * a new cover from the camera, and asking the stand-in server what it now holds.
 */
public abstract class CircleTestCase extends AppTestCase {

    @Before
    public void provideCamera() {
        hostCamera();
    }

    /** The timeline screen openCircle opened last, to take it through its life. */
    protected static ActivityController<CircleActivity> circleScreen;

    /** Signs in by phone, opens the discover tab and its 朋友圈 entry; the timeline once loaded. */
    protected static CircleActivity openCircle(String role, String phone, String sms) {
        return openCircle(signInByPhone(role, phone, sms));
    }

    /** Opens the discover tab and its 朋友圈 entry; the timeline once loaded. */
    protected static CircleActivity openCircle(MainActivity main) {
        openTab(main, 2);
        main.findViewById(R.id.friend_circle_ll).performClick();
        circleScreen = open(nextStarted());
        CircleActivity circle = circleScreen.get();
        RecyclerView list = (RecyclerView) circle.findViewById(R.id.recyclerView);
        waitUntil("the timeline", () -> list.getAdapter().getItemCount() > 1);
        return circle;
    }

    /** The row (adapter position) of the timeline that shows the post with this mid, or -1. */
    protected static int rowOf(RecyclerView list, String mid) {
        CircleAdapter adapter = (CircleAdapter) list.getAdapter();
        for (int i = 0; i + 1 < adapter.getItemCount(); i++) {
            if (adapter.getcircleid(i).equals(mid)) {
                return i + 1;
            }
        }
        return -1;
    }

    /** The bound holder of the timeline row that shows this post, scrolled into view. */
    protected static CircleViewHolder rowFor(RecyclerView list, String mid) {
        int position = rowOf(list, mid);
        assertTrue("post " + mid + " in the list", position > 0);
        return row(list, position);
    }

    /** The bound holder of a row, scrolled into view. */
    @SuppressWarnings("unchecked")
    protected static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // lets the next frames come, so that the list lays out what changed
        waitUntil("row " + position, () -> {
            advance(20);
            return !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(position) != null;
        });
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the timeline's cover, asks for a new one and takes it with the camera. */
    protected static void changeCover(Activity timeline, RecyclerView list) {
        row(list, 0).itemView.findViewById(R.id.normal_bg).performClick();
        tapInDialog("更换朋友圈封面");
        ShadowActivity.IntentForResult started = shadowOf(timeline).getNextStartedActivityForResult();
        CircleCoverActivity cover = launch(started.intent);
        cover.findViewById(R.id.cover_take).performClick();
        takePhoto(cover);
        shadowOf(timeline).receiveResult(started.intent, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
    }

    /** One call to the stand-in server's circle endpoint as the given user; its JSON reply. */
    protected static JsonObject server(String userid, String... fields) {
        return serverCall(userid, "api/friend/server", fields);
    }

    /** The post as the server holds it now (its "data"), or null when it is gone. */
    protected static JsonObject onServer(String mid) {
        JsonObject o = server("1001", "act", "topicDetail", "mid", mid);
        return o.has("data") ? o.getAsJsonObject("data") : null;
    }

    /** Whether the server holds a comment with this text on the post. */
    protected static boolean commentOnServer(String mid, String text) {
        JsonObject post = onServer(mid);
        return post != null && post.getAsJsonArray("comment").toString().contains("\"text\":\"" + text + "\"");
    }
}
