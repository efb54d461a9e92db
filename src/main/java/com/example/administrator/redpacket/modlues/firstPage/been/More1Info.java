package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * Forum section categories (api:circle bankuai=1): the left list of the sections screen.
 */
public class More1Info {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String fid;
        private String name;
        /**
         * Not in the reply; set by the list to mark the selected row.
         */
        private boolean check;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
