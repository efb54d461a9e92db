/*
 * Holds two flags marking an entry as the first or the last item of its group, set through two
 * setters.
 */
package com.example.administrator.redpacket.widget;

/**
 * 好友列表条目的分组标记：是否分组的第一项 / 最后一项
 */
public class SectionBean {
    private boolean groupStart;
    private boolean groupEnd;

    public void setGroupStart(boolean groupStart) {
        this.groupStart = groupStart;
    }

    public void setGroupEnd(boolean groupEnd) {
        this.groupEnd = groupEnd;
    }
}
