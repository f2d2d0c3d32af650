/*
 * Plays a video either from a remote URL or from a locally cached file. With a URL extra it
 * streams at once. Without one it registers on EventBus and looks for the file at the given path
 * or under the cached file name. If neither exists, it shows a loading dialog and starts playback
 * when an ImVideoEvent arrives. onDestroy dismisses the dialog and unbinds ButterKnife and
 * EventBus.
 */
package com.lanbelio.client.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.lanbelio.client.R;
import com.lanbelio.client.event.ImVideoEvent;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

public class VideoActivity extends SimplePlayActivity {
    private String fileName;
    private String path;
    private String url;
    /**
     * Opens the local-file mode; the url extra is absent, so onCreate takes the cache branch.
     */
    public static void starte(Context context, String fileName, String path){
        Intent intent=new Intent(context,VideoActivity.class);
        intent.putExtra("fileName",fileName);
        intent.putExtra("path",path);
        context.startActivity(intent);
    }
    /**
     * Opens streaming mode; a non-empty url skips the EventBus registration and the cache checks.
     */
    public static void start(Context context, String url){
        Intent intent=new Intent(context,VideoActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the superclass sets
        // itself up.
        isLaunchPlaying=false;
        super.onCreate(savedInstanceState);
        String url=getIntent().getStringExtra("url");
        // An empty or missing url selects local-file mode; only this branch registers with
        // EventBus.
        if(TextUtils.isEmpty(url)) {
            EventBus.getDefault().register(this);
            ButterKnife.bind(this);
            fileName = getIntent().getStringExtra("fileName");
            path = getIntent().getStringExtra("path");
            // Plays right away when either the cached file or the given path exists. If that path
            // is missing, playback falls back to the cached file name.
            if (FileUtil.isCacheFileExist(fileName) || (!TextUtils.isEmpty(path) && FileUtil.isCachePathExist(path))) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(path) && FileUtil.isCachePathExist(path)) {
                    startPlaying(path);
                } else {
                    startPlaying(FileUtil.getCacheFilePath(fileName));
                }
            } else {
                // Playback waits here for an ImVideoEvent.
                showLoadingDialog();
            }
        }else {
            startPlaying(url);
        }
    }
    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Delivered on the main thread. The event's fileName is only checked for emptiness; playback
     * uses the cache path built from this activity's own fileName.
     */
    public void onEventMainThread(ImVideoEvent event){
        if(event!=null&&!TextUtils.isEmpty(event.fileName)){
            dismissLoadingDialog();
            startPlaying(FileUtil.getCacheFilePath(fileName));
        }
    }
    private void showLoadingDialog(){
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setShowMsg("请等待");
        loadingDialog.show();
    }
    private void dismissLoadingDialog(){
        // The dialog exists only once showLoadingDialog has run, so the null check covers the
        // paths that play right away.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    private LoadingDialog loadingDialog;

}
