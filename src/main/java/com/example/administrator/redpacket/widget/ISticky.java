/*
 * Contract for position-based lists with pinned group headers.
 */
package com.example.administrator.redpacket.widget;

public interface ISticky {
    //置顶悬浮栏的内容
    String getGroupTitle(int groupPosition);
    //判断某个view在某个位置是不是置顶
    boolean isFirstPosition(int position);
}
