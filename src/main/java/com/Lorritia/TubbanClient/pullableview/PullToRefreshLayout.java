/*
 * Wraps one content view with a pull-down head and a pull-up foot, and onLayout shifts all three
 * by the current pull offset. dispatchTouchEvent turns finger movement into pullDownY (positive)
 * or pullUpY (negative), scaled down more the farther it goes, and moves the state through
 * changeState. On release it may enter REFRESHING or LOADING and call the listener. hide() then
 * starts MyTimer, whose ticks make updateHandler shrink the offset step by step. The caller ends
 * the work with refreshFinish or loadmoreFinish, which show the result and then roll the head or
 * foot back.
 */
package com.Lorritia.TubbanClient.pullableview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Lorritia.TubbanClient.R;

/**
 * Pull down to refresh, pull up to load more. The layout's single child from XML is the content
 * and must implement Pullable; the head goes above it and the foot below it. States: 0 initial,
 * 1 release to refresh, 2 refreshing, 3 release to load, 4 loading, 5 done.
 */
public class PullToRefreshLayout extends RelativeLayout {
    // 初始状态
    public static final int INIT = 0;
    // 释放刷新
    public static final int RELEASE_TO_REFRESH = 1;
    // 正在刷新
    public static final int REFRESHING = 2;
    // 释放加载
    public static final int RELEASE_TO_LOAD = 3;
    // 正在加载
    public static final int LOADING = 4;
    // 操作完毕
    public static final int DONE = 5;
    // 刷新、加载结果
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Holds one of the six state constants; changeState is the only method here that assigns it.
     */
    int state = INIT;
    OnRefreshListener mListener;
    // 按下时的Y坐标和上一个事件点的Y坐标
    float downY, lastY;
    // 下拉的距离, 上拉的距离 (负数)
    float pullDownY = 0;
    float pullUpY = 0;
    // 释放刷新、释放加载的距离, 即头、尾里状态栏的高度
    float refreshDist = 200;
    /**
     * Both start at 200 px and are replaced in the first onLayout by the measured height of the
     * head's and foot's first child.
     */
    float loadmoreDist = 200;
    // 回滚速度
    private float moveSpeed = 8;
    // 手指滑动距离与下拉头移动距离的比例
    float radio = 2;
    // 刷新或加载中手指又按在控件上
    boolean isTouch = false;
    // 0 处理移动, -1 跳过一次移动 (多点触碰)
    int mEvents;
    // 只能往一个方向拉
    boolean canPullDown = true;
    boolean canPullUp = true;
    /**
     * Set by the first onLayout, so the children are looked up only once.
     */
    private boolean isLayout = false;

    /**
     * Drives the roll-back; hide() starts it, and a new touch or reaching rest cancels it.
     */
    MyTimer timer;

    /**
     * Flips the arrow 180 degrees in 100 ms; fillAfter keeps it flipped until clearAnimation.
     */
    Animation rotateAnimation;
    /**
     * One full turn every 1500 ms, repeated until clearAnimation is called.
     */
    Animation refreshingAnimation;

    // 下拉头
    private View refreshView;
    /**
     * These views, and the foot views below, are found only in the first onLayout, so changeState
     * and the finish methods need a layout to have happened first.
     */
    View pullView;
    View refreshingView;
    ImageView refreshStateImageView;
    TextView refreshStateTextView;

    // 上拉尾
    private View loadmoreView;
    View pullUpView;
    View loadingView;
    ImageView loadStateImageView;
    TextView loadStateTextView;

    // 实现了Pullable接口的内容
    View pullableView;

    /**
     * Moves the head or foot back a step on every tick until it rests at the refresh or load
     * distance (while busy) or is hidden.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Step size grows with distance: 8 + 5 * tan(pi/2 * d / H), where d is the total pull
            // and H the layout height. Example: H = 1000 and d = 500 give tan(pi/4) = 1, so the
            // step is 13 px; at d = 0 it is 8 px.
            moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
            // If the user dragged during a refresh or load and let go inside the distance, isTouch
            // stays true, so no clamp is applied and the head keeps going back toward zero.
            if (!isTouch) {
                // A busy head at or under its distance is set to that distance and the timer is
                // cancelled. The cancel removes the tick MyTimer queued before sending this
                // message, so this is the last tick.
                if (state == REFRESHING && pullDownY <= refreshDist) {
                    pullDownY = refreshDist;
                    timer.cancel();
                } else if (state == LOADING && -pullUpY <= loadmoreDist) {
                    pullUpY = -loadmoreDist;
                    timer.cancel();
                }
            }
            // Only one direction moves per tick. dispatchTouchEvent only changes one offset while
            // the other is zero, so at most one is nonzero.
            if (pullDownY > 0) {
                pullDownY -= moveSpeed;
            } else if (pullUpY < 0) {
                pullUpY += moveSpeed;
            }
            // An overshoot past zero ends the roll-back: the offset is set to 0, the arrow's
            // rotation is cleared, and the state goes back to INIT unless work is still running.
            if (pullDownY < 0) {
                pullDownY = 0;
                pullView.clearAnimation();
                if (state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
                timer.cancel();
            }
            if (pullUpY > 0) {
                pullUpY = 0;
                pullUpView.clearAnimation();
                if (state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
                timer.cancel();
            }
            // Makes onLayout place the head, content and foot at the new offset.
            requestLayout();
            // Fully back, so no more ticks are needed.
            if (pullDownY + Math.abs(pullUpY) == 0) {
                timer.cancel();
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The timer posts to updateHandler, so every tick runs handleMessage on the UI thread.
        timer = new MyTimer(updateHandler);
        rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        refreshingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        refreshingAnimation.setDuration(1500);
        refreshingAnimation.setRepeatCount(Animation.INFINITE);
        refreshingAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onFinishInflate() {
        // The head goes in at index 0 and the foot at the end, so the children are head, content
        // and foot; onLayout reads them by those indexes.
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addView(inflater.inflate(R.layout.pulltorefreshlayout_head, this, false), 0);
        addView(inflater.inflate(R.layout.pulltorefreshlayout_foot, this, false));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 回滚
     */
    void hide() {
        // One tick every 5 ms.
        timer.schedule(5);
    }

    /**
     * 完成刷新操作, 显示刷新结果. 注意: 刷新完成后一定要调用这个方法
     *
     * @param refreshResult SUCCEED 成功, FAIL 失败
     */
    public void refreshFinish(int refreshResult) {
        // Stops and hides the spinner, shows the result icon and text, then finish() moves the
        // state to DONE and rolls the view back.
        refreshingView.clearAnimation();
        refreshingView.setVisibility(View.GONE);
        refreshStateImageView.setVisibility(View.VISIBLE);
        if (refreshResult == SUCCEED) {
            refreshStateTextView.setText(R.string.refresh_succeed);
            refreshStateImageView.setImageResource(android.R.drawable.checkbox_on_background);
        } else {
            refreshStateTextView.setText(R.string.refresh_fail);
            refreshStateImageView.setImageResource(android.R.drawable.ic_delete);
        }
        finish();
    }

    /**
     * 完成加载操作, 显示加载结果. 注意: 加载完成后一定要调用这个方法
     *
     * @param loadResult SUCCEED 成功, FAIL 失败
     */
    public void loadmoreFinish(int loadResult) {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadStateImageView.setVisibility(View.VISIBLE);
        if (loadResult == SUCCEED) {
            loadStateTextView.setText(R.string.load_succeed);
            loadStateImageView.setImageResource(android.R.drawable.checkbox_on_background);
        } else {
            loadStateTextView.setText(R.string.load_fail);
            loadStateImageView.setImageResource(android.R.drawable.ic_delete);
        }
        finish();
    }

    /**
     * The result stays in sight for a second, then the head or foot rolls back.
     */
    private void finish() {
        // The one-second delay applies only while the head or foot is out; with nothing pulled,
        // there is nothing to show, so the state goes to DONE at once.
        if (pullDownY > 0 || pullUpY < 0) {
            // The Handler binds to the calling thread's looper, so the finish methods are called
            // from the UI thread.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    changeState(DONE);
                    hide();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        } else {
            changeState(DONE);
            hide();
        }
    }

    /**
     * Stores the new state and changes only the views that state affects; DONE leaves the result
     * icon and text in place.
     */
    public void changeState(int to) {
        state = to;
        switch (state) {
            // Resets both head and foot: the result icon is hidden, the text is reset, and the
            // arrow is shown unrotated.
            case INIT:
                // 下拉布局初始状态
                refreshStateImageView.setVisibility(View.GONE);
                refreshStateTextView.setText(R.string.pull_to_refresh);
                pullView.clearAnimation();
                pullView.setVisibility(View.VISIBLE);
                // 上拉布局初始状态
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.pullup_to_load);
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.VISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText(R.string.release_to_refresh);
                pullView.startAnimation(rotateAnimation);
                break;
            // The arrow goes INVISIBLE rather than GONE, so it keeps its space while the spinner
            // turns.
            case REFRESHING:
                pullView.clearAnimation();
                refreshingView.setVisibility(View.VISIBLE);
                pullView.setVisibility(View.INVISIBLE);
                refreshingView.startAnimation(refreshingAnimation);
                refreshStateTextView.setText(R.string.refreshing);
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText(R.string.release_to_load);
                pullUpView.startAnimation(rotateAnimation);
                break;
            case LOADING:
                pullUpView.clearAnimation();
                loadingView.setVisibility(View.VISIBLE);
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.startAnimation(refreshingAnimation);
                loadStateTextView.setText(R.string.loading);
                break;
            case DONE:
                // 刷新或加载完毕, 结果保持显示
                break;
        }
    }

    /**
     * 不限制上拉或下拉
     */
    void releasePull() {
        canPullDown = true;
        canPullUp = true;
    }

    /**
     * Tracking happens here so it sees every event before the children do. The event is then
     * always passed on to super, and the method always returns true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                // A new touch stops any roll-back and restores both pull directions.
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
                    // Pull down only when no up-pull is in progress, the content reports it can be
                    // pulled down, this gesture has not blocked it, and no load is running.
                    if (pullUpY == 0 && ((Pullable) pullableView).canPullDown() && canPullDown
                            && state != LOADING) {
                        // 可以下拉, 正在加载时不能下拉
                        pullDownY = pullDownY + (ev.getY() - lastY) / radio;
                        // Pushing back past zero clamps the offset and blocks down-pulls for the
                        // rest of this gesture, leaving the up-pull open.
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            canPullDown = false;
                            canPullUp = true;
                        }
                        // Capped at the layout height, which also keeps the tan argument in the
                        // radio and speed formulas at or below pi/2.
                        if (pullDownY > getMeasuredHeight()) {
                            pullDownY = getMeasuredHeight();
                        }
                        // Marks a drag during a refresh; the roll-back skips its clamp until a
                        // release beyond the distance clears this flag.
                        if (state == REFRESHING) {
                            isTouch = true;
                        }
                    } else if (pullDownY == 0 && ((Pullable) pullableView).canPullUp() && canPullUp
                            && state != REFRESHING) {
                        // 可以上拉, 正在刷新时不能上拉
                        pullUpY = pullUpY + (ev.getY() - lastY) / radio;
                        if (pullUpY > 0) {
                            pullUpY = 0;
                            canPullDown = true;
                            canPullUp = false;
                        }
                        if (pullUpY < -getMeasuredHeight()) {
                            pullUpY = -getMeasuredHeight();
                        }
                        if (state == LOADING) {
                            isTouch = true;
                        }
                    } else {
                        // Neither direction applies, so both are allowed again for the next move.
                        releasePull();
                    }
                } else {
                    // This is the skipped move after a finger change; the counter goes back to 0
                    // so later moves count.
                    mEvents = 0;
                }
                lastY = ev.getY();
                // 拉得越远越难拉
                radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownY + Math.abs(pullUpY))));
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }
                if (pullDownY > 0) {
                    // Under the distance from RELEASE_TO_REFRESH or DONE goes back to INIT; at or
                    // past it from INIT becomes RELEASE_TO_REFRESH. REFRESHING is left alone by
                    // both tests.
                    if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    }
                    if (pullDownY >= refreshDist && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    }
                    if (-pullUpY >= loadmoreDist && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                }
                // Past 8 px of pull the event reaches the children as CANCEL, so they drop any
                // press or long-press.
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // 防止拉动时误触发长按和点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing beyond the distance clears isTouch, so the roll-back stops at the head
                // or foot height again.
                if (pullDownY > refreshDist || -pullUpY > loadmoreDist) {
                    isTouch = false;
                }
                // Only a RELEASE state turns into work and a listener call; any other state just
                // rolls back.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // Runs on every release. With nothing pulled, the first tick sees a zero total and
                // cancels the timer.
                hide();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The children are taken by index in the order set up in onFinishInflate.
        if (!isLayout) {
            // 第一次布局时找到头、内容和尾
            refreshView = getChildAt(0);
            pullableView = getChildAt(1);
            loadmoreView = getChildAt(2);
            isLayout = true;
            pullView = refreshView.findViewById(R.id.pull_icon);
            refreshingView = refreshView.findViewById(R.id.refreshing_icon);
            refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
            refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
            pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
            loadingView = loadmoreView.findViewById(R.id.loading_icon);
            loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
            loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
            // Pulling past the height of the head's first child is what arms a refresh; the foot's
            // first child does the same for a load.
            refreshDist = ((ViewGroup) refreshView).getChildAt(0).getMeasuredHeight();
            loadmoreDist = ((ViewGroup) loadmoreView).getChildAt(0).getMeasuredHeight();
            // Applies the current state to the views now that they exist.
            changeState(state);
        }
        // Only one of the two offsets is nonzero. Example: pullDownY 150 puts the head's bottom at
        // 150 and the content's top at 150; at 0 the head lies wholly above the top edge.
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
                refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight());
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(),
                loadmoreView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }

    /**
     * Sends a tick to the handler every period ms on the UI thread until cancel is called.
     */
    class MyTimer {
        private Handler handler;
        private long period;
        private final Runnable task = new Runnable() {
            @Override
            public void run() {
                // The next tick is queued first, so a cancel made while handling this one
                // removes it.
                handler.postDelayed(this, period);
                handler.sendEmptyMessage(0);
            }
        };

        public MyTimer(Handler handler) {
            this.handler = handler;
        }

        /**
         * Cancels first so only one chain of ticks runs at a time.
         */
        public void schedule(long period) {
            cancel();
            this.period = period;
            handler.post(task);
        }

        /**
         * Removes both the queued runnable and any tick message not yet handled.
         */
        public void cancel() {
            handler.removeCallbacks(task);
            handler.removeMessages(0);
        }
    }

    /**
     * 刷新、加载回调. 完成后调用 refreshFinish / loadmoreFinish.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
