/*
 * Shows one courseware folder's contents in an embedded resource fragment and lets the user
 * forward the folder into a chat or add or remove it as a collection. The folder arrives
 * serialized in the launching intent. onCreate copies its id, name and class id into the fragment,
 * builds the title bar, and wires the more button so that each tap rebuilds the popup from the
 * local collection database before showing it. Forward and collect both describe the folder
 * through a BaseBean that getBaseBean builds fresh. The title is sized once after the first layout
 * pass so it stays centered between the side controls.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.bean.CoursewareFolder;
import com.lanbelio.client.courseware.fragment.CoursewareResourceFragment;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.courseware.widget.PopupWindowMaker;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.bean.collect.CoursewareFolderSnapshot;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursewareResourceActivity extends BaseActivity {

    /**
     * Collection type code used both to look up this folder's collected state in the local
     * database and as the BaseBean type sent with forward and collect requests, so the two uses
     * must stay equal.
     */
    private static final int COLLECT_TYPE = 15;
    private static String EXTRA_FOLDER = "folder";
    private static String EXTRA_COLLECT_OR_RESEND = "collectOrResend";
    private static String EXTRA_LAST_FOLDER_NAME = "lastFolderName";

    private CoursewareFolder coursewareFolder;
    private String folderName;
    private int folderid;
    private String classID;
    private PopupWindowMaker popupWindowMaker;
    private boolean isCollectOrResend;//是否是收藏和转发
    private String lastFolderName;

    /**
     * Passes the folder, the mode flag and the back label as extras. The context must be an
     * Activity, because it is cast to apply the slide-in transition; any other context throws a
     * ClassCastException.
     */
    public static void start(Context context, CoursewareFolder coursewareFolder,boolean isCollectOrResend,String lastFolderName) {
        Intent intent = new Intent(context, CoursewareResourceActivity.class);
        intent.putExtra(EXTRA_FOLDER, coursewareFolder);
        intent.putExtra(EXTRA_COLLECT_OR_RESEND, isCollectOrResend);
        intent.putExtra(EXTRA_LAST_FOLDER_NAME,lastFolderName);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_in_slide_left,R.anim.activity_out_slide_left);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The folder extra is required: if it is absent the field is null and the id read below
        // throws.
        coursewareFolder = (CoursewareFolder) getIntent().getSerializableExtra(EXTRA_FOLDER);
        isCollectOrResend = getIntent().getBooleanExtra(EXTRA_COLLECT_OR_RESEND,false);

        lastFolderName = getIntent().getStringExtra(EXTRA_LAST_FOLDER_NAME);
        // A missing or empty label falls back to the fixed text "返回", so the left title-bar entry
        // is never blank.
        lastFolderName = TextUtils.isEmpty(lastFolderName) ? "返回" : lastFolderName;

        folderid = coursewareFolder.id;
        folderName =  coursewareFolder.name;
        classID = coursewareFolder.classid;


        // The fragment receives the folder id as a string (for example, id 42 becomes "42"),
        // together with the class id and name, before it is attached.
        CoursewareResourceFragment coursewareResourceFragment = new CoursewareResourceFragment();

        coursewareResourceFragment.setFolderid(Integer.toString(folderid));
        coursewareResourceFragment.setClassID(classID);
        coursewareResourceFragment.setTitle(folderName);
        addFragment(coursewareResourceFragment);
        // Created after the fragment is added but before setTabBar. It anchors to rightIV2 and the
        // app bar, and it has no tags until resetPopupWindow fills them.
        popupWindowMaker = new PopupWindowMaker(this, rightIV2, findViewById(R.id.app_bar_layout));


        // In collect-or-forward mode the bar shows only the more button. Otherwise a search button
        // that opens the search screen comes before it.
        if(isCollectOrResend){
            setTabBar(lastFolderName, null, "",  R.drawable.icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPopupWindow();
                    popupWindowMaker.show();
                }
            });

        }else{
            setTabBar(lastFolderName, null, "",  R.drawable.icon_search, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoursewareOpenUtil.openSearch(CoursewareResourceActivity.this,CoursewareSearchActivity.SORT_SEARCH_SORT,CoursewareSearchActivity.CATE_SEARCH_ALL);
                }
            }, R.drawable.icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPopupWindow();
                    popupWindowMaker.show();
                }
            });
        }



        initTitleFrame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds rather than replaces, so each call stacks another fragment in R.id.content.
     * commitAllowingStateLoss avoids an exception if state was already saved, but the transaction
     * may then be lost on restore.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_resource;
    }

    /**
     * Rebuilt on every tap so the second option reflects the collected state stored locally at
     * that moment. If a row exists for this folder id and COLLECT_TYPE, the option reads "取消收藏"
     * and cancels; if not, it reads "收藏" and collects. Any tag other than "转发" is routed to
     * collect.
     */
    private void resetPopupWindow() {
        ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(Integer.toString(coursewareFolder.id), COLLECT_TYPE);
        boolean isCollected = artCollectionYN != null;
        List<String> tags = new ArrayList<>();
        tags.add("转发");
        tags.add(isCollected ? "取消收藏" : "收藏");
        popupWindowMaker.setTags(tags, new PopupWindowMaker.OnTagClickListener() {
            @Override
            public void OnTagClick(String tag) {
                if ("转发".equals(tag)) {
                    resend();
                } else {
                    // The row looked up when the menu was built is captured here, so a cancel uses
                    // the collect id read at that time.
                    collect(isCollected, artCollectionYN);
                }
            }
        });

    }

    private void collect(boolean isCollected, ArtCollectionYN artCollectionYN) {
        if (isCollected) {
            doCollectCancel(artCollectionYN);
        } else {
            doCollect();
        }
    }


    /**
     * Counts the event first, then forwards only when a bean can be built. For a locked folder it
     * shows a toast instead of opening the forward screen with the bean's share string.
     */
    private void resend() {
        TCAgentPointCountUtil.count("kj_wenjianjia_zhuanfa");
        if (getBaseBean() != null) {
            if (coursewareFolder.isLocked()) {
                ShowUtils.toast("当前课件已被加密,请解除密码后重试");
            } else {
                ForwardActivity.start(this, new CustomMessage(getBaseBean().getShareString(17)));
            }
        }
    }

    /**
     * The loading dialog is shown before the null check. The request is registered through
     * addSubscription, and the dialog closes when the listener fires, whatever the success value.
     */
    private void doCollect() {
        TCAgentPointCountUtil.count("kj_wenjianjia_shoucang");
        showLoadingDialog("正在收藏");
        if (getBaseBean() != null) {
            addSubscription((CollectRequestUtil.collectYes(getBaseBean(), new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            })));
        }
    }

    /**
     * Expects a non-null row. collect guarantees this by calling here only when a row was found,
     * and the collect id stored in that row identifies what to remove.
     */
    private void doCollectCancel(ArtCollectionYN artCollectionYN) {
        showLoadingDialog("正在取消收藏");
        String id = artCollectionYN.realmGet$collectId();
        CollectRequestUtil.collectNo(id, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean success) {
                dismissLoadingDialog();
            }
        });

    }


    /**
     * Returns null and shows a toast when no folder is loaded. Otherwise it builds a new bean on
     * each call, carrying the folder's id as a string, its user id, class id and title, and a
     * snapshot of its level, total, password hash and lock state.
     */
    private BaseBean getBaseBean() {
        BaseBean baseBean = null;
        if (coursewareFolder != null) {
            baseBean = new BaseBean();


            baseBean.type = COLLECT_TYPE;
            baseBean.mainid = coursewareFolder.id+"";
            baseBean.fromuid = coursewareFolder.userid;
            baseBean.classid = coursewareFolder.classid;
            baseBean.title = coursewareFolder.name;



            CoursewareFolderSnapshot coursewareFolderSnapshot = new CoursewareFolderSnapshot();
            coursewareFolderSnapshot.islastlevel = coursewareFolder.isLastLevel();
            coursewareFolderSnapshot.folderlevel = coursewareFolder.folder_level;
            coursewareFolderSnapshot.serverTotal = coursewareFolder.total;
            coursewareFolderSnapshot.kMD5Pwd = coursewareFolder.password_md5;
            coursewareFolderSnapshot.brandid = GlobalConstants.Studiokejian;
            // Only a locked folder sets the lock flag; an unlocked one leaves the snapshot's
            // default value.
            if (coursewareFolder.isLocked()) {
                coursewareFolderSnapshot.kCourseIsLock = true;
            }

            baseBean.coursewareFolderSnapshot = coursewareFolderSnapshot;

            String teacherName = coursewareFolder.username;
            String studentName = coursewareFolder.rname;
            // The description joins username and rname with a newline, so "A" and "B" give "A\nB".
            // A null name appears as the text "null".
            baseBean.des = teacherName + "\n" +studentName;

        } else {
            ShowUtils.toast("加载数据失败，无法收藏或转发");
        }

        return baseBean;
    }

    /**
     * Widths are zero until layout has run, so sizing waits for the first global layout. The
     * listener removes itself at once so the sizing runs only one time.
     */
    private void initTitleFrame() {
        final View app_bar_layoutV = findViewById(R.id.app_bar_layout);
        //监听事件只能监听一次
        app_bar_layoutV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                app_bar_layoutV.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                View right_tab_frameV = findViewById(R.id.right_tab_frame);

                int widthLeft = backLl.getWidth();
                int widthRight = right_tab_frameV.getWidth();
                // The wider side is reserved on both edges so the centered title never overlaps
                // either side. With a back area 200 px wide, a right frame 300 px wide and a 1080
                // px screen, the title gets 1080 - 2 * 300 = 480 px.
                int sideFrameWidth = widthLeft > widthRight ? widthLeft : widthRight;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                layoutParams.width = GlobalConstants.screenWidth - sideFrameWidth * 2;
                titleTv.setSingleLine();
                titleTv.setEllipsize(TextUtils.TruncateAt.END);
                titleTv.setLayoutParams(layoutParams);
                titleTv.setText(coursewareFolder.name);
                titleTv.setGravity(Gravity.CENTER);

            }
        });
    }


}
