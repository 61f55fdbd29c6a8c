/*
 * Drives the real activity and d-pad screen under Robolectric and checks, through TestTv, the keys
 * that arrive over the connection. Each test expects keys in the order they should be written, so
 * a stray or missing key shows up at the next expectation. Touches go straight to views, and the
 * d-pad is addressed in its 280-unit design space scaled to its laid-out size.
 */
package com.melvotor.remotetv.remote.module.remote;

import static com.melvotor.remotetv.remote.module.remote.TestTv.touch;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melvotor.remotetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The d-pad screen, through the launcher activity, against a TV socket on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDpadTest {
    private TestTv mTv;
    private ActivityController<RemoteActivity> mController;
    private View mDpad;

    @Before
    public void setUp() throws Exception {
        // Built before the activity, because onCreate already queues the connection to the TV.
        mTv = new TestTv();
        mController = Robolectric.buildActivity(RemoteActivity.class).setup();
        mDpad = mController.get().findViewById(R.id.dpad_view);
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the activity closes its connection before the test TV is closed.
        mController.pause().stop().destroy();
        mTv.close();
    }

    /**
     * Presses and releases the d-pad at (x, y) in the 280 x 280 space its paths are written in;
     * the TV gets keyCode down on the press and up on the release.
     */
    private void pressDpad(float x, float y, int keyCode) throws Exception {
        // Scales to view pixels: on an 840-pixel-wide d-pad, x = 140 becomes 420.
        float viewX = x * mDpad.getWidth() / 280;
        float viewY = y * mDpad.getHeight() / 280;
        touch(mDpad, MotionEvent.ACTION_DOWN, viewX, viewY, 0, 0);
        // KEYCODE_UNKNOWN means the press should send nothing, so no key is awaited.
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            mTv.expectKey(keyCode, KeyEvent.ACTION_DOWN);
        }
        touch(mDpad, MotionEvent.ACTION_UP, viewX, viewY, 0, 50);
        if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
            mTv.expectKey(keyCode, KeyEvent.ACTION_UP);
        }
    }

    @Test
    public void opensOnTheDpadScreen() {
        assertTrue(mController.get().getFragmentManager().findFragmentById(R.id.container)
                instanceof RemoteDpadFragment);
        // A laid-out width shows that pressDpad's scaling will not collapse every press to the
        // corner.
        assertTrue(mDpad.getWidth() > 0);
    }

    @Test
    public void eachSegmentSendsItsKeyDownOnPressAndUpOnRelease() throws Exception {
        // The top, bottom, left and right midpoints of the 280 space, then its centre.
        pressDpad(140, 40, KeyEvent.KEYCODE_DPAD_UP);
        pressDpad(140, 240, KeyEvent.KEYCODE_DPAD_DOWN);
        pressDpad(40, 140, KeyEvent.KEYCODE_DPAD_LEFT);
        pressDpad(240, 140, KeyEvent.KEYCODE_DPAD_RIGHT);
        pressDpad(140, 140, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void eachButtonSendsItsKey() throws Exception {
        int[][] buttons = {
                {R.id.control_power, KeyEvent.KEYCODE_POWER},
                {R.id.control_mute, KeyEvent.KEYCODE_VOLUME_MUTE},
                {R.id.control_vol_up, KeyEvent.KEYCODE_VOLUME_UP},
                {R.id.control_vol_down, KeyEvent.KEYCODE_VOLUME_DOWN},
                {R.id.control_ch_up, KeyEvent.KEYCODE_CHANNEL_UP},
                {R.id.control_ch_down, KeyEvent.KEYCODE_CHANNEL_DOWN},
                {R.id.back_btn, KeyEvent.KEYCODE_BACK},
                {R.id.home_btn, KeyEvent.KEYCODE_HOME},
                {R.id.play_pause_btn, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE},
        };
        mTv.expectButtonKeys(mController.get(), buttons);
        // Confirms that the click path ran Config.vibrate.
        assertTrue(shadowOf(mController.get().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void okWinsWhereItsBoundsOverlapASideSegment() throws Exception {
        // Inside both the OK circle's bounds and the left segment's.
        pressDpad(105, 140, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void aCancelledPressSendsItsUp() throws Exception {
        float y = mDpad.getHeight() / 2f;
        // Here x = 10 is in view pixels at mid height, near the left edge and inside the left
        // segment.
        touch(mDpad, MotionEvent.ACTION_DOWN, 10, y, 0, 0);
        mTv.expectKey(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
        touch(mDpad, MotionEvent.ACTION_CANCEL, 10, y, 0, 50);
        // A cancel still ends the key with an up, just as a release would.
        mTv.expectKey(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
    }

    @Test
    public void aPressOutsideEverySegmentSendsNothing() throws Exception {
        // (10, 10) is a corner of the 280 space, away from the cross of segments and the OK
        // circle.
        pressDpad(10, 10, KeyEvent.KEYCODE_UNKNOWN);
        // The next key on the wire is the right press: the corner press sent nothing.
        pressDpad(240, 140, KeyEvent.KEYCODE_DPAD_RIGHT);
    }
}
