/*
 * Reuses MyAddGroupFragment's list and changes only the act() value it supplies, "creates".
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

/**
 * @描述 我创建的群
 */
public class GroupFragment extends MyAddGroupFragment {

    @Override
    protected String act() {
        return "creates";
    }
}
