/*
 * Binds chat Message items to rows of a list view, inflating one layout per row. getView reuses a
 * recycled row or inflates a new one, caches its child views in a ViewHolder kept as the row tag,
 * stamps the holder with the message's unique id, resets a few optional views, lets the Message
 * draw its own content, then calls fillData for the avatar and sender. For messages from other
 * users, fillData asks UserCache for the sender, and its callback compares the stamped id so that
 * a row rebound in the meantime is left alone. The isGroup flag and the optional long-click
 * listener decide which group-only details the callback adds.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import java.util.List;


/**
 * 聊天界面的Adapter
 */
public class ChatAdapter extends ArrayAdapter<Message> {
    
    private final String TAG = "ChatAdapter";
    /**
     * Layout resource inflated for each new row; the same id is also handed to ArrayAdapter in the
     * constructor.
     */
    private int resourceId;
    /**
     * Holder of the row most recently bound. The user-lookup callback in fillData uses its own
     * holder argument instead, so a late callback writes to the row it was made for.
     */
    private ViewHolder viewHolder;
    /**
     * Row returned by the latest getView call, kept between calls alongside viewHolder.
     */
    private View view;
    /**
     * False until setGroup(true); while false, the callback hides the role and active icons and
     * the sender name and adds no long-click listener.
     */
    private boolean isGroup;

    /**
     * getCount and getItem work on the items given here; the resource id is also stored so getView
     * can inflate it.
     */
    public ChatAdapter(Context context, int textViewResourceId, List<Message> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    /**
     * Only rows bound after this call see the new value; nothing here redraws rows already on
     * screen.
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView was inflated here earlier and carries its holder as its tag.
        if (convertView != null) {
            this.view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            this.view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            // Each child view is looked up once per inflated row; recycled rows reach the same
            // references through the tag.
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.rightMessage_r = (RelativeLayout) view.findViewById(R.id.rightMessage_r);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.systemMessageTime = (TextView) view.findViewById(R.id.systemMessageTime);
            viewHolder.leftAvatar = (RoundImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (RoundImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.leftMessageNoBubble = (RelativeLayout) view.findViewById(R.id.leftMessageNoBubble);
            viewHolder.rightMessageNoBubble = (RelativeLayout) view.findViewById(R.id.rightMessageNoBubble);
            viewHolder.voiceReadIV = (ImageView) view.findViewById(R.id.voiceRead);
            viewHolder.during_l = (TextView) view.findViewById(R.id.during_l);
            viewHolder.during_r = (TextView) view.findViewById(R.id.during_r);
            viewHolder.contact_role_iv = (ImageView) view.findViewById(R.id.contact_role_iv);
            viewHolder.contact_right_iv = (ImageView) view.findViewById(R.id.contact_right_iv);
            viewHolder.llLeftCallPhone = (LinearLayout) view.findViewById(R.id.ll_left_call_phone);
            viewHolder.llRightCallPhone = (LinearLayout) view.findViewById(R.id.ll_right_call_phone);
            viewHolder.mLeaveIcon = (ImageView) view.findViewById(R.id.iv_leave_school);
            view.setTag(viewHolder);
        }

        // When position is past the end, the row is returned without being rebound and still shows
        // its previous content.
        if (position < getCount()) {
            final Message data = getItem(position);
            // The id is stamped before any drawing so the UserCache callback started in fillData
            // can tell whether this row still shows the same message.
            viewHolder.id = data.getMessage().getMsgUniqueId();
            // A recycled row may still show these from a previous message, so they start hidden;
            // for example, the leave icon is shown again only by the callback for a type "1" user
            // whose in_school is "0".
            viewHolder.llLeftCallPhone.setVisibility(View.GONE);
            viewHolder.llRightCallPhone.setVisibility(View.GONE);
            viewHolder.mLeaveIcon.setVisibility(View.GONE);
            // showMessage runs first, so the avatar, click listeners and sender settings made in
            // fillData are applied after whatever it sets on the holder.
            data.showMessage(viewHolder, getContext());
            fillData(viewHolder, data);
        }
        return view;
    }

    /**
     * Chooses by data.isSelf(): own messages get the current user's icon and a profile click on
     * the right avatar; other messages get a left-avatar click plus either a fixed icon for the
     * "xiaoxi" sender or a user lookup.
     */
    private void fillData(final ViewHolder holder, final Message data){

        if (data.isSelf()) {
            // Called straight from getView, so the field viewHolder is the same object as holder
            // at this point.
            ImgLoader.getInstance().showImg(GlobalConstants.userIcon, viewHolder.rightAvatar,
                    R.drawable.avatar_default);
            viewHolder.rightAvatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The profile page URL is GlobalConstants.Profile_H5 with the sender
                            // id appended.
                            WebActivity.start(getContext(), GlobalConstants.Profile_H5+data.getSender(), "详细资料");
                        }
                    }
            );
        } else {
            //个人头像点击监听事件
            viewHolder.leftAvatar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checked at click time against the message captured when the row was
                            // bound.
                            if(data.getSender().equals("xiaoxi")){
                                //跳转到设置页面,进行系统通知的设置
                                UserSettingProfileActivity.start(getContext(),data.getSender());
                            }else{
                                WebActivity.start(getContext(), GlobalConstants.Profile_H5+data.getSender(), "详细资料");
                            }

                        }
                    }
            );
            // The "xiaoxi" sender gets a built-in icon with no lookup, and its name and both badge
            // icons are hidden.
            if(data.getSender().equals("xiaoxi")){
                viewHolder.leftAvatar.setImageResource(R.drawable.msg_icon);
                viewHolder.sender.setVisibility(View.GONE);
                viewHolder.contact_right_iv.setVisibility(View.GONE);
                viewHolder.contact_role_iv.setVisibility(View.GONE);
            }else{
                // The listener receives a list, and only its first entry is used as the sender.
                UserCache.getInstance().getUser(data.getSender(), new UserCache.OnGetUserListener() {
                    @Override
                    public void OnGetGroupMember(List<ArtUserEntity> userList) {
                        //fill the user
                        final ArtUserEntity user = userList.get(0);
                        // Draws into the row this lookup was made for, not the last row bound.
                        final ViewHolder viewHolder = holder;
                        // Skips the avatar and icon updates when the user is null or the row has
                        // since been rebound to another message. The sender-name block below
                        // checks the row id too.
                        if (user != null && data.getMessage().getMsgUniqueId() == holder.id) {
                            ImgLoader.getInstance().showImg(user.realmGet$icon(), viewHolder.leftAvatar,
                                    R.drawable.avatar_default);
                            if(isGroup){
                                // The long-click is attached only if a listener was registered
                                // before this row was bound.
                                if(onLeftAvaterLongClickListener!=null){
                                    viewHolder.leftAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            onLeftAvaterLongClickListener.onLongClick(user);
                                            // Returning true consumes the long press, so the
                                            // avatar's click listener does not also fire.
                                            return true;
                                        }
                                    });
                                }
                                // Only active exactly "1" shows the active badge; empty, null or
                                // any other value hides it.
                                if(TextUtils.isEmpty(user.realmGet$active())){
                                    viewHolder.contact_right_iv.setVisibility(View.GONE);
                                }else{
                                    if (user.realmGet$active().equals("1")) {
                                        viewHolder.contact_right_iv.setVisibility(View.VISIBLE);
                                        viewHolder.contact_right_iv.setImageResource(R.drawable.icon_user_active);
                                    } else {
                                        viewHolder.contact_right_iv.setVisibility(View.GONE);
                                    }
                                }
                                // Role icon by type: "11" teacher, "1" student, "0" parent, while
                                // empty or "-1" hides it; within each, sex "1" and "2" pick the
                                // two gendered icons and anything else the default one. For
                                // example, type "1" with sex "2" shows icon_student_f.
                                if (TextUtils.isEmpty(user.realmGet$type()) || user.realmGet$type().equals("-1")) {
                                    viewHolder.contact_role_iv.setVisibility(View.GONE);
                                } else {
                                    viewHolder.contact_role_iv.setVisibility(View.VISIBLE);
                                    if (user.realmGet$type().equals("11")) {
                                        // Comparing from the constant side means a null sex falls
                                        // through to the default icon instead of throwing.
                                        if ("1".equals(user.realmGet$sex())) {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_m);
                                        } else if ("2".equals(user.realmGet$sex())) {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_f);
                                        } else {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_teacher_defaut);
                                        }
                                    }else if (user.realmGet$type().equals("1")) {
                                        if ("1".equals(user.realmGet$sex())) {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student_m);
                                        } else if ("2".equals(user.realmGet$sex())) {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student_f);
                                        } else {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_student);
                                        }

                                        // The in-school marker is updated only for type "1". For
                                        // other types, mLeaveIcon stays hidden as reset in
                                        // getView.
                                        if ("0".equals(user.realmGet$in_school())) {
                                            viewHolder.mLeaveIcon.setVisibility(View.VISIBLE);
                                            viewHolder.mLeaveIcon.setImageResource(R.drawable.icon_leave_school_100_40);
                                        } else {
                                            viewHolder.mLeaveIcon.setVisibility(View.GONE);
                                        }
                                    } else if(user.realmGet$type().equals("0")){
                                        if ("1".equals(user.realmGet$sex())) {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent_m);
                                        } else if ("2".equals(user.realmGet$sex())) {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent_f);
                                        } else {
                                            viewHolder.contact_role_iv.setImageResource(R.drawable.icon_parent);
                                        }
                                    }
                                }
                            } else {
                                // Outside a group neither badge is shown.
                                viewHolder.contact_right_iv.setVisibility(View.GONE);
                                viewHolder.contact_role_iv.setVisibility(View.GONE);
                            }
                        }
                        // isSelf is always false here, since this callback is only reached for
                        // incoming messages.
                        if (!data.isSelf() && data.getMessage().getMsgUniqueId() == holder.id) {
                            if (isGroup) {
                                viewHolder.sender.setVisibility(View.VISIBLE);
                                // The username is used only when both realname and remark are
                                // empty, and the remark only when realname is empty.
                                if (TextUtils.isEmpty(user.realmGet$realname()) &&
                                        TextUtils.isEmpty(user.realmGet$remark())) {
                                    viewHolder.sender.setText(user.realmGet$username());
                                } else if (TextUtils.isEmpty(user.realmGet$realname())) {
                                    viewHolder.sender.setText(user.realmGet$remark());
                                } else {
                                    viewHolder.sender.setText(user.realmGet$realname());
                                }
                            } else {
                                viewHolder.sender.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

    }
    /**
     * Rows bound while this was null get no long-click listener; rows that have one read this
     * field when pressed, so they call the latest listener set.
     */
    public void setOnLeftAvaterLongClickListener(OnLeftAvaterLongClickListener onLeftAvaterLongClickListener) {
        this.onLeftAvaterLongClickListener = onLeftAvaterLongClickListener;
    }

    private ChatAdapter.OnLeftAvaterLongClickListener onLeftAvaterLongClickListener;

    /**
     * Receives the sender entity that UserCache returned for the pressed left avatar.
     */
    public interface OnLeftAvaterLongClickListener {
        void onLongClick(ArtUserEntity user);
    }

    /**
     * Cache of a row's child views, kept as the row's tag; one instance per inflated row, reused
     * each time the row is recycled.
     */
    public class ViewHolder {
        public TextView systemMessage;
        public TextView systemMessageTime;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout rightMessage_r;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public RoundImageView leftAvatar;
        public RoundImageView rightAvatar;
        public RelativeLayout leftMessageNoBubble;
        public RelativeLayout rightMessageNoBubble;
        public TextView rightDesc;
        public ImageView mLeaveIcon;

        public TextView during_r;
        public TextView during_l;
        public ImageView voiceReadIV;
        /**
         * msgUniqueId of the message this row currently shows; the UserCache callback compares it
         * before drawing.
         */
        public long id;
        public ImageView contact_right_iv;
        public ImageView contact_role_iv;
        public LinearLayout llLeftCallPhone;
        public LinearLayout llRightCallPhone;
    }

}
