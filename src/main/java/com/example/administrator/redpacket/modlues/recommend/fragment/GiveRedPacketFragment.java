package com.example.administrator.redpacket.modlues.recommend.fragment;

/**
 * 普通红包 tab of GiveRedPackertActivity: the red packet form of GiveRedPacketFragment2.
 */
public class GiveRedPacketFragment extends GiveRedPacketFragment2 {
}
