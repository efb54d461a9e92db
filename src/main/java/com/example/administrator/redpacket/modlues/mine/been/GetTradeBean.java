package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * 行业列表：api:newapi c=trade a=lists 的返回 {error, errmsg, data[]}
 */
public class GetTradeBean {
    List<TradeBean> data;

    public List<TradeBean> getData() {
        return data;
    }
}
