package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/** Answer of hpcard Option: the distance ranges of the nearby filter (TradeBean: a trade, only named by callers). */
public class GetPostCardType {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        List<DistanceBean> distance;

        public List<DistanceBean> getDistance() {
            return distance;
        }
    }

    public static class TradeBean {
    }

    public static class DistanceBean {
        String id;
        String val;

        public String getId() {
            return id;
        }

        public String getVal() {
            return val;
        }
    }
}
