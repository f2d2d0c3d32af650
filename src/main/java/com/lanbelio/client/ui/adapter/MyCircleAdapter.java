/*
 * Shows a user's circle feed as a RecyclerView list: one header row, then one row per post, with
 * the row kind chosen from what the post's topic extension holds. Callers fill or extend the list
 * through addData, setList, addList and addfrontList, and getFrist and getEnd report the creation
 * times at the two ends. Each bound post row gets this adapter as its delete callback and its own
 * popup listener for like, forward and comment. Delete and like requests go through Api on an io
 * thread and are handled on the main thread. On success they update the list, the local
 * ArtCircleDataDB store and the view together.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.PraiseCircleResult;
import com.lanbelio.client.bean.ActionItem;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.adapter.viewholder.CommentChange;
import com.lanbelio.client.ui.adapter.viewholder.HeaderViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.ImageViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.TextViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.URLViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.VideoViewHolder;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.view.SnsPopupWindow;
import com.lanbelio.client.widget.AlertDialog;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the CircleViewHolder.Delete callback for every post row it binds.
 */
public class MyCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CircleViewHolder.Delete {

    /**
     * Adapter position 0 is always TYPE_HEAD; the other four values are for post rows.
     */
    public static final int TYPE_HEAD = 0; //head
    public static final int TYPE_URL = 1; //URL
    public static final int TYPE_IMAGE = 2; //IMAGE
    public static final int TYPE_VIDEO = 3; //VIDEO
    public static final int TYPE_TEXT = 4; //TEXT
    /**
     * 54dp converted to pixels once, then passed to image rows when they bind.
     */
    int right;
    Context context;
    String userid;
    CommentChange commentchange;
    /**
     * List index i is shown at adapter position i + 1, because of the header row.
     */
    List<CircleData> circleDatas = new ArrayList<CircleData>();
    /**
     * Local copy of the posts, kept in step with deletes and like changes made here.
     */
    ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();

    /**
     * When the shown user is the signed-in user, the global usercover is set from the global
     * cover.
     */
    public MyCircleAdapter(Context context, String userid, CommentChange commentChange) {
        this.context = context;
        this.userid = userid;
        this.commentchange = commentChange;
        right = Dimensions.dip2px(context, 54);
        if (GlobalConstants.userid.equals(userid)) {
            GlobalConstants.usercover = GlobalConstants.cover;
        }
    }

    /**
     * position is a list index, not an adapter position, and must be in 0..size or ArrayList
     * throws; the whole list is redrawn.
     */
    public void addData(int position, CircleData circleData) {
        if (circleDatas == null) {
            circleDatas = new ArrayList<>();
        }
        circleDatas.add(position, circleData);
        notifyDataSetChanged();

    }

    /**
     * The current list is emptied and the passed list is then kept by reference, so the caller's
     * later changes to it show here; passing null leaves only the header (getItemCount returns 1).
     */
    public void setList(List<CircleData> circleDatas) {
        this.circleDatas.clear();
        if (this.circleDatas != null) {
            this.circleDatas = circleDatas;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end; a null argument changes nothing and triggers no redraw.
     */
    public void addList(List<CircleData> circleDatas) {
        if (this.circleDatas == null) {
            this.circleDatas = new ArrayList<>();
        }
        if (circleDatas != null) {
            this.circleDatas.addAll(circleDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the given posts before all current ones, keeping their order; null is ignored.
     */
    public void addfrontList(List<CircleData> circleDatas) {
        if (this.circleDatas == null) {
            this.circleDatas = new ArrayList<>();
        }
        if (circleDatas != null) {
            this.circleDatas.addAll(0, circleDatas);
            notifyDataSetChanged();
        }
    }

    /**
     * Topic creation time of list entry 0, or 0 when the list is null or empty.
     */
    public long getFrist() {
        return circleDatas != null && circleDatas.size() != 0 ? circleDatas.get(0).realmGet$topic().realmGet$create_at() : 0;
    }

    /**
     * Topic creation time of the last list entry, or 0 when the list is null or empty.
     */
    public long getEnd() {
        return circleDatas != null && circleDatas.size() != 0 ? circleDatas.get(circleDatas.size() - 1).realmGet$topic().realmGet$create_at() : 0;
    }

    /**
     * Only a post whose topic extension is non-null can get a media type. The checks run url, then
     * pic, then video, so an extension holding both url and pic gives TYPE_URL. No extension, or
     * one with none of the three, gives TYPE_TEXT.
     */
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEAD;
        else {
            CircleData data = circleDatas.get(position - 1);
            if (data.realmGet$topic().realmGet$ext() != null)
                if (data.realmGet$topic().realmGet$ext() != null && data.realmGet$topic().realmGet$ext().realmGet$url() != null)
                    return TYPE_URL;
                else if (data.realmGet$topic().realmGet$ext() != null && data.realmGet$topic().realmGet$ext().realmGet$pic() != null)
                    return TYPE_IMAGE;
                else if (data.realmGet$topic().realmGet$ext() != null && data.realmGet$topic().realmGet$ext().realmGet$video() != null)
                    return TYPE_VIDEO;
            return TYPE_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_head_layout, parent, false);
            holder = new HeaderViewHolder(view, userid,commentchange);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycircle_item_layout, parent, false);
            if (viewType == TYPE_URL)
                holder = new URLViewHolder(view,commentchange);
            else if (viewType == TYPE_IMAGE)
                holder = new ImageViewHolder(view,commentchange);
            else if (viewType == TYPE_VIDEO)
                holder = new VideoViewHolder(view,commentchange);
            else
                holder = new TextViewHolder(view,commentchange);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        // Post rows read list entry position - 1; position 1 binds entry 0.
        if (getItemViewType(position) == TYPE_HEAD) {
            if (holder1 instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder1).initView(userid);
            }
        } else {
            ((CircleViewHolder) holder1).showComment = false;
            ((CircleViewHolder) holder1).showClickComment = false;
            ((CircleViewHolder) holder1).initView(circleDatas.get(position - 1), new PopupItemClickListener(position - 1, circleDatas.get(position - 1)), this, position - 1);
            // The holder's own viewType field picks the extra media binding, and each instanceof
            // guard skips it when the holder class does not match.
            switch (((CircleViewHolder) holder1).viewType) {

                case TYPE_HEAD:
                    break;
                case TYPE_URL:
                    if (holder1 instanceof URLViewHolder) {
                        ((URLViewHolder) holder1).initView(circleDatas.get(position - 1).realmGet$topic().realmGet$ext().realmGet$url());
                    }
                    break;
                case TYPE_IMAGE:
                    if (holder1 instanceof ImageViewHolder) {
                        ((ImageViewHolder) holder1).initView(circleDatas.get(position - 1).realmGet$topic().realmGet$ext().realmGet$pic(), circleDatas.get(position - 1).realmGet$topic(), right);
                    }
                    break;
                case TYPE_VIDEO:
                    if (holder1 instanceof VideoViewHolder) {
                        ((VideoViewHolder) holder1).initView(circleDatas.get(position - 1).realmGet$topic().realmGet$ext().realmGet$video());
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // The extra 1 is the header row, which shows even when the list is null.
        return circleDatas == null ? 1 : circleDatas.size() + 1;
    }


    @Override
    public void delete(int position, CircleData circleData, int cPosition) {
        new AlertDialog(context).builder().setMsg("确定删除吗？").setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCircle(circleData,position);
                    }
                }).show();
    }

    /**
     * Deletion goes to the praiseCircle endpoint with act=delTopic and the post's mid. The request
     * runs on the io scheduler and the result is handled on the main thread.
     */
    private void deleteCircle(CircleData circleData, int position) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "delTopic");
        final String mid = circleData.realmGet$topic().realmGet$mid();
        map.put("mid", mid);
        Api.getInstance().praiseCircle(map).subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<PraiseCircleResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ShowUtils.toast("失败请重试");
                    }

                    @Override
                    public void onNext(PraiseCircleResult baseResult) {
                        // Status 0 with a non-empty closeUrl means posting is blocked. A dialog
                        // then shows the server message, or a built notice when that message is
                        // empty, and the post is kept.
                        if (baseResult.status == 0) {
                            if (!TextUtils.isEmpty(baseResult.closeUrl)) {
                                StringBuilder builder = new StringBuilder(GlobalConstants.userName);
                                builder.append("您好，由于违反了")
                                        .append(context.getResources().getString(R.string.app_name))
                                        .append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                new AlertDialog(context).builder().setMsg(TextUtils.isEmpty(baseResult.msg) ? builder.toString() : baseResult.msg).show();
                            } else {
                                // The list entry with the requested mid is removed, so a list
                                // changed during the request loses the right post.
                                for (Iterator<CircleData> it = circleDatas.iterator(); it.hasNext(); ) {
                                    if (TextUtils.equals(mid, it.next().realmGet$topic().realmGet$mid())) {
                                        it.remove();
                                        break;
                                    }
                                }
                                // The mid captured before the request also keys the local-store
                                // delete, and a full redraw follows.
                                artCircleDataDB.deleteByMid(mid);
                                notifyDataSetChanged();
                            }
                        } else {
                            // Any non-zero status shows the server message, or a generic retry
                            // text when it is empty.
                            ShowUtils.toast(TextUtils.isEmpty(baseResult.msg) ? "失败请重试" : baseResult.msg);
                        }
                    }
                });
    }

    /**
     * Handles the three popup actions for one post row.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        //点击时间
        private long mLasttime = 0;
        /**
         * List index of the post, passed on to the comment callback.
         */
        private int mCirclePosition;
        private CircleData circleData;

        public PopupItemClickListener(int cirlePosition, CircleData data) {
            mCirclePosition = cirlePosition;
            circleData = data;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0://点赞
                    // A like tap within 700 ms of the previous one on the same listener is
                    // ignored: taps at 1000 and 1500 ms send one request. Rebinding makes a new
                    // listener, which resets the timer.
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    // The item title decides the type: the like label sends "1" and any other
                    // title sends "0".
                    if ("赞".equals(actionitem.mTitle.toString())) {
                        praiseCircle("1");
                    } else {
                        praiseCircle("0");
                    }
                    break;
                case 1://转发
                    ForwardActivity.start(context, circleData);
                    break;
                case 2://评论
                    // Hands the post and its list index to the CommentChange owner, with zero
                    // values and an empty string for the other arguments.
                    commentchange.commentChange(0, circleData, mCirclePosition, "", 0);
                    break;
            }
        }


        /**
         * Sends act=support with the post mid as tid and the given type. update=1 is added only
         * when meSupport() is false for this post.
         */
        private void praiseCircle(String type) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "support");
            map.put("tid", circleData.realmGet$topic().realmGet$mid());
            map.put("type", type);
            if (!circleData.meSupport()) {
                map.put("update", "1");
            }
            Api.getInstance().praiseCircle(map).subscribeOn(Schedulers.io()).
                    unsubscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<PraiseCircleResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ShowUtils.toast("失败请重试");
                        }

                        @Override
                        public void onNext(PraiseCircleResult baseResult) {
                            if (baseResult.status == 0) {
                                // A fri_right of 4 or a non-empty closeUrl shows the
                                // blocked-posting dialog and leaves local data unchanged, even
                                // though status is 0.
                                if (baseResult.fri_right == 4 || (!TextUtils.isEmpty(baseResult.closeUrl))) {
                                    StringBuilder builder = new StringBuilder(GlobalConstants.userName);
                                    builder.append("您好，由于违反了")
                                            .append(context.getResources().getString(R.string.app_name))
                                            .append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                    new AlertDialog(context).builder().setMsg(TextUtils.isEmpty(baseResult.msg) ? builder.toString() : baseResult.msg).show();
                                    return;
                                }
                                // supStatus 0 removes the signed-in user's entry from the
                                // supports. The method returns right after the first removal, so
                                // the for-each loop never goes on over the changed list. If no
                                // entry matches, nothing is saved or redrawn.
                                if (baseResult.supStatus == 0) {
                                    if (circleData.realmGet$support() != null)
                                        for (Comment c : circleData.realmGet$support()) {
                                            if (String.valueOf(c.realmGet$uid()).equals(GlobalConstants.userid)) {
                                                circleData.realmGet$support().remove(c);
                                                artCircleDataDB.updateIfExist(circleData);
                                                notifyDataSetChanged();
                                                return;
                                            }
                                        }
                                } else {
                                    // The server's detail replaces the local comments and
                                    // supports before the user's own entry is looked for.
                                    if (baseResult.detail != null) {
                                        circleData.realmSet$comment(baseResult.detail.realmGet$comment());
                                        circleData.realmSet$support(baseResult.detail.realmGet$support());
                                    }
                                    // True when the signed-in user already has an entry in the
                                    // supports.
                                    boolean isget = false;
                                    if (circleData.realmGet$support() != null)
                                        for (Comment c : circleData.realmGet$support()) {
                                            if (String.valueOf(c.realmGet$uid()).equals(GlobalConstants.userid)) {
                                                isget = true;
                                                break;
                                            }
                                        }
                                    // Data is saved when the user's entry is missing or when the
                                    // server detail replaced the lists. For example, with detail
                                    // present and the user already listed, nothing is added but
                                    // the server lists are still stored and redrawn.
                                    if (!isget || baseResult.detail != null) {
                                        Comment c = new Comment();
                                        // GlobalConstants.userid must be a numeric string here, or
                                        // Long.valueOf throws.
                                        c.realmSet$uid(Long.valueOf(GlobalConstants.userid));
                                        c.realmSet$mid(circleData.realmGet$topic().realmGet$mid());
                                        if (circleData.realmGet$support() == null) {
                                            circleData.realmSet$support(new RealmList<Comment>());
                                        }
                                        if (!isget) {
                                            circleData.realmGet$support().add(c);
                                        }
                                        artCircleDataDB.updateIfExist(circleData);
                                        notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // On a failed status, fri_right 4 still shows the blocked-posting
                                // dialog; any other failure shows a toast.
                                if (baseResult.fri_right == 4) {
                                    StringBuilder builder = new StringBuilder(GlobalConstants.userName);
                                    builder.append("您好，由于违反了")
                                            .append(context.getResources().getString(R.string.app_name))
                                            .append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                                    new AlertDialog(context).builder().setMsg(TextUtils.isEmpty(baseResult.msg) ? builder.toString() : baseResult.msg).show();
                                } else
                                    ShowUtils.toast(TextUtils.isEmpty(baseResult.msg) ? "失败请重试" : baseResult.msg);
                            }
                        }
                    });
        }
    }
}
