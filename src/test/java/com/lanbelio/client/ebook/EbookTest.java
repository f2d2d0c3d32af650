/*
 * Drives the ebook feature through the app's own screens under Robolectric, with native graphics
 * so that bitmaps decode to real pixels. The first test follows one book from the mall to the
 * shelf and then through download and unzip, which it checks against the row in the download DB.
 * It then opens the book in the reader, where the first page must show the same pixel as its
 * readable thumbnail, and forwards a decoded copy. The second test reaches a book through search
 * and expects download to be refused with an error toast. Both tests call openEbooks first, so the
 * two download services are bound before any download starts, and both go through tapDownload,
 * which keeps tapping while the download link is still pending.
 */
package com.lanbelio.client.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.AppTestCase;
import com.lanbelio.client.R;
import com.lanbelio.client.ebook.ebookdownloader.DownInfo;
import com.lanbelio.client.ebook.ebookdownloader.EbookDownloadService;
import com.lanbelio.client.ebook.ebookdownloader.db.DB;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * From the discover tab's 电子书 entry, the mall lists the seeded books, a book goes onto the
 * shelf, is downloaded, unzipped and read with its pages decrypted.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EbookTest extends AppTestCase {

    @Test
    public void bookIsShelvedDownloadedAndRead() throws Exception {
        EbookMainActivity ebook = openEbooks();
        // The mall fills in asynchronously, so the test waits for a category heading to appear
        // before it looks for the book's title.
        waitUntil("the mall's first category", () -> findText(ebook, "素描基础入门") != null);
        assertNotNull(findText(ebook, "石膏头像精讲"));

        tap(ebook, "石膏头像精讲");
        EbookDetailActivity detail = launch(startedActivity(EbookDetailActivity.class));
        View add = detail.findViewById(R.id.btn_add_collect);
        // The add button turning enabled is taken as the sign that the book's details have
        // arrived, so the name check that follows reads the loaded value.
        waitUntil("the detail", () -> add.isEnabled());
        assertEquals("石膏头像精讲", ((TextView) detail.findViewById(R.id.tv_book_name)).getText().toString());
        add.performClick();
        // Only the label changing to 已加入 shows that the shelf add was accepted; the click alone
        // does not.
        waitUntil("the book on the shelf", () -> "已加入".equals(((TextView) add).getText().toString()));
        detail.onBackPressed();

        // This switches to the shelf tab, and the book must show up in that list before it can be
        // tapped there.
        ebook.findViewById(R.id.tv_right_tab).performClick();
        waitUntil("the shelf lists it", () -> findText(ebook, "石膏头像精讲") != null);
        tap(ebook, "石膏头像精讲");
        EbookDetailActivity shelved = launch(startedActivity(EbookDetailActivity.class));
        TextView download = (TextView) shelved.findViewById(R.id.btn_download);
        tapDownload(download);
        // FileDownloader hands its events to the main thread in batches a few milliseconds apart.
        waitUntil("download and unzip", () -> {
            // Each poll moves the clock on 50 ms so the batched download callbacks get delivered;
            // without this the button label would never reach 立即阅读.
            advance(50);
            return "立即阅读".equals(download.getText().toString());
        });
        DownInfo stored = DB.queryDownloadByBookId("802");
        // The stored row must report the unzip as complete, and the archive at path plus ".zip"
        // must be gone afterwards.
        assertEquals(DownInfo.STATE_UNZIP_COMPLETE, stored.state);
        assertFalse(new File(stored.path + ".zip").exists());
        shelved.onBackPressed();

        tap(ebook, "石膏头像精讲");
        EbookReadActivity read = launch(startedActivity(EbookReadActivity.class));
        // The reader opens on page 1 of 3.
        assertEquals("1/3", ((TextView) read.findViewById(R.id.tv_index)).getText().toString());
        ImageView page = (ImageView) read.findViewById(R.id.photoview);
        byte[] thumb = Files.readAllBytes(new File(stored.path, "thumbnail/p01.png").toPath());
        // Decoded as the app's image loader decodes pages, in 16-bit colour.
        BitmapFactory.Options rgb565 = new BitmapFactory.Options();
        rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
        // This reference pixel at (1, 1) comes from the thumbnail, decoded with the same RGB_565
        // settings the page goes through, so equal values mean matching images.
        int plain = BitmapFactory.decodeByteArray(thumb, 0, thumb.length, rgb565).getPixel(1, 1);
        // The test polls because decryption happens off the main thread; the page counts as
        // decrypted only once its drawable is a bitmap and the same pixel matches.
        waitUntil("the first page decrypted", () -> page.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(1, 1) == plain);

        tap(read.rightIV2);
        tapInPopup("转发");
        assertEquals(ForwardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Forwarding writes a decoded copy into a "decoder" folder beside the book's folder, and
        // the first file listed there is read back.
        File shared = new File(new File(stored.path).getParentFile(), "decoder").listFiles()[0];
        byte[] sharedBytes = Files.readAllBytes(shared.toPath());
        assertEquals(plain, BitmapFactory.decodeByteArray(sharedBytes, 0, sharedBytes.length, rgb565).getPixel(1, 1));
    }

    @Test
    public void bookWithoutDownloadInfoCannotBeDownloaded() {
        EbookMainActivity ebook = openEbooks();
        // The right title button opens the ebook search screen.
        ebook.findViewById(R.id.btn_right).performClick();
        EbookSearchActivity search = launch(startedActivity(EbookSearchActivity.class));
        searchFor((TextView) search.findViewById(R.id.edt_search), "色彩理论");
        waitUntil("the search result", () -> findText(search, "色彩理论概要") != null);

        tap(search, "色彩理论概要");
        EbookDetailActivity detail = launch(startedActivity(EbookDetailActivity.class));
        waitUntil("the detail", () -> detail.findViewById(R.id.btn_add_collect).isEnabled());
        tapDownload(detail.findViewById(R.id.btn_download));
        // This book has no download information, so the tap ends in the generic data error toast
        // instead of a download.
        assertEquals("数据异常请稍后再试", latestToast());
    }

    /** Signs in, opens the discover tab and taps its 电子书 entry; returns the ebook screen. */
    private EbookMainActivity openEbooks() {
        // Both services are hosted before sign-in, so any later bind to them gets a live binder.
        hostService(EbookDownloadService.class);
        hostService(FileDownloadService.SeparateProcessService.class);
        return openFromDiscover(signInByPhone("1", "13800000001", "1234"), "电子书");
    }

    /** What Android does on binding a service of the app: creates it and hands its binder on. */
    private static void hostService(Class<? extends Service> cls) {
        Service service = Robolectric.buildService(cls).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Registers the created service's binder as the one handed out whenever the app binds to
        // this component.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service.onBind(intent));
    }

    /** Taps download; a tap before the book's download link has come only asks to wait: tap again. */
    private static void tapDownload(View button) {
        // The last tap time is held in an array so the polling lambda can update it.
        long[] lastTap = {0};
        waitUntil("the download link", () -> {
            // At most one tap is made every 1100 ms. On the first poll lastTap is 0, so the tap
            // always happens.
            if (System.currentTimeMillis() - lastTap[0] <= 1100) {
                return false;
            }
            lastTap[0] = System.currentTimeMillis();
            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            // The wait ends when a tap shows no new toast, or when the newest toast is anything
            // other than the please-try-later one; that one means the link is still on its way, so
            // the next poll taps again.
            return ShadowToast.shownToastCount() == toasts || !"网络延迟中，请稍后尝试".equals(latestToast());
        });
    }
}
