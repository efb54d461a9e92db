// Replacement of Android-PullToRefresh (handmark, not served): a ListView that can be pulled to refresh and to load more.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The layout's list attributes (divider, selector, ...) apply to the list; its id stays on this view.
        ListView listView = new ListView(context, attrs);
        listView.setId(View.NO_ID);
        return listView;
    }
}
