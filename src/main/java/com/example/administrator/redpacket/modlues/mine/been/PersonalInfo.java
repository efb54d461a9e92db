/*
 * Holds the profile reply as one DataBean of string fields exposed by getters only. Nothing in
 * these classes assigns the fields, so any value the reply omits reads as null.
 */
package com.example.administrator.redpacket.modlues.mine.been;

/**
 * 个人资料：api:personally person=1 的返回 {error, errmsg, data}
 */
public class PersonalInfo {
    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String uid;
        String nickname;
        String realname;
        /**
         * real_status is a raw string; the class does not interpret its values.
         */
        String real_status;
        String gender;
        String mobile;
        String qq;
        String sightml;
        /**
         * interest, revenue and marry each have a matching _text field. Both fields of a pair are
         * stored as received, and the class keeps no link between them.
         */
        String interest;
        String interest_text;
        /**
         * Birth date arrives as three separate strings, year, month and day, with no combined date
         * and no validation.
         */
        String birthyear;
        String birthmonth;
        String birthday;
        String revenue;
        String revenue_text;
        String marry;
        String marry_text;
        /**
         * trade is a single string here, not a TradeBean.
         */
        String trade;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRealname() {
            return realname;
        }

        public String getReal_status() {
            return real_status;
        }

        public String getGender() {
            return gender;
        }

        public String getMobile() {
            return mobile;
        }

        public String getQq() {
            return qq;
        }

        public String getSightml() {
            return sightml;
        }

        public String getInterest() {
            return interest;
        }

        public String getInterest_text() {
            return interest_text;
        }

        public String getBirthyear() {
            return birthyear;
        }

        public String getBirthmonth() {
            return birthmonth;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getRevenue() {
            return revenue;
        }

        public String getRevenue_text() {
            return revenue_text;
        }

        public String getMarry() {
            return marry;
        }

        public String getMarry_text() {
            return marry_text;
        }

        public String getTrade() {
            return trade;
        }
    }
}
