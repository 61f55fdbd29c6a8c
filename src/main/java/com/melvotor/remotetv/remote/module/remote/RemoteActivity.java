/*
 * Starts the TV connection from saved settings, shows one remote screen in the container, and
 * carries out the screens' RemoteInterface calls. Key events go straight to TvConnection, whose
 * single worker thread writes them in call order. A voice recording runs on its own thread: it
 * queues each microphone chunk on that same connection and then the end marker. The volatile
 * mVoiceRecording flag is the only state the two threads share; the main thread sets it and the
 * voice loop polls it.
 */
package com.melvotor.remotetv.remote.module.remote;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.melvotor.remotetv.R;
import com.melvotor.remotetv.remote.connection.TvConnection;

/**
 * The launcher activity: holds the connection to the TV and the voice recording, and shows one
 * remote screen at a time, the d-pad screen first. The options menu switches screens.
 */
public class RemoteActivity extends Activity implements RemoteInterface {
    public static final String PREFS = "remote_tv";
    public static final String PREF_TV_HOST = "tv_host";
    public static final String PREF_TV_PORT = "tv_port";
    private static final int SAMPLE_RATE = 16000;
    private static final int REQUEST_RECORD_AUDIO = 1;

    private TvConnection mTv;
    private volatile boolean mVoiceRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // Saved settings win; without them, host and port come from resources. The connect is
        // queued before any screen exists, so the socket is opened on the connection's thread
        // ahead of the first key.
        mTv = new TvConnection(prefs.getString(PREF_TV_HOST, getString(R.string.tv_host)),
                prefs.getInt(PREF_TV_PORT, getResources().getInteger(R.integer.tv_port)));
        mTv.connect();
        // On a recreation the fragment manager restores the screen that was showing, so only a
        // fresh start adds the d-pad.
        if (savedInstanceState == null) {
            show(RemoteDpadFragment.create(null));
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the voice loop first; close then queues the socket close behind any writes already
        // pending.
        stopVoiceRecording();
        mTv.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.remote, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_dpad) {
            show(RemoteDpadFragment.create(null));
            return true;
        }
        if (item.getItemId() == R.id.menu_touch_pad) {
            show(RemoteTouchPadFragment.create(null));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void sendKeyEvent(int keyCode, int action) {
        mTv.sendKeyEvent(keyCode, action);
    }

    /**
     * Records the microphone on a background thread and streams it to the TV until
     * stopVoiceRecording. Without the permission it asks for it and records nothing.
     */
    @Override
    public boolean startVoiceRecording() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return false;
        }
        // 16 kHz mono 16-bit PCM is 32000 bytes a second, so a 1280-byte buffer would carry 40 ms
        // of audio per message.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recorder.startRecording();
        mVoiceRecording = true;
        new Thread(() -> {
            // One buffer is reused for every read; this works because sendVoiceData copies the
            // bytes read before queueing them.
            byte[] buffer = new byte[bufferSize];
            while (mVoiceRecording) {
                int read = recorder.read(buffer, 0, buffer.length);
                // Zero and negative results, which are AudioRecord error codes, send nothing.
                if (read > 0) {
                    mTv.sendVoiceData(buffer, read);
                }
            }
            recorder.stop();
            recorder.release();
            // Queued after the last chunk, so on the connection's single thread the end marker
            // follows every chunk sent.
            mTv.sendVoiceEnd();
        }, "voice").start();
        return true;
    }

    @Override
    public void stopVoiceRecording() {
        // Only clears the flag; the voice thread notices once its current read returns, then stops
        // the recorder and sends the end marker.
        mVoiceRecording = false;
    }

    @Override
    public boolean isVoiceRecording() {
        return mVoiceRecording;
    }
}
