/*
 * Shows a list of image items, passed in through an Intent, in a full-screen pager that opens at a
 * chosen index and closes when an image is tapped. The title-bar "more" button opens a drop-down
 * popup. Its forward, collect and download rows are relabelled and rebound to the visible page
 * each time it opens. Forwarding, collecting and deleting act on an index into resources, which is
 * the list the adapter was built from. A static weak reference to an image message, set before
 * launch, lets forwarding reuse that message; onDestroy clears it and posts a refresh event if a
 * delete succeeded. The popup's delete row shows for items that may be deleted.
 */
package com.lanbelio.client.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.CustomPopupWindow;
import com.lanbelio.client.widget.SheetDialogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudyImageViewActivity extends BaseActivity {

    /**
     * Static so a caller can set it before start(); weak so this screen does not keep the message
     * alive. Every use checks get() != null, because the message may already have been collected.
     */
    private static WeakReference<ImageMessage> imageMessageWR;
    /**
     * Intent extra keys: EXTRA_RESOURCE carries a serializable ArrayList of items and POSITION the
     * starting page.
     */
    private static String EXTRA_RESOURCE = "resource";
    private static String POSITION = "position";
    /**
     * These labels are shared by the action-sheet builder and its click handler, which tells
     * choices apart only by string equality, so each label must stay distinct.
     */
    private static final String SEND_TO_FRIEND = "发送给朋友";
    private static final String SEND_TO_FRIEND_SHORT = "转发";
    private static final String COLLECT = "收藏";
    private static final String COLLECT_CANCEL = "取消收藏";
    private static final String DOWNLOAD = "下载";

    private HackyViewPager viewpager;
    private CustomPopupWindow popupWindow;
    /**
     * Replaced in onCreate by the list from the Intent; indexes passed to the do* methods must
     * match the adapter's pages.
     */
    private List<ImageViewItem> resources = new ArrayList<>();
    private int position;
    private ImageViewAdapter myPagerAdapter;

    public static void setImageMessage(ImageMessage imageMessage) {
        imageMessageWR = new WeakReference<>(imageMessage);
    }

    /**
     * Every start variant casts the context to Activity to set the slide transition after
     * launching, so a non-Activity context throws a ClassCastException once the activity has
     * already been started.
     */
    public static void start(Context context, ArrayList<ImageViewItem> r) {
        Intent intent = new Intent(context, StudyImageViewActivity.class);
        intent.putExtra(EXTRA_RESOURCE, r);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Wraps one item in a one-element list so onCreate reads it the same way; no position extra is
     * set, so paging starts at 0.
     */
    public static void start(Context context, ImageViewItem r) {
        Intent intent = new Intent(context, StudyImageViewActivity.class);
        ArrayList<ImageViewItem> list = new ArrayList<>();
        list.add(r);
        intent.putExtra(EXTRA_RESOURCE, list);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * The position is not checked against the list size here.
     */
    public static void start(Context context, ArrayList<ImageViewItem> r, int position) {
        Intent intent = new Intent(context, StudyImageViewActivity.class);
        intent.putExtra(EXTRA_RESOURCE, r);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }


    /**
     * Set only after a picture is removed; onDestroy reads it to post a single StudyRefreshEvent.
     */
    private boolean studyRefresh = false;

    /**
     * The popup is anchored to the title bar, so it is dismissed on a portrait or landscape change
     * instead of staying at a stale spot; other orientation values match no case and leave it
     * alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("GalleryImageDetail", "onConfigurationChanged");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The popup must exist before the menu listener below can show it; it is anchored to the
        // parent of rightIV2.
        initPopwindow((View) rightIV2.getParent());
        setTabBar("返回", null, "图片详情", R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check stops a second tap from rebinding an open popup; rows are
                // refilled just before showing so they match the current page.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    setPopwindowsData();
                    popupWindow.showDropDown();
                }
            }
        });

        // getSerializableExtra gives null when the extra is missing, and then no pager is set up
        // and the screen stays empty.
        resources = (List<ImageViewItem>) getIntent().getSerializableExtra(EXTRA_RESOURCE);
        // Defaults to 0 when launched without a position.
        position = getIntent().getIntExtra(POSITION, 0);
        if (null != resources) {
            initViewPager();
        }
    }

    /**
     * Lets the list be supplied after creation; it reuses the position field, so the pager opens
     * at whatever index onCreate read.
     */
    protected void setImages(List<ImageViewItem> images) {
        this.resources = images;
        if (null != images) {
            initViewPager();
        }
    }

    private void initViewPager() {
        viewpager = (HackyViewPager) findViewById(R.id.viewpager);
        // The adapter gets the list and its size as it stands at this moment.
        myPagerAdapter = new ImageViewAdapter(this, resources, resources.size());
        viewpager.setAdapter(myPagerAdapter);
        // Called after setAdapter, since the page index only has meaning once the adapter has
        // pages.
        viewpager.setCurrentItem(position);
        // Keeps one page on each side in memory, which bounds how many full images are held at
        // once.
        viewpager.setOffscreenPageLimit(1);
        myPagerAdapter.setOnImageClickListener(new ImageViewAdapter.OnImageClickListener() {
            @Override
            public void OnImageClick() {
                finish();
            }
        });
    }

    @Override
    protected int provideLayout() {
        return R.layout.study_activity_image_detail;
    }

    @Override
    protected void onDestroy() {
        if(studyRefresh)
            EventBus.getDefault().post(new StudyRefreshEvent());
        // Cleared so a later launch that skips setImageMessage does not forward a stale message.
        imageMessageWR = null;
        super.onDestroy();
    }

    /**
     * Built once; the null check makes later calls do nothing. The template's content is cleared
     * and three rows are inflated in the order forward, collect, download. Their views and labels
     * are kept in fields for setPopwindowsData to fill.
     */
    private void initPopwindow(View root) {
        if (popupWindow == null) {
            popupWindow = new CustomPopupWindow(root);
            View view = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
            LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
            content.removeAllViews();

            vShare = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
            vShare.setBackgroundResource(R.drawable.choose_top_bg);
            tvShare = (TextView) vShare.findViewById(R.id.name);
            content.addView(vShare);

            vCollection = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
            vCollection.setBackgroundResource(R.drawable.choose_center_more_bg);
            tvCollection = (TextView) vCollection.findViewById(R.id.name);
            content.addView(vCollection);

            vDownload = LayoutInflater.from(this).inflate(R.layout.popu_more_item_layout, null, false);
            vDownload.setBackgroundResource(R.drawable.choose_center_more_bg);
            tvDownload = (TextView) vDownload.findViewById(R.id.name);
            content.addView(vDownload);

            vDelete = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
            vDelete.setBackgroundResource(R.drawable.choose_bottom_bg);
            ((TextView) vDelete.findViewById(R.id.name)).setText("删除");
            content.addView(vDelete);

            view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
        }
    }

    private View vShare;
    private View vCollection;
    private View vDownload;
    private View vDelete;

    private TextView tvShare;
    private TextView tvCollection;
    private TextView tvDownload;

    /**
     * Called each time the popup opens and reads the item on the current page. A label changes
     * only when the item has the matching data; otherwise the row keeps its earlier text. The
     * click handlers read getCurrentItem when clicked instead of capturing an index.
     */
    public void setPopwindowsData() {
        ImageViewItem current = resources.get(viewpager.getCurrentItem());
        BaseBean collect = current.getCollect();
        ArtCollectionYN artCollectionYN = null;
        if (collect != null) {
            // Collection state comes from the local database, looked up by mainid and type. No
            // record means the item is not collected, so the row offers collecting; a record means
            // it offers cancelling.
            ArtCollectionYNDB instance = ArtCollectionYNDB.getInstance();
            artCollectionYN = instance.fetchCollectionYNById(collect.mainid, collect.type);
            String text = (artCollectionYN == null) ? "收藏" : "取消收藏";
            tvCollection.setText(text);
        }
        final boolean collected = artCollectionYN != null;
        vCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collected) {
                    doCollectCancel(viewpager.getCurrentItem());
                } else {
                    doCollect(viewpager.getCurrentItem());
                }
                popupWindow.dismiss();
            }
        });

        if (current.getResend() != null) {
            if (imageMessageWR != null && imageMessageWR.get() != null) {
                tvShare.setText("转发");
            } else {
                tvShare.setText("转发");
            }
        }

        vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResend(viewpager.getCurrentItem());
                popupWindow.dismiss();
            }
        });

        // The download label is set only for items whose uuid is null.
        if (current.getUuid() == null) {
            tvDownload.setText(DOWNLOAD);
        }

        vDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPagerAdapter.download(viewpager.getCurrentItem());
                popupWindow.dismiss();
            }
        });

        vDelete.setVisibility(current.getCanDel() ? View.VISIBLE : View.GONE);
        vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDelete(viewpager.getCurrentItem());
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the sheet from initSheetDialogItem and maps the chosen row back to an action by its
     * label, so the two methods must use the same constants.
     */
    private void doLongClick(final int position) {
        final String[] items = initSheetDialogItem(position);
        SheetDialogUtil.showActionSheetDialog(this, items, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // which is 1-based, so 1 is subtracted to index items. For example, with
                // {SEND_TO_FRIEND_SHORT, COLLECT, DOWNLOAD}, which 2 gives index 1 and runs
                // doCollect.
                int index = which - 1;
                if (SEND_TO_FRIEND.equals(items[index]) || SEND_TO_FRIEND_SHORT.equals(items[index])) {
                    doResend(position);
                } else if (COLLECT.equals(items[index])) {
                    doCollect(position);
                } else if (COLLECT_CANCEL.equals(items[index])) {
                    doCollectCancel(position);
                } else if (DOWNLOAD.equals(items[index])) {
                    myPagerAdapter.download(position);
                }
            }
        });
    }

    /**
     * Rows come in the order forward, collect or cancel, download, and each is added only when the
     * item supports it, so an item with none of these gives an empty array. For example, an item
     * with resend and collect data, a non-null uuid and no live message gives {SEND_TO_FRIEND,
     * COLLECT or COLLECT_CANCEL}.
     */
    private String[] initSheetDialogItem(int position) {
        ImageViewItem current = resources.get(position);
        List<String> itemStrs = new ArrayList<>();
        if (current.getResend() != null) {
            if (imageMessageWR != null && imageMessageWR.get() != null) {
                itemStrs.add(SEND_TO_FRIEND_SHORT);
            } else {
                itemStrs.add(SEND_TO_FRIEND);
            }
        }
        BaseBean collect = current.getCollect();
        if (collect != null) {
            ArtCollectionYNDB instance = ArtCollectionYNDB.getInstance();
            ArtCollectionYN artCollectionYN = instance.fetchCollectionYNById(collect.mainid, collect.type);
            itemStrs.add((artCollectionYN == null) ? COLLECT : COLLECT_CANCEL);
        }
        if (current.getUuid() == null) {
            itemStrs.add(DOWNLOAD);
        }
        // toArray fills an array of exactly the right size in place and returns it.
        String[] res = new String[itemStrs.size()];
        itemStrs.toArray(res);
        return res;
    }

    /**
     * Takes one of two paths. When the item has a uuid, its upload task is stopped, its database
     * record deleted and its page dropped locally, with no network call. Otherwise the server
     * deletes the item by its resend mainid, so getResend() must be non-null there. When mainid is
     * empty, only a failure toast is shown.
     */
    private void doDelete(final int position) {
        ImageViewItem current = resources.get(position);
        if (resources.get(position).getUuid() != null) {
            UploadService.onStopTask(resources.get(position).getUuid());
            ArtUploadPicDB artUploadPicDB = new ArtUploadPicDB();
            artUploadPicDB.deleteArtPicById(resources.get(position).getUuid());
            studyRefresh = true;
            myPagerAdapter.deletePic(position);
        } else if(!TextUtils.isEmpty(current.getResend().mainid)){
            showLoadingDialog("正在删除");
            HashMap<String, String> params = new HashMap<>();
            params.put("act", "delById");
            params.put("id", current.getResend().mainid);
            // The request runs on the io scheduler and results come back on the main thread, so
            // the dialog and adapter are only touched on the UI thread.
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
                            // The dialog is dismissed on both error and response so it never stays
                            // up; onCompleted is empty because onNext handles the result.
                            dismissLoadingDialog();
                            ShowUtils.toast(e.getMessage());
                        }

                        @Override
                        public void onNext(UpLoadStudyResult result) {
                            dismissLoadingDialog();
                            // Status 0 means success and removes the page; any other status toasts
                            // the server's msg and keeps the page.
                            if (result.status == 0) {
                                studyRefresh = true;
                                myPagerAdapter.deletePic(position);
                            } else {
                                ShowUtils.toast(result.msg);
                            }
                        }
                    }));
        }else{
            ShowUtils.toast("删除失败");
        }
    }

    /**
     * Sends a collect request for the item's collect bean. The callback only hides the dialog,
     * whatever isSuccess is, so the label is updated only when the popup or sheet is rebuilt from
     * the database.
     */
    private void doCollect(int postition) {
        final ImageViewItem current = resources.get(postition);
        showLoadingDialog("正在收藏");
        final BaseBean collect = current.getCollect();
        addSubscription(CollectRequestUtil.collectYes(collect, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean isSuccess) {
                dismissLoadingDialog();
            }
        }));

    }

    private void doCollectCancel(int position) {
        ImageViewItem current = resources.get(position);

        final BaseBean collect = current.getCollect();
        showLoadingDialog("正在取消收藏");
        ArtCollectionYNDB instance = ArtCollectionYNDB.getInstance();
        // The local record must exist, since its collectId is passed to collectNo; the sheet
        // offers cancel only when this same lookup found a record.
        ArtCollectionYN artCollectionYN = instance.fetchCollectionYNById(collect.mainid, collect.type);
        CollectRequestUtil.collectNo(artCollectionYN.realmGet$collectId(), new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean isSuccess) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Does nothing when the item has no resend data. resendType only matters for non-image
     * resources, where it selects the share string.
     */
    private void doResend(int position) {
        ImageViewItem current = resources.get(position);
        BaseBean res = current.getResend();
        int resendType = current.getResendType();
        if (res != null) {
            // type 11: image resource, forwarded as an image message
            if (res.type == 11) {
                // Reuses the message passed to setImageMessage while it is still alive; otherwise
                // a new image message is built from the item's local path.
                if (imageMessageWR != null && imageMessageWR.get() != null) {
                    ForwardActivity.start(this, imageMessageWR.get());
                } else {
                    ForwardActivity.start(this, new ImageMessage(current.getLocalPath(), true));
                }
            } else {
                // Other resource types are forwarded as a custom message carrying the share string
                // for resendType.
                ForwardActivity.start(this, new CustomMessage(res.getShareString(resendType)));
            }
        }
    }
}
