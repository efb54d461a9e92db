// Replacement of Android-PullToRefresh (handmark, not served): the labels of the pull header and footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
