/*
 * Nested structure for an action request. action and _action name it, and params holds a flat
 * Param with many optional fields, one more nested SubParam level and a FoundLevel.
 */
package com.lanbelio.client.bean;

import java.util.List;

public class JsInvokeNativeResult {

    public String action;
    public String _action;
    public Param params;

    public static class Param {
        public String id;
        public String group_id;
        public String type;
        public String title;
        public String desc;
        public String url;
        public String icon;
        public String img;
        public String pic;
        /**
         * picw and pich are ints here, unlike the string picw and pich in StudyCorrcet.
         */
        public int picw;
        public int pich;
        public String isSave;
        public String number;
        public String studyid;
        public String remark;
        public String realname;
        public String tname;
        public String vurl;
        public String userid;
        public SubParam params;
        public List<String> allurl;
        /**
         * Starts at 0 on any instance built through its constructor. SubParam has its own is_show
         * with the same default.
         */
        public int is_show = 0;
        public String mobile;
        /**
         * 分享类型  传给前端 0:直接分享出去  1:需要确定之后再分享
         */
        public int share_type = 1;
        public String username;

        public String student;

        public FoundLevel foundlevel;

        public String live_id;
        public String desc_teacher;
        public String desc_course_name;
        public String desc_date;

        public boolean canShare;

        public static class SubParam {
            public int is_show = 0;
        }
    }
}
