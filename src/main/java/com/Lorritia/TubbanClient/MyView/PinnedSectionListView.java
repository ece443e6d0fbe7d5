/*
 * Draws a copy of the nearest section row at or above the first visible row over the top edge.
 * Scrolling drives updatePinned through the internal scroll listener; it finds that section,
 * builds or reuses its view through createPinned, and works out how far the next section pushes it
 * up. dispatchDraw then paints it over the children. Adapter changes and setAdapter drop the
 * pinned row. dispatchTouchEvent holds back touches that start on it, turning a tap into an item
 * click and a drag into normal scrolling.
 */
package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the view types the adapter calls pinned) stay at the top while the
 * rows of their section scroll under them; the next section pushes the pinned one out. A tap on the
 * pinned row is a tap on that section row.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Listener set from outside; the internal listener stays installed and forwards every call to
     * it.
     */
    private OnScrollListener mDelegateOnScrollListener;
    /**
     * Kept so the observer can be removed from the old adapter when a new one is set.
     */
    private ListAdapter mObservedAdapter;

    private View mPinnedView;
    /**
     * Adapter position of the pinned section, or -1 when nothing is pinned; mPinnedView is kept
     * after that so a later row of the same type can reuse it.
     */
    private int mPinnedPosition = -1;
    private int mPinnedViewType = -1;
    /**
     * Zero or negative: how far the next section has pushed the pinned row up.
     */
    private int mTranslateY;

    private int mTouchSlop;
    private boolean mTouchOnPinned;
    private float mDownX;
    private float mDownY;
    /**
     * Copy of the down event, replayed to the list if the touch turns into a drag.
     */
    private MotionEvent mDownEvent;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            destroyPinned();
        }

        @Override
        public void onInvalidated() {
            destroyPinned();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        init(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Installed on the parent class directly, because the override below only stores the
        // caller's listener.
        super.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mDelegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        destroyPinned();
        // Forgetting the view type stops createPinned from handing a view built by the old adapter
        // back as convertView.
        mPinnedViewType = -1;
        super.setAdapter(adapter);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Headers and footers wrap the adapter, so the pinned test asks the wrapped one, while
        // positions and types still come from getAdapter(), which counts the headers.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(int position) {
        PinnedSectionListAdapter pinnedAdapter = getPinnedAdapter();
        if (pinnedAdapter == null || position < 0 || position >= getAdapter().getCount()) {
            return false;
        }
        int type = getAdapter().getItemViewType(position);
        // Negative types, such as those the wrapper reports for headers and footers, never pin.
        return type >= 0 && pinnedAdapter.isItemViewTypePinned(type);
    }

    private void destroyPinned() {
        mPinnedPosition = -1;
        mTranslateY = 0;
        mTouchOnPinned = false;
        invalidate();
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        // Width is zero before the first layout, when the pinned view could not be measured.
        if (getAdapter() == null || visibleItemCount == 0 || getWidth() == 0) {
            destroyPinned();
            return;
        }
        int sectionPosition = -1;
        // Walks upward from the first visible row: with sections at 0 and 7 and row 10 first
        // visible, section 7 is pinned.
        for (int position = firstVisibleItem; position >= 0; position--) {
            if (isPinned(position)) {
                sectionPosition = position;
                break;
            }
        }
        // no section above, or the section row itself is still fully in view
        if (sectionPosition < 0 || (sectionPosition == firstVisibleItem
                && getChildAt(0).getTop() >= getPaddingTop())) {
            destroyPinned();
            return;
        }
        if (sectionPosition != mPinnedPosition) {
            createPinned(sectionPosition);
        }
        mTranslateY = 0;
        int pinnedBottom = getPaddingTop() + mPinnedView.getHeight();
        // Only the first section below the top one matters. With a 40 px pinned row, top padding 0
        // and the next section's top at 25, mTranslateY becomes -15 and the pinned row slides up
        // by 15.
        for (int position = firstVisibleItem + 1; position < firstVisibleItem + visibleItemCount; position++) {
            if (isPinned(position)) {
                int nextTop = getChildAt(position - firstVisibleItem).getTop();
                if (nextTop < pinnedBottom) {
                    mTranslateY = nextTop - pinnedBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinned(int position) {
        int type = getAdapter().getItemViewType(position);
        // Reuses the previous pinned view only when the type matches, as the adapter expects of
        // any convertView.
        View convertView = type == mPinnedViewType ? mPinnedView : null;
        View pinnedView = getAdapter().getView(position, convertView, this);

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec;
        ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
        // A fixed layout height is kept exactly; otherwise the row takes its natural height.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        pinnedView.measure(widthSpec, heightSpec);
        // Laid out at the origin, because dispatchDraw translates the canvas to the list's padded
        // top.
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());

        mPinnedView = pinnedView;
        mPinnedViewType = type;
        mPinnedPosition = position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedPosition >= 0 && mPinnedView != null) {
            int save = canvas.save();
            // The clip starts at the top padding and ends at the moved bottom, so the part pushed
            // above the padding is hidden.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getPaddingTop() + mPinnedView.getHeight() + mTranslateY);
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private boolean isOnPinned(float x, float y) {
        // The hit area matches the drawn area and shrinks as the next section pushes in.
        return mPinnedPosition >= 0 && mPinnedView != null
                && x >= getPaddingLeft() && x < getWidth() - getPaddingRight()
                && y >= getPaddingTop() && y < getPaddingTop() + mPinnedView.getHeight() + mTranslateY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnPinned(ev.getX(), ev.getY())) {
                    mTouchOnPinned = true;
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mDownEvent = MotionEvent.obtain(ev);
                    // Returning true keeps the down from the list, so no row underneath reacts
                    // until the gesture is decided.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchOnPinned && (Math.abs(ev.getX() - mDownX) > mTouchSlop
                        || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    // a drag that starts on the pinned row scrolls the list as usual
                    mTouchOnPinned = false;
                    // The saved down is sent first, so the list sees a whole gesture that starts
                    // at the original point before this move.
                    super.dispatchTouchEvent(mDownEvent);
                    clearDownEvent();
                    return super.dispatchTouchEvent(ev);
                }
                if (mTouchOnPinned) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchOnPinned) {
                    mTouchOnPinned = false;
                    clearDownEvent();
                    if (mPinnedPosition >= 0) {
                        performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchOnPinned) {
                    mTouchOnPinned = false;
                    clearDownEvent();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clearDownEvent() {
        if (mDownEvent != null) {
            mDownEvent.recycle();
            mDownEvent = null;
        }
    }
}
