/*
 * Supplies a pull-to-refresh loading indicator that shows a fixed drawable in a 100 by 100 pixel
 * header image. The constructor resizes that image once the parent constructor has run. The state
 * hooks below do nothing beyond logging, so the image stays still through pulling, releasing,
 * refreshing and resetting.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

@SuppressLint("ViewConstructor")
public class
        FrameLoadingLayout extends LoadingLayout {

    public FrameLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // The existing params object is edited and then set back on the view, so the view is laid
        // out at the new size.
        final ViewGroup.LayoutParams params = mHeaderImage.getLayoutParams();

        // LayoutParams sizes are raw pixels, so the on-screen size changes with screen density.
        params.width =100;
        params.height =100;

        mHeaderImage.setLayoutParams(params);
    }

    @Override
    protected int getDefaultDrawableResId() {

        return R.drawable.book;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

   Log.i("info","onLoadingDrawableSet");

    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        Log.i("info","onPullImpl");
    }

    @Override
    protected void pullToRefreshImpl() {
        Log.i("info","pullToRefreshImpl");
    }

    @Override
    protected void refreshingImpl() {

    }

    @Override
    protected void releaseToRefreshImpl() {
        Log.i("info","releaseToRefreshImpl");
    }

    @Override
    protected void resetImpl() {
        Log.i("info","resetImpl");
    }

}
