/*
 * One trade entry with a read-only id and name, plus a selected flag that starts false and is
 * changed only by setSelected.
 */
package com.example.administrator.redpacket.modlues.mine.been;

/**
 * 行业：api:newapi c=trade a=lists 的 data[] 一项；selected 只在本地选择时使用
 */
public class TradeBean {
    String id;
    String tname;
    boolean selected;

    public String getId() {
        return id;
    }

    public String getTname() {
        return tname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
