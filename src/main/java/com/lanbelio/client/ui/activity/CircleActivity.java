/*
 * Shows a paged timeline of posts fetched with the "allTimeLine" request and caches each page in
 * ArtCircleDataDB, so that coming back within three minutes of leaving restores the cached pages
 * and scroll position instead of asking the network. onRefresh and onLoadMore drive getCircle,
 * which either shows a server-supplied web page over the feed or stores the page and hands it to
 * CircleAdapter. The adapter calls commentChange, which records the target post and comment in
 * fields that sendComment, the measuring code and the keyboard layout listener read later, so
 * commentChange must run before either of those. Static GlobalConstants fields carry the leave
 * time, page count and first visible row from one instance of the screen to the next. The same
 * screen also starts a new post from the camera, the gallery or a short video, and uploads a new
 * cover image.
 */
package com.lanbelio.client.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CircleResult;
import com.lanbelio.client.api.result.PraiseCircleResult;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.contacts.adapters.items.Utils;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.PostSuccessEvent;
import com.lanbelio.client.event.PowerChangeEvent;
import com.lanbelio.client.im.VideoInputDialog;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.oss.AliyunOSS;
import com.lanbelio.client.oss.ImageInfo;
import com.lanbelio.client.ui.adapter.CircleAdapter;
import com.lanbelio.client.ui.adapter.viewholder.CommentChange;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageUtils;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.CircleCommentInput;
import com.lanbelio.client.view.CommentListView;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.AlertDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.bean.ImageResult;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:朋友圈
 */

public class CircleActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, CommentChange, VideoInputDialog.RecorderFinish {
    /**
     * Timeline cursor sent as "time" in every request; 0 (set by onRefresh) asks for the newest
     * page, and before loading more it is taken from circleAdapter.getEnd().
     */
    long time;
    @Bind(R.id.recyclerView)
    RecyclerView list;
    /**
     * Built in onCreate with this activity as its CommentChange callback, so taps on rows come
     * back through commentChange.
     */
    CircleAdapter circleAdapter;
    @Bind(R.id.swipeToLoadView)
    ArtLiveSwipeToLoadView swipeToLoadView;
    @Bind(R.id.input_view)
    CircleCommentInput input;
    /**
     * The "id" extra is read in onCreate as userid and handed to the adapter.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CircleActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Bind(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @Bind(R.id.tab_bar)
    View tab_bar;
    /**
     * Target of the current comment action, set together with commentP, circleData and
     * circlePosition by commentChange; an empty tuid means a comment on the post, otherwise a
     * reply to that user.
     */
    String tuid;
    /**
     * Index of the tapped comment inside circleData's comment list; sendComment uses it for the
     * reply's cid and for deletion.
     */
    int commentP;
    CircleData circleData;
    String userid;
    @Bind(R.id.webView)
    WebView webView;
    String cover;
    //软键盘弹起时的高度
    private int currentKeyboardH;
    //屏幕高度
    private int screenHeight;

    /**
     * Height of the input bar, read on every keyboard change so the scroll offset can leave room
     * for it.
     */
    private int editTextBodyHeight;
    /**
     * Height of the tapped post's row, measured in measureCircleItemHighAndCommentItemOffset
     * before the keyboard opens.
     */
    private int selectCircleItemH;
    /**
     * Distance from the bottom of the tapped comment to the bottom of its post row; added to the
     * scroll offset only for replies.
     */
    private int selectCommentItemOffset;
    /**
     * Post index as given by the adapter; the code treats it as list row circlePosition + 1 when
     * measuring and scrolling.
     */
    private int circlePosition;
    /**
     * Camera output file, created just before takeImage and read back in onActivityResult.
     */
    private File outFile;
    /**
     * Camera result code; IMAGE_STORE below is the gallery code, and any other result carrying an
     * "icon" extra is treated as a new cover.
     */
    private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private int IMAGE_STORE = 102;
    /**
     * Shared by scroll restore, onPause, measuring and the keyboard scroll, so all of them work in
     * the same row positions.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * 选择的图片集合
     */
    private ArrayList<ImageResult> images = new ArrayList<>();
    /**
     * Local cache of posts and users; onRefresh clears it, getCircle and sendComment write to it.
     */
    ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
    /**
     * Gate read by refresh(); it stays false until the first refresh() or a network response
     * without closeUrl sets it.
     */
    private boolean show;
    /**
     * All cached rows, fetched only on the cache branch of onCreate; getCircleDB pages through
     * this result.
     */
    public RealmResults<CircleData> circleDatas;
    /**
     * Number of pages loaded so far; it grows once per non-empty network page or cached page and
     * is saved in onPause.
     */
    private int page = 0;//当前页数
    private int gettype = 0;//0网络，1本地

    @Override
    protected int provideLayout() {
        return R.layout.circle_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        StringBuilder stringBuilder = new StringBuilder();
        // Title is the app name with two substrings removed plus a suffix.
        stringBuilder.append(getResources().getString(R.string.app_name).replace("教育", "").replace("云", ""));
        stringBuilder.append("朋友圈");
        setTabBar("发现", null, stringBuilder.toString(), R.drawable.send_circle, this);
        userid = getIntent().getStringExtra("id");
        swipeToLoadView.setOnRefreshListener(this);
        swipeToLoadView.setOnLoadMoreListener(this);
        list.setLayoutManager(linearLayoutManager);
        // Any touch on the list closes an open comment input; returning false lets the
        // RecyclerView still handle the scroll.
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (input != null && input.getVisibility() == View.VISIBLE) {
                    // Type 1 hides the input and keyboard; it also overwrites the stored target
                    // with empty values.
                    commentChange(1, null, 0, "", 0);
                }
                return false;
            }
        });
        GlobalConstants.usercover = GlobalConstants.cover;
        circleAdapter = new CircleAdapter(this,userid, this);
        list.setAdapter(circleAdapter);

        //缓存时间在3分钟内取缓存数据
        if (System.currentTimeMillis() - GlobalConstants.circle_enterleavertime > 180 * 1000) {
            gettype = 0;
            getCircle();
        } else {
            // Still asks the server, but only so a closeUrl page can be shown; the list itself
            // comes from the cache.
            getCircl();
            circleDatas = artCircleDataDB.fetchAllRealmResults();
            // Takes as many rows as were loaded before, 20 per page; for example circle_page 3
            // gives the first 60 rows.
            List<CircleData> list = artCircleDataDB.getLimitList(circleDatas, GlobalConstants.circle_page * 20);
            if (list != null && list.size() != 0) {
                // Restoring page lets the next onLoadMore continue from the cache at that page
                // before falling back to the network.
                page = GlobalConstants.circle_page;
                gettype = 1;
                circleAdapter.setList(list);
                // Returns to the first visible row saved by onPause.
                linearLayoutManager.scrollToPosition(GlobalConstants.circle_p);
            } else {
                // An empty cache falls back to a normal network load.
                gettype = 0;
                getCircle();
            }
        }

        setViewTreeObserver();
        input.btnSend.setOnClickListener(this);
        // Long-pressing the post icon opens PostActivity without preselected media, unless
        // fri_right is 4.
        rightImgFrame2V.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TCAgentPointCountUtil.count("pyq_fapengyouquan");
                if (GlobalConstants.fri_right != 4) {
                    PostActivity.start(CircleActivity.this);
                }
                return false;
            }
        });
    }

    /**
     * A successful post is wrapped in a new CircleData, stored, and inserted at row 0, so it shows
     * at the top without a reload.
     */
    public void onEventMainThread(PostSuccessEvent event) {
        CircleData circleData = new CircleData();
        circleData.realmSet$topic(event.topic);
        artCircleDataDB.insertOrUpdate(circleData);
        circleAdapter.addData(0, circleData);
    }

    /**
     * Passes the adapter the newest unread custom entry and the unread count; an entry carried by
     * the event replaces the newest one but the count stays the unread count. For example, 3
     * unread and a null event give the third entry and 3. getCircle posts this event with null
     * after each load.
     */
    public void onEventMainThread(CirCleChangeEvent event) {
        ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
        List<CircleCustom> circleCustoms = artCircleCustomDB.fetchAllNoRead();
        CircleCustom tempCircleCustom = null;
        int size = 0;
        if (circleCustoms != null && circleCustoms.size() > 0) {
            tempCircleCustom = circleCustoms.get(circleCustoms.size() - 1);
            size = circleCustoms.size();
        }
        if (event.circleCustom != null) {
            tempCircleCustom = event.circleCustom;
        }
        circleAdapter.push(tempCircleCustom, size);
    }

    /**
     * Shows or hides the post icon by fri_right and redraws every row.
     */
    public void onEventMainThread(PowerChangeEvent event) {
        if (GlobalConstants.fri_right == 4) {
            rightIV2.setVisibility(View.GONE);
        } else {
            rightIV2.setVisibility(View.VISIBLE);
        }

        circleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalConstants.usercover = GlobalConstants.cover;
        refresh();
    }

    /**
     * With fri_right not 4, the icon shows only if show was already true, and show then becomes
     * true. The first onResume after creation therefore hides it, and getCircle sets show before
     * calling here to decide.
     */
    private void refresh() {
        if (GlobalConstants.fri_right == 4) {
            rightIV2.setVisibility(View.GONE);
        } else {
            if (show) {
                rightIV2.setVisibility(View.VISIBLE);
            } else {
                rightIV2.setVisibility(View.GONE);
            }
            show = true;
        }
    }

    /**
     * The leave time stored here is what the next onCreate compares against the three-minute
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalConstants.circle_enterleavertime = System.currentTimeMillis();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saves the scroll row and page count that the next onCreate restores when the cache is still
     * fresh.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GlobalConstants.circle_p = linearLayoutManager.findFirstVisibleItemPosition();
        GlobalConstants.circle_page = page;
    }

    /**
     * Reads one 20-row page of the cached results; onLoadMore treats an empty or null answer as
     * the end of the cache.
     */
    private List<CircleData> getCircleDB(int page) {
        return artCircleDataDB.getLimitList(circleDatas, page, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The keyboard is hidden first; sendComment(0) then reads the typed text and the
                // target stored by commentChange.
                Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
                sendComment(0);
                break;
            case R.id.img2Frame:
                TCAgentPointCountUtil.count("pyq_fapengyouquan");
                if (GlobalConstants.fri_right != 4) {
                    // Each new post starts with an empty media list; camera, gallery and video
                    // results are appended to it later.
                    images.clear();
                    final String[] names = {"拍照", "小视频", "从手机相册选择"};
                    SheetDialogUtil.
                            showActionSheetDialog(CircleActivity.this, names, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    // Sheet positions start at 1, hence pos - 1.
                                    if (names[pos - 1].equals("拍照")) {
                                        String path = FileUtil.getCacheDir();
                                        File dcimPath = new File(path, "artchat");
                                        if (!dcimPath.exists()) {
                                            dcimPath.mkdirs();
                                        }
                                        // A timestamped name gives each shot its own file under
                                        // the cache directory.
                                        String fileName = "artchat_camera_" + System.currentTimeMillis() + ".jpg";
                                        outFile = new File(dcimPath, fileName);
                                        ImageUtils.takeImage(CircleActivity.this, outFile, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                                    } else if (names[pos - 1].equals("从手机相册选择")) {
                                        // Gallery picker allowing up to 9 images in multi mode,
                                        // with no camera tile.
                                        MultiImageSelector.create().setDefaultOri(0).showCamera(false).count(9).multi().start(CircleActivity.this, IMAGE_STORE);
                                    } else {
                                        // Recording opens only after the runtime permissions are
                                        // granted, the tap is not a fast double click, and a probe
                                        // confirms the camera opens.
                                        if (requestVideo(CircleActivity.this)) {
                                            if (!Commons.isFastDoubleClick()) {
                                                if (getCameraPermission()) {
                                                    VideoInputDialog.show(getSupportFragmentManager(), CircleActivity.this);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                }
                break;
        }
    }

    /**
     * Kind of the pending load: 1 appends a page (load more), 2 replaces the list (refresh);
     * getCircle treats any value other than 1 as a replace.
     */
    int type;

    @Override
    public void onRefresh() {
        type = 2;
        gettype = 0;
        time = 0;
        page = 0;
        artCircleDataDB.clearDB();
        getCircle();
    }

    /**
     * While gettype is 1, pages come from the cache; once a cached page is empty, the code
     * switches to the network from the last loaded item. For example, with 60 cached rows and page
     * 3, the next call finds nothing and fetches from circleAdapter.getEnd().
     */
    @Override
    public void onLoadMore() {
        type = 1;
        if (gettype == 1) {
            List<CircleData> list = getCircleDB(page);
            if (list == null || list.size() == 0) {
                gettype = 0;
                time = circleAdapter.getEnd();
                getCircle();
            } else {
                page++;
                swipeToLoadView.setLoadingMore(false);
                swipeToLoadView.setRefreshing(false);
                circleAdapter.addList(list);
            }
        } else {
            time = circleAdapter.getEnd();
            getCircle();
        }
    }

    private void getCircle() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "allTimeLine");
        map.put("time", String.valueOf(time));
        Subscription subscription = Api.getInstance().getCircle(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CircleResult>() {
                               // Both spinners are stopped on completion and on error, whichever
                               // load started them.
                               @Override
                               public void onCompleted() {
                                   swipeToLoadView.setLoadingMore(false);
                                   swipeToLoadView.setRefreshing(false);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   swipeToLoadView.setLoadingMore(false);
                                   swipeToLoadView.setRefreshing(false);
                                   ShowUtils.toast("获取失败请重试");
                               }

                               @Override
                               public void onNext(CircleResult circleResult) {
                                   if (circleResult.status == 0) {
                                       // A non-empty closeUrl shows that page in the WebView,
                                       // hides the post icon and leaves the list untouched.
                                       if (!TextUtils.isEmpty(circleResult.closeUrl)) {
                                           webView.setVisibility(View.VISIBLE);
                                           webView.loadUrl(circleResult.closeUrl);
                                           show = false;
                                           refresh();
                                       } else {
                                           show = true;
                                           webView.setVisibility(View.GONE);
                                           refresh();
                                           // Only non-empty pages are stored and counted, so an
                                           // empty page leaves page unchanged.
                                           if (circleResult.list != null && circleResult.list.size() > 0) {
                                               artCircleDataDB.insertOrUpdate(circleResult.list);
                                               artCircleDataDB.insertOrUpdateUser(circleResult.users);
                                               page++;
                                           }
                                           // Clears the new-post marker in memory and preferences,
                                           // then notifies listeners, including this activity, so
                                           // the unread header is redrawn.
                                           GlobalConstants.new_circle_uesrid = "";
                                           SpUtils.putString("new_circle_uesrid", "");
                                           EventBus.getDefault().post(new CirCleChangeEvent(null));
                                           // Load more appends; any other type replaces the whole
                                           // list.
                                           if (type == 1) {
                                               circleAdapter.addList(circleResult.list);
                                           } else {
                                               GlobalConstants.picsuffix_thumbnail = circleResult.picsuffix_thumbnail;
                                               GlobalConstants.picsuffix_big = circleResult.picsuffix_big;
                                               // Keeps the newest creation time seen; for example,
                                               // a stored 1000 and a first topic at 1500 save 1500.
                                               if (circleResult.list != null && circleResult.list.size() > 0
                                                       && circleResult.list.get(0).realmGet$topic().realmGet$create_at() > GlobalConstants.circle_time) {
                                                   GlobalConstants.circle_time = circleResult.list.get(0).realmGet$topic().realmGet$create_at();
                                                   SpUtils.putLong("circle_time", GlobalConstants.circle_time);
                                               }
                                               circleAdapter.setList(circleResult.list);
                                           }
                                       }
                                   } else {
                                       ShowUtils.toast("获取失败请重试");
                                   }
                               }
                           }
                );
        addSubscription(subscription);
    }
    /**
     * Same request as getCircle, but it only handles closeUrl; errors and the list are ignored, so
     * the cached list shown by onCreate stays.
     */
    private void getCircl() {
        Map<String, String> map = new HashMap<>();
        map.put("act", "allTimeLine");
        map.put("time", String.valueOf(time));
        Subscription subscription = Api.getInstance().getCircle(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CircleResult>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onNext(CircleResult circleResult) {
                                   if (circleResult.status == 0) {
                                       if (!TextUtils.isEmpty(circleResult.closeUrl)) {
                                           webView.setVisibility(View.VISIBLE);
                                           webView.loadUrl(circleResult.closeUrl);
                                           show = false;
                                           refresh();
                                       } else {
                                           show = true;
                                           webView.setVisibility(View.GONE);
                                           refresh();
                                       }
                                   }
                               }
                           }
                );
        addSubscription(subscription);
    }

    /**
     * The target is stored before the switch for every type. Type 0 opens the input for a comment
     * or reply, 1 closes it, 2 handles a tap on a comment, and 3 offers a cover change.
     */
    @Override
    public void commentChange(int type, CircleData c, int p, String tuid, int commentPosition) {
        commentP = commentPosition;
        circlePosition = p;
        circleData = c;
        this.tuid = tuid;
        switch (type) {
            case 0:
                input.setVisibility(View.VISIBLE);
                // The reply hint takes the name from UserCache first, then from the circle user
                // table; if both miss, the hint is left as it was.
                if (TextUtils.isEmpty(tuid)) {
                    input.editText.setHint("评论");
                } else {
                    ArtUserEntity artUserEntity = UserCache.getInstance().getUser(tuid);
                    if (artUserEntity != null) {
                        input.editText.setHint("回复" + artUserEntity.realmGet$username());
                    } else {
                        ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                        ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(tuid);
                        if (artCircleUserEntity != null) {
                            input.editText.setHint("回复" + artCircleUserEntity.realmGet$username());
                        }
                    }
                }
                // Measures before the keyboard opens, so the layout listener has the row and
                // comment sizes when it scrolls.
                measureCircleItemHighAndCommentItemOffset(p, tuid, c, commentPosition);
                input.editText.setFocusable(true);
                input.editText.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opening the keyboard triggers the global layout listener, which scrolls the post
                // above the input.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case 1:
                input.setVisibility(View.GONE);
                Utils.hideSoftInputFrom(CircleActivity.this, input.editText);
                break;
            case 2:
                // A tap on the user's own comment offers only deletion; any other comment opens a
                // reply, as in type 0.
                if (GlobalConstants.userid.equals(tuid)) {
                    SheetDialogUtil.showActionSheetDialog(CircleActivity.this, new String[]{"删除评论"}, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int pos) {
                            switch (pos) {
                                case 1:
                                    // Deletion removes the comment at commentP, stored above.
                                    sendComment(1);
                                    break;
                            }
                        }
                    });
                } else {
                    input.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(tuid)) {
                        input.editText.setHint("评论");
                    } else {
                        ArtUserEntity artUserEntity = UserCache.getInstance().getUser(tuid);
                        if (artUserEntity != null) {
                            input.editText.setHint("回复" + artUserEntity.realmGet$username());
                        } else {
                            ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                            ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(tuid);
                            if (artCircleUserEntity != null) {
                                input.editText.setHint("回复" + artCircleUserEntity.realmGet$username());
                            }
                        }
                    }
                    measureCircleItemHighAndCommentItemOffset(p, tuid, c, commentPosition);
                    input.editText.setFocusable(true);
                    input.editText.requestFocus();
                    InputMethodManager inputManagers =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManagers.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case 3:
                SheetDialogUtil.showActionSheetDialog(CircleActivity.this, new String[]{"更换朋友圈封面"}, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        switch (pos) {
                            case 1:
                                CircleCoverActivity.start(CircleActivity.this);
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Both publishing (type 0) and deleting (type 1) go through praiseCircle, with the action
     * chosen by "act".
     */
    private void sendComment(final int type) {
        Map<String, String> map = new HashMap<>();
        if (type == 0) {
            map.put("act", "pubComment");
            map.put("tid", circleData.realmGet$topic().realmGet$mid());
            map.put("text", input.getText().toString());
            if (!TextUtils.isEmpty(tuid)) {
                // For a reply, the mid of the tapped comment is sent as cid.
                map.put("cid", circleData.realmGet$comment().get(commentP).realmGet$mid());
            }
            // "update" is sent only while circleData.meComment() is false.
            if (!circleData.meComment()) {
                map.put("update", "1");
            }
        } else {
            map.put("act", "delComment");
            map.put("mid", circleData.realmGet$comment().get(commentP).realmGet$mid());
        }
        Subscription subscription = Api.getInstance().praiseCircle(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PraiseCircleResult>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   ShowUtils.toast("失败请重试");
                               }

                               @Override
                               public void onNext(PraiseCircleResult praiseCircleResult) {
                                   if (praiseCircleResult.status == 0) {
                                       // A success status combined with fri_right 4 or a closeUrl
                                       // shows an alert instead of applying the change; the
                                       // server's msg wins over the built text.
                                       if (praiseCircleResult.fri_right == 4 || !TextUtils.isEmpty(praiseCircleResult.closeUrl)) {
                                           StringBuilder builder = new StringBuilder(GlobalConstants.userName);
                                           builder.append("您好，由于您违反了").append(getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                           new AlertDialog(CircleActivity.this).builder()
                                                   .setMsg(TextUtils.isEmpty(praiseCircleResult.msg) ? builder.toString() : praiseCircleResult.msg)
                                                   .show();
                                       } else {
                                           if (type == 0) {
                                               input.setVisibility(View.GONE);
                                               // The text is read into the new comment before the
                                               // edit box is cleared; reversing the two would store
                                               // an empty comment.
                                               Comment comment = new Comment();
                                               comment.realmSet$uid(Long.valueOf(GlobalConstants.userid));
                                               comment.realmSet$text(input.getText().toString());
                                               input.editText.setText("");
                                               comment.realmSet$mid(praiseCircleResult.mid);
                                               if (!TextUtils.isEmpty(tuid))
                                                   comment.realmSet$puid(Long.valueOf(tuid));
                                               comment.realmSet$create_at(System.currentTimeMillis());
                                               // The server's comment and support lists replace the
                                               // local ones, and the new comment is then appended
                                               // to them.
                                               if(praiseCircleResult.detail!=null){
                                                   circleData.realmSet$comment(praiseCircleResult.detail.realmGet$comment());
                                                   circleData.realmSet$support(praiseCircleResult.detail.realmGet$support());
                                               }
                                               if (circleData.realmGet$comment() == null) {
                                                   circleData.realmSet$comment(new RealmList<Comment>());
                                               }

                                               circleData.realmGet$comment().add(comment);
                                           } else {
                                               // Deletion removes by index, so commentP must still
                                               // point at the same comment as when the sheet was
                                               // shown.
                                               circleData.realmGet$comment().remove(commentP);
                                           }
                                           // Stores the changed post and returned users, then
                                           // redraws every row.
                                           artCircleDataDB.insertOrUpdate(circleData);
                                           artCircleDataDB.insertOrUpdateUser(praiseCircleResult.users);
                                           circleAdapter.notifyDataSetChanged();
                                       }
                                   } else {
                                       if(praiseCircleResult.fri_right == 4) {
                                           StringBuilder builder = new StringBuilder(GlobalConstants.userName);
                                           builder.append("您好，由于您违反了").append(getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                           new AlertDialog(CircleActivity.this).builder()
                                                   .setMsg(TextUtils.isEmpty(praiseCircleResult.msg) ? builder.toString() : praiseCircleResult.msg)
                                                   .show();
                                       } else {
                                           ShowUtils.toast(TextUtils.isEmpty(praiseCircleResult.msg) ? "失败请重试" : praiseCircleResult.msg);
                                       }
                                   }
                               }
                           }
                );
        addSubscription(subscription);
    }

    /**
     * Records the post row's height and, for a reply, the offset of the tapped comment inside it;
     * when a view is not found, the old values are kept.
     */
    private void measureCircleItemHighAndCommentItemOffset(int p, String tuid, CircleData c, int commentPosition) {
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // Child index is the list row minus the first visible row; for example, p 4 with row 3
        // first visible gives child 2.
        View selectCircleItem = linearLayoutManager.getChildAt(p + 1 - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        //再测量回复评论的布局的高度
        if (!TextUtils.isEmpty(tuid) && selectCircleItem != null) {
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.comment);
            if (commentLv != null) {
                View selectCommentItem = commentLv.getChildAt(commentPosition);
                if (selectCommentItem != null) {
                    //这里开始计算Y轴的偏移量
                    selectCommentItemOffset = 0;
                    // Walks up from the comment, adding each parent's height minus the child's
                    // bottom. For example, a comment ending at 200 in a 300-high list adds 100,
                    // and that list ending at 800 in a 900-high row adds 100 more, giving 200.
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            //累加计算Y轴偏移量
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                    return;
                }
            }
        }

    }

    /**
     * 设置键盘状态监听
     */
    private void setViewTreeObserver() {
        // Watches every layout pass of the body to detect the keyboard opening or closing.
        final ViewTreeObserver bodyLayoutVTO = bodyLayout.getViewTreeObserver();
        bodyLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Forces the top to the status bar height so visible height is measured the same
                // way with or without an immersive status bar.
                if (r.top != statusBarH) {
                    //沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                // Example: screen 1920, top 72, bottom 1100 give 1920 - 1028 = 892, so the
                // keyboard is treated as open; with bottom 1920 the result is 72.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = input.getHeight();

                // Anything under 150 px is treated as no keyboard.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
                } else {
                    //偏移listview
                    if(linearLayoutManager!=null&&circleData!=null )
                    linearLayoutManager.scrollToPositionWithOffset(circlePosition + 1, getListviewOffset());
                }

            }
        });
    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's status bar dimension and returns 0 if it does not exist.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private int getListviewOffset() {
        //计算滚动到指定位置时列表的偏移量
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - tab_bar.getHeight();
        // A reply adds the tapped comment's offset, pushing the row down so that comment, not the
        // row's bottom, lands above the input.
        if (!TextUtils.isEmpty(tuid)) {
            listviewOffset += selectCommentItemOffset;
        }
        return listviewOffset;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (outFile != null) {
                    String filePath = outFile.getPath();
                    File file = new File(filePath);
                    // A missing or empty file counts as not existing; files over 10 MiB (10485760
                    // bytes) are refused.
                    if (file.exists() && file.length() > 0) {
                        if (file.length() > 1024 * 1024 * 10) {
                            ShowUtils.toast(R.string.chat_file_too_large);
                        } else {
                            images.add(new ImageResult(filePath));
                            PostActivity.start(CircleActivity.this, images);
                        }
                    } else {
                        ShowUtils.toast(R.string.chat_file_not_exist);
                    }
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picker returns its choices under "select_result"; an empty choice opens
                    // nothing.
                    List<ImageResult> list = (List<ImageResult>) data.getSerializableExtra("select_result");
                    if (list != null && list.size() > 0) {
                        images.addAll(list);
                        PostActivity.start(CircleActivity.this, images);
                    }
                }
            }
        } else {
            // Any other request code is handled as a cover result whose "icon" extra is a local
            // image path.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String icon = data.getStringExtra("icon");
                    updateIcon(icon);
                }
            }
        }

    }

    /**
     * Uploads the image, then in flatMap sends "setUser" with the uploaded URL as the cover; the
     * loading dialog closes on completion or error.
     */
    private void updateIcon(String icon) {
        DialogHelper.showLoadingDialog(this, "完善中...", true);
        AliyunOSS oss = new AliyunOSS.Builder().build();
        if (oss == null) {
            ShowUtils.toast("上传失败,请重试");
            DialogHelper.dismissLoadingDialog();
            return;
        }
        String path = DateUtils.getPathByTime(System.currentTimeMillis()) + "/";
        String picBucketName = "zhihuixiaoyuan-hz";
        String picObjectKey = "zhxy" + "image/" + path;

        // The object key is the prefix, a date-based folder, the current time and the original
        // file name after its last separator.
        Subscription subscription = oss.uploadImage(picBucketName, picObjectKey + System.currentTimeMillis() + icon.substring(icon.lastIndexOf(File.separator) + 1), icon)
                .flatMap(new Func1<ImageInfo, Observable<PraiseCircleResult>>() {
                    @Override
                    public Observable<PraiseCircleResult> call(ImageInfo imageInfo) {
                        if (imageInfo == null) {
                            // A failed upload becomes a result with status 50, so onNext takes the
                            // failure branch.
                            return Observable.just(new PraiseCircleResult(50, "上传失败"));
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("act", "setUser");
                            map.put("cover", imageInfo.url.replace("zhihuixiaoyuan-hz.", ""));
                            // Kept in a field so onNext can apply the same cover once the server
                            // accepts it.
                            cover = imageInfo.url.replace("zhihuixiaoyuan-hz.", "");
                            return Api.getInstance().praiseCircle(map);
                        }
                    }
                }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PraiseCircleResult>() {
                    @Override
                    public void onCompleted() {
                        DialogHelper.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissLoadingDialog();
                        ShowUtils.toast("更新失败");
                    }

                    @Override
                    public void onNext(PraiseCircleResult result) {
                        if (result.status == 0) {
                            ShowUtils.toast("更新成功");
                            GlobalConstants.initCover(cover);
                            circleAdapter.notifyDataSetChanged();
                        } else {
                            if (!TextUtils.isEmpty(result.msg)) {
                                ShowUtils.toast(result.msg);

                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * On Android 6.0 and above, asks for any missing camera or audio permission and returns false,
     * so this tap does not open the recorder; older versions always pass.
     */
    private boolean requestVideo(final Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionsList.size() != 0) {
                activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the camera once to check it is usable; it is then released so the recorder can open
     * it.
     */
    private boolean getCameraPermission() {
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
        }
        boolean hasPermission = mCamera != null && cameraHasPermission(mCamera);
        if (!hasPermission) {
            ShowUtils.toast("没有相机权限");
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasPermission;
    }

    /**
     * Below Android 6.0 it reads the camera's private mHasPermission field by reflection; on newer
     * versions, or if reflection fails, it returns true.
     */
    private boolean cameraHasPermission(Camera camera) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Field mHasPermission = Class.forName(camera.getClass().getCanonicalName()).getDeclaredField("mHasPermission");
                mHasPermission.setAccessible(true);
                return mHasPermission.getBoolean(camera);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * The recorded video is added as a type 1 item whose thumb is a frame saved under a
     * timestamped cache name, then PostActivity opens with the media list.
     */
    @Override
    public void onFinish(String fileName) {
        ImageResult imageResult = new ImageResult(FileUtil.getCacheFilePath(fileName));
        imageResult.type = 1;
        imageResult.thumb = FileUtil.getCacheFilePath("video_cover_temp" + System.currentTimeMillis());
        FileUtils.captureVideoCover(FileUtil.getCacheFilePath(fileName),
                imageResult.thumb);
        images.add(imageResult);
        PostActivity.start(CircleActivity.this, images);
    }
}
