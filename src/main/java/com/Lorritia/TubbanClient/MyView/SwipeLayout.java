/*
 * A horizontal row that slides a content view left to reveal an action view placed after it,
 * either by dragging or by a click toggle. A ViewDragHelper, fed from onInterceptTouchEvent and
 * onTouchEvent, can capture either child. Its callback clamps the dragged child and moves the
 * other by the same amount. On release it settles the content view fully open (left edge
 * -dragDistance) or closed (0), and computeScroll drives that settle frame by frame. dragDistance,
 * the action view's measured width, is shared by the click toggle, the clamps and the release
 * threshold, so onMeasure must set it before any of them run.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout implements View.OnClickListener {
    private View contentView;
    private View actionView;
    private View actionView1;
    /**
     * Created in the three-argument constructor, which the other two reach by chaining, so it
     * exists before any touch arrives.
     */
    private ViewDragHelper viewDragHelper;
    /**
     * Full open offset of the content view, taken from the action view's width and refreshed on
     * every measure pass.
     */
    private int dragDistance;
    private int draggedX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewDragHelper = ViewDragHelper.create(this, new DragHelperCallback());
    }

    @Override
    protected void onFinishInflate() {
        //在inflate结束后，得到contentView和actionView的引用
        if (getChildCount() == 2) {
            contentView = getChildAt(0);
            actionView = getChildAt(1);
        }
        // Stays hidden until the first drag step or click toggle makes it visible.
        actionView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //得到actionView的宽度，便于部局滑动
        dragDistance = actionView.getMeasuredWidth();
    }

    @Override
    public void onClick(View v) {
        // Invisible means closed: both children shift left by dragDistance together so the action
        // view fills the gap, and the opposite shift closes it again. The offsets are applied at
        // once, so no settle animation runs.
        if (actionView.getVisibility() != View.VISIBLE) {
            contentView.offsetLeftAndRight(-dragDistance);
            actionView.offsetLeftAndRight(-dragDistance);
            actionView.setVisibility(View.VISIBLE);
        } else {
            contentView.offsetLeftAndRight(dragDistance);
            actionView.offsetLeftAndRight(dragDistance);
            actionView.setVisibility(View.INVISIBLE);
        }
            invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the helper sees a drag beyond touch slop it returns true, taking the gesture from
        // the children so it continues in onTouchEvent.
        return viewDragHelper.shouldInterceptTouchEvent(ev)
                ? true : super.onInterceptTouchEvent(ev);
    }

    PointF downP = new PointF();
    PointF curP = new PointF();
    PointF lastP = new PointF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the helper first; the switch below only decides whether the parent
        // may take the gesture.
        viewDragHelper.processTouchEvent(event);
        curP.x = event.getX();
        curP.y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downP.x = event.getX();
                downP.y = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                lastP.x = event.getX();
                lastP.y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Compared with the previous event, not the down point. A tie counts as vertical,
                // so a move of 5 px down and 5 px across hands the gesture back to a scrolling
                // parent.
                if (Math.abs(curP.y - lastP.y) >= Math.abs(curP.x - lastP.x)) {
                    //如果是竖直方向的滑屏，就放行
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastP.x = curP.x;
                lastP.y = curP.y;
                break;
            case MotionEvent.ACTION_UP:
                lastP.x = curP.x;
                lastP.y = curP.y;
                break;
        }

        super.onTouchEvent(event);
        // Returning true keeps MOVE and UP events coming here even when no child consumed the
        // DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Advances the settle started in onViewReleased by one frame, and requests another frame
        // while it is still running.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
                // Either child can be grabbed, and dragging the action view carries the content
                // view with it through onViewPositionChanged.
                return child == contentView || child == actionView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Both views move by the same dx, so their gap never changes. draggedX is the moved
            // view's new left edge for the content view, which the release logic compares against -dragDistance/2.
            draggedX = changedView == contentView ? left : contentView.getLeft() + dx;
            if (changedView == contentView) {
                actionView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }

            // A drag can start from the closed state, where the action view is still invisible.
            if (actionView.getVisibility() != View.VISIBLE) {
                actionView.setVisibility(View.VISIBLE);
            }

            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == contentView) {
                // With zero padding, dragDistance 200 and a 1000 px content view, the content
                // view's left edge stays within -200..0 and the action view's within 800..1000.
                int minLeftBound = -getPaddingLeft() - dragDistance;
                int maxLeftBound = 0;
                return Math.min(Math.max(minLeftBound, left), maxLeftBound);
            } else {
                int minLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() - dragDistance;
                int maxLeftBound = getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();
                return Math.min(Math.max(left, minLeftBound), maxLeftBound);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets the helper count horizontal movement past touch slop as a
            // drag.
            return dragDistance;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            boolean isLeft = false;
            // Velocity in pixels per second decides first: a fast fling right closes and a fast
            // fling left opens. Otherwise position decides: with dragDistance 200 the threshold is
            // -100, so a draggedX of -120 opens and -80 closes.
            if (xvel > AUTO_OPEN_SPEED_LIMIT) {
                isLeft = false;
            } else if (xvel < -AUTO_OPEN_SPEED_LIMIT) {
                isLeft = true;
            } else if (draggedX <= -dragDistance / 2) {
                isLeft = true;
            } else if (draggedX > -dragDistance / 2) {
                isLeft = false;
            }

            int finalLeft = isLeft ? -dragDistance : 0;
            // Only the content view is slid. Each settle step is reported through
            // onViewPositionChanged, which moves the action view by the same amount.
            viewDragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

    }

    /**
     * 自动展开的速度下线
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;

    /**
     * 内容上的监听事件
     */
    public interface SingleClickListener {
        public void onClick(View v);
    }

    public SingleClickListener singleClickListener;

    public SingleClickListener getSingleClickListener() {
        return singleClickListener;
    }

    public void setSingleClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }
}
