/*
 * Decides whether a courseware folder needs a password, asks for one when it does, then opens the
 * folder's resource screen or sub-folder list. Passwords are compared as MD5 strings. Saved hashes
 * are kept in FolderPasswordDB by folder id, and a correct entry is saved there so later visits
 * skip the prompt. The (Context, String) constructor waits for enterFolder calls. The (Context,
 * int) constructor fetches the folder by id right away, turns off the prompt, and enters the
 * folder when the fetch succeeds. Outcomes are reported through OnEnterFolderListener.
 */
package com.lanbelio.client.courseware.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CoursewareFolderOneResult;
import com.lanbelio.client.courseware.activity.CoursewareFolderListActivity;
import com.lanbelio.client.courseware.activity.CoursewareResourceActivity;
import com.lanbelio.client.courseware.bean.CoursewareFolder;
import com.lanbelio.client.courseware.bean.CoursewareFolderPassword;
import com.lanbelio.client.courseware.db.FolderPasswordDB;
import com.lanbelio.client.courseware.widget.InputPasswordDialog;
import com.lanbelio.client.util.MD5;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.widget.LoadingDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 课件文件 密码校验功能
 */

public class FolderPasswordChecker {
    public static final int STATE_NO_PASSWORD = 1;      //没有密码
    public static final int STATE_PASSWORD_SAVED = 2;   //@desc: 根据服务端密码加密进行比较   , 本地已经保存密码了
    public static final int STATE_PASSWORD_NEED = 3;    //本地没有存，且服务端密码不为空

    /**
     * Used to show the dialogs and start the next activity.
     */
    private Context context;
    /**
     * Passed unchanged to the started activity. It stays null when the folder-id constructor is
     * used.
     */
    private String lastFolderName;
    /**
     * Read only by getData.
     */
    private int folderID;
    private boolean isCollectOrResend;  //入口是否是收藏和转发

    private LoadingDialog loadingDialog;
    /**
     * Kept in a field so the dialog's own callbacks can dismiss it or show its error.
     */
    private InputPasswordDialog inputPasswordDialog;

    public FolderPasswordChecker() {

    }

    //是否需要弹窗校验密码
    private boolean needCheck = true;

    //入口是否是 收藏和转发， 如果是， 弹窗不用再校验密码
    public FolderPasswordChecker(Context context, int folderID) {
        this.context = context;
        this.folderID = folderID;
        isCollectOrResend = true;
        needCheck = false;

        // The request starts inside the constructor, so callers only construct the object. The
        // folder is entered when the response arrives.
        getData();
    }


    public FolderPasswordChecker(Context context, String lastFolderName) {
        this.context = context;
        this.lastFolderName = lastFolderName;
        // Records a counting event each time this constructor runs.
        TCAgentPointCountUtil.count("kejian_wenjianjia");
    }

    //判断文件夹需要密码或者已经输入密码
    public int checkNeedPassword(CoursewareFolder folder) {
        // An empty password_md5 gives STATE_NO_PASSWORD. A saved hash equal to the folder's gives
        // STATE_PASSWORD_SAVED. A saved hash that differs, or none at all, gives
        // STATE_PASSWORD_NEED.
        int needPassword = STATE_NO_PASSWORD;
        if (TextUtils.isEmpty(folder.password_md5)) {
            needPassword = STATE_NO_PASSWORD;
        } else {
            CoursewareFolderPassword folderPassword = FolderPasswordDB.getInstance().fetchPassword(folder.id);
            if (folderPassword != null) {
                // The saved value is compared as-is with the folder's hash, so it must be the MD5
                // string, as the save in enterFolder stores it.
                if (folder.password_md5.equals(folderPassword.realmGet$password())) {
                    needPassword = STATE_PASSWORD_SAVED;
                } else {
                    needPassword = STATE_PASSWORD_NEED;
                }
            } else {
                needPassword = STATE_PASSWORD_NEED;
            }
        }


        return needPassword;
    }

    public void enterFolder(final CoursewareFolder folder, final OnEnterFolderListener listener) {
        int needPassword = checkNeedPassword(folder);

        // The prompt appears only when needCheck is on and no matching hash is saved. Otherwise
        // the folder opens at once.
        if (needCheck && needPassword == STATE_PASSWORD_NEED) {
            inputPasswordDialog = new InputPasswordDialog(context, new InputPasswordDialog.OnButtonClickListener() {
                @Override
                public void onPositive(String password) {
                    // The typed text is hashed and compared with the folder's hash, so the plain
                    // password is never stored.
                    String passwordMd5 = MD5.toMd5(password);
                    if (folder.password_md5.equals(passwordMd5)) {
                        //save
                        CoursewareFolderPassword folderPassword = new CoursewareFolderPassword(folder.id, folder.password_md5);
                        FolderPasswordDB.getInstance().insertPassword(folderPassword);

                        if (listener != null) {
                            // The listener is told before the folder opens and before the dialog
                            // closes.
                            listener.success(true);
                        }
                        enterFolder(folder);
                        inputPasswordDialog.dismiss();
                    } else {
                        // A wrong password leaves the dialog open and shows its error, so the user
                        // can try again.
                        inputPasswordDialog.showError();
                    }
                }

                @Override
                public void onNegative() {
                    // Cancelling reports faild and closes the dialog without opening anything.
                    if (listener != null) {
                        listener.faild();
                    }
                    inputPasswordDialog.dismiss();
                }
            });
            inputPasswordDialog.show();
        } else {
            // Opens the folder first, then reports success(false) because no password was typed.
            enterFolder(folder);
            if (listener != null) {
                listener.success(false);
            }
        }
    }

    /**
     * A last-level folder with at least one item opens the resource screen. Anything else opens
     * the folder list. For example, a last-level folder with total "0" gets the list. total is
     * read with Integer.parseInt, so it must be a decimal integer or NumberFormatException is
     * thrown.
     */
    private void enterFolder(CoursewareFolder folder) {
        //如果最后一层 并且 total>0
        if (folder.isLastLevel() && Integer.parseInt(folder.total) > 0) {
            CoursewareResourceActivity.start(context, folder, isCollectOrResend, lastFolderName);
        } else {
            CoursewareFolderListActivity.start(context, folder, isCollectOrResend, lastFolderName);
        }


    }


    public interface OnEnterFolderListener {
        void success(boolean hasPassword);

        void faild();
    }



    /**
     * If the hosting Activity is already finishing, the method returns before it closes the
     * loading dialog or opens anything. needCheck is false on this path, so a successful fetch
     * opens the folder without a prompt, and the listener is empty. A failed fetch only closes the
     * dialog.
     */
    private void doFinishGetData(CoursewareFolder folder, boolean success) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        if (success && folder != null) {
            enterFolder(folder, new OnEnterFolderListener() {
                @Override
                public void success(boolean hasPassword) {

                }

                @Override
                public void faild() {

                }
            });
        }
    }

    private void getData() {
        // Shows a dialog with a fixed message during the single-folder request.
        showLoadingDialog("请等待");
        Api.getInstance()
                .getCoursewareFolderOne(folderID)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoursewareFolderOneResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doFinishGetData(null, false);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(CoursewareFolderOneResult result) {
                        // Status 0 with its folder is success. Any other status is handled like an
                        // error.
                        if (result.status == 0) {
                            doFinishGetData(result.folder, true);
                        } else {
                            doFinishGetData(null, false);
                        }
                    }
                });
    }

    /**
     * Makes a new dialog on each call and keeps only the latest in the field.
     */
    private void showLoadingDialog(String msg) {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setShowMsg(msg);
        loadingDialog.show();
    }

    /**
     * Checks for null and for visibility, so calling it when nothing is shown does nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
