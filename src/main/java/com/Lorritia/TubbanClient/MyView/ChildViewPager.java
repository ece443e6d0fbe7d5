package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager placed inside a scrolling parent. It keeps the gesture from the parents while it is
 * being swiped, and reports a tap (a touch that did not move) as onSingleTouch.
 */
public class ChildViewPager extends ViewPager {
    private PointF downP = new PointF();
    private PointF curP = new PointF();
    private int mTouchSlop;
    private OnSingleTouchListener onSingleTouchListener;

    public ChildViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every gesture is taken here, so taps on the pages also reach onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        curP.x = ev.getX();
        curP.y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downP.x = ev.getX();
                downP.y = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // a mostly vertical drag goes back to the scrolling parent
                if (Math.abs(curP.y - downP.y) > Math.abs(curP.x - downP.x)
                        && Math.abs(curP.y - downP.y) > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(curP.x - downP.x) < mTouchSlop && Math.abs(curP.y - downP.y) < mTouchSlop) {
                    onSingleTouch();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }
}
