/*
 * Drives a send-code button through a main-thread countdown. startCountdown disables the button
 * and relabels it each second through a self-reposting Runnable; when time runs out, stopTimer
 * re-enables it with a resend label. The onSms methods let SMS events fill the code field or end
 * the countdown early.
 */
package com.zentero.qcoinpay.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zentero.framework.ui.ClickListener;

/**
 * 发送短信验证码按钮：点击请求验证码，之后倒计时，结束前不能再发。
 */
public class SendSmsCodeUtil {
    private final EditText codeInput;
    private final TextView sendButton;
    /**
     * Bound to the main looper, so each tick touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Defaults to 60 seconds and can be changed through setCountdown before the next start.
     */
    private int countdown = 60;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement, so the tick that brings the count to 0 stops the timer instead of
            // showing 0.
            if (--secondsLeft > 0) {
                sendButton.setText(secondsLeft + "秒后重新获取");
                handler.postDelayed(this, 1000L);
            } else {
                stopTimer();
            }
        }
    };

    public SendSmsCodeUtil(EditText codeInput, TextView sendButton) {
        this.codeInput = codeInput;
        this.sendButton = sendButton;
        sendButton.setText("获取验证码");
    }

    public void setSendClickListener(ClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    /** 倒计时秒数 */
    public void setCountdown(int seconds) {
        countdown = seconds;
    }

    public void startCountdown() {
        // Removing pending ticks first keeps a restart from running two countdowns at once.
        handler.removeCallbacks(tick);
        sendButton.setEnabled(false);
        // Starts one above the count because tick decrements first. With 60, the label shows 60 at
        // once and counts down to 1, and the button re-enables on the 61st tick, 60 seconds later;
        // a count of 0 or less stops at once.
        secondsLeft = countdown + 1;
        tick.run();
    }

    public void onSmsInput(String code) {
        codeInput.setText(code);
    }

    public void onSmsStart() {
        sendButton.setEnabled(false);
    }

    public void onSmsStop() {
        stopTimer();
    }

    public void onSmsTimeout() {
        stopTimer();
    }

    public void cancel() {
        // Stops the ticking but leaves the button's enabled state and label as they are.
        handler.removeCallbacks(tick);
    }

    public void stopTimer() {
        cancel();
        sendButton.setEnabled(true);
        sendButton.setText("重新获取验证码");
    }
}
