/*
 * Disables the button and counts down once per second on a main-thread Handler. startTimer saves
 * the text and posts tick; tick decrements the count and reposts itself; stopTimer restores the
 * text and the enabled state.
 */
package com.lanrezo.baselibrary.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮（获取验证码）：startTimer 后不可点击，每秒显示剩余秒数，结束后恢复原文字。
 */
public class TimerButton extends Button {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Captured only on the first start of a run, so a restart mid-count does not save the
     * countdown text as the original.
     */
    private CharSequence originalText;
    private String waitText;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                stopTimer();
            } else {
                showRemaining();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param text    倒计时期间显示的文字，后接剩余秒数，如 "等待(60s)"
     * @param seconds 倒计时秒数
     */
    public void startTimer(String text, int seconds) {
        if (!running) {
            originalText = getText();
        }
        // Removing any pending tick first keeps a single one-second chain when startTimer is
        // called again.
        handler.removeCallbacks(tick);
        running = true;
        waitText = text == null ? "" : text;
        remaining = seconds;
        setEnabled(false);
        // A count of zero or less restores the button at once.
        if (remaining <= 0) {
            stopTimer();
            return;
        }
        showRemaining();
        // With 60 seconds, the text runs from (60s) down to (1s), and the tick that reaches 0
        // after 60 s restores the button.
        handler.postDelayed(tick, 1000);
    }

    private void showRemaining() {
        setText(waitText + "(" + remaining + "s)");
    }

    private void stopTimer() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            setText(originalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A button that leaves the window stops counting, so no callback outlives its screen.
        stopTimer();
        super.onDetachedFromWindow();
    }
}
