package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * 银行卡列表：api:bankCard act=lists 的返回 {error, errmsg, data[]}
 */
public class GetBankBean {
    List<MyBankBean> data;

    public List<MyBankBean> getData() {
        return data;
    }
}
