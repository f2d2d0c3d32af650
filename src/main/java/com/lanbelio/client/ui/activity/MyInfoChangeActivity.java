/*
 * Lets the user edit one profile text field, or write, edit or delete a dated mood entry, chosen
 * by an integer type passed in the launching Intent. The static start methods pack the type,
 * initial text, date and mood id into extras. provideLayout unpacks them and picks a length limit,
 * and onCreate sets the hint, height and title bar for that type. Tapping the right tab sends the
 * text to the server through Api: updateInfo for profile types, getMood for types 3 and 4. A
 * TextWatcher keeps the counter and the confirm-button color in step and trims text beyond the
 * limit.
 */
package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.InfoUpdateResult;
import com.lanbelio.client.api.result.MoodResult;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.Commons;
import com.lanbelio.client.util.DialogHelper;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Type values, going by the keys sent: 0 username, 1 sign, 2 school, 3 new mood, 4 existing mood,
 * 5 college, 6 intro. The same value drives the layout, the limit and which request is sent.
 */
public class MyInfoChangeActivity extends BaseActivity {
    @Bind(R.id.edit_et)
    EditText edit_et;

    /**
     * Character limit for the current type. It stays 0 for a type outside 0 to 6, so any non-empty
     * text would count as over the limit.
     */
    int maxnum;
    @Bind(R.id.num)
    TextView num;

    int type;
    String name;
    /**
     * date is passed for both mood types; moodId is read only for type 4 and names the entry to
     * edit or delete.
     */
    String date, moodId;

    /**
     * Starts the screen without asking for a result, which suits the profile types: on success
     * they write the user cache instead of returning data.
     */
    public static void start(Context context, int type, String name) {
        Intent intent = new Intent(context, MyInfoChangeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result with request code 0, and the caller gets date, desc and id
     * back on success. Type 3 carries no mood id.
     */
    public static void start(Activity context, int type, String desc, String date, String id) {
        Intent intent = new Intent(context, MyInfoChangeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", desc);
        if (type == 3)
            intent.putExtra("date", date);
        else {
            intent.putExtra("date", date);
            intent.putExtra("moodId", id);
        }

        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int provideLayout() {
        // Reads the launch extras and derives maxnum while choosing the layout; onCreate reads
        // type and maxnum and relies on them being set here.
        type = getIntent().getIntExtra("type", 0);
        name = getIntent().getStringExtra("name");
        date = getIntent().getStringExtra("date");
        if (type == 4)
            moodId = getIntent().getStringExtra("moodId");

        // Example: type 1 gives maxnum 30, so the counter first shows num_limit formatted with 0
        // and 30.
        if (type == 0) {
            maxnum = 8;
        } else if (type == 1) {
            maxnum = 30;
        } else if (type == 2 || type == 5) {
            maxnum = 12;
        } else if (type == 3||type==4) {
            maxnum = 50;
        }else if (type==6){
            maxnum=200;
        }

        return R.layout.myinfo_change_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The counter starts at zero before any initial text is set; setting that text below fires
        // the watcher, which updates the counter.
        num.setText(getResources().getString(R.string.num_limit, 0, maxnum));
        // The confirm button starts in the color used for empty text, and the watcher switches it
        // once text exists.
        rightTv.setTextColor(Color.parseColor("#7f32be78"));

        if (type == 0) {
            edit_et.setHint("请输入姓名");
            setTabBar("个人信息", null, "更换姓名", "完成", null);
        } else if (type == 1) {
            edit_et.setHint("请输入个性签名");
            // The multi-line types (1, 3, 4 and 6) get top gravity, padding and a 150dp height so
            // the box reads as a text area.
            edit_et.setGravity(Gravity.TOP);
            edit_et.setPadding(30, 10, 30, 0);
            ViewGroup.LayoutParams layoutParams = edit_et.getLayoutParams();
            layoutParams.height = Dimensions.dip2px(150);
            setTabBar("个人信息", null, "个性签名", "完成", null);
        } else if (type == 2) {
            edit_et.setHint("请输入所在高中");
            setTabBar("个人信息", null, "所在高中", "完成", null);
        } else if (type == 3||type==4) {
            edit_et.setHint("写点什么呢？为自己加油");
            edit_et.setGravity(Gravity.TOP);
            edit_et.setPadding(30, 10, 30, 0);
            ViewGroup.LayoutParams layoutParams = edit_et.getLayoutParams();
            layoutParams.height = Dimensions.dip2px(150);
            setTabBar("返回", null, "发表状态", "完成", null);
        } else if (type == 5) {
            edit_et.setHint("请输入您的毕业院校");
            setTabBar("个人信息", null, "毕业院校", "完成", null);
        }else if (type==6){
            ViewGroup.LayoutParams layoutParams = edit_et.getLayoutParams();
            layoutParams.height = Dimensions.dip2px(150);
            edit_et.setGravity(Gravity.TOP);
            edit_et.setPadding(30, 10, 30, 0);
            edit_et.setHint("请输入您的个人介绍");
            setTabBar("个人信息", null, "个人介绍", "完成", null);
        }
        // The watcher is attached before setText, so prefilled text already updates the counter
        // and button color.
        edit_et.addTextChangedListener(new EditChangedListener());

        if (!TextUtils.isEmpty(name)) {
            edit_et.setText(name);
            edit_et.setSelection(edit_et.getText().length());
        }
    }

    @OnClick({R.id.back_ll, R.id.right_tab})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            case R.id.right_tab:
                // Mood types go to the mood endpoint; every other type updates the profile.
                if (type == 3||type==4)
                    updateStudy(edit_et.getText().toString());
                else
                    update(edit_et.getText().toString());
                break;
        }
    }

    private void update(String name) {
        // Empty input does nothing: no toast and no request.
        if (!TextUtils.isEmpty(name)) {
            // Commons.isWord gates every profile field; input that fails it shows a toast and
            // sends nothing.
            if (!Commons.isWord(name)) {
                ShowUtils.toast("仅限输入汉字/字母/数字");
                return;
            }

            DialogHelper.showLoadingDialog(this, "更新中...", true);
            Map<String, String> params = new HashMap<>();
            // Exactly one key is sent, named after the field the type edits; types 3 and 4 never
            // reach this method.
            if (type == 0) {
                params.put("username", name);
            } else if (type == 1) {
                params.put("sign", name);
            } else if (type == 2) {
                params.put("school", name);
            } else if (type == 5) {
                params.put("college", name);
            } else if (type==6){
                params.put("intro",name);
            }
            // The request runs on the io scheduler, and results come back on the main thread,
            // where the dialog and toasts are touched.
            Subscription subscription = Api.getInstance().updateInfo(params).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<InfoUpdateResult>() {
                        @Override
                        public void onCompleted() {
                            DialogHelper.dismissLoadingDialog();

                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.dismissLoadingDialog();
                            ShowUtils.toast("更新失败请重试");
                        }

                        @Override
                        public void onNext(InfoUpdateResult infoUpdateResult) {
                            // Status 0 means success: the returned user data refreshes both
                            // GlobalConstants and UserCache before the screen closes. Any other
                            // status keeps the screen open for a retry.
                            if (infoUpdateResult.status == 0) {
                                GlobalConstants.initUser(infoUpdateResult.datas);
                                UserCache.getInstance().updateUser(infoUpdateResult.datas.toUserEntity());
                                ShowUtils.toast("更新成功");
                                finish();
                            } else {
                                ShowUtils.toast("更新失败请重试");
                            }
                        }
                    });
            // addSubscription comes from the base class and is handed this request's Subscription.
            addSubscription(subscription);

        }

    }

    private void updateStudy(String name) {
        // An empty new mood is ignored, but an empty edit of an existing mood (type 4) goes on and
        // becomes a delete.
        if (type == 3 && TextUtils.isEmpty(name))
            return;

        DialogHelper.showLoadingDialog(this, "更新中...", true);
        Map<String, String> params = new HashMap<>();
        params.put("content", name);
        // Example: type 4 with text "hi" sends act editMood, content "hi" and id moodId; with
        // empty text it sends act delMood with the same id.
        if (type == 3) {
            params.put("act", "addMood");
            params.put("date", date);
        } else {
            if (TextUtils.isEmpty(name))
                params.put("act", "delMood");
            else
                params.put("act", "editMood");
            params.put("id", moodId);
        }
        Subscription subscription = Api.getInstance().getMood(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MoodResult>() {
                    @Override
                    public void onCompleted() {
                        DialogHelper.dismissLoadingDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.dismissLoadingDialog();
                        ShowUtils.toast("更新失败请重试");
                    }

                    @Override
                    public void onNext(MoodResult moodResult) {
                        if (moodResult.status == 0) {
                            ShowUtils.toast("更新成功");
                            Intent intent = new Intent();
                            // A new mood returns the id the server assigned, a deleted one an
                            // empty id, and an edited one its existing moodId, so the caller can
                            // tell the three outcomes apart.
                            if (type == 3) {
                                intent.putExtra("date", MyInfoChangeActivity.this.date);
                                intent.putExtra("desc", edit_et.getText().toString());
                                intent.putExtra("id", moodResult.id);
                            } else {
                                if (TextUtils.isEmpty(name)) {//删除留迹
                                    intent.putExtra("date", MyInfoChangeActivity.this.date);
                                    intent.putExtra("desc", edit_et.getText().toString());
                                    intent.putExtra("id", "");
                                } else {
                                    intent.putExtra("date", MyInfoChangeActivity.this.date);
                                    intent.putExtra("desc", edit_et.getText().toString());
                                    intent.putExtra("id", moodId);
                                }
                            }
                            // The result goes back to a caller that used the Activity overload of
                            // start.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ShowUtils.toast("更新失败请重试");
                        }
                    }
                });
        addSubscription(subscription);

    }

    /**
     * Watches the edit box to refresh the count label, recolor the confirm button and cap the
     * length at maxnum.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps a reference to the text object, whose length afterTextChanged checks.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter shows the current length against maxnum, for example 5 of 30.
            num.setText(getResources().getString(R.string.num_limit, s.length(), maxnum));

            if (s.length() == 0)
                rightTv.setTextColor(Color.parseColor("#7f32be78"));
            else
                rightTv.setTextColor(Color.parseColor("#32be78"));

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = edit_et.getSelectionStart();
            editEnd = edit_et.getSelectionEnd();
            // Over the limit, the characters from one before the cursor start up to the selection
            // end are removed, then the text is set again and the cursor moved back. When the
            // cursor is at 0 or unset, the part past maxnum is removed instead.
            if (temp.length() > maxnum) {
                if (editStart < 1 || editEnd < editStart) {
                    editStart = Math.min(maxnum, s.length()) + 1;
                    editEnd = s.length();
                }

                //清除超出部分字符
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                edit_et.setText(s);
                edit_et.setSelection(tempSelection);
            }
        }
    }
}
