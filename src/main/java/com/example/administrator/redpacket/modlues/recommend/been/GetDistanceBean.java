package com.example.administrator.redpacket.modlues.recommend.been;

/**
 * Range options of a red packet; only declared as a field type.
 */
public class GetDistanceBean {
}
