package com.melvotor.remotetv.remote.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;

/**
 * The mic button: a round orb centred in the view, labelled MIC. The view may be larger than the
 * orb; while a recording goes on, the orb pulses into that room.
 */
public class SpeechOrbView extends android.view.View {
    private static final float PULSE_SCALE = 1.25f;
    private static final long PULSE_MS = 500;

    private final Paint mOrbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSizeSpeechOrb;

    public SpeechOrbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the orb's diameter in pixels.
     */
    public void setSizeSpeechOrb(int size) {
        mSizeSpeechOrb = size;
        invalidate();
    }

    public void startRecordingAnimation() {
        ScaleAnimation pulse = new ScaleAnimation(1f, PULSE_SCALE, 1f, PULSE_SCALE,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(PULSE_MS);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        startAnimation(pulse);
    }

    public void stopRecordingAnimation() {
        clearAnimation();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = mSizeSpeechOrb / 2f;
        // Red while recording, lighter while pressed.
        int color = getAnimation() != null ? Color.rgb(211, 47, 47) : Color.rgb(25, 118, 210);
        mOrbPaint.setColor(isPressed() ? Color.rgb(144, 202, 249) : color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mOrbPaint);
        mTextPaint.setTextSize(radius / 2);
        canvas.drawText("MIC", getWidth() / 2f, getHeight() / 2f + radius / 6, mTextPaint);
    }
}
