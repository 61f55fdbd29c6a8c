/*
 * A text strip that turns a double tap into a callback carrying this view and the strip's
 * direction. Touch events go to a GestureDetector, whose double-tap callback passes mStyle to the
 * listener. setStyle picks both the style and the label, and the pressed state follows the finger.
 */
package com.melvotor.remotetv.remote.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvotor.remotetv.R;

/**
 * An edge strip of the touch pad. A double tap reports the strip and its style; a single tap does
 * nothing. The strip shows a word for what its double tap does.
 */
public class ControlTouchPadView extends TextView {
    public enum STYLE {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    public interface IEventControlTouchPad {
        void onDoubleTab(View view, STYLE style);
    }

    private final GestureDetector mGestureDetector;
    /**
     * Stays TOP until setStyle is called.
     */
    private STYLE mStyle = STYLE.TOP;
    private IEventControlTouchPad mEventControlTouchPad;

    public ControlTouchPadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes onTouchEvent return true for it, so the view keeps
                // getting the later events the detector needs to see a second tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With no listener set, the double tap is consumed and dropped.
                if (mEventControlTouchPad != null) {
                    mEventControlTouchPad.onDoubleTab(ControlTouchPadView.this, mStyle);
                }
                return true;
            }
        });
    }

    public void setStyle(STYLE style) {
        mStyle = style;
        // Every style has a case here, so any non-null style both sets the label and is the one
        // reported on a double tap.
        switch (style) {
            case TOP:
                setText(R.string.strip_channel_up);
                break;
            case BOTTOM:
                setText(R.string.strip_channel_down);
                break;
            case LEFT:
                setText(R.string.strip_rewind);
                break;
            case RIGHT:
                setText(R.string.strip_fast_forward);
                break;
        }
    }

    public void setEventControlTouchPad(IEventControlTouchPad eventControlTouchPad) {
        mEventControlTouchPad = eventControlTouchPad;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Pressed while down or moving; an up, a cancel or any other action clears it.
        setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        return mGestureDetector.onTouchEvent(event);
    }
}
