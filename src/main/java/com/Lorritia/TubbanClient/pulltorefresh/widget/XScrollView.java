/*
 * Wraps given content in a vertical stack of pull header, content holder and load-more footer, and
 * turns vertical drags at the top or bottom edge into header height or footer margin instead of
 * scrolling. On release it starts a refresh or load once a threshold is passed, tells the
 * listener, and animates the header or footer back with one Scroller whose current Y computeScroll
 * copies into the header height or footer margin. mPullRefreshing and mPullLoading stay set until
 * stopRefresh or stopLoadMore; setIsPull(false) bypasses all of this.
 */
package com.Lorritia.TubbanClient.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.Lorritia.TubbanClient.R;

/**
 * ScrollView with the XListView header above and footer below the content given to setView.
 * The layout must not give it children of its own. With setIsPull(false) it scrolls as a plain
 * ScrollView, so an outer SwipeRefreshLayout handles the pull.
 */
public class XScrollView extends ScrollView {

    /**
     * Selects which view computeScroll feeds with the Scroller's Y; only one animation target is
     * active at a time.
     */
    private final static int SCROLL_BACK_HEADER = 0;
    private final static int SCROLL_BACK_FOOTER = 1;
    private final static int SCROLL_DURATION = 400;
    /**
     * Footer margin in pixels beyond which a release starts loading.
     */
    private final static int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger movement is divided by this, e.g. a 90 px drag grows the header by 50 px.
     */
    private final static float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no touch is tracked; set again on the next event and cleared when a gesture ends.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    private IXScrollViewListener mListener;

    private LinearLayout mLayout;
    private LinearLayout mContentLayout;

    private XListViewHeader mHeader;
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooter;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mEnableAutoLoad = false;

    private boolean mIsPull = true;

    public XScrollView(Context context) {
        super(context);
        init(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Both the height past which a release refreshes and the height the header holds while
        // refreshing.
        mHeaderHeight = context.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);

        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mHeader = new XListViewHeader(context);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mFooter = new XListViewFooter(context);
        // Footer stays folded until setPullLoadEnable(true).
        mFooter.hide();
        mLayout.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLayout.addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // mLayout is the ScrollView's single child; ScrollView refuses a second child with an
        // IllegalStateException.
        addView(mLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Puts the content at once, so views inside it can be looked up right after. Content without
     * layout params gets the full width and its own height.
     */
    public void setView(View content) {
        // Replaces any earlier content, so calling it twice keeps only the last view.
        mContentLayout.removeAllViews();
        mContentLayout.addView(content);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeader.setContentVisible(enable);
        // A header that is refreshing stays open; stopRefresh closes it later.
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
            mPullLoading = false;
            mFooter.show();
            mFooter.setState(XListViewFooter.STATE_NORMAL);
            // A tap on the footer loads too; startLoadMore ignores it while a load runs.
            mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setIsPull(boolean isPull) {
        mIsPull = isPull;
    }

    public void setIXScrollViewListener(IXScrollViewListener l) {
        mListener = l;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // mPullRefreshing is cleared first, so resetHeaderHeight animates to 0 rather than to
            // mHeaderHeight.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * Opens the header and refreshes as if pulled; does nothing while pull refresh is off.
     */
    public void autoRefresh() {
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Sets the height at once without animation; as it equals mHeaderHeight, a later reset
            // while refreshing leaves it there.
            mHeader.setVisibleHeight(mHeaderHeight);
            startRefresh();
        }
    }

    private boolean isTop() {
        return getScrollY() <= 0;
    }

    private boolean isBottom() {
        // E.g. 800 px tall over 2000 px of stack, the bottom is reached at scrollY 1200; when the
        // stack is shorter than the view, isTop and isBottom are both true at scrollY 0.
        return getScrollY() + getHeight() >= mLayout.getHeight();
    }

    private void updateHeaderHeight(float delta) {
        // Adds the delta to the current height, so upward moves while open shrink it; during a
        // refresh the height still follows but the state is left as REFRESHING.
        mHeader.setVisibleHeight((int) delta + mHeader.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            mHeader.setState(mHeader.getVisibleHeight() > mHeaderHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
    }

    private void resetHeaderHeight() {
        int height = mHeader.getVisibleHeight();
        // Nothing to do when folded, or when refreshing at or below resting height: with
        // mHeaderHeight 60, a refreshing header at 120 animates back to 60, one at 40 stays at 40.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        // The Scroller animates a height here, not a scroll offset; computeScroll applies it each
        // frame.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The state is picked from the unclamped sum before setBottomMargin clamps it to 0 or
        // more.
        int height = mFooter.getBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            mFooter.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooter.setBottomMargin(height);
        // keep the growing footer in sight
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooter.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            // Animates the margin from its value down to 0 over SCROLL_DURATION.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * No guard of its own; callers check mPullRefreshing before calling.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        mHeader.setState(XListViewHeader.STATE_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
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
        // With pull off every event goes straight to ScrollView, so header and footer never move.
        if (!mIsPull) {
            return super.onTouchEvent(ev);
        }
        // Seeds mLastY when no DOWN was seen, so the first MOVE gives delta 0 instead of a jump.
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
                // The header branch wins when both edges apply; returning true consumes the move
                // so ScrollView does not also scroll.
                if (mEnablePullRefresh && isTop() && (mHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    return true;
                } else if (mEnablePullLoad && !mPullLoading && isBottom()
                        && (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
                    // Negated because an upward finger move is negative: a 36 px move up gives
                    // deltaY -36 and grows the margin by 20.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                    return true;
                }
                break;
            // UP, CANCEL and every other action end the gesture here.
            default:
                mLastY = -1;
                if (isTop()) {
                    // startRefresh runs before resetHeaderHeight, so the reset sees
                    // mPullRefreshing true and settles at mHeaderHeight instead of 0.
                    if (mEnablePullRefresh && !mPullRefreshing && mHeader.getVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (isBottom()) {
                    // The margin is animated back to 0 whether or not loading started.
                    if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires only while scrolling down (t grows) and the bottom is reached, and never while a
        // load runs.
        if (mEnableAutoLoad && mEnablePullLoad && !mPullLoading && t > oldt && isBottom()) {
            startLoadMore();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                // Each frame copies the Scroller's Y into the chosen view; postInvalidate asks for
                // another frame so this runs until the Scroller finishes.
                mHeader.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooter.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Callbacks run from touch handling or autoRefresh on the UI thread; the receiver ends each
     * one with stopRefresh or stopLoadMore.
     */
    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
