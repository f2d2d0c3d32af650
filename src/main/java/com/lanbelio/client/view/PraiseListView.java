/*
 * Shows who liked a post as spannable text: a coloured heart, then each Comment's uid resolved to
 * a display name and wrapped in a click span carrying its index. A name is looked up first in
 * UserCache, then in ArtCircleDataDB, and falls back to the uid itself. Colours are read once in
 * the constructor, and setDatas rebuilds the whole text on each call.
 */
package com.lanbelio.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.util.GlobalConstants;

import java.util.List;

/**
 * One line naming everyone who liked a post, "♡ name, name, ...", each name a clickable span that
 * reports its index. Names are found as CommentListView finds them; colours come from the
 * PraiseListView styleable.
 */
public class PraiseListView extends TextView {
    private int itemColor;
    private int itemSelectorColor;
    private OnItemClickListener onItemClickListener;

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled in finally, so it is released even if reading a colour
        // throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0, 0);
        try {
            itemColor = typedArray.getColor(R.styleable.PraiseListView_item_color, getResources().getColor(R.color.praise_item_default));
            itemSelectorColor = typedArray.getColor(R.styleable.PraiseListView_item_selector_color, getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            typedArray.recycle();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<Comment> datas) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null list clears the text, with no heart; an empty list shows the heart alone.
        if (datas != null) {
            SpannableString heart = new SpannableString("\u2661 ");
            heart.setSpan(new ForegroundColorSpan(itemColor), 0, heart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(heart);
            for (int i = 0; i < datas.size(); i++) {
                if (i > 0) {
                    // A separator goes before every name but the first, e.g. three likes give "♡
                    // a, b, c".
                    builder.append(", ");
                }
                // A final copy of the index for the anonymous span.
                final int position = i;
                SpannableString name = new SpannableString(getName(datas.get(i).realmGet$uid()));
                name.setSpan(new SpannableClickable(itemColor) {
                    @Override
                    public void onClick(View widget) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(position);
                        }
                    }
                }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(name);
            }
        }
        setText(builder);
        // Set again on every call, with the selector colour for both arguments.
        setMovementMethod(new CircleMovementMethod(itemSelectorColor, itemSelectorColor));
    }

    /**
     * For userType "11" a non-empty real name wins; the uid itself shows when the user or the name
     * is unknown.
     */
    private String getName(long uid) {
        // equals is called on the literal, so a null userType simply means false.
        boolean teacher = "11".equals(GlobalConstants.userType);
        String name = null;
        // The cache is keyed by the uid as a string.
        ArtUserEntity user = UserCache.getInstance().getUser(String.valueOf(uid));
        if (user != null) {
            name = teacher && !TextUtils.isEmpty(user.realmGet$realname()) ? user.realmGet$realname() : user.realmGet$username();
        } else {
            // The database is queried only on a cache miss, once per such name on every setDatas.
            ArtCircleUserEntity circleUser = new ArtCircleDataDB().fetchUserById(String.valueOf(uid));
            if (circleUser != null) {
                name = teacher && !TextUtils.isEmpty(circleUser.realmGet$realname()) ? circleUser.realmGet$realname() : circleUser.realmGet$username();
            }
        }
        // An empty username, or no user found, also falls back to the uid.
        return TextUtils.isEmpty(name) ? String.valueOf(uid) : name;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
