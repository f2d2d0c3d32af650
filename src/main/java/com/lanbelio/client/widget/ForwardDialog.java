/*
 * Previews a chat message and forwards it to one Tencent IM conversation, with an optional text
 * note. The constructor resolves the target conversation and registers with MessageEvent, and
 * detaching from the window unregisters it. onCreate runs at first show: it classifies the message
 * into a ForwardType, fills the preview and loads the target's avatar and name. OK either hands
 * off to the caller's listener or sends the message, and on success sends any note as a second
 * message before toasting success and calling MainApplication.removeAll.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.TextMessage;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.RoundImageView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.talvirio.tencentyun.event.MessageEvent;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ForwardDialog extends Dialog implements Observer {


    private UserInfo user;
    private String identify;

    /**
     * type and identify both select the conversation in the constructor and choose which cache
     * getImageIcon queries.
     */
    public static class UserInfo {
        public TIMConversationType type;
        public String identify;
        public String name;
        public String icon;
    }

    private EditText contentet;
    /**
     * Passed to setCanceledOnTouchOutside in onCreate, so a tap outside the window closes the
     * dialog.
     */
    private boolean isCancel = true;
    private TIMConversation conversation;
    private FrameLayout video;
    private ImageView videoplay;
    private RoundImageView videocover;
    private TextView content;
    private RoundImageView icon;
    private TextView name;

    private View rootView;

    private TextView canceltv;
    private TextView oktv;
    /**
     * Holds the message to forward; onCreate and the OK handler treat it as a Message subclass.
     */
    private Object object;
    private ForwardType type;

    public enum ForwardType {
        TYPE_TEXT, TYPE_IMAGE, TYPE_VIDEO, TYPE_COUSTOM, TYPE_DEFAULT
    }

    /**
     * Balances the addObserver in the constructor, so the MessageEvent singleton drops its
     * reference once the window goes away.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageEvent.getInstance().deleteObserver(this);
    }

    private View.OnClickListener okClick;

    public ForwardDialog(Context context, UserInfo user, Object object, View.OnClickListener ok) {
        super(context, R.style.normalDialogStyle);
        this.okClick = ok;
        this.object = object;
        this.user = user;
        this.identify = identify;
        // The target conversation is fixed here, before any view exists, and every send method
        // uses it.
        this.conversation = TIMManager.getInstance().getConversation(user.type, user.identify);
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forward);

        rootView = findViewById(R.id.dialog);
        canceltv = (TextView) findViewById(R.id.cancel_tv);
        oktv = (TextView) findViewById(R.id.ok_tv);
        contentet = (EditText) findViewById(R.id.content_et);

        video = (FrameLayout) findViewById(R.id.video);
        videoplay = (ImageView) findViewById(R.id.video_play);
        videocover = (RoundImageView) findViewById(R.id.video_cover);
        content = (TextView) findViewById(R.id.content);

        name = (TextView) findViewById(R.id.name);
        icon = (RoundImageView) findViewById(R.id.icon);

        getImageIcon();

        // Only a TextMessage supplies summary text; the other types render into the cover view
        // instead.
        CharSequence sumary = null;
        if (object instanceof Message) {
            if (object instanceof TextMessage) {
                sumary = ((TextMessage) object).getSummarys();
                type = ForwardType.TYPE_TEXT;
            } else if (object instanceof ImageMessage) {
                type = ForwardType.TYPE_IMAGE;
            } else if (object instanceof VideoMessage) {
                type = ForwardType.TYPE_VIDEO;
            } else if (object instanceof CustomMessage) {
                type = ForwardType.TYPE_COUSTOM;
            } else {
                type = ForwardType.TYPE_DEFAULT;
            }
        }
        switch (type) {
            case TYPE_TEXT:
                content.setText(sumary);
                break;
            // Image previews reuse the video frame with its play icon hidden, while video keeps
            // the icon.
            case TYPE_IMAGE:
                content.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                videoplay.setVisibility(View.GONE);
                ((ImageMessage) object).showMessage(videocover);
                break;
            case TYPE_VIDEO:
                content.setVisibility(View.GONE);
                video.setVisibility(View.VISIBLE);
                ((VideoMessage) object).showMessage(videocover);
                break;
            case TYPE_COUSTOM:
                ((CustomMessage) object).showForward(content, video, videoplay, videocover);
                break;
            // A message that cannot be forwarded closes the dialog at once; show() is still under
            // way here, so the dismissal is posted to follow it.
            case TYPE_DEFAULT:
                ShowUtils.toast("消息错误，不能转发");
                hideInputMode();
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                break;
        }

        setCanceledOnTouchOutside(isCancel);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sets the window to 90% of the screen width, so 1080 pixels give 972, and centres it.
        lp.width = (int) (GlobalConstants.screenWidth * 0.9);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMode();
                dismiss();
            }
        });

        oktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the caller passed a listener, none of the built-in sending runs, including
                // the note. Otherwise messages flagged isCopy go out as the same TIMMessage
                // instance, and all others are copied into a new one first.
                hideInputMode();
                dismiss();

                if (okClick != null) {
                    okClick.onClick(v);
                } else {
                    if ((object instanceof ImageMessage && ((ImageMessage) object).isCopy) || (object instanceof VideoMessage && ((VideoMessage) object).isCopy)) {
                        sendMessageNoCopy(((Message) object).getMessage());
                    } else {
                        sendMessage(((Message) object).getMessage());
                    }
                }

            }
        });

        // The first tap on the note field focuses it and opens the keyboard, then the listener
        // removes itself so later taps get the field's normal handling.
        contentet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                contentet.setOnClickListener(null);
            }
        });

        // Any touch on the dialog body hides the keyboard; returning false lets the touched views
        // still handle it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputMode();
                return false;
            }
        });
    }

    /**
     * Reports whether the input method considers the given view active.
     */
    public boolean KeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive(view);
    }

    public void showKeyboard() {
        if (contentet != null) {
            contentet.setFocusable(true);
            contentet.setFocusableInTouchMode(true);
            contentet.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) contentet.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(contentet, 0);
        }
    }

    /**
     * Hides the keyboard only when the note field holds focus.
     */
    public void hideInputMode() {
        InputMethodManager imm = (InputMethodManager) contentet.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = contentet.isFocused();
        if (isOpen) {
            imm.hideSoftInputFromWindow(contentet.getRootView().getWindowToken(), 0);
        }
    }

    /**
     * Showing here triggers onCreate, so the views and listeners exist once the instance is
     * returned.
     */
    public static ForwardDialog newInstance(Context context, UserInfo user, Object message, View.OnClickListener okClick) {
        ForwardDialog forward = new ForwardDialog(context, user, message, okClick);
        forward.show();
        return forward;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Sends the original TIMMessage instance and reports it to MessageEvent right after handing it
     * to the conversation, not inside the callback. On success, a non-empty note becomes a second
     * message, and that send owns the success toast and removeAll; a failed note shows "转发失败"
     * (forward failed) even though the message went out.
     */
    public void sendMessageNoCopy(TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                ShowUtils.toast("转发失败");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                MessageEvent.getInstance().onNewMessage(null);

                if (!TextUtils.isEmpty(contentet.getText())) {
                    sendMessage(contentet.getText().toString());
                } else {
                    ShowUtils.toast("转发成功");
                    MainApplication.getInstance().removeAll();
                }
            }
        });
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * Works like sendMessageNoCopy, but sends a fresh TIMMessage filled by copyFrom, and it is the
     * copy that goes to MessageEvent.
     */
    public void sendMessage(TIMMessage message) {
        TIMMessage msg = new TIMMessage();
        msg.copyFrom(message);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                ShowUtils.toast("转发失败");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                MessageEvent.getInstance().onNewMessage(null);
                if (!TextUtils.isEmpty(contentet.getText())) {
                    sendMessage(contentet.getText().toString());
                } else {
                    ShowUtils.toast("转发成功");
                    MainApplication.getInstance().removeAll();
                }
            }
        });
        MessageEvent.getInstance().onNewMessage(msg);
    }

    /**
     * Sends the note as a plain TextMessage and is the final step of a forward: on success it
     * toasts "转发成功" (forward succeeded), notifies MessageEvent and calls removeAll.
     */
    public void sendMessage(String leave) {
        TextMessage msg = new TextMessage(leave);
        conversation.sendMessage(msg.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                ShowUtils.toast("转发失败");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                ShowUtils.toast("转发成功");
                MessageEvent.getInstance().onNewMessage(null);
                MainApplication.getInstance().removeAll();
            }
        });
        MessageEvent.getInstance().onNewMessage(msg.getMessage());
    }

    /**
     * Queries UserCache for C2C targets and GroupInfoCache for groups; any other conversation type
     * leaves the icon and name unset.
     */
    private void getImageIcon() {
        switch (user.type) {
            case C2C:
                UserCache.getInstance().getUser(user.identify, new UserCache.OnGetUserListener() {
                    @Override
                    public void OnGetGroupMember(List<ArtUserEntity> list) {
                        // Uses only the first user in the returned list.
                        ArtUserEntity artUserEntity = list.get(0);
                        if (artUserEntity != null) {
                            ImgLoader.getInstance().showIcon(artUserEntity.realmGet$icon(), ForwardDialog.this.icon);
                            ForwardDialog.this.name.setText(artUserEntity.realmGet$username());
                        }
                    }
                });
                break;
            case Group:
                GroupInfoCache.getInstance().getGroupInfo(user.identify, new GroupInfoCache.OnGetGroupInfoListener() {
                    @Override
                    public void OnGetGroupInfo(ArtGroupEntity artGroupEntity) {
                        if (artGroupEntity != null) {
                            ImgLoader.getInstance().showIcon(artGroupEntity.realmGet$face_url(), ForwardDialog.this.icon);
                            ForwardDialog.this.name.setText(artGroupEntity.realmGet$name());
                        }
                    }
                });
                break;
        }
    }
}
