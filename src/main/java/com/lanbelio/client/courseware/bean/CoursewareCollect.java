/*
 * Data holder for one collected item, meaning the item's links, type and sender. Its snapshot
 * nests the collected course's title, description, size and image count. The nested classes add
 * image details, video details and the parameters of the collect request. No class here has
 * behaviour; each only carries values.
 */
package com.lanbelio.client.courseware.bean;

public class CoursewareCollect {

    public String type;
    public String filetype;
    public String imgurl;
    public String url;
    public String mainid;
    public String fromuid;
    public String title;
    public String created;
    public  SnapShot  snapshot;
    public  String fromuicon;
    public  String fromuname;

/**
 * 收藏选中格式封装
 */
    public static class SnapShot{
        public String  kCourseTitle;
        public String  kCourseDes;
        public String  KFileSize;
        public String  KCourseAtlasCount;
        public String  kCourseImagesID;
        public  SnapShot_ImageInfo kImageInfo;
        public  SnapShot_VideoInfo kVideoInfo;
        public  SnapShot_CollectRequest kCollectRequest;
    }

    /**
     * Keeps the size both as a number and as a ready-made string.
     */
    public static class SnapShot_ImageInfo{
        public String imageURL;     //Banner图链接
        public int imageHeight;       //Banner图高度
        public int imageWidth;        //Banner图宽度
        public int imageOrientation;  //Banner图方向
        public int filesize;
        public String filesizeString;
    }

    public static class SnapShot_VideoInfo{
        public String  videoID;
        public String  videoPath;
        public int     duration;
        public String  thumble;
        public int thumbleHeight;
        public int thumbleWidth;
        public  int  filesize;
    }

    /**
     * input_type and input_filetype use separate code tables, as listed beside them, so the two
     * values are not interchangeable.
     */
    public static class SnapShot_CollectRequest{
//kCollectRequest
        public  int input_type;     //1收藏专业频道图片,2收藏专业频道gif图片,3收藏专业频道视频, 4收藏高校频道图片,5收藏高校频道gif图片,6收藏高校频道视频
        public  String  input_fromuid;
        public  String  input_url;
        public   String input_imgurl;
        public  int input_imgheight;
        public  int input_imgwidth;
        public  String input_mainid;
        public   int input_filetype;  //文件类型 0非法文件类型，1图片 2gif 3视频 4pdf 5word 6excel
        public   int input_fileSize;
        public  int input_optype; //0图片文件,1视频文件
    }

}
