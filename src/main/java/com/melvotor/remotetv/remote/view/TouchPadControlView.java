/*
 * Turns one-finger gestures into d-pad keys and a held centre press. ACTION_DOWN records the start
 * point and posts a delayed long-press runnable, and moving beyond the touch slop cancels it.
 * ACTION_UP reports a tap or swipe from the total offset unless the long press fired. reset ends
 * every gesture and is the only place onLongPressCenterUp is called.
 */
package com.melvotor.remotetv.remote.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

/**
 * The touch pad. A tap gives DPAD_CENTER; a swipe gives the d-pad key of its main direction; a
 * press held for the long-press timeout calls onLongPressCenterDown, and its lift
 * onLongPressCenterUp.
 */
public class TouchPadControlView extends View {
    public interface Listener {
        void onTouchPadEvent(int keyCode);

        void onLongPressCenterDown();

        void onLongPressCenterUp();
    }

    private final int mTouchSlop;
    /**
     * Kept in a field so that removeCallbacks matches the exact instance given to postDelayed.
     */
    private final Runnable mLongPress = this::onLongPress;
    private Listener mListener;
    /**
     * Set on down and cleared by reset, so an up with no tracked down reports nothing.
     */
    private boolean mTracking;
    private boolean mLongPressed;
    private float mDownX;
    private float mDownY;

    public TouchPadControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Drops a gesture in progress; a long press still held is released.
     */
    public void reset() {
        removeCallbacks(mLongPress);
        if (mLongPressed && mListener != null) {
            mListener.onLongPressCenterUp();
        }
        mTracking = false;
        mLongPressed = false;
    }

    private void onLongPress() {
        mLongPressed = true;
        if (mListener != null) {
            mListener.onLongPressCenterDown();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets from the last down point; for ACTION_DOWN itself they are unused, since that
        // case resets the start point.
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any gesture left over from before, releasing its long press if one is
                // still held.
                reset();
                mTracking = true;
                mDownX = event.getX();
                mDownY = event.getY();
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving away from the press point makes it a swipe, never a long press.
                if (Math.hypot(dx, dy) > mTouchSlop) {
                    removeCallbacks(mLongPress);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Read before reset, which clears both flags.
                boolean tapOrSwipe = mTracking && !mLongPressed;
                reset();
                if (tapOrSwipe && mListener != null) {
                    // With a slop of 16 px, a lift 10 px from the start is DPAD_CENTER, while one
                    // 60 px left and 20 px down is a swipe.
                    mListener.onTouchPadEvent(Math.hypot(dx, dy) > mTouchSlop
                            ? swipeKeyCode(dx, dy) : KeyEvent.KEYCODE_DPAD_CENTER);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    private static int swipeKeyCode(float dx, float dy) {
        // Ties go to the vertical axis: dx = 30, dy = -30 gives DPAD_UP.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        }
        return dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
    }
}
