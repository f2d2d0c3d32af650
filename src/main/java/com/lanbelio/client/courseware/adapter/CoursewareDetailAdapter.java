/*
 * Converts CoursewareResource items into gallery items and passes them, with totalCount, to
 * MultiAdapter.setData in the constructor. Pictures become ImageItem holding the large URL,
 * original URL and size text. Videos become VideoItem holding cover, duration and url. The image
 * item's two callbacks each record an analytics event.
 */
package com.lanbelio.client.courseware.adapter;

import android.content.Context;

import com.lanbelio.client.courseware.bean.CoursewareResource;
import com.lanbelio.client.gallery.multi.MultiAdapter;
import com.lanbelio.client.gallery.multi.MultiBaseItem;
import com.lanbelio.client.gallery.multi.MultiImageItem;
import com.lanbelio.client.gallery.multi.MultiVideoItem;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursewareDetailAdapter extends MultiAdapter {

    public CoursewareDetailAdapter(Context context, List<CoursewareResource> resources, int totalCount) {
        super(context);
        super.setData(createMultiAdapterItem(resources), totalCount);
    }



    private List<MultiBaseItem> createMultiAdapterItem(List<CoursewareResource> resources) {
        List<MultiBaseItem> items = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            items.add(createMultiAdapterItem(resources.get(i)));
        }
        return items;
    }

    /**
     * A resource that is neither picture nor video becomes a null entry that is still added, so
     * item positions keep matching resource positions.
     */
    private MultiBaseItem createMultiAdapterItem(CoursewareResource resource) {
        return resource.isPic() ? createMultiImageItem(resource)
                : resource.isVedio() ? createMultiVideoItem(resource) : null;
    }

    private MultiImageItem createMultiImageItem(CoursewareResource resource) {
        return new ImageItem(resource.big_url, resource.getOri_url(), resource.getFileSizeWithUnit());
    }

    private MultiVideoItem createMultiVideoItem(CoursewareResource resource) {
        return new VideoItem(resource.getVideoCoverBig_url(), resource.getDuration(), resource.url);
    }


    /**
     * Built from getVideoCoverBig_url, getDuration and url; only cover and duration have getters
     * here.
     */
    public static class VideoItem extends MultiVideoItem {

        private String coverurl;

        private int duration;

        private String url;

        public VideoItem(String coverurl, int duration, String url) {
            this.coverurl = coverurl;
            this.duration = duration;
            this.url = url;
        }

        @Override
        public String getCoverurl() {
            return coverurl;
        }

        @Override
        public int getDuration() {
            return duration;
        }
    }


    /**
     * Its three fields are returned unchanged by the getters below.
     */
    public static class ImageItem extends MultiImageItem {

        private String bigImageUrl;

        private String oriImageUrl;

        private String oriImageSizeWithUnit;

        public ImageItem(String bigImageUrl, String oriImageUrl, String oriImageSizeWithUnit) {
            this.bigImageUrl = bigImageUrl;
            this.oriImageUrl = oriImageUrl;
            this.oriImageSizeWithUnit = oriImageSizeWithUnit;
        }

        @Override
        public String getBigImageUrl() {
            return bigImageUrl;
        }

        @Override
        public String getOriImageUrl() {
            return oriImageUrl;
        }

        @Override
        public String getOriImageSizeWithUnit() {
            return oriImageSizeWithUnit;
        }

        /**
         * Records a fixed event key through TCAgentPointCountUtil and does nothing else.
         */
        @Override
        public void onDownload() {
            TCAgentPointCountUtil.count("kj_xiazaitupian");
        }

        /**
         * Like onDownload, records its own fixed event key and nothing more.
         */
        @Override
        public void onOpenBigUrl() {
            TCAgentPointCountUtil.count("kj_chakangaoqingtu");
        }

    }

}
