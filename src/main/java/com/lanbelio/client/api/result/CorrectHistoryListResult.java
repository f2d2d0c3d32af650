/*
 * Result for a correction history: one Study header with id, class and user fields, and a list of
 * Correct entries, each with user, icon and truetime strings.
 */
package com.lanbelio.client.api.result;

import java.util.List;

public class CorrectHistoryListResult extends Result {
    public Study study;
    public List<Correct> list;
    public static class Study{
        public int id;
        public String classname;
        public String username;
        public String ctime;
        public String icon;
    }
    public static class Correct{
        public String truetime;
        public String userid;
        public String id;
        public String icon;
        public String username;
    }

}
