/*
 * Wraps a Tencent IM TIMMessage whose first element is a TIMCustomElem carrying a JSON payload,
 * and draws it inside chat list rows. The constructors either build a new TIMMessage from a
 * CustomBean string or raw JSON, or wrap one that already exists. parse then decodes those bytes
 * into customBean, and for payloads with a "topic" key it also writes circle updates to the local
 * DB and posts a CirCleChangeEvent. showMessage, showForward, getSummary and the is* predicates
 * all branch on customBean.msgType and customBean.type. voiceCallPhone is shared by the call-again
 * button and the call bubble click.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.emoj.custom.CustomFaceConversionUtil;
import com.lanbelio.client.ui.activity.CallActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.CallManager;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.FloatWindow;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.RoundImageView;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat list model for custom-element messages. Every display method reads the customBean that a
 * constructor or parse filled in, so a bean that was never set limits what can be drawn.
 */
public class CustomMessage extends Message {

    /**
     * Pixel size of the 140dp box that getThumbWH fits image thumbnails into. getThumbWH also
     * returns it as the third and fourth entries.
     */
    private static final int PIC_WIDTH = Dimensions.dip2px(140);
    private static final int PIC_HEIGHT = Dimensions.dip2px(140);
    /**
     * Decoded payload. The call-record constructors set it directly. The other constructors set it
     * through parse, and it stays null there if JSON decoding throws before a bean is built.
     */
    public CustomBean customBean;
    /**
     * parse sets this to NATIVEZHXY, and setType is the only other writer. The two call-record
     * constructors skip parse, so for them it stays null.
     */
    private Type type;

    /**
     * Sticker constructor: it serializes the ids through CustomBean.getBigExpressionString and
     * hands off to the JSON constructor, so the stored bytes are parsed back into customBean.
     */
    public CustomMessage(String packageId, String faceId, String faceName) {
        this(new CustomBean(packageId, faceId, faceName).getBigExpressionString());
    }

    /**
     * Call-record constructor: the bean is built from its fields and not parsed, so type stays
     * null and the userAction check in parse never runs. The element data is getVideoString's
     * text.
     */
    public CustomMessage(String hostid, String calledid, int msgtype, int statue,
                         String hostString, String receiveString, String customStr, boolean isCallBreak) {
        customBean = new CustomBean(hostid, calledid, msgtype, statue, hostString, receiveString, customStr, isCallBreak);
        message = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();
        timCustomElem.setData(customBean.getVideoString().getBytes());
        message.addElement(timCustomElem);
    }

    /**
     * Same pattern as above, except the bean comes from callType and msgType and the element
     * carries getCallVideoString's text.
     */
    public CustomMessage(int callType, int msgType) {
        customBean = new CustomBean(callType, msgType);
        message = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();
        timCustomElem.setData(customBean.getCallVideoString().getBytes());
        message.addElement(timCustomElem);
    }

    /**
     * The custom element is added before parse, so element 0 always holds the same JSON bytes that
     * parse reads.
     */
    public CustomMessage(String dataJson) {
        message = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();
        timCustomElem.setData(dataJson.getBytes());
        message.addElement(timCustomElem);
        parse(dataJson.getBytes());
    }

    /**
     * The custom element is added first and the elements of timMessage are appended after it in
     * their order. Element 0 therefore stays the custom element, which the TIMMessage constructor
     * below casts.
     */
    public CustomMessage(String dataJson, TIMMessage timMessage) {
        message = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();
        timCustomElem.setData(dataJson.getBytes());
        message.addElement(timCustomElem);
        if (timMessage.getElementCount() > 0) {
            for (int i = 0; i < timMessage.getElementCount(); i++) {
                message.addElement(timMessage.getElement(i));
            }

        }
        parse(dataJson.getBytes());
    }

    /**
     * Expects element 0 to be a TIMCustomElem. Any other element type makes the cast throw
     * ClassCastException.
     */
    public CustomMessage(TIMMessage message) {
        super();
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
    }

    public Type getType() {
        return this.type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Decodes the bytes as UTF-8 and picks a CustomBean constructor. A non-empty "topic" uses the
     * String constructor and then runs the circle side effects; any other JSON uses the JSONObject
     * constructor. On IOException or JSONException nothing is reported, and customBean keeps
     * whatever it held before.
     */
    private void parse(byte[] data) {
        // Set before decoding, so even a payload that fails to parse leaves the type as
        // NATIVEZHXY.
        type = Type.NATIVEZHXY;
        String str;
        try {
            str = new String(data, "UTF-8");
            JSONObject jsonObj = new JSONObject(str);
            // optString returns an empty string for a missing key, so a missing topic and an empty
            // topic both take the JSONObject branch.
            if (!TextUtils.isEmpty(jsonObj.optString("topic"))) {
                customBean = new CustomBean(str);
                // COMMENT_PUB and SUPPORT_PUB upsert the circle record and then post the change
                // event. Any other tag stores nothing and posts nothing.
                if (customBean.circleCustom.realmGet$tag().equals("COMMENT_PUB") || customBean.circleCustom.realmGet$tag().equals("SUPPORT_PUB")) {
                    ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
                    artCircleCustomDB.insertOrUpdate(customBean.circleCustom);
                    EventBus.getDefault().post(new CirCleChangeEvent(customBean.circleCustom));
                } else if (customBean.circleCustom.realmGet$tag().equals("COMMENT_DEL")) {
                    // For COMMENT_DEL, the comment with this mid is first deleted from
                    // ArtCircleDataDB. The custom record is then upserted and the same change
                    // event is posted, so listeners see the deletion already applied.
                    ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
                    ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                    artCircleDataDB.deleteCommentById(customBean.circleCustom.realmGet$mid());
                    artCircleCustomDB.insertOrUpdate(customBean.circleCustom);
                    EventBus.getDefault().post(new CirCleChangeEvent(customBean.circleCustom));
                }
            } else {
                customBean = new CustomBean(jsonObj);
            }
            // Any userAction other than -1 calls the inherited remove(). getSummary gives these
            // messages the voice-chat label whatever their msgType, unless msgType is 19.
            if (customBean.userAction != -1) {
                remove();
            }

        } catch (IOException | JSONException e) {
        }
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // clearView runs before the null check. With a null bean the method still returns right
        // after it, adding no view and skipping showStatus.
        clearView(viewHolder);
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(MainApplication.getContext());
        if (customBean == null) {
            return;
        }
        // Each case adds its own view. A msgType with no case adds nothing but still reaches
        // showStatus, while case 22 returns early and leaves status to TextMessage.
        switch (customBean.msgType) {
            case 17:
                view = layoutInflater.inflate(R.layout.im_chat_item_custom, null, false);
                TextView title = (TextView) view.findViewById(R.id.custom_title);
                TextView subTitle = (TextView) view.findViewById(R.id.custon_sub_title);
                ImageView icon = (ImageView) view.findViewById(R.id.custom_icon);
                // The title, subtitle and icon are filled only when the holder's id equals this
                // message's unique id. The type label and the click handler are set either way.
                if (getMessage().getMsgUniqueId() == viewHolder.id) {
                    customBean.showMainInfo(title, subTitle, icon, context);
                }
                TextView from = (TextView) view.findViewById(R.id.custom_from);
                ImageView fromIcon = (ImageView) view.findViewById(R.id.from_icon);
                RelativeLayout parent = getBubbleView(viewHolder);
                customBean.showCutomType(from, fromIcon, context);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customBean.navToDetail(context, true);
                    }
                });
                // Bubble width is three fifths of Dimensions.getHeight, capped at 230dp, with
                // 230dp used when the value is negative. Division comes before multiplication:
                // 1921 gives 1921/5=384, then 384*3=1152, and the cap then applies.
                int width = Dimensions.getHeight(context);
                if (width < 0) {
                    width = Dimensions.dip2px(230);
                } else {
                    width = width / 5 * 3;
                }
                if (width > Dimensions.dip2px(230)) {
                    width = Dimensions.dip2px(230);
                }
                parent.addView(view, new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                // On ACTION_DOWN the raw screen coordinates are posted as a PopLocation. Returning
                // false leaves the event unconsumed, so the click listener above still fires.
                parent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                        }
                        return false;
                    }
                });
                break;
            case 18:
            case 24:
                // msgTypes 18 and 24 share the image layout and differ only in which URL is loaded
                // and what a click does.
                view = layoutInflater.inflate(R.layout.im_chat_item_image, null, false);
                TextView title2 = (TextView) view.findViewById(R.id.pigai_user);
                customBean.showImgType(title2);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title2.getLayoutParams();
                // A 5dp margin on the right for the sender's own messages and on the left for
                // others.
                if (isSelf()) {
                    lp.setMargins(0, 0, Dimensions.dip2px(5), 0);
                } else {
                    lp.setMargins(Dimensions.dip2px(5), 0, 0, 0);
                }
                title2.setLayoutParams(lp);
                final ImageView play = (ImageView) view.findViewById(R.id.play_icon);
                ImageView icon2 = (ImageView) view.findViewById(R.id.pic);
                final RelativeLayout parent2 = getBubbleViewWithoutBubble(viewHolder);
                String direct;
                // The arrow side is chosen by comparing the returned container with
                // leftMessageNoBubble by identity. The result goes to ImgLoader as "left" or
                // "right".
                if (parent2 == viewHolder.leftMessageNoBubble) {
                    direct = "left";
                } else {
                    direct = "right";
                }
                // The float dimensions are truncated to int. Only wh[0] and wh[1] are used, as
                // both the container size and the load size.
                int[] wh = getThumbWH((int) customBean.imgwidth, (int) customBean.imgheight);
                parent2.addView(view, new RelativeLayout.LayoutParams(wh[0], wh[1]));
                play.setVisibility(View.GONE);
                if (getMessage().getMsgUniqueId() == viewHolder.id) {
                    // msgType 18 loads imgurl and 24 loads img.
                    ImgLoader.getInstance().showImgWithArrowAndListener(customBean.msgType == 18 ? customBean.imgurl : customBean.img,
                            icon2, wh[0], wh[1], direct
                            , new RequestListener() {
                                @Override
                                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // The play icon appears only after the image loads and only
                                    // for type 9. The id is checked again because the callback
                                    // arrives later, when the holder may be bound to a different
                                    // message.
                                    if (customBean.type == 9 && getMessage().getMsgUniqueId() == viewHolder.id) {
                                        play.setVisibility(View.VISIBLE);
                                    }
                                    return false;
                                }
                            });
                }
                parent2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // msgType 18 opens the detail page via navToDetail. msgType 24 opens
                        // ImageViewActivity with an ImageViewItem built from the bean, with resend
                        // type 11.
                        if (customBean.msgType == 18) {
                            customBean.navToDetail(context, true);
                        } else {
                            ImageViewItem imageViewItem = new ImageViewItem(customBean);
                            imageViewItem.setResendType(11);
                            ImageViewActivity.start(context, imageViewItem);
                        }
                    }
                });
                parent2.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                        }
                        return false;
                    }
                });
                break;
            case 19:
            case 23:
                // msgTypes 19 and 23 reuse the custom card layout but fill it from the bean fields
                // directly instead of through showMainInfo.
                view = layoutInflater.inflate(R.layout.im_chat_item_custom, null, false);
                TextView custom_title = (TextView) view.findViewById(R.id.custom_title);
                custom_title.setText(customBean.title);
                TextView custon_sub_title = (TextView) view.findViewById(R.id.custon_sub_title);
                // desc is shown when it is non-empty, otherwise des.
                custon_sub_title.setText(TextUtils.isEmpty(customBean.desc) ? customBean.des : customBean.desc);
                ImageView custom_icon = (ImageView) view.findViewById(R.id.custom_icon);
                if (getMessage().getMsgUniqueId() == viewHolder.id) {
                    ImgLoader.getInstance().showImg(customBean.img, custom_icon, R.drawable.img_bg);
                }
                TextView custom_from = (TextView) view.findViewById(R.id.custom_from);
                ImageView from_icon = (ImageView) view.findViewById(R.id.from_icon);
                // The type picks the source icon and a fixed label, with 3 and 25 sharing one. Any
                // other type leaves those two views as the layout inflates them.
                switch (customBean.type) {
                    case 1:
                        from_icon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_dianming));
                        custom_from.setText("点名");
                        break;
                    case 2:
                        from_icon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.icon_custom_qingjia));
                        custom_from.setText("请假");
                        break;
                    case 3:
                    case 25:
                        from_icon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.chat_icon));
                        custom_from.setText("艺信");
                        break;
                }
                int width2 = Dimensions.getHeight(context);
                if (width2 < 0) {
                    width2 = Dimensions.dip2px(230);
                } else {
                    width2 = width2 / 5 * 3;
                }
                if (width2 > Dimensions.dip2px(230)) {
                    width2 = Dimensions.dip2px(230);
                }
                getBubbleView(viewHolder).addView(view, new RelativeLayout.LayoutParams(width2, ViewGroup.LayoutParams.WRAP_CONTENT));
                getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Type 2 and type 1 open WebActivity through different overloads. Any
                        // other type is first rewritten to 25, so the next bind of this same bean
                        // takes case 25 in the icon switch above, which shows the same as type 3.
                        if (2 == customBean.type) {
                            WebActivity.start(0, context, customBean.openurl, customBean.title, customBean, 0);
                        } else if (1 == customBean.type) {
                            WebActivity.startWithType(context, customBean.openurl, customBean.title, 44, 0);
                        } else {
                            customBean.type = 25;
                            WebActivity.start(context, customBean.openurl, customBean.title, customBean, 1);
                        }
                    }
                });
                getBubbleView(viewHolder).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                        }
                        return false;
                    }
                });
                break;
            case 20:
                // Integer.valueOf throws NumberFormatException when faceId is not numeric. If no
                // emoji matches, an empty 120dp ImageView is still added.
                ChatEmoji emo = CustomFaceConversionUtil.getInstace().getFace(customBean.packageId, Integer.valueOf(customBean.faceId));
                ImageView imageView = new ImageView(context);
                if (emo != null) {
                    // The drawable resource is decoded and rescaled to exactly 120dp square,
                    // matching the layout params below so the image is not stretched again.
                    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), emo.getId());
                    bmp = Bitmap.createScaledBitmap(bmp, Dimensions.dip2px(120), Dimensions.dip2px(120), true);
                    imageView.setImageBitmap(bmp);
                }

                getBubbleViewWithoutBubble(viewHolder).addView(imageView, new RelativeLayout.LayoutParams(Dimensions.dip2px(120), Dimensions.dip2px(120)));
                getBubbleViewWithoutBubble(viewHolder).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                        }
                        return false;
                    }
                });
                break;

            case 21:
                // msgType 21 is a voice-call record. The sender sees hostString and the receiver
                // sees receiveString in the same layout.
                View callVoiceView = layoutInflater.inflate(R.layout.item_voice_message, null, false);
                ImageView leftPhone = (ImageView) callVoiceView.findViewById(R.id.iv_accept_phone);
                ImageView rightPhone = (ImageView) callVoiceView.findViewById(R.id.iv_send_phone);
                TextView des = (TextView) callVoiceView.findViewById(R.id.tv_calling_time);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                callVoiceView.setLayoutParams(params);

                // On the sender's side, the call-again button appears only when the call ended by a
                // disconnect and isCallBreak is set.
                if (message.isSelf()) {
                    leftPhone.setVisibility(View.GONE);
                    des.setText(customBean.hostString);
                    rightPhone.setVisibility(View.VISIBLE);
                    if (customBean.videoStatue == CallManager.TILCALL_NOTIF_DISCONNECT && customBean.isCallBreak) {
                        viewHolder.llRightCallPhone.setVisibility(View.VISIBLE);
                            viewHolder.llRightCallPhone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    voiceCallPhone(context);
                                }
                            });

                    } else {
                        viewHolder.llRightCallPhone.setVisibility(View.GONE);
                    }
                    // The unread marker is never shown on the sender's side.
                    viewHolder.voiceReadIV.setVisibility(View.GONE);
                    getCustomBubbleView(viewHolder).addView(callVoiceView);
                } else {
                    leftPhone.setVisibility(View.VISIBLE);
                    des.setText(customBean.receiveString);
                    rightPhone.setVisibility(View.GONE);
                    viewHolder.llLeftCallPhone.setVisibility(View.GONE);
                    // The receiver's unread marker shows only while customStr is empty and the
                    // message's custom int is 0. The bubble click below sets both, so the next
                    // bind hides it.
                    if (TextUtils.isEmpty(customBean.customStr) && message.getCustomInt() == 0) {
                        viewHolder.voiceReadIV.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.voiceReadIV.setVisibility(View.GONE);
                    }
                    getCustomBubbleView(viewHolder).addView(callVoiceView);
                }

                getCustomBubbleView(viewHolder).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                        }
                        return false;
                    }
                });

                getCustomBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bean and the message are marked read before the call starts, so a
                        // later rebind of this row drops the unread marker.
                        customBean.customStr = "read";
                        message.setCustomInt(1);
                        voiceCallPhone(context);
                    }
                });

                break;
            case 22:
                // msgType 22 is drawn entirely by a TextMessage wrapping the same TIMMessage.
                // Returning here skips the showStatus call at the end.
                TextMessage textMessage = new TextMessage(message);
                textMessage.showMessage(viewHolder, context);
                return;
        }

        // Reached by every path except the null bean and msgType 22.
        showStatus(viewHolder);
    }

    /**
     * Fills a forward preview. Each handled case shows either the text label ttv or the video
     * frame with a cover image, and hides the other. A msgType or type with no case leaves all
     * four views as they were.
     */
    public void showForward(TextView ttv, FrameLayout video, final ImageView videoplay, RoundImageView videocover) {
        switch (customBean.msgType) {
            case 17:
                // Types 3, 4 and 16 show the cover without a play icon. Type 5 shows the icon once
                // the cover loads. Types 19 to 21 and any other type fall back to a bracketed text
                // label plus the title.
                switch (customBean.type) {
                    case 3:
                    case 4:
                    case 16:
                        ttv.setVisibility(View.GONE);
                        video.setVisibility(View.VISIBLE);
                        videoplay.setVisibility(View.GONE);
                        ImgLoader.getInstance().showImgAndListener(customBean.imgurl, videocover, R.color.default_bg, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        });
                        break;
                    case 5:
                        ttv.setVisibility(View.GONE);
                        video.setVisibility(View.VISIBLE);
                        ImgLoader.getInstance().showImgAndListener(customBean.imgurl, videocover, R.color.default_bg, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The play icon waits for the cover to finish loading, so it never
                                // shows over an empty frame.
                                videoplay.setVisibility(View.VISIBLE);
                                return false;
                            }
                        });
                        break;
                    case 19:
                    case 20:
                    case 21:
                        ttv.setVisibility(View.VISIBLE);
                        video.setVisibility(View.GONE);
                        ttv.setText("[课件]" + customBean.title);
                        break;
                    default:
                        ttv.setVisibility(View.VISIBLE);
                        video.setVisibility(View.GONE);
                        ttv.setText("[链接]" + customBean.title);
                        break;
                }
                break;
            case 18:
                ttv.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                videoplay.setVisibility(View.GONE);
                ImgLoader.getInstance().showImgAndListener(customBean.imgurl, videocover, R.color.default_bg, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // As in showMessage, only type 9 adds the play icon, and only after the
                        // cover loads.
                        if (customBean.type == 9) {
                            videoplay.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
                break;
            case 19:
                // Only types 1 and 2 get the attendance label. Other types of msgType 19 leave the
                // views untouched.
                switch (customBean.type) {
                    case 1:
                    case 2:
                        ttv.setVisibility(View.VISIBLE);
                        video.setVisibility(View.GONE);
                        ttv.setText("[考勤]" + customBean.title);
                        break;
                }
                break;
            case 23:
                ttv.setVisibility(View.VISIBLE);
                video.setVisibility(View.GONE);
                ttv.setText("[链接]" + customBean.title);
                break;
            case 24:
                ttv.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                videoplay.setVisibility(View.GONE);
                ImgLoader.getInstance().showImgAndListener(customBean.imgurl, videocover, R.color.default_bg, new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Fits w by h into the PIC_WIDTH by PIC_HEIGHT box. Square images keep their size up to the
     * box. Non-square images always get their long side set to the box, which can scale them up.
     * With a box of 420px, 400x200 becomes 420x210 and 200x400 becomes 210x420.
     */
    private int[] getThumbWH(int w, int h) {
        int rw, rh;
        if (w == h) {
            // Only the square case keeps a smaller original. For example, 100x100 with a 420px box
            // stays 100x100.
            if (w < PIC_WIDTH) {
                rw = w;
            } else {
                rw = PIC_WIDTH;
            }
            if (h < PIC_HEIGHT) {
                rh = h;
            } else {
                rh = PIC_HEIGHT;
            }

        } else if (w > h) {
            rw = PIC_WIDTH;
            rh = (int) (((float) PIC_WIDTH) / w * h);
        } else {
            rh = PIC_HEIGHT;
            rw = (int) (((float) PIC_HEIGHT) / h * w);
        }

        // A zero or negative side, for example from an unknown 0x0 size, falls back to 140dp,
        // which yields the full box.
        if (rw <= 0) {
            rw = Dimensions.dip2px(140);
        }
        if (rh <= 0) {
            rh = Dimensions.dip2px(140);
        }

        return new int[]{rw, rh, PIC_WIDTH, PIC_HEIGHT};
    }

    @Override
    public String getSummary() {
        String result = "";
        if (customBean != null && 19 == customBean.msgType) {
            result = "[考勤]";
        } else if (customBean != null && (21 == customBean.msgType || customBean.userAction != -1)) {
            result = "[语音聊天]";
        } else if (customBean != null && (23 == customBean.msgType)) {
            result = customBean.title;
        } else if (customBean != null && (24 == customBean.msgType)) {
            result = "[图片]";
        } else if (customBean != null && (20 == customBean.msgType)) {
            result = customBean.faceName;
        } else if (customBean != null && (22 == customBean.msgType)) {
            TextMessage textMessage = new TextMessage(message);
            result = textMessage.getSummary();
        } else {
            result = "[转发]";
        }
        return result;
    }

    @Override
    public void save() {

    }

    public boolean isShowOpration() {
        // Returns false only for msgType 19, since the 0 branch is already true. Unlike the two
        // methods below it reads customBean without a null check, so the bean must be set.
        return customBean.msgType == 0 ? true : (customBean.msgType != 19);
    }

    public boolean isOnlyDelete() {
        // True only for a set bean with msgType 20.
        return customBean != null && 20 == customBean.msgType;
    }

    public boolean isVoiceDeleteOpration() {
        // True only when msgType is 21.
        return customBean != null && customBean.msgType != 0 && (21 == customBean.msgType);
    }

    /**
     * parse sets NATIVEZHXY every time it runs. TYPING and INVALID are reachable only through
     * setType.
     */
    public enum Type {
        TYPING,
        INVALID,
        NATIVEZHXY,
    }

    private void voiceCallPhone(Context context) {
        // If the call manager is initialized and the floating window holds a non-empty user who is
        // not this conversation's peer, a busy toast is shown and no call starts.
        if (CallManager.isInited() != null
                && !TextUtils.isEmpty(FloatWindow.getInstance(CallManager.getInstance().context).getUser())
                && !FloatWindow.getInstance(CallManager.getInstance().context).getUser().equals(message.getConversation().getPeer())) {
            ShowUtils.toast("正在语音通话中，请稍后再试");
        } else if (CallManager.isInited() != null
                && !TextUtils.isEmpty(FloatWindow.getInstance(CallManager.getInstance().context).getUser())
                && FloatWindow.getInstance(CallManager.getInstance().context).getUser().equals(message.getConversation().getPeer())) {//当前进行的是本会话的语音通话
            // The active call belongs to this conversation, so its floating window is started
            // again instead of placing a second call.
            FloatWindow.getInstance(CallManager.getInstance().context).start();
        } else {
            // With no call in progress, a call is placed to a one-entry list holding this
            // conversation's peer.
            ArrayList<String> nums = new ArrayList<>();
            nums.add(message.getConversation().getPeer());
            CallActivity.makeCall(context, 1, nums, 0);
        }
    }

    public boolean isHintMe() {
        // Only unread messages with msgType 22 can mention the current user. A null bean, any
        // other type, or a read message returns false.
        if (customBean == null || 22 != customBean.msgType || message.isRead()) {
            return false;
        }

        //是否艾特
        if (customBean.getHintUserIds().contains(GlobalConstants.im_id) || customBean.getHintUserIds().contains("all")) {
            return true;
        } else if (customBean.getHintUserIds().contains("allTeacher")) {
            return GlobalConstants.isTeacher();
        } else if (customBean.getHintUserIds().contains("allStudent")) {
            return GlobalConstants.isStudent();
        }
        return false;
    }
}
