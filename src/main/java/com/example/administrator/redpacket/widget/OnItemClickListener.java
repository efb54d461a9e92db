/*
 * Receives the adapter position of the tapped row.
 */
package com.example.administrator.redpacket.widget;

/**
 * CommonRecyclerAdapter 条目点击
 */
public interface OnItemClickListener {
    void OnItemClick(int index);
}
