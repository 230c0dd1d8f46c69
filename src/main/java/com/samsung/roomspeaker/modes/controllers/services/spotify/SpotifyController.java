/*
 * Drives the Spotify service screen. Its buttons open the installed Spotify app or its Play Store
 * page, open a help page in the default browser, or switch the browser back to the music source
 * list. Most player and CPM callbacks are empty, and progress is never shown. Active state lives
 * in one flag set through setActive, which also saves Spotify as the selected service.
 */
package com.samsung.roomspeaker.modes.controllers.services.spotify;

import android.content.Intent;
import android.view.View;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.OldCpService;

public class SpotifyController extends OldCpService {


    /**
     * This field is initialized after the superclass constructor returns, so it relies on
     * getView() already returning the inflated view at that point.
     */
    private View btnGoToSpotifyApp = getView().findViewById(R.id.go_to_spotify_app);
    private View btnLearnMoreSpotify;
    private boolean isSpotifyActive;
    private View subMenuBackPanel;

    public SpotifyController(View v, ServicesController.ServicesStatesListener mCpStateListener) {
        super(v, mCpStateListener);
        btnGoToSpotifyApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // openSpotifyApp only checks for a launch intent and starts nothing, so the app is
                // started here. When the app is missing, the Play Store page opens instead.
                if (!SpotifyUtils.openSpotifyApp(getContext())) {
                    SpotifyUtils.openPlayMarket(getContext());
                } else {
                    Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(SpotifyUtils.SPOTIFY_APP_PACKAGE);
                    if (launchIntent != null) {
                        // Lets the start succeed even when the context is not an Activity.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(launchIntent);
                    }
                }
            }
        });

        btnLearnMoreSpotify = getView().findViewById(R.id.learn_more_spotify);
        btnLearnMoreSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentSender.getInstance(getContext())
                        .startDefaultBrowserActivity(SpotifyController.LERN_MORE_URL);
            }
        });

        subMenuBackPanel = getView().findViewById(R.id.submenu_back_panel);
        subMenuBackPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the context is MainActivity; any other context throws
                // ClassCastException.
                BrowserViewManager browserManager = ((MainActivity)getContext()).getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        });
    }

    public static final String LERN_MORE_URL = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";
    
    /**
     * Reports every back press as consumed, whatever state the screen is in.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {
        return true; // back already handled
    }

    @Override
    public void onPlayerStarted() {
    }

    @Override
    public void onNewTrackStarted(SongItem newTrack) {
    }

    @Override
    public void onPlayerCleared() {
    }

    @Override
    public void onCpmResponse(CpmItem item) {
    }

    @Override
    public void onJoinPress() {
    }

    @Override
    public void onItemSelect() {
    }

    @Override
    protected void processCpmItem(CpmItem item) {
    }

    @Override
    protected void onReEntry() {
    }

    @Override
    protected void sendInitCommands() {
        // Nothing is sent to the speaker on entry; only the progress indicator is cleared.
        hideProgress();
    }

    @Override
    public String getCpName() {
        return ServicesInfo.SPOTIFY.getName();
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.SPOTIFY;
    }
    
    @Override
    protected boolean isActive() {
        return isSpotifyActive;
    }

    @Override
    public void setActive(boolean isActive) {
        this.isSpotifyActive = isActive;
        hideProgress();
        // The service is saved whether isActive is true or false.
        MultiRoomUtil.getSharedPreference().saveSelectedCpService(ServicesInfo.SPOTIFY.getName()); // save selected cp service
    }

    @Override
    public void setActive(boolean isActive, CpmItem responseSelectCp) {
        // The select-service response is ignored.
        setActive(isActive);
    }

    /**
     * Left empty, so this controller never displays progress.
     */
    @Override
    protected void showProgress(boolean showTExt) {
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.UNKNOWN;
    }

    @Override
    public void clean() {
        super.clean();
    }

}
