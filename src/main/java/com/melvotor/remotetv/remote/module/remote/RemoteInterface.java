package com.melvotor.remotetv.remote.module.remote;

/**
 * What the remote screens send to the TV. The activity that holds them implements it.
 */
public interface RemoteInterface {
    /**
     * @param action KeyEvent.ACTION_DOWN or KeyEvent.ACTION_UP
     */
    void sendKeyEvent(int keyCode, int action);

    /**
     * @return whether a recording started; false while the microphone permission is not granted
     */
    boolean startVoiceRecording();

    void stopVoiceRecording();

    boolean isVoiceRecording();
}
