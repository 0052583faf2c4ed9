package com.fenneTro.view.widgets.viewPager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns its pages by itself (the image slider of a VIP partner).
 * After startAutoScroll it moves one page forward every interval milliseconds; on the last page
 * it goes back to the first one when cycle is on, otherwise it stops there.
 *
 * Written in Java because the Kotlin callers use both the setter calls (setInterval(Int),
 * setCycle(true)) and the property forms (interval = Long, cycle = true), which plain
 * getX/setX pairs give.
 */
public class AutoScrollViewPager extends ViewPager {

    // Length of one automatic page slide before autoScrollDurationFactor is applied.
    private static final long BASE_SLIDE_MILLIS = 250;

    //Variables
    private long mInterval = 3000;
    private boolean mCycle = false;
    private double mAutoScrollDurationFactor = 1.0;
    private boolean mAutoScrolling = false;
    private int mScrollState = SCROLL_STATE_IDLE;

    //Objects
    private ValueAnimator mSlideAnimator = null;

    // One automatic page turn; it posts itself again while auto-scroll is on.
    private final Runnable mTurnPageTask = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScrolling) {
                return;
            }
            long slideMillis = turnPage();
            postDelayed(this, mInterval + slideMillis);
        }
    };

    // ViewPager keeps its scroll state to itself, so it is followed here.
    private final SimpleOnPageChangeListener mScrollStateListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        addOnPageChangeListener(mScrollStateListener);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(mScrollStateListener);
    }

    //function to start auto-scroll, the first page turn comes after the interval
    public void startAutoScroll() {
        startAutoScroll(mInterval);
    }

    //function to start auto-scroll, the first page turn comes after delayMillis
    public void startAutoScroll(int delayMillis) {
        startAutoScroll((long) delayMillis);
    }

    // A new start replaces a pending page turn, so the last call decides the first delay.
    private void startAutoScroll(long delayMillis) {
        mAutoScrolling = true;
        removeCallbacks(mTurnPageTask);
        postDelayed(mTurnPageTask, delayMillis);
    }

    public long getInterval() {
        return mInterval;
    }

    // Time between the end of one page turn and the start of the next; read at every turn.
    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setInterval(int interval) {
        setInterval((long) interval);
    }

    public boolean getCycle() {
        return mCycle;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public double getAutoScrollDurationFactor() {
        return mAutoScrollDurationFactor;
    }

    // Makes the automatic slide this many times slower (10.0 = 2.5 s); pages turned by the user
    // or the arrows keep the normal speed.
    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        mAutoScrollDurationFactor = autoScrollDurationFactor;
    }

    //function to move to the next page; returns how long the slide takes (0 when nothing moved)
    private long turnPage() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Skip this turn while the user is dragging or a slide is still running; with fewer than
        // two pages there is nothing to turn yet (images may still arrive).
        if (count < 2 || mScrollState == SCROLL_STATE_DRAGGING || isFakeDragging()) {
            return 0;
        }
        int current = getCurrentItem();
        int target = current + 1;
        if (target >= count) {
            if (!mCycle) {
                return 0;
            }
            target = 0;
        }
        return slideTo(target);
    }

    //function to slide to the target page at the slowed speed, by dragging the pager from code
    private long slideTo(final int target) {
        final int current = getCurrentItem();
        final int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        long slideMillis = (long) (BASE_SLIDE_MILLIS * mAutoScrollDurationFactor);
        // The drag only reaches the neighbouring page (the pager keeps just those laid out), so a
        // longer jump, an unmeasured pager or the normal speed use the pager's own animation.
        if (mAutoScrollDurationFactor == 1.0 || pageWidth <= 0 || Math.abs(target - current) != 1
                || !beginFakeDrag()) {
            setCurrentItem(target, true);
            return 0;
        }
        // Dragging to the left shows the next page, to the right the previous one.
        final float distance = target > current ? -pageWidth : pageWidth;
        mSlideAnimator = ValueAnimator.ofFloat(0f, distance);
        mSlideAnimator.setDuration(slideMillis);
        mSlideAnimator.setInterpolator(new DecelerateInterpolator());
        mSlideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float mDragged = 0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (isFakeDragging()) {
                    fakeDragBy(value - mDragged);
                }
                mDragged = value;
            }
        });
        mSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSlideAnimator = null;
                if (isFakeDragging()) {
                    endFakeDrag();
                }
                // The drag ends on the target page; if the pager settled elsewhere (e.g. the
                // adapter changed meanwhile) it is put there directly.
                PagerAdapter adapter = getAdapter();
                if (adapter != null && target < adapter.getCount() && getCurrentItem() != target) {
                    setCurrentItem(target, false);
                }
            }
        });
        mSlideAnimator.start();
        return slideMillis;
    }

    // The page turns stop while the pager is off screen and start again on its return.
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnPageTask);
        if (mSlideAnimator != null) {
            // end() jumps to the last value, so the drag still finishes on a whole page.
            mSlideAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScrolling) {
            removeCallbacks(mTurnPageTask);
            postDelayed(mTurnPageTask, mInterval);
        }
    }
}
