/*
 * Binds one group row: the name with its member count, the group avatar, a group-kind marker, a
 * mute marker and a click handler that passes the group to the shared callback. The mute marker
 * comes from the group's own forbid flags when one is "1". Otherwise it comes from an asynchronous
 * Tencent IM getSelfInfo query for the current user's silence end time in that group. bindToken is
 * the only state shared between setData and the callbacks it starts.
 */
package com.lanbelio.client.contacts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.ui.adapter.BaseViewHolder;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RecyclerViewItemClick;
import com.lanbelio.client.view.RoundImageView;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMValueCallBack;

public class ContactGroupHolder extends BaseViewHolder {

    private RoundImageView icon_iv;
    private ImageView class_iv;
    private TextView group_name;
    private View content;
    public ImageView icon_gag_status;
    private RecyclerViewItemClick itemClick;
    /**
     * Compared only by identity. Each setData call stores a new Object, so no two binds share a
     * token.
     */
    private Object bindToken;

    public ContactGroupHolder(View view, RecyclerViewItemClick itemClick) {
        super(view);
        icon_iv= (RoundImageView)findViewById(R.id.icon_iv);
        class_iv= (ImageView)findViewById(R.id.icon_class);
        group_name=(TextView)findViewById(R.id.group_name);
        content = findViewById(R.id.rl_item);
        icon_gag_status = (ImageView) findViewById(R.id.icon_gag_status);
        this.itemClick=itemClick;
    }

    public void setData(final ArtGroupEntity item) {
        final Object token = new Object();
        bindToken = token;
        // For example, name "Art" with total 30 shows "Art(30)". Java string concatenation prints
        // a null field as "null".
        group_name.setText(item.realmGet$name()+"("+item.realmGet$total()+")");
        ImgLoader.getInstance().showIcon(item.realmGet$face_url(), icon_iv);
        try {
            // The online check comes first, so a group that is both online and a class shows
            // online_class_icon.
            if(item.isOnlineGroup()){
                class_iv.setVisibility(View.VISIBLE);
                class_iv.setImageResource(R.drawable.online_class_icon);
            }
            else if (item.isClassGroup()) {
                class_iv.setVisibility(View.VISIBLE);
                class_iv.setImageResource(R.drawable.chat_class_icon);
            } else {
                class_iv.setVisibility(View.GONE);
            }

            // Precedence is forbid_all, then forbid_stu, then the per-user query. The marker uses
            // a background resource, not an image resource.
            if("1".equals(item.realmGet$forbid_all())){//全员禁言
                icon_gag_status.setBackgroundResource(R.drawable.icon_gag_all);
                icon_gag_status.setVisibility(View.VISIBLE);
            }else if("1".equals(item.realmGet$forbid_stu())){//学生禁言
                icon_gag_status.setBackgroundResource(R.drawable.icon_gag_student);
                icon_gag_status.setVisibility(View.VISIBLE);
            }else{
                // The result arrives asynchronously and is ignored if this holder has been bound
                // again since, as it may then be showing another group after recycling.
                TIMGroupManager.getInstance().getSelfInfo(item.realmGet$im_group_id(), new TIMValueCallBack<TIMGroupSelfInfo>() {
                    @Override
                    public void onError(int i, String s) {
                        if (bindToken != token) return;
                        icon_gag_status.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                        if (bindToken != token) return;
                        // The subtraction treats getSilenceSeconds as an end time in epoch
                        // seconds. For example, an end time of now+600 gives 600, which is over
                        // 300, so the marker shows. An end time of now+120, or any past time,
                        // hides it.
                        long seconds =timGroupSelfInfo.getSilenceSeconds()-(System.currentTimeMillis()/1000);
                        if(seconds>300){
                            icon_gag_status.setBackgroundResource(R.drawable.icon_gag_one);
                            icon_gag_status.setVisibility(View.VISIBLE);
                        }else{
                            icon_gag_status.setVisibility(View.GONE);
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Any exception from the kind or mute steps hides the kind marker. The mute marker
            // keeps its current state, and the click listener below is still set.
            class_iv.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it captures this bind's item. itemClick is
        // fixed when the holder is constructed, and a null value makes clicks do nothing.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null)
                    itemClick.itemClick(item);
            }
        });
    }
}
