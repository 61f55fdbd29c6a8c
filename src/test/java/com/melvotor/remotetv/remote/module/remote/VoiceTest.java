/*
 * Robolectric tests of RemoteActivity's mic button, on its first screen and on the touch-pad
 * screen, with a TestTv on loopback as the TV. Each test builds the TestTv first and then the
 * activity, taps buttons, and reads from TestTv what the app wrote to its socket.
 */
package com.melvotor.remotetv.remote.module.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.melvotor.remotetv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The mic button on both screens, through the launcher activity, against a TV socket on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private TestTv mTv;
    private ActivityController<RemoteActivity> mController;
    private RemoteActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Built before the activity so that TestTv's loopback host and port are already in the
        // app's preferences when the activity is set up.
        mTv = new TestTv();
        // A 3200-byte read now sleeps 3200 * 1000 / 32000 = 100 ms, so audio arrives at the pace
        // of a real microphone.
        TestTv.useRealTimeMicrophone();
        mController = Robolectric.buildActivity(RemoteActivity.class).setup();
        mActivity = mController.get();
    }

    @After
    public void tearDown() throws Exception {
        mController.pause().stop().destroy();
        mTv.close();
    }

    @Test
    public void aRecordingGoesToTheTvAndKeepsItsAnimationAcrossScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View dpadMic = mActivity.findViewById(R.id.mic_btn);
        dpadMic.performClick();
        assertTrue(mActivity.isVoiceRecording());
        assertNotNull(dpadMic.getAnimation());

        // The touch-pad screen has its own mic_btn, so it is looked up again after the switch,
        // once the main looper has been idled.
        shadowOf(mActivity).getOptionsMenu().performIdentifierAction(R.id.menu_touch_pad, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View touchPadMic = mActivity.findViewById(R.id.mic_btn);
        assertTrue(mActivity.isVoiceRecording());
        assertNotNull(touchPadMic.getAnimation());

        // Gives the paced microphone 200 ms to produce audio, so that the recording is longer than
        // zero bytes.
        Thread.sleep(200);
        touchPadMic.performClick();
        assertFalse(mActivity.isVoiceRecording());
        assertNull(touchPadMic.getAnimation());
        // Reads VOICE_DATA frames until VOICE_END.
        assertTrue(mTv.expectRecording() > 0);
    }

    @Test
    public void withoutThePermissionATapAsksForItAndRecordsNothing() throws Exception {
        mActivity.findViewById(R.id.mic_btn).performClick();
        assertFalse(mActivity.isVoiceRecording());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(mActivity).getLastRequestedPermission().requestedPermissions);
        // The next thing on the wire is the power key: no audio went before it.
        mActivity.findViewById(R.id.control_power).performClick();
        mTv.expectKeyPress(KeyEvent.KEYCODE_POWER);
    }
}
