/*
 * Shows the detail of one circle post: it loads the post by id, renders it in a RecyclerView
 * through CircleDetailAdapter, and lets the user publish or delete comments from the bottom input
 * view. The adapter calls back into commentChange with the tapped item; that stores the target
 * user and position, sets the input hint, measures the tapped views and opens the keyboard. A
 * global layout listener then sees the keyboard height change and scrolls the list so the tapped
 * item sits just above the input. sendComment posts to the server and, on success, edits the
 * shared circleData, stores it through ArtCircleDataDB and refreshes the adapter.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.CircleDetailResult;
import com.lanbelio.client.api.result.PraiseCircleResult;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.contacts.adapters.items.Utils;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.adapter.CircleDetailAdapter;
import com.lanbelio.client.ui.adapter.viewholder.CommentChange;
import com.lanbelio.client.ui.base.BaseActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.CircleCommentInput;
import com.lanbelio.client.view.CommentListView;
import com.lanbelio.client.widget.ActionSheetDialog;
import com.lanbelio.client.widget.AlertDialog;
import com.lanbelio.client.widget.SheetDialogUtil;

import io.realm.RealmList;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 朋友圈详情
 */
public class CircleDetailActivity extends BaseActivity implements View.OnClickListener, CommentChange {

    @Bind(R.id.recyclerView)
    RecyclerView list;
    @Bind(R.id.input_view)
    CircleCommentInput input;
    @Bind(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @Bind(R.id.tab_bar)
    View tab_bar;
    @Bind(R.id.webView)
    WebView webView;
    /**
     * Post id, sent as "mid" when loading the detail; userid comes from the "id" extra and is
     * handed to the adapter.
     */
    String cid;
    String userid;
    CircleDetailAdapter circleAdapter;
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * Set only after a successful load; while null, sendComment does nothing and the layout
     * listener does not scroll.
     */
    CircleData circleData;
    /**
     * Last keyboard height seen by the layout listener; comparing against it makes the listener
     * act once per change rather than on every layout pass.
     */
    private int currentKeyboardH;
    private int editTextBodyHeight;
    private int screenHeight;
    /**
     * Data position of the tapped post without the adapter's header count; heardcount is added
     * wherever it becomes an adapter or child position.
     */
    private int circlePosition;
    /**
     * Filled by measureCircleItemHighAndCommentItemOffset and read by getListviewOffset; if the
     * views cannot be found, the previous values remain.
     */
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * User being replied to; empty means a plain comment. It decides the hint, whether a "cid" is
     * sent and whether puid is set on the new comment.
     */
    String tuid;
    /**
     * Index into circleData's comment list, used to pick the replied comment's id and the comment
     * to delete; commentChange fills it with p.
     */
    int commentP;
    ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
    /**
     * Optional page title; when empty the title falls back to the default text.
     */
    String hintStr;

    /**
     * Opens the detail with the default title.
     */
    public static void start(Context context, String id, String cid) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    /**
     * Same as the other start, plus a title that replaces the default one.
     */
    public static void start(Context context, String id, String cid, String hintStr) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("cid", cid);
        intent.putExtra("hintStr", hintStr);
        context.startActivity(intent);
    }

    @Override
    protected int provideLayout() {
        return R.layout.circle_detail_layout;
    }

    /**
     * The adapter is created here but attached to the list only once the detail loads, so the list
     * stays empty until then.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userid = getIntent().getStringExtra("id");
        cid = getIntent().getStringExtra("cid");
        hintStr = getIntent().getStringExtra("hintStr");
        if (TextUtils.isEmpty(hintStr)) {
            setTabBar("朋友圈", null, "详情",
                    0, null);
        } else {
            setTabBar(hintStr, null, "详情",
                    0, null);
        }
        list.setLayoutManager(linearLayoutManager);
        circleAdapter = new CircleDetailAdapter(this, userid, this);
        getCircle();
        setViewTreeObserver();
        input.btnSend.setOnClickListener(this);
        // The input is hidden when GlobalConstants.fri_right equals 4 at creation time.
        if (GlobalConstants.fri_right == 4) {
            input.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
                input.ll_facechoose.setVisibility(View.GONE);
                sendComment(0);
                break;
        }
    }


    /**
     * Requests the post with act=topicDetail on the io scheduler and handles the result on the
     * main thread; the subscription is registered through addSubscription.
     */
    private void getCircle() {
        Map<String, String> params = new HashMap<>();
        params.put("act", "topicDetail");
        params.put("mid", cid);
        Subscription s = Api.getInstance().getCircleDetail(params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CircleDetailResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("获取失败请重试");
                    }

                    @Override
                    public void onNext(CircleDetailResult circleDetailResult) {
                        // With status 0 there are three outcomes: a non-empty closeUrl shows that
                        // page in the WebView instead of the list; topicStatus -1 or 2 shows a
                        // message and closes; anything else attaches the adapter and stores the
                        // data.
                        if (circleDetailResult.status == 0) {
                            if (!TextUtils.isEmpty(circleDetailResult.closeUrl)) {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(circleDetailResult.closeUrl);
                            } else {
                                webView.setVisibility(View.GONE);
                                if (circleDetailResult.topicStatus == -1 || circleDetailResult.topicStatus == 2) {//帖子不存在
                                    ShowUtils.toast(TextUtils.isEmpty(circleDetailResult.msg) ? "失败请重试" : circleDetailResult.msg);
                                    // Finishing after 500 ms keeps the screen up briefly while the
                                    // message appears.
                                    getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                } else {
                                    // These global suffixes are overwritten on every load, so
                                    // other code reading them sees the values from this response.
                                    GlobalConstants.picsuffix_thumbnail = circleDetailResult.picsuffix_thumbnail;
                                    GlobalConstants.picsuffix_big = circleDetailResult.picsuffix_big;
                                    list.setAdapter(circleAdapter);
                                    circleData = circleDetailResult.data;
                                    circleAdapter.setCircleData(circleDetailResult.data);
                                }
                            }
                        } else {
                            // A non-zero status always shows a message, but closes the screen only
                            // for topicStatus -1 or 2.
                            ShowUtils.toast(TextUtils.isEmpty(circleDetailResult.msg) ? "失败请重试" : circleDetailResult.msg);
                            if (circleDetailResult.topicStatus == -1 || circleDetailResult.topicStatus == 2) {//帖子不存在
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            }
                        }
                    }
                });
        addSubscription(s);
    }

    @Override
    public void commentChange(int type, CircleData c, int p, String tuid, int commentPosition) {
        this.circlePosition = p;
        commentP = p;
        this.tuid = tuid;
        switch (type) {
            case 0: //评论或回复
                // The hint name comes from UserCache first, then the local circle DB; if neither
                // knows the user, the previous hint stays.
                if (TextUtils.isEmpty(tuid)) {
                    input.editText.setHint("评论");
                } else {
                    ArtUserEntity artUserEntity = UserCache.getInstance().getUser(tuid);
                    if (artUserEntity != null) {
                        input.editText.setHint("回复" + artUserEntity.realmGet$username());
                    } else {
                        ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                        ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(tuid);
                        if (artCircleUserEntity != null) {
                            input.editText.setHint("回复" + artCircleUserEntity.realmGet$username());
                        }
                    }
                }
                // Heights are measured before the keyboard opens, so the layout listener already
                // has them when the keyboard height changes.
                measureCircleItemHighAndCommentItemOffset(p, tuid, c, commentPosition);
                input.editText.setFocusable(true);
                input.editText.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case 1: //点击外面
                Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
                input.ll_facechoose.setVisibility(View.GONE);
                break;
            case 2: //长按
                // A long press when tuid equals the current user id offers deletion; otherwise it
                // behaves like a reply tap.
                if (GlobalConstants.userid.equals(tuid)) {
                    SheetDialogUtil.showActionSheetDialog(this, new String[]{"删除评论"}, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            switch (which) {
                                // Choosing the sheet item with index 1 sends the delete request
                                // for commentP.
                                case 1:
                                    sendComment(1);
                                    break;
                            }
                        }
                    });
                } else {
                    if (TextUtils.isEmpty(tuid)) {
                        input.editText.setHint("评论");
                    } else {
                        ArtUserEntity artUserEntity = UserCache.getInstance().getUser(tuid);
                        if (artUserEntity != null) {
                            input.editText.setHint("回复" + artUserEntity.realmGet$username());
                        } else {
                            ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                            ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(tuid);
                            if (artCircleUserEntity != null) {
                                input.editText.setHint("回复" + artCircleUserEntity.realmGet$username());
                            }
                        }
                    }
                    measureCircleItemHighAndCommentItemOffset(p, tuid, c, commentPosition);
                    input.editText.setFocusable(true);
                    input.editText.requestFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case 4: //返回
                finish();
                break;
        }
    }

    /**
     * Publishes when type is 0, otherwise deletes the comment at commentP; both go through
     * praiseCircle with a different "act".
     */
    private void sendComment(final int type) {
        if (circleData != null) {
            Map<String, String> params = new HashMap<>();
            if (type == 0) {
                params.put("act", "pubComment");
                params.put("tid", circleData.realmGet$topic().realmGet$mid());
                params.put("text", input.getText().toString());
                // The replied comment's id is sent only when tuid is set and commentP is in range;
                // with 3 comments and commentP 3 no "cid" is sent and the comment is top-level.
                if (!TextUtils.isEmpty(tuid) && commentP < circleData.realmGet$comment().size()) {
                    params.put("cid", circleData.realmGet$comment().get(commentP).realmGet$mid());
                }
                // "update" is set to 1 when circleData.meComment() is false.
                if (!circleData.meComment()) {
                    params.put("update", "1");
                }
            } else {
                params.put("act", "delComment");
                params.put("mid", circleData.realmGet$comment().get(commentP).realmGet$mid());
            }
            Subscription s = Api.getInstance().praiseCircle(params)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PraiseCircleResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ShowUtils.toast("失败请重试");
                        }

                        @Override
                        public void onNext(PraiseCircleResult praiseCircleResult) {
                            if (praiseCircleResult.status == 0) {
                                // Even with status 0, fri_right 4 or a closeUrl shows a dialog,
                                // using the server message or the built text, and leaves local
                                // data unchanged.
                                if (praiseCircleResult.fri_right == 4 || !TextUtils.isEmpty(praiseCircleResult.closeUrl)) {
                                    StringBuilder closeStr = new StringBuilder(GlobalConstants.userName).append("您好，由于违反了").append(getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                    new AlertDialog(CircleDetailActivity.this).builder().setMsg(TextUtils.isEmpty(praiseCircleResult.msg) ? closeStr.toString() : praiseCircleResult.msg).show();
                                } else {
                                    if (type == 0) {
                                        // The text is read into the comment before the input is
                                        // cleared; puid is parsed with Long.valueOf, so tuid must
                                        // be numeric.
                                        Comment comment = new Comment();
                                        comment.realmSet$uid(Long.valueOf(GlobalConstants.userid));
                                        comment.realmSet$text(input.getText().toString());
                                        input.editText.setText("");
                                        comment.realmSet$mid(praiseCircleResult.mid);
                                        if (!TextUtils.isEmpty(tuid)) {
                                            comment.realmSet$puid(Long.valueOf(tuid));
                                            tuid = null;
                                            input.editText.setHint("评论");
                                        }
                                        comment.realmSet$create_at(System.currentTimeMillis());
                                        // When the server returns detail, its comment and support
                                        // lists replace the local ones before the new comment is
                                        // appended to them.
                                        if (praiseCircleResult.detail != null) {
                                            circleData.realmSet$comment(praiseCircleResult.detail.realmGet$comment());
                                            circleData.realmSet$support(praiseCircleResult.detail.realmGet$support());
                                        }
                                        // A null comment list is replaced by an empty RealmList so
                                        // the add below works.
                                        if (circleData.realmGet$comment() == null) {
                                            circleData.realmSet$comment(new RealmList<Comment>());
                                        }
                                        circleData.realmGet$comment().add(comment);
                                    } else {
                                        circleData.realmGet$comment().remove(commentP);
                                    }
                                    // Saves the edited post through ArtCircleDataDB before the
                                    // adapter redraws.
                                    artCircleDataDB.updateIfExist(circleData);
                                    if (type == 0) {
                                        // After publishing, the list scrolls to the last adapter
                                        // item.
                                        list.scrollToPosition(circleAdapter.getItemCount() - 1);
                                    }
                                    circleAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (praiseCircleResult.fri_right == 4) {
                                    StringBuilder closeStr = new StringBuilder(GlobalConstants.userName).append("您好，由于违反了").append(getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                    new AlertDialog(CircleDetailActivity.this).builder().setMsg(TextUtils.isEmpty(praiseCircleResult.msg) ? closeStr.toString() : praiseCircleResult.msg).show();
                                } else {
                                    ShowUtils.toast(TextUtils.isEmpty(praiseCircleResult.msg) ? "失败请重试" : praiseCircleResult.msg);
                                }
                            }
                        }
                    });
            addSubscription(s);
        }
    }

    /**
     * Converts the data position to a visible child index: heardcount + p - firstVisible, e.g.
     * header 1, p 3, first visible 2 gives child 2.
     */
    private void measureCircleItemHighAndCommentItemOffset(int p, String tuid, CircleData c, int commentPosition) {
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View selectCircleItem = linearLayoutManager.getChildAt(circleAdapter.heardcount + p - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (!TextUtils.isEmpty(tuid) && selectCircleItem != null) {
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.comment);
            if (commentLv != null) {
                View selectCommentItem = commentLv.getChildAt(commentPosition);

                if (selectCommentItem != null) {
                    // Walks from the comment view up to the post view, adding at each level the
                    // space below the child inside its parent. E.g. comment bottom 80 in a list of
                    // height 120 adds 40; list bottom 300 in a post of height 300 adds 0; offset
                    // 40.
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    /**
     * Keyboard height is the root height minus the visible frame height with its top forced to the
     * status bar height, e.g. root 1920, status 60, bottom 1100 gives 1920 - 1040 = 880.
     */
    private void setViewTreeObserver() {
        final ViewTreeObserver bodyLayoutVTO = bodyLayout.getViewTreeObserver();
        bodyLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);

                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Forcing the top to the status bar height keeps the computed height from
                // including a different top inset.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);

                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                // The input height is read here so the offset uses its current size.
                editTextBodyHeight = input.getHeight();

                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    //键盘隐藏
                    Utils.hideSoftInputFrom(input.editText.getContext(), input.editText);
                    return;
                }

                if (linearLayoutManager != null && circleData != null) {
                    // Scrolls only once the detail has loaded; the adapter position adds
                    // heardcount to the stored data position.
                    linearLayoutManager.scrollToPositionWithOffset(circlePosition + circleAdapter.heardcount, getListviewOffset());
                }
            }
        });
    }

    /**
     * Looks up the system status_bar_height dimension; returns 0 when the resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取ListView偏移量
     */
    private int getListviewOffset() {
        // Space left above the keyboard, input and tab bar once the post is placed, e.g. 1920 -
        // 400 - 880 - 120 - 150 = 370, so the post's top lands at 370 and its bottom meets the
        // input. For a reply, adding the comment offset lowers the post so the comment's bottom
        // meets the input instead.
        int bodyButtomOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - tab_bar.getHeight();
        if (!TextUtils.isEmpty(tuid)) {
            bodyButtomOffset += selectCommentItemOffset;
        }
        return bodyButtomOffset;
    }
}
