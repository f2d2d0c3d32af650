/*
 * Shows an Excel, Word or PDF courseware file inside a WebView by loading it through a fixed
 * online viewer prefix, and offers forward and collect actions from a popup menu. The activity is
 * opened by one of two start methods, which pass either a CoursewareResource or an
 * already-collected BaseBean; open_from records which, and later steps branch on it. onCreate
 * builds the viewer URL, configures the WebView, wires the more icon to rebuild and show the menu,
 * and sizes the title once layout is known. getBaseBean gives forward and collect a common
 * BaseBean in either mode.
 */
package com.lanbelio.client.courseware.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.courseware.bean.CoursewareResource;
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

/**
 * webActivity to display office 365 cloudOfficeFile
 */

public class Office365WebActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressbar;

    public static final int OPEN_FROM_NORMAL = 1;//正常打开
    public static final int OPEN_FROM_COLLECT = 2;//从收藏打开
    private CoursewareResource coursewareResource;
    private BaseBean baseBean;

    private String url;
    private int open_from;
    /**
     * The document's own URL is appended after this prefix, percent-encoded, as the value of the
     * furl query parameter.
     */
    private static final String PREFIX = "https://ow365.cn/?i=12646&furl=";

    /**
     * Normal entry point: only the "data" extra is set, so baseBean stays null in onCreate and
     * every mode check must take the coursewareResource branch.
     */
    public static void start(Context context, CoursewareResource coursewareResource) {
        Intent intent = new Intent(context, Office365WebActivity.class);
        intent.putExtra("data", coursewareResource);
        intent.putExtra("openFrom", OPEN_FROM_NORMAL);
        context.startActivity(intent);
    }

    /**
     * Collect entry point: only "basebean" is set, so coursewareResource stays null and the lock
     * check in resend is skipped.
     */
    public static void start(Context context, BaseBean baseBean) {
        Intent intent = new Intent(context, Office365WebActivity.class);
        intent.putExtra("basebean", baseBean);
        intent.putExtra("openFrom", OPEN_FROM_COLLECT);
        context.startActivity(intent);
    }

    private PopupWindowMaker popupWindowMaker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coursewareResource = (CoursewareResource) getIntent().getSerializableExtra("data");
        baseBean = (BaseBean) getIntent().getSerializableExtra("basebean");
        // A missing extra gives 0, which every open_from check here treats like OPEN_FROM_COLLECT,
        // since they only test for one of the two constants.
        open_from = getIntent().getIntExtra("openFrom", 0);
        mWebView = (WebView) findView(R.id.webView);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        popupWindowMaker = new PopupWindowMaker(this, rightIV2, findViewById(R.id.app_bar_layout));

        url = open_from == OPEN_FROM_NORMAL ? (PREFIX + Uri.encode(coursewareResource.url, ":/")) : (PREFIX + Uri.encode(baseBean.url, ":/"));
        Log.v("Office365WebActivity", "" + url);
        initWebView();
        mWebView.loadUrl(url);
        // The menu is rebuilt on every tap so the collect label reflects the current local
        // collection record, not the state at launch.
        setTabBar("返回", null, "", R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPopupWindow();
                popupWindowMaker.show();
            }
        });
        initTitleFrame();
    }

    //重新设置PopupWindow内容
    private void resetPopupWindow() {
        final BaseBean baseBean = getBaseBean();
        // Looks up the local record by mainid and type; a non-null record means the item is
        // collected, and it carries the collectId that cancelling needs.
        final ArtCollectionYN artCollectionYN = ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type);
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
                    // isCollected and artCollectionYN are captured when the menu is built, so a
                    // tap acts on the state read at that moment.
                    collect(isCollected, artCollectionYN);
                }
            }
        });
    }

    private void collect(boolean isCollected, final ArtCollectionYN artCollectionYN) {
        if (isCollected) {//如果已经收藏，则取消收藏
            doCollectCancel(artCollectionYN);
        } else {
            doCollect();
        }
    }

    private void doCollect() {
        TCAgentPointCountUtil.count("kj_shoucang");
        showLoadingDialog("正在收藏");
        if (getBaseBean() != null) {
            // The loading dialog is dismissed whether or not the request succeeded; the
            // subscription is registered with the activity through addSubscription.
            addSubscription(CollectRequestUtil.collectYes(getBaseBean(), new CollectRequestUtil.OnCollectSetSuccessListener() {
                @Override
                public void OnCollectSetSuccess(boolean isSuccess) {
                    dismissLoadingDialog();
                }
            }));
        }
    }

    private void doCollectCancel(ArtCollectionYN artCollectionYN) {
        showLoadingDialog("正在取消收藏");
        // The server-side collect id comes from the locally stored record, not from the BaseBean.
        String id = artCollectionYN.realmGet$collectId();
        CollectRequestUtil.collectNo(id, new CollectRequestUtil.OnCollectSetSuccessListener() {
            @Override
            public void OnCollectSetSuccess(boolean isSuccess) {
                dismissLoadingDialog();
            }
        });
    }


    private void resend() {
        TCAgentPointCountUtil.count("kj_zhuanfa");
        // Only the normal mode can be checked for a lock, because coursewareResource is null when
        // opened from a collection.
        if (coursewareResource != null && coursewareResource.isLocked()) {
            ShowUtils.toast("当前课件已被加密,请解除密码后重试");
            return;
        }
        if (getBaseBean() != null) {
            // The forward message is built from the share string of the same BaseBean that collect
            // uses.
            ForwardActivity.start(this, new CustomMessage(getBaseBean().getShareString(17)));
        }
    }

    /**
     * In collect mode the stored bean is returned as is; otherwise a new bean is built from
     * coursewareResource on every call, so changes to it are not kept.
     */
    private BaseBean getBaseBean() {
        BaseBean baseBean;
        if (open_from == OPEN_FROM_COLLECT) {
            baseBean = this.baseBean;
        } else {
            baseBean = new BaseBean();
            // Excel maps to 19, Word to 20 and PDF to 21; any other file kind leaves type at the
            // BaseBean default.
            if (coursewareResource.isExcel()) {
                baseBean.type = 19;
            } else if (coursewareResource.isWord()) {
                baseBean.type = 20;
            } else if (coursewareResource.isPDF()) {
                baseBean.type = 21;
            }
            baseBean.title = coursewareResource.name;
            baseBean.des = coursewareResource.getFileSizeWithUnit();
            baseBean.url = coursewareResource.url;
            baseBean.fromuid = coursewareResource.userid;
            baseBean.mainid = coursewareResource.id + "";
            baseBean.fileSize = coursewareResource.filesize;
            CoursewareFolderSnapshot snapshot = new CoursewareFolderSnapshot();
            // Marked unlocked because resend has already refused to forward a locked resource.
            snapshot.kCourseIsLock = false;
            baseBean.coursewareFolderSnapshot = snapshot;
        }
        return baseBean;
    }


    //初始化webView
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Disables the HTTP cache so each load fetches the viewer page afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new LoveClient());
        // setMixedContentMode exists only from Lollipop, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mWebView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }


    @Override
    protected int provideLayout() {
        return R.layout.courseware_activity_office365;
    }

    /**
     * 更新标题位置等信息
     */
    private void initTitleFrame() {
        final View appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the title is sized once, after the bar has real
                // widths.
                appBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                View rightTabFrame = findViewById(R.id.right_tab_frame);
                int w = backLl.getWidth();
                int w1 = rightTabFrame.getWidth();
                // The wider side is used on both sides to keep the title centred, e.g. screen
                // 1080, back 200, right 150 gives 1080 − 200×2 = 680.
                if (w > w1) w1 = w;
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
                rlp.width = GlobalConstants.screenWidth - w1 * 2;
                titleTv.setSingleLine();
                titleTv.setEllipsize(TextUtils.TruncateAt.END);
                titleTv.setLayoutParams(rlp);
                String title = open_from == OPEN_FROM_NORMAL ? coursewareResource.name : baseBean.title;
                titleTv.setText(title);
                titleTv.setGravity(Gravity.CENTER);
            }
        });
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms the alert at once and returns true, so the page continues and no dialog is
            // shown.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mProgressbar != null) {
                mProgressbar.setProgress(newProgress);
                // The bar hides only at exactly 100 and reappears for any later load below 100.
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    class LoveClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true blocks the navigation, so empty URLs and non-web schemes such as tel:
            // are dropped, while anything starting with "http" (which covers https) loads in this
            // WebView.
            return TextUtils.isEmpty(url) || !(url.startsWith("http") || url.startsWith("https"));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops any page whose certificate fails from loading instead of
            // proceeding.
            handler.cancel();
        }

    }
}
