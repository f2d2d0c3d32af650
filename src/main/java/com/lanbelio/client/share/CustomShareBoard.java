/*
 * A full-width popup of share targets, built from a title, URL, icon and description. initView
 * inflates the layout, wires every button to onClick and sets the popup's window flags, and show()
 * displays it at the top of the activity window. Platform buttons call goShare, which opens a
 * loading dialog and starts an Umeng ShareAction. umShareListener shows a toast for the result and
 * closes that dialog. The Yixin and Pengyouquan buttons forward to listeners supplied through
 * their setters, and any click except one on the board itself dismisses the popup.
 */
package com.lanbelio.client.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanbelio.client.R;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享弹窗
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
    /**
     * For initView: STATE_INSIDE hides the outside panel and STATE_OUTSIDE hides the inside panel;
     * STATE_ALL matches neither branch.
     */
    public static final int STATE_INSIDE = 1;
    public static final int STATE_OUTSIDE = 2;
    public static final int STATE_ALL = 3;
    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareIcon;
    private String mShareContent;
    private View mInsideV;
    private View mOutsideV;
    /**
     * Only the first constructor sets this; the second leaves it 0, which matches no constant.
     */
    private int mState;
    private View rootView;
    private View.OnClickListener mPengYouQuanOnClickListener;
    private View.OnClickListener mYiXinOnClickListener;
    /**
     * goShare replaces this with a new dialog each time, so dismissLoadingDialog can only close
     * the most recent one.
     */
    private LoadingDialog loadingDialog;
    private int type;
    private String typeid;
    private String sbdata;


    public CustomShareBoard(Activity activity, String shareTitle, String shareUrl, String shareIcon, String shareContent, int state) {
        super(activity);
        mActivity = activity;
        mShareIcon = shareIcon;
        mShareTitle = shareTitle;
        mShareUrl = shareUrl;
        mShareContent = shareContent;
        mState = state;
        initView(activity);
    }

    public CustomShareBoard(Activity activity, String mShareIcon, String mShareTitle, String mShareContent, String mShareUrl, int type, String typeid, String sbdata) {
        super(activity);
        mActivity = activity;
        this.mShareIcon = mShareIcon;
        this.mShareTitle = mShareTitle;
        this.mShareContent = mShareContent;
        this.mShareUrl = mShareUrl;
        this.type = type;
        this.typeid = typeid;
        this.sbdata = sbdata;
        initView(activity);
    }

    /**
     * 展示分享栏
     */
    public void show() {
        // new Handler() binds to the calling thread's Looper, so call this from the main thread;
        // the popup appears about 50 ms after show returns, pinned to the top of the decor view
        // with no offset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAtLocation(mActivity.getWindow().getDecorView(),
                        Gravity.TOP, 0, 0);
            }
        }, 50);
    }

    /**
     * 设置益信分享
     */
    public void setYiXinClickListener(View.OnClickListener yiXinOnClickListener) {
        mYiXinOnClickListener = yiXinOnClickListener;
        // A null listener clears the callback but leaves the button's visibility unchanged;
        // rootView is set in the constructor, so calling this after construction is fine.
        if (yiXinOnClickListener != null) {
            rootView.findViewById(R.id.yixin).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置朋友圈分享
     */
    public void setPengYouQuanClickListener(View.OnClickListener pengYouQuanClickListener) {
        mPengYouQuanOnClickListener = pengYouQuanClickListener;
        // The same rule as the Yixin setter: the button is shown only for a non-null listener.
        if (pengYouQuanClickListener != null) {
            rootView.findViewById(R.id.pengyouquan).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        // With no parent, the inflated root's XML layout params are dropped, which is why width
        // and height are set on the popup below.
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_board, null);
        mInsideV = rootView.findViewById(R.id.inside);
        mOutsideV = rootView.findViewById(R.id.outside);
        rootView.findViewById(R.id.yixin).setOnClickListener(this);
        rootView.findViewById(R.id.pengyouquan).setOnClickListener(this);
        rootView.findViewById(R.id.weixinpengyouquan).setOnClickListener(this);
        rootView.findViewById(R.id.weixinhaoyou).setOnClickListener(this);
        rootView.findViewById(R.id.qqhaoyou).setOnClickListener(this);
        rootView.findViewById(R.id.qqkongjian).setOnClickListener(this);
        rootView.findViewById(R.id.sinaweibo).setOnClickListener(this);
        rootView.findViewById(R.id.frame).setOnClickListener(this);
        // The board root gets the listener so taps on it are consumed; onClick exempts this id
        // from dismissal, while a tap on the frame reaches the default case and closes the popup.
        rootView.findViewById(R.id.rl_pop_board).setOnClickListener(this);
        setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Being focusable and having a non-null background lets the PopupWindow close on the back
        // key and on touches outside it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        // mState must be set before initView runs, as the first constructor does.
        if (mState == STATE_INSIDE) {
            mOutsideV.setVisibility(View.GONE);
        } else if (mState == STATE_OUTSIDE) {
            mInsideV.setVisibility(View.GONE);
        }
        // Because this runs after the state branches, the outside panel ends hidden for every
        // state, and STATE_OUTSIDE leaves both panels gone.
        mOutsideV.setVisibility(View.GONE);//隐藏外部选择
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yixin:
                if (mYiXinOnClickListener != null) {
                    mYiXinOnClickListener.onClick(v);
                }
                break;
            case R.id.pengyouquan:
                if (mPengYouQuanOnClickListener != null) {
                    mPengYouQuanOnClickListener.onClick(v);
                }
                break;
            case R.id.weixinpengyouquan:
                goShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weixinhaoyou:
                goShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qqhaoyou:
                goShare(SHARE_MEDIA.QQ);
                break;
            case R.id.qqkongjian:
                goShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.sinaweibo:
                goShare(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
        // Platform clicks also reach this point, so the popup closes as soon as sharing starts;
        // the loading dialog belongs to the activity and stays open.
        if (v.getId() != R.id.rl_pop_board) {
            this.dismiss();
        }
    }

    //umeng分享
    private void goShare(SHARE_MEDIA share_media) {
        // onStart does not close the dialog; only onResult, onError or onCancel do.
        showLoadingDialog("请等待");
        UMWeb web = new UMWeb(mShareUrl);
        web.setTitle(mShareTitle);
        web.setThumb(new UMImage(mActivity, mShareIcon));
        web.setDescription(mShareContent);
        // The same umShareListener instance serves every share started from this board.
        new ShareAction(mActivity).setPlatform(share_media)
                .setCallback(umShareListener).withMedia(web).share();
    }

    private void showLoadingDialog(String showMsg) {
        loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.setShowMsg(showMsg);
        loadingDialog.show();
    }

    /**
     * Public, so callers can close a dialog left open, for example one whose share never called
     * back.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each outcome callback toasts and then closes the loading dialog; onStart only logs.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.v(TAG, "UMShareListener onStart " + share_media.toString());
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ShowUtils.toast("分享成功");
            Log.v(TAG, "UMShareListener onResult " + share_media.toString());
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // getMessage may be null, in which case getError returns an empty string and the toast
            // shows only the prefix.
            ShowUtils.toast("分享失败 " + getError(throwable.getMessage()));
            Log.v(TAG, "UMShareListener onError " + share_media.toString() + " " + throwable.getMessage());
            dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ShowUtils.toast("取消分享");
            Log.v(TAG, "UMShareListener onError " + share_media.toString());
            dismissLoadingDialog();
        }

        // Returns the text between the "错误信息：" marker and the next space. For "x 错误信息：auth failed"
        // the marker is at 2, so i=7 and the space is at 11, giving "auth". If no space follows,
        // or the message is null, the exception is caught and "" is returned. If the marker is
        // missing, indexOf gives -1, so i becomes 4.
        private String getError(String throwable) {
            String msg = "";
            try {
                String msgS = "错误信息：";
                int i = throwable.indexOf(msgS);
                i += msgS.length();
                int j = throwable.indexOf(" ", i);
                msg = throwable.substring(i, j);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msg;
        }
    };
}
