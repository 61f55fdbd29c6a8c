package com.melvotor.remotetv.remote.module.remote;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.melvotor.remotetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's start (README): the launcher activity under Robolectric against the TV its settings
 * name, by default the stand-in TV on this machine. It writes a picture of each screen to
 * target/, and works each screen once as a user would: an OK press on the d-pad, the menu to the
 * touch pad screen, a tap on the pad, then a one-second voice recording. Run only on request:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        ActivityController<RemoteActivity> controller = Robolectric.buildActivity(RemoteActivity.class).setup();
        RemoteActivity activity = controller.get();
        picture(activity, "target/screen-dpad.png");

        View dpad = activity.findViewById(R.id.dpad_view);
        press(dpad, dpad.getWidth() / 2f, dpad.getHeight() / 2f);

        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_touch_pad, 0);
        shadowOf(Looper.getMainLooper()).idle();
        picture(activity, "target/screen-touch-pad.png");
        View pad = activity.findViewById(R.id.touch_pad_view);
        press(pad, pad.getWidth() / 2f, pad.getHeight() / 2f);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestTv.useRealTimeMicrophone();
        activity.findViewById(R.id.mic_btn).performClick();
        Thread.sleep(1000);
        activity.findViewById(R.id.mic_btn).performClick();

        // Lets the recording's last read and the connection's writes finish before the app closes.
        Thread.sleep(500);
        controller.pause().stop().destroy();
    }

    private static void press(View view, float x, float y) {
        TestTv.touch(view, MotionEvent.ACTION_DOWN, x, y, 0, 0);
        TestTv.touch(view, MotionEvent.ACTION_UP, x, y, 0, 50);
    }

    private static void picture(RemoteActivity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + file);
    }
}
