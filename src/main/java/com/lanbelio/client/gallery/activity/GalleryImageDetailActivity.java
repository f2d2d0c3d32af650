/*
 * Shows gallery images full screen, one per pager page, starting from the list the launcher passes
 * in and paging in more through GalleryResourceLoader. subResources holds totalCount slots, with
 * nulls for images not yet fetched; the pager snaps back from such slots, and selecting a page
 * near the end of what is loaded asks the loader for the next page. Each loaded page fills the
 * nulls in order, extends the adapter and is posted on EventBus. Every selected page rebuilds the
 * title counter, the tag row and the more-menu, whose actions forward an image or collect or
 * uncollect it. Tapping an image toggles the title and bottom bars.
 */
package com.lanbelio.client.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.courseware.widget.PopupWindowMaker;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.gallery.adapter.GalleryImageDetailPagerAdapter;
import com.lanbelio.client.gallery.adapter.ImageViewAdapter;
import com.lanbelio.client.gallery.bean.GalleryResource;
import com.lanbelio.client.gallery.eventbus.GalleryImageSendLoadDataEvent;
import com.lanbelio.client.gallery.util.GalleryResourceLoader;
import com.lanbelio.client.gallery.view.TagLayout;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GalleryImageDetailActivity extends BaseActivity implements GalleryResourceLoader.OnResourceLoadListener {


    /**
     * Collection type code, used both to look up the local collection record and as the type of
     * the bean sent when collecting.
     */
    private static final int COLLECT_TYPE = 2;
    private TagLayout tagLayoutV;
    private PopupWindowMaker popupWindowMaker;
    private static String EXTRA_RESOURCE = "resource";
    private static String EXTRA_HASHCODE = "hashCode";
    private static String EXTRA_TOTALCOUNT = "totalCount";
    private static String EXTRA_LOADER_BUNDLE = "loaderBundle";
    private static String EXTRA_LASTFOLDERNAME = "lastfoldername";
    private HackyViewPager viewpager;
    private View downloadV;
    private View bottomFrameV;
    private View titleFrameV;
    /**
     * Passed back unchanged in each GalleryImageSendLoadDataEvent; it is -1 when the launcher
     * supplied none.
     */
    private int relativeHashCode;
    private int totalCount;
    private GalleryImageDetailPagerAdapter myPagerAdapter;
    /**
     * After onCreate this holds exactly totalCount slots: loaded entries first, then null
     * placeholders that appendData fills as later pages arrive.
     */
    private List<GalleryResource> subResources = new ArrayList<>();
    private String lastFolderName;
    private GalleryResourceLoader loader;

    /**
     * Requires context to be an Activity, because it is cast to one to apply the slide transition
     * after startActivity; any other Context throws ClassCastException.
     */
    public static void start(Context context, ArrayList<GalleryResource> resource, int relativeHashCode, int totalcount, GalleryResourceLoader.BundleData bundleData, String lastFolderName) {
        Intent intent = new Intent(context, GalleryImageDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resource);
        intent.putExtra(EXTRA_HASHCODE, relativeHashCode);
        intent.putExtra(EXTRA_TOTALCOUNT, totalcount);
        intent.putExtra(EXTRA_LOADER_BUNDLE, bundleData);
        intent.putExtra(EXTRA_LASTFOLDERNAME, lastFolderName);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("GalleryImageDetail", "onConfigurationChanged");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                hideTitleAndBottomFrame(newConfig.orientation);
                popupWindowMaker.hide();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and fullscreen flags come before super.onCreate because
        // requestWindowFeature must run before the content view exists; the findViewById calls
        // below rely on the layout being in place after that super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Serializable resources = getIntent().getSerializableExtra(EXTRA_RESOURCE);
        relativeHashCode = getIntent().getIntExtra(EXTRA_HASHCODE, -1);
        totalCount = getIntent().getIntExtra(EXTRA_TOTALCOUNT, 0);
        lastFolderName = getIntent().getStringExtra(EXTRA_LASTFOLDERNAME);
        // An empty or missing folder name falls back to a fixed label for the title bar.
        lastFolderName = TextUtils.isEmpty(lastFolderName) ? "返回" : lastFolderName;
        GalleryResourceLoader.BundleData bundleData = (GalleryResourceLoader.BundleData) getIntent().getSerializableExtra(EXTRA_LOADER_BUNDLE);
        // Without loader data the screen closes at once, leaving the loader, the views and
        // popupWindowMaker unset.
        if (bundleData == null) {
            finish();
        } else {
            loader = new GalleryResourceLoader(bundleData);
            loader.setOnResourceLoadListener(this);
            // Order matters here: subResources must be built before dealSubResource scans it, and
            // the pager must exist before resetInfo and setCurrentItem use it.
            initSubResource((ArrayList) resources);
            int defaultChoosed = dealSubResource();
            downloadV = findViewById(R.id.download);
            bottomFrameV = findViewById(R.id.bottomFrame);
            titleFrameV = findViewById(R.id.titleFrame);
            tagLayoutV = (TagLayout) findViewById(R.id.tags);
            initViewPager((ArrayList) resources);
            resetInfo(defaultChoosed);
            viewpager.setCurrentItem(defaultChoosed);
            downloadV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewpager.getCurrentItem();
                    myPagerAdapter.download(position);
                }

            });
            popupWindowMaker = new PopupWindowMaker(this, rightIV2, titleFrameV);
        }
    }

    /**
     * Returns the index of the first loaded entry flagged isDefaultChoosed, or 0 when none is; for
     * example, flags on slots 2 and 5 give 2.
     */
    private int dealSubResource() {
        int defaultChoosed = 0;
        for (int i = 0; i < subResources.size(); i++) {
            GalleryResource resource = subResources.get(i);
            if (resource != null && resource.isDefaultChoosed) {
                defaultChoosed = i;
                break;
            }
        }

        return defaultChoosed;
    }

    /**
     * Fills subResources to exactly totalCount slots, copying the given entries in order and
     * padding with nulls. With totalCount 10 and 4 resources, the list is four entries then six
     * nulls, and entries beyond totalCount are dropped.
     */
    private void initSubResource(List<GalleryResource> resources) {

        int j = 0;
        for (int i = 0; i < totalCount; i++) {

            if (i < resources.size()) {
                subResources.add(resources.get(j++));
            } else {
                subResources.add(null);
            }
        }
    }

    private void initViewPager(List<GalleryResource> resources) {

        viewpager = (HackyViewPager) findViewById(R.id.viewpager);
        // The adapter gets the raw resource list and totalCount, not subResources; appendData
        // later feeds it each new page separately.
        myPagerAdapter = new GalleryImageDetailPagerAdapter(this, resources, totalCount);
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(0);
        viewpager.setOffscreenPageLimit(1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // next is the page the user is dragging toward, clamped so that the last page
                // compares with itself.
                int next = i + 1 < totalCount ? i + 1 : (totalCount - 1);
                // Dragging 30 percent or more toward a slot that is still a null placeholder snaps
                // back to page i, keeping the user off images not yet fetched. For example, with
                // slots 0 to 3 loaded, a drag from 3 toward 4 is pulled back.
                if (subResources.get(next) == null && (v >= 0.3)) {
                    viewpager.setCurrentItem(i, true);
                }
            }

            @Override
            public void onPageSelected(int i) {
                resetInfo(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {


            }
        });

        myPagerAdapter.setOnImageClickListener(new ImageViewAdapter.OnImageClickListener() {
            @Override
            public void OnImageClick() {
                // A tap toggles both bars independently, each based on its own current visibility.
                titleFrameShowOrHide();
                botttomFrameShowOrHide();
            }
        });
    }

    /**
     * Acts only in landscape, sliding out whichever bar is visible; in portrait the bars stay as
     * they are.
     */
    private void hideTitleAndBottomFrame(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (titleFrameV.getVisibility() == View.VISIBLE) {
                showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
            }
            if (bottomFrameV.getVisibility() == View.VISIBLE) {
                showOrHide(bottomFrameV, R.anim.activity_in_slide_up, R.anim.activity_out_slide_down);
            }
        }
    }

    private void botttomFrameShowOrHide() {
        showOrHide(bottomFrameV, R.anim.activity_in_slide_up, R.anim.activity_out_slide_down);
    }

    private void titleFrameShowOrHide() {
        showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
    }

    /**
     * Visibility decides the direction, and onAnimationEnd reads it again to finish the toggle. A
     * visible view gets the hide animation and becomes GONE at the end. A hidden view is first set
     * INVISIBLE, so it takes layout space during the slide-in and is not yet VISIBLE, which makes
     * the end handler switch it to VISIBLE.
     */
    private void showOrHide(final View view, int animationShow, int animationHide) {
        Animation animation;
        if (view.getVisibility() == View.VISIBLE) {
            animation = AnimationUtils.loadAnimation(this, animationHide);
        } else {
            animation = AnimationUtils.loadAnimation(this, animationShow);
            view.setVisibility(View.INVISIBLE);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Shows a one-based counter over totalCount; for example, position 2 of 10 reads 3/10. The
     * entry is captured now, so the more button does nothing on a placeholder slot until this
     * method runs again.
     */
    private void resetTitleBar(final int position) {

        final GalleryResource data = subResources.get(position);
        int allNum = totalCount;
        int current = position + 1;
        String pageInfo = current + "/" + allNum;
        setTabBar(lastFolderName, null, pageInfo, R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    resetPopupWindow(data.id, position);
                    popupWindowMaker.show();
                }
            }
        });
    }

    /**
     * Collected state comes from a local record fetched by id and COLLECT_TYPE when the menu
     * opens. The second tag's text reflects that state, and the click handler reuses the same
     * snapshot: the first tag forwards, and any other tag collects or cancels as the snapshot
     * says.
     */
    private void resetPopupWindow(String id, final int position) {
        final ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(id, COLLECT_TYPE);
        final boolean collectedFlag = artCollectionYN != null;
        List<String> tags = new ArrayList<>();
        tags.add("转发");
        tags.add(collectedFlag ? "取消收藏" : "收藏");
        popupWindowMaker.setTags(tags, new PopupWindowMaker.OnTagClickListener() {
            @Override
            public void OnTagClick(String tag) {
                if ("转发".equals(tag)) {
                    resend(position);
                } else {
                    doCollectOrCancel(position, collectedFlag, artCollectionYN);
                }
            }
        });
    }

    private void resetInfo(final int position) {
        resetTitleBar(position);
        resetTags(position);
        loadNextPage(position);
    }

    /**
     * Cancelling needs the collectId from the stored record, which is non-null whenever
     * collectedFlag is true, and the loading dialog is dismissed whatever the result reports.
     * Collecting first records an analytics count, then sends the image through collectOnePic.
     */
    private void doCollectOrCancel(int position, boolean collectedFlag, ArtCollectionYN artCollectionYN) {
        if (collectedFlag) {
            String id = artCollectionYN.realmGet$collectId();
            showLoadingDialog("正在取消收藏");
            CollectRequestUtil.collectNo(id, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            });
        } else {
            TCAgentPointCountUtil.count("tk_shoucang");
            collectOnePic(position, true);
        }
    }

    /**
     * Builds one BaseBean from the entry at position, which is non-null here because the menu only
     * opens on loaded entries and appendData never turns one back into null. With isCollect true,
     * the bean is sent as a collection request registered with addSubscription; with false, its
     * share string is wrapped in a CustomMessage and ForwardActivity opens instead.
     */
    private void collectOnePic(int position, boolean isCollect) {
        GalleryResource resource = subResources.get(position);
        BaseBean baseBean = new BaseBean();
        baseBean.type = COLLECT_TYPE;
        baseBean.title = resource.title;
        baseBean.des = "描述";
        baseBean.mainid = resource.id;
        baseBean.fromuid = GlobalConstants.userid;
        baseBean.url = "";
        baseBean.imgurl = resource.small;
        baseBean.imgwidth = resource.imgwidth;
        baseBean.imgheight = resource.imgheight;
        baseBean.fileSize = resource.byte_;
        baseBean.classid = resource.cid;
        if (isCollect) {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            }));
        } else {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(18)));
        }


    }

    /**
     * Forwarding reuses collectOnePic with isCollect false, after counting the analytics event.
     */
    private void resend(int position) {
        TCAgentPointCountUtil.count("tk_zhuanfa");
        collectOnePic(position, false);
    }

    @Override
    protected int provideLayout() {
        return R.layout.gallery_activity_image_detail;
    }

    /**
     * Clears and restyles the tag row each time, then shows the entry's tags, or hides the row for
     * a placeholder or an empty tag list. Tapping a tag counts it and opens
     * GalleryResourceActivity for that tag.
     */
    private void resetTags(int position) {
        tagLayoutV.removeAllViews();
        tagLayoutV.setSpace(Dimensions.dip2px(18));
        tagLayoutV.setTextColor(0xff333333);
        tagLayoutV.setTextSize(Dimensions.dip2px(15));
        GalleryResource galleryResource = subResources.get(position);
        if (galleryResource != null && galleryResource.tag != null && galleryResource.tag.size() > 0) {
            tagLayoutV.setVisibility(View.VISIBLE);
            String[] tagStr = new String[galleryResource.tag.size()];
            galleryResource.tag.toArray(tagStr);
            tagLayoutV.setTags(tagStr, new TagLayout.OnTagClickListener() {
                @Override
                public void OnTagClick(String tag) {
                    TCAgentPointCountUtil.count("tk_bq");
                    GalleryResourceActivity.start(GalleryImageDetailActivity.this, tag);
                }
            });
        } else {
            tagLayoutV.setVisibility(View.GONE);
        }

    }

    /**
     * Puts new items into null slots in index order. For example, four loaded slots followed by
     * six nulls plus a list of 3 fills slots 4 to 6. Items beyond the free slots are not stored
     * here, though the adapter still receives the whole list.
     */
    private void appendData(List<GalleryResource> list) {
        int j = 0;
        for (int i = 0; i < totalCount; i++) {
            GalleryResource resource = subResources.get(i);
            if (resource == null && j < list.size()) {
                // Removing and then adding at i replaces the slot without changing the list
                // length.
                subResources.remove(i);
                subResources.add(i, list.get(j++));
            }
        }

        myPagerAdapter.appendGalleryResource(list);
        myPagerAdapter.notifyDataSetChanged();
        // Rebuilt so the title bar's menu listener captures the current entry rather than an
        // earlier placeholder.
        resetTitleBar(viewpager.getCurrentItem());
    }

    @Override
    public void OnResourceLoadFailed(int state) {

    }

    @Override
    public void OnResourceLoadSuccess(List<GalleryResource> list, boolean isRefresh) {
        if (!isRefresh) {
            appendData(list);
            GalleryImageSendLoadDataEvent galleryImageSendLoadDataEvent = new GalleryImageSendLoadDataEvent(
                    relativeHashCode, loader.getCurrentPage(), list);
            EventBus.getDefault().post(galleryImageSendLoadDataEvent);
        }
    }

    /**
     * Requests more once the one-based position passes the loaded count minus five. With 20
     * loaded, position 15 gives 16 > 15 and loads, while position 14 gives 15 and does not.
     */
    private void loadNextPage(int position) {
        /*只有在滑动几个之前加载下一页*/
        if (position + 1 > loader.getCurrentCount() - 5) {
            loader.loadNextPageData();
        }
    }


}
