/*
 * Renders one image tile of a study grid and keeps its upload overlay in step with EventBus upload
 * events. updateView sizes the tile from h and w. Then, by type, it makes the tile an add button
 * that opens the image picker, a photo that opens a full-screen viewer over the whole list, or a
 * "more" tile that shows a remaining count and opens a more-items screen. For non-add tiles it
 * shows the tag name and an overlay chosen from the Study's local flag and status. The two
 * onEventMainThread handlers update that overlay and write the new status, progress and server
 * fields back onto the same Study, so a later updateView redraws the same state.
 */
package com.lanbelio.client.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.bean.Study;
import com.lanbelio.client.bean.Tag;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.UpLoadCompleteEvent;
import com.lanbelio.client.event.UpdateProgressEvent;
import com.lanbelio.client.gallery.activity.StudyImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.oss.upload.UploadService;
import com.lanbelio.client.ui.activity.StudyMoreActivity;
import com.lanbelio.client.ui.adapter.StudyAdapter;
import com.lanbelio.client.ui.fragment.StudyFragment;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Needs an Activity context, because initView casts it. The public child view fields are found
 * once in initView and reused on every bind.
 */
public class StudyImgItemView extends FrameLayout {
    public RoundImageView img;
    public TextView numTv;
    public View numV;
    public View uploadV;
    public TextView upload_tv;
    public TextView type_tv;
    public View pro_ll;
    public View pro;
    public String _id;
    public View content;
    public TextView pro_tv;
    Activity context;
    /**
     * Tile height in pixels. It defaults to a third of the screen width minus 129dp and is
     * replaced by setH.
     */
    int h;
    /**
     * Tile width in pixels; 0 means the tile is a square of side h.
     */
    int w;
    /**
     * The Study last bound by updateView. The event handlers match it by uuid and change it in
     * place.
     */
    private Study study;

    public StudyImgItemView(Context context) {
        super(context);
        initView(context);
    }

    public StudyImgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StudyImgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StudyImgItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The view is registered with EventBus when built or attached and unregistered when it
        // becomes GONE or is detached from its window.
        if (visibility == GONE) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already registered this view, so the check keeps it from being registered a
        // second time, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events from reaching a view that is no longer in a window
        // and lets EventBus drop its reference.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        // Registering at construction means events can arrive before the first bind. study is
        // still null then, so the handlers ignore them.
        EventBus.getDefault().register(this);
        // Example: with screenWidth 1080 and dip2px(129) returning 387, h = (1080 - 387) / 3 = 231
        // px.
        h = (GlobalConstants.screenWidth - Dimensions.dip2px(129)) / 3;
        // A non-Activity context throws ClassCastException here. The Activity is later passed to
        // the picker and to the activity start helpers.
        this.context = (Activity) context;
        inflate(context, R.layout.study_img_item_layout, this);
        img = (RoundImageView) findViewById(R.id.one);
        content = findViewById(R.id.content);
        numV = findViewById(R.id.num_ll);
        numTv = (TextView) findViewById(R.id.num_tv);
        uploadV = findViewById(R.id.upload_ll);
        upload_tv = (TextView) findViewById(R.id.upload_tv);
        pro_ll = findViewById(R.id.pro_ll);
        pro = findViewById(R.id.pro_iv);
        pro_tv = (TextView) findViewById(R.id.pro_tv);
        type_tv = (TextView) findViewById(R.id.type);
    }

    /**
     * Call this before updateView. A w of 0 keeps the tile square at h.
     */
    public void setH(int h, int w) {
        this.h = h;
        this.w = w;
    }

    /**
     * Binds one tile. type 0 is the add tile, 3 a photo and 5 a "more" tile; other values skip the
     * type-specific setup. s and p are the full list and this tile's position, used only by the
     * photo viewer.
     */
    public void updateView(final Study study, final int type, int left_num, final String date, final int dateType, final String tagid, final String uid, final String title, final List<Study> s, final int p, final String dayCount) {
        this.study = study;

        // getLayoutParams is null until the view has layout params, so the view must already be in
        // a parent or inflated with params before this call.
        getLayoutParams().height = h;
        // Example: setH(200, 0) gives a 200 by 200 tile, and setH(200, 300) gives a tile 300 wide
        // and 200 high.
        if (w == 0) {
            getLayoutParams().width = h;
            img.getLayoutParams().width = h;
        } else {
            getLayoutParams().width = w;
            img.getLayoutParams().width = w;
        }
        img.getLayoutParams().height = h;

        if (type == 0) {
            img.setBackgroundResource(R.drawable.tj);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgentPointCountUtil.count("xuexi_zysc");
                    // A non-empty dayCount must be numeric, or Integer.valueOf throws. For
                    // example, with dayCount "5" and a maxNum of 5, the picker is blocked and a
                    // daily-limit toast is shown.
                    if (!TextUtils.isEmpty(dayCount) && Integer.valueOf(dayCount) >= StudyFragment.maxNum) {
                        ShowUtils.toast("抱歉，您已达到今天上传最大限制，请明天再传");
                    } else {
                        // The tile's date is saved in a static field before the picker opens,
                        // because the picked image is delivered later, outside this listener. The
                        // picker allows one image.
                        StudyAdapter.date = date;
                        MultiImageSelector.create()
                                .setDefaultOri(2)
                                .showCamera(false)
                                .count(1)
                                .multi()
                                .start(context, 30);
                    }
                }
            });
            type_tv.setVisibility(GONE);
        } else if (type == 3) {
            if (study.local) {
                ImgLoader.getInstance().showImg(study.localPath, img);
            } else {
                ImgLoader.getInstance().showImg(study.pic, img);
            }
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each Study in s adds exactly one item, in order, so position p points at the
                    // same entry in the viewer list.
                    ArrayList<ImageViewItem> resources = new ArrayList<>();
                    for (Study stu : s) {
                        // Local images that are not yet uploaded are shown from the device path
                        // and keyed by uuid.
                        if (stu.local) {
                            ImageViewItem item = new ImageViewItem();
                            item.setBigImageUrl(stu.localPath);
                            item.setUuid(stu.uuid);
                            resources.add(item);
                        } else {
                            // Uploaded images are wrapped in a BaseBean carrying the server id as
                            // a string, the image URL, its dimensions and its file size.
                            BaseBean baseBean = new BaseBean();
                            baseBean.type = 6;
                            baseBean.fromuid = uid;
                            baseBean.mainid = stu.id + "";
                            baseBean.imgurl = stu.pic;
                            baseBean.imgwidth = stu.pic_w;
                            baseBean.imgheight = stu.pic_h;
                            baseBean.fileSize = stu.filesize;
                            ImageViewItem item = new ImageViewItem(baseBean);
                            item.setResendType(18);
                            if (stu.correct_id != 0) {
                                item.setCandel(false);
                            }
                            resources.add(item);
                        }
                    }
                    StudyImageViewActivity.start(StudyImgItemView.this.context, resources, p);
                }
            });
        } else if (type == 5) {
            if (study.local) {
                ImgLoader.getInstance().showImg(study.localPath, img);
            } else {
                ImgLoader.getInstance().showImg(study.pic, img);
            }
            // numV is made visible only in this branch.
            numV.setVisibility(VISIBLE);
            numTv.setText(String.valueOf(left_num));
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudyMoreActivity.start(context, dateType, date, title, tagid, uid);
                }
            });
        }
        // Type 0 tiles have no upload state. For other tiles the overlay follows the Study: status
        // 2 shows the retry view, 0 shows a waiting text without the progress icon, and 1 shows
        // the percentage with the icon. Any other status leaves the overlay as it was.
        if (type != 0 && study != null) {
            if (study.local) {
                if (study.status == 2/*失败*/) {
                    uploadV.setVisibility(VISIBLE);
                    pro_ll.setVisibility(GONE);
                } else if (study.status == 0/*等待*/) {
                    pro_tv.setText("等待上传...");
                    pro_ll.setVisibility(VISIBLE);
                    uploadV.setVisibility(GONE);
                    pro.setVisibility(GONE);
                } else if (study.status == 1) {
                    pro_tv.setText(String.valueOf(study.progress));
                    pro_ll.setVisibility(VISIBLE);
                    uploadV.setVisibility(GONE);
                    pro.setVisibility(VISIBLE);
                }
            } else {
                // Uploaded studies, including ones that a completion event switched to remote,
                // hide both overlays.
                uploadV.setVisibility(GONE);
                pro_ll.setVisibility(GONE);
            }
            // Retry restarts the upload service for this study's uuid; an empty uuid does nothing.
            upload_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(study.uuid)) {
                        UploadService.onStartService(study.uuid);
                    }
                }
            });
            type_tv.setVisibility(VISIBLE);
            // tagid is turned into a string for the lookup, and an unknown tag shows an empty
            // label.
            type_tv.setText(getTypeName(String.valueOf(study.tagid)));
        }
    }

    /**
     * Applied only when the event's _id equals the bound study's uuid. Writing status 1 and the
     * progress onto the Study lets updateView redraw the same state after the view is rebound.
     */
    public void onEventMainThread(UpdateProgressEvent event) {
        if (study != null && event._id.equals(study.uuid)) {
            pro_ll.setVisibility(VISIBLE);
            pro.setVisibility(VISIBLE);
            uploadV.setVisibility(GONE);
            pro_tv.setText(String.valueOf(event.progress));
            study.status = 1;
            study.progress = event.progress;
        }
    }

    /**
     * Handles a state change of the upload that matches the bound study's uuid. The status is
     * overwritten with event.state for every state, including states that have no branch here.
     */
    public void onEventMainThread(UpLoadCompleteEvent event) {
        if (study != null && event._id.equals(study.uuid)) {
            // State 3 means the upload is done. The picture URL is first taken from the stored
            // ArtUploadPicDB record and then replaced by the server Study's fields when the event
            // carries one. Setting local to false makes later binds load study.pic and hide the
            // overlay.
            if (event.state == 3) {
                pro_tv.setText(String.valueOf(100));
                pro_ll.setVisibility(GONE);
                uploadV.setVisibility(GONE);
                ArtUploadPicDB db = new ArtUploadPicDB();
                ArtPicRealmObject artPicRealmObject = db.fetchArtPicById(event._id);
                study.pic = artPicRealmObject.realmGet$pic();
                study.local = false;
                if (event.study != null) {
                    study.pic = event.study.pic;
                    study.pic_w = event.study.pic_w;
                    study.pic_h = event.study.pic_h;
                    study.filesize = event.study.filesize;
                    study.id = event.study.id;
                }
            } else if (event.state == 2) {
                // State 2 shows the retry view, as status 2 does in updateView.
                uploadV.setVisibility(VISIBLE);
                pro_ll.setVisibility(GONE);
            } else if (event.state == 0) {
                // State 0 gives the same waiting display as updateView does for status 0.
                pro_tv.setText("等待上传...");
                pro_ll.setVisibility(VISIBLE);
                uploadV.setVisibility(GONE);
                pro.setVisibility(GONE);
            }
            study.status = event.state;
        }
    }

    /**
     * Searches the static StudyAdapter.tags in order and returns the first name whose id matches.
     * It returns an empty string when the list is null or nothing matches. Each tag's id must be
     * non-null, because equals is called on it.
     */
    public static String getTypeName(String tagid) {
        if (StudyAdapter.tags != null) {
            for (Tag t : StudyAdapter.tags) {
                if (t.id.equals(tagid)) {
                    return t.name;
                }
            }
        }
        return "";
    }
}
