/*
 * Wraps the ad list found under the reply's data key; getData returns that same list, or null if
 * it was never set.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

import java.util.List;

/**
 * Reply of api:redpaper act=ownads.
 */
public class GetAdBean {
    private List<AdBean> data;

    public List<AdBean> getData() {
        return data;
    }
}
