/*
 * Feeds a RecyclerView with friend-circle notification entries and an optional trailing footer row
 * that loads older entries. Each entry row shows who acted, when, what they did (comment, praise,
 * or another tag) and a preview of the topic involved. Data enters through setData or addData, and
 * the footer through addFooterView. getItemCount and getItemViewType count the footer as one extra
 * slot after the list only while footerView is non-null. The type field is shared between the
 * footer-state setters and the footer's click listener: a click moves it to loading and calls
 * OnLoadMoreListener, and the caller later reports the outcome through setLookMore or setNoMore.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.im.emoj.FaceConversionUtil;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.utils.TimeUtil;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setData or addData runs; while it is null, getItemCount reports 0, so no footer
     * is shown either.
     */
    List<CircleCustom> circleCustoms;
    private static final int ITEM = 1;
    private static final int FOOTER = 2;
    /**
     * A single footer view instance shared by every footer holder; while it is non-null, an extra
     * trailing slot is added.
     */
    private View footerView;
    private int type = 0;//footer state: 0 can load more, 1 no more, 2 loading
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;

    public FriendCircleMessageAdapter() {
    }

    /**
     * The previously held list is cleared before being replaced, and data is kept by reference
     * rather than copied, so later addData calls append into that same list object; null data
     * makes getItemCount report 0.
     */
    public void setData(List<CircleCustom> data) {
        if (circleCustoms == null) {
            circleCustoms = new ArrayList<>();
        }
        circleCustoms.clear();
        this.circleCustoms = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws every row; data must be non-null, because addAll
     * dereferences it.
     */
    public void addData(List<CircleCustom> data) {
        if (circleCustoms == null) {
            circleCustoms = new ArrayList<>();
        }
        circleCustoms.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(CircleCustom circleCustom);
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    /**
     * Inflates the footer only on the first call; while a footer already exists, repeat calls
     * neither reinflate it nor reset type.
     */
    public void addFooterView(Context context) {
        if (footerView == null) {
            type = 0;
            footerView = LayoutInflater.from(context).inflate(R.layout.view_footer_message, null);
        }
    }

    /**
     * Only drops the reference: the extra slot disappears from getItemCount and getItemViewType on
     * their next call, and this method issues no notify itself.
     */
    public void reMoveFoot() {
        this.footerView = null;
    }

    /**
     * Returns the footer to state 0, so a later bind of the footer attaches the load-more click
     * again, and hides the spinner that the click handler showed.
     */
    public void setLookMore() {
        if (footerView != null) {
            type = 0;
            ((TextView) footerView.findViewById(R.id.contentTv)).setText("查看更早信息...");
            footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }

    /**
     * State 1 makes onBindViewHolder skip attaching a load-more click on later binds of the
     * footer.
     */
    public void setNoMore() {
        if (footerView != null) {
            type = 1;
            ((TextView) footerView.findViewById(R.id.contentTv)).setText("没有更多");
            footerView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
    }


    /**
     * The footer is the last slot only when it exists. Example: 5 entries with a footer give a
     * count of 6, so position 5 is FOOTER and positions 0 to 4 are ITEM; with no footer the count
     * is 5 and position 4 is an ITEM.
     */
    public int getItemViewType(int position) {
        return (position + 1 == getItemCount() && footerView != null) ? FOOTER : ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Every footer holder wraps the same footerView instance rather than a freshly inflated
        // view.
        if (viewType == FOOTER) {
            holder = new MyViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_friend_message_list_item, null);
            holder = new MessageViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == FOOTER) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // A listener is attached only when the footer is neither exhausted (1) nor already
            // loading (2).
            if (type != 1 && type != 2) {
                if (onLoadMoreListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Loading is set before the callback runs, so a rebind during the
                            // request attaches no new listener; the caller moves the footer out of
                            // this state through setLookMore or setNoMore.
                            type = 2;
                            footerView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                            onLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        } else {
            final MessageViewHolder holder = (MessageViewHolder) viewHolder;
            // Here position is below circleCustoms.size(), because only the trailing slot is
            // FOOTER.
            final CircleCustom circleCustom = circleCustoms.get(position);
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // circleCustom is captured on each bind, so a click reports the entry this
                        // holder currently shows.
                        onItemClickListener.onItemClick(circleCustom);
                    }
                });
            }
            //user info start
            final ArtUserEntity artUserEntity = UserCache.getInstance().getUser(String.valueOf(circleCustom.realmGet$uid()));
            // The header area opens the user's profile page, whose address is Profile_H5, then the
            // uid, then "&from=friend".
            holder.commentUserInfoLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(holder.commentUserInfoLl.getContext(), GlobalConstants.Profile_H5 + circleCustom.realmGet$uid() + "&from=friend", "详细资料");
                }
            });
            // Prefers the cached contact. Otherwise it falls back to the circle user table, which
            // fills only the icon and name; role and state are hidden and label is cleared.
            if (artUserEntity != null) {
                if (!TextUtils.isEmpty(artUserEntity.realmGet$icon())) {
                    ImgLoader.getInstance().showIcon(artUserEntity.realmGet$icon(), holder.userIcon, R.drawable.avatar_default);
                }
                String name = "";
                // When GlobalConstants.userType is "11", realname is preferred and username is the
                // fallback; otherwise only username is used, and an empty one leaves the name
                // blank.
                if (GlobalConstants.userType.equals("11")) {
                    if (TextUtils.isEmpty(artUserEntity.realmGet$realname())) {
                        name = artUserEntity.realmGet$username();
                    } else {
                        name = artUserEntity.realmGet$realname();
                    }
                } else {
                    if (!TextUtils.isEmpty(artUserEntity.realmGet$username())) {
                        name = artUserEntity.realmGet$username();
                    }
                }
                holder.commentUserName.setText(name);
                // The role icon is hidden for an empty type or "-1". Type "11" picks the
                // icon_teacher drawables, "1" icon_student and "0" icon_parent. Within each, sex
                // "1" picks the _m variant, "2" the _f variant, and empty or any other value the
                // plain one; for example, type "1" with sex "2" shows icon_student_f.
                if (!TextUtils.isEmpty(artUserEntity.realmGet$type()) && !artUserEntity.realmGet$type().equals("-1")) {
                    holder.commentUserRole.setVisibility(View.VISIBLE);
                    if (artUserEntity.realmGet$type().equals("11")) {
                        if (TextUtils.isEmpty(artUserEntity.realmGet$sex())) {
                            holder.commentUserRole.setImageResource(R.drawable.icon_teacher_defaut);
                        } else {
                            if (artUserEntity.realmGet$sex().equals("1")) {
                                holder.commentUserRole.setImageResource(R.drawable.icon_teacher_m);
                            } else if (artUserEntity.realmGet$sex().equals("2")) {
                                holder.commentUserRole.setImageResource(R.drawable.icon_teacher_f);
                            } else {
                                holder.commentUserRole.setImageResource(R.drawable.icon_teacher_defaut);
                            }
                        }
                    } else if (artUserEntity.realmGet$type().equals("1")) {
                        if (TextUtils.isEmpty(artUserEntity.realmGet$sex())) {
                            holder.commentUserRole.setImageResource(R.drawable.icon_student);
                        } else {
                            if (artUserEntity.realmGet$sex().equals("1")) {
                                holder.commentUserRole.setImageResource(R.drawable.icon_student_m);
                            } else if (artUserEntity.realmGet$sex().equals("2")) {
                                holder.commentUserRole.setImageResource(R.drawable.icon_student_f);
                            } else {
                                holder.commentUserRole.setImageResource(R.drawable.icon_student);
                            }
                        }
                    } else if (artUserEntity.realmGet$type().equals("0")) {
                        if (TextUtils.isEmpty(artUserEntity.realmGet$sex())) {
                            holder.commentUserRole.setImageResource(R.drawable.icon_parent);
                        } else {
                            if (artUserEntity.realmGet$sex().equals("1")) {
                                holder.commentUserRole.setImageResource(R.drawable.icon_parent_m);
                            } else if (artUserEntity.realmGet$sex().equals("2")) {
                                holder.commentUserRole.setImageResource(R.drawable.icon_parent_f);
                            } else {
                                holder.commentUserRole.setImageResource(R.drawable.icon_parent);
                            }
                        }
                    }
                } else {
                    holder.commentUserRole.setVisibility(View.GONE);
                }
                // The state icon shows only when active is exactly "1"; an empty or any other
                // value hides it.
                if (!TextUtils.isEmpty(artUserEntity.realmGet$active()) && artUserEntity.realmGet$active().equals("1")) {
                    holder.commentUserState.setVisibility(View.VISIBLE);
                    holder.commentUserState.setImageResource(R.drawable.icon_user_active);
                } else {
                    holder.commentUserState.setVisibility(View.GONE);
                }
                holder.commentUserInfo.setText(TextUtils.isEmpty(artUserEntity.realmGet$label()) ? "" : artUserEntity.realmGet$label());
            } else {
                holder.commentUserRole.setVisibility(View.GONE);
                holder.commentUserState.setVisibility(View.GONE);
                holder.commentUserInfo.setText("");
                ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                // The uid goes through String.valueOf for both lookups, so the cache and the
                // circle user table are queried with the same string key.
                ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(String.valueOf(circleCustom.realmGet$uid()));
                if (artCircleUserEntity != null) {
                    if (!TextUtils.isEmpty(artCircleUserEntity.realmGet$icon())) {
                        ImgLoader.getInstance().showIcon(artCircleUserEntity.realmGet$icon(), holder.userIcon, R.drawable.avatar_default);
                    }
                    if (!TextUtils.isEmpty(artCircleUserEntity.realmGet$username())) {
                        holder.commentUserName.setText(artCircleUserEntity.realmGet$username());
                    }
                } else {
                    // With no record in either source, the row is reset to the default avatar and
                    // a blank name.
                    holder.userIcon.setImageResource(R.drawable.avatar_default);
                    holder.commentUserName.setText("");
                }
            }
            //user info end
            holder.commentTimeTv.setText(TimeUtil.getChatTimeStr(circleCustom.realmGet$create_at() / 1000));
            // tag is dereferenced, so it must be non-null. Exactly one of the three panels is made
            // visible: COMMENT_PUB shows the comment text after
            // FaceConversionUtil.getExpressionString, SUPPORT_PUB shows the praise panel, and any
            // other tag shows the delete panel.
            if (circleCustom.realmGet$tag().equals("COMMENT_PUB")) {
                holder.commentLl.setVisibility(View.VISIBLE);
                holder.praiseLl.setVisibility(View.GONE);
                holder.commentDeleteLl.setVisibility(View.GONE);
                holder.commentTv.setText(FaceConversionUtil.getInstace().getExpressionString(holder.commentTv.getContext(), circleCustom.realmGet$text()));
            } else if (circleCustom.realmGet$tag().equals("SUPPORT_PUB")) {
                holder.commentLl.setVisibility(View.GONE);
                holder.praiseLl.setVisibility(View.VISIBLE);
                holder.commentDeleteLl.setVisibility(View.GONE);
            } else {
                holder.commentLl.setVisibility(View.GONE);
                holder.praiseLl.setVisibility(View.GONE);
                holder.commentDeleteLl.setVisibility(View.VISIBLE);
            }
            // Every branch below sets the visibility of all three of thumbIv, videoIcon and
            // contentTv, so a recycled row never keeps a previous entry's preview; with no topic,
            // all three are hidden.
            if (circleCustom.realmGet$topic() != null) {
                if (circleCustom.realmGet$topic().realmGet$ext() != null) {
                    // Precedence is pictures, then video, then link title. An ext with none of
                    // these, or no ext at all, shows the topic's text instead.
                    if (circleCustom.realmGet$topic().realmGet$ext().realmGet$pic() != null && circleCustom.realmGet$topic().realmGet$ext().realmGet$pic().size() > 0) {
                        holder.thumbIv.setVisibility(View.VISIBLE);
                        holder.videoIcon.setVisibility(View.GONE);
                        holder.contentTv.setVisibility(View.GONE);
                        // Only the first picture's url is shown as the thumbnail; the size check
                        // above guarantees the list is non-empty.
                        ImgLoader.getInstance().showIcon(circleCustom.realmGet$topic().realmGet$ext().realmGet$pic().get(0).realmGet$url(), holder.thumbIv, R.drawable.picture_default_square);
                    } else if (circleCustom.realmGet$topic().realmGet$ext().realmGet$video() != null) {
                        holder.thumbIv.setVisibility(View.VISIBLE);
                        holder.videoIcon.setVisibility(View.VISIBLE);
                        holder.contentTv.setVisibility(View.GONE);
                        // Video entries reuse thumbIv for the video's thumb image and also show
                        // videoIcon.
                        ImgLoader.getInstance().showIcon(circleCustom.realmGet$topic().realmGet$ext().realmGet$video().realmGet$thumb(), holder.thumbIv, R.drawable.picture_default_square);
                    } else if (circleCustom.realmGet$topic().realmGet$ext().realmGet$url() != null) {
                        holder.thumbIv.setVisibility(View.GONE);
                        holder.videoIcon.setVisibility(View.GONE);
                        holder.contentTv.setVisibility(View.VISIBLE);
                        holder.contentTv.setText(circleCustom.realmGet$topic().realmGet$ext().realmGet$url().realmGet$title());
                    } else {
                        holder.thumbIv.setVisibility(View.GONE);
                        holder.videoIcon.setVisibility(View.GONE);
                        holder.contentTv.setVisibility(View.VISIBLE);
                        holder.contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(holder.contentTv.getContext(), circleCustom.realmGet$topic().realmGet$text()));
                    }
                } else {
                    holder.thumbIv.setVisibility(View.GONE);
                    holder.videoIcon.setVisibility(View.GONE);
                    holder.contentTv.setVisibility(View.VISIBLE);
                    holder.contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(holder.contentTv.getContext(), circleCustom.realmGet$topic().realmGet$text()));
                }
            } else {
                holder.thumbIv.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
                holder.contentTv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // With null data the count is 0 even when a footer exists; otherwise the footer adds one
        // slot, so 3 entries plus a footer give 4.
        return circleCustoms == null ? 0 : footerView != null ? circleCustoms.size() + 1 : circleCustoms.size();
    }


    /**
     * Holds the sixteen row views, filled by ButterKnife.bind in the constructor through the
     * matching ViewBinder; each one is non-null once construction succeeds.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.userIcon)
        public ImageView userIcon;
        @Bind(R.id.commentUserName)
        public TextView commentUserName;
        @Bind(R.id.commentUserRole)
        public ImageView commentUserRole;
        @Bind(R.id.commentUserState)
        public ImageView commentUserState;
        @Bind(R.id.commentUserInfo)
        public TextView commentUserInfo;
        @Bind(R.id.commentLl)
        public View commentLl;
        @Bind(R.id.commentTv)
        public TextView commentTv;
        @Bind(R.id.commentTimeTv)
        public TextView commentTimeTv;
        @Bind(R.id.praiseLl)
        public View praiseLl;
        @Bind(R.id.praiseIv)
        public ImageView praiseIv;
        @Bind(R.id.commentDeleteLl)
        public View commentDeleteLl;
        @Bind(R.id.commentDeleteTv)
        public TextView commentDeleteTv;
        @Bind(R.id.thumbIv)
        public ImageView thumbIv;
        @Bind(R.id.videoIcon)
        public ImageView videoIcon;
        @Bind(R.id.contentTv)
        public TextView contentTv;
        @Bind(R.id.commentUserInfoLl)
        public View commentUserInfoLl;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    //MyViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Footer holder; it binds no fields, and onBindViewHolder works directly on itemView and
         * the shared footerView.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

        }
    }
}
