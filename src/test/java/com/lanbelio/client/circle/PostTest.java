/*
 * Drives the post screen from the circle timeline and checks each outcome both on screen and on
 * the server. Each test signs in and opens PostActivity, from the timeline's camera button
 * (gallery, camera, video, or a long press for text only) or from a web page's share board. It
 * types text, sends with right_tab and, except for the empty post, waits for the post screen to
 * finish. It then reads the new top row through row(list, 1) and fetches the same post with
 * onServer, by the mid at adapter index 0, comparing text, type, picture and video fields and the
 * uploaded bytes.
 */
package com.lanbelio.client.circle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanbelio.client.R;
import com.lanbelio.client.ui.activity.CircleActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PostActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.adapter.CircleAdapter;
import com.lanbelio.client.ui.adapter.viewholder.URLViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.VideoViewHolder;
import com.lanbelio.client.web.WebPageTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Publishing a circle post: pictures picked from the gallery and taken with the camera, or a
 * short video, are uploaded to storage and posted, the post shows at the top; a web page's link
 * forwarded from its share menu is posted as a link card; a post with nothing in it is refused.
 */
public class PostTest extends CircleTestCase {

    @Test
    public void picturesFromTheGalleryAndCameraArePostedAndShowOnTop() throws Exception {
        CircleActivity circle = openCircle("1", "13800000002", "2345");
        // The camera button offers a choice in a dialog, and the 从手机相册选择 entry starts the gallery
        // picker for a result.
        circle.rightImgFrame2V.performClick();
        tapInDialog("从手机相册选择");
        ShadowActivity.IntentForResult picker = shadowOf(circle).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The picker's reply is fed back by hand with RESULT_OK: two pictures written to the cache
        // directory at 320x240 and 200x300.
        shadowOf(circle).receiveResult(picker.intent, Activity.RESULT_OK,
                picked(picture(new File(dir, "DCIM/one.png"), 320, 240), picture(new File(dir, "DCIM/two.png"), 200, 300)));

        PostActivity post = launchNext();
        // a third picture from the camera, through the grid's add tile
        GridView grid = (GridView) post.findViewById(R.id.image_grid);
        // Two picked pictures plus the add tile make 3 grid items, so position 2 is the add tile;
        // after the camera picture the count is 4, three pictures and the tile.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        tapInDialog("拍照");
        takePhoto(post);
        assertEquals(4, grid.getAdapter().getCount());
        ((EditText) post.findViewById(R.id.inputView)).setText("三张写生");
        post.findViewById(R.id.right_tab).performClick();
        // The timeline is read only after the post screen has finished.
        waitUntil("the post to be sent", post::isFinishing);

        RecyclerView list = (RecyclerView) circle.findViewById(R.id.recyclerView);
        assertThat(texts(row(list, 1).itemView), containsString("三张写生"));
        // getcircleid counts posts without the header, so index 0 is the mid of the post shown at
        // row 1.
        JsonObject sent = onServer(((CircleAdapter) list.getAdapter()).getcircleid(0));
        assertEquals("三张写生", sent.getAsJsonObject("topic").get("text").getAsString());
        JsonArray pics = sent.getAsJsonObject("topic").getAsJsonObject("ext").getAsJsonArray("pic");
        // The pictures reach the server in the order they were added: index 0 keeps the first
        // pick's width of 320, and index 1's URL serves exactly the bytes of two.png.
        assertEquals(3, pics.size());
        assertEquals(320, pics.get(0).getAsJsonObject().get("width").getAsInt());
        assertArrayEquals(Files.readAllBytes(new File(dir, "DCIM/two.png").toPath()),
                fetch(pics.get(1).getAsJsonObject().get("url").getAsString()));
    }

    @Test
    public void aLinkForwardedFromAWebPageIsPostedAndShowsAsALinkCard() {
        MainActivity main = signInByPhone("1", "13800000001", "1234");
        // The article must finish loading its title before sharing, because the post screen is
        // expected to show that same title.
        WebActivity web = WebPageTest.openArticle(main, 1);
        WebPageTest.pageLoads((WebView) web.findViewById(R.id.webView), "校园新闻第2期");
        // Tapping the share board's pengyouquan item starts the post screen directly, with no
        // timeline before it.
        shareBoard(web).findViewById(R.id.pengyouquan).performClick();
        PostActivity post = launchNext();
        assertEquals("校园新闻第2期", text(post, R.id.title));
        ((EditText) post.findViewById(R.id.inputView)).setText("推荐一读");
        post.findViewById(R.id.right_tab).performClick();
        waitUntil("the post to be sent", post::isFinishing);

        // The timeline is opened only after the post is sent, so its first load already holds the
        // new post.
        RecyclerView list = (RecyclerView) openCircle(main).findViewById(R.id.recyclerView);
        URLViewHolder top = row(list, 1);
        assertEquals("校园新闻第2期", top.urlTitle.getText().toString());
        assertThat(texts(top.itemView), containsString("推荐一读"));
        JsonObject topic = onServer(((CircleAdapter) list.getAdapter()).getcircleid(0)).getAsJsonObject("topic");
        // A shared link is stored as a FORWARD topic whose ext.url.link is the article's address
        // under the server's base URL.
        assertEquals("FORWARD", topic.get("type").getAsString());
        assertEquals(baseUrl() + "page/news/2.html", topic.getAsJsonObject("ext").getAsJsonObject("url").get("link").getAsString());
    }

    @Test
    public void aShortVideoIsRecordedUploadedAndPosted() throws Exception {
        // Camera and audio permissions are granted up front, so recording does not wait on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        hostVideoCamera();
        CircleActivity circle = openCircle("1", "13800000002", "2345");
        circle.rightImgFrame2V.performClick();
        tapInDialog("小视频");
        // recordVideo gives the path of the recorded file, compared further down, byte for byte,
        // with what the server's URL serves.
        String video = recordVideo(circle);
        PostActivity post = launchNext();
        ((EditText) post.findViewById(R.id.inputView)).setText("速写过程");
        post.findViewById(R.id.right_tab).performClick();
        waitUntil("the post to be sent", post::isFinishing);

        RecyclerView list = (RecyclerView) circle.findViewById(R.id.recyclerView);
        VideoViewHolder top = row(list, 1);
        assertThat(texts(top.itemView), containsString("速写过程"));
        JsonObject sent = onServer(((CircleAdapter) list.getAdapter()).getcircleid(0)).getAsJsonObject("topic");
        JsonObject onServer = sent.getAsJsonObject("ext").getAsJsonObject("video");
        // The server keeps the length as the string "2" in second and the thumbnail width 320 in
        // tbWidth.
        assertEquals("2", onServer.get("second").getAsString());
        assertEquals(320, onServer.get("tbWidth").getAsInt());
        assertArrayEquals(Files.readAllBytes(new File(video).toPath()), fetch(onServer.get("url").getAsString()));
        // Tapping the video in its row starts a screen whose url extra is the uploaded video's
        // address.
        top.videoView.performClick();
        assertEquals(onServer.get("url").getAsString(), nextStarted().getStringExtra("url"));
    }

    @Test
    public void aPostWithNothingInItIsRefused() {
        CircleActivity circle = openCircle("1", "13800000002", "2345");
        // A long press on the camera button opens the post screen with no pictures or video.
        circle.rightImgFrame2V.performLongClick();
        PostActivity post = launchNext();
        post.findViewById(R.id.right_tab).performClick();
        // With no text and no media, sending shows a toast and leaves the screen open.
        assertEquals("请输入发布内容", latestToast());
        assertFalse(post.isFinishing());
    }
}
