package com.lanbelio.client.im.bean;

import java.util.List;

/**
 * Reply of api/im/groupclass "info": the campuses a class group can belong to. The selected flag
 * is local to the screen and never comes from the server.
 */
public class ClassGroupBean {
    private int status;
    private String msg;
    private List<CampusBean> campus;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<CampusBean> getCampus() {
        return campus;
    }

    public static class CampusBean {
        private String id;
        private String name;
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
