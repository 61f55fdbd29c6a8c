package com.melvotor.remotetv.remote.module.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melvotor.remotetv.remote.connection.TvConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The TV as the tests see it: a ServerSocket on loopback that the app's TV setting points at, and
 * reads of what the app sends to it.
 */
final class TestTv implements Closeable {
    private final ServerSocket mServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private Socket mApp;
    private DataInputStream mIn;

    TestTv() throws IOException {
        mServer.setSoTimeout(5000);
        RuntimeEnvironment.getApplication().getSharedPreferences(RemoteActivity.PREFS, 0).edit()
                .putString(RemoteActivity.PREF_TV_HOST, mServer.getInetAddress().getHostAddress())
                .putInt(RemoteActivity.PREF_TV_PORT, mServer.getLocalPort())
                .commit();
    }

    private int nextType() throws IOException {
        if (mIn == null) {
            mApp = mServer.accept();
            mApp.setSoTimeout(5000);
            mIn = new DataInputStream(new BufferedInputStream(mApp.getInputStream()));
        }
        return mIn.readByte();
    }

    void expectKey(int keyCode, int action) throws IOException {
        assertEquals(TvConnection.KEY_EVENT, nextType());
        assertEquals(KeyEvent.keyCodeToString(keyCode), KeyEvent.keyCodeToString(mIn.readInt()));
        assertEquals(action, mIn.readInt());
    }

    void expectKeyPress(int keyCode) throws IOException {
        expectKey(keyCode, KeyEvent.ACTION_DOWN);
        expectKey(keyCode, KeyEvent.ACTION_UP);
    }

    /**
     * Clicks each {button id, key code} pair's button; the TV gets that key's press.
     */
    void expectButtonKeys(Activity activity, int[][] buttons) throws IOException {
        for (int[] button : buttons) {
            assertTrue(activity.findViewById(button[0]).performClick());
            expectKeyPress(button[1]);
        }
    }

    /**
     * Reads one recording's audio up to its end and returns its byte count.
     */
    long expectRecording() throws IOException {
        long bytes = 0;
        int type;
        while ((type = nextType()) == TvConnection.VOICE_DATA) {
            int length = mIn.readInt();
            mIn.readFully(new byte[length]);
            bytes += length;
        }
        assertEquals(TvConnection.VOICE_END, type);
        return bytes;
    }

    @Override
    public void close() throws IOException {
        if (mApp != null) {
            mApp.close();
        }
        mServer.close();
    }

    /**
     * Makes Robolectric's microphone deliver audio at a real one's pace (16-bit mono, 16 kHz).
     */
    static void useRealTimeMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size * 1000L / 32000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * A touch on the view at (x, y), in the view's own coordinates, at the given event time.
     */
    static void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
