/*
 * Builds the on-screen player controller for a given PlayerType. createPlayer switches on the type
 * and inflates a fresh root view through one of three private helpers. It then passes the context,
 * that view and the shared HomeTopViewManager to the matching controller constructor. All three
 * helpers use the phone layout when Constants.isAppDeviceType equals PHONE, and the tablet layout
 * for any other value. Most streaming services get the service layout, four still get the older
 * player layout, and physical inputs such as AUX, HDMI, USB and Bluetooth get the mode layout.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.thisphone.ThisPhonePlayerViewController;
import com.samsung.roomspeaker.player.view.modes.AuxPlayerViewController;
import com.samsung.roomspeaker.player.view.modes.BluetoothPlayerViewController;
import com.samsung.roomspeaker.player.view.modes.CoaxialPlayerViewController;
import com.samsung.roomspeaker.player.view.modes.DevicePlayerViewController;
import com.samsung.roomspeaker.player.view.modes.HdmiPlayerViewController;
import com.samsung.roomspeaker.player.view.modes.OpticalPlayerViewController;
import com.samsung.roomspeaker.player.view.modes.SoundsharePlayerViewComtroller;
import com.samsung.roomspeaker.player.view.modes.UsbModePlayerViewController;
import com.samsung.roomspeaker.resource.Constants;

/**
 * Has only static methods and holds no state, so nothing is cached between calls and every call
 * builds its own view and controller.
 */
public class PlayerFactory {

    /**
     * Inflates the older layout (R.layout.player or R.layout.tablet_player). createPlayer still
     * routes JB_HI_FI_NOW, STITCHER, BEATS_MUSIC and MTV_MUSIC here, so changing or removing this
     * method changes the view those four controllers receive.
     */
    @Deprecated
    private static View createServiceOldPlayerView(Context context) {
        return Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? LayoutInflater.from(context).inflate(R.layout.player, null) : LayoutInflater.from(context).inflate(R.layout.tablet_player, null);
    }

    /**
     * Inflates the service player layout used by most streaming-service controllers. The null
     * parent root creates the view detached, so the layout_ attributes on the XML root are not
     * resolved against any parent at this point.
     */
    private static View createServicePlayerView(Context context) {
        return Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? LayoutInflater.from(context).inflate(R.layout.new_service_player, null) : LayoutInflater.from(context).inflate(R.layout.new_tablet_service_player, null);
    }

    /**
     * Inflates the mode layout shared by every external-input case: AUX, OPTICAL, COAXIAL, the
     * three HDMI values, DEVICE, BLUETOOTH, SOUND_SHARE, USB and SMART_VIEW. It uses the same
     * device-type test as the other two helpers.
     */
    private static View createModePlayerView(Context context) {
        return Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? LayoutInflater.from(context).inflate(R.layout.mode_player, null) : LayoutInflater.from(context).inflate(R.layout.tablet_mode_player, null);
    }

    /**
     * Returns a new controller for type, or null when no case matches, so callers must handle null
     * for any PlayerType value not listed below. A null type makes the enum switch throw
     * NullPointerException before any view is inflated. Each call inflates a new view, so two
     * calls with the same type yield two controllers that do not share a view.
     */
    public static Player createPlayer(Context context, PlayerType type, HomeTopViewManager homeTopViewManager) {
        Player playerController = null;
        switch (type) {
            // THIS_PHONE and PHONE both receive the service layout but map to different controller
            // classes, so the two types are not interchangeable.
            case THIS_PHONE:
                playerController = new ThisPhonePlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case PHONE:
                playerController = new MyPhonePlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case ALL_SHARE:
                playerController = new AllSharePlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case PLAY_LIST:
                playerController = new LibraryPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case TUNE_IN:
                playerController = new TuneInPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case PANDORA:
                playerController = new PandoraPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case RHAPSODY:
                playerController = new RhapsodyPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case AMAZON:
                playerController = new AmazonPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case DEEZER:
                playerController = new DeezerPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case DEEZER_RADIO:
                playerController = new DeezerRadioPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case NAPSTER:
                playerController = new NapsterPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case EIGHT_TRACKS:
                playerController = new EightTracksPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case I_HEART:
                playerController = new IHeartPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case R_DIO:
                playerController = new RdioPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case JUKE:
                playerController = new JukePlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case BUGS:
                playerController = new BugsPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case SEVEN_DIGITAL:
                playerController = new SevenDigitalPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case MURFIE:
                playerController = new MurfiePlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            // This case and STITCHER, BEATS_MUSIC and MTV_MUSIC below are the only ones that still
            // call createServiceOldPlayerView.
            case JB_HI_FI_NOW:
                playerController = new JbHiFiPlayerViewController(context, createServiceOldPlayerView(context), homeTopViewManager);
                break;
            case QOBUZ:
                playerController = new QobuzPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case STITCHER:
                playerController = new StitcherPlayerViewController(context, createServiceOldPlayerView(context), homeTopViewManager);
                break;
            case BEATS_MUSIC:
                playerController = new BeatsPlayerViewController(context, createServiceOldPlayerView(context), homeTopViewManager);
                break;
            case MTV_MUSIC:
                playerController = new MtvMusicPlayerViewController(context, createServiceOldPlayerView(context), homeTopViewManager);
                break;
            case MILK_MUSIC:
                playerController = new MilkMusicPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case SPOTIFY: {
                playerController = new SpotifyPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            }
            case MELON:
                playerController = new MelonPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case TIDAL:
                playerController = new TidalPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case SIRIUSXM:
                playerController = new SiriusXMPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            case ANGHAMI:
                playerController = new AnghamiPlayerViewController(context, createServicePlayerView(context), homeTopViewManager);
                break;
            // From here to the end of the switch the cases are inputs rather than services, and
            // each one receives the mode layout.
            case AUX:
                playerController = new AuxPlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
            case OPTICAL:
                playerController = new OpticalPlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
            case COAXIAL:
                playerController = new CoaxialPlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
            // HDMI, HDMI1 and HDMI2 fall through to the same constructor call, so all three are
            // built identically with one HdmiPlayerViewController on the mode layout.
            case HDMI:
            case HDMI1:
            case HDMI2:
                playerController = new HdmiPlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
            case DEVICE:
                playerController = new DevicePlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
            case BLUETOOTH:
                playerController = new BluetoothPlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
            case SOUND_SHARE:
                playerController = new SoundsharePlayerViewComtroller(context, createModePlayerView(context), homeTopViewManager);
                break;
            case USB:
                playerController = new UsbModePlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
            // SMART_VIEW is grouped with the inputs and gets the mode layout, although its
            // controller sits in this package rather than in the modes package.
            case SMART_VIEW:
                playerController = new MsfPlayerViewController(context, createModePlayerView(context), homeTopViewManager);
                break;
        }
        // There is no default branch, so a type missing from the switch reaches here with
        // playerController still null.
        return playerController;
    }
}
