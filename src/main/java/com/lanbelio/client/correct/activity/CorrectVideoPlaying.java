/*
 * Plays a correction video with its author info, and offers a history of corrections and study
 * pictures over it. A study id of "0" hands the URL to SimplePlayActivity and closes this screen.
 * Otherwise getData loads the correction and starts its video, while getCorrectHistoryData loads
 * the history at the same time. The info frame shows while the video is paused or finished and
 * hides while it plays. Picking a correction in the history reloads the screen with that id;
 * picking the study item shows its picture.
 */
package com.lanbelio.client.correct.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.baidu.bvideoviewsample1.widget.BDCloudVideoView;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CorrectHistoryListResult;
import com.lanbelio.client.api.result.CorrectdResult;
import com.lanbelio.client.correct.adapter.CorrectHistoryAdapter;
import com.lanbelio.client.courseware.view.photoview.PhotoView;
import com.lanbelio.client.courseware.view.photoview.PhotoViewAttacher;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.LoadingDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CorrectVideoPlaying extends SimplePlayActivity{
    public static final String EXTRA_CORRECTID = "correctID";
    public static final String EXTRA_STUDYID = "studyID";
    public static final String EXTRA_PLAY_URL = "playUrl";

    /**
     * The last correction loaded with status 0; it stays null until then. It is read by initInfo,
     * the history adapter, doClickCorrectItem and doClickPic.
     */
    private CorrectdResult result;
    private View infoFrameV;
    private ImageView iconIV;
    private TextView nameTV;
    private TextView timeTV;
    private RecyclerView correctHistoryList;
    /**
     * Stays null until the history request returns status 0; showCorrectHistoryList passes along
     * whatever it holds at that moment.
     */
    private CorrectHistoryListResult correctHistoryListResult;
    private View iconListV;
    private View historyListFrameV;
    private View PicFrameV;
    private View closeV;
    private PhotoView photoViewPV;
    private TextView titleTV;
    private View backV;
    private LoadingDialog loadingDialog;
    private String correctID;
    private String studyID;
    private String playUrl;

    public static void start(Context context, String correctID, String studyID, String playUrl) {
        Intent starter = new Intent(context, CorrectVideoPlaying.class);
        starter.putExtra(EXTRA_CORRECTID, correctID);
        starter.putExtra(EXTRA_STUDYID, studyID);
        starter.putExtra(EXTRA_PLAY_URL, playUrl);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited flag is cleared before super.onCreate runs, so it is already false there;
        // in the normal path playback starts later, from initInfo.
        isLaunchPlaying = false;
        super.onCreate(savedInstanceState);
        correctID = getIntent().getStringExtra(EXTRA_CORRECTID);
        studyID = getIntent().getStringExtra(EXTRA_STUDYID);
        playUrl = getIntent().getStringExtra(EXTRA_PLAY_URL);

        infoFrameV = findViewById(R.id.infoFrame);
        iconIV = (ImageView)findViewById(R.id.icon);
        nameTV = (TextView)findViewById(R.id.name);
        timeTV = (TextView)findViewById(R.id.time);
        correctHistoryList = (RecyclerView)findViewById(R.id.list);
        iconListV = findViewById(R.id.iconList);
        historyListFrameV = findViewById(R.id.historyListFrame);
        PicFrameV = findViewById(R.id.picFrame);
        closeV = findViewById(R.id.close);
        photoViewPV = (PhotoView)findViewById(R.id.pic);
        titleTV = (TextView)findViewById(R.id.title_tab);
        backV = findViewById(R.id.back_ll);

        // Calling equals on the constant means a null studyID takes the else branch rather than
        // throwing.
        if("0".equals(studyID) ){
            playByVideoActivity(playUrl);
        }else {
            iconListV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCorrectHistoryList();
                }
            });

            closeV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCorrectHistoryList();
                }
            });
            // Both requests run at once and may finish in either order; only getData starts
            // playback.
            getData(correctID, studyID);
            getCorrectHistoryData();

            titleTV.setText("批改详情");
            backV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    @Override
    public int getContentView() {
        return R.layout.activity_pigai_video_playing;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // When the video ends the info frame comes back; onPrepared hides it again for the next
        // playback.
        infoFrameV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        infoFrameV.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
        super.onPlayerStateChanged(nowState);
        // Paused shows the info frame and playing hides it; other states leave it as it is.
        if(nowState== BDCloudVideoView.PlayerState.STATE_PAUSED){
            doPause();
        }else if(nowState==BDCloudVideoView.PlayerState.STATE_PLAYING){
            infoFrameV.setVisibility(View.GONE);
        }
    }

    private void doPause(){
        infoFrameV.setVisibility(View.VISIBLE);
    }

    private void initInfo(){
        ImgLoader.getInstance().showIcon(result.author.icon, iconIV);
        nameTV.setText(result.author.username);
        timeTV.setText(result.correct.truetime);
        // Plays here, as the info and history of this screen go with the video it shows.
        startPlaying(result.correct.vurl);
    }

    /**
     * On failure it shows a toast and closes the activity. The history request routes its errors
     * here too, so a failed history fetch also closes the screen.
     */
    private void doFinishGetData(CorrectdResult result, boolean success){
        dismissLoadingDialog();
        if(!success){
            ShowUtils.toast("视频获取失败");
            finish();
        }else {
            this.result = result;
            initInfo();
        }
    }

    private void getData(String correctID, String studyID){
        showLoadingDialog("请等待");

        Api.getInstance().getCorrectInfo(correctID, studyID)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CorrectdResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doFinishGetData(null, false);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(CorrectdResult result) {
                        // Only status 0 counts as success; any other status is handled like a
                        // network error, which closes the screen.
                        if(result.status == 0){
                            doFinishGetData(result, true);
                        }else {
                            doFinishGetData(null, false);
                        }
                    }
                });

    }

    private void getCorrectHistoryData(){
        Api.getInstance().getCorrectHistoryList(studyID)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CorrectHistoryListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doFinishGetData(null, false);
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(CorrectHistoryListResult result) {
                        // A non-zero status keeps the previous history and shows nothing.
                        if(result.status == 0){
                            correctHistoryListResult = result;
                        }
                    }
                });

    }

    /**
     * A new layout manager and adapter are built on every opening, so the list reflects the latest
     * result and history.
     */
    private void showCorrectHistoryList(){
        historyListFrameV.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        correctHistoryList.setLayoutManager(layoutManager);
        CorrectHistoryAdapter adapter = new CorrectHistoryAdapter(this, correctHistoryList);
        adapter.setData(correctHistoryListResult, result);
        correctHistoryList.setAdapter(adapter);
        adapter.setOnItemClickListener(new CorrectHistoryAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(CorrectHistoryAdapter.Wrapper wrapper) {
                // cate 1 is a correction: its id and the current study id are reloaded through
                // getData, and the list and picture are hidden. cate 2 shows the study picture.
                // Other values are ignored.
                if(wrapper.cate == 1){
                    CorrectHistoryListResult.Correct correctItem = (CorrectHistoryListResult.Correct)wrapper.object;
                    doClickCorrectItem(correctItem);
                    hideCorrectHistoryList();
                    PicFrameV.setVisibility(View.GONE);
                }else if(wrapper.cate == 2){
                    CorrectHistoryListResult.Study studyItem = (CorrectHistoryListResult.Study)wrapper.object;
                    doClickPic();
                    hideCorrectHistoryList();
                }
            }
        });
    }

    /**
     * Each call builds a new dialog and stores it in the field, so dismissLoadingDialog acts on
     * the newest one.
     */
    private void showLoadingDialog(String message){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setShowMsg(message);
        loadingDialog.show();
    }

    private void dismissLoadingDialog(){
        // The null check covers a destroy before any dialog was built, as on the "0" path, which
        // finishes at once.
        if(loadingDialog !=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }


    private void hideCorrectHistoryList(){
        historyListFrameV.setVisibility(View.GONE);
    }

    private void doClickCorrectItem(CorrectHistoryListResult.Correct correctItem){
        // Needs result to be loaded; the study id comes from result.study rather than from the
        // studyID extra.
        getData(correctItem.id, result.study.id);
    }

    private void doClickPic(){
        showPic(result.study.pic);
    }

    private void showPic(String url){
        PicFrameV.setVisibility(View.VISIBLE);
        // A local dialog separate from the field; it is dismissed only by the Glide callbacks
        // below, on success or failure.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setShowMsg("请等待");
        loadingDialog.show();
        Glide.with(CorrectVideoPlaying.this)
                .load(url)
                .fitCenter()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        loadingDialog.dismiss();
                        photoViewPV.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        loadingDialog.dismiss();
                    }
                });

        // Tapping the picture toggles the info frame between visible and gone.
        photoViewPV.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
            @Override
            public void onViewTap(View view, float x, float y) {
                if(infoFrameV.getVisibility() ==View.GONE){
                    infoFrameV.setVisibility(View.VISIBLE);
                }else {
                    infoFrameV.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 交给SimplePlayActivity播放，并关闭当前页面
     * @param uri
     */
    private void playByVideoActivity(String uri) {
        // The URL goes to SimplePlayActivity as the intent data, and finish removes this screen,
        // so going back skips it.
        Intent i = new Intent(this, SimplePlayActivity.class);
        i.setData(Uri.parse(uri));

        startActivity(i);
        finish();
    }
}
