/*
 * Extends ViewPager into an endlessly looping, self-advancing banner. setAdapter wraps a
 * BannerAdapter in an inner PagerAdapter that reports a huge page count and maps each page back to
 * a real item by modulo, then starts deep inside that range. starRoll and the handler form a loop
 * that moves one page every WAIT_TIME milliseconds until stopRoll, a touch or detaching removes
 * the pending message. The constructor swaps ViewPager's scroller for a FixedSpeedScroller through
 * reflection, so the page animation length can be set.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.redpacket.util.LogUtil;

import java.lang.reflect.Field;

/**
 * 循环轮播控件
 */

public class BannerViewPager extends ViewPager implements View.OnTouchListener {
    //发出滚动消息的what
    private final int SCROLL_MSG = 17;
    //默认间隔时间
    private static int WAIT_TIME = 3500;
    private BannerAdapter mBannerAdapter;
    private FixedSpeedScroller mScroller;

    public BannerViewPager(Context context) {
        this(context,null);

    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Reflection on ViewPager's private scroller field. The new scroller is created only
            // after the field is found, and any failure is printed while the default scroller
            // stays in place.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            mScroller = new FixedSpeedScroller(context);
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view listens to its own touches, so a finger on the banner pauses auto-scrolling.
        setOnTouchListener(this);
    }

    public void setScrollerDuration(int scrollerDuration) {
        mScroller.setmDuration(scrollerDuration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending step so the loop stops once the view leaves the window.
        handler.removeMessages(SCROLL_MSG);
    }

    /**
     * 为了实现轮播效果，我们把Adapter中传进来的adapter传入PagerAdapter
     * @param adapter
     */
    public void setAdapter(final BannerAdapter adapter) {
        mBannerAdapter = adapter;
        if (adapter == null) {
            throw new NullPointerException("adapter 是空");
        }
        //页数足够大，保证循环滚动
        super.setAdapter(new MyPagerAdapter());
        //设置当前页，确保一进来就可以向左滚动，设置当前pos为10000
        int startPos = 10000;
        //确保起始pos也指向第一个
        int offset = adapter.getCount() == 0 ? 0 : startPos % adapter.getCount();
        // With 3 items, 10000 % 3 is 1, so paging starts at 9999, and 9999 % 3 is 0, the first
        // item, with thousands of pages on either side. With 0 items the offset stays 0, which
        // avoids a division by zero.
        startPos = startPos - offset;
        setCurrentItem(startPos);
    }
    //开始轮播
    public void starRoll() {

        //先移除消息，保证只有一条消息在队列中
        handler.removeMessages(SCROLL_MSG);
        handler.sendEmptyMessageDelayed(SCROLL_MSG, WAIT_TIME);

    }
    public void stopRoll(){
        handler.removeMessages(SCROLL_MSG);
    }


    /**
     * Created with the constructing thread's Looper, so the view must be built on a thread that
     * has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message advances one page and queues the next one, so rolling continues until
            // the message is removed.
            super.handleMessage(msg);
            //设置当前页，滚到下一页
            setCurrentItem(getCurrentItem() + 1);
            //再次发送依次消息
            starRoll();
        }
    };

    //按下时暂停轮播，抬起时继续
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.e("ACTION_DOWN");
                stopRoll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.e("ACTION_UP");
                starRoll();
                break;
            default:
                break;
        }

        // Returning false leaves the event to ViewPager, so manual swiping still works.
        return false;
    }

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the loop look endless, while an empty adapter reports 0
            // so no page is created.
            return mBannerAdapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual position to a real item; for example, 10001 with 3 items gives 2.
            int currentPos = position % mBannerAdapter.getCount();
            View contentView = mBannerAdapter.getView(currentPos, container.getChildAt(position));
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
