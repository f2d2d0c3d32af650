/*
 * Edits either a chat group's name or its announcement on one screen, with the mode chosen by an
 * int extra that start() sets. onCreate reads the extras, shows only the matching input, fills it
 * with the current text and attaches EditChangedListener, which dims or brightens the right-hand
 * tab as the field empties or fills. Tapping that tab runs click(), which checks the trimmed text
 * and sends it through TIMGroupManager; on success the activity returns RESULT_OK and finishes.
 * Leaving by the back key or the tab bar's left action goes through quit(), which asks before
 * discarding the edit.
 */
package com.lanbelio.client.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.im.view.ClearEditText;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.widget.ConfirmDialog;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

import java.io.UnsupportedEncodingException;

/**
 * 群聊信息的更改，主要是群名称和公告
 */
public class GroupTextInfoChangeActivity extends BaseActivity {

    /**
     * Intent extra key for the mode; onCreate reads it back with a default of 0.
     */
    private static String OPEN_TYPE = "open_type";
    /**
     * Mode values compared in both onCreate and click(); any other value, including the default 0,
     * matches neither branch, so no input is set up and the done tab does nothing.
     */
    public static int TYPE_NAME = 0x101;
    public static int TYPE_GONGGAO = 0x102;

    @Bind(R.id.edit_et)
    ClearEditText edit_et;
    @Bind(R.id.gonggao)
    EditText gonggao;
    @Bind(R.id.ll_change_name)
    LinearLayout ll_change_name;

    //群id
    private String groupID;
    //待修改的内容
    private String changeContext;
    /**
     * Read once in onCreate; click() branches on it again, so both places see the same mode.
     */
    private int openType;

    /**
     * Starts with request code 1, so the caller learns of a saved change through RESULT_OK. The
     * context is cast to Activity, so any other Context throws ClassCastException. groupMemberNum
     * only feeds the title, and an empty or null value drops the count.
     */
    public static void start(Context context, String groupID, String changeContext, String groupMemberNum, int openType) {
        Intent intent = new Intent(context, GroupTextInfoChangeActivity.class);
        intent.putExtra("changeContext", changeContext);
        intent.putExtra("groupMemberNum", groupMemberNum);
        intent.putExtra(OPEN_TYPE, openType);
        intent.putExtra("groupID", groupID);
        ((Activity) context).startActivityForResult(intent, GroupProfileActivity.QUEST_CODE);
    }

    @Override
    protected int provideLayout() {
        return R.layout.activity_group_text_info_change;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openType = getIntent().getIntExtra(OPEN_TYPE, 0);
        groupID = getIntent().getStringExtra("groupID");
        if (openType == TYPE_NAME) {
            // The title shows the member count when given, e.g. "12" gives "群聊信息(12)"; the left
            // action goes to quit(), so leaving asks for confirmation.
            setTabBar("群聊信息" + (TextUtils.isEmpty(getIntent().getStringExtra("groupMemberNum")) ? "" : "(" + getIntent().getStringExtra("groupMemberNum") + ")"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quit();
                }
            }, "群聊名称", "完成", null);


            ll_change_name.setVisibility(View.VISIBLE);
            gonggao.setVisibility(View.GONE);

            changeContext = getIntent().getStringExtra("changeContext");

            // Sets the starting colour the way EditChangedListener would; the eight-digit form
            // adds an alpha byte to the same colour, so the tab looks dimmed while the text is
            // empty.
            if (TextUtils.isEmpty(changeContext)) {
                rightTv.setTextColor(Color.parseColor("#7f32be78"));
            } else {
                rightTv.setTextColor(Color.parseColor("#32be78"));
            }
            edit_et.setText(changeContext);
            // Puts the cursor after the filled-in text, so typing appends to it.
            edit_et.setSelection(edit_et.getText().length());
            // The watcher is attached after setText, so filling in the text does not pass through
            // it; the colour was set by hand above instead.
            edit_et.addTextChangedListener(new EditChangedListener());

        } else if (openType == TYPE_GONGGAO) {
            setTabBar("群聊信息" + (TextUtils.isEmpty(getIntent().getStringExtra("groupMemberNum")) ? "" : "(" + getIntent().getStringExtra("groupMemberNum") + ")"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quit();
                }
            }, "群聊公告", "完成", null);

            // Hides the name row and shows the announcement box, the reverse of the TYPE_NAME
            // branch.
            ll_change_name.setVisibility(View.GONE);
            gonggao.setVisibility(View.VISIBLE);

            changeContext = getIntent().getStringExtra("changeContext");
            if (TextUtils.isEmpty(changeContext)) {
                rightTv.setTextColor(Color.parseColor("#7f32be78"));
            } else {
                rightTv.setTextColor(Color.parseColor("#32be78"));
            }
            gonggao.setText(changeContext);
            gonggao.setSelection(gonggao.getText().length());
            gonggao.addTextChangedListener(new EditChangedListener());
        }

    }

    @OnClick({R.id.right_tab})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.right_tab:

                //判空操作
                if (openType == TYPE_NAME) {
                    // The text is trimmed, so whitespace-only input is refused here even though
                    // the watcher brightened the tab for it.
                    final String result = edit_et.getText().toString().trim();

                    if (TextUtils.isEmpty(result)) {
                        ShowUtils.toast("内容不能为空");
                    } else {

                        try {
                            // The 30 limit applies to the value from Commons.getStringByteLenths,
                            // not to String.length(), unlike the 300 check on announcements.
                            if (Commons.getStringByteLenths(result) > 30) {
                                ShowUtils.toast("群名称过长，不可超过30字符");
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Only success finishes the screen; on error the user stays with the text
                        // intact and can tap again.
                        TIMCallBack cb = new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                ShowUtils.toast("群名修改失败");
                            }

                            @Override
                            public void onSuccess() {
                                ShowUtils.toast("群名修改成功");
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        };
                        TIMGroupManager.getInstance().modifyGroupName(groupID, result, cb);
                    }
                } else if (openType == TYPE_GONGGAO) {

                    final String result = gonggao.getText().toString().trim();

                    if (TextUtils.isEmpty(result)) {
                        ShowUtils.toast("内容不能为空");
                    } else {
                        // Counts the chars of the trimmed text, so a 301-char announcement is
                        // refused before any dialog appears.
                        if (result.length() > 300) {
                            ShowUtils.toast("群公告内容超过300字");
                            return;
                        }

                        // Announcements go through a confirmation dialog before they are sent;
                        // names are sent at once.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                        confirmDialog.setMessage("该公告会通知全全部群成员，是否发布？");
                        // The button set by setPositiveButton, labelled 取消, only closes the
                        // dialog; the one set by setNegativeButton, labelled 确定, sends the
                        // announcement.
                        confirmDialog.setPositiveButton("取消", new ConfirmDialog.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setNegativeButton("确定", new ConfirmDialog.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                TIMCallBack cb = new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        ShowUtils.toast("公告发布失败");
                                        // Failure closes the dialog so the text can be edited
                                        // again; success closes it too and finishes the activity.
                                        confirmDialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        ShowUtils.toast("公告发布成功");
                                        confirmDialog.dismiss();
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                };
                                TIMGroupManager.getInstance().modifyGroupNotification(groupID, result, cb);
                            }
                        });
                        confirmDialog.show();
                    }
                }


                break;
            default:
                break;
        }
    }

    /**
     * Shared exit for the back key and the tab bar's left action. The activity finishes only after
     * confirmation and without setResult, so the caller gets the default RESULT_CANCELED.
     */
    private void quit() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(GroupTextInfoChangeActivity.this);
        confirmDialog.setMessage("是否放弃修改？");
        confirmDialog.setPositiveButton("取消", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setNegativeButton("确定", new ConfirmDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is caught and the superclass is not called, so the default back handling
        // does not close the screen and quit() decides instead; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        } else
            return super.onKeyDown(keyCode, event);

    }

    /**
     * Shared by both inputs; keeps the done tab's colour in step with whether the field holds any
     * text.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the raw length, so "  " counts as filled here, while click() trims it to
            // empty and refuses it.
            if (s.length() == 0) {
                rightTv.setTextColor(Color.parseColor("#7f32be78"));
            } else {
                rightTv.setTextColor(Color.parseColor("#32be78"));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
