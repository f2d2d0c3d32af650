/*
 * Carries the payload of a custom chat message and converts it between JSON text and fields. A
 * message is read either from an org.json object, which fills the inherited BaseBean fields plus
 * the call and sticker fields, or from a Gson string into circleCustom. The other constructors
 * fill the subset needed for one kind of outgoing message. Each get...String method serialises
 * only the keys for its kind, keyed by msgType. The show... methods choose texts and drawables by
 * the inherited type field, which is separate from msgType, and write them into views passed in by
 * the caller.
 */
package com.lanbelio.client.im.bean.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.util.ImgLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBean extends BaseBean {


    public String packageId;
    public String faceId;
    public String faceName;
    public String hostId;
    public String calledId;
    public String hostString;
    public String receiveString;

    public String desc;
    public String customStr;
    public CircleCustom circleCustom;


    /**
     * Read from and written to the call_break_by_call key; false when the key is absent.
     */
    public boolean isCallBreak;

    public int msgType;
    public int CallType;

    /**
     * Defaults to -1, and the JSONObject constructor uses -1 as the fallback too, so a bean
     * without an UserAction key is distinct from one that carried 0.
     */
    public int userAction = -1;
    public int videoStatue;

    /**
     * Parses only circleCustom from the Gson string. Every other field keeps its default, so
     * msgType and type stay 0 and userAction stays -1.
     */
    public CustomBean(String json) {
        Gson gson = new Gson();
        this.circleCustom = gson.fromJson(json, CircleCustom.class);
    }

    /**
     * Missing keys take org.json defaults (empty text for strings, 0 for numbers, false for
     * booleans), except UserAction, which falls back to -1. Every key is read whatever the
     * msgType, so fields belonging to other kinds of message end up empty rather than null.
     */
    public CustomBean(JSONObject obj) {
        this.msgType = obj.optInt("msgType");
        this.type = obj.optInt("type");
        this.title = obj.optString("title");
        this.des = obj.optString("des");
        this.mainid = obj.optString("mainid");
        this.fromuid = obj.optString("fromuid");
        this.url = obj.optString("url");
        this.imgurl = obj.optString("imgurl");
        this.imgwidth = obj.optLong("imgwidth");
        this.imgheight = obj.optLong("imgheight");
        this.fileSize = obj.optLong("fileSize");
        this.studyid = obj.optString("studyid");
        this.imgwidth = obj.optLong("imgwidth");
        this.duration = obj.optInt("duration");
        this.classid = obj.optString("classid");
        this.openurl = obj.optString("openurl");
        this.desc = obj.optString("desc");
        this.img = obj.optString("img");
        //课件
        if (msgType == 24) {
            // For msgType 24, the img value overwrites what was read from imgurl, so showMainInfo,
            // which loads imgurl, displays it.
            this.imgurl = img;
        }
        //超级课件夹
        if (msgType == 23) {
            // Only msgType 23 reads the id key into idc; for other messages this constructor
            // leaves idc unset.
            this.idc = obj.optString("id");
        }
        //大表情
        this.packageId = obj.optString("packageId");
        this.faceId = obj.optString("faceId");
        this.faceName = obj.optString("faceName");
        this.snapshot = obj.optString("snapshot");

        //视频
        this.hostId = obj.optString("call_host_id");
        this.calledId = obj.optString("call_id");
        this.videoStatue = obj.optInt("call_status");
        this.hostString = obj.optString("call_host_text");
        this.receiveString = obj.optString("call_receiver_text");
        this.userAction = obj.optInt("UserAction", -1);
        this.customStr = obj.optString("call_read");
        this.isCallBreak = obj.optBoolean("call_break_by_call", false);

    }

    /**
     * Builds the short call message serialised by getCallVideoString; only CallType and msgType
     * are set.
     */
    public CustomBean(int CallType,
                      int msgType) {
        this.CallType = CallType;
        this.msgType = msgType;
    }


    public CustomBean() {
    }

    /**
     * Builds a share message whose fields match those written by getKaoqingShareString. The
     * description goes into desc, not into the inherited des that showMainInfo displays.
     */
    public CustomBean(int msgType,
                      int type,
                      String title,
                      String desc,
                      String openurl,
                      String img) {
        this.msgType = msgType;
        this.openurl = openurl;
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.img = img;
    }

    /**
     * 视频请求获取数据
     */
    public CustomBean(String hostId,
                      String calledId,
                      int msgType,
                      int videoStatue,
                      String hostString,
                      String receiveString,
                      String customStr,
                      boolean isCallBreak) {
        // Fills exactly the fields that getVideoString writes, so a bean built here survives a
        // round trip through that string and the JSONObject constructor.
        this.hostId = hostId;
        this.calledId = calledId;
        this.msgType = msgType;
        this.videoStatue = videoStatue;
        this.hostString = hostString;
        this.receiveString = receiveString;
        this.customStr = customStr;
        this.isCallBreak = isCallBreak;

    }

    /**
     * 大表情
     *
     * @param packageId
     * @param faceId
     * @param faceName
     */
    public CustomBean(String packageId, String faceId, String faceName) {
        // Only the fields for getBigExpressionString are set; msgType is left alone because that
        // method writes 20 itself.
        this.packageId = packageId;
        this.faceId = faceId;
        this.faceName = faceName;
    }

    /**
     * 课表分享消息
     */
    public String getKaoqingShareString() {
        // org.json's put removes the key when the value is null, so unset strings are left out of
        // the payload rather than written as null.
        JSONObject httpData = new JSONObject();
        try {
            httpData.put("msgType", msgType);
            httpData.put("openurl", openurl);
            httpData.put("title", title);
            httpData.put("type", type);
            httpData.put("desc", desc);
            httpData.put("img", img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpData.toString();
    }

    /**
     * 大表情发送消息
     *
     * @return String
     */
    public String getBigExpressionString() {
        JSONObject httpData = new JSONObject();
        try {
            // Writes the constant 20 rather than the msgType field, so a sticker bean needs no
            // msgType set.
            httpData.put("msgType", 20);
            httpData.put("packageId", packageId);
            httpData.put("faceId", faceId);
            httpData.put("faceName", faceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpData.toString();
    }

    /**
     * 视频通话消息
     */
    public String getVideoString() {
        // Keys match those read by the JSONObject constructor; for example, call_status written
        // here becomes videoStatue there. A null text field is dropped by put and reads back as an
        // empty string.
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", msgType);
            json.put("call_host_id", hostId);
            json.put("call_id", calledId);
            json.put("call_host_text", hostString);
            json.put("call_receiver_text", receiveString);
            json.put("call_status", videoStatue);
            json.put("call_read", customStr);
            json.put("call_break_by_call", isCallBreak);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Sends msgType plus the inherited snapshot, which the JSONObject constructor reads back from
     * the snapshot key.
     */
    public String getHintUserFunctionString() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", msgType);
            json.put("snapshot", snapshot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The JSONObject constructor does not read CallType, so a bean parsed from this string keeps
     * CallType 0.
     */
    public String getCallVideoString() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", msgType);
            json.put("CallType", CallType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void showMainInfo(TextView fromtext,
                             TextView desctext,
                             ImageView iv,
                             Context context) {

        // Cases without a break fall through, so types 1, 3, 4, 5, 7, 8, 10, 16 and 17 all show
        // title, des and the network image from imgurl. Types 15 and 18 to 22 instead set a fixed
        // drawable as the view background. Any other type, such as 2 or 23, shows a fixed
        // unknown-source text asking the user to update.
        switch (type) {
            case 1:
                /** 直播 */
            case 3:
                /** 课件 */
            case 4:
                /** 微课 */
            case 5:
                /** 专辑 */
            case 7:
                /** 院校 */
            case 8:
                /** 专业 */
            case 10:
                /** 官网 */
            case 16:
                /** 电子书 */
            case 17:
                /** 直播录播 */
                fromtext.setText(title);
                desctext.setText(des);
                // Only this group and type 24 load an image from imgurl, passing img_bg to
                // ImgLoader along with the url.
                ImgLoader.getInstance().showImg(imgurl,
                        iv, R.drawable.img_bg);

                break;
            case 15:
                /** 课件文件夹 */
                fromtext.setText(title);
                desctext.setText(des);
                iv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.folder));
                break;
            case 18:
                /**朋友圈*/
                fromtext.setText(title);
                desctext.setText(des);
                iv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_friend_circle));
                break;
            case 19:
                /**excel*/
                fromtext.setText(title);
                desctext.setText(des);
                iv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_couserware_excel));
                break;
            case 20:
                /**word*/
                fromtext.setText(title);
                desctext.setText(des);
                iv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_couserware_word));
                break;
            case 21:
                fromtext.setText(title);
                desctext.setText(des);
                iv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_couserware_pdf));
                break;
            case 22:
                /**课程表*/
                fromtext.setText(title);
                desctext.setText(des);
                iv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_kechengbiao_cuseom));
                break;
            case 24:
                /** 超级课件*/
                fromtext.setText(title);
                desctext.setText(des);
                ImgLoader.getInstance().showImg(imgurl,
                        iv, R.drawable.img_bg);

                break;
            default:
                /**未知来源消息*/
                fromtext.setText("未知来源消息");
                desctext.setText("请更新最新版本查看消息");
                iv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_custom_weizhi));
                break;
        }

    }


    /**
     * 展示不同来源消息的类型文字
     */
    public void showImgType(TextView title) {
        // Types 6, 9, 13 and 17 fall through to the same label. Any type not listed hides the view
        // and clears its text, so the view never keeps a label from an earlier call.
        switch (type) {
            case 2:
                /** 图库*/
                title.setVisibility(View.VISIBLE);
                title.setText("图库");
                break;
            case 6:
                /** 关注老师*/
            case 9:
                /** 考勤详情*/
            case 13:
                /** 收藏*/
            case 17:
                /** 直播录播*/
                title.setVisibility(View.VISIBLE);
                title.setText("我的");
                break;
            // Matched against type here, while the JSONObject constructor treats 23 as a msgType.
            case 23:
                /** 超级课件夹*/
                title.setVisibility(View.VISIBLE);
                title.setText("超级课件");
                break;
            default:
                title.setVisibility(View.GONE);
                title.setText("");
                break;
        }
    }

    public void showCutomType(TextView type,
                              ImageView image,
                              Context context) {
        // Switches on this.type because the parameter named type is the label view. Types 3, 4, 5,
        // 15 and 19 to 21 share one icon and label. Type 17 reuses the icon of type 16 with a
        // different label.
        switch (this.type) {
            case 1:
                /** 视频直播 */
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_zhibo));
                type.setText("直播");
                break;
            case 3:
            case 4:
            case 5:
            case 15:
            case 19:
            case 20:
            case 21:
                /** 课件 */
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_kejian));
                type.setText("课件");
                break;
            case 7:
                /** 院校*/
            case 8:
                /** 专业*/
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_yuanxiao));
                type.setText("院校");
                break;

            case 10:
                /** 官网 */
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_guanwang));
                type.setText("官网");
                break;

            case 16:
                /** art 电子书*/
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_dianzhishu));
                type.setText("电子书");
                break;
            case 17:
                /** 直播录播 */
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_dianzhishu));
                type.setText("记录");
                break;

            case 18:
                /** 朋友圈 */
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_pengyouquan));
                type.setText("朋友圈");
                break;
            case 22:
                /** 课程 */
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_kechengbiao));
                type.setText("课程表");
                break;

            case 24:
                /** 超级课件 */
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_kejian));
                type.setText("超级课件");
                break;
            // Unlisted types, including 2 and 23, get the unknown-source icon and text.
            default:
                image.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_weizhi));
                type.setText("未知来源");
                break;
        }
    }


}
