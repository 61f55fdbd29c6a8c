/*
 * Builds the d-pad remote screen and turns its touches into key events for the remote connection.
 * onCreateView inflates the layout, looks up the d-pad, the microphone orb and the channel,
 * volume, power, mute, back, home and play/pause controls, then sizes them from Config values,
 * sizes the d-pad, and registers the buttons through the inherited setupButton. Direction presses
 * arrive as separate down and up callbacks from DPadViewMain; each is mapped to a d-pad key code
 * and sent with the matching action through mRemoteInterface, so a held press stays down on the
 * receiver until release.
 */
package com.melvotor.remotetv.remote.module.remote;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvotor.remotetv.R;
import com.melvotor.remotetv.remote.util.Config;
import com.melvotor.remotetv.remote.util.Log;
import com.melvotor.remotetv.remote.view.DPadViewMain;

public class RemoteDpadFragment extends RemoteBaseFragment implements DPadViewMain.OnDPadClickListener {
    /**
     * View references are filled in onCreateView and used by the sizing helpers, so those helpers
     * must run only after the lookups.
     */
    private DPadViewMain mDpadView;
    private ImageView mControlChDown;
    private ImageView mControlChUp;
    private TextView mTextCh;
    private ImageView mControlPower;
    private ImageView mControlVolDown;
    private ImageView mControlVolUp;
    private TextView mTextVol;
    private ImageView mControlMute;
    private ImageView mControlBack;
    private ImageView mControlHome;
    private ImageView mControlPlayPause;

    /**
     * Factory that attaches the caller's arguments; setArguments has to happen before the fragment
     * is added, which is why it is done here on the fresh instance.
     */
    public static RemoteDpadFragment create(Bundle args) {
        RemoteDpadFragment fragment = new RemoteDpadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_remote_dpad, container, false);
        // Control d-Pad
        mDpadView = view.findViewById(R.id.dpad_view);
        mDpadView.setOnDPadClickListener(this);

        // Speech voice
        mSpeechOrb = view.findViewById(R.id.mic_btn);

        //Control center
        mControlChDown = view.findViewById(R.id.control_ch_down);
        mControlChUp = view.findViewById(R.id.control_ch_up);
        mTextCh = view.findViewById(R.id.tv_ch);
        mControlPower = view.findViewById(R.id.control_power);
        mControlVolDown = view.findViewById(R.id.control_vol_down);
        mControlVolUp = view.findViewById(R.id.control_vol_up);
        mTextVol = view.findViewById(R.id.tv_vol);
        mControlMute = view.findViewById(R.id.control_mute);

        //Control bottom
        mControlBack = view.findViewById(R.id.back_btn);
        mControlHome = view.findViewById(R.id.home_btn);
        mControlPlayPause = view.findViewById(R.id.play_pause_btn);

        // Sizing runs on the still-detached view, so changing the layout params objects in place
        // is picked up by the first layout pass without calling setLayoutParams.
        setupSizeForControlButton(view);
        setupLayoutDpadView();
        setEventForButton(view);
        // The view is rebuilt each time onCreateView runs, so an ongoing voice recording gets its
        // animation shown again on the new orb.
        if(isVoiceRecording()) showVoiceSearchAnimation();
        return view;
    }

    /**
     * Returns early without a context, leaving the layout's own sizes. Every round control gets
     * the same square size from Config, and the top and bottom rows share margins derived from the
     * Config padding.
     */
    private void setupSizeForControlButton(View view){
        if(getContext() == null){
            return;
        }
        int sizeControlCircleRemoteDpad = Config.getSizeControlCircleRemoteDpad();
        // Only three quarters of the configured padding is used; a padding of 40 gives 30 here,
        // and margin below becomes 15, so the gap between the top and bottom rows totals one full
        // outer padding.
        int paddingNormalControlRemoteDpad = Config.getPaddingNormalControlRemoteDpad() * 3 / 4;
        int margin = paddingNormalControlRemoteDpad / 2;
        // With a circle size of 70, padIcon = 140/7 = 20 and padSmallIcon = 70/3 = 23. Power and
        // home therefore get a slightly larger icon than mute, back and play/pause.
        int padIcon = 2 * sizeControlCircleRemoteDpad /7;// Noi 0.285
        int padSmallIcon = sizeControlCircleRemoteDpad /3; // Noi 0.33

        mSpeechOrb.setSizeSpeechOrb(sizeControlCircleRemoteDpad);

        // The top and bottom containers are cast to LinearLayout params, so they must stay direct
        // children of a LinearLayout in the layout file or these casts throw ClassCastException.
        RelativeLayout top =  view.findViewById(R.id.control_remote_dpad_top);
        LinearLayout.LayoutParams topLayoutParam = (LinearLayout.LayoutParams) top.getLayoutParams();
        topLayoutParam.bottomMargin = margin;
        topLayoutParam.topMargin = paddingNormalControlRemoteDpad;
        topLayoutParam.leftMargin = paddingNormalControlRemoteDpad;
        topLayoutParam.rightMargin = paddingNormalControlRemoteDpad;
        // Channel and volume columns only get a fixed width, and their height is left to the
        // layout, so each column lines up with a circle-sized button.
        LinearLayout.LayoutParams ll_tv_ch = (LinearLayout.LayoutParams) mTextCh.getLayoutParams();
        ll_tv_ch.width = sizeControlCircleRemoteDpad;
        LinearLayout.LayoutParams ll_vol_up = (LinearLayout.LayoutParams) mControlVolUp.getLayoutParams();
        ll_vol_up.width = sizeControlCircleRemoteDpad;
        LinearLayout.LayoutParams ll_tv_vol = (LinearLayout.LayoutParams) mTextVol.getLayoutParams();
        ll_tv_vol.width = sizeControlCircleRemoteDpad;
        LinearLayout.LayoutParams ll_vol_down = (LinearLayout.LayoutParams) mControlVolDown.getLayoutParams();
        ll_vol_down.width = sizeControlCircleRemoteDpad;
        LinearLayout.LayoutParams ll_ch_up = (LinearLayout.LayoutParams) mControlChUp.getLayoutParams();
        ll_ch_up.width = sizeControlCircleRemoteDpad;
        LinearLayout.LayoutParams ll_ch_down = (LinearLayout.LayoutParams) mControlChDown.getLayoutParams();
        ll_ch_down.width = sizeControlCircleRemoteDpad;

        RelativeLayout.LayoutParams controlPowerParam = (RelativeLayout.LayoutParams) mControlPower.getLayoutParams();
        controlPowerParam.width = sizeControlCircleRemoteDpad;
        controlPowerParam.height = sizeControlCircleRemoteDpad;
        mControlPower.setPadding(padIcon,padIcon,padIcon,padIcon);

        RelativeLayout.LayoutParams speechOrbParams = (RelativeLayout.LayoutParams) mSpeechOrb.getLayoutParams();
        // The microphone orb is drawn about 9/7 of a control circle; with a circle size of 70 this
        // yields (int) 90.000 = 90 pixels, and the height copies the width to keep it square.
        speechOrbParams.width = (int)(sizeControlCircleRemoteDpad * 1.2857143f);
        speechOrbParams.height = speechOrbParams.width;

        RelativeLayout bottom = view.findViewById(R.id.control_remote_dpad_bottom);
        LinearLayout.LayoutParams bottomLayoutParam = (LinearLayout.LayoutParams) bottom.getLayoutParams();
        bottomLayoutParam.bottomMargin = paddingNormalControlRemoteDpad;
        bottomLayoutParam.topMargin = margin;
        bottomLayoutParam.leftMargin = paddingNormalControlRemoteDpad;
        bottomLayoutParam.rightMargin = paddingNormalControlRemoteDpad;

        RelativeLayout.LayoutParams controlMuteParams = (RelativeLayout.LayoutParams) mControlMute.getLayoutParams();
        controlMuteParams.width = sizeControlCircleRemoteDpad;
        controlMuteParams.height = sizeControlCircleRemoteDpad;
        mControlMute.setPadding(padSmallIcon,padSmallIcon,padSmallIcon,padSmallIcon);

        RelativeLayout.LayoutParams controlBackParams = (RelativeLayout.LayoutParams) mControlBack.getLayoutParams();
        controlBackParams.width = sizeControlCircleRemoteDpad;
        controlBackParams.height = sizeControlCircleRemoteDpad;
        mControlBack.setPadding(padSmallIcon,padSmallIcon,padSmallIcon,padSmallIcon);

        RelativeLayout.LayoutParams controlHomeParams = (RelativeLayout.LayoutParams) mControlHome.getLayoutParams();
        controlHomeParams.width = sizeControlCircleRemoteDpad;
        controlHomeParams.height = sizeControlCircleRemoteDpad;
        mControlHome.setPadding(padIcon,padIcon,padIcon,padIcon);

        RelativeLayout.LayoutParams controlPlayPauseParams = (RelativeLayout.LayoutParams) mControlPlayPause.getLayoutParams();
        controlPlayPauseParams.width = sizeControlCircleRemoteDpad;
        controlPlayPauseParams.height = sizeControlCircleRemoteDpad;
        mControlPlayPause.setPadding(padSmallIcon,padSmallIcon,padSmallIcon,padSmallIcon);
    }

    /**
     * The d-pad is kept square at a context-dependent size from Config; both null checks simply
     * leave the XML size when the view or context is missing.
     */
    private void setupLayoutDpadView(){
        if(mDpadView == null){
            return;
        }
        if(getContext() == null){
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDpadView.getLayoutParams();
        params.width = params.height = Config.getSizeDpadView(getContext());
    }

    /**
     * Registers each control by view id through the inherited setupButton; the mic button is
     * included here as well.
     */
    private void setEventForButton(View view){
        setupButton(view.findViewById(R.id.back_btn));
        setupButton(view.findViewById(R.id.home_btn));
        setupButton(view.findViewById(R.id.mic_btn));
        setupButton(view.findViewById(R.id.play_pause_btn));
        setupButton(view.findViewById(R.id.control_vol_down));
        setupButton(view.findViewById(R.id.control_vol_up));
        setupButton(view.findViewById(R.id.control_ch_up));
        setupButton(view.findViewById(R.id.control_ch_down));
        setupButton(view.findViewById(R.id.control_power));
        setupButton(view.findViewById(R.id.control_mute));
    }

    @Override
    public String getTAG() {
        return "RemoteDpadFragment";
    }

    /**
     * d-Pad Event Section
     */
    @Override
    public void onDPadClickDown(DPadViewMain.DPad dPadDirection) {
        if(mRemoteInterface == null) return;
        int keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
        switch (dPadDirection) {
            case D_PAD_TOP:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case D_PAD_LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case D_PAD_RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case D_PAD_BOTTOM:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
        }
        // Only the press gives haptic feedback; the release in onDPadClickUp does not vibrate.
        Config.vibrate(getContext());
        Log.d(TAG, "onDPadClickDown - keyCode: "+keyCode);
        mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_DOWN);
    }

    @Override
    public void onDPadClickUp(DPadViewMain.DPad dPadDirection) {
        // Repeats the same direction mapping as the press so the up event carries the same key
        // code as its down event; if the two switches differ, the receiver would see a key that
        // never gets released.
        if(mRemoteInterface == null) return;
        int keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
        switch (dPadDirection) {
            case D_PAD_TOP:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case D_PAD_LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case D_PAD_RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case D_PAD_BOTTOM:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
        }
        Log.d(TAG, "onDPadClickUp - keyCode: "+keyCode);
        mRemoteInterface.sendKeyEvent(keyCode, KeyEvent.ACTION_UP);
    }

}
