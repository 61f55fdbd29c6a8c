/*
 * Opens the touch pad screen through the options menu and checks the TV keys its gestures and
 * buttons produce. The main looper is driven by hand: idle runs the transaction the menu commits,
 * and idleFor advances the clock so the pad's delayed long-press runnable fires. Strip double taps
 * are built from two timed taps on one strip, and each expectation reads keys in the order they
 * are written.
 */
package com.melvotor.remotetv.remote.module.remote;

import static com.melvotor.remotetv.remote.module.remote.TestTv.touch;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melvotor.remotetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The touch pad screen, reached from the launcher activity's menu, against a TV socket on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteTouchPadTest {
    private TestTv mTv;
    private ActivityController<RemoteActivity> mController;
    private View mPad;

    @Before
    public void setUp() throws Exception {
        // Built before the activity, whose onCreate queues the connection.
        mTv = new TestTv();
        mController = Robolectric.buildActivity(RemoteActivity.class).setup();
        selectMenuItem(R.id.menu_touch_pad);
        mPad = mController.get().findViewById(R.id.touch_pad_view);
    }

    @After
    public void tearDown() throws Exception {
        mController.pause().stop().destroy();
        mTv.close();
    }

    private void selectMenuItem(int id) {
        shadowOf(mController.get()).getOptionsMenu().performIdentifierAction(id, 0);
        // The menu's replace transaction is only committed; idling the main looper runs it, so the
        // touch pad view exists afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward, running callbacks posted with a delay, such as
        // the pad's long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A finger put down at the pad's centre and lifted dx, dy away.
     */
    private void stroke(float dx, float dy) {
        float x = mPad.getWidth() / 2f;
        float y = mPad.getHeight() / 2f;
        touch(mPad, MotionEvent.ACTION_DOWN, x, y, 0, 0);
        // Once beyond the slop, the move cancels the pad's long press; the lift position sets the
        // swipe offset.
        touch(mPad, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0, 50);
        touch(mPad, MotionEvent.ACTION_UP, x + dx, y + dy, 0, 100);
    }

    private void longPressDown() throws Exception {
        touch(mPad, MotionEvent.ACTION_DOWN, 10, 10, 0, 0);
        // Idling 100 ms past the long-press timeout lets the posted runnable run, so CENTER goes
        // down while the finger stays.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        mTv.expectKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
    }

    private void tap(int stripId, long time) {
        View strip = mController.get().findViewById(stripId);
        touch(strip, MotionEvent.ACTION_DOWN, 5, 5, time, time);
        touch(strip, MotionEvent.ACTION_UP, 5, 5, time, time + 50);
    }

    private void doubleTap(int stripId) {
        tap(stripId, 1000);
        // The second tap starts 150 ms after the first, inside the strip detector's double-tap
        // timeout.
        tap(stripId, 1150);
    }

    @Test
    public void menuSwitchesScreensBothWays() {
        assertTrue(mController.get().getFragmentManager().findFragmentById(R.id.container)
                instanceof RemoteTouchPadFragment);
        selectMenuItem(R.id.menu_dpad);
        assertTrue(mController.get().getFragmentManager().findFragmentById(R.id.container)
                instanceof RemoteDpadFragment);
    }

    @Test
    public void tapSwipesAndLongPressSendDpadKeys() throws Exception {
        stroke(0, 0);
        mTv.expectKeyPress(KeyEvent.KEYCODE_DPAD_CENTER);
        // For -60, 20 the horizontal offset wins and dx is negative, giving DPAD_LEFT; 10, -60
        // below gives DPAD_UP.
        stroke(-60, 20);
        mTv.expectKeyPress(KeyEvent.KEYCODE_DPAD_LEFT);
        stroke(10, -60);
        mTv.expectKeyPress(KeyEvent.KEYCODE_DPAD_UP);
        longPressDown();
        // Lifting a held press sends only CENTER up, with no extra tap.
        touch(mPad, MotionEvent.ACTION_UP, 10, 10, 0, 900);
        mTv.expectKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
    }

    @Test
    public void doubleTapOnEachStripSendsItsKey() throws Exception {
        doubleTap(R.id.control_touch_pad_top);
        // The top and bottom strips change channel, while left and right rewind and fast-forward,
        // matching the labels setStyle gives them.
        mTv.expectKeyPress(KeyEvent.KEYCODE_CHANNEL_UP);
        doubleTap(R.id.control_touch_pad_bottom);
        mTv.expectKeyPress(KeyEvent.KEYCODE_CHANNEL_DOWN);
        doubleTap(R.id.control_touch_pad_left);
        mTv.expectKeyPress(KeyEvent.KEYCODE_MEDIA_REWIND);
        doubleTap(R.id.control_touch_pad_right);
        mTv.expectKeyPress(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
    }

    @Test
    public void eachButtonSendsItsKey() throws Exception {
        int[][] buttons = {
                {R.id.control_power, KeyEvent.KEYCODE_POWER},
                {R.id.home_btn, KeyEvent.KEYCODE_HOME},
                {R.id.control_mute, KeyEvent.KEYCODE_VOLUME_MUTE},
                {R.id.back_btn, KeyEvent.KEYCODE_BACK},
                {R.id.control_vol_up, KeyEvent.KEYCODE_VOLUME_UP},
                {R.id.control_vol_down, KeyEvent.KEYCODE_VOLUME_DOWN},
        };
        mTv.expectButtonKeys(mController.get(), buttons);
    }

    @Test
    public void singleTapOnAStripSendsNothing() throws Exception {
        tap(R.id.control_touch_pad_top, 0);
        // A second of idle lets the top strip's pending tap handling finish before the bottom
        // strip is touched.
        idleFor(1000);
        // The next key on the wire is the bottom strip's: the single tap sent nothing.
        doubleTap(R.id.control_touch_pad_bottom);
        mTv.expectKeyPress(KeyEvent.KEYCODE_CHANNEL_DOWN);
    }

    @Test
    public void pausingDuringALongPressReleasesCenter() throws Exception {
        longPressDown();
        // Pausing the activity while the long press is held is expected to send its CENTER up.
        mController.pause();
        mTv.expectKey(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
        // Returns to resumed, so tearDown's pause, stop and destroy start from the state they
        // expect.
        mController.resume();
    }
}
