/*
 * Shows a feed item's pictures in a MultiImageView inflated from a ViewStub. Tapping any picture
 * turns the whole list into gallery items and opens the image viewer at the tapped index.
 * initSubView must run before initView, because initView dereferences multiImageView, which
 * initSubView assigns.
 */
package com.lanbelio.client.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.Pic;
import com.lanbelio.client.bean.Topic;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.ui.adapter.CircleViewHolder;
import com.lanbelio.client.util.FileSizeUtil;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewHolder extends CircleViewHolder {
    public MultiImageView multiImageView;

    public ImageViewHolder(View itemView, CommentChange commentChange) {
        super(itemView, TYPE_IMAGE, commentChange);
    }

    /**
     * 初始化附加view
     */
    @Override
    public void initSubView(int type, ViewStub viewStub) {

        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        viewStub.setLayoutResource(R.layout.viewstub_imgbody);

        View inflatedView = viewStub.inflate();

        // If the inflated layout has no view with this id, the field keeps its earlier value,
        // which is null on a newly built holder.
        MultiImageView view = (MultiImageView) inflatedView.findViewById(R.id.multiImagView);

        if (view != null) {
            multiImageView = view;
        }

    }

    public void initView(List<Pic> pics, Topic topic, final int right) {
        // A null or empty list hides the grid with GONE, so it takes no space in the row.
        if (pics != null && pics.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setright(right);
            multiImageView.setList(pics);

            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The list is rebuilt from the captured pics on every tap. The viewer gets one
                    // item per Pic in list order, so position points straight at the tapped
                    // picture.
                    ArrayList<ImageViewItem> imgList=new ArrayList<>();
                    for (Pic pic : pics) {
                        ImageViewItem item=new ImageViewItem();
                        item.setCandel(false);
                        item.setOriImageUrl(pic.realmGet$url());
                        // The big-image URL is set only when a suffix is configured; otherwise the
                        // item gets no big URL at all.
                        if (!TextUtils.isEmpty(GlobalConstants.picsuffix_big)) {
                            item.setBigImageUrl(pic.realmGet$url() + GlobalConstants.picsuffix_big);
                        }
                        item.setOriImageSizeWithUnit(FileSizeUtil.FormetFileSize(pic.realmGet$size()));
                        item.setFromType(1);
                        imgList.add(item);
                    }
                    ImageViewActivity.start(multiImageView.getContext(),imgList, position);
                }
            });
        } else {
            multiImageView.setVisibility(View.GONE);
        }
    }
}
