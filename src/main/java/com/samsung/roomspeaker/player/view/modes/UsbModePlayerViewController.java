/*
 * Drives the USB playback panel of the player view. It binds the play/pause, previous, next and
 * repeat controls and turns clicks into UIC command strings for the connected speaker. It updates
 * those controls from two sources: speaker data-change callbacks, and UIC responses, for which it
 * registers in the constructor and unregisters in clear(). The connection status decides whether
 * the control panel is shown and enabled and which texts appear. Play, previous and next presses
 * show a spinner that the matching response hides, and isNofile keeps play/pause disabled while
 * the speaker reports NO_FILE.
 */
package com.samsung.roomspeaker.player.view.modes;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.widgets.PlayerRepeatButton;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;

public class UsbModePlayerViewController extends BaseModePlayerController implements UicResponseObserver {
    private String TAG = UsbModePlayerViewController.class.getSimpleName();

    ProgressBar playPauseProgress;
    ToggleButton playPauseBtn;
    View musicProgressBarShield;
    View prevBtn;
    View nextBtn;
    View optionBtn;
    PlayerRepeatButton repeatBtn;

    TextView songArtist;

    /**
     * True only after updateConnectionStatus saw NO_FILE; hideProgress reads it so clearing the
     * spinner does not re-enable play/pause in that state.
     */
    boolean isNofile = false;

    /**
     * Registers for UIC responses before initViews, which may send GetPlayStatus and
     * GetUsbRepeatMode, and then broadcasts the request to connect the player service.
     */
    public UsbModePlayerViewController(Context context, View playerView, HomeTopViewManager ftopMan) {
        super(context, playerView, ftopMan);
        MultiRoomUtil.getCommandRemoteController().addUicResponseObserver(this);
        initViews();
        startPlayer();
    }

    @Override
    public void restorePlayer(UicSongItem metaInfo) {
        // The metaInfo argument is not used; all views are rebound from the connected speaker's
        // current state instead.
        initViews();
    }

    @Override
    public void clear() {
        super.clear();
        // Without removing the observer, the remote controller would keep delivering responses to
        // this controller after it is cleared.
        MultiRoomUtil.getCommandRemoteController().removeUicResponseObserver(this);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.USB;
    }

    /**
     * Runs on construction, restore and updateViewData, so the views are looked up and listeners
     * set again each time. initUsbOptionMenu must run first because onUicResponse uses repeatBtn.
     */
    private void initViews() {
        prevBtn = playerView.findViewById(R.id.player_prev);
        nextBtn = playerView.findViewById(R.id.player_next);
        playPauseBtn = (ToggleButton)playerView.findViewById(R.id.player_play_pause);
        playPauseProgress = (ProgressBar)playerView
                .findViewById(R.id.player_play_pause_next_prev_progress_bar);
        musicProgressBarShield = playerView.findViewById(R.id.progress_shield);

        initUsbOptionMenu();

        OnClickListener btnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // A ToggleButton flips its checked state before onClick runs, so isChecked is the
                // requested state: unchecked to checked sends play.
                if (id == R.id.player_play_pause) {
                    showProgress();
                    sendPlayToggle(playPauseBtn.isChecked());
                } else if (id == R.id.player_prev) {
                    showProgress();
                    sendTrickMode(false);
                } else if (id == R.id.player_next) {
                    showProgress();
                    sendTrickMode(true);
                }
            }
        };

        playPauseBtn.setOnClickListener(btnClickListener);
        prevBtn.setOnClickListener(btnClickListener);
        nextBtn.setOnClickListener(btnClickListener);

        songArtist = (TextView)playerView.findViewById(R.id.player_song_artist);

        // set main info
        setModeName(context.getString(R.string.usb));
        setModeIcon(R.drawable.icon_s_others_usb, R.drawable.img_home_usb_01,
                R.drawable.img_home_nowplaying_usb);
        updateConnectionStatus();
        displaySongInfo();
    }

    /**
     * The connected speaker is dereferenced directly, and a null status changes nothing. The
     * defaults mean CONNECTED and NO_FILE keep the device_connected description, and only the
     * disconnected cases swap in the USB mode description.
     */
    private void updateConnectionStatus() {
        Speaker connectedSpeaker = getConnectedSpeaker();
        ConnectionStatus connStatus = connectedSpeaker.getConnectionStatus();
        if (connStatus != null) {
            String connectionText = context.getString(R.string.not_connected);
            String descriptionText = context.getString(R.string.device_connected);
            switch (connStatus) {
                case DISCONNECTED:
                case CONNECTION_PENDING:
                case NONE:
                    connectionText = context.getString(R.string.not_connected);
                    descriptionText = context.getString(R.string.mode_usb_description);
                    showControllPanel(false);
                    isNofile = false;
                    break;
                case CONNECTED:
                    connectionText = context.getString(R.string.connected);
                    sendGetPlayStatus();
                    sendGetRepeatMode();
                    showControllPanel(true);
                    // setEnableControllPanel(false) enables the buttons, so a CONNECTED speaker
                    // gets live controls.
                    setEnableControllPanel(false);
                    isNofile = false;
                    break;
                case NO_FILE:
                    connectionText = context.getString(R.string.no_file);
                    showControllPanel(true);
                    // setEnableControllPanel(true) disables the buttons, so NO_FILE shows the
                    // panel greyed out.
                    setEnableControllPanel(true);
                    isNofile = true;
                    break;
            }

            setConnectionStatusText(connectionText);
            connectionStatus.setSelected(true);
            setDescriptionText(descriptionText);
            // The artist line is cleared on each status update; initViews calls displaySongInfo
            // afterwards, which may refill it.
            setSongArtist(null);
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        super.onSpeakerDataChanged(speaker, dataType);
        Speaker connectedSpeaker = getConnectedSpeaker();
        if (connectedSpeaker != null && connectedSpeaker.equals(speaker)) {
            switch (dataType) {
                case CHANGE_MUSIC_STATUS:
                    // No local view change, but it still reaches the wearable push below when the
                    // mode is USB.
                    break;
                case CHANGE_MUSIC_INFO:
                    displaySongInfo();
                    WearableUtils.sendOtherSource(connectedSpeaker);
                    return;
                case CHANGE_CONNECTION_STATUS:
                    updateConnectionStatus();
                    break;
                case CHANGE_MODE:
                    if (speaker.getMode() == ModeType.USB) {
                        updateConnectionStatus();
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Reached for status, connection and USB mode events; the wearable is updated only
            // while the speaker is in USB mode.
            if (speaker.getMode() == ModeType.USB) {
                WearableUtils.sendOtherSource(connectedSpeaker);
            }
        }
    }

    @Override
    public void updateViewData() {
        initViews();
    }

    // ------------- uic section ------------------//

    @Override
    public void onUicResponse(UicItem uicItem) {
        // check this is about current speaker
        String speakerIp = uicItem.getSpeakerIp();
        Speaker currentSpeaker = getConnectedSpeaker();
        // A response is accepted when there is no connected speaker, when it carries no IP, or
        // when its IP matches; replies from other speakers are ignored.
        if (currentSpeaker == null || speakerIp == null || currentSpeaker.getIp().equals(speakerIp)) {
            if (Method.match(uicItem, "PlayStatus")) {
                hideProgress();
                if (Attr.isResponseOk(uicItem)) {
                    String status = uicItem.getPlayStatus();
                    // Any status other than play, for example pause, leaves the button unchecked.
                    playPauseBtn.setChecked(status.equals("play"));
                } else
                    playPauseBtn.setChecked(false);
            } else if (Method.match(uicItem, "UsbPlaybackStatus")) {
                hideProgress();
                if (Attr.isResponseOk(uicItem)) {
                    String playStatus = uicItem.getPlayStatus();
                    playPauseBtn.setChecked(playStatus.equals("play"));
                }
                WearableUtils.sendOtherSource(getConnectedSpeaker());
            } else if (Method.match(uicItem, "UsbTrickMode")) {
                hideProgress();
            } else if (Method.isOk(uicItem, "UsbRepeatMode")) {
                hideProgress();
                // The reply's repeat value sets the button, so the displayed mode follows the
                // speaker rather than the local click. RANDOM labels the option as shuffle; every
                // other type labels it repeat.
                RepeatType type = PlayerUtils.getRepeatModeForUic(uicItem.getRepeat());
                repeatBtn.setRepeatMode(type);
                TextView textView = (TextView)optionMenuView.findViewById(R.id.player_repeat_text);
                if (textView != null)
                    textView.setText(type == RepeatType.RANDOM ? R.string.shuffle : R.string.repeat);
            } else if (Method.isNg(uicItem, "UsbRepeatMode")) {
                // On failure the error code is shown as a toast, and the spinner state is left
                // unchanged.
                Toast.makeText(context, uicItem.getErrorCode(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showProgress() {
        // Only play/pause is disabled here; prev and next keep their state through both
        // showProgress and hideProgress.
        playPauseProgress.setVisibility(View.VISIBLE);
        setDisabledView(playPauseBtn);
        if (musicProgressBarShield != null)
            musicProgressBarShield.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        playPauseProgress.setVisibility(View.GONE);
        // In the NO_FILE state play/pause stays disabled after the spinner goes away, matching
        // setEnableControllPanel(true).
        if (!isNofile)
            setEnabledView(playPauseBtn);

        if (musicProgressBarShield != null)
            musicProgressBarShield.setVisibility(View.GONE);
    }

    // ------------- commands --------------------//

    private void sendGetPlayStatus() {
        CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>GetPlayStatus</name>");
    }

    private void sendPlayToggle(boolean play) {
        // The command carries play or pause as the playbackcontrol value, taken from the toggle's
        // new state.
        CommandUtil.sendCommandToConnectedSpeaker(
                "UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                play ? "play" : "pause");
    }

    private void sendTrickMode(boolean isNext) {
        // isNext true sends next and false sends previous as the trickmode value.
        CommandUtil.sendCommandToConnectedSpeaker(
                "UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
                isNext ? "next" : "previous");
    }

    private void sendGetRepeatMode() {
        CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>GetUsbRepeatMode</name>");
    }

    private void actionRepeat() {
        // repeatBtn is not clickable on its own, so its onClick is called here to advance the mode
        // locally first. Only then does getValueStringToSend return the new mode to send;
        // reversing these two steps would send the old mode.
        repeatBtn.onClick(repeatBtn);
        CommandUtil
                .sendCommandToConnectedSpeaker(
                        "UIC?cmd=<name>SetUsbRepeatMode</name><p type=\"str\" name=\"repeatmode\" val=\"%s\"/>",
                        repeatBtn.getValueStringToSend());
    }

    // --------- additional mode menu --------------//

    private void initUsbOptionMenu() {
        repeatBtn = (PlayerRepeatButton)optionMenuView.findViewById(R.id.player_repeat);
        // Style and click blocking apply only when the option menu contains the repeat button.
        if (repeatBtn != null) {
            WLog.d(getClass().getSimpleName(), "setUsbStyle()");
            repeatBtn.setUsbStyle();
            repeatBtn.setClickable(false);
        }

        // The whole option row, not the button itself, triggers the repeat change.
        optionMenuView.findViewById(R.id.player_repeat_option).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionRepeat();
                    }
                });
    }

    @Override
    public void startPlayer(String command) {
        showProgress();
        CommandUtil.sendCommandToConnectedSpeaker(command);
        if (context != null) {
            ((MainActivity)context).closeRightDrawer();
        }
    }

    // asks the player service to connect for USB playback via broadcast
    private void startPlayer() {
        WLog.d(getClass().getSimpleName(), "start player");
        Intent i = new Intent();
        i.setAction("com.samsung.rsmainserver.broadcast_connect_player_service");

        // The extra names which player service the receiver should connect, here the USB one.
        i.putExtra("service_to_connect",
                "com.samsung.rsmainserver.broadcast_player_service_connected_usb");
        context.sendBroadcast(i);

    }

    /**
     * The flag disables the controls when true and enables them when false. The home widget is
     * refreshed with an extra false argument in the disabled case and with the two-argument
     * overload otherwise.
     */
    private void setEnableControllPanel(boolean flag) {
        if (flag) {
            setDisabledView(prevBtn);
            setDisabledView(nextBtn);
            setDisabledView(playPauseBtn);

            RoomspeakerWidget.updateWidget(context, getConnectedSpeaker(), false);

        } else {
            setEnabledView(prevBtn);
            setEnabledView(nextBtn);
            setEnabledView(playPauseBtn);

            RoomspeakerWidget.updateWidget(context, getConnectedSpeaker());
        }

    }

    /**
     * Fills the song texts only for NEW_TYPE speakers whose now-playing status is neither NULL nor
     * OFF and whose song name is non-empty; otherwise the connection texts stay. For example, a
     * playing NEW_TYPE speaker with song A and no artist shows A in the status slot and hides the
     * artist line.
     */
    private void displaySongInfo() {
        Speaker speaker = getConnectedSpeaker();

        if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
            NowPlaying nowPlaying = speaker.getNowPlaying();
            if (nowPlaying != null) {
                PlayStatus playStatus = nowPlaying.getPlayStatus();
                if (playStatus != PlayStatus.NULL
                        && playStatus != PlayStatus.OFF) {
                    if (nowPlaying.getSongName() != null && !nowPlaying.getSongName().isEmpty()) {
                        setConnectionStatusText(nowPlaying.getSongName());
                        connectionStatus.setSelected(true);
                        setSongArtist(nowPlaying.getArtistName());
                        return;
                    }
                }
            }
        }
    }

    private void setSongArtist(String artist) {
        // TextUtils.isEmpty treats null and an empty string alike, so updateConnectionStatus's
        // null call hides the line.
        if (TextUtils.isEmpty(artist)) {
            songArtist.setText("");
            songArtist.setVisibility(View.GONE);
            songArtist.setSelected(false);
        } else {
            songArtist.setText(artist);
            songArtist.setVisibility(View.VISIBLE);
            songArtist.setSelected(true);
        }
    }

    public void setEnabledBrowserOpenBtn(boolean enabled) {

        Speaker speaker = getConnectedSpeaker();
        // Only NEW_TYPE speakers pass the requested state through; every other speaker keeps the
        // browser button disabled.
        if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
            ((MainActivity)context).setEnabledBrowserOpenBtn(enabled);
        }
        else
            ((MainActivity)context).setEnabledBrowserOpenBtn(false);
    }

}
