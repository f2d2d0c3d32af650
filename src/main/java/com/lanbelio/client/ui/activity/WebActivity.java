/*
 * Shows one item's web page in a WebView and bridges that page to native screens. A start helper
 * puts the URL, title and flags in the intent and stores the item in the static baseBean. onCreate
 * reads these values and builds request headers and a user-agent suffix. It then loads the URL, or
 * for students first fetches a host allow-list that may swap the URL for a fallback page. Page
 * scripts call invokeMethod with a JSON action, which opens screens, saves login data or builds
 * share and collect beans. The menu built by initPopupWindow then shares, forwards or collects
 * whichever bean is set, preferring the static one.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.bean.JsInvokeNativeResult;
import com.lanbelio.client.bean.LeaveResult;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.bean.UrlCheckResult;
import com.lanbelio.client.contacts.activity.ApproverActivity;
import com.lanbelio.client.contacts.activity.MultiSelectedContactsActivity;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.contacts.bean.ApproverResult;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.ArtContactFreshEvent;
import com.lanbelio.client.event.ArtContactRefreshEvent;
import com.lanbelio.client.event.BindStudentEvent;
import com.lanbelio.client.event.CorrectRefreshEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.event.StudyRefreshEvent;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.guide.NewbieGuideManager;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.share.CustomShareBoard;
import com.lanbelio.client.ui.base.ToolbarActivity;
import com.lanbelio.client.util.AppUtils;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.NetUtil;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.widget.CustomPopupWindow;
import com.tencent.TIMConversationType;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The toolbar widgets used below (rightOperatorTv, img1Frame, rightIV1, rightIv1, toolbar_title)
 * are inherited from ToolbarActivity or its ancestors, since this class does not declare them.
 */
public class WebActivity extends ToolbarActivity {

    /**
     * Intent extra keys for values that only the start helpers below put into the intent.
     */
    private static final String BASEBEAN_TYPE = "basebean_type";

    private static final String STUDIO_ID = "studio_id";
    private static final String TITLE_STYLE = "titleStyle";

    /**
     * Public extra keys. No helper here sets WEB_PUSH, so isPush is true only when a caller builds
     * the intent itself.
     */
    public static final String WEB_PUSH = "isPush";
    public static final String WEB_URL = "extra_url";
    public static final String WEB_TITLE = "extra_title";

    /**
     * onActivityResult matches this request code, together with ApproverActivity.resultCode,
     * before it passes approver data to the page.
     */
    public static final int requestCode = 0x62;

    /**
     * The item the page is about, shared by every WebActivity instance. Each start helper sets it
     * just before launching, to null when it is given no bean. onCreate copies it into
     * pageBaseBean, and the menu listeners read this static value first.
     */
    private static BaseBean baseBean;
    // This page's own value of baseBean, which a page opened on top of it replaces
    private BaseBean pageBaseBean;
    @Bind(R.id.progressbar)
    ProgressBar mProgressbar;
    @Bind(R.id.webView)
    WebView mWebView;
    /**
     * URL to load. urlCheck may replace it with the fallback page. The friend-post listener uses
     * it when no bean is set.
     */
    private String mUrl;
    /**
     * Current page URL. onPageStarted sets it on the UI thread and invokeMethod reads it on the
     * JavaScript bridge thread, so it is volatile.
     */
    private volatile String mPageUrl;
    /**
     * Host of the launch URL, fixed in onCreate. It is null when the launch URL is empty, and
     * later navigation never changes it.
     */
    private String mStartHost;
    /**
     * Toolbar title. onReceivedTitle overwrites it with each page's title, and onPageStarted
     * applies it again on every navigation.
     */
    private String mTitle;

    @Bind(R.id.app_bar_layout)
    View appBarLayout;
    /**
     * When true, leaving the page with no MainActivity alive opens WelcomeActivity instead of just
     * finishing.
     */
    private boolean isPush;
    /**
     * Extra HTTP headers sent with every loadUrl call made here. onCreate also encodes them into
     * the user-agent suffix.
     */
    private HashMap<String, String> headMap = new HashMap<>();
    private List<Tag> list = new ArrayList<>();

    /**
     * Only onConfigurationChanged changes this flag: false after a landscape change, true after a
     * portrait one. onBackPressed reads it.
     */
    public Boolean islandport = true;//判断横竖屏
    public boolean isDangHong = false;
    private String studioId = "";
    private boolean isDes;
    /**
     * Any value other than 0 lets initPopupWindow add a collect item. Only the value 1 makes
     * onCreate seed collect from baseBean.
     */
    private int collectFlag = 1;//默认为1是收藏

    private int friendTransmitFlag = 0;//默认为0是否需要发动态
    /**
     * Bean that the collect items act on when the static baseBean is null. onCreate seeds it, and
     * the collectInfo action rebuilds it.
     */
    private BaseBean collect;
    /**
     * Bean built by the shareInfo action. The share, forward and post listeners use it when the
     * static baseBean is null.
     */
    private BaseBean share;
    /**
     * Item type from the intent, 0 when absent. It chooses the menu layout, the share-type
     * mapping, the description format and the newbie guides.
     */
    private int baseBeanType;
    /**
     * 1 hides the app bar and makes redirects ask for ishowhead=1. 0, the default, shows the bar
     * and asks for ishowhead=0.
     */
    private int titleStatus = 0;
    private int titleStyle = 1;

    /**
     * Only urlCheck sets this value, and onCreate calls urlCheck only for students. For other
     * roles it stays null, so navigation is never redirected to the fallback page.
     */
    private UrlCheckResult urlCheckResult;

    /**
     * Returns the shared static bean, not this instance's pageBaseBean. After this page launches
     * another one, the value may differ until onResume restores it.
     */
    public BaseBean getMessage() {
        return baseBean;
    }

    public static void setMessage(BaseBean message) {
        WebActivity.baseBean = message;
    }

    /**
     * Start helpers that take no bean clear the static baseBean. The new page then starts with its
     * menu button hidden until the page sends shareInfo, collectInfo, isShow or showBar.
     */
    public static void start(Context context, String extraURL, String extraTitle, String studioId, int friendTransmitFlag,
                             int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra(STUDIO_ID, studioId);
        intent.putExtra(BASEBEAN_TYPE, type);
        intent.putExtra("friendTransmitFlag", friendTransmitFlag);
        WebActivity.baseBean = null;
        context.startActivity(intent);
    }

    public static void start(Context context, String extraURL, String extraTitle, String studioId) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra(STUDIO_ID, studioId);
        WebActivity.baseBean = null;
        context.startActivity(intent);
    }

    public static void start(Context context, String extraURL, String extraTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        WebActivity.baseBean = null;
        context.startActivity(intent);
    }

    /**
     * The only helper that passes titleStyle. A null bean leaves BASEBEAN_TYPE unset, so onCreate
     * reads type 0.
     */
    public static void start(int titleStyle, Context context, String extraURL, String extraTitle, BaseBean baseBean, int collectFlag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra(TITLE_STYLE, titleStyle);
        intent.putExtra("collectFlag", collectFlag);
        if (baseBean != null)
            intent.putExtra(BASEBEAN_TYPE, baseBean.type);
        WebActivity.setMessage(baseBean);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument start, plus an item type that shapes the menu without any bean.
     */
    public static void startWithType(Context context, String extraURL, String extraTitle, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra(BASEBEAN_TYPE, type);
        WebActivity.baseBean = null;
        context.startActivity(intent);
    }

    /**
     * Adds collectFlag. Passing 0 keeps every collect item out of the menu.
     */
    public static void startWithType(Context context, String extraURL, String extraTitle, int type, int collectFlag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra(BASEBEAN_TYPE, type);
        intent.putExtra("collectFlag", collectFlag);
        WebActivity.baseBean = null;
        context.startActivity(intent);
    }

    /**
     * Adds titleStatus. The enterTakeAttendance action calls this helper with type 44, collectFlag
     * 0 and titleStatus 0.
     */
    public static void startWithType(Context context, String extraURL, String extraTitle, int type, int collectFlag,
                                     int titleStatus) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra(BASEBEAN_TYPE, type);
        intent.putExtra("collectFlag", collectFlag);
        intent.putExtra("titleStatus", titleStatus);
        WebActivity.baseBean = null;
        context.startActivity(intent);
    }

    /**
     * Here the fourth argument is titleStatus, unlike the overload above whose fourth argument is
     * the studioId string. linkCheckingin passes 1 to hide the app bar.
     */
    public static void start(Context context, String extraURL, String extraTitle, int titleStatus) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra("titleStatus", titleStatus);
        WebActivity.baseBean = null;
        context.startActivity(intent);
    }

    /**
     * Helpers that take a bean copy its type into the intent and store the bean itself in the
     * static field, because the bean is not put into the intent.
     */
    public static void start(Context context, String extraURL, String extraTitle, BaseBean message) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        if (message != null)
            intent.putExtra(BASEBEAN_TYPE, message.type);
        WebActivity.setMessage(message);
        context.startActivity(intent);
    }

    public static void start(Context context, String extraURL, String extraTitle, BaseBean message, int friendTransmitFlag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra("friendTransmitFlag", friendTransmitFlag);
        if (message != null)
            intent.putExtra(BASEBEAN_TYPE, message.type);
        WebActivity.setMessage(message);
        context.startActivity(intent);
    }

    /**
     * isDes makes the page's visible text become the bean's description once loading reaches 100
     * percent.
     */
    public static void start(Context context, String extraURL, String extraTitle, BaseBean message, boolean isDes,
                             int friendTransmitFlag) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra("isDes", isDes);
        intent.putExtra("friendTransmitFlag", friendTransmitFlag);
        if (message != null)
            intent.putExtra(BASEBEAN_TYPE, message.type);
        WebActivity.setMessage(message);
        context.startActivity(intent);
    }

    public static void start(Context context, String extraURL, String extraTitle, BaseBean message, boolean isDes) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WEB_URL, extraURL);
        intent.putExtra(WEB_TITLE, extraTitle);
        intent.putExtra("isDes", isDes);
        if (message != null)
            intent.putExtra(BASEBEAN_TYPE, message.type);
        WebActivity.setMessage(message);
        context.startActivity(intent);
    }

    /**
     * Null or empty text hides the right-hand text button, and any other text shows it. A tap then
     * runs the page's doSave() through handleOnClick.
     */
    public void setRightOperator(String rightOperator) {
        if (TextUtils.isEmpty(rightOperator)) {
            rightOperatorTv.setVisibility(View.GONE);
        } else {
            rightOperatorTv.setVisibility(View.VISIBLE);
        }
        rightOperatorTv.setText(rightOperator);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    protected void onCreate(Bundle savedInstanceState) {
        owner = new WeakReference<Activity>(this);
        mUrl = getIntent().getStringExtra(WEB_URL);
        //        添加输入框的顶起逻辑
        if (GlobalConstants.API_ZHI_BO.equals(mUrl)) {
            // For this one URL the window resizes when the soft keyboard opens, so the page's
            // input stays visible. The mode is set before super.onCreate is called.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        super.onCreate(savedInstanceState);
        isPush = getIntent().getBooleanExtra(WEB_PUSH, false);
        mUrl = getIntent().getStringExtra(WEB_URL);
        // Taken from the launch URL once. invokeMethod passes it to the bridge check alongside the
        // current mPageUrl.
        mStartHost = TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
        mPageUrl = mUrl;
        mTitle = getIntent().getStringExtra(WEB_TITLE);
        studioId = getIntent().getStringExtra(STUDIO_ID);
        isDes = getIntent().getBooleanExtra("isDes", false);
        friendTransmitFlag = getIntent().getIntExtra("friendTransmitFlag", 0);
        collectFlag = getIntent().getIntExtra("collectFlag", 1);
        baseBeanType = getIntent().getIntExtra(BASEBEAN_TYPE, 0);
        titleStatus = getIntent().getIntExtra("titleStatus", 0);
        // Keeps this page's own bean now, before a later launch can overwrite the static field.
        pageBaseBean = baseBean;

        // With collectFlag 1 the launch bean also becomes the collect target. Any other value
        // leaves collect null until a collectInfo action arrives.
        if (collectFlag == 1) {
            collect = baseBean;
        } else {
            collect = null;
        }
        // titleStatus 1 hides the app bar. Any other value shows it.
        if (titleStatus == 1) {
            appBarLayout.setVisibility(View.GONE);
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
        }

        titleStyle = getIntent().getIntExtra(TITLE_STYLE, 1);
        setBackStyle(titleStyle);

        // The back arrow never walks WebView history, unlike the Back key. A push-opened page with
        // no MainActivity opens WelcomeActivity with isPush before finishing. Otherwise the arrow
        // just finishes.
        setOnBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPush) {
                    if (MainActivity.getMainActivity() != null) {
                        finish();
                    } else {
                        Intent intent = new Intent(WebActivity.this, WelcomeActivity.class);
                        intent.putExtra("isPush", true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on for the page and its bridge. LOAD_NO_CACHE makes every
        // load go to the network.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new LoveClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // From Lollipop on, an HTTPS page may also load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Shared headers come first. studio_liveid is added only when a studio id was passed, and
        // studio_name falls back to Studioname when studio is empty.
        headMap.putAll(Commons.getHeaders());
        if (!TextUtils.isEmpty(studioId)) {
            headMap.put("studio_liveid", studioId);
        }
        headMap.put("studio_name", TextUtils.isEmpty(GlobalConstants.studio) ? GlobalConstants.Studioname : GlobalConstants.studio);
        headMap.put("useragent", "[zhxy-android," + getResources().getString(R.string.studio_id) + "]");
        Log.d("WebActivity", "studioName=" + headMap.get("studioid"));
        Log.d("WebActivity", "userid=" + headMap.get("userid"));
        // Exposes this activity to page scripts as window.jsInterface. invokeMethod is its only
        // @JavascriptInterface method.
        mWebView.addJavascriptInterface(this, "jsInterface");
        // Builds " zhxy k=v&k=v" from every header except useragent. i counts the pairs already
        // written, so only the first pair lacks the '&'. For {a=1, useragent=x, b=2} the result is
        // " zhxy a=1&b=2", in whatever order the HashMap iterates.
        String header = " zhxy ";
        Iterator<Map.Entry<String, String>> iter = headMap.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            if (!"useragent".equals(key)) {
                if (i == 0) {
                    header = header + key + "=" + val;
                } else {
                    header = header + "&" + key + "=" + val;
                }
                i++;
            }
        }
        // The default user agent gains "[zhxy-android,<studio id>]" plus that pair string. The
        // same values then reach requests that loadUrl's header map does not cover, such as
        // subresources.
        settings.setUserAgentString(settings.getUserAgentString() + "[zhxy-android,"
                + getResources().getString(R.string.studio_id) + "]" + header);
        Log.d("WebActivity", "mUrl=" + mUrl);
        // Students load nothing until urlCheck returns. View.post defers the check until the
        // progress bar is attached and its queue runs.
        if (GlobalConstants.isStudent()) {
            mProgressbar.post(new Runnable() {
                @Override
                public void run() {
                    urlCheck(mUrl);
                }
            });
        } else {
            mWebView.loadUrl(mUrl, headMap);
        }
        setTitle(mTitle);
        // The menu button starts hidden. onPageStarted or a bridge action shows it.
        rightIV2.setVisibility(View.INVISIBLE);
        img1Frame.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_web;
    }

    /**
     * Asks the server for the allow-list and fallback URL of the "list" kind, then loads mUrl, or
     * the fallback page when mUrl's host is not listed. The progress bar is shown while the
     * request runs.
     */
    public void urlCheck(String url) {
        mProgressbar.setVisibility(View.VISIBLE);
        // The request runs on the io scheduler and delivers on the main thread, so the callbacks
        // can touch views and the WebView directly.
        Api.getInstance().getUrlCheckResult(url, "list").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UrlCheckResult>() {
            @Override
            public void onCompleted() {
            }

            // A failed request only hides the progress bar. No page is loaded, so the WebView
            // stays blank.
            @Override
            public void onError(Throwable e) {
                mProgressbar.setVisibility(View.INVISIBLE);
            }

            // Status 0 stores the result for later navigation checks. Any other status hides the
            // progress bar and loads nothing.
            @Override
            public void onNext(UrlCheckResult urlCheckResult) {
                if (urlCheckResult.status == 0) {
                    WebActivity.this.urlCheckResult = urlCheckResult;
                    if (urlCheckResult.status == 0) {
                        WebActivity.this.urlCheckResult = urlCheckResult;
                        boolean isMatch = false;
                        // A host matches when it contains an entry, ignoring case. For example,
                        // entry "abc" matches both "m.abc.example" and "xabc.example". An empty
                        // list never matches, so the fallback page is loaded.
                        for (int i = 0; i < urlCheckResult.list.size(); i++) {
                            if (!TextUtils.isEmpty(mUrl)) {
                                Uri uri = Uri.parse(mUrl);
                                String host = uri.getHost();
                                if (host != null && host.toLowerCase().contains(urlCheckResult.list.get(i).toLowerCase())) {
                                    isMatch = true;
                                    break;
                                }
                            }
                        }
                        // An unlisted host replaces mUrl itself, so a later friend post also links
                        // the fallback page. The ishowhead value follows titleStatus.
                        if (!isMatch) {
                            if (titleStatus == 0) {
                                mUrl = urlCheckResult.url + "?ishowhead=0";
                            } else {
                                mUrl = urlCheckResult.url + "?ishowhead=1";
                            }
                        }
                    }
                    mWebView.loadUrl(mUrl, headMap);
                } else {
                    if (mProgressbar != null) {
                        mProgressbar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The only bound id is the save button, which asks the page to run its own doSave() function.
     */
    @OnClick(R.id.rightOperatorTv)
    public void handleOnClick(View view) {
        switch (view.getId()) {
            case R.id.rightOperatorTv:
                mWebView.loadUrl("javascript:doSave()");
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for page scripts. The WebView calls it on its JavaScript thread, not the UI
     * thread, so UI work below goes through runOnUiThread or a main-looper Handler. str must be
     * JSON with an "action" string. send carries page text when isDes is set.
     */
    @JavascriptInterface
    public void invokeMethod(String send, String str) {
        Log.i("WebActivity", "send=" + send + "str=" + str);
        // Calls from pages that fail the check on the current page URL, the start host and the
        // allow-list return early, with no callback to the page.
        if (!WebX5Activity.isBridgeAllowed(mPageUrl, mStartHost, urlCheckResult)) {
            return;
        }
        JsInvokeNativeResult result = null;
        try {
            // The description is cut to its first 100 characters: a 250-character text keeps
            // characters 0 to 99. It is written into the static bean.
            if (isDes && !TextUtils.isEmpty(send)) {
                if (send.length() > 100) {
                    WebActivity.baseBean.des = send.substring(0, 100);
                } else {
                    WebActivity.baseBean.des = send;
                }
            }
            JSONObject obj = new JSONObject(str);
            // getString throws when "action" is missing. The catch at the end then reports status
            // -1 to the page.
            String action = obj.getString("action");
            // Opens the approver picker with the parameters the page sent.
            if (!TextUtils.isEmpty(action) && action.equals("listLeave")) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                ApproverResult approverResult = gson.fromJson(str, ApproverResult.class);
                ApproverActivity.start(this, approverResult.params);
            } else if (!TextUtils.isEmpty(action) && action.equals("enterTakeOff")) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                LeaveResult leaveResult = gson.fromJson(str, LeaveResult.class);
                CustomBean customBean = new CustomBean(19, 2, leaveResult.params.title, leaveResult.params.desc, leaveResult.params.openurl, leaveResult.params.img);
                WebActivity.start(0, this, leaveResult.params.openurl, "请假单", customBean, 0);
            } else if ("attendanceRecord".equals(action)) {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                LeaveResult leaveResult = gson.fromJson(str, LeaveResult.class);
                CustomBean customBean = new CustomBean(Integer.valueOf(leaveResult.params.msgType), Integer.valueOf(leaveResult.params.type), leaveResult.params.title,
                        leaveResult.params.desc, leaveResult.params.openurl, leaveResult.params.img);
                ForwardActivity.start(this, new CustomMessage(customBean.getKaoqingShareString()));
            } else {
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // result is assigned before the dispatch below, so the catch can echo
                // result._action back to the page.
                result = gson.fromJson(str, JsInvokeNativeResult.class);

                // Opens the user's profile page, whose URL is the profile base URL followed
                // directly by the user id.
                if (!TextUtils.isEmpty(result.action) && result.action.equals("enterPersonalHomePage")) {
                    WebActivity.start(mContext, GlobalConstants.Profile_H5 + result.params.userid, "详细资料");
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("enterTakeAttendance")) {
                    // Type 44 makes initPopupWindow show a forward item that calls the page's
                    // attendanceRecord(). collectFlag 0 keeps collect items out.
                    WebActivity.startWithType(this, result.params.url, "点名", 44, 0, 0);
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkCheckingin")) {
                    // The int overload sets titleStatus 1, so the attendance page opens without
                    // the app bar.
                    WebActivity.start(this, result.params.url, "考勤", 1);
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("isShow")) {
                    // is_show 1 shows the menu button and builds the menu. Other values leave the
                    // button as it is, unlike showBar, which hides it.
                    int isShow = result.params.is_show;
                    if (isShow == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img1Frame.setVisibility(View.VISIBLE);
                                initPopupWindow(img1Frame);
                                img1Frame.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (popupWindow != null && !popupWindow.isShowing()) {
                                            popupWindow.showDropDown();
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkFriend")) {
                    // Opens the given user's circle page.
                    MyCircleActivity.start(this, result.params.userid, 0);
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("saveInfo")) {
                    // Title and save label come from the page. An empty isSave hides the save
                    // button through setRightOperator.
                    final String title = result.params.title;
                    final String isSave = result.params.isSave;
                    Log.d("WebActivity", "title = " + title + "isSave=" + isSave);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTitle(title);
                            setRightOperator(isSave);
                        }
                    });
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("afterSave")) {
                    // Updates the matching local contact's real name, remark and sort name in one
                    // Realm transaction. An unknown id changes nothing, but the refresh event and
                    // the WebView back step still happen.
                    final String userId = result.params.userid;
                    final String realName = result.params.realname;
                    final String remark = result.params.remark;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArtContactDB.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    ArtUserEntity user = realm.where(ArtUserEntity.class).equalTo("id", userId).findFirst();
                                    if (user != null) {
                                        user.realmSet$realname(realName);
                                        user.realmSet$remark(remark);
                                        user.realmSet$sort_name(realName);
                                    }
                                }
                            });
                            EventBus.getDefault().post(new ArtContactFreshEvent());
                            mWebView.goBack();
                        }
                    });
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("lookPic")) {

                    // pos ends at the last index whose URL equals params.url, or 0 when none does.
                    // For allurl [a, b, a] and url a, the viewer opens at index 2. A null list
                    // opens nothing.
                    List<String> allUrl = result.params.allurl;
                    if (allUrl != null) {
                        ArrayList<ImageViewItem> allCanSeePic = new ArrayList<ImageViewItem>();
                        int pos = 0;
                        String myUrl = result.params.url;
                        for (int i = 0; i < allUrl.size(); i++) {
                            if (allUrl.get(i).equals(myUrl)) {
                                pos = i;
                            }
                            ImageViewItem item = new ImageViewItem();
                            item.setBigImageUrl(allUrl.get(i));
                            allCanSeePic.add(item);
                        }
                        ImageViewActivity.start(this, allCanSeePic, pos);
                    }


                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("lookHeaderImg")) {
                    // Opens the avatar alone in the image viewer. An empty icon opens nothing.
                    String headerImg = result.params.icon;
                    if (!TextUtils.isEmpty(headerImg)) {
                        ArrayList<ImageViewItem> headerImgList = new ArrayList<>();
                        ImageViewItem imageViewItem = new ImageViewItem();
                        imageViewItem.setBigImageUrl(headerImg);
                        headerImgList.add(imageViewItem);
                        ImageViewActivity.start(this, headerImgList);
                    }
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("canShare")) {
                    // getJSONObject and getBoolean throw when params or canShare is missing, which
                    // the catch reports as status -1.
                    JSONObject params = obj.getJSONObject("params");
                    params.getBoolean("canShare");

                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("sendIm")) {
                    // Type "2" opens a group chat with the given group id. Any other type opens a
                    // one-to-one chat with id.
                    String id = result.params.id;
                    if (result.params.type.equals("2")) {
                        String classId = result.params.group_id;
                        ChatActivity.navToChat(this, id, TIMConversationType.Group, classId);
                    } else {
                        ChatActivity.navToChat(this, id, TIMConversationType.C2C);
                    }

                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("listStudy")) {
                    // Opens the study list for the given id.
                    String id = result.params.id;
                    StudyActivity.start(this, id, "返回");
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkStudyDetail")) {
                    String id = result.params.id;
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("listCheck")) {
                    // Opens the correction list for the given id.
                    String id = result.params.id;
                    CorrectActivity.start(this, id, "返回");
                } else if (!TextUtils.isEmpty(result.action) && result.action.equals("linkCheck")) {
                    //点击作业集合item
                    CorrectVideoPlaying.start(this, result.params.id, result.params.studyid,
                            result.params.vurl);
                } else if ("webClose".equals(result.action)) {
                    // Type "1" saves binding data, "2" saves the phone number, and "100" clears
                    // the bound student. With null params or an empty type nothing is saved. The
                    // page finishes in every case.
                    if (result.params != null && !result.params.type.isEmpty()) {
                        if (result.params.type.equals("1")) {


                            // A non-empty number marks the user as bound by setting status to "2",
                            // which mSocialOnClickListener checks before offering circle posts to
                            // students. Each value is kept in GlobalConstants and in shared
                            // preferences.
                            if (!TextUtils.isEmpty(result.params.number)) {

                                GlobalConstants.auth_code = result.params.number;
                                GlobalConstants.studentname = result.params.username;
                                GlobalConstants.studentid = result.params.student;
                                GlobalConstants.status = "2";
                                SpUtils.putString("artstudio_auth_code", GlobalConstants.auth_code);
                                SpUtils.putString("artstudio_auth_studentname", GlobalConstants.studentname);
                                SpUtils.putString("artstudio_auth_studentid", GlobalConstants.studentid);
                                SpUtils.putString("artstudio_auth_status", GlobalConstants.status);
                                GlobalConstants.isContactsChanged=true;
                                EventBus.getDefault().post(new BindStudentEvent());
                            }

                            // A non-empty mobile is saved the same way and also flags contacts as
                            // changed.
                            if (!TextUtils.isEmpty(result.params.mobile)) {
                                GlobalConstants.userMobile = result.params.mobile;
                                SpUtils.putString("artstudio_auth_userMobile", GlobalConstants
                                        .userMobile);
                                GlobalConstants.isContactsChanged=true;
                            }


                            // Each non-empty-username check posts one refresh event: roster,
                            // profile, study and corrections.
                            if (!TextUtils.isEmpty(result.params.username)) {
                                //花名册
                                EventBus.getDefault().post(new ArtContactRefreshEvent(true));
                            }
                            if (!TextUtils.isEmpty(result.params.username)) {
                                //我的
                                EventBus.getDefault().post(new RefreshMeEvent());
                            }

                            // foundlevel is written into the cached init data, which is then saved
                            // again under a key ending in the studio id.
                            if (result.params.foundlevel != null && GlobalConstants.initResult != null) {
                                GlobalConstants.initResult.foundlevel = result.params.foundlevel;
                                FileUtils.writeObjectIntoLocal("artstudio_init_data" + GlobalConstants
                                        .Studioid, GlobalConstants.initResult);
                            }


                            // The study and correction refreshes first store params.student as the
                            // student id.
                            if (!TextUtils.isEmpty(result.params.username)) {
                                GlobalConstants.studentid = result.params.student;
                                SpUtils.putString("artstudio_auth_studentid", GlobalConstants
                                        .studentid);
                                //学习
                                EventBus.getDefault().post(new StudyRefreshEvent());
                            }

                            if (!TextUtils.isEmpty(result.params.username)) {
                                GlobalConstants.studentid = result.params.student;
                                SpUtils.putString("artstudio_auth_studentid", GlobalConstants
                                        .studentid);
                                //作业
                                EventBus.getDefault().post(new CorrectRefreshEvent());
                            }
                        } else if (result.params.type.equals("2")) {

                            // Type "2" stores the mobile as the user's own phone, even when it is
                            // null.
                            GlobalConstants.my_phone = result.params.mobile;
                            SpUtils.putString("artstudio_auth_my_phone", GlobalConstants.my_phone);
                        } else if (result.params.type.equals("100")) {

                            // Refreshes the profile screen and clears both the stored student id
                            // and the student name.
                            EventBus.getDefault().post(new RefreshMeEvent());
                            GlobalConstants.studentid = "";
                            SpUtils.putString("artstudio_auth_studentid",
                                    GlobalConstants.studentid);

                            GlobalConstants.studentname = "";
                            SpUtils.putString("artstudio_auth_studentname",
                                    GlobalConstants.studentname);
                        }
                    }

                    // Runs after any webClose, including one with no params or an unknown type.
                    finish();
                } else if ("outFullScreen".equals(result.action)) {
                    //退出全屏播放
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The orientation request runs on the main looper because this handler
                            // runs on the bridge thread. The resulting configuration change
                            // reaches onConfigurationChanged.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    });
                } else if ("intoFullScreen".equals(result.action)) {
                    //全屏播放
                    isDangHong = true;
                    // Landscape here leads onConfigurationChanged to hide the app bar and call the
                    // page's fullPage().
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    });

                } else if ("shareType".equals(result.action)) {
                    // Stores the page's share mode and rebuilds the menu. A value of 0 on a type-1
                    // page leaves only the collect item.
                    shareType = result.params.share_type;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initPopupWindow(img1Frame);
                        }
                    });
                } else if ("shareInfo".equals(result.action)) {
                    // Builds the share bean from page data, taking the type from the intent rather
                    // than the page.
                    share = new BaseBean();
                    share.type = baseBeanType;
                    share.title = result.params.title;

                    // Type-1 pages show newbie guide 1 once. The double post runs it on the UI
                    // thread after the toolbar icon has laid out.
                    if (baseBeanType == 1 && NewbieGuideManager
                            .isNeverShowed(this, 1)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rightIV1.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new NewbieGuideManager(WebActivity.this, 1).show(rightIv1);
                                    }
                                });
                            }
                        });
                    }

                    // Type 22 puts course name, teacher and date on three lines, so "Art", "T" and
                    // "Mon" become "Art\nT\nMon". Other types take desc as sent.
                    if (22 == baseBeanType) {
                        String desStr = result.params.desc_course_name + "\n" + result.params
                                .desc_teacher + "\n" + result.params
                                .desc_date;
                        share.des = desStr;
                    } else {
                        share.des = result.params.desc;
                    }

                    // A page-sent live_id wins. Otherwise mainid comes from the static bean, then
                    // from collect, and stays unset if neither exists.
                    if (TextUtils.isEmpty(result.params.live_id)) {
                        if (WebActivity.baseBean != null) {
                            share.mainid = WebActivity.baseBean.mainid;
                        } else if (collect != null) {
                            share.mainid = collect.mainid;
                        }
                    } else {
                        share.mainid = result.params.live_id;
                    }
                    share.imgurl = result.params.img;
                    share.url = result.params.url;
                    // Type 25 fills the link, image, description, title and id from the launch
                    // bean when the page left them empty. url is preferred over openurl, img over
                    // imgurl, and idc over mainid.
                    if (baseBeanType == 25 && WebActivity.baseBean != null) {
                        share.openurl = TextUtils.isEmpty(WebActivity.baseBean.url) ?
                                WebActivity.baseBean.openurl : WebActivity.baseBean.url;
                        share.img = TextUtils.isEmpty(WebActivity.baseBean.img) ?
                                WebActivity.baseBean.imgurl : WebActivity.baseBean.img;

                        if (TextUtils.isEmpty(share.des)) {
                            share.des = WebActivity.baseBean.des;
                        }

                        if (TextUtils.isEmpty(share.des) && WebActivity.baseBean instanceof CustomBean) {
                            share.des = ((CustomBean) WebActivity.baseBean).desc;
                        }

                        if (TextUtils.isEmpty(share.title)) {
                            share.title = WebActivity.baseBean.title;
                        }
                        share.mainid = TextUtils.isEmpty(WebActivity.baseBean.idc) ? WebActivity.baseBean.mainid : WebActivity.baseBean.idc;
                    }
                    // Clearing both the static bean and this page's copy makes every menu listener
                    // fall back to share or collect. onResume then restores null instead of the
                    // old bean.
                    WebActivity.baseBean = pageBaseBean = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img1Frame.setVisibility(View.VISIBLE);
                            initPopupWindow(img1Frame);
                            img1Frame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null && !popupWindow.isShowing()) {
                                        popupWindow.showDropDown();
                                    }
                                }
                            });
                        }
                    });
                } else if ("collectInfo".equals(result.action)) {
                    // Mirrors shareInfo for the collect bean. The collect listeners use it once
                    // the static bean is cleared below.
                    collect = new BaseBean();
                    collect.type = baseBeanType;
                    collect.title = result.params.title;
                    if (22 == baseBeanType) {
                        String desStr = result.params.desc_course_name + "\n" + result.params.desc_teacher + "\n" + result.params.desc_date;
                        collect.des = desStr;
                    } else {
                        collect.des = result.params.desc;
                    }

                    // mainid falls back to the static bean and then to share, the reverse of the
                    // order shareInfo uses.
                    if (TextUtils.isEmpty(result.params.live_id)) {
                        if (WebActivity.baseBean != null) {
                            collect.mainid = WebActivity.baseBean.mainid;
                        } else if (share != null) {
                            collect.mainid = share.mainid;
                        }
                    } else {
                        collect.mainid = result.params.live_id;
                    }
                    collect.imgurl = result.params.img;
                    collect.url = result.params.url;
                    // Same clearing as for shareInfo, so the collect items act on this new bean.
                    WebActivity.baseBean = pageBaseBean = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            img1Frame.setVisibility(View.VISIBLE);
                            initPopupWindow(img1Frame);
                            img1Frame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (popupWindow != null && !popupWindow.isShowing()) {
                                        popupWindow.showDropDown();
                                    }
                                }
                            });
                        }
                    });

                } else if ("showBar".equals(result.action)) {
                    // is_show sits one level deeper here, in params.params. 1 shows the menu
                    // button, and any other value hides it and removes its click handler.
                    final int isShow = result.params.params.is_show;
                    if (isShow == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img1Frame.setVisibility(View.VISIBLE);
                                initPopupWindow(img1Frame);
                                img1Frame.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (popupWindow != null && !popupWindow.isShowing()) {
                                            popupWindow.showDropDown();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                img1Frame.setVisibility(View.INVISIBLE);
                                img1Frame.setOnClickListener(null);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Reports the failure to the page's callbacks(). If the action was "sendIm", the page
            // receives callbacks('{"status":-1,"_action":"sendIm"}'). When parsing failed before
            // result was set, _action is empty.
            final String callbackAction = "" + ((result == null) ? "" : result._action);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:callbacks('{\"status\":-1,\"_action\":\"" + callbackAction + "\"}')", headMap);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * In landscape after a full-screen change, Back only requests portrait. Otherwise it steps
     * back through WebView history while an earlier entry exists. Only then does it leave, with
     * the same WelcomeActivity fallback as the back arrow.
     */
    @Override
    public void onBackPressed() {
        WebBackForwardList everything = mWebView.copyBackForwardList();
        int listSize = everything.getSize();
        if (((islandport == false) && (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE))) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });

        } else {
            // A history size above 1 is needed in addition to canGoBack before the WebView steps
            // back.
            if (mWebView.canGoBack() && listSize > 1) {
                mWebView.goBack();
            } else {
                if (isPush) {
                    if (MainActivity.getMainActivity() != null) {
                        finish();
                    } else {
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        intent.putExtra("isPush", true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Landscape hides the app bar and calls the page's fullPage(). Portrait shows the bar again
     * and calls smallPage(). islandport records which one applied last.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appBarLayout.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:window.window.fullPage()");
            islandport = false;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            appBarLayout.setVisibility(View.VISIBLE);
            mWebView.loadUrl("javascript:window.smallPage()");
            islandport = true;
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        /**
         * Every download is handed to whatever app handles ACTION_VIEW for its URL. When none
         * exists, a toast says no app can open the link.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                ShowUtils.toast("没有可以打开此链接的应用");
            }
        }
    }

    /**
     * Routes every navigation back through loadUrl so it carries headMap and passes the allow-list
     * check. It also tracks the current page URL and sets the menu button's visibility per page.
     */
    private class LoveClient extends WebViewClient {
        /**
         * Requests whose URL contains this fixed host fragment get an empty response with no type,
         * encoding or data, so they never load.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return url.contains("adpro.cn") ? new WebResourceResponse(null, null, null) : super.shouldInterceptRequest(view, url);
        }

        /**
         * Records the page URL for the bridge check and clears any save button left by the
         * previous page. The menu button shows only while a static bean exists and the page is not
         * the fallback page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mPageUrl = url;
            WebActivity.this.setTitle(mTitle);
            WebActivity.this.setRightOperator("");
            if (WebActivity.baseBean != null && (urlCheckResult == null || !url.contains(urlCheckResult.url))) {
                img1Frame.setVisibility(View.VISIBLE);
                initPopupWindow(img1Frame);
                img1Frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && !popupWindow.isShowing()) {
                            popupWindow.showDropDown();
                        }
                    }
                });
            } else {
                img1Frame.setVisibility(View.INVISIBLE);
                img1Frame.setOnClickListener(null);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Type-10 pages show newbie guide 2 once, except on the fallback page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (baseBeanType == 10 && (urlCheckResult == null || !url.contains
                    (urlCheckResult.url))
                    && NewbieGuideManager.isNeverShowed(WebActivity.this, 2)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rightIV1.post(new Runnable() {
                            @Override
                            public void run() {
                                new NewbieGuideManager(WebActivity.this, 2).show(rightIv1);
                            }
                        });
                    }
                });
            }
        }

        /**
         * Always returns true, so the WebView never follows a link by itself. http, intent and tel
         * links get their own handling, and every other URL is loaded again through loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            Log.d("WebActivity", "shouldOverrideUrlLoading url =" + url + "hitTestResult=" + hitTestResult);
            // startsWith("http") already admits https, and also any scheme that begins with
            // "http".
            if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                // With no allow-list, as for non-students or before urlCheck succeeds, the URL
                // loads unchanged.
                if (urlCheckResult != null && urlCheckResult.list != null && urlCheckResult.list.size() > 0) {
                    boolean isMatch = false;
                    for (int i = 0; i < urlCheckResult.list.size(); i++) {
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            String host = uri.getHost();
                            if (WebX5Activity.matchesHost(host, urlCheckResult.list.get(i))) {
                                isMatch = true;
                                break;
                            }
                        }
                    }
                    if (!isMatch) {
                        if (titleStatus == 0) {
                            url = urlCheckResult.url + "?ishowhead=0";
                        } else {
                            url = urlCheckResult.url + "?ishowhead=1";
                        }
                    }
                }

                Log.d("WebActivity", "onPageStarted url =" + url);
                // Loading here instead of returning false sends headMap with each navigation, and
                // returning true cancels the WebView's own load.
                mWebView.loadUrl(url, headMap);
            } else if (url.startsWith("intent://")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // Adding BROWSABLE and clearing component and selector leaves only
                        // implicit resolution, so the link can start only activities that accept
                        // browsable intents.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        view.stopLoading();

                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager
                                .MATCH_DEFAULT_ONLY);
                        // When no activity matches, the intent's browser_fallback_url extra is
                        // loaded in the WebView instead.
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            view.loadUrl(fallbackUrl);
                        }
                    }
                } catch (URISyntaxException e) {

                }
            } else if (url.startsWith("tel:")) {
                // Opens the dialer only when the device can place calls. Otherwise, or when
                // starting the dialer fails, a toast says calls are unsupported.
                Log.d("WebActivity", "tel=" + url);

                //判断设备能否拨打电话
                if (AppUtils.isTelephonyEnabled(WebActivity.this)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        ShowUtils.toast("当前设备不支持拨打电话");
                    }
                } else {
                    ShowUtils.toast("当前设备不支持拨打电话");
                }

            } else {
                // Other schemes get a case-insensitive contains test on the host. A URI without a
                // host, such as mailto:, never matches, so it is replaced by the fallback page
                // whenever an allow-list exists.
                if (urlCheckResult != null && urlCheckResult.list != null && urlCheckResult.list.size() > 0) {
                    boolean isMatch = false;
                    for (int i = 0; i < urlCheckResult.list.size(); i++) {
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            String host = uri.getHost();
                            if (host != null && host.toLowerCase().contains(urlCheckResult.list.get(i).toLowerCase())) {
                                isMatch = true;
                                break;
                            }
                        }
                    }
                    if (!isMatch) {
                        if (titleStatus == 0) {
                            url = urlCheckResult.url + "?ishowhead=0";
                        } else {
                            url = urlCheckResult.url + "?ishowhead=1";
                        }
                    }
                }
                Log.d("WebActivity", "onPageStarted url =" + url);
                mWebView.loadUrl(url, headMap);
            }
            return true;
        }

        /**
         * Any certificate error cancels the load, so such a page is never shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    private class ChromeClient extends WebChromeClient {
        /**
         * Shows the alert as a native dialog that cannot be cancelled. Its key listener consumes
         * every key, including Back, so only the OK button closes it. The JS result is confirmed
         * at once, so the script keeps running while the dialog is up. Returning true suppresses
         * the WebView's own alert.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if ((WebActivity.this != null) && !WebActivity.this.isFinishing()) {
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();
            }
            return true;
        }

        /**
         * Mirrors load progress on the bar and hides it at 100. At 100 it also runs the page
         * hooks.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mProgressbar != null) {
                mProgressbar.setProgress(newProgress);
                if (newProgress == 100) {
                    // Feeds the page's innerText back through invokeMethod as send, with an empty
                    // str, so the description is captured.
                    if(isDes){
                        mWebView.loadUrl("javascript:jsInterface.invokeMethod(document.documentElement.innerText,'')", headMap);
                    }
                    // Hides the page's element with class ad-footer, then calls the page's
                    // androidShow(). Both run each time progress reaches 100.
                    view.loadUrl("javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}setTop();");
                    view.loadUrl("javascript:androidShow()");
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Switches between a one-line title and a two-line title, then applies mTitle. An empty
         * title keeps the previous mTitle.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                WebActivity.this.mTitle = title;
                // The regex matches a literal backslash followed by n, not a newline. The text
                // "Math\nWeek 3" therefore splits into a top line "Math" and a bottom line "Week
                // 3", and any parts after the second are dropped.
                String[] split = WebActivity.this.mTitle.split("\\\\n");

                View topBottomTitleLl = findViewById(R.id.topBottomTitleLl);
                TextView toolbarTopTitle = (TextView) topBottomTitleLl.findViewById(R.id.toolbarTopTitle);
                TextView toolbarBottomTitle = (TextView) topBottomTitleLl.findViewById(R.id.toolbarBottomTitle);
                if (split.length >= 2) {
                    //有上下标题
                    toolbar_title.setVisibility(View.GONE);

                    topBottomTitleLl.setVisibility(View.VISIBLE);
                    toolbarTopTitle.setVisibility(View.VISIBLE);
                    toolbarTopTitle.setText(split[0]);
                    toolbarBottomTitle.setVisibility(View.VISIBLE);
                    toolbarBottomTitle.setText(split[1]);
                } else {
                    //没上下标题
                    toolbar_title.setVisibility(View.VISIBLE);
                    topBottomTitleLl.setVisibility(View.GONE);
                    toolbarTopTitle.setVisibility(View.GONE);
                    toolbarBottomTitle.setVisibility(View.GONE);
                }
            }
            // Applied even when the page sent no title, so the last known title stays shown.
            WebActivity.this.setTitle(WebActivity.this.mTitle);
        }
    }

    /**
     * Detaches the WebView from its parent, stops loading, turns JavaScript off and clears it
     * before destroy. Anything destroy throws is swallowed.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable ex) {

            }
        }
        // Drops this page from the application's task list that the group-chat menu item added it
        // to.
        MainApplication.getInstance().removeTask(owner);
        // Closes the contact database handle that the afterSave action used.
        ArtContactDB.getInstance().close();
        super.onDestroy();
    }

    /**
     * WebView.onPause pauses work such as animations while the page is hidden, and onResume below
     * resumes it.
     */
    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes this page's bean the shared one again after a page opened on top replaced or
        // cleared it.
        baseBean = pageBaseBean;
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (mCustomShareBoard != null) {
            // Dismisses any loading dialog the share board left showing when control returns here.
            mCustomShareBoard.dismissLoadingDialog();
        }
    }

    /**
     * A matching approver result is serialized with Gson and passed to the page's getLeaveUsers().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WebActivity.requestCode &&
                resultCode == ApproverActivity.resultCode && data != null) {
            ApproverBean approverBean = (ApproverBean) data.getSerializableExtra("approverBean");
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            String result = gson.toJson(approverBean);
            mWebView.loadUrl("javascript:getLeaveUsers('" + result + "')");

        }
        // Every result, matched or not, is also forwarded to the share library.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each initPopupWindow call replaces this field, and the listeners dismiss whichever instance
     * is current.
     */
    private CustomPopupWindow popupWindow;

    /**
     * Opens the circle post screen with a link card. The card is built from the static bean, then
     * the share bean, then the page URL and title. With none of these it shows a toast.
     */
    View.OnClickListener mFriendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            if (WebActivity.baseBean != null) {
                Url  url = new Url();
                url.realmSet$link(WebActivity.baseBean.url);
                url.realmSet$icon(WebActivity.baseBean.imgurl);

                // Types 1 and 10 get a fixed source label. Other types leave the source unset.
                if(WebActivity.baseBean.type == 1){
                    url.realmSet$from("直播");
                }else if(WebActivity.baseBean.type == 10){
                    url.realmSet$from("官网");
                }
                url.realmSet$title(WebActivity.baseBean.title);
                PostActivity.start(WebActivity.this, url);

            } else if (share != null) {
                Url  url = new Url();
                url.realmSet$link(share.url);
                url.realmSet$icon(share.imgurl);
                if(baseBeanType == 1){
                    url.realmSet$from("直播");
                }else if(baseBeanType == 10){
                    url.realmSet$from("官网");
                }

                url.realmSet$title(share.title);
                PostActivity.start(WebActivity.this, url);
            } else {
                // With no bean, the card carries an empty icon and source.
                if (!TextUtils.isEmpty(mUrl)) {
                    Url url = new Url();
                    url.realmSet$link(mUrl);
                    url.realmSet$icon("");
                    url.realmSet$from("");
                    url.realmSet$title(mTitle);
                    PostActivity.start(WebActivity.this, url);
                } else {
                    ShowUtils.toast("没有设置基本信息");
                }
            }
        }
    };

    /**
     * Forwards the item to a chat as a custom message, built from the static bean first and then
     * the share bean.
     */
    View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (WebActivity.baseBean != null) {
                // An attendance CustomBean with msgType 19 uses its own share string, whatever its
                // type.
                if (WebActivity.baseBean instanceof CustomBean && 19 == ((CustomBean) WebActivity.baseBean).msgType) {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(((CustomBean) WebActivity.baseBean).getKaoqingShareString()));
                } else {
                    // Types 2, 6, 9, 11, 12 and 13 use share string variant 18, type 25 uses the
                    // default variant, and all others use 17. The share bean branch below uses the
                    // same mapping.
                    if (WebActivity.baseBean.type == 2 || WebActivity.baseBean.type == 6 || WebActivity.baseBean.type == 9 || WebActivity.baseBean.type == 11 || WebActivity.baseBean.type == 12 || WebActivity.baseBean.type == 13) {
                        ForwardActivity.start(WebActivity.this, new CustomMessage(WebActivity.baseBean.getShareString
                                (18)));
                    } else if (WebActivity.baseBean.type == 25) {
                        ForwardActivity.start(WebActivity.this, new CustomMessage(WebActivity.baseBean.getShareString()));
                    } else {
                        ForwardActivity.start(WebActivity.this, new CustomMessage(WebActivity.baseBean.getShareString
                                (17)));
                    }
                }
            } else if (share != null) {
                if (share.type == 2 || share.type == 6 || share.type == 9 || share.type == 11 || share.type == 12 || share.type == 13) {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(share.getShareString
                            (18)));
                } else if (share.type == 25) {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(share.getShareString()));
                } else {
                    ForwardActivity.start(WebActivity.this, new CustomMessage(share.getShareString(17)));
                }
            } else {
                ShowUtils.toast("没有设置基本信息");
            }
        }
    };
    private CustomShareBoard mCustomShareBoard;
    /**
     * Opens the social share board for the static bean, or else the share bean. With neither it
     * returns without any message.
     */
    View.OnClickListener mSocialOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            BaseBean baseBean1 = null;
            if (WebActivity.baseBean != null) {
                baseBean1 = WebActivity.baseBean;
            } else if (share != null) {
                baseBean1 = share;
            } else {
                return;
            }
            // On type-1 pages the page's share mode maps 1 to 3, 2 to 1 and 3 to 2, so a mode of 3
            // gives board type 2. Any other mode, including 0, keeps 1. Type 10 always uses 3.
            int shareType = 1;
            if (baseBeanType == 1) {
                switch (WebActivity.this.shareType) {
                    case 1:
                        shareType = 3;
                        break;
                    case 2:
                        shareType = 1;
                        break;
                    case 3:
                        shareType = 2;
                        break;
                }
            } else if (baseBeanType == 10) {
                shareType = 3;
            }
            mCustomShareBoard = new CustomShareBoard(WebActivity.this, baseBean1.title, baseBean1.url, baseBean1.imgurl,
                    baseBean1.des, shareType);
            // The board's in-app forward item reuses mShareOnClickListener.
            mCustomShareBoard.setYiXinClickListener(mShareOnClickListener);
            // The circle post item appears only on type 1 or 10 pages and never for parents.
            // Students also need status "2", which the webClose type 1 action sets.
            if ((baseBeanType == 1 || baseBeanType == 10) && !GlobalConstants.isParent()
                    && (!GlobalConstants.isStudent()
                    || (!TextUtils.isEmpty(GlobalConstants.status) && "2".equals(GlobalConstants.status)))) {
                mCustomShareBoard.setPengYouQuanClickListener(mFriendOnClickListener);
            }
            mCustomShareBoard.show();
        }
    };
    /**
     * Needs network access. It collects the static bean, or else the collect bean. On success it
     * rebuilds the menu, which reads the collection table again to pick the item's label.
     */
    View.OnClickListener mCollectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (NetUtil.isNetworkAvailable(WebActivity.this)) {
                if (WebActivity.baseBean != null) {
                    CollectRequestUtil.collectYes(WebActivity.baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSuccess) {
                            if (isSuccess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else if (WebActivity.this.collect != null) {
                    CollectRequestUtil.collectYes(WebActivity.this.collect, new CollectRequestUtil.OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSuccess) {
                            if (isSuccess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else {
                    ShowUtils.toast("数据加载失败，无法收藏");
                }
            } else {
                ShowUtils.toast("没有网络！");
            }
        }
    };
    /**
     * Looks up the saved collection row by mainid and type, then removes the item by its
     * collection id. A menu rebuild follows on success.
     */
    View.OnClickListener mCancelCollectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (NetUtil.isNetworkAvailable(WebActivity.this)) {
                if (baseBean != null) {
                    // If no row exists for the item, nothing happens and no message is shown.
                    ArtCollectionYN entity = ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type);
                    if (entity != null) {
                        CollectRequestUtil.collectNo(entity.realmGet$collectId(),new CollectRequestUtil.OnCollectSetSuccessListener() {
                            @Override
                            public void OnCollectSetSuccess(boolean isSuccess) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                if (isSuccess) {
                                    initPopupWindow(img1Frame);
                                }
                            }
                        });
                    }
                } else if (collect != null) {
                    ArtCollectionYN entity = ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect.mainid, collect.type);
                    if (entity != null) {
                        CollectRequestUtil.collectNo(entity.realmGet$collectId(),new CollectRequestUtil.OnCollectSetSuccessListener() {
                            @Override
                            public void OnCollectSetSuccess(boolean isSuccess) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                if (isSuccess) {
                                    initPopupWindow(img1Frame);
                                }
                            }
                        });
                    }
                } else {
                    ShowUtils.toast("数据加载失败，无法收藏");
                }
            } else {
                ShowUtils.toast("没有网络！");
            }
        }
    };
    /**
     * Weak handle created in onCreate. The group-chat item pushes it onto the application's task
     * list, and onDestroy removes it.
     */
    private WeakReference<Activity> owner;
    /**
     * Share mode from the page, default 1. Only the value 0 gives type-1 pages a collect-only
     * menu.
     */
    private int shareType = 1;

    /**
     * Builds a new popup anchored to view and fills it for the role and item type. Each call
     * discards the previous popup, so item labels always reflect the current collection state.
     */
    private void initPopupWindow(View view) {

        Log.i("WebActivity", "share + shareType =" + shareType + "baseBeantype = " + baseBeanType);
        popupWindow = new CustomPopupWindow(view);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        content.removeAllViews();


        // Type-1 pages with share mode 0 get only the collect item. With collectFlag 0 the menu is
        // empty.
        if (baseBeanType == 1 && shareType == 0) {
            if (collectFlag != 0) {
                View collectView = LayoutInflater.from(WebActivity.this).inflate(R.layout.popu_item_layout, null, false);
                collectView.setBackgroundResource(R.drawable.choose_center_bg);
                TextView name = (TextView) collectView.findViewById(R.id.name);
                // The label reads cancel collect when the collection table holds a row for the
                // static bean, or else for the collect bean. Its listener is chosen to match.
                if (baseBean != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type) != null) {
                    name.setText("取消收藏");
                    collectView.setOnClickListener(mCancelCollectOnClickListener);
                } else if (collect != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect.mainid, collect.type) != null) {
                    name.setText("取消收藏");
                    collectView.setOnClickListener(mCancelCollectOnClickListener);
                } else {
                    name.setText("收藏");
                    collectView.setOnClickListener(mCollectOnClickListener);
                }
                content.addView(collectView);
            }
        } else if (GlobalConstants.isTeacher()) {
            //班主任权限
            if (baseBean instanceof CustomBean && 19 == ((CustomBean)
                    baseBean).msgType && baseBeanType == 2) {
                //考勤消息：发起群聊和转发按钮

                View create_groupView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                // For teachers on an attendance message (a CustomBean with msgType 19 on a type-2
                // page), the menu holds group chat and forward, with no share or collect.
                create_groupView.setBackgroundResource(R.drawable.choose_top_bg);
                TextView name = (TextView) create_groupView.findViewById(R.id.name);
                name.setText("发起群聊");
                create_groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // Registers this page on the task list before contact selection starts.
                        MainApplication.getInstance().pushTask(owner);
                        MultiSelectedContactsActivity.start(WebActivity.this,
                                MultiSelectedContactsActivity.TYPE_CREATE_GROUP, "", "");
                    }
                });
                content.addView(create_groupView);


                View forwardView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                forwardView.setBackgroundResource(R.drawable.choose_bottom_bg);
                TextView yixin = (TextView) forwardView.findViewById(R.id.name);
                yixin.setText("转发");
                forwardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        // The cast expects the static bean to still be the attendance CustomBean
                        // that was checked when the menu was built.
                        ForwardActivity.start(WebActivity.this, new CustomMessage(((CustomBean) WebActivity.baseBean).getKaoqingShareString()));
                    }
                });
                content.addView(forwardView);


            } else if (baseBeanType == 44) {
                //班主任 点名页 转发按钮

                View create_groupView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                create_groupView.setBackgroundResource(R.drawable.choose_top_bg);

                View forwardView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                // Type-44 pages for teachers get only the forward item, which the page's
                // attendanceRecord() script handles.
                forwardView.setBackgroundResource(R.drawable.choose_bottom_bg);
                TextView yixin = (TextView) forwardView.findViewById(R.id.name);
                yixin.setText("转发");
                forwardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        mWebView.loadUrl("javascript:attendanceRecord()", headMap);
                    }
                });
                content.addView(forwardView);

            } else {
                //班主任 分享 收藏功能
                View yixinView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                // All other teacher pages get share, plus collect when collectFlag is not 0.
                yixinView.setBackgroundResource(R.drawable.choose_center_bg);
                TextView yixin = (TextView) yixinView.findViewById(R.id.name);
                yixin.setText("分享");
                yixinView.setOnClickListener(mSocialOnClickListener);
                content.addView(yixinView);
                if (collectFlag != 0) {
                    //                班主任发布的收藏
                    View collectView = LayoutInflater.from(WebActivity.this).inflate(R.layout
                            .popu_item_layout, null, false);
                    collectView.setBackgroundResource(R.drawable.choose_bottom_bg);
                    TextView name = (TextView) collectView.findViewById(R.id.name);
                    if (baseBean != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean
                            .mainid, baseBean.type) != null) {
                        name.setText("取消收藏");
                        collectView.setOnClickListener(mCancelCollectOnClickListener);
                    } else if (collect != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect
                                    .mainid,
                            collect.type) != null) {
                        name.setText("取消收藏");
                        collectView.setOnClickListener(mCancelCollectOnClickListener);
                    } else {
                        name.setText("收藏");
                        collectView.setOnClickListener(mCollectOnClickListener);
                    }

                    content.addView(collectView);
                }
            }
        } else {
            // Parents and students on type-44 pages get forward, and on other pages they get
            // share.
            if (baseBeanType == 44) {
                //家长和学生角色 点名页 转发按钮
                View create_groupView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                create_groupView.setBackgroundResource(R.drawable.choose_top_bg);

                View forwardView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                forwardView.setBackgroundResource(R.drawable.choose_bottom_bg);
                TextView yixin = (TextView) forwardView.findViewById(R.id.name);
                yixin.setText("转发");
                forwardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        mWebView.loadUrl("javascript:attendanceRecord()", headMap);
                    }
                });
                content.addView(forwardView);

            } else {
                View yixinView = LayoutInflater.from(this).inflate(R.layout
                        .popu_item_layout, null, false);
                yixinView.setBackgroundResource(R.drawable.choose_center_bg);
                TextView yixin = (TextView) yixinView.findViewById(R.id.name);
                yixin.setText("分享");
                yixinView.setOnClickListener(mSocialOnClickListener);

                content.addView(yixinView);
            }
            // The collect item follows either branch, including the type-44 forward menu, whenever
            // collectFlag is not 0.
            if (collectFlag != 0) {
//                家长和学生收藏
                View collectView = LayoutInflater.from(WebActivity.this).inflate(R.layout
                        .popu_item_layout, null, false);
                collectView.setBackgroundResource(R.drawable.choose_bottom_bg);
                TextView name = (TextView) collectView.findViewById(R.id.name);
                if (baseBean != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean
                        .mainid, baseBean.type) != null) {
                    name.setText("取消收藏");
                    collectView.setOnClickListener(mCancelCollectOnClickListener);
                } else if (collect != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect
                                .mainid,
                        collect.type) != null) {
                    name.setText("取消收藏");
                    collectView.setOnClickListener(mCancelCollectOnClickListener);
                } else {
                    name.setText("收藏");
                    collectView.setOnClickListener(mCollectOnClickListener);
                }
                content.addView(collectView);
            }
        }


        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes the filled content only here, so the menu's contents are fixed when it
        // is built.
        popupWindow.setContentView(contentView);
    }


}
