// A stand-in for the TV, which is a device and is not rebuilt here. It listens on a port of this
// machine and prints what the app sends: one line per key event (key code, down or up) and one
// line per voice recording (bytes received). It runs until it is stopped.
// Start: java stubs/StandInTv.java [port]   (the app's default port is 7650)

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class StandInTv {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7650;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("stand-in TV listening on port " + port);
            while (true) {
                try (Socket app = server.accept()) {
                    System.out.println("app connected from " + app.getRemoteSocketAddress());
                    read(new DataInputStream(new BufferedInputStream(app.getInputStream())));
                } catch (IOException e) {
                    System.out.println("app disconnected: " + e);
                }
            }
        }
    }

    // The app's messages: 'K' key code (int) and action (int, 0 down, 1 up);
    // 'A' length (int) and that many audio bytes; 'E' the end of a recording.
    private static void read(DataInputStream in) throws IOException {
        long voiceBytes = 0;
        while (true) {
            int type = in.readByte();
            if (type == 'K') {
                int keyCode = in.readInt();
                int action = in.readInt();
                System.out.println("key " + keyCode + " " + (action == 0 ? "down" : "up"));
            } else if (type == 'A') {
                int length = in.readInt();
                in.readFully(new byte[length]);
                voiceBytes += length;
            } else if (type == 'E') {
                System.out.println("voice recording: " + voiceBytes + " bytes");
                voiceBytes = 0;
            } else {
                throw new IOException("unknown message type " + type);
            }
        }
    }
}
