/*
 * Full-screen viewer for courseware items. It pages through them in a HackyViewPager and shows a
 * horizontal thumbnail strip above. onCreate turns the intent extra into subResources and picks
 * the starting page; the extra is either a ready list or one album that is split into one clone
 * per child. The pager adapter, the thumbnail adapter and the info views all index into that same
 * list. Each page change goes through onPageSelected to the thumbnail highlight, the title bar and
 * the name/download area. The title bar's more button opens a popup whose tags forward or collect
 * the item, and whether resource is null decides album versus list behaviour throughout.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.adapter.CourseImageThumbnailAdapter;
import com.lanbelio.client.courseware.adapter.CoursewareDetailAdapter;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.courseware.widget.PopupWindowMaker;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.gallery.multi.MultiAdapter;
import com.lanbelio.client.gallery.view.TagLayout;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.bean.collect.CoursewareFolderSnapshot;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoursewareDetailActivity extends BaseActivity {

    /**
     * Both start overloads store their payload under this one key, so onCreate tells them apart
     * with instanceof on the deserialized value.
     */
    private static String EXTRA_RESOURCE = "resource";

    private static String EXTRA_CLASSID = "classid";

    private static String EXTRA_LAST_FOLDER_NAME = "lastFolderName";

    private HackyViewPager viewpager;

    private TextView nameTV;

    private CoursewareDetailAdapter myPagerAdapter;

    private CourseImageThumbnailAdapter adapter;

    private RecyclerView thumbnailRecyclerView;

    /**
     * Set only when a single album is passed in; stays null in the list case, and isFolderPics,
     * the collect and forward paths branch on that null.
     */
    private CoursewareResource resource;

    private View downloadV;

    private View bottomFrameV; // 底Frame

    private View titleFrameV; // 标题Frame

    private TextView left_tabTV;

    private PopupWindowMaker popupWindowMaker;

    private TagLayout tagLayoutV;

    private HorizontalScrollView tagScrollHSV;

    private String classID;

    private TextView title_tabTV;

    private TextView page_tabTV;

    private View title_tab_centerFrameV;

    private String lastFolderName;

    /**
     * Index of the page shown first: 0 for an album, or the last item flagged isDefaultChoosed in
     * a list. initTitleFrame reads it again after the first layout pass.
     */
    private int defaultChoosed;

    /**
     * The single list shared by the pager adapter, the thumbnail adapter and every position lookup
     * here. In the list case the deserialized list replaces this initial empty one, so the list
     * must be settled before either adapter is built.
     */
    private List<CoursewareResource> subResources = new ArrayList<>();

    /**
     * Opens the viewer for one album whose child images become the pages. The context is cast to
     * Activity for the slide transition, so it must be an Activity or the cast throws.
     */
    public static void start(Context context, CoursewareResource resource, String classID, String
            lastFolderName) {
        Intent intent = new Intent(context, CoursewareDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resource);
        intent.putExtra(EXTRA_CLASSID, classID);
        intent.putExtra(EXTRA_LAST_FOLDER_NAME, lastFolderName);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim	.activity_out_slide_left);
    }

    /**
     * Opens the viewer for a ready list of resources. An ArrayList is Serializable, so it goes
     * into the same extra key as the single-resource overload.
     */
    public static void start(Context context, ArrayList<CoursewareResource> resource, String
            classID, String lastFolderName) {
        Intent intent = new Intent(context, CoursewareDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resource);
        intent.putExtra(EXTRA_CLASSID, classID);
        intent.putExtra(EXTRA_LAST_FOLDER_NAME, lastFolderName);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim
                .activity_out_slide_left);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("GalleryImageDetail", "onConfigurationChanged");
        // Only landscape does anything in hideTitleAndBottomFrame, but both orientations close the
        // popup, which is anchored to views that move on rotation. These callbacks arrive only
        // when the activity handles orientation changes itself instead of being recreated.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                hideTitleAndBottomFrame(newConfig.orientation);
                popupWindowMaker.hide();
                break;
            case Configuration.ORIENTATION_SQUARE://方形
            case Configuration.ORIENTATION_UNDEFINED://未定义
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set. The views
        // looked up below already exist after super.onCreate, so this call must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置屏幕常亮

        Serializable object = getIntent().getSerializableExtra(EXTRA_RESOURCE);
        classID = getIntent().getStringExtra(EXTRA_CLASSID);
        lastFolderName = getIntent().getStringExtra(EXTRA_LAST_FOLDER_NAME);
        // An empty or missing folder name falls back to a fixed back label on the left tab.
        lastFolderName = TextUtils.isEmpty(lastFolderName) ? "返回" : lastFolderName;
        defaultChoosed = 0;

        // The list case keeps resource null; the album case expands resource into subResources.
        // Each branch also picks its own starting page.
        if (object instanceof ArrayList) {
            subResources = (ArrayList<CoursewareResource>) object;
            defaultChoosed = dealSubResource();
        } else if (object instanceof CoursewareResource) {
            resource = (CoursewareResource) object;
            defaultChoosed = dealAlbumChild();
        }

        nameTV = (TextView) findViewById(R.id.name);
        downloadV = findViewById(R.id.download);
        bottomFrameV = findViewById(R.id.bottomFrame);
        titleFrameV = findViewById(R.id.titleFrame);
        tagLayoutV = (TagLayout) findViewById(R.id.tags);
        tagScrollHSV = (HorizontalScrollView) findViewById(R.id.tagScroll);
        title_tabTV = (TextView) findViewById(R.id.title_tab);
        page_tabTV = (TextView) findViewById(R.id.page_tab);
        title_tab_centerFrameV = findViewById(R.id.title_tab_centerFrame);
        left_tabTV = (TextView) findViewById(R.id.left_tab);
        left_tabTV.setText(lastFolderName);
        // The thumbnail strip and pager must be built before the position calls below, which use
        // their adapters.
        initThumbnailRecyclerView();
        initViewPager();

        setThumbnailRecyclerViewPosition(defaultChoosed);
        resetInfo(defaultChoosed);
        // The pager was put on page 0 in initViewPager, so a non-zero default fires onPageSelected
        // here. That pass runs resetTitleBar before layout; initTitleFrame later redoes the title
        // bar with a real width.
        viewpager.setCurrentItem(defaultChoosed);
        downloadV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the page at click time, so the download always targets the page currently
                // on screen.
                int position = viewpager.getCurrentItem();

                myPagerAdapter.download(position);
            }
        });

        // Created after the first setCurrentItem; that is enough, because the popup is only
        // touched from click handlers and onConfigurationChanged. rightIV2 is inherited, as this
        // class does not declare it.
        popupWindowMaker = new PopupWindowMaker(this, rightIV2, titleFrameV);

        initTitleFrame();
    }

    /**
     * Each child item becomes a clone of the album with only its url, size, type and big_url
     * replaced, so every page keeps the album's name, id, user and lock state. The album always
     * opens at its first image.
     */
    private int dealAlbumChild() {
        for (int i = 0; i < resource.child.size(); i++) {
            CoursewareResource.Item item = resource.child.get(i);
            CoursewareResource sub = resource.clone();
            sub.url = item.url;
            sub.height = item.height;
            sub.width = item.width;
            sub.filesize = item.filesize;
            sub.type = item.type;
            sub.big_url = item.big_url;
            subResources.add(sub);
        }
        return 0;
    }

    /**
     * Scans the whole list without stopping, so the last flagged item wins. For example, flags on
     * indexes 1 and 3 give 3, and no flags give 0.
     */
    private int dealSubResource() {
        int defaultChoosed = 0;
        for (int i = 0; i < subResources.size(); i++) {
            CoursewareResource resource = subResources.get(i);
            if (resource.isDefaultChoosed) {
                defaultChoosed = i;
            }
        }
        return defaultChoosed;
    }

    private void initThumbnailRecyclerView() {
        thumbnailRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbnailRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CourseImageThumbnailAdapter(this, thumbnailRecyclerView);
        // The adapter gets the same list object the pager uses, so thumbnail positions match page
        // positions.
        adapter.setDatas(subResources);

        thumbnailRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new CourseImageThumbnailAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(CoursewareResource resource, int position) {
                // Tapping a thumbnail only moves the pager; the highlight, title and info then
                // update through onPageSelected.
                viewpager.setCurrentItem(position);
            }
        });
        // The strip is shown only for an album; in the list case it stays GONE, and the show and
        // hide helpers skip it.
        if (isFolderPics()) {
            thumbnailRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * True in the list case, because only the album path sets resource.
     */
    private boolean isFolderPics() {
        return resource == null;
    }

    private void initViewPager() {
        viewpager = (HackyViewPager) findViewById(R.id.viewpager);
        myPagerAdapter = new CoursewareDetailAdapter(this, subResources, subResources.size());
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive while swiping.
        viewpager.setOffscreenPageLimit(1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setThumbnailRecyclerViewPosition(position);
                // A width of -1 tells resetTitleBar to measure the center frame itself, since
                // layout is finished by the time a user swipes.
                resetTitleBar(position, -1);
                resetInfo(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Scrolls the strip so the thumbnail is on screen and lets the adapter mark it as selected.
     */
    private void setThumbnailRecyclerViewPosition(int position) {
        thumbnailRecyclerView.scrollToPosition(position);
        adapter.setIndex(position);
    }

    private void hideTitleAndBottomFrame(int orientation) {
        // Only landscape hides anything, and only frames that are currently visible, so rotating
        // never pops hidden frames back in. The thumbnail strip goes with the title frame because
        // the two are always toggled together.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横向

            if (titleFrameV.getVisibility() == View.VISIBLE) {
                showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
                if (!isFolderPics()) {
                    showOrHide(thumbnailRecyclerView, R.anim.activity_in_slide_down, R.anim
                            .activity_out_slide_up);
                }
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
        if (!isFolderPics()) {
            showOrHide(thumbnailRecyclerView, R.anim.activity_in_slide_down, R.anim
                    .activity_out_slide_up);
        }
    }

    /**
     * Toggles a view with a slide animation. A view that is not VISIBLE is first made INVISIBLE,
     * so it takes layout space and the show animation can draw. When the animation ends, VISIBLE
     * becomes GONE and anything else becomes VISIBLE. The end state therefore rests on the
     * visibility at start; a second toggle during a running animation reads the unchanged value.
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

    private void resetTitleBar(final int position, float centerFrameV_width) {
        // Skips out-of-range positions, including any position when the list is empty.
        if (position < subResources.size()) {
            final CoursewareResource data = subResources.get(position);
            final String id = Integer.toString(data.id);

            // These collect type codes match the BaseBean.type values set in collectOnePic,
            // collectPics and collectVedio. That lets the local lookup find the same record the
            // server was sent. In the album case every page uses the album type.
            int type;
            if (data.isVedio() && isFolderPics()) {
                type = 5;
            } else {
                if (isFolderPics()) {
                    type = 3;
                } else {
                    type = 4;
                }
            }
            // Copied into a final local so the click listener below can capture it.
            final int collect_type = type;

            int allNum = subResources.size();
            // The counter is 1-based, so position 2 of 10 items shows "(3/10)".
            String str = "(" + (position + 1) + "/" + allNum + ")";
            // The more button reads the collect state only when it is tapped, so the popup shows
            // the current local state and not the state at page change.
            setTabBar(lastFolderName, null, "", R.drawable.icon_more, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (data != null) {
                        resetPopupWindow(id, position, collect_type);
                        popupWindowMaker.show();
                    }
                }
            });

            // -1 means the caller has no width yet; the frame's current measured width is used
            // instead.
            if (centerFrameV_width == -1) {
                centerFrameV_width = title_tab_centerFrameV.getWidth();
            }

            title_tabTV.setText(data.folder_name);
            page_tabTV.setText(str);

            // The page counter is sized to exactly its text so it is never truncated. The title
            // gets whatever width is left.
            float pageWidth = page_tabTV.getPaint().measureText(page_tabTV.getText().toString());
            page_tabTV.setWidth((int) pageWidth);

            float titleWidth = title_tabTV.getPaint().measureText(title_tabTV.getText().toString());

            // For example, a 300px center frame with a 60px counter and a 280px title gives 340 >
            // 300, so the title is limited to 240px. A 200px title keeps its own 200px.
            if ((pageWidth + titleWidth) > centerFrameV_width) {
                title_tabTV.setWidth((int) (centerFrameV_width - pageWidth));
            } else {
                title_tabTV.setWidth((int) titleWidth);
            }

        }
    }

    private void resetPopupWindow(final String id, final int position, final int collect_type) {
        // The item counts as collected when a local record exists for this id and type code. The
        // record is also passed on, because cancelling needs its collectId.
        final ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance()
                .fetchCollectionYNById(id, collect_type);
        boolean isCollectedT;
        if (artCollectionYN != null) {
            isCollectedT = true;
        } else {
            isCollectedT = false;
        }
        List<String> tags = new ArrayList<>();
        tags.add("转发");
        tags.add(isCollectedT ? "取消收藏" : "收藏");
        // The state is taken when the popup is built; a tag tap acts on this value, not on a fresh
        // lookup.
        final boolean collected = isCollectedT;
        popupWindowMaker.setTags(tags, new PopupWindowMaker.OnTagClickListener() {
            @Override
            public void OnTagClick(String tag) {
                // Any tag other than the forward tag is treated as collect or cancel, whichever
                // label was shown.
                if ("转发".equals(tag)) {
                    resend(position);
                } else {
                    doCollectOrCancel(position, collected, artCollectionYN);
                }
            }
        });
    }

    private void resetInfo(int position) {
        // Guards against an empty list, for example an album with no children, before indexing.
        if (subResources != null && subResources.size() > 0) {
            CoursewareResource resource = subResources.get(position);
            nameTV.setText(resource.username + " " + resource.name);

            // Pictures get tap-to-toggle frames and a download button. Other items get tap-to-play
            // and no download.
            if (resource.isPic()) {
                setPicClick();
                downloadV.setVisibility(View.VISIBLE);
            } else {
                setVideoClick();
                downloadV.setVisibility(View.GONE);
            }
            resetTags(position);
        }

    }

    private void resetTags(int position) {
        // Clears the previous page's tags, then sets spacing, colour and size before the new tags
        // are handed to setTags.
        tagLayoutV.removeAllViews();
        tagLayoutV.setSpace(Dimensions.dip2px(18));
        tagLayoutV.setTextColor(0xFF333333);
        tagLayoutV.setTextSize(Dimensions.dip2px(15));
        CoursewareResource tagResource = subResources.get(position);

        String[] tagStr = new String[5];

        tagLayoutV.setTags(tagStr, new TagLayout.OnTagClickListener() {

            @Override
            public void OnTagClick(String name) {
            }
        });

    }

    private void setPicClick() {
        // A tap on a picture page toggles the bottom frame and the title frame with its thumbnail
        // strip, independently of each other.
        myPagerAdapter.setOnClickListener(new MultiAdapter.OnClickListener() {

            @Override
            public void OnClick() {
                botttomFrameShowOrHide();
                titleFrameShowOrHide();
            }
        });
    }

    private void setVideoClick() {
        myPagerAdapter.setOnClickListener(new MultiAdapter.OnClickListener() {

            @Override
            public void OnClick() {
                // Reads the current page when tapped, so the video played matches the page on
                // screen.
                CoursewareResource resource = subResources.get(viewpager.getCurrentItem());
                CoursewareOpenUtil.playVideo(CoursewareDetailActivity.this, resource);

            }
        });

    }

    private void doCollectOrCancel(final int position, boolean isCollected, final
    ArtCollectionYN artCollectionYN) {
        if (isCollected) {//已收藏->取消
            // Cancelling uses the server-side collectId kept in the local record.
            String id = artCollectionYN.realmGet$collectId();

            showLoadingDialog("正在取消收藏");
            CollectRequestUtil.collectNo(id, new CollectRequestUtil
                    .OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    CoursewareDetailActivity.this.dismissLoadingDialog();
                }
            });

        } else {//未收藏->收藏
            TCAgentPointCountUtil.count("kj_shoucang");
            // In the list case the page item decides between picture and video. In the album case
            // the whole album is collected, whichever page is showing.
            if (resource == null) {
                CoursewareResource resource = subResources.get(position);
                if (resource.isPic()) {// 图片
                    collectOnePic(position, true);
                } else {// 视频
                    collectVedio(position, true);
                }
            } else {// 图片文件夹 collectPics
                collectPics(position, true);
            }
        }
    }

    /**
     * Builds the share/collect payload for one picture with type code 3, the code resetTitleBar
     * uses for the lookup. isCollect true sends it to the server behind a loading dialog; false
     * opens ForwardActivity with the payload's share string instead.
     */
    private void collectOnePic(int position, final boolean isCollect) {
        CoursewareResource resource = subResources.get(position);
        BaseBean baseBean = new BaseBean();
        baseBean.type = 3;
        baseBean.title = resource.name;
        // The description is "username/rname", a newline, then the total with a count suffix, for
        // example "Ann/Art\n12" followed by the suffix.
        baseBean.des = resource.username + "/" + resource.rname + "\n" + resource.total + "张";
        baseBean.mainid = resource.id + "";
        baseBean.fromuid = resource.userid;
        baseBean.url = "";
        baseBean.imgurl = resource.url;
        baseBean.imgwidth = resource.width;
        baseBean.imgheight = resource.height;
        baseBean.fileSize = resource.filesize;
        baseBean.duration = resource.getDuration();
        // A locked item carries a snapshot with the lock flag set; an unlocked one leaves the
        // snapshot unset.
        if (resource.isLocked()) {
            CoursewareFolderSnapshot snapshot = new CoursewareFolderSnapshot();
            snapshot.kCourseIsLock = true;
            baseBean.coursewareFolderSnapshot = snapshot;
        }
        if (isCollect) {
            showLoadingDialog("正在收藏");
            // addSubscription comes from BaseActivity, which receives the request returned by
            // collectYes.
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil
                    .OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    CoursewareDetailActivity.this.dismissLoadingDialog();
                }
            }));
        } else {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(17)));
        }
    }

    /**
     * Same payload as collectOnePic but with type code 4, built from the album resource and not
     * from the page. Every page of an album therefore collects or forwards the same album.
     */
    private void collectPics(int position, final boolean isCollect) {
        BaseBean baseBean = new BaseBean();
        baseBean.type = 4;
        baseBean.title = resource.name;
        baseBean.des = resource.username + "/" + resource.rname + "\n" + resource.total + "张";
        baseBean.mainid = resource.id + "";
        baseBean.fromuid = resource.userid;
        baseBean.url = "";
        baseBean.imgurl = resource.url;
        baseBean.imgwidth = resource.width;
        baseBean.imgheight = resource.height;
        baseBean.fileSize = resource.filesize;
        baseBean.duration = resource.getDuration();
        if (resource.isLocked()) {
            CoursewareFolderSnapshot snapshot = new CoursewareFolderSnapshot();
            snapshot.kCourseIsLock = true;
            baseBean.coursewareFolderSnapshot = snapshot;
        }
        if (isCollect) {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil
                    .OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    CoursewareDetailActivity.this.dismissLoadingDialog();
                }
            }));
        } else {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(17)));
        }
    }

    /**
     * Video payload with type code 5. Here url holds the video itself and imgurl its cover, and
     * the description ends with the duration formatted as hours, minutes and seconds.
     */
    private void collectVedio(int position, final boolean isCollect) {
        CoursewareResource resource = subResources.get(position);
        BaseBean baseBean = new BaseBean();
        baseBean.type = 5;
        baseBean.title = resource.name;
        baseBean.des = resource.username + "/" + resource.rname + "\n" + DateUtils
                .getTimeHMS(resource.getDuration());
        baseBean.mainid = resource.id + "";
        baseBean.fromuid = resource.userid;
        baseBean.url = resource.url;
        baseBean.imgurl = resource.coverurl;
        baseBean.imgwidth = resource.width;
        baseBean.imgheight = resource.height;
        baseBean.fileSize = resource.filesize;
        baseBean.duration = resource.getDuration();
        if (resource.isLocked()) {
            CoursewareFolderSnapshot snapshot = new CoursewareFolderSnapshot();
            snapshot.kCourseIsLock = true;
            baseBean.coursewareFolderSnapshot = snapshot;
        }
        if (isCollect) {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil
                    .OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    CoursewareDetailActivity.this.dismissLoadingDialog();
                }
            }));
        } else {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(17)));
        }
    }

    /**
     * Forwarding checks the lock on the page item first and stops with a toast if it is locked.
     * Otherwise it reuses the collect builders with isCollect false, so they open ForwardActivity.
     * In the list case an item that is neither picture nor video does nothing.
     */
    private void resend(int position) {
        TCAgentPointCountUtil.count("kj_zhuanfa");
        CoursewareResource resource = subResources.get(position);
        if (resource.isLocked()) {
            ShowUtils.toast("当前课件已被加密,请解除密码后重试");
        } else {
            // this.resource is the album field; the local resource above is the page item.
            if (this.resource == null) {
                if (resource.isPic()) {// 图片
                    collectOnePic(position, false);
                } else if (resource.isVedio()) {// 视频
                    collectVedio(position, false);
                }
            } else {// 图片文件夹 collectPics
                collectPics(position, false);
            }
        }
    }

    @Override
    protected int provideLayout() {
        // Layout that BaseActivity inflates; it must contain every id looked up in onCreate and
        // initTitleFrame.
        return R.layout.courseware_activity_image_detail;
    }

    private void initTitleFrame() {
        title_tab_centerFrameV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the sizing runs once on the first layout pass
                // and not on every later layout.
                title_tab_centerFrameV.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                View right_tab_frameV = findViewById(R.id.right_tab_frame);

                // backLl and titleTv are inherited from BaseActivity.
                int widthLeft = backLl.getWidth();
                int widthRight = right_tab_frameV.getWidth();
                // The center frame is narrowed by the wider side on both sides so it stays
                // centered. For example, a 1080px screen with 200px left and 150px right gives
                // 1080 - 2 * 200 = 680px.
                int sideFrameWidth = widthLeft > widthRight ? widthLeft : widthRight;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        title_tab_centerFrameV.getLayoutParams();
                int newWidth = GlobalConstants.screenWidth - sideFrameWidth * 2;
                layoutParams.width = newWidth;

                titleTv.setSingleLine();
                titleTv.setEllipsize(TextUtils.TruncateAt.END);

                title_tab_centerFrameV.setLayoutParams(layoutParams);

                titleTv.setGravity(Gravity.CENTER);

                // Passes the computed width directly, because the new layout params are not
                // applied until the next layout pass and measuring the frame now would give the
                // old width.
                resetTitleBar(defaultChoosed, newWidth);
            }
        });
    }

}
