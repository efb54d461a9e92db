// Replacement of Android-PullToRefresh (handmark, not served): the header/footer shown while pulling; subclasses (FrameLoadingLayout) supply the image and react to each state.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final ImageView mHeaderImage;
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    private final LinearLayout mInnerLayout;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    private final CharSequence mPullLabel;
    private final CharSequence mRefreshingLabel;
    private final CharSequence mReleaseLabel;

    /** attrs may be null; this replacement takes no styling from it. */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode,
                         PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER_VERTICAL);
        mInnerLayout.setPadding(padding, padding, padding, padding);

        mHeaderImage = new ImageView(context);
        mHeaderImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, 0, 0);
        mHeaderText = new TextView(context);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setVisibility(View.GONE);
        texts.addView(mHeaderText);
        texts.addView(mSubHeaderText);
        mInnerLayout.addView(texts);

        addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The labels are fixed strings in this stub, while the library loads them from string
        // resources, so locale or resource overrides do not change them here.
        if (mode == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
            mPullLabel = "上拉加载更多";
            mRefreshingLabel = "正在加载...";
            mReleaseLabel = "松开加载更多";
        } else {
            mPullLabel = "下拉刷新";
            mRefreshingLabel = "正在刷新...";
            mReleaseLabel = "松开刷新";
        }

        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    /** Height the content needs; a pull at least this long refreshes on release. */
    public int getContentSize() {
        // Measures the inner layout against the current width, or the screen width before the
        // first layout. The result is at least 1, so the division in pullTo never divides by zero.
        // The library instead returns the inner layout's laid-out height.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        mInnerLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(1, mInnerLayout.getMeasuredHeight());
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
