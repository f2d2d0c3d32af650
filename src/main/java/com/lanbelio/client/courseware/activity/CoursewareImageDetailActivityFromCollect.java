/*
 * Shows a collected image, or a collected group of images, full screen in a swipeable pager,
 * starting from a collection entry passed in as a BaseBean. For a group (type 4) it fetches the
 * resource by ID on an io thread and builds the pages once the result arrives on the main thread.
 * A single image is built locally from the bean's fields. Either way every page ends up in
 * subResources, which the adapter reads. A tap closes the screen, and a long press opens a menu to
 * forward, collect or uncollect, or download the current page.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareResourceOneResult;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.adapter.CoursewareDetailAdapter;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.gallery.multi.MultiAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 图片详情（显示可以左右滑动） 从收藏
 */

public class CoursewareImageDetailActivityFromCollect extends BaseActivity {
    /**
     * Intent extra keys shared by start and onCreate; EXTRA_RESOURCE carries the serialized
     * BaseBean, not a CoursewareResource.
     */
    private static String EXTRA_RESOURCEID = "resourceid";
    private static String EXTRA_RESOURCE = "resource";
    /**
     * One entry per pager page, filled by init before the adapter is created and handed to it.
     */
    private List<CoursewareResource> subResources = new ArrayList<>();
    /**
     * The resource as a whole; its total decides single-image or group handling here and in the
     * menu actions.
     */
    private CoursewareResource resource;
    private HackyViewPager viewpager;
    private CoursewareDetailAdapter myPagerAdapter;
    private BaseBean baseBean;
    private String resourceID;

    /**
     * Expects an Activity context, since it is cast to Activity to apply the slide transition
     * after starting.
     */
    public static void start(Context context, String resourceID, BaseBean baseBean) {
        Intent intent = new Intent(context, CoursewareImageDetailActivityFromCollect.class);
        intent.putExtra(EXTRA_RESOURCEID, resourceID);
        intent.putExtra(EXTRA_RESOURCE, baseBean);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_image_detail_from_collect;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content view is set, so the no-title
        // and fullscreen settings come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        resourceID = getIntent().getStringExtra(EXTRA_RESOURCEID);
        baseBean = (BaseBean) getIntent().getSerializableExtra(EXTRA_RESOURCE);

        // Without a bean nothing is built and the pager is left without an adapter.
        if (baseBean == null) {
            return;
        }

        // Only type 4 goes to the server, using resourceID; any other type is treated as one image
        // and needs no request.
        if (baseBean.type == 4) {//组图，从服务器获取
            getData();
        } else {//单张图片
            // total = 1 makes init add this resource as the only page and makes the long-press
            // menu use the single-image type.
            resource = new CoursewareResource();
            resource.total = 1;
            resource.url = baseBean.imgurl;
            resource.big_url = resource.getBitFromSmall();
            // The bean's size values are cast to int to fit the resource fields.
            resource.filesize = (int) baseBean.fileSize;
            resource.width = (int) baseBean.imgwidth;
            resource.height = (int) baseBean.imgheight;
            resource.type = 1;

            init();
        }
    }

    /**
     * A total of 1 gives one page, and a total above 1 expands the child list. Any other total
     * leaves subResources empty and the pager shows nothing. The start page is always 0, because
     * dealAlbumChild returns 0.
     */
    private void init() {
        int defaultChoosed = 0;
        if (resource.total == 1) {
            subResources.add(resource);
        } else if (resource.total > 1) {
            defaultChoosed = dealAlbumChild();
        }
        initViewPager();
        viewpager.setCurrentItem(defaultChoosed);
    }

    /**
     * A failed or rejected fetch does nothing, so the pager is never set up in that case.
     */
    private void doFinishGetData(CoursewareResourceOneResult coursewareResourceOneResult, boolean success) {
        if (success) {
            resource = coursewareResourceOneResult.res;
            init();
        }
    }

    /**
     * Results are observed on the main thread, which init needs because it touches views; the
     * subscription is handed to the base activity through addSubscription.
     */
    private void getData() {
        Subscription subscription = Api.getInstance()
                .getCoursewareResourceOne(resourceID)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoursewareResourceOneResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        doFinishGetData(null, false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CoursewareResourceOneResult coursewareResourceOneResult) {
                        // Only status 0 counts as success; any other status is handled the same as
                        // an error.
                        if (coursewareResourceOneResult.status == 0) {
                            doFinishGetData(coursewareResourceOneResult, true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
        super.addSubscription(subscription);
    }

    /**
     * Each child becomes its own page: a clone of the parent resource whose url, size, type and
     * big_url are overwritten with the child's values. For example, a parent with three children
     * yields three pages in child order.
     */
    private int dealAlbumChild() {
        int defaultChoosed = 0;
        //组装组图
        for (int i = 0; i < resource.child.size(); i++) {
            CoursewareResource.Item item = resource.child.get(i);
            CoursewareResource tempResourceItem = resource.clone();

            tempResourceItem.url = item.url;
            tempResourceItem.height = item.height;
            tempResourceItem.width = item.width;
            tempResourceItem.filesize = item.filesize;
            tempResourceItem.type = item.type;
            tempResourceItem.big_url = item.big_url;
            subResources.add(tempResourceItem);
        }
        return defaultChoosed;
    }

    private void initViewPager() {
        viewpager = (HackyViewPager) this.findViewById(R.id.viewpager);
        // The adapter gets the page list and its size, so subResources must be complete before
        // this call.
        myPagerAdapter = new CoursewareDetailAdapter(this, subResources, subResources.size());
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive.
        viewpager.setOffscreenPageLimit(1);
        myPagerAdapter.setOnLongClickListener(new MultiAdapter.OnLongClickListener() {
            @Override
            public void OnLongClick() {
                doLongClick();
            }
        });

        myPagerAdapter.setOnClickListener(new MultiAdapter.OnClickListener() {
            @Override
            public void OnClick() {
                finish();
            }
        });
    }

    /**
     * Collection state is read from the local ArtCollectionYNDB by the bean's mainid, with type 3
     * for a single image and 4 for a group, and decides whether the menu offers collect or
     * uncollect.
     */
    private void doLongClick() {
        final boolean isCollected;
        int type = 0;
        if (resource.total == 1) {
            type = 3;
        } else {
            type = 4;
        }

        String mainID = baseBean.mainid;
        final ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(mainID, type);
        isCollected = artCollectionYN != null;

        String collectStr = isCollected ? "取消收藏" : "收藏";

        // This local resource is the page currently shown and shadows the field; only its lock
        // state is used.
        CoursewareResource resource = subResources.get(viewpager.getCurrentItem());

        // A locked page gets no forward option, so its items shift: 1 is collect and 2 is
        // download. Unlocked pages have forward at 1, collect at 2 and download at 3.
        if (resource.isLocked()) {
            SheetDialogUtil.showActionSheetDialog(this,
                    new String[]{collectStr, "下载图片"}, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    switch (which) {
                        case 1:
                            doCollectOrCancel(isCollected, artCollectionYN);
                            break;
                        case 2:
                            myPagerAdapter.download(viewpager.getCurrentItem());
                    }
                }
            });
        } else {
            SheetDialogUtil.showActionSheetDialog(this,
                    new String[]{"转发", collectStr, "下载图片"}, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    switch (which) {
                        case 1:
                            doResend();
                            break;
                        case 2:
                            doCollectOrCancel(isCollected, artCollectionYN);
                            break;
                        case 3:
                            myPagerAdapter.download(viewpager.getCurrentItem());
                            break;
                    }
                }
            });
        }
    }


    /**
     * Uncollecting needs the collectId from the stored record, which exists whenever isCollected
     * is true. Collecting branches on resource.total. The loading dialog is dismissed whatever the
     * success flag.
     */
    private void doCollectOrCancel(boolean isCollected, ArtCollectionYN artCollectionYN) {
        if (isCollected) {
            String id = artCollectionYN.realmGet$collectId();
            super.showLoadingDialog("正在取消收藏");
            CollectRequestUtil.collectNo(id, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            });
        } else {
            if (resource.total == 1) {
                collectOnePic(true);
            } else {
                collectPics(true);
            }
        }
    }

    /**
     * Forwarding wraps the bean's share string in a CustomMessage and opens ForwardActivity, in
     * both branches.
     */
    private void doResend() {
        if (resource.total == 1) {
            collectOnePic(false);
        } else {
            collectPics(false);
        }
    }

    //单张图片收藏或转发
    private void collectOnePic(boolean isCollect) {
        if (isCollect) {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            }));
        } else {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(17)));
        }
    }

    // 组图收藏或转发
    private void collectPics(boolean isCollect) {
        if (isCollect) {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            }));
        } else {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(17)));
        }

    }
}
