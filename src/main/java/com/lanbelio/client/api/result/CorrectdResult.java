/*
 * Result for one correction with its author, user and study records, plus an int collectid.
 * Correct, Author and User are inner classes and not static, so building one by hand needs an
 * enclosing CorrectdResult instance; Study is static.
 */
package com.lanbelio.client.api.result;

public class CorrectdResult extends Result {
    public  Correct correct;
    public int collectid;
    public Author author;
    public class Correct{
        public String id;
        public String pic;
        public String picw;
        public String pich;
        public String truetime;
        public String userid;
        public int vtime;
        public String vurl;
    }

    /**
     * pic_w and pic_h are strings, while filesize is an int with a separate text form in
     * filesizestr.
     */
    public static class Study{
        public String pic;
        public String pic_w;
       public int filesize;
        public String id;
        public String filesizestr;
        public String pic_h;
    }


    public class Author{
        public String id;
        public String username;
        public String icon;

    }
    public class User{
        public String id;
        public String username;
        public String icon;

    }
    public User user;
    public Study study;

}
