/*
 * Filters touches for a pull-to-refresh layout. onInterceptTouchEvent records where each gesture
 * starts. Once a move is wider than it is tall and beyond the touch slop, it marks the gesture
 * horizontal and declines to intercept for the rest of that gesture. Every other event is left to
 * SwipeRefreshLayout.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves sideways drags to its content (banner pagers, carousels), so
 * only a mostly vertical pull starts a refresh.
 */
public class MySwipeRefresh extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontal;

    public MySwipeRefresh(Context context) {
        this(context, null);
    }

    public MySwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, the flag holds until up or cancel, so a later vertical drift cannot
                // start a refresh partway through.
                if (mHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 8, a move of dx 20 and dy 5 counts as horizontal, while dx 6 and
                // dy 1 is still under the slop and goes to the parent class.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontal = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
