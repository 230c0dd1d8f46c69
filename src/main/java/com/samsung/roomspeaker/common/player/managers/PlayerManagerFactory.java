/*
 * Chooses a PlayerManager implementation from the broadcast action that announced a connected
 * player service. The action is compared, ignoring case, with a fixed list of action strings in
 * order. The first match builds a new manager from the given context and controller plus a
 * PlayerType. Some classes serve several actions and differ only in the PlayerType they receive.
 * The factory holds no state, so each call returns a fresh instance and nothing is cached or
 * reused.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;

import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;

/**
 * Has no fields, so a single instance can be shared and called any number of times.
 */
public class PlayerManagerFactory {

    /**
     * Returns null when intentAction is null or matches none of the strings, so callers must check
     * the result before using it. A null action simply matches nothing, because each test calls
     * equalsIgnoreCase on the literal rather than on the argument.
     */
    public PlayerManager createNeededPlayerManager(String intentAction, CommandRemoteController
            commandRemoteController, Context context) {

        // Typed as BasePlayerManager, so every class built below must extend it. The value leaves
        // the method through the PlayerManager interface.
        BasePlayerManager result = null;
        // All the action strings share one prefix and differ only in their last part, so each
        // action selects at most one branch.
        if ("com.samsung.rsmainserver.broadcast_player_service_connected_pandora".equalsIgnoreCase(intentAction)) {
            result = new PandoraPlayerManager(context, commandRemoteController, PlayerType.PANDORA);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_rhapsody".equalsIgnoreCase(intentAction)) {
            // RhapsodyPlayerManager is also built further down with PlayerType.NAPSTER, so any
            // behaviour that must differ between the two actions has to depend on the type passed
            // in.
            result = new RhapsodyPlayerManager(context, commandRemoteController, PlayerType.RHAPSODY);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_tunein".equalsIgnoreCase(intentAction)) {
            result = new TuneInPlayerManager(context, commandRemoteController, PlayerType.TUNE_IN);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_myphone".equalsIgnoreCase(intentAction)) {
            // UICRemotePlayerManager is built for three actions, with PlayerType.PHONE, ALL_SHARE
            // and PLAY_LIST, and the type is the only thing that differs.
            result = new UICRemotePlayerManager(context, commandRemoteController, PlayerType.PHONE);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_allshare".equalsIgnoreCase(intentAction)) {
            result = new UICRemotePlayerManager(context, commandRemoteController, PlayerType.ALL_SHARE);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_amazon".equalsIgnoreCase(intentAction)) {
            result = new AmazonPlayerManager(context, commandRemoteController, PlayerType.AMAZON);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_library".equalsIgnoreCase(intentAction)) {
            result = new UICRemotePlayerManager(context, commandRemoteController, PlayerType.PLAY_LIST);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_deezer".equalsIgnoreCase(intentAction)) {
            // DeezerPlayerManager and the DeezerRadioPlayerManager on the next branch are separate
            // classes matched by separate full strings. An action ending in the radio suffix does
            // not also match this branch.
            result = new DeezerPlayerManager(context, commandRemoteController, PlayerType.DEEZER);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_deezer_radio".equalsIgnoreCase(intentAction)) {
            result = new DeezerRadioPlayerManager(context, commandRemoteController, PlayerType.DEEZER_RADIO);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_napster".equalsIgnoreCase(intentAction)) {
            result = new RhapsodyPlayerManager(context, commandRemoteController, PlayerType.NAPSTER);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_eight_tracks".equalsIgnoreCase(intentAction)) {
            result = new EightTracksPlayerManager(context, commandRemoteController, PlayerType.EIGHT_TRACKS);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_i_heart".equalsIgnoreCase(intentAction)) {
            result = new IHeartPlayerManager(context, commandRemoteController, PlayerType.EIGHT_TRACKS);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_r_dio".equalsIgnoreCase(intentAction)) {
            result = new RdioPlayerManager(context, commandRemoteController, PlayerType.R_DIO);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_juke".equalsIgnoreCase(intentAction)) {
            result = new JukePlayerManager(context, commandRemoteController, PlayerType.JUKE);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_bugs".equalsIgnoreCase(intentAction)) {
            result = new BugsPlayerManager(context, commandRemoteController, PlayerType.BUGS);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_seven_digital".equalsIgnoreCase(intentAction)) {
            result = new SevenDigitalPlayerManager(context, commandRemoteController, PlayerType.SEVEN_DIGITAL);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_mufrie".equalsIgnoreCase(intentAction)) {
            result = new MurfiePlayerManager(context, commandRemoteController, PlayerType.MURFIE);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_jb_hi_fi".equalsIgnoreCase(intentAction)) {
            result = new JbHiFiPlayerManager(context, commandRemoteController, PlayerType.JB_HI_FI_NOW);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_qobuz".equalsIgnoreCase(intentAction)) {
            result = new QobuzPlayerManager(context, commandRemoteController, PlayerType.QOBUZ);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_stitcher".equalsIgnoreCase(intentAction)) {
            result = new StitcherPlayerManager(context, commandRemoteController, PlayerType.STITCHER);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_mtv_music".equalsIgnoreCase(intentAction)) {
            result = new MtvMusicPlayerManager(context, commandRemoteController, PlayerType.MTV_MUSIC);
        } else if ("com.samsung.rsmainserver.broadcast_player_service_connected_beats".equalsIgnoreCase(intentAction)) {
            result = new BeatsPlayerManager(context, commandRemoteController, PlayerType.BEATS_MUSIC);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_milk_music".equalsIgnoreCase(intentAction)){
            result = new MilkMusicPlayerManager(context, commandRemoteController, PlayerType.MILK_MUSIC);
        }  else if("com.samsung.rsmainserver.broadcast_player_service_connected_usb".equalsIgnoreCase(intentAction)){
            result = new UsbPlayerManager(context, commandRemoteController, PlayerType.USB);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_spotify".equalsIgnoreCase(intentAction)){
            result = new SpotifyPlayerManager(context, commandRemoteController, PlayerType.SPOTIFY);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_melon".equalsIgnoreCase(intentAction)){
            result = new MelonPlayerManager(context, commandRemoteController, PlayerType.MELON);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_tidal".equalsIgnoreCase(intentAction)){
            result = new TidalPlayerManager(context, commandRemoteController, PlayerType.TIDAL);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_sirius".equalsIgnoreCase(intentAction)){
            result = new SiriusXMPlayerManager(context, commandRemoteController, PlayerType.SIRIUSXM);
        } else if("com.samsung.rsmainserver.broadcast_player_service_connected_anghami".equalsIgnoreCase(intentAction)){
            result = new AnghamiPlayerManager(context, commandRemoteController, PlayerType.ANGHAMI);
        }

        // Without a matching branch, result keeps its initial null.
        return result;
    }
}
