/*
 * Describes a collected or shared item. It is built empty or from an IM image or video message,
 * then turned into collect-request parameters (getParams), JSON share payloads (getShareString) or
 * a screen opened on tap (navToDetail), all chosen by the numeric type. The snapshot string and
 * the coursewareFolderSnapshot object are kept in step: serializing writes the object back into
 * snapshot, while getCousewareIsLock and type 15 navigation parse snapshot into the object. When
 * idc is set, getParams and getShareString(int) replace id, type and url with the courseware
 * values.
 */
package com.lanbelio.client.im.bean.collect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bvideoviewsample1.SimplePlayActivity;
import com.google.gson.Gson;
import com.lanbelio.client.correct.activity.CorrectVideoPlaying;
import com.lanbelio.client.courseware.util.CoursewareOpenUtil;
import com.lanbelio.client.courseware.util.FolderPasswordChecker;
import com.lanbelio.client.ebook.EbookDetailActivity;
import com.lanbelio.client.gallery.activity.GalleryImageDetailActivityFromCollect;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.ui.activity.CircleDetailActivity;
import com.lanbelio.client.ui.activity.SchoolHomeActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean implements Serializable {

    /**
     * The codes handled go beyond those listed: the message constructor writes 11 and 12,
     * navToDetail handles 1 to 25 except 14, and a non-empty idc forces "25" in outgoing data.
     */
    public int type;//  收藏类型 1图片 2网页 3视频  4文档  5音频 21 pdf 22 微信公众号文章
    public String title;// 标题
    public String des;// 备注描述
    public String mainid;// 收藏内容id
    public String fromuid;// 赠送人id
    public String url;//链接地址
    public String large_imgurl;//大图地址
    public String imgurl;//原图地址
    public long imgwidth;// 媒体文件宽
    public long imgheight;// 媒体文件高
    public String studyid;// 微课id
    public long fileSize;  //收藏对象文件大小
    public String collectid;
    public String snapshot;// 文件夹封面
    public String img;//课程、独家微课用到的封面

    //临时记录课件open后的返回值
    public CoursewareFolderSnapshot coursewareFolderSnapshot;
    public String classid;//分享课件对应的课程id
    public String openurl;//课件详情的对应的链接h5地址
    public String idc;//课件的id;
    /**
     * In seconds; the video constructor fills it by narrowing the long from getDuaration, and
     * getParams sends it even when it is 0.
     */
    public int duration;
    public String imguuid;// 根据type的不同而不同。目前进入收藏时，图片对应的imguuid
    public String urluuid;

    /**
     * Leaves every field at its default for the caller to fill; type stays 0, which navToDetail
     * treats as unknown.
     */
    public BaseBean() {

    }

    /**
     * Only ImageMessage and VideoMessage fill anything; any other message leaves the bean as the
     * empty constructor would.
     */
    public BaseBean(Message message) {
        if (message instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message;
            // The message is passed to ImageViewActivity.setImageMessage before any field is read
            // from it.
            ImageViewActivity.setImageMessage(imageMessage);
            type = 11;//默认直接收藏图片
            title = "";//标题
            des = "";//备注描述

            fromuid = imageMessage.getSender();
            TIMImage timImage = imageMessage.getTIMImage();
            if (timImage != null) {
                large_imgurl = timImage.getUrl();
            }
            // With an original image, mainid and imguuid get its UUID minus the first two
            // characters, so "ab1234" becomes "1234"; the UUID needs at least two characters or
            // substring throws.
            timImage = imageMessage.getOriTIMImage();
            if (timImage != null) {
                String uuid = timImage.getUuid().substring(2, timImage.getUuid().length());
                mainid = uuid;
                imgurl = timImage.getUrl();
                imgwidth = timImage.getWidth();
                imgheight = timImage.getHeight();
                fileSize = timImage.getSize();
                imguuid = uuid;
            } else {
                // Without an original image, imgurl falls back to the image element's local path,
                // and mainid and imguuid stay null, so getParams leaves both out.
                imgurl = ((TIMImageElem) imageMessage.getElement(TIMImageElem.class)).getPath();
            }
            url = "";//视频地址链接
            studyid = "";//知识id  拍图批改对应的studyid
        } else if (message instanceof VideoMessage) {
            VideoMessage videoMessage = (VideoMessage) message;
            // The message must carry a TIMVideoElem with both snapshot and video info, since all
            // three are dereferenced with no check.
            TIMVideoElem timElemVideo = (TIMVideoElem) videoMessage.getElement(TIMVideoElem.class);
            TIMSnapshot snapshotInfo = timElemVideo.getSnapshotInfo();
            TIMVideo videoInfo = timElemVideo.getVideoInfo();
            type = 12;
            title = "";//标题
            des = "";//备注描述
            // mainid and urluuid both take the video UUID, while imguuid takes the snapshot's
            // UUID.
            mainid = videoInfo.getUuid();
            fromuid = videoMessage.getSender();
            url = "";//视频地址链接
            imgurl = "";//图片转文件的地址url
            imgwidth = snapshotInfo.getWidth();
            imgheight = snapshotInfo.getHeight();
            fileSize = videoInfo.getSize();
            // studyid is filled only when a custom bean is attached; otherwise it stays null and
            // getParams omits it.
            if (videoMessage.getCustomBean() != null) {
                studyid = videoMessage.getCustomBean().kCorrectImgUUID;//知识id  拍图批改对应的studyid
            }
            duration = (int) videoInfo.getDuaration();
            imguuid = snapshotInfo.getUuid();
            urluuid = videoInfo.getUuid();
        }
    }


    /**
     * Builds the collect form. optype is always "1", type is always sent, and most other keys are
     * added only when non-empty or non-zero. The idc block at the end runs last, so its values
     * overwrite any earlier mainid, type, url and des.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("optype", 1 + "");//必填 1 收藏 2取消
        params.put("type", type + "");//必填 1图片 2网页 3视频  4文档  5音频 21 pdf
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(des)) {
            params.put("des", des);
        }
        if (!TextUtils.isEmpty(mainid)) {
            params.put("mainid", mainid);//type为1时，必填
        }
        // Always sent; a null fromuid becomes the literal string "null" through concatenation.
        params.put("fromuid", fromuid + "");

        if (!TextUtils.isEmpty(url)) {
            params.put("url", url);//  type非1时 必填
        }
        // imgurl wins; img is sent under the same key only when imgurl is empty.
        if (!TextUtils.isEmpty(imgurl)) {
            params.put("imgurl", imgurl);//图片地址
        } else if (!TextUtils.isEmpty(img))
            params.put("imgurl", img);//优先原图
        // Each size parameter is sent only when its own value is non-zero.
        if (imgwidth != 0)
            params.put("imgwidth", imgwidth + "");//  图片的宽
        if (imgheight != 0)
            params.put("imgheight", imgheight + "");//  图片的高

        if (fileSize != 0)
            params.put("filesize", fileSize + "");// 媒体文件大小KB
        if (!TextUtils.isEmpty(studyid))
            params.put("studyid", studyid + "");//  知识id 多个用逗号隔开,知识列表后面带上合辑课的id;类型且知识id参数不为空时，是从知识列表收藏即旧数据结构
        // Sent unconditionally, so an unset duration goes out as "0".
        params.put("duration", duration + "");//知识时长 单位：秒
        if (!TextUtils.isEmpty(classid))
            params.put("classid", classid);//  微课分类，多个用逗号隔开，*开头表示学科id，合辑课收藏新结构时存classid
        if (!TextUtils.isEmpty(imguuid)) {
            params.put("imguuid", imguuid);//type为1是,判断收藏原图还是缩略图，null收藏原图
        }
        if (!TextUtils.isEmpty(urluuid)) {
            params.put("urluuid", urluuid);//type非1时
        }
        // Re-serializes the parsed folder object first, so a changed object replaces a stale
        // snapshot string.
        if (coursewareFolderSnapshot != null) {
            snapshot = coursewareFolderSnapshot.getGsonString();
        }
        if (!TextUtils.isEmpty(snapshot)) {
            params.put("snapshot", snapshot);
        }
        // Courseware override: for type 4, mainid "7" and idc "99", the map ends with mainid "99"
        // and type "25", and url is replaced by openurl even when openurl is null.
        if (!TextUtils.isEmpty(idc)) {
            params.put("mainid", idc);//学习中心课程收藏,课件分享的课件id
            params.put("type", "25");
            params.put("url", openurl);
            if (this instanceof CustomBean) {
                params.put("des", ((CustomBean) this).desc);
            }
        }
        return params;
    }

    /**
     * Parses snapshot on every call and keeps the result in coursewareFolderSnapshot; it returns
     * false when snapshot is empty.
     */
    public boolean getCousewareIsLock() {
        boolean isLock = false;
        if (!TextUtils.isEmpty(snapshot)) {
            coursewareFolderSnapshot = getCoursewareFolderSnapshot(snapshot);
            isLock = coursewareFolderSnapshot.kCourseIsLock;
        }
        return isLock;
    }

    //生成分享消息的Json字符串
    public String getShareString(int msgType) {
        // Android's JSONObject.put removes the key when given null, so null fields such as title
        // simply don't appear in the output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", msgType);
            jsonObject.put("title", title);
            jsonObject.put("des", des);
            // With idc set, the id goes under "id" and type is the string "25"; otherwise the keys
            // are "mainid" and the int type. Receivers must handle both shapes.
            if (!TextUtils.isEmpty(idc)) {
                jsonObject.put("id", idc);//学习中心课程收藏,课件分享的课件id
                jsonObject.put("type", "25");
                jsonObject.put("url", openurl);
                jsonObject.put("openurl", openurl);
                if (this instanceof CustomBean) {
                    jsonObject.put("desc", ((CustomBean) this).desc);
                }
            } else {
                jsonObject.put("mainid", mainid);
                jsonObject.put("type", type);
                jsonObject.put("url", url);
            }
            if (!TextUtils.isEmpty(fromuid)) {
                jsonObject.put("fromuid", fromuid);
            }
            jsonObject.put("imgurl", imgurl);
            jsonObject.put("imgwidth", imgwidth);
            jsonObject.put("imgheight", imgheight);
            jsonObject.put("fileSize", fileSize);
            if (!TextUtils.isEmpty(studyid))
                jsonObject.put("studyid", studyid);
            jsonObject.put("duration", duration);
            if (!TextUtils.isEmpty(classid))
                jsonObject.put("classid", classid);
            // Same re-serialization as in getParams, so the shared JSON carries the current folder
            // object.
            if (coursewareFolderSnapshot != null) {
                snapshot = coursewareFolderSnapshot.getGsonString();
            }
            if (!TextUtils.isEmpty(snapshot)) {
                jsonObject.put("snapshot", snapshot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Always emits msgType 23 and type "25" and takes the id from mainid, not idc, so it suits
     * beans whose mainid already holds the courseware id.
     */
    public String getShareString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", 23);
            jsonObject.put("title", title);
            jsonObject.put("id", mainid);//学习中心课程收藏,课件分享的课件id
            jsonObject.put("type", "25");//1图片 2网页 3视频  4文档  5音频 25课件夹
            jsonObject.put("url", openurl);
            // "url" gets openurl as is, while "openurl" falls back to url; with openurl empty and
            // url "u", "openurl" is "u".
            jsonObject.put("openurl", TextUtils.isEmpty(openurl) ? url : openurl);
            if (this instanceof CustomBean) {
                // A CustomBean sends its own desc field under "desc"; any other bean sends des
                // under that key.
                jsonObject.put("desc", ((CustomBean) this).desc);
            } else {
                jsonObject.put("desc", des);
            }
            if (!TextUtils.isEmpty(fromuid)) {
                jsonObject.put("fromuid", fromuid);
            }
            // img is preferred over imgurl for the cover, the reverse of the order in getParams.
            jsonObject.put("img", TextUtils.isEmpty(img) ? imgurl : img);
            jsonObject.put("imgwidth", imgwidth);
            jsonObject.put("imgheight", imgheight);
            jsonObject.put("fileSize", fileSize);
            if (!TextUtils.isEmpty(studyid))
                jsonObject.put("studyid", studyid);
            jsonObject.put("duration", duration);
            if (!TextUtils.isEmpty(classid))
                jsonObject.put("classid", classid);
            if (coursewareFolderSnapshot != null) {
                snapshot = coursewareFolderSnapshot.getGsonString();
            }
            if (!TextUtils.isEmpty(snapshot)) {
                jsonObject.put("snapshot", snapshot);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Dispatches on type to open the matching screen. isCommentFromIM only decides whether an
     * analytics count is recorded first, and only some types record one. Types 6, 11, 13, 17 and
     * 23 open the same image viewer with resend type 18; 12 and 24 play url in SimplePlayActivity.
     * Any unhandled code shows the "unknown content, please update" toast.
     */
    public void navToDetail(Context ctx, boolean isCommentFromIM) {
        switch (type) {
            case 1://图片 点开显示不了
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckzb");
                }
                WebActivity.startWithType(ctx, url, "", 1);
                break;
            case 2:
                //带点赞收藏的微课详情 考虑类型？
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_cktk");
                }
                //看了的微课详情
                GalleryImageDetailActivityFromCollect.start(ctx, this);
                break;
            case 3:
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckkj");
                }
                CoursewareOpenUtil.openPic(ctx, this);
                break;
            case 4:
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckkj");
                }
                CoursewareOpenUtil.openPic(ctx, this);
                break;
            case 5:
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckkj");
                }
                CoursewareOpenUtil.openVideo(ctx, this);
                break;
            case 6://图片批改  点开显示不了
                ImageViewItem corectItem = new ImageViewItem(this);
                corectItem.setResendType(18);
                ImageViewActivity.start(ctx, corectItem);
                break;
            case 7:
                Intent intent = new Intent(ctx, SchoolHomeActivity.class).putExtra("id", mainid).putExtra("title", title);
                ctx.startActivity(intent);
                break;
            case 8://只能打开大图  上一个页面的上下文丢失
                WebActivity.start(ctx, url, title, this);
                break;
            case 9:
                CorrectVideoPlaying.start(ctx, mainid, studyid, url);
                break;
            case 10://只能打开大图 上一个页面的上下文丢失
                WebActivity.start(ctx, url, title, this);
                break;
            case 11://图片收藏  点开显示不了
            case 17:
                ImageViewItem corectItem1 = new ImageViewItem(this);
                corectItem1.setResendType(18);
                ImageViewActivity.start(ctx, corectItem1);
                break;
            case 12:
                Intent intent1 = new Intent(ctx, SimplePlayActivity.class);
                // Uri.parse needs a non-null url here; a message-built type 12 has url "".
                intent1.setData(Uri.parse(url));
                ctx.startActivity(intent1);
                break;
            case 13:
                ImageViewItem imageViewItem = new ImageViewItem(this);
                imageViewItem.setResendType(18);
                ImageViewActivity.start(ctx, imageViewItem);
                break;
            case 15://课件夹
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckkj");
                }
                // The brand used for courseware is stored in a global: the snapshot's brandid when
                // present, otherwise the current Studioid.
                if (!TextUtils.isEmpty(snapshot)) {
                    coursewareFolderSnapshot = getCoursewareFolderSnapshot(snapshot);
                    GlobalConstants.Studiokejian = TextUtils.isEmpty(coursewareFolderSnapshot.brandid) ? GlobalConstants.Studioid : coursewareFolderSnapshot.brandid;
                } else {
                    GlobalConstants.Studiokejian = GlobalConstants.Studioid;
                }


                // mainid must be a decimal integer string or Integer.valueOf throws; the checker
                // instance is not kept, and constructing it is the whole action for this type.
                new FolderPasswordChecker(ctx, Integer.valueOf(mainid));
                break;
            case 16:
                //跳转数字书城---不是转发     点开显示不了
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckdzs");
                }
                Intent eBookIntent = new Intent(ctx, EbookDetailActivity.class);
                eBookIntent.putExtra("key_book_id", mainid);
                ctx.startActivity(eBookIntent);
                break;
            case 18:
                CircleDetailActivity.start(ctx, fromuid, mainid, "返回");  //点击跳转评论详情页面
                break;
            case 19:
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckkj");
                }
                CoursewareOpenUtil.openExel(ctx, this);
                break;
            case 20:
                if (isCommentFromIM) {
                    TCAgentPointCountUtil.count("yx_ckkj");
                }
                CoursewareOpenUtil.openWord(ctx, this);
                break;
            case 21:
                CoursewareOpenUtil.openPDF(ctx, this);
                break;
            case 22:
                WebActivity.startWithType(ctx, url, "", 22);
                break;
            case 23:
                ImageViewItem circleitem = new ImageViewItem(this);
                circleitem.setResendType(18);
                ImageViewActivity.start(ctx, circleitem);
                break;
            case 24:
                Intent intent2 = new Intent(ctx, SimplePlayActivity.class);
                intent2.setData(Uri.parse(url));
                ctx.startActivity(intent2);
                break;
            case 25:
                WebActivity.start(ctx, url, title, this,1);
                break;
            default:
                ShowUtils.toast("当前内容未知，请更新最新版本");
                break;
        }
    }

    /**
     * Parses with a new Gson each call; callers check that snapshot is non-empty first, because
     * they read fields from the result.
     */
    public CoursewareFolderSnapshot getCoursewareFolderSnapshot(String snapshot) {
        Gson gson = new Gson();
        return gson.fromJson(snapshot, CoursewareFolderSnapshot.class);
    }

    /**
     * Reads the same snapshot field as a raw JSON array rather than a folder object, so which
     * reader applies depends on how the bean was filled; Gson gives each element its default JSON
     * type.
     */
    public List<String> getHintUserIds() {
        Gson gson = new Gson();
        return gson.fromJson(snapshot, ArrayList.class);
    }
}
