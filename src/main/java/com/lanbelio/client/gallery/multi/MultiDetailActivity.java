/*
 * Full-screen gallery screen that pages through a list of resources passed in its Intent, starting
 * at a chosen index. Each page change updates the title to "current/total" and rebinds the
 * adapter's tap action: image pages toggle the title and bottom bars with slide animations, and
 * video pages with a non-empty URL open a player. The title's more button rebuilds a popup menu
 * for the current page, with forward, collect or uncollect, and download entries depending on what
 * the resource provides. A landscape or portrait change hides the popup, and landscape also hides
 * any visible bars.
 */
package com.lanbelio.client.gallery.multi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.courseware.widget.PopupWindowMaker;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiDetailActivity extends BaseActivity {

    private static String EXTRA_RESOURCE = "resource";
    private static String EXTRA_DEFAULT_CHOOSE = "defaultChoose";
    private static String EXTRA_LAST_FOLDER_NAME = "lastFolderName";

    /**
     * The context is cast to Activity for the slide transition, so it must be one; the list
     * travels as a Serializable extra, so every entry must serialize.
     */
    public static void start(Context context, ArrayList<MultiBaseItem> resource,String lastFolderName, int defaultChoose) {
        Intent i = new Intent(context, MultiDetailActivity.class);
        i.putExtra(EXTRA_RESOURCE, resource);
        i.putExtra(EXTRA_DEFAULT_CHOOSE, defaultChoose);
        i.putExtra(EXTRA_LAST_FOLDER_NAME,lastFolderName);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    private HackyViewPager viewpager;
    private MultiAdapter myPagerAdapter;
    private View downloadV;
    private View bottomFrameV, titleFrameV;
    /**
     * Resources paged by the adapter; positions here match adapter pages because setData is called
     * without a separate total count.
     */
    private List<MultiBaseItem> subResources = new ArrayList<>();
    private int defaultChoosed = 0;
    private PopupWindowMaker popupWindowMaker;
    private String lastFolderName;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig); 
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                // Both orientations fall through to the same handling, but hideTitleAndBottomFrame
                // only acts in landscape.
                hideTitleAndBottomFrame(newConfig.orientation);
                popupWindowMaker.hide();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate, because the
        // layout is already in place right after that call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Serializable resources = getIntent().getSerializableExtra(EXTRA_RESOURCE);
        lastFolderName = getIntent().getStringExtra(EXTRA_LAST_FOLDER_NAME);
        // A blank or missing folder name falls back to a default back label.
        lastFolderName = TextUtils.isEmpty(lastFolderName)?"返回":lastFolderName;
        // Unchecked cast; the extra must be the ArrayList that start put in.
        subResources = (ArrayList)resources;
        defaultChoosed = getIntent().getIntExtra(EXTRA_DEFAULT_CHOOSE,0);
        downloadV = findViewById(R.id.download);
        bottomFrameV = findViewById(R.id.bottomFrame);
        titleFrameV = findViewById(R.id.titleFrame);
        initViewPager();
        // For a starting index of 0, setCurrentItem reports no page change, so the tap action and
        // title are set directly here.
        resetInfo(defaultChoosed);
        resetTitleBar(defaultChoosed);
        viewpager.setCurrentItem(defaultChoosed);
        // Created after resetTitleBar, which only touches it inside the click handler.
        popupWindowMaker = new PopupWindowMaker(this, rightIV2, titleFrameV);
    }

    private void initViewPager() {
        viewpager = (HackyViewPager) findViewById(R.id.viewpager);
        // Without a total count, setData gives exactly one filled page per resource.
        myPagerAdapter = new MultiAdapter(this);
        myPagerAdapter.setData(subResources);
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(0);
        // Keeps the neighbouring pages on each side instantiated.
        viewpager.setOffscreenPageLimit(1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                resetTitleBar(position);
                resetInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Acts only in landscape and only on visible bars, so rotating to portrait never reveals bars
     * that were hidden.
     */
    private void hideTitleAndBottomFrame(int orientation){
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(titleFrameV.getVisibility() ==  View.VISIBLE) {
                showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
            }
            if(bottomFrameV.getVisibility() ==  View.VISIBLE) {
                showOrHide(bottomFrameV, R.anim.activity_in_slide_up, R.anim.activity_out_slide_down);
            }
        }
    }

    private void botttomFrameShowOrHide(){
        showOrHide(bottomFrameV, R.anim.activity_in_slide_up, R.anim.activity_out_slide_down);
    }

    private void titleFrameShowOrHide(){
        showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
    }

    /**
     * Toggles a bar: a visible view plays the hide animation and becomes GONE when it ends; a
     * hidden view plays the show animation and becomes VISIBLE when it ends.
     */
    private void showOrHide(View view, int animationShow, int animationHide){
        Animation animation;
        if(view.getVisibility() == View.VISIBLE){
            animation = AnimationUtils.loadAnimation(this, animationHide);
        }else{
            animation = AnimationUtils.loadAnimation(this, animationShow);
            // Marked INVISIBLE so that onAnimationEnd, which flips visibility, still sees it as
            // not visible and makes it VISIBLE.
            view.setVisibility(View.INVISIBLE);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final state is chosen by the view's visibility at the end, not by which
                // animation was loaded.
                if(view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }else{
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void resetTitleBar(final int position) {
        int allNum = subResources.size();
        int current = position + 1;
        // For example, position 2 of 5 resources shows "3/5".
        String pageText = current + "/" + allNum;
        // The more button's handler captures this position, so the title is reset on every page
        // change to keep the menu tied to the page being shown.
        setTabBar(lastFolderName, null, pageText, R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPopupWindow(position);
                popupWindowMaker.show();
            }
        });
    }

    /**
     * Builds tags in the order forward, collect or uncollect, download: forward only when a
     * forward bean exists, collect only with a collect bean, and download only for image
     * resources.
     */
    private void resetPopupWindow(final int position) {
        MultiBaseItem item = subResources.get(position);
        List<String> tags = new ArrayList<>();
        BaseBean resendBaseBean = subResources.get(position).getResendBaseBean();
        if (resendBaseBean != null ) {
            tags.add("转发");
        }
        final BaseBean collectBaseBean = subResources.get(position).getCollectBaseBean();
        if(collectBaseBean != null){
            // Looks up a stored collection record by id and type; a record being present means the
            // resource is already collected.
            final ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(collectBaseBean.mainid, collectBaseBean.type);
            final boolean isCollected = artCollectionYN != null;
            tags.add(isCollected ? "取消收藏" : "收藏");
            if (item instanceof MultiImageItem){
                tags.add("下载");
            }
            popupWindowMaker.setTags(tags, new PopupWindowMaker.OnTagClickListener() {
                @Override
                public void OnTagClick(String tagText) {
                    // Tags are matched by their display text; any other tag in this branch is the
                    // collect toggle.
                    if ("下载".equals(tagText)) {
                        downloadPic();
                    } else if ("转发".equals(tagText)){
                        resend(position);
                    }else{
                        // isCollected and the record are captured when the menu is built, not
                        // re-read when the tag is tapped.
                        doCollectOrCancel(position,isCollected,artCollectionYN);
                    }
                }
            });
        }else{
            // Without a collect bean, the menu holds at most forward and download, and any other
            // tag is ignored.
            if (item instanceof MultiImageItem){
                tags.add("下载");
            }
            popupWindowMaker.setTags(tags, new PopupWindowMaker.OnTagClickListener() {
                @Override
                public void OnTagClick(String tagText) {
                    if ("下载".equals(tagText)) {
                        downloadPic();
                    } else if ("转发".equals(tagText)){
                        resend(position);
                    }
                }
            });
        }
    }

    /**
     * Sets the adapter's single tap action for the page; a video with an empty URL, or any other
     * type, leaves the previous action in place.
     */
    private void resetInfo(int position) {
        MultiBaseItem item = subResources.get(position);
        if (item instanceof MultiImageItem) {
            setPicClick();
        } else if (item instanceof MultiVideoItem) {
            setVideoClick(position);
        }
    }

    private void setPicClick() {
        myPagerAdapter.setOnClickListener(new MultiAdapter.OnClickListener() {
            @Override
            public void OnClick() {
                botttomFrameShowOrHide();
                titleFrameShowOrHide();
            }
        });
    }

    private void setVideoClick(int position) {
        // The cast relies on resetInfo having checked for MultiVideoItem first.
        final MultiVideoItem resource = (MultiVideoItem) subResources.get(position);
        if(!TextUtils.isEmpty(resource.getUrl())){
            myPagerAdapter.setOnClickListener(new MultiAdapter.OnClickListener() {
                @Override
                public void OnClick() {
                    Intent intent = new Intent(MultiDetailActivity.this,SimplePlayActivity.class);
                    // The video URL is passed as the Intent data for the player activity.
                    intent.setData(Uri.parse(resource.getUrl()));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Uncollect sends the stored record's collect id, while collect sends the resource's collect
     * bean; both hide the loading dialog once the request reports back, whatever isSuccess says.
     */
    private void doCollectOrCancel(int position, boolean isCollected, ArtCollectionYN artCollectionYN) {
        if (isCollected) {
            String id = artCollectionYN.realmGet$collectId();
            showLoadingDialog("正在取消收藏");
            CollectRequestUtil.collectNo(id, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean isSuccess) {
                    dismissLoadingDialog();
                }
            });
        } else {
            MultiBaseItem item = subResources.get(position);
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(item.getCollectBaseBean(), new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean isSuccess) {
                    dismissLoadingDialog();
                }
            }));
        }
    }

    private void resend(int position){
        MultiBaseItem item = subResources.get(position);
        // Reached only from the forward tag, which is added only when getResendBaseBean was
        // non-null at menu time.
        ForwardActivity.start(this, new CustomMessage(item.getResendBaseBean().getShareString(item.getResendType())));
    }

    @Override
    protected int provideLayout() {
        return R.layout.gallery_multi_activity_detail;
    }

    private void downloadPic(){
        // Uses the pager's current page rather than a captured position.
        int position = viewpager.getCurrentItem();
        myPagerAdapter.download(position);
    }
}
