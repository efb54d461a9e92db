/*
 * One bound card as received: six string fields exposed through getters and no setters, so the
 * values come only from whatever fills the fields directly.
 */
package com.example.administrator.redpacket.modlues.mine.been;

/**
 * 一张绑定的银行卡
 */
public class MyBankBean {
    String id;
    String bank_name;
    String bank_pic;
    String bank_bg;
    /**
     * card_no is returned exactly as stored; any masking for display is left to callers.
     */
    String card_no;
    String username;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_pic() {
        return bank_pic;
    }

    public String getBank_bg() {
        return bank_bg;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getUsername() {
        return username;
    }
}
