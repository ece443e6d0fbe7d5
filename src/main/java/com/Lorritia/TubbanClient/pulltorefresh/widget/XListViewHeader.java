/*
 * Shows the pull-to-refresh header: a container whose layout height is the visible height, a
 * progress bar and hint driven by a stored state, and an optional time row. setState updates the
 * views only when the state changes, and the scroll view reads getState and getVisibleHeight while
 * a drag goes on to pick the next state.
 */
package com.Lorritia.TubbanClient.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

/**
 * Pull-to-refresh header shared by XListView and XScrollView. Its visible height follows the
 * pull; the content sits at the bottom of it, so it slides in from the top.
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private View mContent;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private LinearLayout mTimeLayout;
    private TextView mTimeTextView;
    /**
     * Starts as NORMAL, so an early setState(STATE_NORMAL) returns at once and the hint keeps
     * whatever the layout file holds.
     */
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Starts folded: height 0 until the list is pulled.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        mContent = mContainer.findViewById(R.id.xlistview_header_content);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeLayout = (LinearLayout) mContainer.findViewById(R.id.xlistview_header_time_layout);
        mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
    }

    /**
     * The early return keeps repeated calls during a drag from resetting the views; a value
     * outside the three cases skips the switch yet is still stored in mState.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                mProgressBar.setVisibility(View.INVISIBLE);
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setVisibleHeight(int height) {
        // Clamps negatives, so a drag that would shrink past the top, e.g. 20 plus -35, leaves
        // height 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Reads the params height, not the measured height; as long as only setVisibleHeight and init
     * set it, the value is 0 or more.
     */
    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    /**
     * Hidden content keeps the row but shows nothing, for lists whose pull refresh is off.
     */
    public void setContentVisible(boolean visible) {
        mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The time line stays hidden until a time has been set.
     */
    public void setTime(String time) {
        mTimeTextView.setText(time);
        // A null or empty time hides the row, e.g. setTime("") gives GONE; setTime("12:30") shows
        // it.
        mTimeLayout.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
