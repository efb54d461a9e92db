/*
 * Wraps the list found under the reply's data key; getData returns that same list, or null if it
 * was never set.
 */
package com.example.administrator.redpacket.modlues.recommend.been;

import java.util.List;

/**
 * Reply of api:redpaper act=lists.
 */
public class GetActionBean {
    private List<ActionBean> data;

    public List<ActionBean> getData() {
        return data;
    }
}
