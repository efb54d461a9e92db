/*
 * Wraps a response whose data array holds RecommendInfo items. The setter lets callers replace
 * that list after parsing.
 */
package com.example.administrator.redpacket.modlues.firstPage.been;

import com.example.administrator.redpacket.modlues.recommend.been.RecommendInfo;

import java.util.List;

public class BannerInfo {
    private List<RecommendInfo> data;

    public List<RecommendInfo> getData() {
        return data;
    }

    public void setData(List<RecommendInfo> data) {
        this.data = data;
    }
}
