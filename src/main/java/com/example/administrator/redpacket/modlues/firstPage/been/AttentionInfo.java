package com.example.administrator.redpacket.modlues.firstPage.been;

import java.util.List;

/**
 * Sections the user follows and the rest (api:circle rid=1).
 */
public class AttentionInfo {

    private List<More1ItemInfo.DataBean> guanzhu;
    private List<More1ItemInfo.DataBean> noguanzhu;

    public List<More1ItemInfo.DataBean> getGuanzhu() {
        return guanzhu;
    }

    public List<More1ItemInfo.DataBean> getNoguanzhu() {
        return noguanzhu;
    }
}
