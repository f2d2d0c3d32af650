/*
 * A chat input bar that combines a text field, send and add buttons, a press-to-talk voice panel,
 * an emoji panel (FaceView) and a "more" panel, and forwards user actions to a ChatView. Only one
 * InputMode is active at a time: updateView first runs leavingCurrentState to hide the old mode's
 * panel or keyboard, then shows the new one. Text changes switch between the send and add buttons,
 * and a single typed '@' in a group conversation asks chatView for a mention list. setHintUserName
 * then inserts "@name " at the stored index and records the user in hintUsers, so the delete key
 * can later erase the whole mention. updateMoreInfo supplies the chatView that the voice, send and
 * text callbacks call, so it must run before the user interacts.
 */
package com.lanbelio.client.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.guide.NewbieGuideManager;
import com.lanbelio.client.guide.ScreenUtils;
import com.lanbelio.client.im.emoj.ChatEmoji;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.emoj.custom.FaceView;
import com.lanbelio.client.im.emoj.custom.OnFaceClickListener;
import com.lanbelio.client.im.view.MoreChatTool;
import com.lanbelio.client.util.CallManager;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.tencent.TIMConversationType;
import com.talvirio.tencentyun.viewfeatures.ChatView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the text field's TextWatcher, the click listener for its own buttons and the FaceView's
 * face listener, so all three kinds of event arrive at this one object.
 */
public class ChatInput extends RelativeLayout implements TextWatcher, View.OnClickListener,OnFaceClickListener{

    private ImageButton btnEmotion,btnSend;

    private TextView voicePanel,gag_info;

    /**
     * Starts as NONE and changes only through updateView, which reads the old value before it
     * replaces it.
     */
    private InputMode inputMode = InputMode.NONE;

    public List<ArtUserEntity> hintUsers = new ArrayList<>();

    private MoreChatTool morePanel;

    /**
     * True when the trimmed text is non-empty; setSendBtn reads it to choose between the send and
     * add buttons.
     */
    private boolean isSendVisible;

    private View btnVoice,btnAdd,btnKeyboard;

    private EditText editText;

    /**
     * Set by setGag_info and cleared by hideGag_info; while it is set, the non-delete branch of
     * setHintUserName inserts nothing.
     */
    private boolean isGag;

    /**录制音频权限*/
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    private ChatView chatView;

    /**标记是否长按说话按钮*/
    private boolean isHoldVoiceBtn;

    /**标记是否强制取消*/
    private boolean isCancelRecoder;

    private Context context;

    private ImageButton ic_more;

    private  String classId,identify ;

    private TIMConversationType type;

    private int index; //存储点击艾特符号的位置或者存储删除艾特符号前的位置(在光标之后)

    /**
     * Set by getDraft for a one-character "@" draft and reset at the end of the next
     * onTextChanged, so it suppresses exactly one '@' detection.
     */
    private boolean NoHintUserFunction;//不执行艾特符号输入功能

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflating with this view as the root makes the layout's views its children, which lets
        // initView find them by id.
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);



        initView();

    }



    private void initView(){
        btnAdd = findViewById(R.id.btn_add);
        ic_more = (ImageButton) findViewById(R.id.ic_more);
        btnAdd.setOnClickListener(this);
        btnSend = (ImageButton)findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        btnVoice = findViewById(R.id.btn_voice);
        btnVoice.setOnClickListener(this);
        btnEmotion = (ImageButton) findViewById(R.id.btnEmoticon);
        btnEmotion.setOnClickListener(this);

        // Runs before editText is looked up; it only touches btnAdd and btnSend, and since
        // isSendVisible is still false the add button shows.
        setSendBtn();
        btnKeyboard = findViewById(R.id.btn_keyboard);
        btnKeyboard.setOnClickListener(this);

        voicePanel = (TextView) findViewById(R.id.voice_panel);
        voicePanel.setOnTouchListener(onTouchListener);

        editText = (EditText)findViewById(R.id.input);
        editText.addTextChangedListener(this);
        // Gaining focus switches to TEXT mode, which hides any open voice, emoji or more panel.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( hasFocus){
                    updateView(InputMode.TEXT);
                }
            }
        });
        // Returns true to consume a delete press that removed a whole mention; otherwise returns
        // false so the field deletes one character as usual.
        editText.setOnKeyListener(new OnKeyListener() {//删除键整体删除艾特后面的人名
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_DEL&&
                        event.getAction() == KeyEvent.ACTION_DOWN) {//发现删除键
                    int selectionIndex = editText.getSelectionStart();//确定光标所在位置
                    if (hintUsers!=null&&hintUsers.size()>0){
                        for (int i=0;i<hintUsers.size();i++){
                            String userName;
                            if (TextUtils.isEmpty(hintUsers.get(i).realmGet$realname())){
                                userName = String.format("@%s ",(hintUsers.get(i)).realmGet$username());
                            }else {
                                userName = String.format("@%s ",(hintUsers.get(i)).realmGet$realname());
                            }
                            // Searching from one mention length before the cursor finds a mention
                            // that ends at the cursor; e.g. text "hi @Ann " with cursor 8 gives
                            // lastStart 3, userStart 3, userEnd 8, so "@Ann " is cut, leaving "hi
                            // " with the cursor at 3.
                            int lastStart = selectionIndex - userName.length();
                            int userStart = editText.getText().toString().indexOf(userName,lastStart);//艾特人名的起始位置
                            if (userStart!=-1){
                                int userEnd = userStart+userName.length();
                                // The cursor must lie inside the mention or right after its
                                // trailing space; a cursor exactly at userStart would delete the
                                // text before the mention, so it is left to normal deletion.
                                if (selectionIndex !=0&&selectionIndex > userStart && selectionIndex <= userEnd) {
                                    String text = editText.getText().toString();
                                    editText.setText(text.substring(0,userStart)
                                            +text.substring(userEnd));
                                    // The method returns right after removing entry i, so the list
                                    // shifting under the loop index does no harm.
                                    hintUsers.remove(i);
                                    editText.setSelection(userStart);
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        gag_info = (TextView) findViewById(R.id.gag_info);

        isSendVisible = editText.getText().length() != 0;

        mFaceView = (FaceView)findViewById(R.id.facechoose);
        morePanel = (MoreChatTool) findViewById(R.id.morePanel);

        // The guide with key 4 appears once; posting defers building it until after initView and
        // the constructor have returned.
        if (NewbieGuideManager.isNeverShowed((Activity) getContext(), 4)) {
            btnEmotion.post(new Runnable() {
                @Override
                public void run() {
                    NewbieGuideManager newbieGuideManager
                            = new NewbieGuideManager((Activity) getContext(), 4);
                    newbieGuideManager.addView(btnEmotion,
                            1,
                            ScreenUtils.dpToPx(getContext(), 7),
                            ScreenUtils.dpToPx(getContext(), 7)
                    )
                            .show(btnEmotion);
                }
            });
        }
    }

    /**
     * Handles the whole press-to-talk gesture and returns true for every event so the panel keeps
     * receiving moves and the final up.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        private float startY;
        private float moveY;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    TCAgentPointCountUtil.count("yx_syk_shuohua");
                    startY = event.getY();
                    isCancelRecoder = false;
                    isHoldVoiceBtn = true;
                    updateVoiceView();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel both end the recording using the isCancelRecoder value left by
                    // the last move of this press.
                    isHoldVoiceBtn = false;
                    updateVoiceView();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Event coordinates are local to the panel; e.g. on a 300x100 panel, a finger
                    // slid up to y = -20 is outside, so the recording is marked for cancelling.
                    if (isViewUp(event.getX(), event.getY())){
                        //内
                        voicePanel.setText(getResources().getString(R.string.chat_release_send));
                        voicePanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_voice_pressed));
                        isCancelRecoder = false;
                        // Runs on every move that stays inside, resetting the cancel flag each
                        // time.
                        chatView.cancelBackVoice();
                    }else {
                        //外
                        voicePanel.setText(getResources().getString(R.string.chat_press_talk));
                        voicePanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_voice_normal));
                        isCancelRecoder = true;
                        chatView.cancelSendVoice();
                    }
                    break;
            }
            return true;
        }

    };

    /**更新键盘的按钮状态，根据不同的{@link InputMode}*/
    private void updateView(InputMode mode){
        
        // Re-entering the current mode does nothing, so repeated focus events do not hide and
        // reshow the keyboard.
        if (mode == inputMode) {
            return;
        }
        
        // Must run before inputMode is replaced, because leavingCurrentState decides what to hide
        // from the old value.
        leavingCurrentState();
        inputMode = mode;

        switch (mode) {
            case MORE:
                ic_more.setSelected(true);
                morePanel.setVisibility(View.VISIBLE);
                break;

            case VOICE:
                voicePanel.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                btnVoice.setVisibility(View.GONE);
                btnKeyboard.setVisibility(View.VISIBLE);
                break;

            // TEXT, VIDEO and NONE show no panel here; entering them only removes whatever the
            // previous mode showed.
            case TEXT:
                break;
            case EMOTICON:
                mFaceView.setVisibility(VISIBLE);
                break;
            case VIDEO:
                break;
            default:
                break;
        }
    }

    private void leavingCurrentState(){
        switch (inputMode) {
            case MORE:
                ic_more.setSelected(false);
                morePanel.setVisibility(View.GONE);
                break;
            case TEXT:
                // Hides the soft keyboard using the window token of whichever view holds focus, or
                // of the input field when no view holds focus.
                View v = ((Activity)getContext()).getCurrentFocus();
                InputMethodManager imm =(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow((v != null ? v : editText).getWindowToken(),0);
                // Clearing focus lets a later tap on the field fire onFocusChange again and return
                // to TEXT mode.
                editText.clearFocus();
                break;
            case VOICE:
                voicePanel.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                btnVoice.setVisibility(View.VISIBLE);
                btnKeyboard.setVisibility(View.GONE);
                break;

            case NONE:
                break;
            case EMOTICON:
                mFaceView.setVisibility(GONE);
            default:
                break;
        }
    }

    /**更新更多界面的布局文件*/
    public void updateMoreInfo(ChatView chatView,TIMConversationType type, String classId, String identify){
        this.chatView = chatView;
        this.type = type;
        this.classId = classId;
        this.identify = identify;
        morePanel.updateViewByClassId(chatView,type, classId, identify);
    }

    /**判断手指是否在VoicePanel内*/
    private boolean isViewUp(float x, float y) {
        int left   = 0;
        int top    = 0;
        int right  = voicePanel.getWidth();
        int bottom = voicePanel.getHeight();
        Rect rect = new Rect(left, top, right, bottom);
        return rect.contains((int)x, (int) y);
    }

    /**
     * 根据按下状态，更新voicePanel的状态
     * */
    private void updateVoiceView(){
        // Pressing starts a recording; releasing ends it, passing whether the finger was last
        // outside the panel so the recording is dropped instead of sent.
        if (isHoldVoiceBtn) {
            voicePanel.setText(getResources().getString(R.string.chat_release_send));
            voicePanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_voice_pressed));
            chatView.startSendVoice();
        }else {
            voicePanel.setText(getResources().getString(R.string.chat_press_talk));
            voicePanel.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_voice_normal));
            chatView.endSendVoice(isCancelRecoder);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count == 1 means a single character was inserted at start, so charAt(start) is that
        // character; e.g. typing '@' at position 5 sets index to 5. index is updated for any
        // single-character insert, not only '@'.
        if (count == 1 && !TextUtils.isEmpty(s) && !NoHintUserFunction) {
            char hintUserKey = s.toString().charAt(start);//获取@位置
            index = start;
            if ('@' == hintUserKey) {//输入@字符
                if (chatView != null&&type == TIMConversationType.Group){
                    chatView.hintUsersFuntion();
                }
            }
        }
        NoHintUserFunction = false;
        // Whitespace-only text counts as empty, so it does not show the send button.
        isSendVisible = !TextUtils.isEmpty(s.toString().trim());
        setSendBtn();
        // chatView.sending() runs on every change that leaves non-blank text.
        if (isSendVisible) {
            chatView.sending();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**根据isSendVisible决定是否显示发送按钮*/
    private void setSendBtn(){
        // The send and add buttons share one place; exactly one of them is visible.
        if (isSendVisible) {
            btnAdd.setVisibility(GONE);
            btnSend.setVisibility(View.VISIBLE);
        }else {
            btnAdd.setVisibility(VISIBLE);
            btnSend.setVisibility(View.GONE);
        }
    }

    public enum InputMode {
        /**文本模式*/
        TEXT,
        /**语音模式*/
        VOICE,
        /**表情模式*/
        EMOTICON,
        /**更多模式*/
        MORE,
        /**视屏模式*/
        VIDEO,
        NONE
    }

    /**点击监听*/
    @Override
    public void onClick(View v) {
        Activity activity = (Activity) getContext();
        final int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendText();
        }
        if (id == R.id.btn_add) {
            // The add button toggles between MORE and NONE.
            updateView(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        }
        if (id == R.id.btn_voice) {
            // Voice mode is entered only when CallManager.isInited() returns null; otherwise a
            // toast shows the call_ing_tip string.
            if (CallManager.isInited() == null) {
                // When requestAudio has just asked for the permission it returns false, and this
                // tap leaves the mode unchanged.
                if (activity!=null&&requestAudio(activity)) {//录制音频权限
                    TCAgentPointCountUtil.count("yx_syk_yuyin");
                    updateView(InputMode.VOICE);
                }
            }else {
                ShowUtils.toast(getResources().getString(R.string.call_ing_tip));
            }

        }
        if (id == R.id.btn_keyboard) {
            updateView(InputMode.TEXT);
        }

        if (id == R.id.btnEmoticon) {
            TCAgentPointCountUtil.count("yx_syk_biaoqing");
            // The emoji button toggles between EMOTICON and TEXT.
            updateView(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        }
    }

    /**得到聊天草稿*/
    public void getDraft(SpannableStringBuilder draftStr) {
        // A restored draft of just "@" would otherwise open the mention picker, so the next text
        // change skips that check.
        if (draftStr.length() == 1 && '@' == draftStr.toString().charAt(0)) {
            NoHintUserFunction = true;
        }
        editText.getText().append(draftStr);
        // Points index at the end so a mention inserted next goes after the restored draft.
        index = editText.getText().length();
    }
    
    public Editable getText(){
        return editText.getText();
    }
    
    /**设置艾特的人名(人名、输入艾特是存储艾特的光标位置、是否删除艾特)*/
    public void setHintUserName(final ArtUserEntity user, boolean isDelete) {
        hintUsers.add(user);
        if (isDelete) {
            editText.getText().delete(index, index+1);
            String userName;
            if (TextUtils.isEmpty(user.realmGet$realname())){
                userName = String.format("@%s ",user.realmGet$username());
            }else {
                userName = String.format("@%s ",user.realmGet$realname());
            }
            editText.getText().insert(index,userName);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // Timer tasks run off the UI thread, so the keyboard and cursor updates are posted
            // back with runOnUiThread after the 200 ms delay.
            Timer timer = new Timer();
            final String hint = userName;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager)editText.getContext().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, 0);
                            editText.setSelection(index+hint.length());
                        }
                    });
                }
            },200l);
        }else {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isGag){
                        updateView(InputMode.TEXT);
                        // A cursor at 0 with a non-zero index keeps the stored index; e.g. index 6
                        // from an earlier '@' stays 6 even though the cursor reads 0.
                        if (editText.getSelectionStart()!=0 || index == 0){//判断未点击姓名时如果滑动光标，则记住上一次滑动到的位置
                            index = editText.getSelectionStart();
                        }
                        String userName;
                        if (TextUtils.isEmpty(user.realmGet$realname())){
                            userName = String.format("@%s ",user.realmGet$username());
                        }else {
                            userName = String.format("@%s ",user.realmGet$realname());
                        }

                        editText.getText().insert(index,userName);
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        Timer timer = new Timer();
                        final String hint = userName;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager)editText.getContext().
                                                getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(editText, 0);
                                        editText.setSelection(index+hint.length());
                                    }
                                });
                            }
                        },200l);
                    }
                }
            });
        }
    }

    /**取消艾特@*/
    public void setCancleHintUser() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager)editText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, 0);
                        editText.setSelection(index+1);
                    }
                });

            }
        },200l);
    }

    public void setText(String s){
        editText.setText(s);
    }

    /**设置键盘的状态，{@link InputMode}*/
    public void setInputMode(InputMode mode){

        updateView(mode);
    }

    /**
     * Below Android 6.0 this always returns true; from 6.0 on, a missing RECORD_AUDIO permission
     * is requested with code 100 and false is returned.
     */
    private boolean requestAudio(Activity context){//语音权限

        if (afterM()) {
            // 先判断是否有录音权限
            int hasPermission = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            // 没有录音权限要申请
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**是否是6.0以后*/
    private boolean  afterM(){
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.M;
    }

    /*------------------------------------------表情-------------------------------------------*/

    private FaceView mFaceView;

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // mFaceView is assigned in initView during the constructor, which runs before this
        // callback, so the listener can be attached here.
        prepareEmoticon();
    }
    /**构建表情面板*/
    private void prepareEmoticon(){
        mFaceView.setOnFaceClickListener(this);
    }
    @Override
    public void onFaceClick(ChatEmoji emojicon) {

        // Faces in the "Emoji" category are typed into the text; any other category is sent at
        // once as a custom face.
        if ("Emoji".equals(emojicon.getFaceCate())) {
            doEmojiClick(emojicon); // 兼容android中的emoji表情
        } else {
            doCustomFaceClick(emojicon);
        }

    }
    private void doEmojiClick(ChatEmoji emojicon) {
        if (emojicon.getId() == R.drawable.face_del_ico_pressed) {
            int selection = editText.getSelectionStart();
            if (selection > 0) {
                // Dispatching the event runs the key listener above, so a mention is deleted as a
                // whole here too.
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,0,0, KeyEvent.KEYCODE_ENDCALL);
                // Dispatching the delete key event to the field goes through its key listener, so
                // a mention is removed as a whole here as well.
                editText.dispatchKeyEvent(event);
            }
        }
        if (!TextUtils.isEmpty(emojicon.getCharacter())) {
            int index = editText.getSelectionStart();
            SpannableString span = FaceConversionUtil.getInstace().addFace(
                    getContext(), emojicon.getId(), emojicon.getCharacter().toString());
            Editable mEditable = editText.getEditableText();
            // A negative cursor or one at the end appends; e.g. cursor 4 in a 4-character text
            // appends, cursor 2 inserts in the middle.
            if (index < 0 || index >= mEditable.length()) {
                mEditable.append(span);
            } else {
                mEditable.insert(index, span);
            }
        }
    }

    private void doCustomFaceClick(ChatEmoji emojicon) {
        // Stored before sendCustomFace runs so getCustomFace can supply it; it stays set until
        // clearCustomFace.
        mCustomFace = emojicon;
        chatView.sendCustomFace();
    }

    private ChatEmoji mCustomFace;
    public ChatEmoji getCustomFace(){
        return mCustomFace;
    }
    public void clearCustomFace(){
        mCustomFace = null;
    }
    private static float OFFSET_DRUTION = 25f;

    public void setGag_info(String s){
        // Sets the gag flag, clears the text and shows the given message; hideGag_info clears the
        // flag and hides the message again.
        isGag = true;
        if (editText!=null){
            editText.setText("");
        }
        if (gag_info!=null){
            gag_info.setVisibility(VISIBLE);
            gag_info.setText(s);
        }
    }

    public void hideGag_info(){
        isGag = false;
        if (gag_info!=null){
            gag_info.setVisibility(View.GONE);
        }
    }
}
