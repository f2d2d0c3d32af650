/*
 * Shows the contents of one courseware folder and offers forwarding and collecting of that folder
 * from a pop-up menu. The folder arrives through the launch intent, and `start` must be used so
 * that the extras read in `onCreate` are present. `onCreate` hands the folder's id, classid and
 * name to a `CoursewareFolderListFragment`, builds the title bar, and defers the title sizing
 * until the bar has been laid out. Each time the menu opens, `resetPopupWindow` rebuilds its tags
 * from the local collection record. Tag clicks then route either to `resend` or to a collect or
 * cancel request, and all of these build their payload through `getBaseBean`.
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
import com.lanbelio.client.courseware.fragment.CoursewareFolderListFragment;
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

public class CoursewareFolderListActivity extends BaseActivity {

    /**
     * Intent extra keys shared by `start` and `onCreate`; the two must stay in step or the extras
     * read back as null or false.
     */
    private static String EXTRA_FOLDER = "folder";
    private static String EXTRA_COLLECT_OR_RESEND = "collectOrResend";
    private static String EXTRA_LAST_FOLDER_NAME = "lastFolderName";

    private CoursewareFolder coursewareFolder;
    private PopupWindowMaker popupWindowMaker;

    private boolean isCollectOrResend;
    private String lastFolderName;
    /**
     * Used both as the lookup type in the local collection table and as the `type` of the bean
     * sent for collecting and forwarding, so the two always refer to the same kind of record.
     */
    private static final int COLLECT_TYPE = 15;

    /**
     * The context is cast to `Activity` for the slide transition, so callers must pass an Activity
     * or this throws a ClassCastException.
     */
    public static void start(Context context, CoursewareFolder coursewareFolder, boolean collectOrResend, String lastFolderName) {
        Intent intent = new Intent(context, CoursewareFolderListActivity.class);
        intent.putExtra(EXTRA_FOLDER, coursewareFolder);
        intent.putExtra(EXTRA_COLLECT_OR_RESEND, collectOrResend);
        intent.putExtra(EXTRA_LAST_FOLDER_NAME, lastFolderName);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder extra is required: `onCreate` dereferences it right after, so a launch
        // without it crashes.
        coursewareFolder = (CoursewareFolder) getIntent().getSerializableExtra(EXTRA_FOLDER);
        isCollectOrResend = getIntent().getBooleanExtra(EXTRA_COLLECT_OR_RESEND, false);
        lastFolderName = getIntent().getStringExtra(EXTRA_LAST_FOLDER_NAME);
        // An empty or missing previous folder name falls back to a fixed label for the back
        // button.
        lastFolderName = TextUtils.isEmpty(lastFolderName) ? "返回" : lastFolderName;

        int pid = coursewareFolder.id;
        String classid = coursewareFolder.classid;
        String folderName = coursewareFolder.name;
        CoursewareFolderListFragment folderFragment = new CoursewareFolderListFragment();
        folderFragment.setPid(pid);
        folderFragment.setClassid(classid);
        folderFragment.setTitle(folderName);
        addFragment(folderFragment);

        // The pop-up is anchored to `rightIV2`, which `setTabBar` also uses for the more icon, and
        // to the app bar view.
        popupWindowMaker = new PopupWindowMaker(this, rightIV2, findViewById(R.id.app_bar_layout));
        // In collect-or-resend mode the bar has only the more button; otherwise a search button
        // comes first and the more button second.
        if (isCollectOrResend) {
            setTabBar(lastFolderName, null, "", R.drawable.icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPopupWindow();
                    popupWindowMaker.show();
                }
            });
        } else {
            setTabBar(lastFolderName, null, "", R.drawable.icon_search, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoursewareSearchActivity.start(CoursewareFolderListActivity.this, CoursewareSearchActivity.SORT_SEARCH_SORT, CoursewareSearchActivity.CATE_SEARCH_ALL);
                }
            }, R.drawable.icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetPopupWindow();
                    popupWindowMaker.show();
                }
            });
        }
        // Must run after `setTabBar` so that the back and right frames hold their final content
        // when the title width is measured.
        initTitleFrame();
    }

    /**
     * Adds the single folder fragment into `R.id.content`; `commitAllowingStateLoss` avoids an
     * exception if the state has already been saved, at the cost of losing the transaction in that
     * case.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, fragment);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_folder_list;
    }

    /**
     * Runs on every menu open, so the second tag reflects the current collection state in the
     * local table. The record found here is captured by the listener and passed on to the cancel
     * request, which reads the collect id from it.
     */
    private void resetPopupWindow() {
        ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(Integer.toString(coursewareFolder.id), COLLECT_TYPE);
        boolean collected = artCollectionYN != null;
        List<String> tags = new ArrayList<>();
        tags.add("转发");
        tags.add(collected ? "取消收藏" : "收藏");
        popupWindowMaker.setTags(tags, new PopupWindowMaker.OnTagClickListener() {
            @Override
            public void OnTagClick(String text) {
                // Any tag other than the forward tag is treated as the collect toggle.
                if ("转发".equals(text)) {
                    resend();
                } else {
                    collect(collected, artCollectionYN);
                }
            }
        });
    }

    /**
     * Chooses the request by the state captured when the menu was built: collected means cancel,
     * otherwise collect.
     */
    private void collect(boolean collected, ArtCollectionYN artCollectionYN) {
        if (collected) {
            doCollectCancel(artCollectionYN);
        } else {
            doCollect();
        }
    }

    /**
     * A locked folder is never forwarded; a toast is shown instead. `getBaseBean` is called twice
     * here, and each call builds a new bean.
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
     * The loading dialog is dismissed in the callback whatever the `success` value is.
     */
    private void doCollect() {
        TCAgentPointCountUtil.count("kj_wenjianjia_shoucang");
        showLoadingDialog("正在收藏");
        if (getBaseBean() != null) {
            addSubscription(CollectRequestUtil.collectYes(getBaseBean(), new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean success) {
                    dismissLoadingDialog();
                }
            }));
        }
    }

    /**
     * Needs a non-null record, which `collect` only passes when `collected` is true.
     */
    private void doCollectCancel(ArtCollectionYN artCollectionYN) {
        showLoadingDialog("正在取消收藏");
        String collectid = artCollectionYN.realmGet$collectId();
        CollectRequestUtil.collectNo(collectid, new CollectRequestUtil.OnCollectSetSuccessListener() {

            @Override
            public void OnCollectSetSuccess(boolean success) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Returns null and shows a toast when no folder is loaded; otherwise it returns a fresh bean
     * each call. The snapshot copies the folder's level, total count, password hash and lock flag,
     * and `des` joins `username` and `rname` with a double slash.
     */
    private BaseBean getBaseBean() {
        BaseBean bean = null;
        if (coursewareFolder != null) {
            bean = new BaseBean();
            bean.type = COLLECT_TYPE;
            bean.mainid = coursewareFolder.id + "";
            bean.fromuid = coursewareFolder.userid;
            bean.classid = coursewareFolder.classid;
            bean.title = coursewareFolder.name;
            CoursewareFolderSnapshot snapshot = new CoursewareFolderSnapshot();
            snapshot.islastlevel = coursewareFolder.isLastLevel();
            snapshot.folderlevel = coursewareFolder.folder_level;
            snapshot.serverTotal = coursewareFolder.total;
            snapshot.kMD5Pwd = coursewareFolder.password_md5;
            snapshot.brandid = GlobalConstants.Studiokejian;
            if (coursewareFolder.isLocked()) {
                snapshot.kCourseIsLock = true;
            }
            bean.coursewareFolderSnapshot = snapshot;
            bean.des = coursewareFolder.username + "//" + coursewareFolder.rname;
        } else {
            ShowUtils.toast("加载数据失败，无法收藏或转发");
        }
        return bean;
    }

    /**
     * Centers the title by giving it a fixed width that leaves equal room on both sides for the
     * wider of the two side frames.
     */
    private void initTitleFrame() {
        final View appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call so the width is set only once.
                appBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View rightFrame = findViewById(R.id.right_tab_frame);
                int leftWidth = backLl.getWidth();
                int rightWidth = rightFrame.getWidth();
                int sideFrameWidth = leftWidth > rightWidth ? leftWidth : rightWidth;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                // For example, a screen 1080 px wide with a 200 px back frame and a 300 px right
                // frame gives a side width of 300 and a title width of 1080 − 2·300 = 480.
                params.width = GlobalConstants.screenWidth - 2 * sideFrameWidth;
                titleTv.setSingleLine();
                titleTv.setEllipsize(TextUtils.TruncateAt.END);
                titleTv.setLayoutParams(params);
                titleTv.setText(coursewareFolder.name);
                titleTv.setGravity(Gravity.CENTER);
            }
        });

    }
}
