/*
 * Shows the avatars of everyone who supported a circle post as a row of images. initView builds a
 * fresh Pic list from the support entries, taking each icon from UserCache or else from
 * ArtCircleDataDB. It then hands the list to the MultiImageView and wires each tap to open that
 * user's profile page.
 */
package com.lanbelio.client.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCircleUserEntity;
import com.lanbelio.client.bean.CircleData;
import com.lanbelio.client.bean.Comment;
import com.lanbelio.client.bean.Pic;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleDataDB;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleDetailSupportViewHolder extends RecyclerView.ViewHolder {

    List<Pic> pics = new ArrayList<>();

    public MultiImageView support;

    public int viewType;

    public CircleDetailSupportViewHolder(View itemView) {
        super(itemView);
        support = (MultiImageView) itemView.findViewById(R.id.support);
    }

    public void initView(CircleData circleData, int circleP) {
        // Replaced on each bind so avatars from a previously bound post are not kept; the click
        // listener reads this field, so taps use the latest list.
        pics = new ArrayList<>();
        // 35dp is converted to pixels for the current screen density before being passed to
        // setWeh.
        support.setWeh(Dimensions.dip2px(MainApplication.getContext(), 35));
        for (Comment comment : circleData.realmGet$support()) {
            Pic pic = new Pic();
            pic.realmSet$uid(comment.realmGet$uid());
            ArtUserEntity artUserEntity = UserCache.getInstance().getUser(String.valueOf(comment.realmGet$uid()));
            if (artUserEntity != null) {
                pic.realmSet$url(artUserEntity.realmGet$icon());
            } else {

                ArtCircleDataDB artCircleDataDB = new ArtCircleDataDB();
                ArtCircleUserEntity artCircleUserEntity = artCircleDataDB.fetchUserById(String.valueOf(comment.realmGet$uid()));

                // If neither source knows the uid, the Pic keeps its uid but no url; it is still
                // added and still opens the profile on tap.
                if (artCircleUserEntity != null) {
                    pic.realmSet$url(artCircleUserEntity.realmGet$icon());
                }
            }
            pics.add(pic);
        }
        support.setList(pics);

        support.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes pics, which follow the order of the support entries.
                WebActivity.start(view.getContext(), GlobalConstants.Profile_H5 + pics.get(position).realmGet$uid() + "&from=friend", "详细资料");
            }
        });
    }
}
