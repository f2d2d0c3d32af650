/*
 * Shows the signed-in user's profile and lets the user change parts of it, reading every shown
 * value from static fields on GlobalConstants. onCreate shows or hides rows once, based on
 * GlobalConstants.userType. onResume calls refresh, so the screen is redrawn from GlobalConstants
 * each time the user comes back from an editing screen this activity starts. Sex and exam year are
 * chosen in a LoopViewDialog and sent by update. The avatar goes through camera or gallery, then
 * crop, then upload to object storage, then updateInfo, threaded through onActivityResult and
 * updateIcon. Both update paths copy a successful reply into GlobalConstants with initUser and
 * then call refresh.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.InfoUpdateResult;
import com.lanbelio.client.oss.AliyunOSS;
import com.lanbelio.client.oss.ImageInfo;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageUtils;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.LoopViewDialog;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Passes no extras; everything the screen shows comes from GlobalConstants, not from the
     * Intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * MyInfoActivity$$ViewBinder fills these fields. The _ll views are tappable rows and the
     * _ll_line views are their dividers. campus_tv_iv, grade_tv_iv and name_iv are shown or hidden
     * to signal whether tapping their row leads anywhere.
     */
    @Bind(R.id.icon_iv)
    ImageView icon_iv;
    @Bind(R.id.signature_tv)
    TextView signature_tv;
    @Bind(R.id.name_tv)
    TextView name_tv;
    @Bind(R.id.sex_tv)
    TextView sex_tv;
    @Bind(R.id.home_location_tv)
    TextView home_location_tv;
    @Bind(R.id.high_school_tv)
    TextView high_school_tv;
    @Bind(R.id.college_year_tv)
    TextView college_year_tv;
    @Bind(R.id.phone_tv)
    TextView phone_tv;
    @Bind(R.id.studio_tv)
    TextView studio_tv;
    @Bind(R.id.campus_tv)
    TextView campus_tv;

    @Bind(R.id.grade_tv)
    TextView grade_tv;

    @Bind(R.id.status_tv)
    TextView status_tv;

    @Bind(R.id.high_school_ll_line)
    View high_school_ll_line;

    @Bind(R.id.college_year_ll_line)
    View college_year_ll_line;

    @Bind(R.id.high_school_ll)
    View high_school_ll;

    @Bind(R.id.college_year_ll)
    View college_year_ll;

    @Bind(R.id.campus_tv_iv)
    View campus_tv_iv;

    @Bind(R.id.grade_tv_iv)
    View grade_tv_iv;

    @Bind(R.id.name_iv)
    View name_iv;

    @Bind(R.id.home_location_ll_line)
    View home_location_ll_line;

    @Bind(R.id.home_location_ll)
    View home_location_ll;

    @Bind(R.id.teacher_school_ll)
    View teacher_school_ll;

    @Bind(R.id.teacher_school_tv)
    TextView teacher_school_tv;

    @Bind(R.id.self_desc_ll)
    View self_desc_ll;

    @Bind(R.id.self_desc_tv)
    TextView self_desc_tv;

    @Bind(R.id.status_level_ll_line)
    View status_level_ll_line;

    @Bind(R.id.status_level_ll)
    View status_level_ll;

    @Bind(R.id.status_level_tv)
    TextView status_level_tv;

    /**
     * Label of the status row; only the userType "11" branch in onCreate changes its text.
     */
    @Bind(R.id.status_role_tv)
    TextView status_role_tv;

    @Bind(R.id.grade_ll_line)
    View grade_ll_line;

    @Bind(R.id.grade_ll)
    View grade_ll;

    @Bind(R.id.campus_ll_line)
    View campus_ll_line;

    @Bind(R.id.campus_ll)
    View campus_ll;

    @Override
    protected int provideLayout() {
        return R.layout.myinfo_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bound views are used right after this call, so it must run before any of them is
        // touched.
        super.onCreate(savedInstanceState);
        setTabBar("我的", null, "个人信息", "", null);

        // Row visibility is decided only here, once per creation; refresh never revisits it. An
        // empty or unmatched userType leaves the layout's own visibility. The "11" branch swaps
        // the home location, high school and exam year rows for the teacher school, self
        // description and status level rows.
        if (!TextUtils.isEmpty(GlobalConstants.userType) && GlobalConstants.userType.equals("0")) {//家长
            high_school_ll_line.setVisibility(View.GONE);
            high_school_ll.setVisibility(View.GONE);
            college_year_ll.setVisibility(View.GONE);
            college_year_ll_line.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(GlobalConstants.userType) && GlobalConstants.userType.equals("11")){
            home_location_ll_line.setVisibility(View.GONE);
            home_location_ll.setVisibility(View.GONE);
            high_school_ll.setVisibility(View.GONE);
            teacher_school_ll.setVisibility(View.VISIBLE);
            college_year_ll.setVisibility(View.GONE);
            self_desc_ll.setVisibility(View.VISIBLE);
            status_level_ll_line.setVisibility(View.VISIBLE);
            status_level_ll.setVisibility(View.VISIBLE);
            status_role_tv.setText("角色身份");
        }else if (!TextUtils.isEmpty(GlobalConstants.userType) && GlobalConstants.userType.equals("10")){//管理老师
            high_school_ll_line.setVisibility(View.GONE);
            high_school_ll.setVisibility(View.GONE);
            college_year_ll.setVisibility(View.GONE);
            college_year_ll_line.setVisibility(View.GONE);
            status_level_ll_line.setVisibility(View.GONE);
            status_level_ll.setVisibility(View.GONE);

            grade_ll_line.setVisibility(View.GONE);
            grade_ll.setVisibility(View.GONE);
            campus_ll_line.setVisibility(View.GONE);
            campus_ll.setVisibility(View.GONE);
        }

        // A value of 0 means the name may be edited, and name_iv shows that; click repeats the
        // same check for name_ll.
        if (GlobalConstants.disable_edit_username == 0) {
            name_iv.setVisibility(View.VISIBLE);
        } else {
            name_iv.setVisibility(View.GONE);
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so values changed in GlobalConstants while
        // another screen was in front appear on return.
        refresh();
    }

    /**
     * Dispatch is by view id; every id listed here needs a matching listener in
     * MyInfoActivity$$ViewBinder.
     */
    @OnClick({R.id.back_ll, R.id.name_ll, R.id.signature_ll, R.id.icon_ll, R.id.sex_ll,
            R.id.home_location_ll, R.id.high_school_ll, R.id.college_year_ll, R.id.phone_ll, R.id.teacher_school_ll, R.id.self_desc_ll, R.id.grade_ll, R.id.campus_ll})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.grade_ll:
                // With no class, the tap only toasts and opens nothing; campus_ll behaves the
                // same, and refresh hides the matching arrow in that case.
                if (TextUtils.isEmpty(GlobalConstants.class_)) {
                    ShowUtils.toast("暂无班级");
                    return;
                }
                SchoolClassActivity.start(this, "所在班级", GlobalConstants.class_);
                break;
            case R.id.icon_ll:
                // Sheet item ids 1 and 2 follow the order of the two labels, camera then album;
                // the chosen image comes back through onActivityResult.
                SheetDialogUtil.showActionSheetDialog(this, new String[]{"拍照", "从相册选择"}, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int id) {
                        switch (id) {
                            case 1:
                                ImageUtils.takeImage(MyInfoActivity.this);
                                break;
                            case 2:
                                ImageUtils.pickImage(MyInfoActivity.this);
                                break;
                        }
                    }
                });
                break;
            case R.id.signature_ll:
                // The int tells MyInfoChangeActivity which field to edit, and the current value is
                // passed along: 0 name, 1 signature, 2 high school, 5 teacher school, 6 self
                // description.
                MyInfoChangeActivity.start(this, 1, GlobalConstants.signature);
                break;
            case R.id.name_ll:
                // When editing is disabled the tap opens nothing and only hides name_iv again.
                if (GlobalConstants.disable_edit_username == 0) {
                    MyInfoChangeActivity.start(this, 0, GlobalConstants.userName);
                    name_iv.setVisibility(View.VISIBLE);
                } else {
                    name_iv.setVisibility(View.GONE);
                }
                break;
            case R.id.sex_ll:
                // type must be set before the dialog opens, because update reads it when the
                // dialog's confirm button calls onClick; 0 means sex.
                type = 0;
                List<String> strings = new ArrayList<>();
                strings.add("男");
                strings.add("女");
                loopViewDialog = new LoopViewDialog(this, strings, this);
                loopViewDialog.show();
                break;
            case R.id.home_location_ll:
                ProvinceActivity.start(this);
                break;
            case R.id.high_school_ll:
                MyInfoChangeActivity.start(this, 2, GlobalConstants.school);
                break;
            case R.id.teacher_school_ll:
                MyInfoChangeActivity.start(this, 5, GlobalConstants.artstudio_auth_college);
                break;
            case R.id.college_year_ll:
                type = 1;
                List<String> string2 = new ArrayList<>();
                // Offers 100 years starting at the current one: for current year Y the list is
                // "Y", "Y+1" and so on up to Y+99, with no past years.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                for (int i = 0; i < 100; i++) {
                    string2.add((year + i) + "");
                }
                loopViewDialog = new LoopViewDialog(this, string2, this);
                loopViewDialog.show();
                break;
            case R.id.self_desc_ll:
                MyInfoChangeActivity.start(this, 6, GlobalConstants.artstudio_auth_intro);
                break;
            case R.id.phone_ll:
                // The phone number is changed in a web page; refresh shows
                // GlobalConstants.my_phone again on return.
                WebActivity.start(this, GlobalConstants. BindPhone_H5, "联系电话");
                break;
            case R.id.campus_ll:
                if (TextUtils.isEmpty(GlobalConstants.campus)) {
                    ShowUtils.toast("暂无校区");
                    return;
                }
                SchoolClassActivity.start(this, "所在校区", GlobalConstants.campus);
                break;
            case R.id.back_ll:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Both capture routes end in cropImage, whose output
        // returns here as request 258.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImageUtils.REQUEST_CODE_TAKE) {// photo taken with the camera
                Uri imgPath = Uri.fromFile(ImageUtils.getOutputFile());
                ImageUtils.cropImage(this, imgPath, ImageUtils.CROP_TYPE.ICON);
            } else if (requestCode == ImageUtils.REQUEST_CODE_PICK) {// image picked from the gallery
                // Shows the same toast whether the result carries no Uri or FileUtils.getPath
                // cannot turn it into a path.
                if (null == data || null == data.getData()) {
                    ShowUtils.toast("不能识别选取的图片");
                } else {
                    String newFilePath = FileUtils.getPath(this, data.getData());
                    if (TextUtils.isEmpty(newFilePath)) {
                        ShowUtils.toast("不能识别选取的图片");
                    } else {
                        ImageUtils.cropImage(this, Uri.fromFile(new File(newFilePath)), ImageUtils.CROP_TYPE.ICON);
                    }

                }
            } else if (requestCode == ImageUtils.REQUEST_CODE_CROP) {// cropped image ready
                // iconPath must be set here before updateIcon reads it.
                iconPath = ImageUtils.getCropTempFile().getAbsolutePath();
                updateIcon();
            }
        }

    }

    /**
     * Absolute path of the cropped image; written only for request 258 and read only by
     * updateIcon.
     */
    String iconPath;

    /**
     * Uploads the cropped image from iconPath, then sends the resulting URL as the "icon" field of
     * updateInfo. A loading dialog stays up until the chain completes or fails.
     */
    private void updateIcon() {
        DialogHelper.showLoadingDialog(this, "完善中...", true);
        AliyunOSS oss = new AliyunOSS.Builder().build();
        // If the storage client cannot be built, it stops before any upload and closes the dialog
        // opened just above.
        if (oss == null){
            ShowUtils.toast("头像上传失败,请重试");
            DialogHelper.dismissLoadingDialog();
            return;
        }

        // The object key is "zhxy" + "image/" + the time path + "/" + current millis + the file
        // name after the last separator. For example, iconPath ending "/crop.jpg" at millis M
        // gives "zhxyimage/<time path>/Mcrop.jpg". The millis prefix keeps repeated uploads of the
        // same crop file under distinct keys.
        String path = DateUtils.getPathByTime(System.currentTimeMillis()) + "/";
        String dirName = "zhxy";
        String objectKey = dirName + "image/" + path;
        objectKey += System.currentTimeMillis() + iconPath.substring(iconPath.lastIndexOf(File.separator) + 1);
        // Upload and updateInfo run on the io scheduler; callbacks arrive on the main thread,
        // where the dialog and toasts are touched.
        Subscription subscribe = oss.uploadImage("zhihuixiaoyuan-hz", objectKey, iconPath)
                .flatMap(new Func1<ImageInfo, Observable<InfoUpdateResult>>() {
                    @Override
                    public Observable<InfoUpdateResult> call(ImageInfo imageInfo) {
                        // A null upload result becomes a local InfoUpdateResult with status 50.
                        // onNext then takes its failure branch and toasts the message, and
                        // updateInfo is never called.
                        if (imageInfo == null) {
                            return Observable.just(new InfoUpdateResult(50, "头像上传失败"));
                        } else {
                            Map<String, String> map = new HashMap<>();
                            // Every occurrence of "zhihuixiaoyuan-hz." is removed from the
                            // returned URL before it is sent.
                            map.put("icon", imageInfo.url.replace("zhihuixiaoyuan-hz.", ""));
                            return Api.getInstance().updateInfo(map);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InfoUpdateResult>() {
                    @Override
                    public void onCompleted() {
                        // The dialog closes in onCompleted or onError; onNext never closes it.
                        DialogHelper.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DialogHelper.dismissLoadingDialog();
                        ShowUtils.toast("更新头像失败");
                    }

                    @Override
                    public void onNext(InfoUpdateResult infoUpdateResult) {
                        // Status 0 means success: the reply replaces the global user fields and
                        // the screen is redrawn. Otherwise the server message is shown, but only
                        // if it is non-empty.
                        if (infoUpdateResult.status == 0) {
                            ShowUtils.toast("更新头像成功");
                            GlobalConstants.initUser(infoUpdateResult.datas);
                            refresh();
                        } else {
                            if (!TextUtils.isEmpty(infoUpdateResult.msg)) {
                                ShowUtils.toast(infoUpdateResult.msg);
                            }
                        }
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * The picker that is currently open; this activity is its click listener. type records what
     * the picker edits: 0 sex, 1 exam year.
     */
    LoopViewDialog loopViewDialog;
    int type;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the dialog's confirm button acts: the dialog is closed and its selected text,
            // which, is applied.
            case R.id.sure:
                loopViewDialog.cancel();
                update(loopViewDialog.which);
                break;

        }
    }

    private void update(String which) {
        // An empty selection sends nothing and opens no loading dialog.
        if (!TextUtils.isEmpty(which)) {
            DialogHelper.showLoadingDialog(this, "更新中...", true);
            Map<String, String> map = new HashMap<>();
            // Only one field is sent. "男" sends sex "1" and any other choice sends "2", which
            // refresh maps back the same way; a year is sent unchanged as examyear.
            if (type == 0) {
                map.put("sex", which.equals("男") ? "1" : "2");
            } else if (type == 1) {
                map.put("examyear", which);
            }
            Subscription subscribe = Api.getInstance().updateInfo(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<InfoUpdateResult>() {
                        @Override
                        public void onCompleted() {
                            DialogHelper.dismissLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            DialogHelper.dismissLoadingDialog();
                            ShowUtils.toast("更新失败请重试");
                        }

                        @Override
                        public void onNext(InfoUpdateResult infoUpdateResult) {
                            // A non-zero status and a thrown error both lead to the same retry
                            // toast.
                            if (infoUpdateResult.status == 0) {
                                ShowUtils.toast("更新成功");
                                GlobalConstants.initUser(infoUpdateResult.datas);
                                refresh();
                            } else {
                                ShowUtils.toast("更新失败请重试");
                            }
                        }
                    });
            addSubscription(subscribe);

        }
    }

    /**
     * Reads every shown value from GlobalConstants. Most rows are written only when their value is
     * non-empty, so an empty value leaves whatever text was there before. The phone is always
     * written, and the signature falls back to placeholder text.
     */
    private void refresh() {
        if (!TextUtils.isEmpty(GlobalConstants.userIcon)) {
            ImgLoader.getInstance().showIcon(GlobalConstants.userIcon, icon_iv, R.drawable.user_icon_small);
        }
        if (!TextUtils.isEmpty(GlobalConstants.userName)) {
            name_tv.setText(GlobalConstants.userName);
        }
        if (!TextUtils.isEmpty(GlobalConstants.userSex)) {
            // "1" and "2" match the mapping used in update; any other value leaves sex_tv
            // unchanged.
            if (GlobalConstants.userSex.equals("1")) {
                sex_tv.setText("男");
            }
            if (GlobalConstants.userSex.equals("2")) {
                sex_tv.setText("女");
            }
        }
        if (!TextUtils.isEmpty(GlobalConstants.signature)) {
            signature_tv.setText(GlobalConstants.signature);
        } else {
            signature_tv.setText("太懒了，你连个个性签名都没有。");
        }
        // Province and city are joined with no separator when either one is non-empty.
        if (!TextUtils.isEmpty(GlobalConstants.province) || !TextUtils.isEmpty(GlobalConstants.city)) {
            home_location_tv.setText(GlobalConstants.province + GlobalConstants.city);
        }
        if (!TextUtils.isEmpty(GlobalConstants.school)) {
            high_school_tv.setText(GlobalConstants.school);
        }
        if (!TextUtils.isEmpty(GlobalConstants.examyear)) {
            college_year_tv.setText(GlobalConstants.examyear);
        }
        phone_tv.setText(GlobalConstants.my_phone);
        if (!TextUtils.isEmpty(GlobalConstants.studio)) {
            studio_tv.setText(GlobalConstants.studio);
        }
        // Showing the arrow only when a campus exists matches click, which refuses an empty
        // campus; the class row below works the same way.
        if (!TextUtils.isEmpty(GlobalConstants.campus)) {
            campus_tv.setText(GlobalConstants.campus);
            campus_tv_iv.setVisibility(View.VISIBLE);
        } else {
            campus_tv_iv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(GlobalConstants.class_)) {
            grade_tv.setText(GlobalConstants.class_);
            grade_tv_iv.setVisibility(View.VISIBLE);
        } else {
            grade_tv_iv.setVisibility(View.GONE);
        }
        // Fixed labels for "1", "0" and "10"; "11" uses the role name from GlobalConstants instead
        // and keeps the old text when that name is empty.
        if (!TextUtils.isEmpty(GlobalConstants.userType)) {
            if (GlobalConstants.userType.equals("1")) {
                this.status_tv.setText("学生");
            }
            if (GlobalConstants.userType.equals("0")) {
                this.status_tv.setText("家长");
            }
            if (GlobalConstants.userType.equals("10")) {
                this.status_tv.setText("管理老师");
            }
            if (GlobalConstants.userType.equals("11")) {
                if (!TextUtils.isEmpty(GlobalConstants.artstudio_auth_rolename)) {
                    this.status_tv.setText(GlobalConstants.artstudio_auth_rolename);
                }
            }
        }
        if (!TextUtils.isEmpty(GlobalConstants.artstudio_auth_college)) {
            this.teacher_school_tv.setText(GlobalConstants.artstudio_auth_college);
        }
        if (!TextUtils.isEmpty(GlobalConstants.artstudio_auth_intro)) {
            this.self_desc_tv.setText(GlobalConstants.artstudio_auth_intro);
        }
        if (!TextUtils.isEmpty(GlobalConstants.artstudio_auth_rolelevel)){
            this.status_level_tv.setText(GlobalConstants.artstudio_auth_rolelevel);
        }
    }

}
