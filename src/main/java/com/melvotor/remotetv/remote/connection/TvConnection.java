package com.melvotor.remotetv.remote.connection;

import com.melvotor.remotetv.remote.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The socket to the TV. Every message is written in order on one background thread, so the main
 * thread never touches the network. Each message starts with a type byte:
 * 'K' key code (int) and action (int); 'A' length (int) and that many audio bytes; 'E' the end of
 * a recording. A failed write drops the socket, and the next message connects again.
 */
public class TvConnection {
    private static final String TAG = "TvConnection";
    public static final byte KEY_EVENT = 'K';
    public static final byte VOICE_DATA = 'A';
    public static final byte VOICE_END = 'E';

    private interface Message {
        void writeTo(DataOutputStream out) throws IOException;
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final String mHost;
    private final int mPort;
    private Socket mSocket;
    private DataOutputStream mOut;

    public TvConnection(String host, int port) {
        mHost = host;
        mPort = port;
    }

    public void connect() {
        send(out -> { });
    }

    public void sendKeyEvent(int keyCode, int action) {
        send(out -> {
            out.writeByte(KEY_EVENT);
            out.writeInt(keyCode);
            out.writeInt(action);
        });
    }

    public void sendVoiceData(byte[] buffer, int length) {
        byte[] data = Arrays.copyOf(buffer, length);
        send(out -> {
            out.writeByte(VOICE_DATA);
            out.writeInt(data.length);
            out.write(data);
        });
    }

    public void sendVoiceEnd() {
        send(out -> out.writeByte(VOICE_END));
    }

    public void close() {
        mExecutor.execute(this::closeSocket);
        mExecutor.shutdown();
    }

    private void send(Message message) {
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(() -> {
            try {
                if (mOut == null) {
                    mSocket = new Socket(mHost, mPort);
                    mOut = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
                    Log.i(TAG, "connected to " + mHost + ":" + mPort);
                }
                message.writeTo(mOut);
                mOut.flush();
            } catch (IOException e) {
                Log.d(TAG, "send failed: " + e);
                closeSocket();
            }
        });
    }

    private void closeSocket() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "close failed: " + e);
        }
        mSocket = null;
        mOut = null;
    }
}
