/*
 * Holds the sections a new post can go to, in three levels: DataBean groups hold NamesBean
 * sections, which hold ThreadClass categories. Groups are expandable items of type 0 and sections
 * are items of type 1, so a multi-item adapter can show them as a two-level list. Only getters are
 * given, apart from check on ThreadClass, which the client sets itself.
 */
package com.example.administrator.redpacket.been;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 发帖可选的板块（api:circle bankuai=3）：分组 → 板块 → 主题分类
 */
public class PostSectionInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 分组（可展开的一级条目）
     */
    public static class DataBean extends AbstractExpandableItem<DataBean.NamesBean> implements MultiItemEntity {
        private String name;
        private List<NamesBean> names;

        public String getName() {
            return name;
        }

        public List<NamesBean> getNames() {
            return names;
        }

        @Override
        public int getItemType() {
            // Type 0 marks a group row; it must differ from NamesBean's 1 for the adapter to tell
            // the two kinds of rows apart.
            return 0;
        }

        /**
         * 板块（二级条目）
         */
        public static class NamesBean implements MultiItemEntity {
            /**
             * The section id is kept as a string.
             */
            private String fid;
            private String name;
            private String icon;
            /**
             * Post counts are strings as given; parse them before doing arithmetic.
             */
            private String threads;
            private String todayposts;
            private List<ThreadClass> threadclass;

            public String getFid() {
                return fid;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getThreads() {
                return threads;
            }

            public String getTodayposts() {
                return todayposts;
            }

            public List<ThreadClass> getThreadclass() {
                return threadclass;
            }

            @Override
            public int getItemType() {
                return 1;
            }
        }
    }

    /**
     * 主题分类
     */
    public static class ThreadClass {
        private String typeid;
        private String name;
        /** 不在返回里，选中的主题 */
        private boolean check;

        public String getTypeid() {
            return typeid;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
