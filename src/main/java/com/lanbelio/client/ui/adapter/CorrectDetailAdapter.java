/*
 * Turns a list of ClassStudy entries into image and video items that MultiAdapter shows in a grid
 * with the given column count. Each entry becomes one item, in input order: an image item when
 * isVedio is false and a video item otherwise. The two nested item classes hold only the values
 * passed at construction and return them through the base getters. The image item also records a
 * counting event on download and when the big image is opened.
 */
package com.lanbelio.client.ui.adapter;

import android.content.Context;

import com.lanbelio.client.bean.ClassStudy;
import com.lanbelio.client.bean.StudyCorrcet;
import com.lanbelio.client.gallery.multi.CorrectMultiImageItem;
import com.lanbelio.client.gallery.multi.CorrectMultiVideoItem;
import com.lanbelio.client.gallery.multi.MultiAdapter;
import com.lanbelio.client.gallery.multi.MultiBaseItem;
import com.lanbelio.client.util.TCAgentPointCountUtil;

import java.util.ArrayList;
import java.util.List;

public class CorrectDetailAdapter extends MultiAdapter {
    public CorrectDetailAdapter(Context context, List<ClassStudy> classStudies, int columnCount) {
        super(context);
        // The items are built before setData, so the base adapter receives the finished list
        // together with the column count.
        List<MultiBaseItem> multiBaseItems = createMultiAdapterItem(classStudies);
        super.setData(multiBaseItems, columnCount);
    }

    private List<MultiBaseItem> createMultiAdapterItem(List<ClassStudy> classStudies) {
        List<MultiBaseItem> multiBaseItems = new ArrayList<>();
        // One item per entry, in the same order. classStudies must not be null.
        for (int i = 0; i < classStudies.size(); i++) {
            MultiBaseItem childItem = createMultiAdapterItem(classStudies.get(i));
            multiBaseItems.add(childItem);
        }
        return multiBaseItems;
    }

    private MultiBaseItem createMultiAdapterItem(ClassStudy classStudy) {
        MultiBaseItem childItem = null;
        // Entries that are not video become image items; the rest become video items.
        if (!classStudy.isVedio()) {
            //图片:
            childItem = createMultiImageItem(classStudy);
        } else if (classStudy.isVedio()) {
            //视频:
            childItem = createMultiVideoItem(classStudy);
        }
        return childItem;
    }

    /**
     * Passes the big image, the original url, the size text, userid and utime multiplied by 1000.
     * The long literal keeps that product in long arithmetic, so a large utime does not wrap
     * around as an int product would.
     */
    private CorrectMultiImageItem createMultiImageItem(ClassStudy classStudy) {
        //图片:
        return new ImageItem(classStudy.big, classStudy.getOri_url(), classStudy.filesizestr, classStudy.userid, classStudy.utime * 1000L);
    }

    /**
     * Reads the duration and url from classStudy.correct, so a video entry needs a non-null
     * correct. The whole ClassStudy is kept as well, for getClassStudy.
     */
    private CorrectMultiVideoItem createMultiVideoItem(ClassStudy classStudy) {
        //视频:
        String coverurl = classStudy.getVideoCoverBig_url();
        int duration = Integer.valueOf(classStudy.correct.vtime);
        String url = classStudy.correct.vurl;
        StudyCorrcet studyCorrcet = classStudy.correct;
        return new VideoItem(coverurl, duration, url, studyCorrcet, classStudy);
    }

    public static class ImageItem extends CorrectMultiImageItem {

        private String bigImageUrl;
        private String oriImageUrl;
        private String oriImageSizeWithUnit;
        private long time;
        private String id;

        public ImageItem(String bigImageUrl, String oriImageUrl, String oriImageSizeWithUnit, String id, long time) {
            this.bigImageUrl = bigImageUrl;
            this.oriImageUrl = oriImageUrl;
            this.oriImageSizeWithUnit = oriImageSizeWithUnit;
            this.id = id;
            this.time = time;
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

        @Override
        public String getUserId() {
            return id;
        }

        @Override
        public long getTime() {
            return time;
        }

        /**
         * Both hooks only record a counting event through TCAgentPointCountUtil and change no
         * state of the item.
         */
        @Override
        public void onDownload() {
            TCAgentPointCountUtil.count("kj_xiazaitupian");
        }

        @Override
        public void onOpenBigUrl() {
            TCAgentPointCountUtil.count("kj_chakangaoqingtu");
        }
    }

    /**
     * Keeps the cover url, duration, playback url, the correction record and the full entry, each
     * returned as it was given.
     */
    public static class VideoItem extends CorrectMultiVideoItem {

        private String coverurl;
        private int duration;
        private String url;
        StudyCorrcet studyCorrcet;
        ClassStudy classStudy;
        public VideoItem(String coverurl, int duration, String url, StudyCorrcet correcet, ClassStudy classStudy) {
            this.coverurl = coverurl;
            this.duration = duration;
            this.url = url;
            this.studyCorrcet = correcet;
            this.classStudy = classStudy;
        }

        @Override
        public String getCoverurl() {
            return coverurl;
        }

        @Override
        public int getDuration() {
            return duration;
        }

        @Override
        public StudyCorrcet getStudyCorrcet() {
            return studyCorrcet;
        }

        @Override
        public ClassStudy getClassStudy() {
            return classStudy;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }
}
