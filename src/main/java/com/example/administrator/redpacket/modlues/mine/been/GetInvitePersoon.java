/*
 * Holds the parsed list of invited users; each entry exposes id, avatar, nickname, time and a VIP
 * flag, all as strings with getters only.
 */
package com.example.administrator.redpacket.modlues.mine.been;

import java.util.List;

/**
 * 我邀请的人：api:invite act=users 的返回 {error, errmsg, data[]}
 */
public class GetInvitePersoon {
    List<InvitePerson> data;

    public List<InvitePerson> getData() {
        return data;
    }

    public static class InvitePerson {
        String uid;
        String avatar;
        String nickname;
        String atime;
        /**
         * is_vip is a string and not a boolean, so callers compare it as text.
         */
        String is_vip;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAtime() {
            return atime;
        }

        public String getIs_vip() {
            return is_vip;
        }
    }
}
