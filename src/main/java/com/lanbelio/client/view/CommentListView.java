/*
 * Renders comments as a vertical LinearLayout, rebuilding every row from mDatas whenever the data
 * changes. Each row is one TextView reading "author 回复 target: text", where each name is a
 * clickable span that opens a profile web page. Names come from UserCache first, then
 * ArtCircleDataDB, and fall back to the numeric user id. The detail flag, set only by setmDatas,
 * leaves out the author name. The row click and long-click callbacks fire only when
 * CircleMovementMethod passes the touch through to the TextView.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

public class CommentListView extends LinearLayout {

    //视图数据源
    private List<Comment> mDatas;
    //标签项的默认字体颜色
    private int itemColor;
    //标签项的选中的背景色
    private int itemSelectorColor;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * These listeners receive the index into mDatas of the row that was tapped.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * A null list becomes an empty one, which clears all rows. A non-null list is kept by
     * reference, so later edits to it appear only after another notifyDataSetChanged.
     */
    public void setDatas(List<Comment> datas) {
        mDatas = datas == null ? new ArrayList<Comment>() : datas;
        notifyDataSetChanged();
    }

    /**
     * Sets detail mode from the argument and shows at most this one comment. setDatas does not
     * reset detail, so it stays as set here for later setDatas calls.
     */
    public  void setmDatas(Comment data,boolean detail){
        mDatas=new ArrayList<Comment>();
        if(data!=null)
        mDatas.add(data);
        this.detail=detail;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect what the next rebuild
     * shows.
     */
    public List<Comment> getDatas() {
        return mDatas;
    }

    private LayoutInflater layoutInflater;

    /**
     * This constructor skips initAttrs, so itemColor and itemSelectorColor stay 0.
     */
    public CommentListView(Context context) {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    protected void initAttrs(AttributeSet attrs) {
        // Recycling in finally releases the TypedArray even if a lookup throws.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            // When an attribute is absent, the praise_item default colors from resources are used.
            itemColor = typedArray.getColor(R.styleable.PraiseListView_item_color, getResources().getColor(R.color.praise_item_default));
            itemSelectorColor = typedArray.getColor(R.styleable.PraiseListView_item_selector_color, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            typedArray.recycle();
        }
    }

    public void notifyDataSetChanged() {
        // Every call discards all rows and inflates them again; no views are reused.
        this.removeAllViews();
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view;
        for (int i = 0; i < mDatas.size(); i++) {
            view = getView(i);
            if (null == view) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // Inserting at index i keeps the row order the same as mDatas.
            this.addView(view, i, layoutParams);
        }
    }

    /**
     * Defaults to false, which shows the author name; only setmDatas changes it.
     */
    boolean detail;
    private View getView(final int position) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }
        View convertView = layoutInflater.inflate(R.layout.item_comment, null, false);
        TextView commentTv = (TextView) convertView.findViewById(R.id.commentTv);
        // Each row gets its own movement method, and both of its colors are itemSelectorColor. The
        // click listeners below ask it whether the touch missed every name span.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);
        final Comment bean = mDatas.get(position);

        ArtUserEntity artUserEntity = null;
        // Starts as the raw uid string, which stays as the display name when neither cache nor
        // database knows the user.
        String commentStr = "" + bean.realmGet$uid();

        artUserEntity = UserCache.getInstance().getUser(String.valueOf(bean.realmGet$uid()));

        // Author lookup is skipped in detail mode because the author name is not shown there.
        if (!detail) {
            if (artUserEntity != null) {
                // When userType is "11", a non-empty realname is preferred; otherwise username is
                // used, even when it is empty.
                if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(artUserEntity.realmGet$realname())) {
                    commentStr = artUserEntity.realmGet$realname();
                } else {
                    commentStr = artUserEntity.realmGet$username();
                }
            } else {
                // The database is used only when UserCache has no entry, and a new ArtCircleDataDB
                // is created for each lookup.
                ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(String.valueOf(bean.realmGet$uid()));
                if (artCircleUserEntity != null) {
                    if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(artCircleUserEntity.realmGet$realname())) {
                        commentStr = artCircleUserEntity.realmGet$realname();
                    } else {
                        commentStr = artCircleUserEntity.realmGet$username();
                    }
                }
            }
        }

        String userId = "" + bean.realmGet$uid();
        String replyName = "";
        // A puid of 0 means the comment is not a reply, so replyName stays empty and no reply
        // segment is added.
        if (bean.realmGet$puid() != 0) {
            replyName = "" + bean.realmGet$puid();

            artUserEntity = UserCache.getInstance().getUser(String.valueOf(bean.realmGet$puid()));
            if (artUserEntity != null) {
                if (GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(artUserEntity.realmGet$realname())) {
                    replyName = artUserEntity.realmGet$realname();
                } else if (!TextUtils.isEmpty(artUserEntity.realmGet$username())) {
                    replyName = artUserEntity.realmGet$username();
                }
            } else {
                ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(String.valueOf(bean.realmGet$puid()));
                if (artCircleUserEntity != null && GlobalConstants.userType != null && GlobalConstants.userType.equals("11") && !TextUtils.isEmpty(artCircleUserEntity.realmGet$realname())) {
                    replyName = artCircleUserEntity.realmGet$realname();
                } else if (artCircleUserEntity != null) {
                    replyName = artCircleUserEntity.realmGet$username();
                }
            }
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // For example, author Ann, reply target Bob and text hi give "Ann 回复 Bob: hi"; in detail
        // mode they give "回复 Bob: hi", and with no reply, just "hi".
        if(!detail){
            spannableString.append(setClickableSpan(commentStr, "" + bean.realmGet$uid()));
        }

        if (!TextUtils.isEmpty(replyName)) {
            if(!detail)
            spannableString.append(" 回复 ");
            else
            spannableString.append("回复 ");

            spannableString.append(setClickableSpan(replyName, "" + bean.realmGet$puid()));
        }

        // The colon is added when the author is shown or a reply target exists, so a detail row
        // that is not a reply starts directly with the text.
        if(!detail||!TextUtils.isEmpty(replyName)){
            spannableString.append(": ");
        }

        String contentBodyStr = bean.realmGet$text();
        // The comment body goes through FaceConversionUtil before it is appended after the prefix.
        spannableString.append(FaceConversionUtil.getInstace().getExpressionString(getContext(), contentBodyStr));


        commentTv.setText(spannableString);
        // The movement method lets the name spans receive taps and records whether a touch fell
        // outside them.
        commentTv.setMovementMethod(circleMovementMethod);

        commentTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a name are handled by that span, so the row callback runs only when the
                // touch was passed to the TextView.
                if (circleMovementMethod.isPassToTv() && null != onItemClickListener) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        commentTv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isConsumed = false;
                if (circleMovementMethod.isPassToTv()) {
                    isConsumed = true;
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                }
                // Returns false when the touch hit a span, leaving the long press unconsumed; it
                // returns true otherwise, even with no listener set.
                return isConsumed;
            }
        });
        return convertView;
    }


    @NonNull
    private SpannableString setClickableSpan(String textStr, final String id) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new SpannableClickable(itemColor) {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), GlobalConstants.Profile_H5 + id + "&from=friend", "详细资料");
            }
        }, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
