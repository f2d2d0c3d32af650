/*
 * Shows a web page in a WebView and lets the page drive native screens through a JavaScript
 * bridge. The static start methods pass URL, title and flags in the Intent and set a static
 * BaseBean. onCreate turns these into request headers and a user-agent suffix, then loads the page
 * directly or, for students, after a server check supplies allowed hosts and a fallback URL.
 * LoveClient loads each followed web link itself with the same headers and host check, and
 * invokeMethod serves bridge calls only for hosts that isBridgeAllowed approves. A popup menu
 * collects or forwards the BaseBean, or the share and collect beans the page sends.
 */
package com.lanbelio.client.ui.activity;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.bean.JsInvokeNativeResult;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.bean.UrlCheckResult;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.BindStudentEvent;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CollectRequestUtil;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.base.ToolbarActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.NetUtil;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.widget.CustomPopupWindow;
import com.tencent.TIMConversationType;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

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

public class WebX5Activity extends ToolbarActivity {

    /**
     * Intent extra key for the page URL; start writes it and onCreate reads it back with the same
     * constant.
     */
    private static final String WEB_URL = "extra_url";
    @Bind(R.id.progressbar)
    ProgressBar mProgressbar;
    @Bind(R.id.webView)
    WebView mWebView;

    @Bind(R.id.app_bar_layout)
    View appBarLayout;

    private String mUrl;
    private String mTitle;

    private static final String WEB_TITLE = "extra_title";
    public static final String WEB_PUSH = "isPush";

    /**
     * Headers sent with every loadUrl call this activity makes; filled once in onCreate and also
     * flattened into the user-agent string.
     */
    private HashMap<String, String> headMap = new HashMap<>();

    /**
     * Result of the student URL check; null until urlCheck succeeds, and while null both link
     * interception and isBridgeAllowed skip the allowed-host list.
     */
    private UrlCheckResult urlCheckResult;
    private List<Tag> list = new ArrayList<>();

    /**
     * True while the screen is in portrait; onConfigurationChanged keeps it current and
     * onBackPressed reads it to leave landscape before navigating back.
     */
    public Boolean islandport = true;

    /**
     * Set to true when the page requests full screen through the bridge.
     */
    public boolean isDangHong = false;


    /**
     * Menu built by initPopupWindow and replaced each time that runs, so its collect label
     * reflects the latest collection state.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Static, so shared by every instance: each start overload sets or clears it before launching,
     * and the most recent launch decides what the collect and forward menu acts on.
     */
    private static BaseBean baseBean;

    /**
     * When true, the page's visible text is sent back through the bridge after loading and stored,
     * cut to 100 characters, as the BaseBean's description.
     */
    private boolean isDes;

    /**
     * URL of the page now loading, written on the UI thread by onPageStarted and read by bridge
     * calls on another thread, hence volatile; isBridgeAllowed checks its host.
     */
    private volatile String mPageUrl;
    /**
     * Host of the URL first passed in, fixed at creation; pages on this host or its subdomains may
     * always use the bridge.
     */
    private String mStartHost;

    /**
     * Built by the collectInfo and shareInfo bridge actions; the menu and its listeners fall back
     * to these when the static baseBean is null.
     */
    private BaseBean collect;
    private BaseBean share;


    public BaseBean getMessage() {
        return baseBean;
    }

    public static void setMessage(BaseBean baseBean) {
        WebX5Activity.baseBean = baseBean;
    }

    private static final String STUDIO_ID = "studio_id";
    private String studioId = "";

    /**
     * Launch overloads differ only in which extras they set; those taking no BaseBean clear the
     * static one, so a menu bean from an earlier launch is not shown here.
     */
    public static void start(Context context, String url, String title, String studioId) {
        Intent starter = new Intent(context, WebX5Activity.class);
        starter.putExtra(WEB_URL, url);
        starter.putExtra(WEB_TITLE, title);
        starter.putExtra(STUDIO_ID, studioId);
        setMessage(null);
        context.startActivity(starter);
    }

    public static void start(Context context, String url, String title) {
        Intent starter = new Intent(context, WebX5Activity.class);
        starter.putExtra(WEB_URL, url);
        starter.putExtra(WEB_TITLE, title);
        setMessage(null);
        context.startActivity(starter);
    }

    /**
     * Passing a non-null BaseBean makes onCreate show the collect and forward menu for it.
     */
    public static void start(Context context, String url, String title, BaseBean baseBean) {
        Intent starter = new Intent(context, WebX5Activity.class);
        starter.putExtra(WEB_URL, url);
        starter.putExtra(WEB_TITLE, title);
        setMessage(baseBean);
        context.startActivity(starter);
    }

    /**
     * With isDes true the BaseBean must be non-null, because invokeMethod writes the page text
     * into its des field.
     */
    public static void start(Context context, String url, String title, BaseBean baseBean, boolean isDes) {
        Intent starter = new Intent(context, WebX5Activity.class);
        starter.putExtra(WEB_URL, url);
        starter.putExtra(WEB_TITLE, title);
        starter.putExtra("isDes", isDes);
        setMessage(baseBean);
        context.startActivity(starter);
    }

    /**
     * The right toolbar text button asks the page to run its own doSave function; what happens
     * next is up to the page's script.
     */
    @OnClick(R.id.rightOperatorTv)
    public void handleOnClick(View view) {
        switch (view.getId()) {
            case R.id.rightOperatorTv:
                mWebView.loadUrl("javascript:doSave()");
                break;
        }
    }

    /**
     * Shows the right button with the given label, or hides it when the label is null or empty;
     * the page supplies the label through the saveInfo action, and onPageStarted hides it again
     * for every new page.
     */
    public void setRightOperator(String operator) {
        if (TextUtils.isEmpty(operator)) {
            rightOperatorTv.setVisibility(View.GONE);
        } else {
            rightOperatorTv.setVisibility(View.VISIBLE);
        }
        rightOperatorTv.setText(operator);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_web_x5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras leave the URL, title and studioId null and isDes false.
        mUrl = getIntent().getStringExtra(WEB_URL);
        mTitle = getIntent().getStringExtra(WEB_TITLE);
        studioId = getIntent().getStringExtra(STUDIO_ID);
        isDes = getIntent().getBooleanExtra("isDes", false);
        // Only the initial URL's host becomes the start host; later navigations do not change it.
        // mPageUrl starts as the same URL so bridge calls before the first onPageStarted are
        // checked against it.
        mStartHost = TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
        mPageUrl = mUrl;

        // Toolbar back: when opened from a push and no main activity exists, WelcomeActivity is
        // started with the push flag before finishing, so the app's entry screen follows this one.
        setOnBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPush) {
                    if (MainActivity.getMainActivity() != null) {
                        finish();
                    } else {
                        Intent intent = new Intent(WebX5Activity.this, WelcomeActivity.class);
                        intent.putExtra(WEB_PUSH, true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });

        // JavaScript and DOM storage are on because the page's scripts and the bridge need them;
        // zoom is off and the cache is bypassed, so every load fetches fresh content.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setSupportZoom(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSetting.setDomStorageEnabled(true);


        // ChromeClient drives the progress bar, alerts and title, LoveClient takes over
        // navigation, and downloads are handed to another app.
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new LoveClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());

        //解决跨域的http、https加载混合模式
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Base headers from Commons go in first, so the entries added below replace any of theirs
        // with the same key.
        headMap.putAll(Commons.getHeaders());

        // studio_liveid is sent only when a studio id was passed to start.
        if (!TextUtils.isEmpty(studioId)) {
            headMap.put("studio_liveid", studioId);
        }
        //useragent头中带上工作室id
        headMap.put("useragent", "[zhxy-android," + getResources().getString(R.string.studio_id) + "]");
        Log.d("WebActivity", "studioName=" + headMap.get("studioid"));
        Log.d("WebActivity", "userid=" + headMap.get("userid"));

        // 给WebView添加与JS交互的桥梁。 第一个参数是JavaScript和Android交互的类的示例，第二个参数是映射对象的名字。
        mWebView.addJavascriptInterface(WebX5Activity.this, "jsInterface");

        //拼接用户信息到User-Agent
        String us = " zhxy ";
        // Joins every header except useragent into key=value pairs separated by &, after " zhxy ".
        // For example headers a=1 and b=2 give " zhxy a=1&b=2", though pair order follows HashMap
        // iteration, not insertion. The useragent entry is skipped because its value is appended
        // on its own below.
        int i = 0;
        Iterator<Map.Entry<String, String>> iter = headMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            if (!"useragent".equals(key)) {
                if (i == 0) {
                    us = us + (key + "=" + val);
                } else {
                    us = us + ("&" + key + "=" + val);
                }
                i++;
            }
        }
        // The WebView's default user agent keeps its text, and the studio marker plus the header
        // pairs are appended, so the values travel in the user agent as well as in the headers.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "[zhxy-android," + getResources().getString(R.string.studio_id) + "]" + us);

        Log.d("WebActivity", "mUrl=" + mUrl);
        // Students load only after urlCheck; posting to the progress bar defers the check until
        // after the current UI work. Others load at once, and urlCheckResult then stays null for
        // the whole session.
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
        rightIV2.setVisibility(View.INVISIBLE);

        // A BaseBean from start shows the menu button at creation; otherwise it stays hidden until
        // the page sends shareInfo or collectInfo.
        if (baseBean != null) {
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

        }
    }

    /**
     * Asks the server for allowed hosts and loads mUrl, replaced by the server's fallback URL when
     * the start host matches none of them. The request runs on the io scheduler and results arrive
     * on the main thread, where the WebView may be used. On an error or a nonzero status nothing
     * is loaded and the progress bar is only hidden.
     */
    public void urlCheck(String url) {
        mProgressbar.setVisibility(View.VISIBLE);
        Api.getInstance().getUrlCheckResult(url, "list")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UrlCheckResult>() {


                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mProgressbar != null) {
                            mProgressbar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onNext(UrlCheckResult result) {
                        if (result.status == 0) {
                            // Stored before loading, so link interception and bridge checks for
                            // the loaded page already see the list.
                            urlCheckResult = result;
                            if (result.status == 0) {
                                urlCheckResult = result;
                                boolean urlCheck = false;
                                // Case-insensitive substring test of the start host against each
                                // entry: host news.a.b contains entry a.b and passes. This is
                                // looser than matchesHost, since entry a.b also passes host xa.b.
                                for (int i = 0; i < result.list.size(); i++) {
                                    if (TextUtils.isEmpty(mUrl)) {
                                        continue;
                                    }
                                    Uri uri = Uri.parse(mUrl);
                                    String host = uri.getHost();
                                    if (host != null) {
                                        if (host.toLowerCase().contains(result.list.get(i).toLowerCase())) {
                                            urlCheck = true;
                                            break;
                                        }
                                    }
                                }
                                // No entry matched, so the server's URL with the ishowhead=0 query
                                // is loaded instead; mStartHost still holds the original host.
                                if (!urlCheck) {
                                    mUrl = result.url + "?ishowhead=0";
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
     * Reached from the page as jsInterface.invokeMethod(send, s): s is JSON whose action selects a
     * native effect and whose params carry its values, and send is page text kept as a description
     * when isDes is set. Calls may arrive off the main thread, so view changes are posted with
     * runOnUiThread or a main-looper Handler. Any exception, including bad JSON or missing params,
     * sends the page's callbacks function status -1 with the request's _action.
     */
    @JavascriptInterface
    public void invokeMethod(String send, String s) {
        Log.d("WebActivity", "send=" + send + "str=" + s);
        // Checked first, so a page whose host is outside the allowed set reaches no action and no
        // description write.
        if (!isBridgeAllowed(mPageUrl, mStartHost, urlCheckResult)) {
            return;
        }
        JsInvokeNativeResult invokeBean = null;
        try {
            // Example: a 250-character send keeps its first 100 characters; a null or empty send
            // leaves des unchanged.
            if (isDes && !TextUtils.isEmpty(send)) {
                if (send.length() > 100) {
                    baseBean.des = send.substring(0, 100);
                } else {
                    baseBean.des = send;
                }
            }
            // The JSONObject parse throws on malformed or empty input before Gson runs; canShare
            // reads its value from this object.
            JSONObject json = new JSONObject(s);
            final Gson gson = new GsonBuilder().create();
            // Gson maps the same text onto JsInvokeNativeResult; an absent params object leaves
            // params null, and most branches that read it then throw into the catch below.
            invokeBean = gson.fromJson(s, JsInvokeNativeResult.class);
            // Branches test the action by name in turn; the first equal one runs and an unknown
            // action does nothing.
            if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("saveInfo")) {
                final String title = invokeBean.params.title;
                final String isSave = invokeBean.params.isSave;
                Log.d("WebActivity", "title = " + title + "isSave=" + isSave);
                // saveInfo sets the toolbar title and the right button's label; an empty isSave
                // hides the button.
                runOnUiThread(new Runnable() {
                    public void run() {
                        setTitle(title);
                        setRightOperator(isSave);
                    }
                });
            } else if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("lookHeaderImg")) {
                final String icon = invokeBean.params.icon;
                if (!TextUtils.isEmpty(icon)) {
                    ArrayList<ImageViewItem> imageViewItems = new ArrayList<>();
                    final ImageViewItem imageViewItem = new ImageViewItem();
                    imageViewItem.setBigImageUrl(icon);
                    imageViewItems.add(imageViewItem);
                    // Opens the image viewer with one item whose large image is the icon URL; an
                    // empty icon does nothing.
                    ImageViewActivity.start(this, imageViewItems);
                }
            } else if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("canShare")) {
                final boolean canShare = json.getJSONObject("params").getBoolean("canShare");
            } else if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("sendIm")) {
                final String id = invokeBean.params.id;
                // sendIm opens a one-to-one chat with the given id.
                ChatActivity.navToChat(this, id, TIMConversationType.C2C);
            } else if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("listStudy")) {
                final String id = invokeBean.params.id;
                StudyActivity.start(this, id, "返回");
            } else if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("linkStudyDetail")) {
                final String id = invokeBean.params.id;
            } else if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("listCheck")) {
                final String id = invokeBean.params.id;
                CorrectActivity.start(this, id, "返回");
            } else if (!TextUtils.isEmpty(invokeBean.action) && invokeBean.action.equals("linkCheck")) {
                // linkCheck passes id, studyid and vurl to the video screen; listStudy and
                // listCheck above open list screens for the given id.
                CorrectVideoPlaying.start(this, invokeBean.params.id, invokeBean.params.studyid, invokeBean.params.vurl);
            } else if ("webClose".equals(invokeBean.action)) {
                // Null params or an empty type skip every update and only close the page.
                if (invokeBean.params != null && !invokeBean.params.type.isEmpty()) {
                    if (invokeBean.params.type.equals("1")) {
                        //带有number时表示已绑定学生
                        if (!TextUtils.isEmpty(invokeBean.params.number)) {
                            // Type 1 with a number records a bound student: the values go into
                            // GlobalConstants, are persisted through SpUtils, and BindStudentEvent
                            // tells subscribers to refresh.
                            GlobalConstants.auth_code = invokeBean.params.number;
                            GlobalConstants.studentname = invokeBean.params.username;
                            GlobalConstants.studentid = invokeBean.params.student;
                            GlobalConstants.status = "2";

                            SpUtils.putString("artstudio_auth_code", GlobalConstants.auth_code);
                            SpUtils.putString("artstudio_auth_studentname", GlobalConstants.studentname);
                            SpUtils.putString("artstudio_auth_studentid", GlobalConstants.studentid);
                            SpUtils.putString("artstudio_auth_status", GlobalConstants.status);
                            GlobalConstants.isContactsChanged = true;
                            EventBus.getDefault().post(new BindStudentEvent());
                        }
                        // A mobile in the same call is saved independently of the number, and
                        // either one marks contacts as changed.
                        if (!TextUtils.isEmpty(invokeBean.params.mobile)) {
                            GlobalConstants.userMobile = invokeBean.params.mobile;
                            SpUtils.putString("artstudio_auth_userMobile", GlobalConstants.userMobile);
                            GlobalConstants.isContactsChanged = true;
                        }

                    } else if (invokeBean.params.type.equals("2")) {
                        // Type 2 saves only the mobile, under its own key, and posts no event.
                        GlobalConstants.my_phone = invokeBean.params.mobile;
                        SpUtils.putString("artstudio_auth_my_phone", GlobalConstants.my_phone);
                    }
                }

                // Every webClose that reaches this point closes the page, whatever its type.
                finish();
            } else if ("outFullScreen".equals(invokeBean.action)) {
                System.out.println("--------changeSCreen  outFull----------");

                // Orientation is set on the main thread through the Handler; the resulting
                // configuration change reaches onConfigurationChanged, which shows or hides the
                // app bar and tells the page.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });


            } else if ("intoFullScreen".equals(invokeBean.action)) {
                isDangHong = true;
                System.out.println("--------changeSCreen into full----------");

                // islandport turns false only once onConfigurationChanged sees landscape arrive,
                // not here.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });

            } else if ("shareInfo".equals(invokeBean.action)) {
                // Clearing the static baseBean makes the menu and forward listener use share from
                // now on, in other instances too since the field is static.
                baseBean = null;
                share = new BaseBean();
                share.type = 1;
                share.title = invokeBean.params.title;
                share.des = invokeBean.params.desc;
                share.mainid = invokeBean.params.live_id;
                share.imgurl = invokeBean.params.img;
                share.url = invokeBean.params.url;
                // The popup is rebuilt on the UI thread so the menu button becomes visible and its
                // rows reflect the current beans.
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

            } else if ("collectInfo".equals(invokeBean.action)) {
                // Same flow as shareInfo, but the bean goes to collect, which the collect and
                // cancel listeners and the menu label read; share is left as it was.
                baseBean = null;
                collect = new BaseBean();
                collect.type = 1;
                collect.title = invokeBean.params.title;
                collect.des = invokeBean.params.desc;
                collect.mainid = invokeBean.params.live_id;
                collect.imgurl = invokeBean.params.img;

                collect.url = invokeBean.params.url;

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
        } catch (Exception e) {
            // invokeBean is null when parsing failed, so the callback then carries an empty
            // _action.
            final String action = invokeBean == null ? "" : invokeBean._action;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reports the failure to the page's global callbacks function; WebView calls
                    // belong on the UI thread, hence runOnUiThread.
                    mWebView.loadUrl("javascript:callbacks('{\"status\":-1,\"_action\":\"" + action + "\"}')", headMap);
                }
            });
            e.printStackTrace();
        }
    }

    private void refresh() {
        mWebView.reload();
    }

    /**
     * True when host equals allowed or is a subdomain of it, ignoring case. For example host
     * img.a.b passes for a.b because it ends with .a.b, while xa.b fails because the dot is
     * required. A null host or empty allowed value never matches.
     */
    static boolean matchesHost(String host, String allowed) {
        if (host == null || TextUtils.isEmpty(allowed)) {
            return false;
        }
        String h = host.toLowerCase();
        String a = allowed.toLowerCase();
        return h.equals(a) || h.endsWith("." + a);
    }

    /**
     * The bridge answers only pages from the start host, the checked url's host or the allowed
     * hosts; WebActivity uses the same rule.
     */
    static boolean isBridgeAllowed(String pageUrl, String startHost, UrlCheckResult check) {
        // A page with no URL, or one with no host such as about:blank, is refused.
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        if (matchesHost(host, startHost)) {
            return true;
        }
        // Without a check result only the start host and its subdomains pass; with one, the
        // checked URL's host and then each list entry are tried in turn.
        if (check != null) {
            if (!TextUtils.isEmpty(check.url) && matchesHost(host, Uri.parse(check.url).getHost())) {
                return true;
            }
            if (check.list != null) {
                for (int i = 0; i < check.list.size(); i++) {
                    if (matchesHost(host, check.list.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 横屏时先恢复竖屏，否则网页能后退就后退，不能后退则关闭页面。
     */
    @Override
    public void onBackPressed() {
        // The history is copied only to log each entry; its size is reused below to decide whether
        // going back is possible.
        final WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
        int size = mWebBackForwardList.getSize();
        for (int i = 0; i < size; i++) {
            //得到该历次的WebHistoryItem对象
            final WebHistoryItem mItem = mWebBackForwardList.getItemAtIndex(i);
            //通过getUrl获取访问过的url
            Log.d("WebActivity back", "url" + i + "=" + mItem.getUrl());
        }

        Log.d("WebActivity", "size=" + size);
        // If the page forced landscape, back only returns to portrait; the next back press then
        // navigates.
        if (!islandport && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });

        } else {
            // size > 1 adds to canGoBack the requirement that the copied history holds more than
            // the current entry.
            if (mWebView.canGoBack() && size > 1) {
                mWebView.goBack();
            } else {
                // Same push handling as the toolbar back button in onCreate.
                if (isPush) {
                    if (MainActivity.getMainActivity() != null) {
                        finish();
                    } else {
                        Intent intent = new Intent(WebX5Activity.this, WelcomeActivity.class);
                        intent.putExtra(WEB_PUSH, true);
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
     * Landscape hides the app bar and calls the page's fullPage; portrait restores the bar and
     * calls smallPage. islandport mirrors the result for onBackPressed, and other orientations
     * change nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            System.out.println("-------现在是横屏1----");
            appBarLayout.setVisibility(View.GONE);
            mWebView.loadUrl("javascript:window.window.fullPage()");

            islandport = false;

        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            System.out.println("-------现在是竖屏1---");
            appBarLayout.setVisibility(View.VISIBLE);
            mWebView.loadUrl("javascript:window.smallPage()");

            islandport = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the activity's own teardown; the null check covers a
        // field that was never bound.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    protected void onPause() {
        // The WebView pauses before the activity and resumes after it, pairing its page work with
        // the activity being in the foreground.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Builds a fresh popup anchored to the menu button with two rows, collect or cancel and
     * forward. The first row asks the local collection table: if baseBean, or else collect, has a
     * stored record for its mainid and type, the row offers cancelling. Each call replaces
     * popupWindow, so callers rebuild after a successful change to flip the label.
     */
    private void initPopupWindow(View img1Frame) {
        popupWindow = new CustomPopupWindow(img1Frame);
        View view = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout, null);

        LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
        content.removeAllViews();

        View collectView = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
        collectView.setBackgroundResource(R.drawable.choose_top_bg);
        TextView tv = (TextView) collectView.findViewById(R.id.name);
        if (baseBean != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type) != null) {
            tv.setText("取消收藏");
            collectView.setOnClickListener(mCancelCollectOnClickListener);
        } else if (collect != null && ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect.mainid, collect.type) != null) {
            tv.setText("取消收藏");
            collectView.setOnClickListener(mCancelCollectOnClickListener);

        } else {
            tv.setText("收藏");
            collectView.setOnClickListener(mCollectOnClickListener);
        }

        content.addView(collectView);

        View shareView = LayoutInflater.from(this).inflate(R.layout.popu_item_layout, null, false);
        shareView.setBackgroundResource(R.drawable.choose_bottom_bg);
        TextView tv1 = (TextView) shareView.findViewById(R.id.name);
        tv1.setText("转发");
        shareView.setOnClickListener(mShareOnClickListener);
        content.addView(shareView);

        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
    }

    /**
     * Forward dismisses the menu and forwards a CustomMessage built from baseBean, or else share.
     * Types 2, 6, 9, 11, 12 and 13 use getShareString(18) and all other types getShareString(17);
     * with neither bean a toast is shown.
     */
    View.OnClickListener mShareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (baseBean != null) {
                //这几种类型使用另一种分享格式
                if (baseBean.type != 2 && baseBean.type != 6
                        && baseBean.type != 9 && baseBean.type != 11 && baseBean.type != 12
                        && baseBean.type != 13) {
                    ForwardActivity.start(WebX5Activity.this, new CustomMessage(baseBean.getShareString(17)));
                } else {
                    ForwardActivity.start(WebX5Activity.this, new CustomMessage(baseBean.getShareString(18)));
                }
            } else if (share != null) {
                if (share.type != 2 && share.type != 6
                        && share.type != 9 && share.type != 11 && share.type != 12
                        && share.type != 13) {
                    ForwardActivity.start(WebX5Activity.this, new CustomMessage(share.getShareString(17)));
                } else {
                    ForwardActivity.start(WebX5Activity.this, new CustomMessage(share.getShareString(18)));
                }
            } else {
                ShowUtils.toast("没有设置基本信息");

            }
        }
    };


    /**
     * Cancel needs a network, then looks up the stored collection record of baseBean, or else
     * collect, and passes its collectId to collectNo. initPopupWindow attaches this listener only
     * when that record was found; on success the popup is rebuilt so the row reads collect again.
     */
    View.OnClickListener mCancelCollectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (NetUtil.isNetworkAvailable(WebX5Activity.this)) {
                if (baseBean != null) {
                    CollectRequestUtil.collectNo(ArtCollectionYNDB.getInstance().fetchCollectionYNById(baseBean.mainid, baseBean.type).realmGet$collectId(), new CollectRequestUtil.OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSucceess) {
                            if (isSucceess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else {
                    if (collect != null) {
                        CollectRequestUtil.collectNo(ArtCollectionYNDB.getInstance().fetchCollectionYNById(collect.mainid, collect.type).realmGet$collectId(), new CollectRequestUtil.OnCollectSetSuccessListener() {
                            @Override
                            public void OnCollectSetSuccess(boolean isSucceess) {
                                if (isSucceess) {
                                    initPopupWindow(img1Frame);
                                }
                            }
                        });
                    } else {
                        ShowUtils.toast("数据加载失败，无法收藏");
                    }

                }
            } else {
                ShowUtils.toast("没有网络！");
            }
        }
    };
    /**
     * Collect follows the same checks as cancel but passes the whole bean to collectYes; on
     * success the rebuilt popup offers cancelling.
     */
    View.OnClickListener mCollectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (NetUtil.isNetworkAvailable(WebX5Activity.this)) {
                if (baseBean != null) {
                    CollectRequestUtil.collectYes(baseBean, new CollectRequestUtil.OnCollectSetSuccessListener() {
                        @Override
                        public void OnCollectSetSuccess(boolean isSucceess) {
                            if (isSucceess) {
                                initPopupWindow(img1Frame);
                            }
                        }
                    });
                } else {
                    if (collect != null) {
                        CollectRequestUtil.collectYes(collect, new CollectRequestUtil.OnCollectSetSuccessListener() {
                            @Override
                            public void OnCollectSetSuccess(boolean isSucceess) {
                                if (isSucceess) {
                                    initPopupWindow(img1Frame);
                                }
                            }
                        });
                    } else {
                        ShowUtils.toast("数据加载失败，无法收藏");
                    }
                }
            } else {
                ShowUtils.toast("没有网络！");
            }
        }
    };

    /**
     * Takes over navigation: followed links are loaded through loadUrl with headMap so the custom
     * headers travel with each page. It also records the loading page's URL for the bridge and
     * refuses pages with certificate errors.
     */
    private class LoveClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // isBridgeAllowed checks bridge calls against the page that is now loading.
            mPageUrl = s;
            // Each new page starts with the launch title and no right button; saveInfo or
            // onReceivedTitle may change them again.
            setTitle(mTitle);
            setRightOperator("");
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        //对所有跳转的链接地址进行拦截(包括href和window.location.href)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.d("WebActivity url", "url = " + url);
            // http and https links are checked only when a non-empty allowed list exists; a host
            // matching no entry under matchesHost is swapped for the server's fallback URL.
            // Example: with entry a.b, host c.a.b loads as given, while host c.d loads
            // urlCheckResult.url plus ?ishowhead=0.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                if (urlCheckResult != null && urlCheckResult.list != null && urlCheckResult.list.size() > 0) {
                    boolean urlCheck = false;
                    for (int i = 0; i < urlCheckResult.list.size(); i++) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        if (host != null) {
                            if (matchesHost(host, urlCheckResult.list.get(i))) {
                                urlCheck = true;
                                break;
                            }
                        }
                    }
                    if (!urlCheck) {
                        url = urlCheckResult.url + "?ishowhead=0";
                    }
                }
                webView.loadUrl(url, headMap);
            } else if (url.startsWith("intent://")) {
                // intent links become Intents limited to browsable activities, with component and
                // selector cleared so the link cannot name a specific target. If an activity
                // resolves it is started; otherwise the browser_fallback_url extra is loaded in
                // the page, and a malformed link is ignored.
                try {
                    Context context = webView.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        webView.stopLoading();

                        PackageManager packageManager = context.getPackageManager();
                        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (info != null) {
                            context.startActivity(intent);
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            webView.loadUrl(fallbackUrl);
                        }
                    }
                } catch (URISyntaxException e) {
                }
            } else if (url.startsWith("tel:")) {
                //"tel:" 交给拨号应用处理
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                // ACTION_DIAL only fills in the number; the user still places the call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else { //其他协议的url(除去http、https、intent、tel开头)
                // Other schemes use the same substring host test as urlCheck; a URL without a host
                // matches nothing, so when a list exists it is replaced by the fallback URL.
                if (urlCheckResult != null && urlCheckResult.list != null && urlCheckResult.list.size() > 0) {
                    boolean urlCheck = false;
                    for (int i = 0; i < urlCheckResult.list.size(); i++) {
                        if (TextUtils.isEmpty(url)) {
                            continue;
                        }
                        Uri uri = Uri.parse(url);
                        String host = uri.getHost();
                        if (host != null) {
                            if (host.toLowerCase().contains(urlCheckResult.list.get(i).toLowerCase())) {
                                urlCheck = true;
                                break;
                            }
                        }
                    }
                    if (!urlCheck) {
                        url = urlCheckResult.url + "?ishowhead=0";
                    }
                }
                webView.loadUrl(url, headMap);
            }
            // Returning true for every URL, including a failed intent parse, keeps the WebView
            // from loading anything on its own.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load rather than proceeding.
            sslErrorHandler.cancel();
        }
    }

    /**
     * Downloads are not saved here: the URL goes to whichever app handles ACTION_VIEW, and a
     * failure such as no matching app shows a toast.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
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


    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (mProgressbar != null) {
                mProgressbar.setProgress(i);
                // At 100 percent the bar hides; with isDes the page's visible text goes to
                // invokeMethod as its first argument. The second argument is empty, so the JSON
                // parse there throws after des is set and the page receives the status -1
                // callback.
                if (i == 100) {
                    if (isDes) {
                        mWebView.loadUrl(("javascript:jsInterface.invokeMethod(document.documentElement.innerText,'')"), headMap);
                    }
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The dialog is built only while the activity is not finishing; the alert is reported
            // as handled either way.
            if (WebX5Activity.this != null && !WebX5Activity.this.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);

                // The key listener consumes every key and the dialog is not cancelable, so only
                // the button closes it.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });

                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();// 对话框按钮未绑定事件，直接confirm
            }
            // Returning true stops the WebView from showing its own alert.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // The page's title is used only when start passed no title.
            if (TextUtils.isEmpty(mTitle)) {
                setTitle(s);
            }
        }
    }


}
