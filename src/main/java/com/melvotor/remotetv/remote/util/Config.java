package com.melvotor.remotetv.remote.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;

/**
 * Sizes of the remote controls, taken from the screen, and the short vibration of a key press.
 */
public final class Config {
    private static final long VIBRATION_MS = 30;

    private Config() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getSizeControlCircleRemoteDpad() {
        return getScreenWidth() / 6;
    }

    public static int getPaddingNormalControlRemoteDpad() {
        return getScreenWidth() / 10;
    }

    /**
     * The d-pad's side: three quarters of the screen width, but no more than a third of its height,
     * so the rows above and below it stay in view.
     */
    public static int getSizeDpadView(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels * 3 / 4, metrics.heightPixels / 3);
    }

    public static void vibrate(Context context) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
