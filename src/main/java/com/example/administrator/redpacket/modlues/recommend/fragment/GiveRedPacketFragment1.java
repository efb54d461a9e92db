package com.example.administrator.redpacket.modlues.recommend.fragment;

/**
 * 手气红包 tab of GiveRedPackertActivity: the red packet form of GiveRedPacketFragment2.
 */
public class GiveRedPacketFragment1 extends GiveRedPacketFragment2 {
}
