package com.fenneTro.view.widgets.viewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page by itself every interval milliseconds once
 * startAutoScroll is called, until stopAutoScroll. A touch pauses it and lifting the finger
 * resumes it.
 *
 * This is a Java class on purpose: Kotlin callers use both the setter calls (setInterval(Int),
 * setCycle(true)) and the property forms (interval = Long, cycle = true), and only plain
 * getX/setX pairs give both.
 */
public class AutoScrollViewPager extends ViewPager {

    /** Default time between two automatic moves, in milliseconds. */
    public static final long DEFAULT_INTERVAL = 1500;

    //Variables
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mCycle = true;
    private double mAutoScrollDurationFactor = 1.0;
    private boolean isAutoScroll = false;
    private boolean isStoppedByTouch = false;

    //Objects
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DurationScroller mScroller = null;

    // One automatic move; it queues the next one itself while auto-scroll is on.
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAutoScroll) {
                return;
            }
            long duration = scrollOnce();
            sendScrollMessage(mInterval + duration);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setViewPagerScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    //function to start auto-scroll, the first move comes after the interval
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(mInterval);
    }

    //function to start auto-scroll, the first move comes after delayTimeInMills
    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        sendScrollMessage(delayTimeInMills);
    }

    //function to stop auto-scroll, a pending move is dropped
    public void stopAutoScroll() {
        isAutoScroll = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    public long getInterval() {
        return mInterval;
    }

    // The interval counts from the end of one move to the start of the next.
    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setInterval(int interval) {
        setInterval((long) interval);
    }

    public boolean getCycle() {
        return mCycle;
    }

    // With cycle on, the move after the last page goes back to the first page; with cycle off
    // auto-scroll stays on the last page.
    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public double getAutoScrollDurationFactor() {
        return mAutoScrollDurationFactor;
    }

    // Multiplies the duration of the page-change animation of automatic moves (2.0 = twice as
    // slow). Moves made by the user keep the normal speed.
    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        mAutoScrollDurationFactor = autoScrollDurationFactor;
    }

    // Replaces any pending move, so the last start call decides when the next move happens.
    private void sendScrollMessage(long delayTimeInMills) {
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, delayTimeInMills);
    }

    //function to move one page forward (or back to the first page when cycling); returns the
    //length of the page animation it started, 0 when it did not move
    private long scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Nothing to move with zero or one page; the next tick checks again, so pages added
        // later start moving without another start call.
        if (count <= 1) {
            return 0;
        }
        int nextItem = getCurrentItem() + 1;
        if (nextItem >= count) {
            if (!mCycle) {
                return 0;
            }
            nextItem = 0;
        }
        if (mScroller == null) {
            setCurrentItem(nextItem, true);
            return 0;
        }
        // ViewPager starts the animation inside setCurrentItem, so the factor only applies to
        // this move.
        mScroller.setDurationFactor(mAutoScrollDurationFactor);
        mScroller.resetLastDuration();
        setCurrentItem(nextItem, true);
        mScroller.setDurationFactor(1.0);
        return mScroller.getLastDuration();
    }

    /**
     * ViewPager keeps its Scroller in the private field mScroller and offers no other way to
     * change the animation length, so the field is replaced once here. If that fails the pager
     * still auto-scrolls, only at the normal speed.
     */
    private void setViewPagerScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            mScroller = new DurationScroller(getContext());
            scrollerField.set(this, mScroller);
        } catch (Exception e) {
            mScroller = null;
            e.printStackTrace();
        }
    }

    // A touch pauses auto-scroll so the pager does not move under the finger.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            isStoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && isStoppedByTouch) {
            isStoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    // The pending move is dropped while the pager is off screen and queued again on return.
    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            sendScrollMessage(mInterval);
        }
    }

    /**
     * Scroller whose animation length is multiplied by a factor; the ViewPager asks it for every
     * page-change animation.
     */
    private static class DurationScroller extends Scroller {

        // Same curve as ViewPager's own page animation: fast start, slow end.
        private static final Interpolator INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };

        private double mFactor = 1.0;
        private int mLastDuration = 0;

        DurationScroller(Context context) {
            super(context, INTERPOLATOR);
        }

        void setDurationFactor(double factor) {
            mFactor = factor;
        }

        void resetLastDuration() {
            mLastDuration = 0;
        }

        int getLastDuration() {
            return mLastDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            mLastDuration = (int) (duration * mFactor);
            super.startScroll(startX, startY, dx, dy, mLastDuration);
        }
    }
}
