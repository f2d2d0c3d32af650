/*
 * Shows a list of image items, passed in through the Intent, in a full-screen pager. A tap closes
 * the screen. A long press opens an action sheet whose entries are built per image from its
 * resend, collect and uuid data. The chosen entry is matched by its label text and then forwards,
 * collects, uncollects, downloads through the adapter, or deletes either a local upload record or
 * a server-side item. A static weak reference to an image message, set before launch, changes the
 * forward label and the message forwarded, and onDestroy clears it. Deletions set a flag so that a
 * refresh event is posted once when the screen closes.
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
import com.lanbelio.client.gallery.adapter.ImageViewAdapter2;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageViewActivity2 extends BaseActivity {
    /**
     * These labels are both the text shown in the sheet and the keys doLongClick matches against,
     * so editing one changes display and dispatch together.
     */
    private static final String DELETE = "删除图片";
    private static final String COLLECT = "收藏";
    private static final String COLLECT_CANCEL = "取消收藏";
    private static final String DOWNLOAD = "下载图片";
    private static final String SEND_TO_FRIEND = "发送给朋友";
    private static final String SEND_TO_FRIEND_SHORT = "转发";
    /**
     * Being weak, it does not keep the message reachable; once cleared, get() returns null and
     * every check here treats that like no message being set.
     */
    private static WeakReference<ImageMessage> sImageMessageWR;
    /**
     * Intent extra keys shared by the start methods and onCreate; the list goes in as a
     * Serializable extra.
     */
    private static String EXTRA_RESOURCE = "resource";
    private static String POSITION = "position";

    private List<ImageViewItem> resources = new ArrayList<>();
    /**
     * Page to open first, read from the Intent and defaulting to 0.
     */
    private int position;
    private HackyViewPager mPager;
    private ImageViewAdapter2 myPagerAdapter;
    /**
     * Set by either delete path and read in onDestroy.
     */
    private boolean studyRefresh = false;

    /**
     * Must be called before start to affect the screen; onDestroy nulls it, so it applies to a
     * single viewing.
     */
    public static void setImageMessage(ImageMessage imageMessage) {
        sImageMessageWR = new WeakReference<>(imageMessage);
    }

    /**
     * No position extra is put, so this opens on page 0.
     */
    public static void start(Context context, ArrayList<ImageViewItem> resources) {
        Intent starter = new Intent(context, ImageViewActivity2.class);
        starter.putExtra(EXTRA_RESOURCE, resources);
        context.startActivity(starter);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Wraps the single item in a one-element list so onCreate reads the same extra in every case.
     */
    public static void start(Context context, ImageViewItem resource) {
        Intent starter = new Intent(context, ImageViewActivity2.class);
        ArrayList<ImageViewItem> resources = new ArrayList<>();
        resources.add(resource);
        starter.putExtra(EXTRA_RESOURCE, resources);
        context.startActivity(starter);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }


    public static void start(Context context, ArrayList<ImageViewItem> resources, int position) {
        Intent starter = new Intent(context, ImageViewActivity2.class);
        starter.putExtra(EXTRA_RESOURCE, resources);
        starter.putExtra(POSITION, position);
        context.startActivity(starter);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }


    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_image_detail_from_collect;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so these window calls come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If the extra is missing, resources stays null and no pager or listeners are set up.
        resources = (List<ImageViewItem>) getIntent().getSerializableExtra(EXTRA_RESOURCE);
        position = getIntent().getIntExtra(POSITION, 0);

        if (resources != null) {
            initViewPager();
        }
    }

    /**
     * Reuses the current position field as the starting page for the new list.
     */
    protected void setImages(List<ImageViewItem> resources) {
        this.resources = resources;
        if (resources != null) {
            initViewPager();
        }
    }
    private void initViewPager() {
        mPager = (HackyViewPager) findViewById(R.id.viewpager);
        myPagerAdapter = new ImageViewAdapter2(this, resources, resources.size());
        mPager.setAdapter(myPagerAdapter);
        mPager.setCurrentItem(position);
        // Keeps one neighbouring page on each side loaded.
        mPager.setOffscreenPageLimit(1);
        //长按选项弹框
        myPagerAdapter.setOnImageLongClickListener(new ImageViewAdapter2.OnImageLongClickListener() {
            @Override
            public void OnImageLongClick() {
                // Reads the pager's current page at press time, so the action targets the image
                // being shown.
                doLongClick(mPager.getCurrentItem());
            }
        });
        //点击
        myPagerAdapter.setOnImageClickListener(new ImageViewAdapter2.OnImageClickListener() {
            @Override
            public void OnImageClick() {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Posting here rather than per deletion gives listeners one refresh however many images
        // were deleted.
        if (studyRefresh) {
            EventBus.getDefault().post(new StudyRefreshEvent());
        }
        sImageMessageWR = null;
        super.onDestroy();
    }

    /**
     * 长按弹框
     */
    private void doLongClick(final int position) {
        final String[] items = initSheetDialogItem(position);
        SheetDialogUtil.showActionSheetDialog(this, items, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The sheet reports 1-based indexes: with items {"转发","收藏","下载图片"}, which 2 gives
                // realWhich 1, "收藏", and so doCollect.
                int realWhich = which - 1;
                //转发
                if (SEND_TO_FRIEND.equals(items[realWhich]) || SEND_TO_FRIEND_SHORT.equals(items[realWhich])) {
                    // position is the page index captured when the sheet was opened.
                    doResend(position);
                } else if (COLLECT.equals(items[realWhich])) {
                    doCollect(position);
                } else if (COLLECT_CANCEL.equals(items[realWhich])) {
                    doCollectCancel(position);
                } else if (DOWNLOAD.equals(items[realWhich])) {
                    myPagerAdapter.download(position);

                } else if (DELETE.equals(items[realWhich])) {
                    doDelete(position);
                }
            }
        });
    }

    /**
     * 长按选项弹框内容
     */
    private String[] initSheetDialogItem(int position) {
        // Entries are added in a fixed order: forward, collect or uncollect, download or delete,
        // then possibly a second delete.
        ImageViewItem resource = resources.get(position);
        List<String> itemStrs = new ArrayList<>();
        //发送
        if (resource.getResend() != null) {
            // "转发" when a reachable message was preset, "发送给朋友" otherwise; both lead to doResend.
            if (sImageMessageWR != null && sImageMessageWR.get() != null) {
                itemStrs.add(SEND_TO_FRIEND_SHORT);
            } else {
                itemStrs.add(SEND_TO_FRIEND);
            }
        }
        //收藏
        BaseBean collect = resource.getCollect();
        if (collect != null) {
            //收藏or取消收藏
            ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect.mainid, collect.type);
            itemStrs.add(artCollectionYN == null ? COLLECT : COLLECT_CANCEL);
        }
        //下载
        if (resource.getUuid() == null) {
            itemStrs.add(DOWNLOAD);
        } else {
            //本地图片可删除
            itemStrs.add(DELETE);
        }

        //删除
        if (collect != null && resource.getResend().type == 6 && resource.getResend().fromuid.equals(GlobalConstants.userid) &&
                resource.getCanDel()) {
            itemStrs.add(DELETE);
        }

        String[] items = new String[itemStrs.size()];
        itemStrs.toArray(items);
        return items;
    }

    /**
     * 删除
     */
    private void doDelete(final int position) {
        ImageViewItem resource = resources.get(position);
        // Local branch: stops the upload task, removes the database row and drops the page at
        // once, with no network call.
        if (resources.get(position).getUuid() != null) {
            UploadService.onStopTask(resources.get(position).getUuid());
            ArtUploadPicDB mArtUploadPicDB = new ArtUploadPicDB();
            mArtUploadPicDB.deleteArtPicById((resources.get(position).getUuid()));
            studyRefresh = true;
            myPagerAdapter.deletePic(position);
        } else {
            // Remote branch: asks the study API to delete the resend bean's mainid; the page is
            // removed only on success.
            showLoadingDialog("正在删除");
            HashMap<String, String> map = new HashMap<>();
            map.put("act", "delById");
            map.put("id", resource.getResend().mainid);
            addSubscription(Api.getInstance().study(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UpLoadStudyResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoadingDialog();
                            ShowUtils.toast(e.getMessage());
                        }

                        @Override
                        public void onNext(UpLoadStudyResult upLoadStudyResult) {
                            dismissLoadingDialog();
                            // Status 0 means deleted; any other status shows the server message
                            // and keeps the page.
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
     * 收藏
     */
    private void doCollect(int position) {
        ImageViewItem resource = resources.get(position);
        // The listener fires before the request starts, whatever its outcome.
        if (resource.onCollectListener != null) {
            resource.onCollectListener.OnCollect();
        }
        showLoadingDialog("正在收藏");
        BaseBean bean = resource.getCollect();
        // The success flag is ignored and only the dialog is closed; the next long press reads
        // collection state from ArtCollectionYNDB again.
        addSubscription(CollectRequestUtil.collectYes(bean, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean success) {
                dismissLoadingDialog();
            }
        }));
    }

    /**
     * 取消收藏
     */
    private void doCollectCancel(int position) {
        ImageViewItem resource = resources.get(position);
        BaseBean bean = resource.getCollect();
        showLoadingDialog("正在取消收藏");
        //收藏or取消收藏
        ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(bean.mainid, bean.type);
        // Unlike doCollect, the value this call returns is not passed to addSubscription.
        CollectRequestUtil.collectNo(artCollectionYN.realmGet$collectId(), new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean success) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 转发
     */
    private void doResend(int position) {
        ImageViewItem resource = resources.get(position);
        if (resource.onResendListener != null) {
            // The listener fires before the forward screen opens.
            resource.onResendListener.OnResend();
        }
        BaseBean bean = resource.getResend();
        int resendType = resource.getResendType();

        // Type 11 forwards as an image, reusing the preset message if it is still reachable or
        // else building one from the local path; any other type forwards the bean's share string
        // for resendType as a custom message.
        if (bean.type == 11) {
            if (sImageMessageWR != null && sImageMessageWR.get() != null) {
                ForwardActivity.start(this, sImageMessageWR.get());
            } else {
                ImageMessage imageMessage = new ImageMessage(resource.getLocalPath(), true);
                ForwardActivity.start(this, imageMessage);
            }
        } else {
            ForwardActivity.start(this, new CustomMessage(bean.getShareString(resendType)));
        }

    }


}
