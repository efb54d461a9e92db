/*
 * Holds the parsed income list; each entry is a description, a time and an amount, all strings
 * exposed by getters. Nothing in these classes assigns the fields.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * 奖励收入明细：api:invite act=income_lists 的返回 {error, errmsg, data[]}
 */
public class GetBonusDetail {
    List<BonusDetail> data;

    public List<BonusDetail> getData() {
        return data;
    }

    public static class BonusDetail {
        String desc;
        String atime;
        /**
         * Amount is kept as a string, so callers must parse it before any arithmetic.
         */
        String money;

        public String getDesc() {
            return desc;
        }

        public String getAtime() {
            return atime;
        }

        public String getMoney() {
            return money;
        }
    }
}
