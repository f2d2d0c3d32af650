/*
 * Shows a full-screen, swipeable pager of ClassStudy items, which are pictures or videos. The
 * title bar shows the current page count, and a popup menu offers forward, collect or cancel
 * collect, download and delete for the item. The items arrive either as a list with a preselected
 * id, or as one item that becomes a one-element list; a non-null resource field marks the one-item
 * mode. Page changes rebuild the title bar and the tap handler. Collect and forward both build a
 * BaseBean from the item, and a successful delete rebuilds the pager around the shrunken list.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.StudyResult;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.bean.ClassStudy;
import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.courseware.view.photoview.HackyViewPager;
import com.lanbelio.client.courseware.widget.PopupWindowMaker;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.gallery.multi.MultiAdapter;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.adapter.CorrectDetailAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CorrcetDetailActivity extends BaseActivity
{

    /**
     * Intent key shared by both start methods; it holds either a single ClassStudy or an ArrayList
     * of them, and onCreate tells the two apart with instanceof.
     */
    private static String EXTRA_RESOURCE = "resource";
    /**
     * Set only in single-item mode; isFolderPics, doCollectOrCancel and resend use null here to
     * mean list mode.
     */
    private ClassStudy resource;

    private HackyViewPager viewpager;

    private CorrectDetailAdapter myPagerAdapter;
    /**
     * The list the pager shows; delete removes entries from it in place before the pager is
     * rebuilt.
     */
    private List<ClassStudy> subResources = new ArrayList<>();

    private View bottomFrameV, titleFrameV, title_tab_centerFrameV;
    private TextView title_tabTV, page_tabTV, left_tabTV;
    private PopupWindowMaker popupWindowMaker;


    /**
     * Opens the viewer for one item. The context must be an Activity, because it is cast to one to
     * apply the slide-left transition.
     */
    public static void start(Context context, ClassStudy resource)
    {
        Intent intent = new Intent(context, CorrcetDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resource);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    /**
     * Opens the viewer for a list, with id naming the item to show first; dealSubResource matches
     * it against each item's id.
     */
    public static void start(Context context, ArrayList<ClassStudy> resource,  long id)
    {
        Intent intent = new Intent(context, CorrcetDetailActivity.class);
        intent.putExtra(EXTRA_RESOURCE, resource);
        intent.putExtra("id",id);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.d("GalleryImageDetail", "onConfigurationChanged");
        // Landscape and portrait both hide the open popup. Only landscape also hides the frames,
        // because hideTitleAndBottomFrame ignores portrait.
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                hideTitleAndBottomFrame(newConfig.orientation);
                popupWindowMaker.hide();
                break;
        }
    }

    /**
     * Id of the item to open on, read from the intent; it defaults to 0 when absent, such as in
     * single-item mode.
     */
    private long id;
    /**
     * Index of the page shown first. initTitleFrame reuses it once the title bar has been
     * measured.
     */
    private int defaultChoosed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Window features must be requested before content is added, so the no-title and
        // fullscreen calls come before super.onCreate. The view lookups below depend on that call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Serializable resourceSerializable = getIntent().getSerializableExtra(EXTRA_RESOURCE);
         id = getIntent().getLongExtra("id",0);
        defaultChoosed = 0;
        // An extra that matches neither branch leaves subResources empty and defaultChoosed at 0.
        if (resourceSerializable instanceof ArrayList)
        {
            subResources = (ArrayList) resourceSerializable;
            defaultChoosed = dealSubResource();
        } else if (resourceSerializable instanceof CoursewareResource)
        {
            resource = (ClassStudy) resourceSerializable;
            defaultChoosed = dealAlbumChild();
        }
        bottomFrameV = findViewById(R.id.bottomFrame);
        titleFrameV = findViewById(R.id.titleFrame);
        title_tabTV = (TextView) findViewById(R.id.title_tab);
        page_tabTV = (TextView) findViewById(R.id.page_tab);
        title_tab_centerFrameV = findViewById(R.id.title_tab_centerFrame);
        left_tabTV = (TextView) findViewById(R.id.left_tab);
        left_tabTV.setText("返回");

        // The pager must exist before resetInfo and setCurrentItem, since both use the adapter and
        // the pager.
        initViewPager();
        resetInfo(defaultChoosed);
        viewpager.setCurrentItem(defaultChoosed);
        // The popup is anchored to views that exist only after the lookups above, so it is created
        // after them.
        popupWindowMaker = new PopupWindowMaker(this, rightIV2, titleFrameV);

        // The title bar is not filled here, because its center width is unknown until layout;
        // initTitleFrame waits for layout and then calls resetTitleBar.
        initTitleFrame();
    }

    /**
     * Wraps the single resource into subResources so the pager always works on a list; the start
     * index is therefore always 0.
     */
    private int dealAlbumChild()
    {
        int defaultChoosed = 0;
        subResources.add(resource);
        return defaultChoosed;
    }

    /**
     * Returns the index of the item whose id equals the intent id. Later matches overwrite earlier
     * ones, and 0 is returned when nothing matches. Example: ids [5, 7, 9] with id 7 gives 1.
     */
    private int dealSubResource()
    {
        int defaultChoosed;
        defaultChoosed = 0;
        for (int i = 0; i < subResources.size(); i++)
        {
            ClassStudy courseware = subResources.get(i);
            if(courseware.id==id){
                defaultChoosed = i;
            }
        }
        return defaultChoosed;
    }

    /**
     * True in list mode, where resource stays null, and false in single-item mode; resetTitleBar
     * uses it to pick the collect type.
     */
    private boolean isFolderPics(){
        if (resource == null)
        {
            return true;// 文件夹中的所有图片
        } else
        {
            return false; // 单独的图片
        }
    }

    private void initViewPager()
    {
        viewpager = (HackyViewPager) findViewById(R.id.viewpager);
        // The adapter gets the item count as a separate argument, so a changed list needs a new
        // adapter; delete calls this method again for that reason.
        myPagerAdapter = new CorrectDetailAdapter(this, subResources, subResources.size());
        viewpager.setAdapter(myPagerAdapter);
        viewpager.setCurrentItem(0);
        // Keeps one page on each side of the current one built.
        viewpager.setOffscreenPageLimit(1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Passing -1 makes resetTitleBar read the center frame's current width. resetInfo
                // then swaps the tap handler to match the new item's type.
                resetTitleBar(position, -1);
                resetInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Hides only the frames that are visible, since showOrHide toggles and would otherwise show a
     * hidden frame.
     */
    private void hideTitleAndBottomFrame(int orientation)
    {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (titleFrameV.getVisibility() == View.VISIBLE)
            {
                showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
            }
            if (bottomFrameV.getVisibility() == View.VISIBLE)
            {
                showOrHide(bottomFrameV, R.anim.activity_in_slide_up, R.anim.activity_out_slide_down);
            }
        }
    }

    private void botttomFrameShowOrHide()
    {
        showOrHide(bottomFrameV, R.anim.activity_in_slide_up, R.anim.activity_out_slide_down);
    }

    private void titleFrameShowOrHide()
    {
        showOrHide(titleFrameV, R.anim.activity_in_slide_down, R.anim.activity_out_slide_up);
    }

    /**
     * Toggles a view with an animation. A visible view plays the hide animation and ends GONE; a
     * hidden view plays the show animation and ends VISIBLE.
     */
    private void showOrHide(final View view, int animationShow, int animationHide)
    {
        Animation animation;
        if (view.getVisibility() == View.VISIBLE)
        {
            animation = AnimationUtils.loadAnimation(this, animationHide);
        } else
        {
            animation = AnimationUtils.loadAnimation(this, animationShow);
            // A GONE view is not laid out, so the show animation would not be seen. Marking it
            // INVISIBLE lets it animate, and onAnimationEnd sees a non-visible view and makes it
            // VISIBLE.
            view.setVisibility(View.INVISIBLE);
        }
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The final state is chosen here, not when the animation starts, so the view stays
                // where the user can see it for the whole animation.
                if (view.getVisibility() == View.VISIBLE)
                {
                    view.setVisibility(View.GONE);
                } else
                {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Rebuilds the title bar for a page. It sets the more-menu action and the "(current/total)"
     * label, then splits the center width between the label and the title. centerFrameV_width of
     * -1 means measure the frame now.
     */
    private void resetTitleBar(final int position, float centerFrameV_width)
    {
        final ClassStudy data = subResources.get(position);
        final String id = Long.toString(data.id);
        // Collect type used to look up and match the local collection record: 5 for a video, 3 for
        // a picture in list mode, 4 for a picture in single-item mode.
        final int collect_type;
        if (data.isVedio()) {
            collect_type = 5;
        }else {
            if (isFolderPics()) {
                collect_type = 3;
            } else {
                collect_type = 4;
            }
        }
        int allNum = subResources.size();
        int current = position + 1;
        // One-based page label; the second of three items gives "(2/3)".
        String pageText = "(" + current + "/" + allNum + ")";
        setTabBar("返回", null, "", R.drawable.icon_more, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(data!=null){
                    // The popup is rebuilt on every tap, so its collect label reflects the local
                    // collection record at that moment.
                    resetPopupWindow(id, position,collect_type);
                    popupWindowMaker.show();
                }
            }
        });

        if (centerFrameV_width == -1)
        {
            centerFrameV_width = title_tab_centerFrameV.getWidth();
        }
        page_tabTV.setText(pageText);
        float pageWidth = page_tabTV.getPaint().measureText(page_tabTV.getText().toString());
        page_tabTV.setWidth((int) pageWidth);
        float titleWidth = title_tabTV.getPaint().measureText(title_tabTV.getText().toString());
        // The page label keeps its full width, and the title shrinks to what remains. Example:
        // center 300, label 40, title 280 gives 320 > 300, so the title is set to 260.
        if ((pageWidth + titleWidth) > centerFrameV_width)
        {
            title_tabTV.setWidth((int) (centerFrameV_width - pageWidth));
        } else
        {
            title_tabTV.setWidth((int) titleWidth);
        }
    }

    /**
     * Fills the popup menu for the item at position. The collected state is read once from the
     * local collection table by id and collect type, and the click handler uses that snapshot.
     */
    private void resetPopupWindow(String id,final int position ,final int collect_type)
    {
        final ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(id,collect_type);
        final boolean isCollected = artCollectionYN != null;
        List<String> tags = new ArrayList<>();
        tags.add("转发");
        tags.add(isCollected ? "取消收藏": "收藏");
        // Videos get only forward and collect; download and delete are offered for pictures only.
        if(!subResources.get(position).isVedio()){
            tags.add("下载");
            tags.add("删除");
        }
        popupWindowMaker.setTags(tags, new PopupWindowMaker.OnTagClickListener()
        {
            @Override
            public void OnTagClick(String tag)
            {
                // Forward and collect act on the position captured when the menu was built, while
                // download and delete read the pager's current item at click time.
                if("转发".equals(tag)){
                    resend(position);
                }else if("下载".equals(tag)){
                    int position = viewpager.getCurrentItem();
                    myPagerAdapter.download(position);
                }else if("删除".equals(tag)){
                    delete(viewpager.getCurrentItem());
                }else {
                    // Any tag not matched above is the collect or cancel-collect entry, so both
                    // labels route here with the snapshot taken when the menu was built.
                    doCollectOrCancel(position,isCollected,artCollectionYN);
                }
            }
        });
    }

    /**
     * Installs the adapter tap handler that matches the item type at position. An empty list
     * leaves the previous handler in place.
     */
    private void resetInfo(final int position)
    {
        if (subResources == null || subResources.size() <= 0)
        {

        } else
        {
            ClassStudy data = subResources.get(position);
            if (!data.isVedio())
            {
                setPicClick();
            } else
            {
                setVideoClick();
            }
        }
    }


    private void setPicClick()
    {
        myPagerAdapter.setOnClickListener(new MultiAdapter.OnClickListener()
        {
            @Override
            public void OnClick()
            {
                // A tap on a picture toggles both frames together, sliding the bottom frame and
                // the title frame in opposite directions.
                botttomFrameShowOrHide();
                titleFrameShowOrHide();
            }
        });
    }

    private void setVideoClick()
    {
        myPagerAdapter.setOnClickListener(new MultiAdapter.OnClickListener()
        {
            @Override
            public void OnClick()
            {
                ClassStudy data = subResources.get(viewpager.getCurrentItem());

            }
        });
    }


    /**
     * Cancels when the snapshot says the item is collected, using the collectId stored in the
     * local record. Otherwise it counts the collect event and builds a new collection entry. List
     * mode picks the builder by item type; single-item mode uses the single resource.
     */
    private void doCollectOrCancel(int position ,boolean isCollected,ArtCollectionYN artCollectionYN){
        if(isCollected){
            String id = artCollectionYN.realmGet$collectId();
            showLoadingDialog("正在取消收藏");
            CollectRequestUtil.collectNo(id, new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            });

        }else {
            TCAgentPointCountUtil.count("kj_shoucang");
            if(resource==null){
                ClassStudy classStudy = subResources.get(position);
                if(!classStudy.isVedio()){
                    collectOnePic(position,true);
                }else {
                    collectVedio(position,true);
                }
            }else {
                collectPics(position,true);
            }
        }
    }


    /**
     * Builds the share bean for one picture with type 13. A collect request sends it and shows a
     * loading dialog until the result arrives; a forward opens ForwardActivity with the bean's
     * share string for 18.
     */
    private void collectOnePic(int position, boolean isCollect)
    {
        ClassStudy classStudy = subResources.get(position);
        BaseBean baseBean = new BaseBean();
        baseBean.type = 13;
        baseBean.mainid = classStudy.id + "";
        baseBean.fromuid = classStudy.userid;
        baseBean.url = "";
        baseBean.imgurl = classStudy.pic;
        baseBean.imgwidth = classStudy.pic_w;
        baseBean.imgheight = classStudy.pic_h;
        baseBean.fileSize = classStudy.filesize;
        if(classStudy.correct!=null){
            // A duration is set only when the item carries correction data; otherwise the bean
            // keeps its default.
            baseBean.duration = Integer.valueOf(classStudy.correct.vtime);
        }
        if (isCollect)
        {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener()
            {
                @Override
                public void OnCollectSetSuccess(boolean object)
                {
                    dismissLoadingDialog();
                }
            }));
        } else
        {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(18)));
        }
    }
    /**
     * Same flow as collectOnePic, but the bean describes the single resource with type 4 and share
     * string 17. position is ignored.
     */
    private void collectPics(int position,boolean isCollect)
    {
        BaseBean baseBean = new BaseBean();
        baseBean.type = 4;
        baseBean.mainid = resource.id + "";
        baseBean.fromuid = resource.userid;
        baseBean.url = "";
        baseBean.imgurl = resource.pic;
        baseBean.imgwidth = resource.pic_w;
        baseBean.imgheight = resource.pic_h;
        baseBean.fileSize = resource.filesize;
        if(resource.correct!=null){
            baseBean.duration = Integer.valueOf(resource.correct.vtime);
        }
        if (isCollect)
        {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener()
            {
                @Override
                public void OnCollectSetSuccess(boolean object)
                {
                    dismissLoadingDialog();
                }
            }));
        } else
        {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(17)));
        }
    }


    /**
     * Video variant with type 9. When correction data exists, its video url and duration go into
     * the bean; without it, url is left unset.
     */
    private void collectVedio(int position, boolean isCollect)
    {
        ClassStudy classStudy = subResources.get(position);
        BaseBean baseBean = new BaseBean();
        baseBean.type = 9;
        baseBean.mainid = classStudy.id + "";
        baseBean.fromuid = classStudy.userid;
        baseBean.imgurl = classStudy.pic;
        baseBean.imgwidth = classStudy.pic_w;
        baseBean.imgheight = classStudy.pic_h;
        baseBean.fileSize = classStudy.filesize;
        if(classStudy.correct!=null){
            baseBean.duration = Integer.valueOf(classStudy.correct.vtime);
            baseBean.url = classStudy.correct.vurl;
        }
        if (isCollect)
        {
            showLoadingDialog("正在收藏");
            addSubscription(CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener()
            {
                @Override
                public void OnCollectSetSuccess(boolean object)
                {
                    dismissLoadingDialog();
                }
            }));
        } else
        {
            ForwardActivity.start(this, new CustomMessage(baseBean.getShareString(18)));
        }
    }
    /**
     * Deletes the item on the server and removes it locally only when the response status is 0.
     */
    private void delete(final int position){
        // Returns without a request when the list is empty.
        if(subResources==null||subResources.size()<=0|| subResources.size()<position){
            return;
        }
        final ClassStudy courseware = subResources.get(position);
        showLoadingDialog("正在删除");
        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // UI can be updated directly in the callbacks.
        Subscription subscription = Api.getInstance().deleteStudy("delById",String.valueOf(courseware.id))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StudyResult>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError both close the loading dialog, so it closes on
                        // success and on failure.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("失败请重试");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(StudyResult studyResult) {
                        if(studyResult.status==0){
                            subResources.remove(position);
                            if(subResources.size()==0){
                                // Removing the last item closes the viewer, since no page is left
                                // to show.
                                finish();
                            }else {
                                // The pager is rebuilt because the adapter holds the old count.
                                // The previous page is shown, or index 0 if the first was deleted.
                                // Example: deleting index 2 of 4 leaves 3 items and shows index 1.
                                initViewPager();
                                viewpager.setCurrentItem(position>0?position-1:position);
                                resetTitleBar(viewpager.getCurrentItem(), -1);
                                resetInfo(viewpager.getCurrentItem());
                            }
                        }else {
                            // A non-zero status shows the server's message, or a generic retry
                            // text when the message is empty.
                            ShowUtils.toast(TextUtils.isEmpty(studyResult.msg)?"失败请重试":studyResult.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }


    /**
     * Counts the forward event, then reuses the collect builders with isCollect false so they open
     * ForwardActivity instead of sending a collect request.
     */
    private void resend(int position){
        TCAgentPointCountUtil.count("kj_zhuanfa");
        final ClassStudy classStudy = subResources.get(position);
        if(resource==null){
            if(!classStudy.isVedio()){
                collectOnePic(position,false);
            }else if(classStudy.isVedio()){
                collectVedio(position,false);
            }
        }else {
            collectPics(position,false);
        }
    }


    @Override
    protected int provideLayout()
    {
        return R.layout.corrcet_activity_image_detail;
    }


    /**
     * The center frame's width is set only after the first layout, when the side frames have real
     * widths. The listener removes itself on that first call so the step runs once.
     */
    private void initTitleFrame()
    {
        //动态设置标题栏中间区域的宽度
        title_tab_centerFrameV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                title_tab_centerFrameV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View right_tab_frameV = findViewById(R.id.right_tab_frame);
                int widthLeft = backLl.getWidth();
                int widthRight = right_tab_frameV.getWidth();
                // Using the wider side on both edges keeps the center frame centered on screen.
                // Example: screen 1080, left 200, right 160 gives 1080 - 2 * 200 = 680.
                int sideWidth = widthLeft > widthRight ? widthLeft : widthRight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title_tab_centerFrameV.getLayoutParams();
                int newWidth = GlobalConstants.screenWidth - sideWidth * 2;
                layoutParams.width = newWidth;
                titleTv.setSingleLine();
                titleTv.setEllipsize(TextUtils.TruncateAt.END);
                title_tab_centerFrameV.setLayoutParams(layoutParams);
                titleTv.setGravity(Gravity.CENTER);
                // The new width is passed in directly, because getWidth on the frame would still
                // return the size from before these layout params apply.
                resetTitleBar(defaultChoosed, newWidth);
            }
        });
    }
}
