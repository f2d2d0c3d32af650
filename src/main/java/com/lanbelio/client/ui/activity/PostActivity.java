/*
 * Lets the user compose a post of text plus either photos, one recorded video, or a forwarded link
 * card, then uploads the media and publishes it. onCreate picks the mode from the launching Intent
 * and wires a layout listener that tracks keyboard height, which onClick uses to swap between the
 * soft keyboard and the face-choose panel. The images list is shared by the grid adapter, the
 * camera, gallery and recorder callbacks, PostDeleteEvent and postFriend. An entry whose path is
 * "+" is treated as the add tile, and the code expects it to sit last. postFriend uploads media to
 * OSS first, then sends the post and broadcasts a PostSuccessEvent carrying a locally built Topic.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.SendFriendResult;
import com.lanbelio.client.bean.Ext;
import com.lanbelio.client.bean.Pic;
import com.lanbelio.client.bean.Topic;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.bean.Video;
import com.lanbelio.client.event.PostDeleteEvent;
import com.lanbelio.client.event.PostSuccessEvent;
import com.lanbelio.client.im.VideoInputDialog;
import com.lanbelio.client.im.ui.InputView;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.oss.AliyunOSS;
import com.lanbelio.client.oss.ImageInfo;
import com.lanbelio.client.oss.OSSUploadTools;
import com.lanbelio.client.oss.VideoInfo;
import com.lanbelio.client.ui.adapter.PostImageAdapter;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImageUtils;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.NoScrollGridView;
import com.lanbelio.client.view.RoundImageView;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.AlertDialog;
import com.lanbelio.client.widget.ConfirmDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.bean.ImageResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, VideoInputDialog.RecorderFinish {
    @Bind(R.id.relative)
    RelativeLayout relative;
    @Bind(R.id.inputView)
    EditText inputView;
    @Bind(R.id.image_grid)
    NoScrollGridView imageGrid;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.keyboard_layout)
    InputView keyboardLayout;

    @Bind(R.id.forward_icon)
    RoundImageView icon;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.forward)
    FrameLayout mForward;
    private PostImageAdapter postImageAdapter;
    /**
     * Request code for the camera capture started from the action sheet, matched in
     * onActivityResult.
     */
    private int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE=101;
    /**
     * Request code for the multi-image gallery picker, matched in onActivityResult.
     */
    private int IMAGE_STORE = 102;
    /**
     * Target file for the camera shot; it is set just before the camera starts, so
     * onActivityResult can read the photo back from it.
     */
    private File outFile;

    /**
     * Grid contents, including the "+" add tile; a list holding only that tile means no media has
     * been chosen.
     */
    private ArrayList<ImageResult> images=new ArrayList<>();
    private ConfirmDialog confirmDialog;
    /**
     * Last measured gap between the screen bottom and the visible frame; values above 150 are read
     * as the keyboard being open.
     */
    private int keyboardHeight;
    /**
     * Set when the face-choose panel has been asked for; while it is set, the layout listener
     * ignores a keyboard collapse so the panel stays in place.
     */
    private boolean isMore;
    /**
     * Link shown as a forward card; it is non-null only when started through the forwarding start
     * method.
     */
    private Url forward;
    /**
     * "FORWARD" when forwarding; otherwise null, which postFriend turns into type NORMAL.
     */
    private String type;

    /**
     * Opens an empty editor; with no "images" extra, onCreate hides the grid and raises the
     * keyboard.
     */
    public static void start(Context ctx) {
        Intent i = new Intent(ctx, PostActivity.class);
        ctx.startActivity(i);
    }

    /**
     * Opens in forward mode, passing the link as a Serializable extra that onCreate reads back.
     */
    public static void start(Context ctx,Url url) {
        Intent i = new Intent(ctx, PostActivity.class);
        i.putExtra("type", "FORWARD");
        i.putExtra("forward", url);
        ctx.startActivity(i);
    }

    /**
     * Opens with preselected media, which onCreate copies into images and shows in the grid.
     */
    public static void start(Context ctx,ArrayList<ImageResult> images) {
        Intent i = new Intent(ctx, PostActivity.class);
        i.putExtra("images", images);
        ctx.startActivity(i);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_post_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be absent; forward stays null unless the forwarding start method was
        // used.
        type=getIntent().getStringExtra("type");
        forward= (Url) getIntent().getSerializableExtra("forward");
        // Registration is needed for onEventMainThread to receive PostDeleteEvent; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        setTabBar("取消", this, "", "发送", this);
        backLl.setVisibility(View.VISIBLE);
        leftIv.setVisibility(View.GONE);
        relative.setOnClickListener(this);
        // Forward mode hides the media grid and shows the link's icon and title instead.
        if(!TextUtils.isEmpty(type)&&type.equals("FORWARD")) {
            imageGrid.setVisibility(View.GONE);
            mForward.setVisibility(View.VISIBLE);
            ImgLoader.getInstance().showImg(forward.realmGet$icon(),icon);
            title.setText(forward.realmGet$title());
        } else if (getIntent().getSerializableExtra("images") == null) {
            imageGrid.setVisibility(View.GONE);
            mForward.setVisibility(View.GONE);
            // The keyboard request fires 500 ms after creation and runs on the Timer's own thread,
            // not the main thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    showKeyboard(inputView);
                }
            }, 500);
        }else {
            // The cast assumes the extra is an ArrayList of ImageResult, as passed by the third
            // start method.
            imageGrid.setVisibility(View.VISIBLE);
            images.addAll((ArrayList<ImageResult>) getIntent().getSerializableExtra("images"));
        }
        postImageAdapter = new PostImageAdapter(this);
        postImageAdapter.setList(images);
        imageGrid.setAdapter(postImageAdapter);
        imageGrid.setOnItemClickListener(this);
        // Gives the keyboard panel the text field it works with, and routes its function button to
        // onClick.
        keyboardLayout.setEditText(inputView);
        keyboardLayout.getFunction().setOnClickListener(this);
        //键盘高度变化
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout(){
                // 获取当前界面可视部分
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // In panel mode, a collapse (gap of 150 or less) only zeroes keyboardHeight and
                // returns, so the panel stays open. A reopened keyboard leaves panel mode, hides
                // the panel and restores the face icon.
                if(isMore){
                    if(heightDifference<=150) {//键盘收起
                        keyboardHeight = 0;
                        return;
                    }
                    isMore = false;
                    keyboardLayout.getFaceChoose().setVisibility(View.GONE);
                    keyboardLayout.getFunction().setBackgroundResource(R.drawable.ic_face_input);
                }

                keyboardHeight = heightDifference;
                //高度为0
                if (heightDifference == 0) {
                    keyboardLayout.setVisibility(View.GONE);
                }else {
                    keyboardLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyboardLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Removes the entry at the position given by the event and refreshes the grid.
     */
    public void onEventMainThread(PostDeleteEvent event) {
        images.remove(event.position);
        postImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A first back press while the bottom panel is showing only hides it; otherwise the user must
     * confirm before the activity finishes and the draft is dropped.
     */
    @Override
    public void onBackPressed() {
        if (keyboardLayout.getVisibility() == View.VISIBLE) {
            keyboardLayout.setVisibility(View.GONE);
            return;
        }
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("退出此次编辑？");
        confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.setNegativeButton("取消", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The title bar cancel button asks for the same confirmation as a back press.
            case R.id.back_ll:
                confirmDialog=new ConfirmDialog(this);
                confirmDialog.setMessage("退出此次编辑？");
                confirmDialog.setPositiveButton("确定", new ConfirmDialog.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        finish();
                    }
                });
                confirmDialog.setNegativeButton("取消", new ConfirmDialog.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
            // The send button hides the keyboard before postFriend shows its loading dialog and
            // starts the upload.
            case R.id.right_tab:
                hideInputMode();
                postFriend();
                TCAgentPointCountUtil.count("pyq_fasong");
                break;
            case R.id.relative:
                hideInputMode();
                break;
            // With the keyboard open (height above 150), it sets panel mode, hides the keyboard
            // and shows the face-choose view 100 ms later; the layout listener's early return
            // keeps the panel visible. Otherwise it reopens the keyboard, hides the panel and
            // restores the face icon.
            case R.id.function:
                if (keyboardHeight > 150) {//键盘弹起
                    isMore = true;
                    hideInputMode();
                    keyboardLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyboardLayout.getFaceChoose().setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    keyboardLayout.getFunction().setBackgroundResource(R.drawable.ic_keyboard);
                } else {
                    isMore = false;
                    showKeyboard(inputView);
                    keyboardLayout.getFaceChoose().setVisibility(View.GONE);
                    keyboardLayout.getFunction().setBackgroundResource(R.drawable.ic_face_input);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // outFile can be null if no capture was started from this activity.
            if(resultCode == RESULT_OK && outFile != null) {
                String path = outFile.getPath();
                File file = new File(path);
                // Rejects a missing or empty file, and any file over 10 × 1024 × 1024 = 10,485,760
                // bytes.
                if(!file.exists() || file.length() <= 0) {
                    ShowUtils.toast(R.string.chat_file_not_exist);
                    return;
                }
                if(file.length() > 10 * 1024 * 1024) {
                    ShowUtils.toast(R.string.chat_file_too_large);
                    return;
                }
                // Drops the last entry, expected to be the "+" tile, before the adapter adds the
                // photo.
                images.remove(images.size()-1);
                ImageResult result=new ImageResult(path);
                postImageAdapter.add(result);
            }
        }else if(requestCode == IMAGE_STORE) {
            if(resultCode == RESULT_OK && data != null) {
                // The picker returns its choices under "select_result"; an empty or missing list
                // leaves the grid untouched.
                List<ImageResult> pickedImages = (List<ImageResult>) data.getSerializableExtra("select_result");
                if(pickedImages != null && pickedImages.size() > 0) {
                    // Replaces the trailing "+" tile with the picked images, in the order the
                    // picker returned them.
                    images.remove(images.size()-1);
                    images.addAll(pickedImages);
                    postImageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the "+" tile opens a source chooser, and tapping any other tile opens the viewer
        // at that position.
        if(images.get(position).path.equals("+")) {
            TCAgentPointCountUtil.count("pyq_tianjiatupian");
            final String[] names;
            // The video option is offered only when the list holds just the "+" tile, so a video
            // cannot be mixed with photos.
            if(images.size()==1) {
                names = new String[]{"拍照", "小视频", "从手机相册选择"};
            }else{
                names = new String[]{"拍照", "从手机相册选择"};
            }
            SheetDialogUtil.showActionSheetDialog(this, names, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The sheet's position is one-based, hence the index minus one.
                    if (names[position - 1].equals("拍照")) {
                        String path = FileUtil.getCacheDir();
                        File dcimPath = new File(path, "artchat");
                        if (!dcimPath.exists()) dcimPath.mkdirs();
                        String fileName = "artchat_camera_" + System.currentTimeMillis() + ".jpg";
                        outFile = new File(dcimPath, fileName);
                        ImageUtils.takeImage(PostActivity.this, outFile, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                    } else if (names[position - 1].equals("从手机相册选择")) {
                        // The picker limit is 10 minus the current size, counting the "+" tile.
                        // For example, 3 photos plus the tile gives 10 − 4 = 6, for a total of 9.
                        MultiImageSelector.create().
                                setDefaultOri(0).
                                showCamera(false).
                                count(10-images.size()).
                                multi().
                                start(PostActivity.this, IMAGE_STORE);
                    } else {
                        VideoInputDialog.show(getSupportFragmentManager(), PostActivity.this);
                    }
                }
            });
        }else {
            PostImageVideoDetailActivity.start(this,images,position);
        }
    }

    /**
     * Recorder callback: adds the recorded video as a type-1 entry at the front of the list, with
     * its cover frame captured to a cache file.
     */
    @Override
    public void onFinish(String fileName) {
        ImageResult result=new ImageResult(FileUtil.getCacheFilePath(fileName));
        result.type=1;
        // Every video's cover is written to the same fixed cache name, so a later recording
        // overwrites an earlier cover.
        result.thumb=FileUtil.getCacheFilePath("video_cover_temp");
        FileUtils.captureVideoCover(FileUtil.getCacheFilePath(fileName),result.thumb);
        images.add(0,result);
        postImageAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the request and a matching Topic, then takes one of three routes. A list of only "+"
     * sends text directly. A single non-"+" entry is uploaded as a video first. Anything else
     * uploads the images first. Each route reports through its own Subscriber and finishes the
     * activity on success.
     */
    private void postFriend() {
        // A post is refused only when it has no text, no media and no forward link.
        if (TextUtils.isEmpty(inputView.getText()) && images.size()==1 && images.get(0).path.equals("+") && forward == null) {
            ShowUtils.toast("请输入发布内容");
            return;
        }
        DialogHelper.showLoadingDialog(this);

        final Topic topic=new Topic();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("act", "pubTopic");
        params.put("text", TextUtils.isEmpty(inputView.getText()) ? "" : inputView.getText().toString());
        // Any non-empty type is sent as FORWARD, with the link serialized through its toString.
        if(TextUtils.isEmpty(type)) {
            params.put("type", "NORMAL");
        }else {
            params.put("type", "FORWARD");
            params.put("url", forward.toString());
        }

        // The Topic copies the request fields so listeners to PostSuccessEvent can show the post
        // at once. Its id and time are filled in from the server reply.
        topic.realmSet$text(params.get("text"));
        topic.realmSet$uid(Long.parseLong(GlobalConstants.userid));
        topic.realmSet$type(params.get("type"));
        topic.realmSet$ext(new Ext());
        topic.realmGet$ext().realmSet$url(forward);

        if(images.size() == 1 && images.get(0).path.equals("+")) {
            // Text-only or forward route: posts with an empty image list.
            addSubscription(Api.getInstance().postFriend(params, new ArrayList<String>()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SendFriendResult>() {
                @Override
                public void onCompleted() {
                    DialogHelper.dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.dismissLoadingDialog();
                    ShowUtils.toast(e.getMessage());
                }

                @Override
                public void onNext(SendFriendResult result) {
                    DialogHelper.dismissLoadingDialog();
                    if (result == null) {
                        ShowUtils.toast("发布失败");
                    } else if (result.status == 0) {
                        // A status of 0 can still mean posting is blocked. If fri_right is 4 or
                        // closeUrl is non-empty, a dialog shows the server message, or else the
                        // built notice, and the activity stays open.
                        if (result.fri_right == 4 || !TextUtils.isEmpty(result.closeUrl)) {
                            StringBuilder reason = new StringBuilder(GlobalConstants.userName);
                            reason.append("您好，由于违反了" + getResources().getString(R.string.app_name) + "朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                            new AlertDialog(PostActivity.this).builder()
                                    .setMsg(TextUtils.isEmpty(result.msg) ? reason.toString() : result.msg).show();
                        } else {
                            ShowUtils.toast("发布成功");
                            topic.realmSet$mid(result.mid);
                            topic.realmSet$create_at(result.create_at);
                            EventBus.getDefault().post(new PostSuccessEvent(topic));
                            finish();
                        }
                    } else {
                        ShowUtils.toast(result.msg);
                    }
                }
            }));
        }else {
            // Uploads need an OSS client; if build() returns null, the loading dialog closes and
            // the post is aborted.
            AliyunOSS oss = new AliyunOSS.Builder().build();
            if(oss == null) {
                ShowUtils.toast("发布失败");
                DialogHelper.dismissLoadingDialog();
                return;
            }
            if(images.size() == 1) {
                // The video upload is chained into the post request with flatMap, so the post is
                // sent only after the upload completes.
                addSubscription(OSSUploadTools.uploadVideo(oss,images.get(0)).flatMap(new Func1<VideoInfo, Observable<SendFriendResult>>() {
                    @Override
                    public Observable<SendFriendResult> call(VideoInfo videoInfo) {
                        // A null upload result becomes a status −1 result, so the failure reaches
                        // onNext and shows the "upload failed" message instead of an error.
                        if(videoInfo == null) {
                            SendFriendResult result = new SendFriendResult();
                            result.status = -1;
                            result.msg = "上传失败";
                            return Observable.just(result);
                        }else {
                            // Encodes the video as six "$$"-separated fields: url, duration, file
                            // size, cover url, cover width, cover height.
                            String video = videoInfo.url + "$$" + videoInfo.duration + "$$" + videoInfo.fileSize + "$$";
                            video += videoInfo.cover.url + "$$" + videoInfo.cover.width + "$$" + videoInfo.cover.height;
                            params.put("video", video);

                            topic.realmGet$ext().realmSet$video(new Video());
                            topic.realmGet$ext().realmGet$video().realmSet$url(videoInfo.url);
                            topic.realmGet$ext().realmGet$video().realmSet$size(videoInfo.fileSize);
                            topic.realmGet$ext().realmGet$video().realmSet$second(videoInfo.duration);
                            topic.realmGet$ext().realmGet$video().realmSet$thumb(videoInfo.cover.url);
                            topic.realmGet$ext().realmGet$video().realmSet$tbWidth(videoInfo.cover.width);
                            topic.realmGet$ext().realmGet$video().realmSet$tbHeight(videoInfo.cover.height);

                            return Api.getInstance().postFriend(params, new ArrayList<String>());
                        }
                    }
                }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SendFriendResult>() {
                    @Override
                    public void onCompleted() {
                        DialogHelper.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissLoadingDialog();
                        ShowUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(SendFriendResult result) {
                        DialogHelper.dismissLoadingDialog();
                        if (result == null) {
                            ShowUtils.toast("发布失败");
                        } else if (result.status == 0) {
                            if (result.fri_right == 4 || !TextUtils.isEmpty(result.closeUrl)) {
                                StringBuilder reason = new StringBuilder(GlobalConstants.userName);
                                reason.append("您好，由于违反了" + getResources().getString(R.string.app_name) + "朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                new AlertDialog(PostActivity.this).builder()
                                        .setMsg(TextUtils.isEmpty(result.msg) ? reason.toString() : result.msg).show();
                            } else {
                                topic.realmSet$mid(result.mid);
                                topic.realmSet$create_at(result.create_at);
                                EventBus.getDefault().post(new PostSuccessEvent(topic));
                                finish();
                            }
                        } else {
                            // Unlike the other routes, a non-zero status with fri_right 4 also
                            // shows the blocked-posting dialog; any other failure falls back to a
                            // generic retry message when msg is empty.
                            if(result.fri_right==4) {
                                StringBuilder reason = new StringBuilder(GlobalConstants.userName);
                                reason.append("您好，由于违反了" + getResources().getString(R.string.app_name) + "朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                new AlertDialog(PostActivity.this).builder()
                                        .setMsg(TextUtils.isEmpty(result.msg) ? reason.toString() : result.msg).show();
                            }else {
                                ShowUtils.toast(TextUtils.isEmpty(result.msg) ? "失败请重试" : result.msg);
                            }
                        }
                    }
                }));
            }else {

                ArrayList<String> imgs = new ArrayList<>();
                // Counts the real images and skips the trailing "+" tile. With 9 entries whose
                // ninth isn't "+", the list is full and all 9 are sent; otherwise size − 1 are
                // sent. For example, [a, b, c, "+"] sends 3 paths.
                for (int i = 0; i < (images.size() == 9&&!images.get(8).path.equals("+") ? 9 : images.size() - 1); i++) {
                    imgs.add(images.get(i).path);
                }
                addSubscription(OSSUploadTools.uploadImages(oss, imgs).flatMap(new Func1<ArrayList<ImageInfo>, Observable<SendFriendResult>>() {
                    @Override
                    public Observable<SendFriendResult> call(ArrayList<ImageInfo> imageInfos) {
                        // A null upload result becomes a status −1 result with the "image upload
                        // failed" message, so it is handled like a server rejection.
                        if (imageInfos == null) {
                            SendFriendResult result = new SendFriendResult();
                            result.status = -1;
                            result.msg = "图片上传失败";
                            return Observable.just(result);
                        } else {
                            topic.realmGet$ext().realmSet$pic(new RealmList<Pic>());
                            ArrayList<String> imgs = new ArrayList<>();
                            for (ImageInfo info : imageInfos) {
                                // Each image is sent as url$$width$$height$$fileSize, and the same
                                // values are added to the Topic's Pic list in upload order.
                                imgs.add(info.url + "$$" + info.width + "$$" + info.height + "$$" + info.fileSize);

                                Pic pic=new Pic();
                                pic.realmSet$url(info.url);
                                pic.realmSet$width(info.width);
                                pic.realmSet$height(info.height);
                                pic.realmSet$size(info.fileSize);
                                topic.realmGet$ext().realmGet$pic().add(pic);
                            }
                            return Api.getInstance().postFriend(params, imgs);
                        }
                    }
                }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SendFriendResult>() {
                    @Override
                    public void onCompleted() {
                        DialogHelper.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissLoadingDialog();
                        ShowUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(SendFriendResult result) {
                        DialogHelper.dismissLoadingDialog();
                        if (result == null) {
                            ShowUtils.toast("发布失败");
                        } else if (result.status == 0) {
                            if (result.fri_right == 4 || !TextUtils.isEmpty(result.closeUrl)) {
                                StringBuilder reason = new StringBuilder(GlobalConstants.userName);
                                reason.append("您好，由于违反了" + getResources().getString(R.string.app_name) + "朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                new AlertDialog(PostActivity.this).builder()
                                        .setMsg(TextUtils.isEmpty(result.msg) ? reason.toString() : result.msg).show();
                            } else {
                                topic.realmSet$mid(result.mid);
                                topic.realmSet$create_at(result.create_at);
                                EventBus.getDefault().post(new PostSuccessEvent(topic));
                                finish();
                            }
                        } else {
                            ShowUtils.toast(result.msg);
                        }
                    }
                }));
            }
        }
    }
}
