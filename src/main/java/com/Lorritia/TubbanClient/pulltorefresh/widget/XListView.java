/*
 * Tracks raw finger Y in onTouchEvent to grow the header's visible height at the top of the list
 * or the footer's bottom margin at the end. On release past the header height, or with more than
 * 50 px of footer margin, it starts a refresh or a load and tells the IXListViewListener; a
 * Scroller then animates the header or footer back, driven from computeScroll. The caller ends
 * each with stopRefresh or stopLoadMore. The list listens to its own scrolling to track the item
 * count and auto-load, and passes scroll events on to the listener the caller set.
 */
package com.Lorritia.TubbanClient.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.Lorritia.TubbanClient.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is always the first
 * header row (position 0), so data rows start at position 1. With setIsPull(false) the list takes
 * no pull gestures at all and an outer SwipeRefreshLayout can have them; load-more then comes from
 * auto-load or a tap on the footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private final static int SCROLL_BACK_HEADER = 0;
    private final static int SCROLL_BACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    // pull distance (px) past the end that starts a load on release
    private final static int PULL_LOAD_MORE_DELTA = 50;
    // header and footer follow the finger at 1/1.8 of its travel
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no position is known yet; every event other than down or move resets it.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Tells computeScroll whether the Scroller is driving the header height or the footer margin.
     */
    private int mScrollBack;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListener;

    private XListViewHeader mHeader;
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooter;
    /**
     * False by default, so the footer stays hidden until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    private boolean mEnableAutoLoad = false;

    private boolean mIsPull = true;
    /**
     * Taken from the last onScroll; the count includes header and footer rows, so mTotalItemCount
     * - 1 is the last row.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The overridden setOnScrollListener only stores the caller's listener, so the list
        // registers itself through super.
        super.setOnScrollListener(this);

        mHeader = new XListViewHeader(context);
        mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // Added as a non-selectable row.
        addHeaderView(mHeader, null, false);

        mFooter = new XListViewFooter(context);
        mFooter.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any footers the caller added, so it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeader.setContentVisible(enable);
        // During a refresh the header keeps its height until stopRefresh.
        if (!enable && !mPullRefreshing) {
            mHeader.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooter.setBottomMargin(0);
            mFooter.hide();
            mFooter.setOnClickListener(null);
        } else {
            // Enabling clears any pending load flag and shows the footer in its normal state; a
            // tap on the footer then starts a load.
            mPullLoading = false;
            mFooter.show();
            mFooter.setState(XListViewFooter.STATE_NORMAL);
            mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Loads the next page by itself once the last row comes into view.
     */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    /**
     * False leaves every touch to the plain ListView: no pulling of header or footer.
     */
    public void setIsPull(boolean isPull) {
        mIsPull = isPull;
    }

    public void stopRefresh() {
        // No-op unless refreshing; with the flag cleared, resetHeaderHeight animates the header to
        // 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeader.setTime(time);
    }

    /**
     * Opens the header and refreshes as if pulled; does nothing while pull refresh is off.
     */
    public void autoRefresh() {
        // Opens the header to full height at once, without animation, then starts the refresh.
        if (mEnablePullRefresh && !mPullRefreshing) {
            mHeader.setVisibleHeight(mHeaderHeight);
            startRefresh();
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Kept here, not handed to super, so onScroll can run first and forward.
        mScrollListener = l;
    }

    private void invokeOnScrolling() {
        // Only listeners that implement OnXScrollListener get the extra call; a null listener
        // fails the instanceof test.
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The header grows by delta and shows STATE_READY once taller than mHeaderHeight.
        // setSelection(0) keeps the list pinned to the top while the header grows.
        mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeader.getVisibleHeight() > mHeaderHeight) {
                mHeader.setState(XListViewHeader.STATE_READY);
            } else {
                mHeader.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeader.getVisibleHeight();
        // Nothing to animate when the header is closed.
        if (height == 0) {
            return;
        }
        // while refreshing, a header pulled further than its height only shrinks back to it
        if (mPullRefreshing && height <= mHeaderHeight) {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderHeight) {
            finalHeight = mHeaderHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        // Example: height 180 while refreshing with mHeaderHeight 120 scrolls from 180 by -60 to
        // 120 over 400 ms; computeScroll applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // Example: a finger moving up 108 px adds 108 / 1.8 = 60 px of margin, which is above 50,
        // so the footer shows STATE_READY.
        int height = mFooter.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) {
                mFooter.setState(XListViewFooter.STATE_READY);
            } else {
                mFooter.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        mFooter.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooter.getBottomMargin();
        // The margin is always animated back to 0; loading is shown through the footer's state,
        // not its margin.
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeader.setState(XListViewHeader.STATE_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards against a second start from a tap, a pull and auto-load overlapping.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooter.setState(XListViewFooter.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsPull) {
            return super.onTouchEvent(ev);
        }
        // Covers a move that arrives without a preceding down.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins. It also runs while the header is open and the finger
                // moves up, so the header shrinks. Example: deltaY 90 grows it by 50.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    invokeOnScrolling();
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every other action, including up and cancel, ends the drag.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A header pulled past its height starts the refresh; the reset that follows
                    // then shrinks it to mHeaderHeight instead of 0.
                    if (mEnablePullRefresh && !mPullRefreshing && mHeader.getVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // More than 50 px of margin starts the load, then the margin rolls back in any
                    // case.
                    if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Always handed on, so the list scrolls as usual under the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current value to the chosen view and asks for another
        // frame until the scroll ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                mHeader.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooter.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        // Loads once the last row is in view, that is, when first visible plus visible count
        // reaches the total; an empty list never triggers it.
        if (mEnableAutoLoad && mEnablePullLoad && !mPullLoading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Also told while the header or footer moves back into place.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }
}
