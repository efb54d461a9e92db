/*
 * Holds three filter lists under data (trade, fund and crowd), each made of the same TradeBean
 * pair of id and cate_name.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * 招商分类：行业、启动资金、适合人群（api:business act=categroy）
 */
public class GetEntrepreneurship {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TradeBean> trade;
        private List<TradeBean> fund;
        private List<TradeBean> crowd;

        public List<TradeBean> getTrade() {
            return trade;
        }

        public List<TradeBean> getFund() {
            return fund;
        }

        public List<TradeBean> getCrowd() {
            return crowd;
        }
    }

    /**
     * All three lists share this type, so code that shows one category list can show the others
     * unchanged.
     */
    public static class TradeBean {
        private String id;
        private String cate_name;

        public String getId() {
            return id;
        }

        public String getCate_name() {
            return cate_name;
        }
    }
}
