/*
 * A RecyclerView adapter for a feed of circle posts: adapter position 0 is always a header row,
 * and each later position p shows the CircleData at list index p - 1. Each row's view type is
 * picked from its topic's ext (URL, pictures, video, else plain text), and the matching holder
 * class binds it. Posts arrive through setList, addList, addfrontList and addData, while push
 * merges incoming comment and support notices into a loaded post and saves it through
 * ArtCircleDataDB. Row popup actions go through PopupItemClickListener: support requests,
 * forwarding, or handing a comment request to CommentChange. Deletes pass through a confirm dialog
 * and a server call before the post leaves the list and the database.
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
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.db.ArtCircleCustomDB;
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
import com.lanbelio.client.util.TCAgentPointCountUtil;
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
 * Implements the row holders' Delete and Refresh callbacks, so a CircleViewHolder can ask this
 * adapter to confirm a delete or redraw the list.
 */
public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CircleViewHolder.Delete,CircleViewHolder.Refresh{

    /**
     * TYPE_HEAD is returned only for position 0; the other four constants describe post rows.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_URL = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_TEXT = 4;
    /**
     * List index i is drawn at adapter position i + 1 because the header takes position 0.
     */
    List<CircleData> circleDatas = new ArrayList<>();
    Context context;
    String userid;

    ArtCircleCustomDB artCircleCustomDB = new ArtCircleCustomDB();
    /**
     * Loaded once when the adapter is built, replaced by each push call, and passed with count to
     * the header in onBindViewHolder.
     */
    CircleCustom circleCustom = artCircleCustomDB.fetchAllNoReadFrist();
    int count = artCircleCustomDB.fetchAllNoReadCount();
    ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
    CommentChange commentchange;

    /**
     * The position is a list index, not an adapter position. Posts with a null topic are dropped,
     * because view type selection and binding read the topic without a null check.
     */
    public void addData(int position, CircleData circleData) {
        if(circleDatas == null) {
            circleDatas = new ArrayList<>();
        }
        if(circleData.realmGet$topic() != null) {
            circleDatas.add(position, circleData);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole list with the given posts that have a topic. A null or empty list leaves
     * only the header, and the redraw still runs so old rows disappear.
     */
    public void setList(List<CircleData> list) {
        circleDatas.clear();
        if(circleDatas==null ||list==null || list.size()<=0){

        }else{
            for(CircleData circleData : list){
                if(circleData.realmGet$topic() != null) {
                    circleDatas.add(circleData);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends posts that have a topic. A null or empty list changes nothing and skips the redraw.
     */
    public void addList(List<CircleData> list) {
        if(circleDatas == null) {
            circleDatas = new ArrayList<>();
        }
        if(list==null || list.size()<=0){

        }else{
            for(CircleData circleData : list){
                if(circleData.realmGet$topic() != null) {
                    circleDatas.add(circleData);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Puts every given post at index 0, in its given order, before the posts already shown.
     */
    public void addfrontList(List<CircleData> list) {
        if(circleDatas == null) {
            circleDatas = new ArrayList<>();
        }
        if(list==null){
        }else{
            circleDatas.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the notice and unread size for the header, then finds the first post whose topic mid
     * equals the notice's tid. The tag then chooses the change: COMMENT_PUB adds a comment,
     * SUPPORT_PUB adds a support entry, and COMMENT_DEL removes the comment with the notice's mid.
     * Every change is saved through artCircleDataDB. If no post matches, only the redraw at the
     * end runs, so the header still shows the new count.
     */
    public void push(CircleCustom custom, int size){
        circleCustom = custom;
        count = size;
        if(circleDatas != null && custom != null) {
            for (CircleData circleData : circleDatas) {
                if (circleData.realmGet$topic().realmGet$mid().equals(custom.realmGet$tid())) {
                    if (custom.realmGet$tag().equals("COMMENT_PUB")) {
                        if (circleData.realmGet$comment() == null) {
                            circleData.realmSet$comment(new RealmList<Comment>());
                        }
                        // Checking the mid first keeps a repeated notice from adding the same
                        // comment twice.
                        boolean isin = false;
                        if (circleData.realmGet$comment().size() > 0) {
                            for (Comment comment : circleData.realmGet$comment()) {
                                if (comment.realmGet$mid().equals(custom.realmGet$mid())) {
                                    isin = true;
                                    break;
                                }
                            }
                        }
                        if (!isin) {
                            Comment comment = new Comment();
                            comment.realmSet$text(custom.realmGet$text());
                            comment.realmSet$uid(custom.realmGet$uid());
                            comment.realmSet$tid(custom.realmGet$tid());
                            comment.realmSet$mid(custom.realmGet$mid());
                            comment.realmSet$tuid(custom.realmGet$tuid());
                            comment.realmSet$puid(custom.realmGet$puid());
                            comment.realmSet$create_at(custom.realmGet$create_at());
                            circleData.realmGet$comment().add(comment);
                            artCircleDataDB.insertOrUpdate(circleData);
                        }
                    }
                    // Support entries reuse the Comment type, but only the uid, tid, mid, tuid and
                    // create_at fields are copied; text and puid are left unset.
                    if (custom.realmGet$tag().equals("SUPPORT_PUB")) {
                        if (circleData.realmGet$support() == null) {
                            circleData.realmSet$support(new RealmList<Comment>());
                        }
                        boolean isin = false;
                        if (circleData.realmGet$support().size() > 0) {
                            for (Comment comment : circleData.realmGet$support()) {
                                if (comment.realmGet$mid().equals(custom.realmGet$mid())) {
                                    isin = true;
                                    break;
                                }
                            }
                        }
                        if (!isin) {
                            Comment comment = new Comment();
                            comment.realmSet$uid(custom.realmGet$uid());
                            comment.realmSet$tid(custom.realmGet$tid());
                            comment.realmSet$mid(custom.realmGet$mid());
                            comment.realmSet$tuid(custom.realmGet$tuid());
                            comment.realmSet$create_at(custom.realmGet$create_at());
                            circleData.realmGet$support().add(comment);
                            artCircleDataDB.insertOrUpdate(circleData);
                        }
                    }
                    if (custom.realmGet$tag().equals("COMMENT_DEL")) {
                        if (circleData.realmGet$comment() != null) {
                            // The loop breaks right after the removal, so iteration does not go on
                            // over the changed list.
                            for (Comment comment : circleData.realmGet$comment()) {
                                if (comment.realmGet$mid().equals(custom.realmGet$mid())) {
                                    circleData.realmGet$comment().remove(comment);
                                    artCircleDataDB.insertOrUpdate(circleData);
                                    break;
                                }
                            }
                        }
                    }
                    // Only the first post with a matching topic is updated; the method returns
                    // here.
                    notifyDataSetChanged();
                    return;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the create_at of the first post's topic, or 0 when no posts are loaded.
     */
    public long getFrist(){
        if(circleDatas == null || circleDatas.size() == 0) {
            return 0;
        }else{
            return circleDatas.get(0).realmGet$topic().realmGet$create_at();
        }
    }

    /**
     * Returns the create_at of the last post's topic, or 0 when no posts are loaded.
     */
    public long getEnd(){
        if(circleDatas == null || circleDatas.size() == 0) {
            return 0;
        }else{
            return circleDatas.get(circleDatas.size() - 1).realmGet$topic().realmGet$create_at();
        }
    }
    /**
     * Set to 54dp in pixels in the constructor, then passed to each ImageViewHolder when it is
     * bound.
     */
    int right;

    public CircleAdapter(Context context, String userid, CommentChange commentchange) {
        this.context = context;
        this.userid = userid;
        this.commentchange = commentchange;
        right = Dimensions.dip2px(context, 54.0F);
        // When the feed shown belongs to the signed-in user, the header cover value is copied from
        // the user's own cover.
        if(GlobalConstants.userid.equals(userid)){
            GlobalConstants.usercover = GlobalConstants.cover;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            CircleData item = circleDatas.get(position - 1);
            if (item.realmGet$topic().realmGet$ext() != null) {
                if(item.realmGet$topic().realmGet$ext() != null&&item.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                    return TYPE_URL;
                }
                if(item.realmGet$topic().realmGet$ext().realmGet$pic() != null && item.realmGet$topic().realmGet$ext().realmGet$pic().size() > 0) {
                    return TYPE_IMAGE;
                }
                if(item.realmGet$topic().realmGet$ext() != null&&item.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                    return TYPE_VIDEO;
                }
            }
            return TYPE_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEAD) {
            View head = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.circle_head_layout, viewGroup, false);
            viewHolder=new HeaderViewHolder(head, userid, commentchange);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.circle_item_layout, viewGroup, false);
            if (viewType == TYPE_URL) {
                viewHolder=new URLViewHolder(view, commentchange);
            } else if (viewType == TYPE_IMAGE) {
                viewHolder=new ImageViewHolder(view, commentchange);
            } else if (viewType == TYPE_VIDEO) {
                viewHolder=new VideoViewHolder(view, commentchange);
            } else {
                viewHolder=new TextViewHolder(view, commentchange);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Post rows get the refresh callback and a shared initView first, then type-specific data.
        // Each bind builds a new PopupItemClickListener tied to this row's list index and post.
        if (getItemViewType(position) == TYPE_HEAD) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).initView(userid);
                ((HeaderViewHolder) holder).initPush(circleCustom, count);
            }
        } else {
            ((CircleViewHolder)holder).refresh = this;

            ((CircleViewHolder) holder).initView(circleDatas.get(position - 1),
                    new PopupItemClickListener(position-1,circleDatas.get(position-1)), this, position - 1);
            // The switch uses the holder's own viewType. TYPE_TEXT has no case, so text rows get
            // only the shared initView above.
            switch (((CircleViewHolder) holder).viewType) {
                case TYPE_URL:
                    if (holder instanceof URLViewHolder) {
                        ((URLViewHolder) holder).initView(circleDatas.get(position - 1).realmGet$topic().realmGet$ext()
                                .realmGet$url());
                    }
                    break;
                case TYPE_IMAGE:
                    if (holder instanceof ImageViewHolder) {
                        ((ImageViewHolder) holder).initView(circleDatas.get(position - 1).realmGet$topic().realmGet$ext()
                                .realmGet$pic(), circleDatas.get(position - 1).realmGet$topic(), right);
                    }
                    break;
                case TYPE_VIDEO:
                    if (holder instanceof VideoViewHolder) {
                        ((VideoViewHolder) holder).initView(circleDatas.get(position - 1).realmGet$topic().realmGet$ext()
                                .realmGet$video());
                    }
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // The extra 1 counts the header, so the header is shown even when the list is null or
        // empty.
        return circleDatas == null ? 1 : circleDatas.size() + 1;
    }

    /**
     * Takes a list index, not an adapter position.
     */
    public String getcircleid(int pos) {
        return circleDatas.get(pos).realmGet$topic().realmGet$mid();
    }
    /**
     * 删除
     */
    @Override
    public void delete(final int circleP, final CircleData circleData,int commentP) {
        new AlertDialog(context).builder().setMsg("确定删除吗？").setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCircle(circleData,circleP);
                    }
                }).show();
    }

    @Override
    public void refresh() {
        // Holders call this through the Refresh interface to redraw every row.
        notifyDataSetChanged();
    }

    /**
     * The delete uses the same praiseCircle endpoint with act=delTopic. The request runs on the io
     * scheduler and the result is handled on the main thread, so the list changes and notify calls
     * happen on the UI thread.
     */
    private void deleteCircle(CircleData circleData,final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "delTopic");
        final String mid = circleData.realmGet$topic().realmGet$mid();
        map.put("mid", mid);
        Api.getInstance().praiseCircle(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PraiseCircleResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ShowUtils.toast("失败请重试");
            }

            @Override
            public void onNext(PraiseCircleResult praiseCircleResult) {
                // A status of 0 with a non-empty closeUrl shows the restriction dialog and removes
                // nothing.
                if (praiseCircleResult.status == 0) {
                    if(!TextUtils.isEmpty(praiseCircleResult.closeUrl)) {
                        // The server's msg is shown when it is not empty; otherwise this text is
                        // built from the user name and the app name.
                        StringBuilder content = new StringBuilder(GlobalConstants.userName);
                        content.append("您好，由于违反了").append(context.getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                        new AlertDialog(context).builder().setMsg(TextUtils.isEmpty(praiseCircleResult.msg)?content.toString():praiseCircleResult.msg).show();
                    }else {
                        // The list entry with the requested mid is removed first, then the
                        // database row, then the list is redrawn.
                        for (Iterator<CircleData> it = circleDatas.iterator(); it.hasNext(); ) {
                            // Matching by mid, not by the saved position, keeps the right post
                            // even if posts were added in front while the request was pending.
                            if (TextUtils.equals(mid, it.next().realmGet$topic().realmGet$mid())) {
                                it.remove();
                                break;
                            }
                        }
                        artCircleDataDB.deleteByMid(mid);
                        notifyDataSetChanged();
                    }
                } else {
                    // A non-zero status shows the server's msg, or the default retry text when msg
                    // is empty.
                    ShowUtils.toast(TextUtils.isEmpty(praiseCircleResult.msg)?"失败请重试":praiseCircleResult.msg);
                }
            }
        });
    }

    /**
     * popwindow点击
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {

        /**
         * The post this row's popup acts on, captured at bind time.
         */
        private CircleData circleData;
        /**
         * The row's list index, passed on to CommentChange for the comment action.
         */
        private int mCirclePosition;
        /**
         * 上次点赞点击时间，用于防止重复点击
         */
        private long mLasttime = 0;


        public PopupItemClickListener(int circleP, CircleData circleData) {
            mCirclePosition = circleP;
            this.circleData = circleData;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0:
                    // Support clicks less than 700 ms apart are ignored. For example, clicks at
                    // 1000, 1500 and 1800 ms send requests only at 1000 and 1800: the 1500 click
                    // is 500 ms after the last accepted one and does not update mLasttime. The
                    // timer lives in each listener, and a new listener is made on each bind.
                    if (System.currentTimeMillis() - mLasttime < 700)
                        break;
                    else {
                        mLasttime = System.currentTimeMillis();
                        // A title of 赞 sends type 1; any other title sends type 0.
                        if("赞".equals(actionitem.mTitle.toString())){
                            praiseCircle("1");
                        }else{
                            praiseCircle("0");
                        }
                    }
                    break;
                case 1:
                    // The forward event is counted before ForwardActivity opens.
                    TCAgentPointCountUtil.count("pyq_zhuanfa");
                    ForwardActivity.start(context,circleData);
                    break;
                case 2:
                    // The comment action is handed to CommentChange with this post and its list
                    // index.
                    commentchange.commentChange(0,circleData,mCirclePosition,"",0);
                    break;
            }
        }

        /**
         * Sends act=support with the topic mid as tid and the given type. update=1 is added only
         * when meSupport() reports false for this post.
         */
        private void praiseCircle(final String type) {
            Map<String, String> map = new HashMap<>();
            map.put("act", "support");
            map.put("tid", circleData.realmGet$topic().realmGet$mid());
            map.put("type", type);
            if(!circleData.meSupport()){
                map.put("update", "1");
            }
            Api.getInstance().praiseCircle(map).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PraiseCircleResult>() {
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
                        // A status of 0 applies the result only when fri_right is not 4 and
                        // closeUrl is empty; otherwise the restriction dialog below is shown.
                        if(praiseCircleResult.fri_right!=4 && TextUtils.isEmpty(praiseCircleResult.closeUrl)) {
                            // supStatus 0 removes the signed-in user's support entry, found by
                            // comparing the uid as a string with GlobalConstants.userid.
                            if (praiseCircleResult.supStatus == 0) {
                                if (circleData.realmGet$support() != null) {
                                    for (Comment comment : circleData.realmGet$support()) {
                                        if (String.valueOf(comment.realmGet$uid()).equals(GlobalConstants.userid)) {
                                            circleData.realmGet$support().remove(comment);
                                            // The whole circleDatas list is saved, not just this
                                            // post.
                                            artCircleDataDB.insertOrUpdate(circleDatas);
                                            notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // When the server sends detail, its comment and support lists
                                // replace the local ones before the check below.
                                if(praiseCircleResult.detail!=null) {
                                    circleData.realmSet$comment(praiseCircleResult.detail.realmGet$comment());
                                    circleData.realmSet$support(praiseCircleResult.detail.realmGet$support());
                                }
                                boolean isIn = false;
                                if (circleData.realmGet$support() != null) {
                                    for (Comment comment : circleData.realmGet$support()) {
                                        if (String.valueOf(comment.realmGet$uid()).equals(GlobalConstants.userid)) {
                                            isIn = true;
                                            break;
                                        }
                                    }
                                }
                                // A local entry is added only if the user is not already listed.
                                // Saving, storing users and redrawing also run when detail was
                                // received, because the lists were replaced. If the user is listed
                                // and no detail came back, nothing is saved or redrawn.
                                if (!isIn || praiseCircleResult.detail != null) {
                                    final Comment support = new Comment();
                                    support.realmSet$uid(Long.valueOf(GlobalConstants.userid));
                                    support.realmSet$mid(circleData.realmGet$topic().realmGet$mid());
                                    if (circleData.realmGet$support() == null) {
                                        circleData.realmSet$support(new RealmList<Comment>());
                                    }
                                    if (!isIn) {
                                        circleData.realmGet$support().add(support);
                                    }
                                    artCircleDataDB.insertOrUpdate(circleDatas);
                                    artCircleDataDB.insertOrUpdateUser(praiseCircleResult.users);
                                    notifyDataSetChanged();
                                }
                            }
                        }else{
                            StringBuilder content = new StringBuilder(GlobalConstants.userName);
                            content.append("您好，由于违反了").append(context.getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                            new AlertDialog(context).builder().setMsg(TextUtils.isEmpty(praiseCircleResult.msg)?content.toString():praiseCircleResult.msg).show();
                        }
                    } else if(praiseCircleResult.fri_right==4){
                        StringBuilder content = new StringBuilder(GlobalConstants.userName);
                        content.append("您好，由于违反了").append(context.getResources().getString(R.string.app_name)).append("朋友圈的行为规范规则，当前已被禁止发表朋友圈，如有异议请联系班主任，沟通申诉，申请开启");
                        new AlertDialog(context).builder().setMsg(TextUtils.isEmpty(praiseCircleResult.msg)?content.toString():praiseCircleResult.msg).show();
                    } else {
                        // Any other failure shows the server's msg, or the default retry text when
                        // msg is empty.
                        ShowUtils.toast(TextUtils.isEmpty(praiseCircleResult.msg)?"失败请重试":praiseCircleResult.msg);
                    }
                }
            });
        }
    }
}
