/*
 * Shows one e-book's details and lets the user add it to their shelf, forward it, and download and
 * then read it. onCreate takes the book id from the intent and starts two independent requests.
 * One fills the cover, name, gallery and shelf button. The other builds the DownInfo whose key the
 * download service uses for this book. The service is bound from onStart to onStop, and
 * DownloadListener, registered under that key, drives the read button's text and progress. One
 * read button pauses a running download, opens an already unpacked book, or starts a download,
 * depending on service and database state.
 */
package com.lanbelio.client.ebook;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.result.Result;
import com.lanbelio.client.ebook.ebookdownloader.DownInfo;
import com.lanbelio.client.ebook.ebookdownloader.EbookDownloadService;
import com.lanbelio.client.ebook.ebookdownloader.db.DB;
import com.lanbelio.client.ebook.ebookdownloader.listener.EbookDownloadListener;
import com.lanbelio.client.ebook.event.AddBookInShelfEvent;
import com.lanbelio.client.ebook.model.EbookDetailModel;
import com.lanbelio.client.ebook.model.EbookDetailReqResult;
import com.lanbelio.client.ebook.model.EbookDownloadInfoResult;
import com.lanbelio.client.ebook.request.EbookApi;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageFilter;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.CustomPopupWindow;
import com.lanbelio.client.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EbookDetailActivity extends BaseActivity {
    private static final String TAG = "ebook_detail";
    public static final String KEY_BOOK_ID = "key_book_id";
    private static final int REQUST_CODE_HAS_COLLECTED = 1001;
    /**
     * Built once, when the class is initialised, so it holds whatever GlobalConstants.userid was
     * at that moment; getDirPath builds the same form from the current userid under the app's
     * disk cache directory.
     */
    public static final String LOCAL_BOOK_PATH = "/zhihuyun_download/ebook/" +GlobalConstants.userid+"/";

    private ImageView mIvBookCover,mIvHeadBg;
    private TextView mTvBookName;
    private Button mBtnAddCollect;
    private ProgressButton mBtnRead;
    private RecyclerView mRcycGallery ;
    /**
     * Shelf state of the book, first set from the detail response and set to true after a
     * successful add; it is returned to the caller in finish() and passed on to the reader.
     */
    private boolean isCollected;
    private EbookGalleryAdapter mAdapter;
    /**
     * The adapter is built with this same list object, so setData on the adapter refills this
     * field too.
     */
    private List<String> mGalleryPathList = new ArrayList<>();


    private EbookDetailModel mEbookModel;
    /**
     * Server download description; its mPwd is handed to the reader as the archive password when
     * the book is opened.
     */
    private EbookDownloadInfoResult.BookBean mEbookDownInfo;
    /**
     * Null until the download-info request succeeds; until then the read button only shows a toast
     * and the service listener cannot be registered.
     */
    private DownInfo mDownInfoBean;
    /**
     * Read once by book id in onCreate and later updated in memory by onUnzipComplete; the read
     * click opens the local file only when its state is 4.
     */
    private DownInfo mDataBaseDownInfo; //数据库中的相关信息

    /**
     * Non-null only between onServiceConnected and unbindDownloadServer, so every use of it first
     * checks for null.
     */
    private EbookDownloadService mService;
    private String mBookId;
    private DownloadListener mDownloadListener;
    private CustomPopupWindow popupWindow;

    /**
     * The service connection and the download-info response can arrive in either order. Both paths
     * therefore try to register the listener, and whichever runs second finds both the service and
     * mDownInfoBean present.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            EbookDownloadService.DownloadBinder binder = (EbookDownloadService.DownloadBinder) service;
            mService = binder.getService();
            if (mService != null && mDownloadListener != null && mDownInfoBean != null) {
                mService.putDownloadListener(mDownInfoBean.key, mDownloadListener);
                DownInfo stored = DB.queryDownloadByKey(mDownInfoBean.key);
                if (stored != null && stored.state == DownInfo.STATE_UNZIP_COMPLETE) {
                    mDataBaseDownInfo = stored;
                    mBtnRead.setClickable(true);
                    mBtnRead.setText("立即阅读");
                }
            }
        }
    };

    /**
     * Called from onStart; BIND_AUTO_CREATE creates the service if it is not yet running, and the
     * binder arrives later in onServiceConnected.
     */
    private void bindDownloadServer() {
        Intent intent = new Intent(this, EbookDownloadService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindDownloadServer() {
        unbindService(serviceConnection);
        // The listener is removed by key so that the service no longer calls back into this
        // activity's views after onStop.
        if (mService != null && mDownInfoBean != null) {
            mService.removeDownloadListener(mDownInfoBean.key);
        }
        mService = null;
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_ebook_detail;
    }

    /**
     * Every exit, including the early finish when the id is missing, reports RESULT_OK together
     * with the book id and current shelf state, so the caller can refresh its list.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("key_bookId",mBookId);
        intent.putExtra("key_is_collected",isCollected);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    /**
     * Any work that reads mBookId must come after it is read from the intent, because
     * initDataBaseInfo and both requests depend on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand icon opens the forward popup, and only when it is not already showing.
        setTabBar("返回",null,"图书详情", R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow!=null&&!popupWindow.isShowing()){
                    popupWindow.showDropDown();
                }
            }
        });
        mBookId = getIntent().getStringExtra(KEY_BOOK_ID);
        // The popup is anchored to the parent of the title bar's right icon, so it drops down
        // beneath that area.
        initPopwindow((View) rightIV2.getParent());

        mIvBookCover = (ImageView) findViewById(R.id.iv_book_cover);
        mIvHeadBg = (ImageView) findViewById(R.id.iv_head_bg);

        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mBtnAddCollect = (Button) findViewById(R.id.btn_add_collect);
        mBtnRead = (ProgressButton) findViewById(R.id.btn_download);
        mRcycGallery = (RecyclerView) findViewById(R.id.rcy_gallery);
        // A horizontal list of gallery images, starting empty until renderDetail supplies the
        // paths from the detail response.
        mAdapter = new EbookGalleryAdapter(mGalleryPathList,this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcycGallery.setLayoutManager(manager);
        mRcycGallery.setAdapter(mAdapter);

        //获取数据
        if (!TextUtils.isEmpty(mBookId)){
            // Both requests run at the same time; neither waits for the other, and each stores its
            // own result field.
            getEbookDetail(mBookId);
            getEbookDownloadInfo(mBookId);
        }else{
            ShowUtils.toast("数据有误");
            finish();
        }

        //数据库数据
        initDataBaseInfo();

        // Created after the requests are started, but their responses arrive later on the main
        // thread, so the field is set before getEbookDownloadInfo checks it.
        mDownloadListener = new DownloadListener();

        mBtnAddCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares lastClickTime with the read button, so a tap on either button within a
                // second of the other is ignored.
                if(!isFastClick()){
                    TCAgentPointCountUtil.count("dzs_jrsj");
                    addBookToCollect(mBookId);
                }
            }
        });
        // The shelf button stays grey and disabled until renderDetail sets it from the server's
        // shelf state, which prevents adds before the detail has loaded.
        mBtnAddCollect.setBackgroundResource(R.drawable.drawable_roundbutton_white_gray);
        mBtnAddCollect.setTextColor(getResources().getColor(R.color.gray));
        mBtnAddCollect.setEnabled(false);

        // Restores the button label from a download stored by an earlier session; with no stored
        // row the layout's default text stays.
        if (mDataBaseDownInfo != null){
            if (mDataBaseDownInfo.state == DownInfo.STATE_PAUSE){
                //暂停的
                mBtnRead.setText("暂停");
            }else if(mDataBaseDownInfo.state == DownInfo.STATE_UNZIP_COMPLETE){
                //已下载的
                mBtnRead.setText("立即阅读");
            }
        }
        // The order of the checks matters: a download in progress is paused before the local file
        // is checked, so tapping during a download never opens a half-written book.
        mBtnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                if (mDownInfoBean == null){
                    ShowUtils.toast("网络延迟中，请稍后尝试");
                    return;
                }

                // The path is the expected unzip location from generateEbookPath; a null file
                // skips straight to downloading.
                File file = null;
                if (!TextUtils.isEmpty(mDownInfoBean.path)){
                    file = new File(mDownInfoBean.path);
                }

                // Does nothing silently while the service is not bound, which is the case before
                // onStart's bind has connected.
                if (mService == null ){
                    return;
                }
                if (mService.isDownloading(mDownInfoBean.key)){
                    //正在下载 的需要暂停
                    mService.pauseTask(mDownInfoBean.key);
                    return;
                }
                //根据本地文件判断是否是下载下来了的
                if (file != null && file.exists() && mDataBaseDownInfo != null
                        && mDataBaseDownInfo.state == DownInfo.STATE_UNZIP_COMPLETE ){
                    Log.d(TAG, "file exists, path:" + file.getPath());
                    // openEbook reads mEbookModel directly, so the detail response must have
                    // arrived before the book can be opened.
                    if (mEbookModel == null || mEbookDownInfo == null ) {
                        return;
                    }
                    openEbook(mDownInfoBean,mEbookModel.mBookName,mEbookDownInfo.mPwd,isCollected);
                }else {
                    Log.d(TAG, "file download");
                    // Reached for a missing file, a state other than 4, or no database row;
                    // downloadEbook validates the DownInfo first.
                    downloadEbook();
                }
            }
        });
    }

    private void initDataBaseInfo() {
        // Looks up only by book id. A row created during this visit is found later by key in
        // onUnzipComplete instead.
        mDataBaseDownInfo = DB.queryDownloadByBookId(mBookId);
    }

    private void initPopwindow(View v) {
        popupWindow = new CustomPopupWindow(v);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popu_window_screen_layout,null);
        LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
        // The inflated template's children are cleared so that the popup holds only the forward
        // item added below.
        content.removeAllViews();

        View vShare =LayoutInflater.from(this).inflate(R.layout.popu_item_layout,null,false);
        vShare.setBackgroundResource(R.drawable.choose_top_bg);
        ((TextView)vShare.findViewById(R.id.name)).setText("转发");
        vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgentPointCountUtil.count("dzs_zfzb");
                popupWindow.dismiss();
                if (mEbookModel != null){
                    BaseBean baseBean = new BaseBean();
                    baseBean.type = 16;
                    baseBean.title = mEbookModel.mBookName;
                    baseBean.des = mEbookModel.mGoodsBrief;
                    baseBean.mainid = mEbookModel.mBookId;
                    baseBean.imgurl = mEbookModel.mBookThumb;
                    // The share payload is built only from the detail model, so forwarding before
                    // the detail arrives shows a failure toast instead.
                    ForwardActivity.start(EbookDetailActivity.this,new CustomMessage(baseBean.getShareString(17) ));
                }else {
                    ShowUtils.toast("数据加载失败无法分享");
                }
            }
        });

        content.addView(vShare);
        // Measuring before setContentView gives the popup a known wrapped size for placing the
        // drop-down.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id under the same key that is used for the launching intent.
        outState.putString(KEY_BOOK_ID,mBookId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound and unbound with the visible lifetime, which is why the listener is registered and
        // removed on each start and stop.
        bindDownloadServer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindDownloadServer();
    }

    //书籍详情
    private void renderDetail( boolean isCollect, String bookCoverPath, String bookName,List<String> galleyImages){
        // The button is enabled only for books not yet on the shelf, so an already collected book
        // shows the grey "已加入" state.
        setAddButtonEnable(!isCollect);
        mTvBookName.setText(bookName);
        mAdapter.setData(galleyImages);
        mAdapter.notifyDataSetChanged();
        // Loads the cover as a Bitmap so the same image can fill the cover view directly and also
        // be blurred for the header.
        Glide.with(this)
                .load(bookCoverPath)
                .asBitmap()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                // Scaling down before blurring, with a radius of 10, runs on the
                                // io scheduler; only the result is posted to the main thread for
                                // the header view.
                                Bitmap filtedBitmap = ImageFilter.doBlur(ImageFilter.compressScale(resource),10,false);
                                subscriber.onNext(filtedBitmap);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        mIvHeadBg.setImageBitmap(bitmap);
                                    }
                                });
                        // The sharp cover is shown at once, while the blurred header appears when
                        // the background work finishes.
                        mIvBookCover.setImageBitmap(resource);
                    }
                });
    }

    /**
     * The argument means "enable adding": true gives the green "加入书架" look, and false disables the
     * button and shows it grey as already added.
     */
    private void setAddButtonEnable(boolean enable){
        mBtnAddCollect.setEnabled(enable);
        if (enable){
            mBtnAddCollect.setText("加入书架");
            mBtnAddCollect.setBackgroundResource(R.drawable.drawable_roundbutton_white_green);
            mBtnAddCollect.setTextColor(getResources().getColor(R.color.green_dark));
        }else{
            mBtnAddCollect.setText("已加入");
            mBtnAddCollect.setBackgroundResource(R.drawable.drawable_roundbutton_white_gray);
            mBtnAddCollect.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    //图书详情
    private void getEbookDetail(String bookId){
        // Subscribed on io and observed on the main thread, so onNext can touch views;
        // addSubscription below ties its lifetime to the activity.
        Subscription subscription = EbookApi.getInstance().getEbookDetail(bookId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EbookDetailReqResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("请求失败");
                    }

                    @Override
                    public void onNext(EbookDetailReqResult ebookReqResult) {
                        if (ebookReqResult != null){
                            mEbookModel = ebookReqResult.mBookDetail;
                            // The shelf state is stored even when mBookDetail is null, though the
                            // page is then left unrendered.
                            isCollected = ebookReqResult.isCollected();
                            if(mEbookModel != null){
                                renderDetail(isCollected,
                                        mEbookModel.mBookThumb,
                                        mEbookModel.mBookName,
                                        ebookReqResult.mGallery);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    //图书下载链接
    private void getEbookDownloadInfo(String bookId) {
        // On status 0 this prepares everything needed to download, unpack and later locate the
        // book; any other status only shows the server message.
        Subscription subscription = EbookApi.getInstance().getEbookDownloadInfo(bookId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EbookDownloadInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("请求失败");
                    }

                    @Override
                    public void onNext(EbookDownloadInfoResult result) {
                        if (result != null){
                            if (result.status == 0){
                                mEbookDownInfo =  result.mBook;
                                String bookId = mEbookDownInfo.mBook_id;
                                String url = mEbookDownInfo.mUrl;
                                String pwd = mEbookDownInfo.mPwd;
                                String md5 = mEbookDownInfo.mMd5;
                                // DownInfo is built from url, md5 and password; its key is then
                                // used for the service listener, the file path and the database
                                // lookup.
                                mDownInfoBean = new DownInfo(url,md5,pwd);
                                mDownInfoBean.id  = bookId;
                                // With key "a/b/c.zip", for example, the path becomes
                                // "<dir>/a_b_c": the folder the archive is unpacked into, and what
                                // the read click tests for.
                                mDownInfoBean.path = generateEbookPath(getDirPath(),mDownInfoBean.key);//下载解压后的路径
                                // This covers the case where the service connected before this
                                // response, so onServiceConnected could not register the listener.
                                if (mService != null && mDownloadListener != null){
                                    mService.putDownloadListener(mDownInfoBean.key,mDownloadListener);
                                }
                            }else{
                                ShowUtils.toast(result.msg);
                            }
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * The service is started only when url, key and password are all present; if the service is
     * not bound, nothing happens and no message is shown.
     */
    private void downloadEbook() {
        if (checkDownInfo()){
            if (mService != null){
                TCAgentPointCountUtil.count("dzs_quanbuxiazai");
                mService.downloadEbook(mDownInfoBean);
            }
        }else{
            ShowUtils.toast("数据异常请稍后再试");
        }
    }

    private boolean checkDownInfo() {
        return mDownInfoBean != null && !TextUtils.isEmpty(mDownInfoBean.url) && !TextUtils.isEmpty(mDownInfoBean.key) && !TextUtils.isEmpty(mDownInfoBean.pwd);
    }

    /**
     * Passes the unpack path and password so the reader can use the local copy, with request code
     * 1001 so that its result can trigger a shelf add here.
     */
    private void openEbook(DownInfo downInfoBean, String bookName, String zipPwd ,boolean isCollected){
        TCAgentPointCountUtil.count("dzs_kaishiyuedu");
        Intent intent = new Intent(this,EbookReadActivity.class);
        intent.putExtra("key_path", downInfoBean.path);
        intent.putExtra("key_bookname",bookName);
        intent.putExtra("key_pwd",zipPwd);
        intent.putExtra("key_bookId",mEbookModel.mBookId);
        intent.putExtra("key_thumb",mEbookModel.mBookThumb);
        intent.putExtra("key_is_collected",isCollected);
        startActivityForResult(intent,REQUST_CODE_HAS_COLLECTED);
    }

    /**
     * Creates the directory on first use so that the path returned is ready for the service to
     * write into.
     */
    private String getDirPath() {
        File dirPathFile = new File(FileUtils.getDiskCacheDir(MainApplication.getContext()), "/zhihuyun_download/ebook/" + GlobalConstants.userid + "/");
        if (!dirPathFile.exists()) {
            dirPathFile.mkdirs();
        }
        return dirPathFile.getAbsolutePath();
    }

    private String generateEbookPath(String path, String key) {
        // Slashes become underscores and ".zip" is removed anywhere in the key, giving a single
        // folder name inside the directory.
        return path + "/"
                + key.replace("/", "_").replace(".zip", "");
    }

    /**
     * A loading dialog covers the request, and both completion paths dismiss it.
     */
    private void addBookToCollect(String goodsId){
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Subscription subscription = EbookApi.getInstance().addEbookCollect(goodsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                        // In RxJava, onCompleted runs after onNext whenever the request does not
                        // fail, so the shelf event is posted for any server status, using the
                        // book's category id.
                        if(mEbookModel != null) {
                            EventBus.getDefault().post(new AddBookInShelfEvent(mEbookModel.mCatId));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        ShowUtils.toast("加入失败，请稍后再试");
                    }

                    @Override
                    public void onNext(Result result) {
                        // Only status 0 changes state; it marks the book collected and switches
                        // the button to its disabled "已加入" look.
                        if (result.status == 0){
                            EbookDetailActivity.this.isCollected = true;
                            ShowUtils.toast("加入成功");
                            setAddButtonEnable(false);
                        }else{
                            ShowUtils.toast(result.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reader can return key_need_add_collect, which starts the same shelf request as the
        // button.
        if (resultCode == RESULT_OK && requestCode == REQUST_CODE_HAS_COLLECTED){
            boolean addCollect = data.getBooleanExtra("key_need_add_collect",false);
            if (addCollect){
                addBookToCollect(mBookId);
            }
        }
    }
    private long lastClickTime =0;
    private int spaceTime = 1000;
    /**
     * Returns true when this click is within spaceTime milliseconds of the previous one. For
     * example, clicks at 1000 ms and 1800 ms give 800 ≤ 1000, so the second is rejected.
     */
    public boolean isFastClick(){
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if((curClickTime-lastClickTime) <= spaceTime){
            flag = true;
        }
        // Updated even for rejected clicks, so tapping every 900 ms keeps every tap after the
        // first rejected.
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Callbacks from the service for this book's key; each one only updates the read button and
     * the in-memory database row.
     */
    private class DownloadListener implements EbookDownloadListener{

        @Override
        public void onSuccess() {

        }

        @Override
        public void onProgress(int progress) {
            mBtnRead.setText("正在加载中 "+progress+"%");
            mBtnRead.setProgress(progress);
        }

        @Override
        public void onUnZiping(int progress) {
            // Clicks are blocked while unpacking, and only onComplete or onError makes the button
            // clickable again.
            mBtnRead.setClickable(false);
            mBtnRead.setText("正在解压 "+progress+"%");
        }

        @Override
        public void onUnzipComplete() {
            Log.d(TAG,"解压完毕");
            // A download started during this visit has no row from onCreate, so the row is fetched
            // by key once the unpack has finished.
            if (mDataBaseDownInfo == null){
                mDataBaseDownInfo = DB.queryDownloadByKey(mDownInfoBean.key);
            }
            // Only the held object changes; no database write is made here, but it lets the next
            // read click open the file without a fresh query.
            if (mDataBaseDownInfo != null){
                mDataBaseDownInfo.state = DownInfo.STATE_UNZIP_COMPLETE;
            }
        }

        @Override
        public void onStart() {
            mBtnRead.setText("加载中...");
        }

        @Override
        public void onComplete( ) {
            mBtnRead.setClickable(true);
            mBtnRead.setText("立即阅读");
        }

        @Override
        public void onPause() {
            mBtnRead.setText("暂停");
        }

        @Override
        public void onError(String errorMsg) {
            mBtnRead.setText("失败");
            mBtnRead.setClickable(true);
            ShowUtils.toast(errorMsg);
        }
    }

    /**
     * Shows gallery image URLs in a horizontal list; tapping any item opens all of them in
     * ImageViewActivity.
     */
    private  class EbookGalleryAdapter extends RecyclerView.Adapter<EbookGalleryAdapter.EbookGalleryHolder>{

        private List<String> mDatas = new ArrayList<>();
        private Context mContext;
        public EbookGalleryAdapter(Context context){
            mContext = context;
        }
        public EbookGalleryAdapter(List<String> data,Context context) {
            super();
            // Keeps the caller's list object rather than a copy, so changes through this adapter
            // are visible in the activity's field.
            this.mDatas = data;
            mContext = context;
        }
        @Override
        public EbookGalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EbookGalleryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_imageview,parent,false));
        }

        @Override
        public void onBindViewHolder(EbookGalleryHolder holder, int position) {
            // Glide shows default_bg until each image has loaded, and the disk cache keeps the
            // resized result.
            String path = getData().get(position);
            Glide.with(mContext)
                    .load(path)
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.default_bg)
                    .into(holder.iv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap rebuilds the full list from mDatas and does not pass the tapped
                    // position, so the viewer receives all images.
                    ArrayList<ImageViewItem> items = new ArrayList<>();
                    for(String item :mDatas){
                        ImageViewItem imageViewItem = new ImageViewItem();
                        imageViewItem.setBigImageUrl(item);
                        items.add(imageViewItem);
                    }
                    ImageViewActivity.start(mContext,items);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void setData(List<String> data) {
            // An empty or null list leaves the old contents in place rather than clearing them.
            if (data == null || data.isEmpty()) {
                return;
            }
            mDatas.clear();
            mDatas.addAll(data);
        }


        public List<String> getData() {
            return mDatas;
        }

        public void add(String data) {
            mDatas.add(data);
        }

        public void addAll(List<String> data) {
            if (data == null || data.isEmpty()) {
                return;
            }
            mDatas.addAll(data);
        }

        public void clear() {
            mDatas.clear();
        }

        public void remove(String data) {
            mDatas.remove(data);
        }

        class EbookGalleryHolder extends RecyclerView.ViewHolder {
            private ImageView iv;

            public EbookGalleryHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.iv);
            }
        }
    }
}
