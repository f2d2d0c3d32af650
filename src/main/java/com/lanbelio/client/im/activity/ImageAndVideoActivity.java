/*
 * Full-screen pager over the chat's image and video messages, opened at a given index. It reads
 * the message list from ChatActivity's static field, feeds it to ImageAndVideoViewAdapter, and
 * forwards lifecycle callbacks to the primary page view when that view is a ChatVideoItemView. A
 * long press on a page opens an action sheet whose labels also act as command keys. Forward and
 * download are always offered, and the middle entry is collect or cancel collect depending on the
 * local collection record. Download copies a video into the public gallery or saves an image
 * through ImageDownloader.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.adapter.ImageAndVideoViewAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.view.ChatVideoItemView;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.ImageDownloader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.SheetDialogUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMVideoElem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAndVideoActivity extends BaseActivity {
    /**
     * Intent extra key under which start() stores the page index that onCreate reads back.
     */
    private static String EXTRA_RESOURCO_POSITION = "position";

    private int position;
    private List<Message> imgAndVideoMessageList = new ArrayList<>();

    @Bind(R.id.viewpager)
    HackyViewPager viewPager;
    private ImageAndVideoViewAdapter adapter;

    /**
     * Static copy of the starting index, written in onCreate; being static it is shared by every
     * instance and outlives this activity.
     */
    public static int allPositoin;

    /**
     * Launches the viewer at the given index into ChatActivity.imgAndVideoMessageList. The context
     * is cast to Activity to set the slide transition, so callers must pass an Activity or the
     * cast throws ClassCastException.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, ImageAndVideoActivity.class);
        intent.putExtra(EXTRA_RESOURCO_POSITION, position);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left,
                R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same list object ChatActivity holds, not a copy made here, so it must
        // already be filled before start() is called and the position must fall inside it.
        imgAndVideoMessageList = ChatActivity.imgAndVideoMessageList;
        // A missing extra defaults to 0, the first message.
        position = getIntent().getIntExtra(EXTRA_RESOURCO_POSITION, 0);
        // Keeps the screen on while viewing, so video playback is not cut off by the display
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        allPositoin = position;

        adapter = new ImageAndVideoViewAdapter(this);
        adapter.addData(imgAndVideoMessageList);
        // Page views report taps and long presses back here: a tap closes the viewer, and a long
        // press opens the action sheet for that page's message.
        adapter.setOnClickListener(new ImageAndVideoViewAdapter.OnClickListener() {
            @Override
            public void OnClickFinish() {
                finish();
            }

            @Override
            public void OnLongClick(Message message) {
                doLongClick(message);
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // Keeps one page on each side alive, so at most three page views exist at once.
        viewPager.setOffscreenPageLimit(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change broadcasts a pause flag, so a video still playing on the page
                // just left stops instead of running off screen.
                EventBus.getDefault().post(new FlagEvent("chat_item_video_pause"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onRestart() {
        // Only the primary page receives the lifecycle call; neighbouring video pages kept off
        // screen are not touched here.
        View onScreenVideoView = adapter.getPrimaryItem();
        if (onScreenVideoView != null && onScreenVideoView instanceof ChatVideoItemView) {
            ((ChatVideoItemView) onScreenVideoView).onRestart();
        }
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // Stops the visible video when the activity is no longer visible; onRestart above resumes
        // it.
        View onScreenVideoView = adapter.getPrimaryItem();
        if (onScreenVideoView != null && onScreenVideoView instanceof ChatVideoItemView) {
            ((ChatVideoItemView) onScreenVideoView).onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the visible video view release its player before the activity is torn down.
        View onScreenVideoView = adapter.getPrimaryItem();
        if (onScreenVideoView != null && onScreenVideoView instanceof ChatVideoItemView) {
            ((ChatVideoItemView) onScreenVideoView).onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_im_image_video;
    }

    /**
     * Builds a BaseBean from the message to look up its collection state, then maps the chosen
     * sheet item back to an action by comparing its label text.
     */
    private void doLongClick(final Message message) {
        final BaseBean baseBean = new BaseBean(message);
        final String[] items = initSheetDialogItem(baseBean);
        SheetDialogUtil.showActionSheetDialog(mContext,
                items,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The listener's index is treated as one-based: with items forward,
                        // collect, download, which = 2 selects items[1], the collect label.
                        // Messages whose send failed are refused with a toast instead of being
                        // forwarded.
                        if (SEND_TO_FRIEND.equals(items[which - 1])) {
                            //放入转发列表
                            if (message.isSendFail()) {
                                ShowUtils.toast("消息未发送成功，不能转发");
                            } else {
                                TCAgentPointCountUtil.count("yx_ca_zhuanfa");
                                ForwardActivity.start(mContext, message);
                            }
                        } else if (COLLECT.equals(items[which - 1])) {
                            // Failed sends are refused for collecting too; a successful one is
                            // counted as an event before the request goes out.
                            if (message.isSendFail()) {
                                ShowUtils.toast("消息未发送成功，不能收藏");
                            } else {
                                TCAgentPointCountUtil.count("yx_ca_shoucang");
                                doCollect(baseBean);
                            }

                        } else if (COLLECT_CANCEL.equals(items[which - 1])) {
                            doCollectCancel(baseBean);
                        } else if (DOWNLOAD.equals(items[which - 1])) {
                            // Anything that is not an ImageMessage is cast as a VideoMessage. An
                            // image needs an original-size image with a URL, and its uuid becomes
                            // the saved file name.
                            if (message instanceof ImageMessage) {
                                if (((ImageMessage) message).getOriTIMImage() != null
                                        && ((ImageMessage) message).getOriTIMImage().getUrl() != null) {
                                    downLoadImage(((ImageMessage) message).getOriTIMImage().getUrl(),
                                            ((ImageMessage) message).getOriTIMImage().getUuid());
                                } else {
                                    ShowUtils.toast("下载地址无效，无法下载");
                                }

                            } else {
                                downLoadVideo((TIMVideoElem) ((VideoMessage) message).getElement(TIMVideoElem.class));
                            }
                        }

                    }
                });
    }

    /**
     * Picks where the video bytes come from. Example: with no cache file for the uuid and an empty
     * or missing video path, the video is fetched into the cache path first and copied on success.
     * With an existing video path, that file is copied. Otherwise the cache file already exists
     * and is copied. Each branch ends in localVideoIntoAlbum, which also closes the loading
     * dialog.
     */
    private void downLoadVideo(TIMVideoElem e) {
        showLoadingDialog("保存中。。。");
        final String fileName = e.getVideoInfo().getUuid();
        final String path = e.getVideoPath();
        if (!FileUtil.isCacheFileExist(fileName)
                && (TextUtils.isEmpty(path) || !FileUtil.isCachePathExist(path))) {
            // 从云端下载
            e.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // On a download failure the dialog is closed here, because localVideoIntoAlbum
                    // is never reached.
                    dismissLoadingDialog();
                    ShowUtils.toast("保存失败");
                }

                @Override
                public void onSuccess() {
                    localVideoIntoAlbum(FileUtil.getCacheFilePath(fileName));
                }
            });
        } else if (!TextUtils.isEmpty(path) && FileUtil.isCachePathExist(path)) {
            localVideoIntoAlbum(path);
        } else {
            localVideoIntoAlbum(FileUtil.getCacheFilePath(fileName));
        }
    }

    /**
     * Copies the file at path into the public Pictures directory under a timestamp name ending in
     * .mp4. It then registers the copy in the MediaStore video table so gallery apps list it.
     */
    public void localVideoIntoAlbum(String path) {
        dismissLoadingDialog();
        // 将视频copy到相册中
        File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // A millisecond timestamp as the name keeps saves made at different moments from
        // overwriting each other.
        String saveFileName = Long.toString(System.currentTimeMillis());
        String saveFileNameAll = saveFileName + ".mp4";
        File saveFile = new File(saveDir, saveFileNameAll);
        if (FileUtils.copyFile(path, saveFile.getAbsolutePath())) {
            ContentResolver localContentResolver = getContentResolver();
            // Commons builds the gallery metadata for the copied file, stamped with the current
            // time.
            ContentValues localContentValues = Commons.getVideoContentValues(this, saveFile, System.currentTimeMillis());
            localContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, localContentValues);
            ShowUtils.toast("视频已下载至本地相册");
        } else {
            ShowUtils.toast("保存失败");
        }

    }

    /**
     * Hands the original image URL to ImageDownloader with the uuid as file name. Success posts a
     * flag event for other listeners, while failure only closes the dialog.
     */
    private void downLoadImage(String url, String saveName) {
        showLoadingDialog("正在下载");
        final ImageDownloader imageDownloader = new ImageDownloader(this, saveName); //传入上下文，图片名称
        imageDownloader.download(url, new ImageDownloader.OnImageSavedListener() {
            @Override
            public void OnImageSavedSuccess(String packageSavePath, String androidSavePath) {
                EventBus.getDefault().post(new FlagEvent("chat_item_image_save_album_success"));
                dismissLoadingDialog();
            }

            @Override
            public void OnImageSavedFailed() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * These labels are shown in the action sheet and also serve as keys in doLongClick, so
     * changing a label here changes both the display and the matching.
     */
    private static final String SEND_TO_FRIEND = "转发";
    private static final String COLLECT = "收藏";
    private static final String COLLECT_CANCEL = "取消收藏";
    private static final String DOWNLOAD = "下载";

    /**
     * Forward is always first and download always last. The middle entry is collect when the local
     * database has no record for the message's mainid and type, and cancel collect when it does,
     * so the sheet normally holds three items.
     */
    private String[] initSheetDialogItem(BaseBean baseBean) {
        List<String> itemStrs = new ArrayList<>();
        itemStrs.add(SEND_TO_FRIEND);
        if (baseBean != null) {
            ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().
                    fetchCollectionYNById(baseBean.mainid, baseBean.type);
            itemStrs.add(artCollectionYN == null ? COLLECT : COLLECT_CANCEL);
        }
        itemStrs.add(DOWNLOAD);
        String[] res = new String[itemStrs.size()];
        itemStrs.toArray(res);
        return res;
    }

    /**
     * 收藏消息
     */
    private void doCollect(final BaseBean baseBean) {
        showLoadingDialog("正在收藏");
        // The request's subscription is registered with addSubscription; the dialog closes whether
        // isSuccess is true or false.
        addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean isSuccess) {
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * 取消收藏消息
     */
    private void doCollectCancel(final BaseBean baseBean) {
        showLoadingDialog("正在取消收藏");
        // Looks the record up again to get the collect id that the cancel request needs.
        ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().
                fetchCollectionYNById(baseBean.mainid, baseBean.type);
        CollectRequestUtil.collectNo(artCollectionYN.realmGet$collectId(), new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean isSuccess) {
                // The dialog closes regardless of the outcome.
                dismissLoadingDialog();
            }
        });
    }

}
