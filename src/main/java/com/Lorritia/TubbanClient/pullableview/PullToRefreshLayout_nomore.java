/*
 * A PullToRefreshLayout variant that supports only pull-down refresh and keeps the load-more
 * footer hidden. dispatchTouchEvent turns finger movement into pullDownY using the parent's shared
 * fields (state, lastY, radio, pullDownY, mEvents) and asks for a new layout on each move.
 * Crossing refreshDist moves between states 0 and 1 through changeState, which updates the header
 * views. Releasing in state 1 switches to state 2 and calls the listener's onRefresh, which must
 * later call refreshFinish on the layout, as MyListener does.
 */
package com.Lorritia.TubbanClient.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Lorritia.TubbanClient.R;

public class PullToRefreshLayout_nomore extends PullToRefreshLayout {
    public PullToRefreshLayout_nomore(Context context) {
        super(context);
    }

    public PullToRefreshLayout_nomore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout_nomore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void changeState(int to) {
        state = to;
        switch (state) {
            case 0:
                // 初始状态
                refreshStateImageView.setVisibility(View.GONE);
                refreshStateTextView.setText(R.string.pull_to_refresh);
                pullView.clearAnimation();
                pullView.setVisibility(View.VISIBLE);

                // The footer views are hidden and cleared whenever the layout returns to state 0,
                // so no load-more indicator is ever shown.
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText("");
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.GONE);
                break;
            case 1:
                // 释放刷新状态
                refreshStateTextView.setText(R.string.release_to_refresh);
                pullView.startAnimation(rotateAnimation);
                break;
            case 2:
                // 正在刷新状态
                pullView.clearAnimation();
                // pullView becomes INVISIBLE rather than GONE, so it keeps its layout space while
                // the refreshing spinner runs in its place.
                refreshingView.setVisibility(View.VISIBLE);
                pullView.setVisibility(View.INVISIBLE);
                refreshingView.startAnimation(refreshingAnimation);
                refreshStateTextView.setText(R.string.refreshing);
                break;
            // Any other state, such as the state 4 checked in dispatchTouchEvent, is only stored
            // in the field and changes no view.
            default:
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch resets the reference point, stops the parent's timer and sets
                // mEvents to 0, so the following moves count toward the pull.
                downY = ev.getY();
                lastY = downY;
                timer.cancel();
                mEvents = 0;
                releasePull();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 过滤多点触碰
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEvents == 0) {
                    // The pull grows only while the content view reports that it can scroll down,
                    // the canPullDown flag is set and no load is in state 4. Otherwise releasePull
                    // is called.
                    if (((Pullable) pullableView).canPullDown() && canPullDown && state != 4) {
                        // 可以下拉，正在加载时不能下拉
                        // 对实际滑动距离做缩小，造成用力拉的感觉
                        pullDownY = pullDownY + (ev.getY() - lastY) / radio;
                        // Dragging back past the top clamps the offset to 0 and swaps the flags,
                        // so upward drags are no longer counted as a pull-down.
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            canPullDown = false;
                            canPullUp = true;
                        }
                        // Capping the offset at the measured height H keeps the tan argument below
                        // at most π/2 while pullUpY is 0.
                        if (pullDownY > getMeasuredHeight())
                            pullDownY = getMeasuredHeight();
                        if (state == 2) {
                            // 正在刷新的时候触摸移动
                            isTouch = true;
                        }
                    } else
                        releasePull();
                } else
                    mEvents = 0;
                // radio grows with the total pull. At 0 pull it is 2, so a 30px finger move adds
                // 15px. At H/2 it becomes tan(π/4)=1, giving 2+2·1=4, so the same move adds only
                // 7.5px.
                lastY = ev.getY();
                // 根据下拉距离改变比例
                radio = (float) (2 + 2
                        * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
                requestLayout();
                // Both tests include equality. At exactly refreshDist in state 1, the first test
                // drops to state 0 and the second immediately raises it back to 1.
                if (pullDownY <= refreshDist && state == 1) {
                    // 如果下拉距离没达到刷新的距离且当前状态是释放刷新，改变状态为下拉刷新
                    changeState(0);
                }
                if (pullDownY >= refreshDist && state == 0) {
                    // 如果下拉距离达到刷新的距离且当前状态是初始状态刷新，改变状态为释放刷新
                    changeState(1);
                }
                // Once the total pull passes 8px, the event handed to super becomes ACTION_CANCEL,
                // so child views drop pending clicks and long presses.
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // 防止下拉过程中误触发长按事件和点击事件
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pullDownY > refreshDist || -pullUpY > loadmoreDist)
                    // 正在刷新时往下拉释放后下拉刷新那个勾不隐藏
                    isTouch = false;
                // Only a release in the release-to-refresh state starts a refresh. A release from
                // state 0 just retracts the header through hide().
                if (state == 1) {
                    changeState(2);
                    // 刷新操作
                    if (mListener != null)
                        mListener.onRefresh(this);
                }
                // There is no break after hide(), so ACTION_UP falls into default, which only
                // exits the switch.
                hide();

            default:
                break;
        }
        // Every event, possibly rewritten to a cancel, still reaches the children. Returning true
        // keeps this layout receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
