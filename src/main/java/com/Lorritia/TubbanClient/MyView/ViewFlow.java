/*
 * Pages horizontally through an adapter's views. It keeps a small window of built children side by
 * side and uses the scroll offset to pick the one that is shown. setAdapter, setSelection and
 * data-set changes all go to fillAround, which rebuilds that window around an adapter position and
 * scrolls to it. A drag moves the scroll, and on release snapToScreen starts a Scroller animation
 * that computeScroll steps each frame; once it rests, fillAround runs with reuse to recentre the
 * window. mCurrentAdapterIndex, mCurrentBufferIndex and mCurrentScreen must agree, since the
 * indicator, click reports and the next rebuild all derive positions from them.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Horizontal carousel over an Adapter, one full-width view at a time. Only the shown view and
 * SIDE_BUFFER views on each side are built, so an adapter may report Integer.MAX_VALUE items for
 * an endless carousel. A tap on the shown view is reported through the OnItemClickListener.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * At most 2*2+1 = 5 children exist: the shown one and two on each side, with fewer near either
     * end of the adapter.
     */
    private static final int SIDE_BUFFER = 2;
    /**
     * Release speed in pixels per second above which a fling moves one child, however short the
     * drag was.
     */
    private static final int SNAP_VELOCITY = 1000;
    /**
     * Value of mNextScreen when no snap is pending; computeScroll commits only other values.
     */
    private static final int INVALID_SCREEN = -1;
    /**
     * Touch states: REST lets a finger lift count as a tap, SCROLLING means this view owns a
     * horizontal drag, and VERTICAL means the gesture was left to the surrounding list.
     */
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int TOUCH_STATE_VERTICAL = 2;
    /**
     * Delay between automatic steps, in milliseconds.
     */
    private static final int AUTO_FLOW_SPAN = 3000;

    /** Indicator kept in step with the scroll and told of every switch. */
    protected FlowIndicator mIndicator;
    /** Adapter position of the shown view. */
    protected int mCurrentAdapterIndex;
    /** Index of the shown view among the built views (the children). */
    protected int mCurrentBufferIndex;
    /** Child the scroll position currently rests on. */
    protected int mCurrentScreen;

    private Adapter mAdapter;
    /**
     * Built views in child order; entry i shows adapter position mCurrentAdapterIndex -
     * mCurrentBufferIndex + i.
     */
    private LinkedList<View> mLoadedViews = new LinkedList<View>();
    /**
     * Pool of views handed to the adapter as convertView; it is only filled and emptied within one
     * fillAround call.
     */
    private LinkedList<View> mRecycledViews = new LinkedList<View>();
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchState = TOUCH_STATE_REST;
    /**
     * Moved forward on each scrolled step, while the y is kept only from the down event, so
     * vertical distance is measured from where the touch began.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private int mTouchSlop;
    private int mMaximumVelocity;
    /**
     * Child targeted by the running snap, committed as mCurrentScreen once the Scroller finishes.
     */
    private int mNextScreen = INVALID_SCREEN;
    private ViewPager mViewPager;
    private ListView mViewGroup;

    /**
     * Any data change rebuilds every view without reuse, so each one is bound again to the new
     * data; fillAround clamps the current position if the count shrank.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillAround(mCurrentAdapterIndex, false);
        }

        @Override
        public void onInvalidated() {
            fillAround(mCurrentAdapterIndex, false);
        }
    };

    /**
     * Snaps one child forward with animation, or jumps to position 0 without animation when
     * already on the last adapter item. It reposts itself on every run, even with no adapter or a
     * single item, so it keeps running until removed.
     */
    private Runnable mAutoFlow = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                if (mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    setSelection(0);
                }
            }
            postDelayed(this, AUTO_FLOW_SPAN);
        }
    };

    public ViewFlow(Context context) {
        super(context);
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Touch slop and maximum fling velocity come scaled to the screen density of this context.
     */
    private void init(Context context) {
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Number of views the indicator shows; the adapter count unless a subclass knows better.
     */
    public int getViewsCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Links both ways so the indicator can query this view; the argument must be non-null because
     * it is called at once.
     */
    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        mIndicator.setViewFlow(this);
    }

    /**
     * Pager that must not take the gesture while this carousel is swiped.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    /**
     * List that must not take the gesture while this carousel is swiped.
     */
    public void setViewGroup(ListView viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * The old observer is dropped before the swap so the previous adapter no longer triggers
     * rebuilds. initialPosition is clamped to the adapter range by fillAround.
     */
    public void setAdapter(Adapter adapter, int initialPosition) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != mAdapter) {
            // views of another adapter are not handed to this one for reuse
            mLoadedViews.clear();
            removeAllViewsInLayout();
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        setSelection(initialPosition);
    }

    @Override
    public View getSelectedView() {
        // Null when nothing is built, for example with an empty adapter.
        return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
    }

    /**
     * Shows the view at this adapter position at once; every built view is bound again.
     */
    @Override
    public void setSelection(int position) {
        // Clearing the pending target and stopping the Scroller keeps computeScroll from
        // committing an old snap on top of the new selection.
        mNextScreen = INVALID_SCREEN;
        mScroller.forceFinished(true);
        fillAround(position, false);
    }

    /**
     * Builds the views from position - SIDE_BUFFER to position + SIDE_BUFFER. With reuse, views
     * already built for a position are kept as they are (used after a swipe).
     */
    private void fillAround(int position, boolean reuse) {
        // With reuse, old maps adapter position to its built view; otherwise every built view goes
        // to the pool for conversion.
        Map<Integer, View> old = new HashMap<Integer, View>();
        // Adapter position of child 0: current index 10 at buffer index 2 gives 8, so the children
        // held positions 8..12.
        int firstOld = mCurrentAdapterIndex - mCurrentBufferIndex;
        for (int i = 0; i < mLoadedViews.size(); i++) {
            if (reuse) {
                old.put(firstOld + i, mLoadedViews.get(i));
            } else {
                mRecycledViews.add(mLoadedViews.get(i));
            }
        }
        mLoadedViews.clear();
        removeAllViewsInLayout();

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // With an empty or missing adapter, the indices reset to 0 and no children remain, so the
        // touch handlers see getChildCount() == 0 and ignore events.
        if (count <= 0) {
            mCurrentAdapterIndex = 0;
            mCurrentBufferIndex = 0;
            mCurrentScreen = 0;
            mRecycledViews.clear();
            requestLayout();
            return;
        }
        // The position is clamped first, then the window is set: position 1 of 10 gives first 0
        // and last 3, so the shown view is child 1.
        position = Math.max(0, Math.min(position, count - 1));
        int first = Math.max(0, position - SIDE_BUFFER);
        // The sum is taken in long so position + SIDE_BUFFER cannot overflow when the adapter
        // reports Integer.MAX_VALUE items.
        int last = (int) Math.min((long) count - 1, (long) position + SIDE_BUFFER);

        // Collects the positions in the window that have no kept view; this happens before the
        // next loop removes entries from old.
        List<Integer> toBuild = new ArrayList<Integer>();
        for (int p = first; p <= last; p++) {
            if (!old.containsKey(p)) {
                toBuild.add(p);
            }
        }
        // Null placeholders hold slot p - first for a view built later, so mLoadedViews ends up in
        // position order.
        for (int p = first; p <= last; p++) {
            View kept = old.remove(p);
            if (kept != null) {
                mLoadedViews.add(kept);
            } else {
                mLoadedViews.add(null);
            }
        }
        // Kept views that fell out of the window join the pool. After a one-step swipe from 10 to
        // 11, the view of position 8 is converted into position 13 while 9..12 stay untouched.
        mRecycledViews.addAll(old.values());
        for (int p : toBuild) {
            View convert = mRecycledViews.isEmpty() ? null : mRecycledViews.removeFirst();
            mLoadedViews.set(p - first, mAdapter.getView(p, convert, this));
        }
        // Leftover pool entries are dropped so no view is carried into a later call.
        mRecycledViews.clear();

        for (View child : mLoadedViews) {
            // Views without params fill the carousel in both directions.
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Added without a layout request each time; the single requestLayout below covers them
            // all.
            addViewInLayout(child, -1, lp, true);
        }
        mCurrentAdapterIndex = position;
        mCurrentBufferIndex = position - first;
        mCurrentScreen = mCurrentBufferIndex;
        requestLayout();
        // The width is 0 before the first layout; onLayout then realigns the scroll.
        scrollTo(mCurrentScreen * getChildWidth(), 0);
        if (mIndicator != null) {
            // Told on every rebuild, including setSelection and data changes, not only on swipes.
            mIndicator.onSwitched(mLoadedViews.get(mCurrentBufferIndex), mCurrentAdapterIndex);
        }
    }

    public int getChildWidth() {
        return getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is forced to the full width, so child i spans i*width to (i+1)*width, which
        // all the scroll arithmetic relies on.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // An exact parent height is passed on to the children; otherwise they get the parent's
        // limit and mode, and the carousel takes the tallest child's height.
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), heightMode);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
            childLeft += childWidth;
        }
        // at rest the scroll always lines up with the current screen (also after a resize)
        if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
            // The scroll is realigned only at rest, so a running snap or drag is not cut short.
            scrollTo(mCurrentScreen * getChildWidth(), 0);
        }
    }

    /**
     * Asks the direct parent, and the optional pager and list, to stop (true) or resume (false)
     * intercepting events; releaseGesture always resumes them.
     */
    private void keepGesture(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
        if (mViewPager != null) {
            mViewPager.requestDisallowInterceptTouchEvent(disallow);
        }
        if (mViewGroup != null) {
            mViewGroup.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                // A touch during a running snap starts in SCROLLING, so the gesture is taken at
                // once.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = Math.abs(ev.getX() - mLastMotionX);
                float yDiff = Math.abs(ev.getY() - mLastMotionY);
                // Only a move past the slop that is more horizontal than vertical takes the
                // gesture from the children. The start x is reset so the first scroll step doesn't
                // jump by the slop.
                if (xDiff > mTouchSlop && xDiff > yDiff) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    mLastMotionX = ev.getX();
                    keepGesture(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }
        // The tracker lives for one gesture and is recycled in releaseGesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                if (mTouchState != TOUCH_STATE_SCROLLING) {
                    float xDiff = Math.abs(x - mLastMotionX);
                    float yDiff = Math.abs(ev.getY() - mLastMotionY);
                    // The same test as in onInterceptTouchEvent. A vertical move past the slop
                    // hands the gesture to the list, but the check repeats on later moves, so a
                    // wider horizontal move can still take it.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                        mLastMotionX = x;
                        keepGesture(true);
                    } else if (yDiff > mTouchSlop) {
                        // a vertical drag belongs to the list around
                        mTouchState = TOUCH_STATE_VERTICAL;
                        return false;
                    }
                }
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // deltaX is positive when the finger moves left, which scrolls toward later
                    // children.
                    int deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    int scrollX = getScrollX();
                    if (deltaX < 0) {
                        // A rightward drag stops at scroll 0.
                        scrollBy(Math.max(-scrollX, deltaX), 0);
                    } else if (deltaX > 0) {
                        // A leftward drag stops when the last child's right edge meets this view's
                        // right edge. With last right 5000, scrollX 3800 and width 1000, 200 is
                        // left, so a 300 px step scrolls only 200.
                        int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Velocity is in pixels per second, capped at the system fling maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    // A fast rightward fling goes back one child and a fast leftward one goes
                    // forward, within the built children; otherwise the nearest child wins.
                    if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        snapToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                        snapToScreen(mCurrentScreen + 1);
                    } else {
                        snapToDestination();
                    }
                } else if (mTouchState == TOUCH_STATE_REST) {
                    // A lift with no drag counts as a tap; a gesture left to the list (VERTICAL)
                    // reports nothing.
                    doItemClick();
                }
                releaseGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToDestination();
                releaseGesture();
                break;
        }
        return true;
    }

    /**
     * Ends each gesture: frees the tracker, returns to REST and lets the parents intercept again.
     */
    private void releaseGesture() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mTouchState = TOUCH_STATE_REST;
        keepGesture(false);
    }

    /**
     * Reports a tap on the shown view to the OnItemClickListener.
     */
    public void doItemClick() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            performItemClick(getSelectedView(), mCurrentAdapterIndex, mAdapter.getItemId(mCurrentAdapterIndex));
        }
    }

    private void snapToDestination() {
        int screenWidth = getChildWidth();
        // A zero width before layout would otherwise divide by zero.
        if (screenWidth == 0) {
            return;
        }
        // Rounds to the nearest child: with width 1000, scrollX 1499 gives 1999/1000 = 1, and 1500
        // gives 2.
        snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
    }

    /**
     * Scrolls to a child (0..getChildCount()-1); the views are rebuilt around it once it rests.
     */
    public void snapToScreen(int whichScreen) {
        if (getChildCount() == 0) {
            return;
        }
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mNextScreen = whichScreen;
        int newX = whichScreen * getChildWidth();
        int delta = newX - getScrollX();
        // The duration is 2 ms per pixel, so a 1000 px step takes 2000 ms and a zero distance ends
        // at once.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its position and asks for another draw.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            // The finished snap is committed, then the window is rebuilt with reuse around the
            // adapter position the snap moved to. This recentres the children and scrolls to the
            // same view, so nothing visibly jumps.
            mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
            mNextScreen = INVALID_SCREEN;
            int moved = mCurrentScreen - mCurrentBufferIndex;
            if (moved != 0) {
                fillAround(mCurrentAdapterIndex + moved, true);
            }
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // the scroll origin as if every adapter view were laid out
            int hPerceived = h + (mCurrentAdapterIndex - mCurrentBufferIndex) * getChildWidth();
            // Indicator offset: adapter index 10 at buffer index 2 with width 1000 turns a raw h
            // of 2000 into 2000 + 8*1000 = 10000, the offset of position 10.
            mIndicator.onScrolled(hPerceived, v, oldh, oldv);
        }
    }

    /**
     * Moves on to the next view every three seconds, back to the first after the last.
     */
    public void startAutoFlowTimer() {
        // Removing first keeps repeated calls from running several timers at once.
        removeCallbacks(mAutoFlow);
        postDelayed(mAutoFlow, AUTO_FLOW_SPAN);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting timer while detached.
        removeCallbacks(mAutoFlow);
    }

    /**
     * Callback carrying the view now shown and its adapter position.
     */
    public interface ViewSwitchListener {
        /**
         * @param view     the view now shown
         * @param position its adapter position
         */
        void onSwitched(View view, int position);
    }
}
