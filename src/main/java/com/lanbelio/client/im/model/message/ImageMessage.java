/*
 * Wraps an instant-messaging image message. It builds an outgoing message from a local file and
 * draws incoming or sent pictures as thumbnails inside a chat list row. Each outgoing message
 * carries an image element plus a custom element. That element's JSON records a circle flag and
 * the picture's EXIF orientation code, which the display path reads back to size placeholders
 * before the picture is downloaded. Display prefers a local file, then a cached download keyed by
 * image uuid, and otherwise starts one background download per uuid, tracked in a static registry
 * shared by all instances. Thumbnail loads and click handlers act only while the view holder still
 * belongs to this message.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.ImageUtils;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * 图片消息展示呈现
 */

public class ImageMessage extends Message implements Serializable {

    private static final String TAG = "ImageMessage";
    /**
     * Thumbnails are scaled so that no side exceeds this pixel size, converted from 140dp; the
     * height limit below uses the same value.
     */
    private final static int PIC_MAX_WIDTH = Dimensions.dip2px(140); //预览图的最大宽度
    private final static int PIC_MAX_HEIGHT = Dimensions.dip2px(140); //预览图的最大高度
    /**
     * Static, so every instance shares it. One entry is added for each display request for a uuid
     * whose download is running, so repeated requests for the same picture start only one
     * download.
     */
    private static Vector<String> downloadStub = new Vector<>(); //正在后台下载的预览图任务存根
    public long oriSize;
    /**
     * Path of the picture on this device. It is set when sending and refreshed from the image
     * element each time the message is shown.
     */
    public String localPath;


    /**
     * Wraps a message received or loaded from history; no custom element is added here.
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String path) {
        // Defaults to sending a compressed copy.
        this(path, false);
    }

    /**
     * @param path  文件路径
     * @param isOri 是否发送原图
     */
    public ImageMessage(String path, boolean isOri) {
        // A damaged file is deleted and the constructor returns at once, leaving message unset.
        if (Commons.isDamage(path)) {
            ShowUtils.toast("图片已经损毁不能发送");
            new File(path).delete();
            return;
        }
        if (!isOri) {
            //非原图时先压缩到缓存目录
            File compressFile = new File(FileUtil.getCacheDir(), System.currentTimeMillis() + ".tmp");
            ImageUtils.compressImage(path,
                    compressFile.getAbsolutePath(),
                    500);
            // From here on, the compressed copy in the cache directory, not the picked file, is
            // the one sent and the one whose EXIF angle is recorded.
            path = compressFile.getAbsolutePath();
        }
        localPath = path;
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 marks an original upload and level 1 a compressed one; getOri relies on this to
        // decide whether an original variant should exist.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);

        //增加一个关于图片圈子属性

        boolean kIMRecordFlag = false;
        // Images sent from chat through this constructor always carry a false circle flag; the
        // orientation code comes from getAngle.
        ImageCustomBean imageCustomBean = new ImageCustomBean(kIMRecordFlag,
                getAngle(path));

        TIMCustomElem timCustomElem = new TIMCustomElem();
        // The JSON is stored as bytes of the default charset, while showMessage decodes it as
        // UTF-8; the keys, the boolean and the digit codes are all ASCII, so both readings agree.
        timCustomElem.setData(imageCustomBean.getGsonString().getBytes());
        message.addElement(timCustomElem);

    }

    /**
     * 带更多属性支持
     *
     * @param path          文件路径
     * @param isOri         是否发送原图
     * @param kIMRecordFlag true：属于圈子 false：不属于圈子，仅仅是聊天发送的图片
     */

    public ImageMessage(String path, boolean isOri, boolean kIMRecordFlag) {
        // Unlike the two-argument form, this constructor never compresses: the file at path is
        // sent as is, and isOri only sets the level.
        if (Commons.isDamage(path)) {
            ShowUtils.toast("图片已经损毁不能发送");
            new File(path).delete();
            return;
        }
        localPath = path;
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);


        //增加一个关于图片圈子属性
        String angle = getAngle(path);
        ImageCustomBean imageCustomBean = new ImageCustomBean(kIMRecordFlag,
                getAngle(path));
        TIMCustomElem timCustomElem = new TIMCustomElem();
        timCustomElem.setData(imageCustomBean.getGsonString().getBytes());
        message.addElement(timCustomElem);


    }


    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        // Both elements are found by exact class; the custom element is null for messages that
        // were built without one.
        final TIMImageElem e = (TIMImageElem) getElement(TIMImageElem.class);
        final TIMCustomElem c = (TIMCustomElem) getElement(TIMCustomElem.class);

        if (e != null) {
            // For a message sent from this device, the element path points at the local file, so
            // that file takes precedence over any download.
            localPath = e.getPath();
        }

        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {

            // A local file is measured from its own bounds and EXIF data, so the placeholder
            // already matches the picture as displayed.
            int[] wh = getThumbWH(localPath);//根据本地图片信息将显示图片分辨率缩放
            ImageView tImageView = setPlaceHolder(viewHolder, wh[0], wh[1]);
            showThumb(viewHolder, tImageView, localPath, wh[0], wh[1], context);
        } else {

            // Only the Large variant is used for the chat thumbnail; other variants in the list
            // are skipped.
            for (final TIMImage image : e.getImageList()) {
                if (image.getType() == TIMImageType.Large) {
                    int width = (int) image.getWidth();
                    int height = (int) image.getHeight();

                    final String uuid = image.getUuid();

                    //首先检测缓存是否存在
                    if (FileUtil.isCacheFileExist(uuid) && new File(FileUtil.getCacheFilePath(uuid)).length() > 0) {
                        // A cached file of zero length counts as missing, so it falls through to a
                        // fresh download.
                        int[] wh = getThumbWH(FileUtil.getCacheFilePath(uuid));//根据本地图片信息将显示图片分辨率缩放
                        ImageView tImageView = setPlaceHolder(viewHolder, wh[0], wh[1]);
                        showThumb(viewHolder, tImageView, FileUtil.getCacheFilePath(uuid), wh[0], wh[1], image, getOri(e), context);
                    } else {

                        final ImageView tImageView;
                        final int[] wh;
                        /**
                         * 宽高取自大图信息，需按自定义元素中记录的图片方向调整
                         */
                        if (c != null) {
                            // The code stays empty if the custom data cannot be decoded or parsed,
                            // which leaves the size unswapped.
                            String angle = "";
                            try {
                                String decode = new String(c.getData(), "UTF-8");
                                ImageCustomBean imageCustomBean = getImageCustomBean(decode);
                                angle = imageCustomBean.kIMOriginImageOrientation;
                            } catch (Exception ex) {
                            }
                            int tWidth = width;
                            int tHeight = height;
                            // Before the download, only the size the server reports is known.
                            // Codes 3 and 2 (90 and 270 degrees) swap width and height so the
                            // placeholder matches the picture as displayed. Example: a 4000x3000
                            // Large image with code 3 is sized as 3000x4000, giving a portrait
                            // placeholder.
                            if ("3".equals(angle) || "2".equals(angle)) {//角度问题

                                tWidth = height;
                                tHeight = width;

                            }

                            wh = getThumbWH(tWidth, tHeight);
                            tImageView = setPlaceHolder(viewHolder, wh[0], wh[1]);

                        } else {
                            wh = getThumbWH(width, height);
                            tImageView = setPlaceHolder(viewHolder, wh[0], wh[1]);

                        }

                        // The first request for a uuid starts the download. Later requests made
                        // while it runs only add another registry entry and leave their empty
                        // placeholder showing.
                        if (!isInDownloadStub(uuid)) {
                            downloadStub.add(uuid);
                            ImgLoader.getInstance().downloadOnly(image.getUrl(), FileUtil.getCacheFilePath(uuid), new ImgLoader.OnDownloadFinishListener() {
                                @Override
                                public void OnDownloadFinish(String resource) {
                                    // The callback captured this placeholder and its size, so it
                                    // reapplies the size before loading the downloaded file into
                                    // it.
                                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tImageView.getLayoutParams();
                                    params1.width = wh[0];
                                    params1.height = wh[1];
                                    tImageView.setLayoutParams(params1);
                                    showThumb(viewHolder, tImageView, FileUtil.getCacheFilePath(uuid), wh[0], wh[1], image, getOri(e), context);//下载完成后显示预览图
                                    // This removes a single entry for the uuid. An entry left over
                                    // means another row asked for the same picture while it was
                                    // downloading.
                                    downloadStub.remove(uuid);
                                    if (isInDownloadStub(uuid)) {
                                        //存根中仍有该图片的其它记录时，通知界面并清除全部记录
                                        EventBus.getDefault().post(new FlagEvent("chat_image_load_success"));
                                        removeAll(uuid);
                                    }
                                }

                                @Override
                                public void OnDownloadFailed() {
                                    // A failed download clears every entry for the uuid, so the
                                    // next display request starts a new download.
                                    removeAll(uuid);
                                }
                            });
                        } else {
                            downloadStub.add(uuid);
                        }
                    }

                }
            }

        }

        // Posts the raw screen coordinates of each touch-down as a PopLocation event. Returning
        // false leaves clicks and long presses to the other listeners on the bubble.
        getBubbleViewWithoutBubble(viewHolder).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                }
                // 如果返回false，不妨碍他事件
                return false;
            }
        });

        showStatus(viewHolder);
    }

    /**
     * Shows the Large variant in a given view, from the cache file when one exists and from its
     * URL otherwise.
     */
    public void showMessage(ImageView imageView) {
        final TIMImageElem e = (TIMImageElem) getElement(TIMImageElem.class);
        if (e != null) {
            if (e.getImageList() != null && e.getImageList().size() > 0) {
                // A non-empty image list means server variants exist. Without one, the picture is
                // shown from the element's local path and isCopy is set.
                isCopy = false;
                for (final TIMImage image : e.getImageList()) {
                    if (image.getType() == TIMImageType.Large) {
                        final String uuid = image.getUuid();
                        if (FileUtil.isCacheFileExist(uuid)) {
                            ImgLoader.getInstance().showImg(FileUtil.getCacheFilePath(uuid), imageView);
                        } else {
                            ImgLoader.getInstance().showImg(image.getUrl(), imageView);
                        }
                    }
                }
            } else {
                //复制出来的Message
                isCopy = true;
                ImgLoader.getInstance().showImg(e.getPath(), imageView);
            }

        }
    }

    @Override
    public String getSummary() {
        return MainApplication.getContext().getString(R.string.summary_image);
    }

    @Override
    public void save() {
        // Assumes the image element is the first element, which is how the sending constructors
        // build the message.
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (final TIMImage image : e.getImageList()) {
            // Only the Original variant is fetched; its bytes arrive asynchronously in the
            // callback.
            if (image.getType() == TIMImageType.Original) {
                final String uuid = image.getUuid();
                image.getImage(new TIMValueCallBack<byte[]>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
                    }

                    //获取原图
                    @Override
                    public void onSuccess(byte[] data) {
                        // The saved file is named after the uuid, so saving the same picture twice
                        // finds the existing file and only shows a toast.
                        if (FileUtil.isFileExist(uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS)) {
                            ShowUtils.toast(R.string.save_exist);
                        } else {
                            File mFile = FileUtil.createFile(data, uuid + ".jpg", Environment.DIRECTORY_DOWNLOADS);
                            if (mFile != null) {
                                ShowUtils.toast("保存成功" + "fileName : " + mFile.getAbsolutePath());
                            } else {
                                ShowUtils.toast(R.string.save_fail);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads path into the placeholder at the given size, with the bubble arrow on the side of the
     * row this message uses. The click handler is installed only after the picture has loaded.
     */
    private void showThumb(final ChatAdapter.ViewHolder viewHolder, ImageView tImageView, String path, int width, int height, final TIMImage large, final TIMImage ori, final Context context) {
        String arrowSide = getBubbleViewWithoutBubble(viewHolder) == viewHolder.leftMessageNoBubble ? "left" : "right";
        // View holders are recycled between rows. Comparing the holder id with this message's
        // unique id skips loading into a holder now bound to another message. The check repeats in
        // onResourceReady because the load finishes later.
        if (getMessage().getMsgUniqueId() == viewHolder.id)
            ImgLoader.getInstance().showImgWithArrowAndListener(path, tImageView, width, height, arrowSide, new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure, and below the ready resource,
                    // in its default way.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (getMessage().getMsgUniqueId() == viewHolder.id) {
                        setClick(viewHolder, large, ori, context);
                    }
                    return false;
                }
            });

    }

    /**
     * Same flow as the other overload, but it installs the click handler inline; it is used for
     * pictures read from a local file.
     */
    private void showThumb(final ChatAdapter.ViewHolder viewHolder, ImageView tImageView, String path, int width, int height, final Context context) {
        String arrowSide = getBubbleViewWithoutBubble(viewHolder) == viewHolder.leftMessageNoBubble ? "left" : "right";
        if (getMessage().getMsgUniqueId() == viewHolder.id)
            ImgLoader.getInstance().showImgWithArrowAndListener(path, tImageView, width, height, arrowSide, new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (getMessage().getMsgUniqueId() == viewHolder.id) {
                        getBubbleViewWithoutBubble(viewHolder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the viewer at this message's position in the shared list
                                // of image and video messages, matched by unique id. If the
                                // message is not in that list, the click does nothing.
                                for (int i = 0; i < ChatActivity.imgAndVideoMessageList.size(); i++) {
                                    if (message.getMsgUniqueId() == (ChatActivity.imgAndVideoMessageList.get(i)).getMessage().getMsgUniqueId()) {
                                        TCAgentPointCountUtil.count("yx_cktp");
                                        ImageAndVideoActivity.start(context, i);
                                        break;
                                    }
                                }

                            }
                        });
                    }
                    return false;
                }
            });

    }

    /**
     * Returns the thumbnail width and height, followed by the source width and height as
     * displayed.
     */
    private int[] getThumbWH(String image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        int imageWidth = 1;//防止除零
        int imageHeight = 1;
        try {
            ExifInterface exif = new ExifInterface(image);
            int rotation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            // For the EXIF rotate-90 and rotate-270 values the decoded bounds are swapped, so the
            // preview keeps the orientation the picture is shown in.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90 || rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                imageWidth = options.outHeight;
                imageHeight = options.outWidth;
            } else {
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageWidth == 0) {//防止除零
            imageWidth = 1;
        }
        if (imageHeight == 0) {
            imageHeight = 1;
        }
        int width;
        int height;
        // The longer side is capped and the other side is scaled in proportion using integer
        // division. Example: a 1000x500 picture gets PIC_MAX_WIDTH as its width and half of that
        // as its height; a picture smaller than the cap keeps its size.
        if (imageWidth > imageHeight) {
            width = imageWidth > PIC_MAX_WIDTH ? PIC_MAX_WIDTH : imageWidth;
            height = width * imageHeight / imageWidth;
        } else {
            height = imageHeight > PIC_MAX_HEIGHT ? PIC_MAX_HEIGHT : imageHeight;
            width = imageWidth * height / imageHeight;
        }

        if (width == -1 || height == -1) {
            width = Dimensions.dip2px(140);
            height = Dimensions.dip2px(140);
        }
        return new int[]{width, height, imageWidth, imageHeight};
    }

    /**
     * Sizes a placeholder from the dimensions the server reports, using the same proportional
     * scaling as the file-based overload; squares are capped on both sides.
     */
    private int[] getThumbWH(int imageWidth, int imageHeight) {
        int width = 0;
        int height = 0;
        if (imageWidth == imageHeight) {
            if (imageWidth < PIC_MAX_WIDTH)
                width = imageWidth;
            else
                width = PIC_MAX_WIDTH;
            if (imageHeight < PIC_MAX_HEIGHT)
                height = imageHeight;
            else
                height = PIC_MAX_HEIGHT;
        } else if (imageWidth > imageHeight) {
            width = imageWidth;
            width = width > PIC_MAX_WIDTH ? PIC_MAX_WIDTH : width;
            height = width * imageHeight / imageWidth;
        } else {
            height = imageHeight;
            height = height > PIC_MAX_HEIGHT ? PIC_MAX_HEIGHT : height;
            width = imageWidth * height / imageHeight;
        }
        // Results that are not positive fall back to 140dp. This covers a reported size of 0x0,
        // and a short side rounded down to 0. Example: for 1000x1 with a cap under 1000, the
        // height is cap*1/1000 = 0, so it becomes the fallback.
        if (width <= 0) {
            width = Dimensions.dip2px(140);
        }
        if (height <= 0) {
            height = Dimensions.dip2px(140);
        }

        return new int[]{width, height, imageWidth, imageHeight};
    }

    /**
     * 设置预览图占位符
     */
    private ImageView setPlaceHolder(ChatAdapter.ViewHolder viewHolder, int width, int height) {
        // Each call adds a new ImageView at the given size to the row's bubble container and
        // returns it for the loader to fill.
        ImageView tImageView = new ImageView(MainApplication.getContext());
        getBubbleViewWithoutBubble(viewHolder).addView(tImageView, new RelativeLayout.LayoutParams(
                width, height));
        return tImageView;
    }

    private boolean isInDownloadStub(String uuid) {
        // Matches entries with equals, one at a time through the whole registry.
        for (String s : downloadStub) {
            if (s.equals(uuid)) return true;
        }
        return false;
    }

    private void removeAll(String uuid) {
        // Builds a filtered copy and swaps the static reference, so the registry then holds no
        // entry at all for the uuid.
        Vector<String> copy = new Vector<>();
        for (String s : downloadStub) {
            if (!s.equals(uuid)) copy.add(s);
        }
        downloadStub = copy;
    }

    /**
     * Normal orientation, flipped or transposed values, a missing tag and any read failure all map
     * to "0". Only the three plain rotations get their own codes.
     */
    private String getAngle(String path) {
        try {
            //判断图片角度
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                return "0";
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return "3";
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return "1";
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {

                return "2";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0";
    }


    /**
     * Returns the first element whose runtime class equals cls exactly. Only image and custom
     * elements are ever returned; any other class yields null.
     */
    public Object getElement(Class cls) {
        Object object;
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem timElem = message.getElement(i);
            if (message.getElement(i).getClass() == cls) {
                if (timElem instanceof TIMImageElem) {
                    object = (TIMImageElem) message.getElement(i);
                    return object;
                } else if (timElem instanceof TIMCustomElem) {
                    object = (TIMCustomElem) message.getElement(i);
                    return object;

                }
            }
        }
        return null;
    }

    private void setClick(final ChatAdapter.ViewHolder viewHolder, final TIMImage large, final TIMImage ori, final Context context) {
        getBubbleViewWithoutBubble(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < ChatActivity.imgAndVideoMessageList.size(); i++) {
                    if (message.getMsgUniqueId() == (ChatActivity.imgAndVideoMessageList.get(i)).getMessage().getMsgUniqueId()) {
                        TCAgentPointCountUtil.count("yx_cktp");
                        ImageAndVideoActivity.start(context, i);
                        break;
                    }
                }

            }
        });
    }

    private TIMImage getOri(TIMImageElem e) {
        //仅当以原图发送时返回原图
        if (e.getLevel() != 1) {
            for (TIMImage image : e.getImageList()) {
                if (image.getType() == TIMImageType.Original) {
                    return image;
                }
            }
        }

        return null;
    }

    public boolean isCopy;

    /**
     * Returns the first Original variant in the list, or null when there is none.
     */
    public TIMImage getOriTIMImage() {
        TIMImageElem e = (TIMImageElem) getElement(TIMImageElem.class);
        TIMImage originalImage = null;
        for (TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Original) {
                return image;
            }
        }

        return originalImage;
    }

    /**
     * Returns the first Large variant in the list, or null when there is none.
     */
    public TIMImage getLargeTIMImage() {
        TIMImageElem e = (TIMImageElem) getElement(TIMImageElem.class);
        TIMImage largeImage = null;
        for (TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Large) {
                return image;
            }
        }
        return largeImage;
    }

    /**
     * Returns the first Large variant, the same result as getLargeTIMImage.
     */
    public TIMImage getTIMImage() {
        TIMImageElem e = (TIMImageElem) getElement(TIMImageElem.class);
        TIMImage thumbImage = null;
        for (TIMImage image : e.getImageList()) {
            if (image.getType() == TIMImageType.Large) {
                return image;
            }
        }
        return thumbImage;
    }

    /**
     * JSON payload of the custom element. Gson writes its two public fields under their own names,
     * and getImageCustomBean reads them back on display.
     */
    public class ImageCustomBean {

        public boolean kIMRecordFlag=false;  //true：属于圈子 false：不属于圈子，仅仅是聊天发送的图片
        public String kIMOriginImageOrientation;  //图片方向，可取值：3:旋转90度，1:旋转180度，2:旋转270度，0:不旋转


        public ImageCustomBean(boolean kIMRecordFlag, String kIMOriginImageOrientation) {
            this.kIMRecordFlag = kIMRecordFlag;
            this.kIMOriginImageOrientation = kIMOriginImageOrientation;
        }


        public String getGsonString() {

            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }


    /**
     * Parses the custom element's JSON back into a bean; showMessage catches any exception this
     * throws.
     */
    public ImageCustomBean getImageCustomBean(String str) {

        Gson gson = new Gson();
        return gson.fromJson(str, ImageCustomBean.class);

    }
}
