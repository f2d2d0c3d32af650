/*
 * Shows a full-screen, swipeable pager over a list of ImageViewItem objects that the launching
 * Intent supplies, and offers a long-press action sheet for the page on screen. Callers pass the
 * list, and optionally a start index, through one of the start methods. They may first register an
 * ImageMessage with setImageMessage, and onCreate reads both before building the pager. A long
 * press builds menu labels from the current item's resend, collect and uuid fields, and the chosen
 * label is routed to the resend, collect, cancel-collect, download or delete handler. A successful
 * delete sets a flag, so a StudyRefreshEvent is posted when the activity is destroyed.
 */
package com.lanbelio.client.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.bean.UpLoadStudyResult;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.StudyRefreshEvent;
import com.lanbelio.client.gallery.adapter.ImageViewAdapter;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageViewActivity extends BaseActivity {

    /**
     * Shared by all instances. setImageMessage fills it, and onCreate, initSheetDialogItem and
     * doResend read it. Because the reference is weak, the message may be gone when read, so every
     * use checks both the field and get() for null.
     */
    private static WeakReference<ImageMessage> imageMessageWR;

    private static String EXTRA_RESOURCE = "resource";
    private static String POSITION = "position";

    /**
     * These are the action-sheet labels. doLongClick finds the chosen action by comparing the
     * label text with these constants, so the two resend labels must differ from every other
     * label.
     */
    private final static String SEND_TO_FRIEND = "发送给朋友";
    private final static String SEND_TO_FRIEND_SHORT = "转发";

    private final static String COLLECT = "收藏";
    private final static String COLLECT_CANCEL = "取消收藏";

    private final static String DOWNLOAD = "下载图片";
    private final static String DELETE = "删除图片";

    /**
     * Copy of the static reference taken in onCreate. onDestroy compares the two by identity, so
     * it clears the static field only if no later setImageMessage call has replaced it.
     */
    private WeakReference<ImageMessage> ownImageMessageWR;

    private HackyViewPager viewpager;
    /**
     * onCreate replaces this list with the Intent extra, which is null when the extra is missing.
     */
    private List<ImageViewItem> resources = new ArrayList<>();
    private ImageViewAdapter myPagerAdapter;

    /**
     * Must be called before start, because each new instance copies the static reference only
     * once, in onCreate.
     */
    public static void setImageMessage(ImageMessage imageMessage) {
        ImageViewActivity.imageMessageWR = new WeakReference<>(imageMessage);
    }

    private int position;

    /**
     * The cast used to set the transition animation requires context to be an Activity.
     */
    public static void start(Context context, ArrayList<ImageViewItem> resources) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resources);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Wraps the single item in a one-element list, so the pager has one page and the position
     * falls back to 0.
     */
    public static void start(Context context, ImageViewItem resource) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        ArrayList<ImageViewItem> resources = new ArrayList<>();
        resources.add(resource);
        intent.putExtra(EXTRA_RESOURCE, resources);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }


    /**
     * position is the page to open at. onCreate reads it with a default of 0 when this overload is
     * not used.
     */
    public static void start(Context context, ArrayList<ImageViewItem> resources, int position) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resources);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set on the window, so these window
        // calls come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unchecked cast of the Serializable extra. If the extra is missing, resources is null,
        // initViewPager is skipped and no pages are shown.
        this.resources = (List<ImageViewItem>) getIntent().getSerializableExtra(EXTRA_RESOURCE);
        this.position = getIntent().getIntExtra(POSITION, 0);
        ownImageMessageWR = imageMessageWR;
        if (resources != null) {
            initViewPager();
        }

    }

    /**
     * Lets a subclass supply or replace the list after creation. The adapter is rebuilt and opens
     * at the stored position.
     */
    protected void setImages(List<ImageViewItem> resources) {
        this.resources = resources;
        if (resources != null) {
            initViewPager();
        }
    }

    /**
     * A new adapter is created over the whole list each time, and the pager jumps to position.
     * With the offscreen limit at 1, only the pages next to the current one are kept alive.
     */
    private void initViewPager() {
        viewpager = (HackyViewPager) findViewById(R.id.viewpager);
        myPagerAdapter = new ImageViewAdapter(this, resources, resources.size());
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(position);
        viewpager.setOffscreenPageLimit(1);

        myPagerAdapter.setOnImageLongClickListener(new ImageViewAdapter.OnImageLongClickListener() {
            @Override
            public void OnImageLongClick() {
                // Uses the pager's current page rather than the launch position, so the menu and
                // its actions apply to the image on screen.
                doLongClick(viewpager.getCurrentItem());
            }
        });

        myPagerAdapter.setOnImageClickListener(new ImageViewAdapter.OnImageClickListener() {
            @Override
            public void OnImageClick() {
                finish();
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_image_detail_from_collect;
    }

    /**
     * Set after a local or remote delete succeeds, and read once in onDestroy.
     */
    private boolean studyRefresh = false;

    @Override
    protected void onDestroy() {
        if (studyRefresh) {
            // Posted so that subscribers can reload their study data after pictures were deleted
            // here.
            EventBus.getDefault().post(new StudyRefreshEvent());
        }
        // Identity check: a newer activity that called setImageMessage after this one started
        // keeps its message.
        if (imageMessageWR == ownImageMessageWR) {
            imageMessageWR = null;
        }
        super.onDestroy();
    }

    private void doLongClick(final int position) {
        // The labels are computed once per long press, and the click listener matches its choice
        // against this same array.
        final String[] items = initSheetDialogItem(position);

        SheetDialogUtil.showActionSheetDialog(ImageViewActivity.this, items, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The code treats which as one-based, so which - 1 indexes items. Each case
                // compares that label with the constants instead of assuming a fixed order,
                // because initSheetDialogItem adds entries only under conditions. Example: for
                // items {COLLECT, DOWNLOAD} and which 2, case 1 sees DOWNLOAD and calls
                // myPagerAdapter.download(position).
                switch (which - 1) {
                    case 0:
                        if (SEND_TO_FRIEND.equals(items[0])|| SEND_TO_FRIEND_SHORT.equals(items[0])) {
                            doResend(position);
                        } else if (COLLECT.equals(items[0])) {
                            doCollect(position);
                        } else if (COLLECT_CANCEL.equals(items[0])) {
                            doCollectCancel(position);
                        } else if (DOWNLOAD.equals(items[0])) {
                            myPagerAdapter.download(position);
                        } else if (DELETE.equals(items[0])) {
                            doDelete(position);
                        }
                        break;
                    case 1:
                        if (SEND_TO_FRIEND.equals(items[1])|| SEND_TO_FRIEND_SHORT.equals(items[1])) {
                            doResend(position);
                        } else if (COLLECT.equals(items[1])) {
                            doCollect(position);
                        } else if (COLLECT_CANCEL.equals(items[1])) {
                            doCollectCancel(position);
                        } else if (DOWNLOAD.equals(items[1])) {
                            myPagerAdapter.download(position);
                        } else if (DELETE.equals(items[1])) {
                            doDelete(position);
                        }
                        break;
                    case 2:
                        if (SEND_TO_FRIEND.equals(items[2])|| SEND_TO_FRIEND_SHORT.equals(items[2])) {
                            doResend(position);
                        } else if (COLLECT.equals(items[2])) {
                            doCollect(position);
                        } else if (COLLECT_CANCEL.equals(items[2])) {
                            doCollectCancel(position);
                        } else if (DOWNLOAD.equals(items[2])) {
                            myPagerAdapter.download(position);
                        } else if (DELETE.equals(items[2])) {
                            doDelete(position);
                        }
                        break;
                    case 3:
                        if (SEND_TO_FRIEND.equals(items[3])|| SEND_TO_FRIEND_SHORT.equals(items[3])) {
                            doResend(position);
                        } else if (COLLECT.equals(items[3])) {
                            doCollect(position);
                        } else if (COLLECT_CANCEL.equals(items[3])) {
                            doCollectCancel(position);
                        } else if (DOWNLOAD.equals(items[3])) {
                            myPagerAdapter.download(position);
                        } else if (DELETE.equals(items[3])) {
                            doDelete(position);
                        }
                        break;
                    case 4:
                        if (SEND_TO_FRIEND.equals(items[4])|| SEND_TO_FRIEND_SHORT.equals(items[4])) {
                            doResend(position);
                        } else if (COLLECT.equals(items[4])) {
                            doCollect(position);
                        } else if (COLLECT_CANCEL.equals(items[4])) {
                            doCollectCancel(position);
                        } else if (DOWNLOAD.equals(items[4])) {
                            myPagerAdapter.download(position);
                        } else if (DELETE.equals(items[4])) {
                            doDelete(position);
                        }
                        break;


                }
            }
        });
    }

    /**
     * Labels are added in this order: resend, then collect or cancel-collect, then download or
     * delete, then possibly one more delete. The resend label is the short form only while a
     * registered ImageMessage is still alive.
     */
    private String[] initSheetDialogItem(int position) {
        ImageViewItem resource = resources.get(position);
        List<String> itemStrs = new ArrayList<>();

        if (resource.getResend() != null) {
            if (imageMessageWR != null && imageMessageWR.get() != null) {
                itemStrs.add(SEND_TO_FRIEND_SHORT);
            } else {
                itemStrs.add(SEND_TO_FRIEND);
            }

        }

        BaseBean baseBean = resource.getCollect();
        // Collect options are offered only for CustomBean items whose msgType is not 24.
        if (baseBean != null && baseBean instanceof CustomBean && ((CustomBean) baseBean).msgType != 24) {
            // A local record for this mainid and type means the item is already collected, so the
            // cancel label is shown instead.
            ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type);
            itemStrs.add(artCollectionYN == null ? COLLECT : COLLECT_CANCEL);
        }


        // A non-null uuid marks a locally uploaded picture. For such a picture doDelete stops its
        // upload and removes it from the local upload table instead of calling the server.
        if (resource.getUuid() == null) {
            itemStrs.add(DOWNLOAD);
        } else {
            itemStrs.add(DELETE);
        }

        // Only when a collect bean exists: an owner delete is offered if the resend bean has type
        // 6, was sent from the current userid, and the item allows deletion.
        if(baseBean !=null)
        if (resource.getResend().type == 6&&resource.getResend().fromuid.equals(GlobalConstants.userid))
        {
            if (resource.getCanDel()) {
                itemStrs.add(DELETE);
            }
        }

        // Copies into a pre-sized array, so the returned length equals the number of labels added.
        String[] s = new String[itemStrs.size()];
        itemStrs.toArray(s);
        return s;

    }

    /**
     * Deletes the picture locally when it has a uuid. Otherwise it asks the server to delete it by
     * the resend bean's mainid. Either way the page leaves the adapter only after the delete
     * succeeds.
     */
    private void doDelete(final int position) {

        final ImageViewItem resource = resources.get(position);
        if (resources.get(position).getUuid() != null) {
            // The pending upload task is stopped and its ArtUploadPicDB row deleted before the
            // page is dropped from the adapter.
            UploadService.onStopTask(resources.get(position).getUuid());
            ArtUploadPicDB artUploadPicDB = new ArtUploadPicDB();
            artUploadPicDB.deleteArtPicById(resources.get(position).getUuid());
            studyRefresh = true;
            myPagerAdapter.deletePic(position);

        } else {
            // Remote path: the request runs on the io scheduler and results come back on the main
            // thread, so the dialog and adapter are touched on the UI thread.
            showLoadingDialog("正在删除");
            HashMap<String, String> params = new HashMap<>();
            params.put("act", "delById");
            params.put("id", resource.getResend().mainid);
            // Registered through addSubscription, which the base activity provides.
            addSubscription(Api.getInstance().study(params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UpLoadStudyResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the dialog is closed and the throwable's message is
                            // toasted, and the page stays in the pager.
                            dismissLoadingDialog();
                            ShowUtils.toast(e.getMessage());
                        }

                        @Override
                        public void onNext(UpLoadStudyResult upLoadStudyResult) {
                            dismissLoadingDialog();
                            // Status 0 is treated as success. Any other status leaves the page in
                            // place and toasts the server's msg.
                            if (upLoadStudyResult.status == 0) {
                                studyRefresh = true;
                                myPagerAdapter.deletePic(position);
                            } else {
                                ShowUtils.toast(upLoadStudyResult.msg);
                            }
                        }
                    }));
        }


    }

    /**
     * The item's own listener is notified before the request is sent, whatever its outcome.
     */
    private void doCollect(final int position) {
        ImageViewItem resource = resources.get(position);
        if (resource.onCollectListener != null) {
            resource.onCollectListener.OnCollect();
        }
        showLoadingDialog("正在收藏");
        BaseBean baseBean = resource.getCollect();
        // The dialog is dismissed whether or not the collect call succeeded. The success flag is
        // not used here.
        addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean success) {
                dismissLoadingDialog();
            }
        }));

    }

    /**
     * Gets the collectId from the local record that initSheetDialogItem found when it offered this
     * option, then asks CollectRequestUtil to remove the collection.
     */
    private void doCollectCancel(int position) {
        ImageViewItem resource = resources.get(position);
        BaseBean baseBean = resource.getCollect();
        showLoadingDialog("正在取消收藏");
        ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type);
        CollectRequestUtil.collectNo(artCollectionYN.collectId, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean success) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Forwards the current image through ForwardActivity. The kind of message depends on the
     * resend bean. The item's resend listener is notified first.
     */
    private void doResend(int position) {
        ImageViewItem resource = resources.get(position);

        if (resource.onResendListener != null) {
            resource.onResendListener.OnResend();
        }
        BaseBean baseBean = resource.getResend();
        int resendType = resource.getResendType();

        if (baseBean != null) {
            if (baseBean instanceof CustomBean && ((CustomBean) baseBean).msgType == 24) {
                // The cache file name comes from the bean's type and idc plus a .tmp suffix, so
                // repeated shares of the same image reuse one file.
                final String fileName = FileUtil.getCacheFilePath(baseBean.type + "_" + baseBean.idc) + ".tmp";

                if (!FileUtil.isCachePathExist(fileName)) {
                    DialogHelper.showLoadingDialog(ImageViewActivity.this, "分享中...", true);
                    // Only the part of img before the first '!' is used as the download address.
                    ImgLoader.getInstance().downloadOnly(baseBean.img.split("!")[0], fileName
                            , new ImgLoader.OnDownloadFinishListener() {
                                @Override
                                public void OnDownloadFinish(String resource) {
                                    DialogHelper.dismissLoadingDialog();
                                    ForwardActivity.start(ImageViewActivity.this, new ImageMessage(fileName, true));
                                }

                                @Override
                                public void OnDownloadFailed() {
                                    DialogHelper.dismissLoadingDialog();
                                    // The partly written file is removed, so the next attempt does
                                    // not find it in the cache and forward a broken image.
                                    new File(fileName).delete();
                                    ShowUtils.toast("下载失败，无法分享");
                                }
                            });
                } else {
                    ForwardActivity.start(ImageViewActivity.this, new ImageMessage(fileName, true));
                }
            } else {
                // Type 11 forwards the registered ImageMessage while it is still alive. Otherwise
                // it forwards a new ImageMessage built from the item's local path.
                if (baseBean.type == 11) {
                    if (imageMessageWR != null && imageMessageWR.get() != null) {
                        ForwardActivity.start(ImageViewActivity.this, imageMessageWR.get());
                    } else {
                        ForwardActivity.start(ImageViewActivity.this, new ImageMessage(resource.getLocalPath(), true));
                    }
                } else {
                    // Other types are forwarded as a CustomMessage built from the bean's share
                    // string for the item's resendType.
                    ForwardActivity.start(ImageViewActivity.this, new CustomMessage(baseBean.getShareString(resendType)));
                }
            }

        }
    }
}
