/*
 * Wraps a video chat message: builds outgoing video messages from a local file and renders
 * incoming or sent ones as thumbnails in a chat row. Constructors fill one TIMVideoElem with the
 * video path, a snapshot image and its size, and a duration in seconds. showMessage reads element
 * 0 as that video element, parses any custom element as JSON into CustomBean, then picks a
 * thumbnail source: the local snapshot path, then the cached file, then a download. The message's
 * send status decides what tapping the bubble does. getThumbWH sizes the thumbnail, and getElement
 * finds the video or custom element.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.utils.MediaUtil;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Chat message holding a video element and, for a reviewed video, a custom element carrying JSON
 * metadata.
 */
public class VideoMessage extends Message {

    private static final String    TAG   = "VideoMessage";
    /**
     * Both sides of the thumbnail box are the same 140dp converted to pixels, so the box is
     * square.
     */
    private static final int  PIC_WIDTH  = Dimensions.dip2px(140);
    private static final int  PIC_HEIGHT = Dimensions.dip2px(140);

    /**
     * Filled from the video info on each showMessage call; zero until then.
     */
    public        long          size;
    /**
     * Set by showMessage along with videoInfo and customBean, so they hold the values from the
     * most recent render.
     */
    public TIMSnapshot snapshot;
    public TIMVideo    videoInfo;
    public CustomBean  customBean;
    /**
     * Only the (filePath, isCopy) constructor sets this; every other construction leaves it false.
     */
    public boolean isCopy=false;

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing video message for a file resolved through FileUtil.getCacheFilePath. A
     * MINI_KIND thumbnail is made from the video and saved by FileUtil.createFile, and its pixel
     * size becomes the snapshot size.
     */
    public VideoMessage(String filePath) {
        message = new TIMMessage();
        TIMVideoElem videoElem = new TIMVideoElem();
        videoElem.setVideoPath(FileUtil.getCacheFilePath(filePath));

        // 构造一个视频截图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(FileUtil.getCacheFilePath(filePath), MediaStore.Images.Thumbnails.MINI_KIND);
        // The snapshot file name comes from the current time, to the second.
        String    timeStamp  = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String    photoPath  = FileUtil.createFile(bitmap, timeStamp);
        videoElem.setSnapshotPath(photoPath);

        // 构造一个snapshotInfo
        TIMSnapshot TIMSnapshot = new TIMSnapshot();
        TIMSnapshot.setType("PNG");
        TIMSnapshot.setHeight(bitmap.getHeight());
        TIMSnapshot.setWidth(bitmap.getWidth());

        // 构造一个TIMVideo
        TIMVideo videoInfo = new TIMVideo();
        videoInfo.setType("MP4");

        // getDuration here is divided by 1000, turning milliseconds into seconds, e.g. 12500
        // becomes 12. The other constructors do the same.
        long duration = MediaUtil.getInstance().getDuration(FileUtil.getCacheFilePath(filePath)) / 1000;
        videoInfo.setDuaration(duration);

        videoElem.setSnapshot(TIMSnapshot);
        videoElem.setVideo(videoInfo);

        message.addElement(videoElem);
    }

    /**
     * Like the cache-path constructor, but both paths are used as given and the supplied image
     * serves as the snapshot. If either path is empty, nothing is built and only a toast reports
     * the message as damaged.
     */
    public VideoMessage(String filePath,String imgPath) {
        if (!TextUtils.isEmpty(filePath)&&!TextUtils.isEmpty(imgPath)){
            message = new TIMMessage();
            TIMVideoElem videoElem = new TIMVideoElem();
            videoElem.setVideoPath(filePath);

            // 构造一个视频截图
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);

            videoElem.setSnapshotPath(imgPath);

            // 构造一个snapshotInfo
            TIMSnapshot TIMSnapshot = new TIMSnapshot();
            TIMSnapshot.setType("PNG");
            TIMSnapshot.setHeight(bitmap.getHeight());
            TIMSnapshot.setWidth(bitmap.getWidth());

            // 构造一个TIMVideo
            TIMVideo videoInfo = new TIMVideo();
            videoInfo.setType("MP4");

            // Divided by 1000 as in the other two constructors, so the stored duration is in
            // seconds.
            long duration = MediaUtil.getInstance().getDuration(filePath) / 1000;
            videoInfo.setDuaration(duration);

            videoElem.setSnapshot(TIMSnapshot);
            videoElem.setVideo(videoInfo);

            message.addElement(videoElem);
        }else {
            ShowUtils.toast("消息损坏");
        }


    }

    /**
     * Same construction as the single-path constructor, plus the isCopy flag.
     */
    public VideoMessage(String filePath,boolean isCopy) {
        message = new TIMMessage();
        TIMVideoElem videoElem = new TIMVideoElem();
        videoElem.setVideoPath(FileUtil.getCacheFilePath(filePath));

        // 构造一个视频截图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(FileUtil.getCacheFilePath(filePath), MediaStore.Images.Thumbnails.MINI_KIND);
        String    timeStamp  = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String    photoPath  = FileUtil.createFile(bitmap, timeStamp);
        videoElem.setSnapshotPath(photoPath);

        // 构造一个snapshotInfo
        TIMSnapshot TIMSnapshot = new TIMSnapshot();
        TIMSnapshot.setType("PNG");
        TIMSnapshot.setHeight(bitmap.getHeight());
        TIMSnapshot.setWidth(bitmap.getWidth());

        // 构造一个TIMVideo
        TIMVideo videoInfo = new TIMVideo();
        videoInfo.setType("MP4");

        long duration = MediaUtil.getInstance().getDuration(FileUtil.getCacheFilePath(filePath)) / 1000;
        videoInfo.setDuaration(duration);

        videoElem.setSnapshot(TIMSnapshot);
        videoElem.setVideo(videoInfo);

        message.addElement(videoElem);
        this.isCopy=isCopy;
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // Empties the recycled bubble first, so views from the row's earlier message don't stack
        // up.
        clearView(viewHolder);

        final TIMVideoElem videoElem = (TIMVideoElem) message.getElement(0);
        // Assumes the first element is the video element; a different first element fails the
        // cast.
        size = videoElem.getVideoInfo().getSize();

        //show customStr
        TIMCustomElem customMsg = (TIMCustomElem) getElement(TIMCustomElem.class);
        // Reset before parsing, so a message without a custom element never keeps an earlier bean.
        customBean = null;
        if (customMsg != null) {
            try {
                if (customMsg.getData() != null) {
                    Gson gson = new Gson();
                    // The custom payload is UTF-8 JSON mapped onto CustomBean by field name. A
                    // parse failure is only printed and leaves the bean null.
                    String jsonStr = new String(customMsg.getData(), "UTF-8");
                    customBean = gson.fromJson(jsonStr, CustomBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        snapshot = videoElem.getSnapshotInfo();
        videoInfo = videoElem.getVideoInfo();
        final String userName ;
        if (customBean!=null){
            // A reviewed video shows kCorrectDesc as a label over the thumbnail; otherwise the
            // label is hidden.
            userName=customBean.kCorrectDesc;
        }else {
            userName="";
        }
        // A snapshot path exists for messages built on this device, so that file is shown without
        // any cache lookup or download.
        if (!TextUtils.isEmpty(videoElem.getSnapshotPath())) {
            showSnapshot(viewHolder, videoElem.getSnapshotPath(),userName,snapshot);
        } else {
            if (FileUtil.isCacheFileExist(snapshot.getUuid())) {
                final Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(snapshot.getUuid()), new BitmapFactory.Options());
                // The cached file exists but cannot be decoded. Only the placeholder is shown.
                if (bitmap == null) {
                    showPreView(viewHolder,userName,snapshot);
                } else {
                    showSnapshot(viewHolder, FileUtil.getCacheFilePath(snapshot.getUuid()),userName,snapshot);
                }
            } else {
                // No cached file yet: a placeholder sized from the snapshot info is shown while
                // the thumbnail downloads to the cache path keyed by its uuid.
                showPreView(viewHolder,userName,snapshot);
                snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()), new TIMCallBack() {//获取视频缩略图
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        // Rows are recycled, so the result is drawn only if this holder still
                        // shows the message that asked for it.
                        if (getMessage().getMsgUniqueId() == viewHolder.id) {
                            showSnapshot(viewHolder, FileUtil.getCacheFilePath(snapshot.getUuid()),userName,VideoMessage.this.snapshot);
                        }
                    }
                });
            }
        }
           // Tap behaviour depends on send status. While sending, taps only show a toast. After
           // success, taps open the media viewer. After failure, taps open it only if the local
           // video file still exists.
           switch (message.status()) {
            case Sending:
                getBubbleViewWithoutBubble(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowUtils.toast("发送中，不能点击");
                    }
                });
                break;
            case SendSucc:
                getBubbleViewWithoutBubble(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            // Finds this message's index in the shared image-and-video list by
                            // unique id. The viewer opens at that index, so a message missing from
                            // the list opens nothing.
                            for (int i = 0; i < ChatActivity.imgAndVideoMessageList.size(); i++) {
                                if (message.getMsgUniqueId() == ChatActivity.imgAndVideoMessageList.get(i).getMessage().getMsgUniqueId()) {
                                    // A custom element marks a reviewed video, which is counted
                                    // under a separate analytics key.
                                    if (getElement(TIMCustomElem.class) != null) {//是自定义类型，就是老师点评的视频
                                        TCAgentPointCountUtil.count("yx_pgsp");
                                    }else {
                                        TCAgentPointCountUtil.count("yx_xsp");
                                    }
                                    ImageAndVideoActivity.start(context, i);
                                    break;
                                }
                            }
                        }
                    }
                });
                break;

            case SendFail:
                getBubbleViewWithoutBubble(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = videoElem.getVideoPath();
                        if (FileUtil.isCachePathExist(path)) {
                            for (int i = 0; i < ChatActivity.imgAndVideoMessageList.size(); i++) {
                                if (message.getMsgUniqueId() == ChatActivity.imgAndVideoMessageList.get(i).getMessage().getMsgUniqueId()) {
                                    if (getElement(TIMCustomElem.class) != null) {//是自定义类型，就是老师点评的视频
                                        TCAgentPointCountUtil.count("yx_pgsp");
                                    }else {
                                        TCAgentPointCountUtil.count("yx_xsp");
                                    }
                                    ImageAndVideoActivity.start(context, i);
                                    break;
                                }
                            }
                        } else {
                            ShowUtils.toast("文件不存在，无法播放");
                        }
                    }
                });
                break;
        }

        // Reports where each press starts, through PopLocation, so a popup can be placed there.
        // Returning false leaves the event to the click listener.
        getBubbleViewWithoutBubble(viewHolder).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    EventBus.getDefault().post(new PopLocation(motionEvent.getRawX(), motionEvent.getRawY()));
                }
                return false;
            }
        });
        showStatus(viewHolder);

    }

    @Override
    public String getSummary() {
        return "[视频]";
    }

    @Override
    public void save() {
    }

    /**
     * Adds a thumbnail-sized view with the name label placed for the sender's side. No image is
     * loaded into it, so it serves as the placeholder until a snapshot arrives.
     */
    private void showPreView(final ChatAdapter.ViewHolder viewHolder,String userName,TIMSnapshot snapshot){
        View view = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.im_chat_item_image, null, false);
        TextView pigaiName = (TextView) view.findViewById(R.id.pigai_user);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pigaiName.getLayoutParams();
        // The label sits 5dp from the right edge for one's own messages and 5dp from the left for
        // others.
        if (isSelf()) {//如果是自己发送的
            layoutParams.setMargins(0, 0, Dimensions.dip2px(5), 0);

        } else {
            layoutParams.setMargins(Dimensions.dip2px(5), 0, 0, 0);
        }
        pigaiName.setLayoutParams(layoutParams);
        if (TextUtils.isEmpty(userName)) {//不是批改的图片
            pigaiName.setVisibility(View.GONE);

        } else {//批改的图片
            pigaiName.setVisibility(View.VISIBLE);
            pigaiName.setText(userName);
        }
        int[] ints= getThumbWH(snapshot);
        getBubbleViewWithoutBubble(viewHolder).addView(view, new RelativeLayout.LayoutParams(ints[0], ints[1]));
    }

    /**
     * Adds the item view sized by getThumbWH, then loads the image at path into it with an arrow
     * on the side the bubble faces.
     */
    private void showSnapshot(final ChatAdapter.ViewHolder viewHolder, String path, String userName, TIMSnapshot snapshot) {//显示图片或者视频缩略图
        if (path != null) {
            View view = LayoutInflater.from(MainApplication.getContext()).inflate(R.layout.im_chat_item_image, null, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.pic);
            final View play_icon=view.findViewById(R.id.play_icon);
            TextView pigaiName = (TextView) view.findViewById(R.id.pigai_user);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pigaiName.getLayoutParams();
            if (isSelf()) {//如果是自己发送的
                layoutParams.setMargins(0, 0, Dimensions.dip2px(5), 0);

            } else {
                layoutParams.setMargins(Dimensions.dip2px(5), 0, 0, 0);
            }
            pigaiName.setLayoutParams(layoutParams);
            if (TextUtils.isEmpty(userName)){
                pigaiName.setVisibility(View.GONE);

            }else {
                pigaiName.setVisibility(View.VISIBLE);
                pigaiName.setText(userName);
            }
            int[] ints= getThumbWH(snapshot);
            // The arrow is "left" when the bubble is the holder's left no-bubble view and "right"
            // otherwise.
            String arrowPosition=getBubbleViewWithoutBubble(viewHolder)==viewHolder.leftMessageNoBubble?"left":"right";
            getBubbleViewWithoutBubble(viewHolder).addView(view, new RelativeLayout.LayoutParams(ints[0], ints[1]));
            // Loading starts only if the holder is still bound to this message, and the play icon
            // appears only once the image is ready and the holder still matches.
            if (getMessage().getMsgUniqueId() == viewHolder.id) {
                ImgLoader.getInstance().showImgWithArrowAndListener(path, imageView, ints[0], ints[1],arrowPosition, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (getMessage().getMsgUniqueId() == viewHolder.id) {
                            play_icon.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
            }
        }
    }
    /**
     * Scales the snapshot into the square box of side P (140dp in pixels). Square images keep
     * their size up to P. Wider images get width P and proportional height, e.g. 320x240 gives
     * height 0.75P. Taller images get height P and proportional width. A side that comes out zero
     * or negative, as with missing snapshot info, falls back to 140dp. The result is {width,
     * height, PIC_WIDTH, PIC_HEIGHT}, and callers use the first two.
     */
    private int[] getThumbWH(TIMSnapshot snapshot){
        int pic2_w = 0;
        int pic2_h = 0;
        if (snapshot.getWidth() == snapshot.getHeight()) {
            pic2_w = (int) snapshot.getWidth();
            pic2_h = (int) snapshot.getHeight();
            if (pic2_w < PIC_HEIGHT) {
                pic2_w = pic2_w;
            } else {
                pic2_w = PIC_HEIGHT;
            }
            if (pic2_h < PIC_HEIGHT) {
                pic2_h = pic2_h;
            } else {
                pic2_h = PIC_HEIGHT;
            }
        } else if (snapshot.getWidth() > snapshot.getHeight()) {
            pic2_w = PIC_WIDTH;
            pic2_h = (int) ((float) PIC_WIDTH / snapshot.getWidth() * snapshot.getHeight());
        } else {
            pic2_h = PIC_HEIGHT;
            pic2_w = (int) ((float) PIC_HEIGHT / snapshot.getHeight() * snapshot.getWidth());
        }
        if (pic2_w<=0){
            pic2_w=Dimensions.dip2px(140);
        }
        if (pic2_h<=0){
            pic2_h=Dimensions.dip2px(140);
        }
        return  new int[]{pic2_w,pic2_h,PIC_WIDTH,PIC_HEIGHT};
    }
    /**
     * Shows the thumbnail in a single ImageView, trying the same sources in the same order as the
     * chat-row version: snapshot path, cached file, download. There is no holder check here, and a
     * download error is only logged.
     */
    public void showMessage(final ImageView imageView) {
        final TIMVideoElem videoElem = (TIMVideoElem) message.getElement(0);
        final TIMSnapshot snapshot = videoElem.getSnapshotInfo();
        if (!TextUtils.isEmpty(videoElem.getSnapshotPath())) {
            ImgLoader.getInstance().showImg(videoElem.getSnapshotPath(), imageView);
        } else {
            if (FileUtil.isCacheFileExist(snapshot.getUuid())) {
                ImgLoader.getInstance().showImg(FileUtil.getCacheFilePath(snapshot.getUuid()), imageView);
            } else {
                snapshot.getImage(FileUtil.getCacheFilePath(snapshot.getUuid()), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "get snapshot failed. code: " + i + " errmsg: " + s);
                    }

                    @Override
                    public void onSuccess() {
                        ImgLoader.getInstance().showImg(FileUtil.getCacheFilePath(snapshot.getUuid()), imageView);
                    }
                });
            }
        }
    }

    /**
     * Returns the first element whose runtime class equals clzz exactly, so subclasses don't
     * match. Only video and custom elements are returned; any other class, or no match, gives
     * null.
     */
    public Object getElement(Class clzz) {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem timElem = message.getElement(i);
            if (message.getElement(i).getClass() == clzz) {
                if (timElem instanceof TIMVideoElem) {
                    return (TIMVideoElem) message.getElement(i);
                } else if (timElem instanceof TIMCustomElem) {
                    return (TIMCustomElem) message.getElement(i);
                }
            }
        }
        return null;
    }
    /**
     * Looks the video element up by class rather than by position.
     */
    public TIMVideo getTIMVideo(){
        TIMVideoElem videoElemt = (TIMVideoElem) getElement(TIMVideoElem.class);
        return videoElemt.getVideoInfo();
    }

    /**
     * Parses the custom element the same way showMessage does but leaves the customBean field
     * untouched. Returns null when there is no custom element, no data, or the JSON fails to
     * parse.
     */
    public CustomBean getCustomBean(){
        TIMCustomElem c = (TIMCustomElem)getElement(TIMCustomElem.class);
        CustomBean customBean=null;
        if (c!=null){
            try {
                if (c.getData()!=null) {
                    Gson gson=new Gson();
                    String str = new String(c.getData(), "UTF-8");
                    customBean=gson.fromJson(str,CustomBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return customBean;
    }
    /**
     * Inner class whose fields Gson fills from the custom element's JSON keys of the same names.
     */
    public class CustomBean{
        public String kCorrectDesc;
        public String kCorrectImgUUID;
        public String kStudentID;
    }
}
