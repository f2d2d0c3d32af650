/*
 * Result for a school detail view, mapped from JSON by Gson through the @SerializedName keys: one
 * SchoolBean, a list of FeaturesBean entries and a list of NewsBean entries. SchoolResult and
 * SchoolNews reuse the nested SchoolBean and NewsBean types.
 */
package com.lanbelio.client.api.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CollegesNewDetailMsb extends Result implements Serializable{

    @SerializedName("school")
    public SchoolBean school;

    @SerializedName("features")
    public List<FeaturesBean> features;

    @SerializedName("news")
    public List<NewsBean> news;

    public static class SchoolBean {
        @SerializedName("id")
        public int id;
        @SerializedName("icon")
        public String icon;
        @SerializedName("title")
        public String title;
        @SerializedName("text")
        public String text;
        @SerializedName("cover")
        public String cover;
        @SerializedName("website")
        public String website;
        @SerializedName("imgcount")
        public int imgcount;
        /**
         * desc arrives as an array of strings, not one string.
         */
        @SerializedName("desc")
        public List<String> desc;
        /**
         * Starts at -1, so if the JSON omits collectid the field stays -1 rather than 0, because
         * Gson leaves absent fields at the value the constructor set.
         */
        @SerializedName("collectid")
        public int collectid = -1;
    }

    /**
     * NewsBean keeps id as a string, unlike SchoolBean and FeaturesBean, whose ids are ints.
     */
    public static class NewsBean {
        @SerializedName("id")
        public String id;
        @SerializedName("date")
        public String date;
        @SerializedName("newstime")
        public String newstime;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
    }

    /**
     * classid and type are ints here, while url and adsrefer are strings.
     */
    public static class FeaturesBean {
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("icon")
        public String icon;
        @SerializedName("classid")
        public int classid;
        @SerializedName("type")
        public int type;
        @SerializedName("adsrefer")
        public String adsrefer;
        @SerializedName("url")
        public String url;
    }
}
