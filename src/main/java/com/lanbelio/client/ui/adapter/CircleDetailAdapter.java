/*
 * Shows one circle post in detail in a RecyclerView. Row 0 is a header whose holder is picked from
 * the post's ext content (text, URL, image or video). Row 1 is a support row when isHaveSupport()
 * is true, and the remaining rows are comments. heardcount holds the number of leading rows and is
 * subtracted from adapter positions before they are handed to holders. Header holders get a
 * PopupItemClickListener and this adapter as their delete callback. Server replies for praise and
 * delete update circleData and ArtCircleDataDB, then either refresh the list or report to
 * CommentChange.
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
import com.lanbelio.client.ui.adapter.viewholder.CircleDetailCommentViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.CircleDetailSupportViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.CommentChange;
import com.lanbelio.client.ui.adapter.viewholder.ImageViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.TextViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.URLViewHolder;
import com.lanbelio.client.ui.adapter.viewholder.VideoViewHolder;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ShowUtils;
import com.lanbelio.client.util.TCAgentPointCountUtil;
import com.lanbelio.client.view.SnsPopupWindow;
import com.lanbelio.client.widget.AlertDialog;

import io.realm.RealmList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passed as `this` into CircleViewHolder.initView, so that holder's delete callback lands in
 * delete() below.
 */
public class CircleDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CircleViewHolder.Delete{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     * onBindViewHolder also compares each header holder's own viewType field against TYPE_URL,
     * TYPE_IMAGE and TYPE_VIDEO.
     */
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_URL = 1;         //1
    public static final int TYPE_IMAGE = 2;     //2
    public static final int TYPE_VIDEO = 3;     //3
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_SUPPORT = 5;      //5
    Context context;

    /**
     * Starts non-null so getItemCount can call isHaveSupport before setCircleData runs.
     * setCircleData ignores null and keeps whatever is already here.
     */
    CircleData circleData = new CircleData();
    /**
     * Number of rows before the first comment: 1 for the header alone, 2 when a support row
     * follows it. For example, with support and 3 comments, getItemCount is 5 and the comment at
     * position 2 binds comment index 2 - 2 = 0.
     */
    public int heardcount = 1;
    ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
    /**
     * Pixel value of 56dp, computed once from the constructor's context and passed to
     * ImageViewHolder.initView.
     */
    int right;
    public  CircleDetailAdapter(Context context, String userid,CommentChange commentchange ){
        this.context = context;
        this.userid = userid;
        this.commentchange = commentchange;
        right = Dimensions.dip2px(context,56);
    }

    String userid;
    CommentChange commentchange;

    /**
     * A null argument still recomputes heardcount from the existing data and refreshes the whole
     * list.
     */
    public void setCircleData(CircleData circleData){
        if (circleData != null){
            this.circleData = circleData;
        }
        if (this.circleData.isHaveSupport()){
            heardcount = 2;
        }else {
            heardcount = 1;
        }
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_TEXT;
        if (position == 0){
             if (circleData.realmGet$topic().realmGet$ext() == null){
                 type = TYPE_TEXT;
             }else if (circleData.realmGet$topic().realmGet$ext() != null  && circleData.realmGet$topic().realmGet$ext().realmGet$url() != null){
                 type = TYPE_URL;
             }else if (circleData.realmGet$topic().realmGet$ext() != null && circleData.realmGet$topic().realmGet$ext().realmGet$pic() != null){
                 type = TYPE_IMAGE;
             }else if (circleData.realmGet$topic().realmGet$ext() != null && circleData.realmGet$topic().realmGet$ext().realmGet$video() != null){
                 type = TYPE_VIDEO;
             }
        }else {
            if (circleData.isHaveSupport() && position == 1){
                type = TYPE_SUPPORT;
            }else {
                type = TYPE_COMMENT;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View headView;
        if (viewType == TYPE_COMMENT) {
            headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_comment_item_layout, parent, false);
            viewHolder = new CircleDetailCommentViewHolder(headView,commentchange);

        } else if (viewType == TYPE_SUPPORT) {
            headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_detail_support_layout, parent, false);
            viewHolder = new CircleDetailSupportViewHolder(headView);
        }else {
            headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.circlecomment_head_item_layout, parent, false);
            if (viewType == TYPE_URL){
                viewHolder = new URLViewHolder(headView,commentchange);
            }else if (viewType == TYPE_IMAGE){
                viewHolder = new ImageViewHolder(headView,commentchange);
            }else if (viewType == TYPE_VIDEO) {
                viewHolder = new VideoViewHolder(headView,commentchange);
            }else {
                viewHolder = new TextViewHolder(headView,commentchange);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each call recomputes the view type from circleData, so the branch follows the current
        // data rather than the type the holder was created with.
        if (getItemViewType(position) == TYPE_COMMENT){
            if (holder instanceof CircleDetailCommentViewHolder){
                ((CircleDetailCommentViewHolder) holder).initView(circleData,position - heardcount);
            }
            return;
        }
        if (getItemViewType(position) == TYPE_SUPPORT){
            if (holder instanceof CircleDetailSupportViewHolder){
                ((CircleDetailSupportViewHolder) holder).initView(circleData,position - heardcount);
            }
            return;
        }


        // Shared header setup runs first: comments are hidden, and a popup listener, this adapter
        // and the index position - heardcount are passed in. The switch then adds the content
        // specific to each type.
        CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
        circleViewHolder.showComment = false;
        circleViewHolder.initView(circleData, new PopupItemClickListener(position - heardcount, circleData),this, position - heardcount);
        // The switch reads the holder's stored viewType, not getItemViewType. TYPE_TEXT lands in
        // default and gets only the shared setup.
        switch (((CircleViewHolder) holder).viewType) {
            case TYPE_URL:
                if (holder instanceof URLViewHolder){
                     ((URLViewHolder) holder).initView(circleData.realmGet$topic().realmGet$ext().realmGet$url());
                 }
                break;
            case TYPE_IMAGE:
                if (holder instanceof ImageViewHolder){
                    ((ImageViewHolder) holder).initView(circleData.realmGet$topic().realmGet$ext().realmGet$pic(),circleData.realmGet$topic(),right);
                }
                break;
            case TYPE_VIDEO:
                if (holder instanceof VideoViewHolder){
                    ((VideoViewHolder) holder).initView(circleData.realmGet$topic().realmGet$ext().realmGet$video());
                }
                break;

            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // heardcount is recomputed here as well, so counts stay in step if the support state
        // changed without a call to setCircleData. A null comment list yields only the leading
        // rows.
        if (circleData.isHaveSupport()){
            heardcount = 2;
        }else {
            heardcount = 1;
        }

        return circleData.realmGet$comment() ==null ?heardcount :circleData.realmGet$comment().size() + heardcount;
    }


    @Override
    public void delete(int circleP, CircleData circleData, int commentP) {
        // Only the positive button calls deleteCircle, passing circleData and circleP. The
        // negative button has no listener.
        new AlertDialog(context).builder()
                .setMsg("确定删除吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCircle(circleData,circleP);
                    }
                }).show();
    }

    /**
     * Sends act=delTopic with the topic mid through the praiseCircle endpoint. The request runs on
     * the io scheduler and the reply is handled on the main thread.
     */
    private void deleteCircle(CircleData circleData,int position) {

        Map<String, String> map = new HashMap<>();
        map.put("act", "delTopic");
        map.put("mid",circleData.realmGet$topic().realmGet$mid());
        Api.getInstance().praiseCircle(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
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
                        if (praiseCircleResult.status ==0 ){
                            // With status 0 and a non-empty closeUrl, a ban dialog is shown
                            // instead of deleting. It uses the server msg, or the built text when
                            // msg is empty.
                            if (!TextUtils.isEmpty(praiseCircleResult.closeUrl)){
                                String msgst = GlobalConstants.userName+"您好，由于违反了"+
                                        context.getResources().getString(R.string.app_name)+"朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启";
                                new AlertDialog(context).builder()
                                        .setMsg(TextUtils.isEmpty(praiseCircleResult.msg)?msgst:praiseCircleResult.msg).show();

                            }else {
                                // Removes the local copy by mid, then reports code 4 to
                                // commentchange so the host can react to the deletion.
                                artCircleDataDB.deleteByMid(circleData.realmGet$topic().realmGet$mid());
                                commentchange.commentChange(4,null,0,"",0);
                            }

                        }else {
                            ShowUtils.toast(TextUtils.isEmpty(praiseCircleResult.msg)?"失败请重试":praiseCircleResult.msg);
                        }

                    }
                });


    }

    /**
     * Handles the header's popup menu by item index: 0 toggles praise, 1 forwards, 2 starts a
     * comment. The circle index and data are captured when the row is bound.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        /**
         * Time of the last accepted praise tap. Taps within 700 ms of it are dropped: a tap at
         * t=1000 is accepted, t=1500 is ignored (500 < 700), and t=1800 is accepted.
         */
        private long mLasttime = 0;
        private int mCirclePosition;
        private CircleData circleData;

        public PopupItemClickListener(int circlePosition, CircleData circleData) {
            mCirclePosition = circlePosition;
            this.circleData = circleData;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0:

                    if ((System.currentTimeMillis() - mLasttime) >= 700) {
                        mLasttime = System.currentTimeMillis();
                        // An item titled "赞" sends type "1"; any other title sends type "0".
                        if ("赞".equals(actionitem.mTitle.toString())) {
                            praiseCircle("1");
                        }else {
                            praiseCircle("0");
                        }
                    }
                    break;
                case 1:
                    TCAgentPointCountUtil.count("pyq_zhuanfa");
                    ForwardActivity.start(context,circleData);
                    break;
                case 2:
                    // Reports code 0 with this post and its index to commentchange; nothing is
                    // sent to the server here.
                    commentchange.commentChange(0,circleData,mCirclePosition,"",0);
                    break;
                default:
                    break;
            }
        }
        /**
         * Request fields are act=support, tid=topic mid and type=praise. update=1 is added only
         * when meSupport() is false.
         */
        private void praiseCircle(final String praise) {

            Map<String, String> map = new HashMap<>();
            map.put("act", "support");
            map.put("tid",circleData.realmGet$topic().realmGet$mid());
            map.put("type", praise);
            if (!circleData.meSupport()){
                map.put("update", "1");  //点赞赞接口加个字段
            }

            Api.getInstance().praiseCircle(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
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
                            if (praiseCircleResult.status ==0){
                                // fri_right 4 or a non-empty closeUrl shows the ban dialog and
                                // leaves local data untouched.
                                if (praiseCircleResult.fri_right==4||!TextUtils.isEmpty(praiseCircleResult.closeUrl)){
                                    String msgst =GlobalConstants.userName+"您好，由于违反了"+
                                            context.getResources().getString(R.string.app_name)+
                                            "朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启";
                                    new AlertDialog(context).builder()
                                            .setMsg(TextUtils.isEmpty(praiseCircleResult.msg)?msgst:praiseCircleResult.msg).show();
                                }else {
                                    // Removes the first support entry whose uid, as a string,
                                    // equals GlobalConstants.userid. The break right after remove
                                    // stops iterating the list just modified. Persisting and
                                    // refreshing happen only if an entry was removed.
                                    if (praiseCircleResult.supStatus == 0){ //取消赞
                                        boolean isrem = false;
                                        if (circleData.realmGet$support() != null){
                                            for (Comment c :circleData.realmGet$support()) {
                                                if (String.valueOf(c.realmGet$uid()).equals(GlobalConstants.userid)){
                                                    circleData.realmGet$support().remove(c);
                                                    isrem = true;
                                                    break;
                                                }
                                            }
                                            if(isrem) {
                                                artCircleDataDB.updateIfExist(circleData);
                                                notifyDataSetChanged();
                                            }
                                        }

                                    }else {
                                        // When the server returns detail, its comment and support
                                        // lists replace the local ones before the user is looked
                                        // up.
                                        if(praiseCircleResult.detail != null){
                                            circleData.realmSet$comment(praiseCircleResult.detail.realmGet$comment());
                                            circleData.realmSet$support(praiseCircleResult.detail.realmGet$support());
                                        }
                                        boolean isrem = false;
                                        if (circleData.realmGet$support() != null){
                                            for (Comment c :circleData.realmGet$support()) {
                                                if (String.valueOf(c.realmGet$uid()).equals(GlobalConstants.userid)){
                                                    isrem = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // A local entry is added only when the user is not already
                                        // listed. If detail came back, data is still persisted and
                                        // refreshed even when the user was already present. With
                                        // no detail and the user already listed, nothing changes.
                                        // Long.valueOf throws NumberFormatException if userid is
                                        // not numeric.
                                        if (!isrem || praiseCircleResult.detail != null){
                                            Comment comment = new Comment();
                                            comment.realmSet$uid(Long.valueOf(GlobalConstants.userid));
                                            comment.realmSet$mid(circleData.realmGet$topic().realmGet$mid());
                                            if (circleData.realmGet$support() == null){
                                                circleData.realmSet$support(new RealmList<Comment>());
                                            }

                                            if (!isrem){
                                                circleData.realmGet$support().add(comment);
                                            }
                                            artCircleDataDB.updateIfExist(circleData);
                                            // Stores the users from the reply, presumably so the
                                            // support row can show them.
                                            artCircleDataDB.insertOrUpdateUser(praiseCircleResult.users);
                                            notifyDataSetChanged();
                                        }

                                    }
                                }

                            }else {
                                // On a non-zero status, fri_right 4 shows the ban dialog; anything
                                // else toasts the server msg or a generic failure.
                                if (praiseCircleResult.fri_right==4){
                                    String msgst =GlobalConstants.userName+"您好，由于违反了"+
                                            context.getResources().getString(R.string.app_name)+
                                            "朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启";
                                    new AlertDialog(context).builder()
                                            .setMsg(TextUtils.isEmpty(praiseCircleResult.msg)?msgst:praiseCircleResult.msg).show();


                                }else {
                                    ShowUtils.toast( TextUtils.isEmpty(praiseCircleResult.msg)?"失败请重试":praiseCircleResult.msg);
                                }
                            }


                        }
                    });
        }
    }
}
