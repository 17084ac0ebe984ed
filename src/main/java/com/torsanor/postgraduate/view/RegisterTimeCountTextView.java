package com.torsanor.postgraduate.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torsanor.postgraduate.R;

/**
 * The "获取验证码" button: start() disables it and counts 60s down once a second, then it shows
 * "重新获取" and can be tapped again.
 */
public class RegisterTimeCountTextView extends TextView {
    private static final long TOTAL_MS = 60 * 1000L;
    private static final long TICK_MS = 1000L;

    private CountDownTimer timer;

    public RegisterTimeCountTextView(Context context) {
        super(context);
    }

    public RegisterTimeCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (or restarts) the countdown; the view is not clickable until it ends. */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        setClickable(false);
        setText((TOTAL_MS / 1000) + "s");
        timer = new CountDownTimer(TOTAL_MS, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick still reads 60s.
                setText(((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(R.string.get_code_again);
                setEnabled(true);
                setClickable(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running timer would otherwise keep the view (and its activity) alive.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
