package com.Lorritia.TubbanClient.MyView;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Drives a resend button. While counting it is disabled, shows the timing background and a
 * per-second label. On finish it is re-enabled with its normal background.
 */
public class MyCountDownTimer extends CountDownTimer {
    private int normalBackground;
    private int timingBackground;

    /** 倒计时总时长（毫秒） */
    public static final int TIME_COUNT = 61000;
    private Button btn;
    Context context;

    /**
     * @param millisInFuture
     *            The number of millis in the future from the call to
     *            {@link #start()} until the countdown is done and
     *            {@link #onFinish()} is called.
     * @param countDownInterval
     *            The interval along the way to receive
     *            {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public MyCountDownTimer(Context context, Button btn, int normalBackground,
                            int timingBackground) {
        // 61000 ms with 1000 ms ticks. The extra second makes the first tick show 60, e.g. 60990 /
        // 1000 = 60.
        this(TIME_COUNT, 1000);
        this.context = context;
        this.btn = btn;
        this.timingBackground = timingBackground;
        this.normalBackground = normalBackground;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        btn.setBackgroundResource(timingBackground);
        btn.setEnabled(false);
        // Integer division truncates, so 45800 ms shows 45.
        btn.setText("重发" + millisUntilFinished / 1000 + "s");

    }

    @Override
    public void onFinish() {
        btn.setBackgroundResource(normalBackground);
        btn.setEnabled(true);
        btn.setText("重新发送");

    }

}
