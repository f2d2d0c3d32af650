/*
 * Shows one video page of the gallery: the video's cover with its duration, the info of the user
 * who made the correction, and a panel that lists earlier corrections. OnInstantiateItem builds a
 * Holder over viewStub and stores it as the view tag, which refreshUI reads back. It then starts
 * the cover load and fills the user info when UserCache answers. Tapping the video frame plays
 * item's URL in a player activity. Tapping the list icon fetches the correction history through
 * Api once, caches it in correctHistoryListResult and opens the panel. An entry picked there
 * either fetches and plays that correction's video or opens the study picture in the image viewer.
 */
package com.lanbelio.client.gallery.multi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CorrectHistoryListResult;
import com.lanbelio.client.api.result.CorrectdResult;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.correct.adapter.CorrectHistoryAdapter;
import com.lanbelio.client.gallery.activity.StudyImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.util.DateUtils;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CorrectVideoPluginAdapterItem extends MultiAdapterItem<CorrectMultiVideoItem> {
    /**
     * True while the cover request is pending, and refreshUI shows the progress bar while it is
     * set. Both Glide callbacks in refreshData clear it.
     */
    public boolean cover_url_loading;
    /**
     * Set when the cover request ends, whether it succeeded or failed. Only then does refreshUI
     * show the video frame and enable clicks.
     */
    public boolean loaded;
    /**
     * The same instance is stored as viewStub's tag, and all listeners created in
     * OnInstantiateItem use it.
     */
    Holder holder;
    /**
     * Replaced by every showLoadingDialog call. Only the most recent dialog can be dismissed.
     */
    private LoadingDialog loadingDialog;
    /**
     * Null until a history fetch returns status 0. Once set, later taps on the list icon reopen
     * the panel without a network call.
     */
    private CorrectHistoryListResult correctHistoryListResult;

    public CorrectVideoPluginAdapterItem(Context context, MultiAdapter adapter, CorrectMultiVideoItem item) {
        super(context, adapter, item);
    }

    @Override
    public void OnInstantiateItem() {
        // The tag must be set before refreshUI runs, because refreshUI gets the holder from
        // viewStub's tag and not from this field.
        holder = new Holder(viewStub);
        viewStub.setTag(holder);
        refreshUI(null);
        // Sets the loading flag, redraws so the spinner shows, then starts the cover request.
        refreshData();

        // Hidden until the user lookup returns a non-empty list. With a null or empty list the
        // frame stays hidden.
        holder.infoFrame.setVisibility(View.GONE);
        // Only the first entity of the returned list is used for the icon, name, time and badge.
        UserCache.getInstance().getUser(item.getStudyCorrcet().userid, new UserCache.OnGetUserListener() {
            @Override
            public void OnGetGroupMember(List<ArtUserEntity> userEntities) {
                if (userEntities != null && userEntities.size() > 0) {
                    holder.infoFrame.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(userEntities.get(0).realmGet$icon())
                            .placeholder(R.drawable.user_icon_small)
                            .bitmapTransform(new RoundedCornersTransformation(context, Dimensions.dip2px(5), 0))
                            .into(holder.iconIV);
                    // The user name is followed by a fixed suffix text.
                    holder.nameTV.setText(userEntities.get(0).realmGet$username() + "批改了画作");
                    // ctime is in seconds and is converted to milliseconds: 1500000000 becomes
                    // 1500000000000. The long literal makes the multiplication use long
                    // arithmetic.
                    holder.timeTV.setText(DateUtils.getPathByTime(item.getStudyCorrcet().ctime * 1000L));
                    // The badge shows only when type is "1" and in_school is "0". The constant is
                    // on the left of each equals call, so a null field falls through to the else
                    // branch.
                    if ("1".equals(userEntities.get(0).realmGet$type()) && "0".equals(userEntities.get(0).realmGet$in_school())) {
                        holder.mLeaveSchool.setVisibility(View.VISIBLE);
                        holder.mLeaveSchool.setImageResource(R.drawable.icon_leave_school_100_40);
                    } else {
                        holder.mLeaveSchool.setVisibility(View.GONE);
                    }
                }
            }
        });

        holder.closeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel. The cached result and the list adapter stay, so the next
                // tap reopens it from the cache.
                holder.historyListFrameV.setVisibility(View.GONE);
            }
        });

        holder.videoFrameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playByVideoActivity returns without doing anything when the URL is empty.
                playByVideoActivity(item.getUrl());
            }
        });
        holder.iconListV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fetch fails or returns a nonzero status, the cache stays null, so the
                // next tap tries the fetch again.
                if (correctHistoryListResult == null) {
                    getCorrectHistoryData();
                } else {
                    showCorrectHistoryList();
                }
            }
        });
    }


    /**
     * Needs correctHistoryListResult to be set. Each call builds a new layout manager and adapter
     * over the cached result and makes the panel visible.
     */
    private void showCorrectHistoryList() {
        holder.historyListFrameV.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.correctHistoryList.setLayoutManager(layoutManager);
        CorrectHistoryAdapter adapter = new CorrectHistoryAdapter(context, holder.correctHistoryList);
        adapter.setData(correctHistoryListResult, null);
        holder.correctHistoryList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CorrectHistoryAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(CorrectHistoryAdapter.Wrapper wrapper) {
                // Entries with cate 1 hold a Correct whose id is used to fetch and play that
                // correction's video. Entries with cate 2 open the study's own picture as a
                // one-item list at index 0. Any other cate value only closes the panel.
                if (wrapper.cate == 1) {
                    CorrectHistoryListResult.Correct correct = (CorrectHistoryListResult.Correct) wrapper.object;
                    getData(correct.id, item.getStudyCorrcet().studyid);
                } else if (wrapper.cate == 2) {
                    ArrayList<ImageViewItem> resources = new ArrayList<>();
                    BaseBean baseBean = new BaseBean();
                    baseBean.type = 6;
                    baseBean.fromuid = item.getStudyCorrcet().fromuid;
                    baseBean.mainid = "" + item.getStudyCorrcet().id;
                    baseBean.imgurl = item.getStudyCorrcet().pic;
                    baseBean.imgwidth = Long.valueOf(item.getStudyCorrcet().picw);
                    baseBean.imgheight = Long.valueOf(item.getStudyCorrcet().pich);
                    baseBean.fileSize = item.getClassStudy().filesize;
                    ImageViewItem imageViewItem = new ImageViewItem(baseBean);
                    imageViewItem.setResendType(18);
                    resources.add(imageViewItem);
                    StudyImageViewActivity.start(context, resources, 0);
                }
                // Runs for every clicked entry, so the panel closes before getData's asynchronous
                // result arrives.
                holder.historyListFrameV.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a dialog, then fetches the correction on the io scheduler and handles the result on
     * the main thread. The video plays only when status is 0 and correct is non-null. Otherwise
     * nothing plays, but the dialog still closes in onCompleted.
     */
    private void getData(String correct_id, String study_id) {
        showLoadingDialog("请等待");
        Api.getInstance().getCorrectInfo(correct_id, study_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CorrectdResult>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The error is only printed. The user sees the dialog close with no
                        // message.
                        dismissLoadingDialog();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(CorrectdResult correctdResult) {
                        if (correctdResult.status == 0 && correctdResult.correct != null) {
                            playByVideoActivity(correctdResult.correct.vurl);
                        }
                    }
                });
    }

    /**
     * 加载对话框
     */
    private void showLoadingDialog(String msg) {
        // A new dialog is created on every call, and the field keeps only the latest one.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setShowMsg(msg);
        loadingDialog.show();
    }

    /**
     * 加载取消
     */
    private void dismissLoadingDialog() {
        // Because of this guard, calling it when no dialog exists or the dialog is already closed
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void playByVideoActivity(String url) {
        // A null or empty URL starts no activity, for example a correction result with no vurl.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, SimplePlayActivity.class);
        // The player receives the video address as the intent's data Uri.
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Loads the history for the item's study id without any loading dialog. Errors are only
     * printed, and the result is cached and shown only when its status is 0.
     */
    private void getCorrectHistoryData() {
        Api.getInstance().getCorrectHistoryList(item.getStudyCorrcet().studyid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CorrectHistoryListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(CorrectHistoryListResult correctHistoryListResult) {
                        if (correctHistoryListResult.status == 0) {
                            // The qualified this is needed because the callback parameter has the
                            // same name as the field.
                            CorrectVideoPluginAdapterItem.this.correctHistoryListResult = correctHistoryListResult;
                            showCorrectHistoryList();
                        }
                    }
                });
    }


    @Override
    public void OnRefresh() {

    }

    @Override
    public int getLayout() {
        return R.layout.correct_activity_vedio_detail_item;
    }

    @Override
    public void download() {

    }

    /**
     * Looks up each child view once, so refreshUI and the listeners don't have to search the
     * layout again.
     */
    class Holder {
        public View videoFrameV;
        public ImageView coverIV;
        public TextView durationTV;
        public ProgressBar progressBar;

        private ImageView iconIV;
        private TextView nameTV;
        private TextView timeTV;
        private View infoFrame;

        private RecyclerView correctHistoryList;
        private View iconListV;

        private View historyListFrameV;
        private View closeV;
        private ImageView mLeaveSchool;

        public Holder(View convertView) {
            videoFrameV = convertView.findViewById(R.id.videoFrame);
            coverIV = (ImageView) convertView.findViewById(R.id.cover);
            durationTV = (TextView) convertView.findViewById(R.id.duration);
            progressBar = (ProgressBar) convertView.findViewById(R.id.loading);

            iconIV = (ImageView) convertView.findViewById(R.id.icon);
            nameTV = (TextView) convertView.findViewById(R.id.name);
            timeTV = (TextView) convertView.findViewById(R.id.time);
            infoFrame = convertView.findViewById(R.id.infoFrame);

            correctHistoryList = (RecyclerView) convertView.findViewById(R.id.list);
            iconListV = convertView.findViewById(R.id.iconList);

            historyListFrameV = convertView.findViewById(R.id.historyListFrame);
            closeV = convertView.findViewById(R.id.close);
            mLeaveSchool = (ImageView) convertView.findViewById(R.id.iv_leave_school);
        }
    }

    /**
     * Resets the frame to hidden and clicks to disabled, then turns them back on from
     * cover_url_loading and loaded. So each call rebuilds the state from the flags alone. A null
     * drawable keeps whatever cover is already shown.
     */
    private void refreshUI(GlideDrawable drawable) {
        if (viewStub == null) {
            return;
        }
        Holder holder = (Holder) viewStub.getTag();
        ProgressBar progressBar = holder.progressBar;
        View videoFrameV = holder.videoFrameV;
        videoFrameV.setVisibility(View.GONE);
        ImageView coverIV = holder.coverIV;
        TextView durationTV = holder.durationTV;
        // The duration text is set on every call, so it is filled in even when the cover fails to
        // load.
        durationTV.setText(DateUtils.getTimeHMS(item.getDuration()));
        // Clicks stay off until loaded is true, so a tap before the cover request ends does
        // nothing.
        super.setClickEnable(false);
        if (item == null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            if (cover_url_loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            if (loaded) {
                videoFrameV.setVisibility(View.VISIBLE);
                super.setClickEnable(true);
            }
            if (drawable != null) {
                coverIV.setImageDrawable(drawable);
            }
        }
    }


    /**
     * Both callbacks clear the loading flag and set loaded. So a failed cover still reveals the
     * video frame with its duration and enables clicks. The request is sized to at most the
     * screen's dimensions.
     */
    private void refreshData() {
        cover_url_loading = true;
        refreshUI(null);
        //加载视频封面
        Glide.with(context)
                .load(item.getCoverurl())
                .override(GlobalConstants.screenWidth, GlobalConstants.screenHeight)
                .fitCenter()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        cover_url_loading = false;
                        loaded = true;
                        refreshUI(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        cover_url_loading = false;
                        loaded = true;
                        //加载失败仍然显示时间
                        refreshUI(null);
                    }
                });

    }
}
