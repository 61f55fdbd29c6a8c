/*
 * Builds the touch-pad remote screen and sends what the user does on it as key events through the
 * inherited mRemoteInterface. A central TouchPadControlView reports gestures as single key codes,
 * which are sent as an immediate down and up pair, except for a long press on the center, which is
 * split into a separate down and up. Four ControlTouchPadView strips around the pad, each given an
 * edge style, report double taps that map to channel up or down, rewind or fast forward. The
 * volume buttons are resized after layout so they fill the width left beside the volume label and
 * side strips, and the pad is reset when the view is created and on pause.
 */
package com.melvotor.remotetv.remote.module.remote;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvotor.remotetv.R;
import com.melvotor.remotetv.remote.util.Config;
import com.melvotor.remotetv.remote.util.Log;
import com.melvotor.remotetv.remote.view.ControlTouchPadView;
import com.melvotor.remotetv.remote.view.TouchPadControlView;

public class RemoteTouchPadFragment extends RemoteBaseFragment implements TouchPadControlView.Listener,
        ControlTouchPadView.IEventControlTouchPad {
    private TouchPadControlView mTouchPad;
    private ImageView mControlVolUp;
    private ImageView mControlVolDown;
    private TextView mTextVol;

    public static RemoteTouchPadFragment create(Bundle args) {
        RemoteTouchPadFragment fragment = new RemoteTouchPadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_remote_touch_pad, container, false);
        // The pad is reset right after the listener is attached so a rebuilt view starts without
        // leftover gesture state.
        mTouchPad = view.findViewById(R.id.touch_pad_view);
        mTouchPad.setListener(this);
        mTouchPad.reset();

        mControlVolDown = view.findViewById(R.id.control_vol_down);
        mControlVolUp = view.findViewById(R.id.control_vol_up);
        mTextVol = view.findViewById(R.id.tv_vol);

        updateLayout();

        setupButton(view.findViewById(R.id.control_power));
        setupButton(view.findViewById(R.id.home_btn));
        setupButton(view.findViewById(R.id.mic_btn));
        setupButton(view.findViewById(R.id.control_mute));
        setupButton(view.findViewById(R.id.back_btn));
        setupButton(view.findViewById(R.id.control_vol_down));
        setupButton(view.findViewById(R.id.control_vol_up));

        //Touch pad control view
        ControlTouchPadView ctpvRight = view.findViewById(R.id.control_touch_pad_right);
        ctpvRight.setStyle(ControlTouchPadView.STYLE.RIGHT);
        ctpvRight.setEventControlTouchPad(this);


        ControlTouchPadView ctpvLeft = view.findViewById(R.id.control_touch_pad_left);
        ctpvLeft.setStyle(ControlTouchPadView.STYLE.LEFT);
        ctpvLeft.setEventControlTouchPad(this);

        ControlTouchPadView ctpvTop = view.findViewById(R.id.control_touch_pad_top);
        ctpvTop.setStyle(ControlTouchPadView.STYLE.TOP);
        ctpvTop.setEventControlTouchPad(this);

        ControlTouchPadView ctpvBottom = view.findViewById(R.id.control_touch_pad_bottom);
        ctpvBottom.setStyle(ControlTouchPadView.STYLE.BOTTOM);
        ctpvBottom.setEventControlTouchPad(this);

        // Speech voice
        mSpeechOrb = view.findViewById(R.id.mic_btn);

        // Unlike the d-pad screen, the orb size here comes from a fixed dimension resource instead
        // of Config.
        int sizeMicButton = getResources().getDimensionPixelSize(R.dimen.speech_orb_size_touch_pad);
        mSpeechOrb.setSizeSpeechOrb(sizeMicButton);
        if(isVoiceRecording()) showVoiceSearchAnimation();
        return view;
    }

    private void updateLayout(){
        if(mTextVol == null) return;
        // Posting defers the work until after layout, when mTextVol has a measured width. The
        // width is split between the two volume buttons: with screen 1080, padding 16, strip size
        // 100 and label width 120, (1080 - 64 - 200 - 120) / 2 = 348 each. setLayoutParams is
        // needed because the views are already laid out.
        mTextVol.post(() -> {
            int sizeControlTouchPad = getResources().getDimensionPixelSize(R.dimen.control_touch_pad_size);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding_control_touch_pad);
            int sizeButton = (Config.getScreenWidth() - padding * 4 - sizeControlTouchPad * 2
                    - mTextVol.getMeasuredWidth()) / 2;
            LinearLayout.LayoutParams paramsVolUp = (LinearLayout.LayoutParams) mControlVolUp.getLayoutParams();
            paramsVolUp.width = sizeButton;
            mControlVolUp.setLayoutParams(paramsVolUp);

            LinearLayout.LayoutParams paramsVolDown = (LinearLayout.LayoutParams) mControlVolDown.getLayoutParams();
            paramsVolDown.width = sizeButton;
            mControlVolDown.setLayoutParams(paramsVolDown);
        });
    }

    @Override
    public String getTAG() {
        return "RemoteTouchPadFragment";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting on pause discards any gesture in progress so it cannot carry over when the
        // user returns.
        if(mTouchPad != null)
            mTouchPad.reset();
    }

    @Override
    public void onTouchPadEvent(int keyCode) {
        Log.d(TAG, "onTouchPadEvent - keyCode: "+keyCode);
        if(mRemoteInterface != null){
            Config.vibrate(getContext());
            mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN);
            mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_UP);
        }
    }

    @Override
    public void onLongPressCenterDown() {
        Log.d(TAG, "onTouchPadEvent - onLongPressCenterDown");
        if(mRemoteInterface != null){
            Config.vibrate(getContext());
            mRemoteInterface.sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
        }
    }

    @Override
    public void onLongPressCenterUp() {
        Log.d(TAG, "onTouchPadEvent - onLongPressCenterUp");
        if(mRemoteInterface != null){
            mRemoteInterface.sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
        }
    }

    @Override
    public void onDoubleTab(View view, ControlTouchPadView.STYLE style) {
        Log.d(TAG, "onDoubleTab: "+style);
        int keyCode;
        switch (style) {
            case TOP:
                keyCode = KeyEvent.KEYCODE_CHANNEL_UP;
                break;
            case BOTTOM:
                keyCode = KeyEvent.KEYCODE_CHANNEL_DOWN;
                break;
            case LEFT:
                keyCode = KeyEvent.KEYCODE_MEDIA_REWIND;
                break;
            case RIGHT:
                keyCode = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
                break;
            default:
                return;
        }
        if(mRemoteInterface != null){
            mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN);
            mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_UP);
        }
        Config.vibrate(getContext());
    }

}
