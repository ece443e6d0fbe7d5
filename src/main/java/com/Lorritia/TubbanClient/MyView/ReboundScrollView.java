/*
 * Adds an overscroll bounce to the single child. onFinishInflate takes the first child and
 * onLayout records its resting bounds. While a drag continues past the top or bottom,
 * dispatchTouchEvent moves that child off those bounds; on release it puts the child back with a
 * slide animation. Every event still reaches ScrollView for normal scrolling, and onScrollChanged
 * passes the new vertical scroll to the listener.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past its top or bottom and springs back on release.
 * Scroll changes are reported to an OnScrollListener.
 */
public class ReboundScrollView extends ScrollView {
    // the content follows the finger at half its travel
    private static final float MOVE_FACTOR = 0.5f;
    private static final int ANIM_TIME = 300;

    private View contentView;
    /**
     * Resting bounds of the content, refreshed on each layout; every pull offset is measured from
     * these.
     */
    private Rect originalRect = new Rect();
    private float startY;
    private boolean isMoved = false;
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    private OnScrollListener onScrollListener;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a child, contentView stays null and dispatchTouchEvent leaves every event to
        // ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    // The animation starts at the current offset and ends at 0, while the layout
                    // call snaps the child back at once, so the child is drawn sliding back into
                    // its real position.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
                    anim.setDuration(ANIM_TIME);
                    contentView.startAnimation(anim);
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    canPullDown = false;
                    canPullUp = false;
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If the drag began mid-content, the start point is reset on each move until an
                // edge is reached, so the pull is measured from the edge and not from the first
                // touch.
                if (!canPullDown && !canPullUp) {
                    startY = ev.getY();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                    break;
                }
                int deltaY = (int) (ev.getY() - startY);
                // When the content fits inside the view both flags hold, so a drag in either
                // direction moves it.
                boolean shouldMove = (canPullDown && deltaY > 0) || (canPullUp && deltaY < 0)
                        || (canPullUp && canPullDown);
                if (shouldMove) {
                    // At a factor of 0.5, a 120 px drag moves the content 60 px.
                    int offset = (int) (deltaY * MOVE_FACTOR);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isCanPullDown() {
        return getScrollY() == 0;
    }

    private boolean isCanPullUp() {
        // True when the content's bottom is at or above the view's bottom, which happens when
        // scrolled to the end or when the content is shorter than the view.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
