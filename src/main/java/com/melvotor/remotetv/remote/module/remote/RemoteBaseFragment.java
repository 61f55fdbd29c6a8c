/*
 * Binds each remote button to a vibration followed by either a key sent as a down/up pair or a
 * voice recording toggle. The host activity serves as the RemoteInterface; it is set on attach and
 * cleared on detach, and while it is null a click only vibrates. Subclasses supply the tag and may
 * set mSpeechOrb, whose pulse follows the recording state.
 */
package com.melvotor.remotetv.remote.module.remote;

import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.melvotor.remotetv.R;
import com.melvotor.remotetv.remote.util.Config;
import com.melvotor.remotetv.remote.util.Log;
import com.melvotor.remotetv.remote.view.SpeechOrbView;

/**
 * Shared part of the remote screens: the buttons that send one key each, and the mic button that
 * starts and stops a voice recording. Key events and recordings go through the activity the
 * fragment is attached to.
 */
public abstract class RemoteBaseFragment extends Fragment {
    /**
     * Runs in a field initializer during construction, before subclass fields are assigned, so
     * getTAG must not depend on them.
     */
    protected final String TAG = getTAG();
    protected SpeechOrbView mSpeechOrb;
    protected RemoteInterface mRemoteInterface;

    public abstract String getTAG();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RemoteInterface) {
            mRemoteInterface = (RemoteInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment stops sending through its former activity.
        mRemoteInterface = null;
    }

    /**
     * A click vibrates, then sends the button's key as a down/up pair; the mic button toggles voice.
     */
    protected void setupButton(View button) {
        button.setOnClickListener(v -> {
            // Vibrates before the null check, so a press gives feedback even with no host.
            Config.vibrate(getContext());
            if (mRemoteInterface == null) {
                return;
            }
            // The mic is checked first because getKeyCode has no case for it and would map it to
            // KEYCODE_UNKNOWN.
            if (v.getId() == R.id.mic_btn) {
                toggleVoiceRecording();
                return;
            }
            int keyCode = getKeyCode(v.getId());
            Log.d(TAG, "button - keyCode: " + keyCode);
            // Down and up are sent back to back, and the connection's single worker writes them in
            // this order.
            mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN);
            mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_UP);
        });
    }

    private static int getKeyCode(int buttonId) {
        switch (buttonId) {
            case R.id.control_power:
                return KeyEvent.KEYCODE_POWER;
            case R.id.control_mute:
                return KeyEvent.KEYCODE_VOLUME_MUTE;
            case R.id.control_vol_up:
                return KeyEvent.KEYCODE_VOLUME_UP;
            case R.id.control_vol_down:
                return KeyEvent.KEYCODE_VOLUME_DOWN;
            case R.id.control_ch_up:
                return KeyEvent.KEYCODE_CHANNEL_UP;
            case R.id.control_ch_down:
                return KeyEvent.KEYCODE_CHANNEL_DOWN;
            case R.id.back_btn:
                return KeyEvent.KEYCODE_BACK;
            case R.id.home_btn:
                return KeyEvent.KEYCODE_HOME;
            case R.id.play_pause_btn:
                return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            // Any other button id sends KEYCODE_UNKNOWN, down and then up.
            default:
                return KeyEvent.KEYCODE_UNKNOWN;
        }
    }

    private void toggleVoiceRecording() {
        if (mRemoteInterface.isVoiceRecording()) {
            mRemoteInterface.stopVoiceRecording();
            if (mSpeechOrb != null) {
                mSpeechOrb.stopRecordingAnimation();
            }
        } else if (mRemoteInterface.startVoiceRecording()) {
            showVoiceSearchAnimation();
        }
    }

    protected boolean isVoiceRecording() {
        return mRemoteInterface != null && mRemoteInterface.isVoiceRecording();
    }

    protected void showVoiceSearchAnimation() {
        if (mSpeechOrb != null) {
            mSpeechOrb.startRecordingAnimation();
        }
    }
}
