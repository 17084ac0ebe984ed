package com.torsanor.postgraduate.view.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsanor.postgraduate.R;

import java.util.Random;

/**
 * Slider captcha: a mark on the track shows a target position and the user drags the SeekBar
 * (R.id.captcha_seek) to it. Releasing within TOLERANCE of the target passes; otherwise it counts
 * as a failure, and the MAX_FAILED-th failure in a row reports onMaxFailed and locks the slider
 * until reset.
 */
public class Captcha extends LinearLayout {

    /** Callbacks on release; a non-null return is shown as the hint text. */
    public interface CaptchaListener {
        /** Passed; time is the ms since the captcha was shown or last reset. */
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private static final int MAX_PROGRESS = 100;
    private static final int TOLERANCE = 4;
    private static final int MAX_FAILED = 3;

    private final SeekBar seekBar;
    private final TextView hintView;
    private final View trackView;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    private CaptchaListener listener;
    /** Where the slider must be released, 0..MAX_PROGRESS. */
    private int targetProgress;
    private int failCount;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_captcha, this, true);
        hintView = findViewById(R.id.captcha_hint);
        trackView = findViewById(R.id.captcha_track);
        seekBar = findViewById(R.id.captcha_seek);
        seekBar.setMax(MAX_PROGRESS);
        markPaint.setColor(getResources().getColor(R.color.colorPrimary, null));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                check(bar.getProgress());
            }
        });
        reset(true);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** New random target and the slider back at 0; clearFailed also zeroes the failure count. */
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            failCount = 0;
        }
        // Never near 0, so an untouched slider cannot pass.
        targetProgress = 20 + random.nextInt(MAX_PROGRESS - 20 - TOLERANCE);
        seekBar.setProgress(0);
        seekBar.setEnabled(true);
        hintView.setText(R.string.captcha_hint);
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    private void check(int progress) {
        String message;
        if (Math.abs(progress - targetProgress) <= TOLERANCE) {
            seekBar.setEnabled(false);
            long elapsed = SystemClock.uptimeMillis() - startTime;
            message = listener == null ? null : listener.onAccess(elapsed);
        } else {
            failCount++;
            if (failCount >= MAX_FAILED) {
                seekBar.setEnabled(false);
                message = listener == null ? null : listener.onMaxFailed();
            } else {
                message = listener == null ? null : listener.onFailed(failCount);
            }
        }
        if (message != null) {
            hintView.setText(message);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The mark sits on the track where the thumb centre is at targetProgress.
        int left = seekBar.getLeft() + seekBar.getPaddingLeft();
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        if (width <= 0) {
            return;
        }
        float x = left + width * (float) targetProgress / MAX_PROGRESS;
        float half = trackView.getHeight() / 2f;
        canvas.drawRect(x - half / 2, trackView.getTop() + 2, x + half / 2, trackView.getBottom() - 2, markPaint);
    }
}
