/*
 * Dispatches player-control messages on the handler's looper thread to the current PlayerManager,
 * one case per message.what code from PlayerServiceMessages. Arguments arrive in the message's
 * Bundle under PlayerServiceMessages keys, and a missing key reads as Bundle's default of false, 0
 * or null. Optional features are reached by casting the manager to interfaces such as Like or
 * Library, so a sender should only send those codes when the active manager implements them; a few
 * codes check with instanceof first. Play, pause and resume also broadcast PLAYER_PROGRESS_STARTED
 * when a context is held.
 */
package com.samsung.roomspeaker.common.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.managers.PlayerManager;
import com.samsung.roomspeaker.common.player.model.special.Ban;
import com.samsung.roomspeaker.common.player.model.special.Bookmark;
import com.samsung.roomspeaker.common.player.model.special.CurrentPlayingInFavorites;
import com.samsung.roomspeaker.common.player.model.special.CurrentPlayingInPlaylist;
import com.samsung.roomspeaker.common.player.model.special.FavoriteWithType;
import com.samsung.roomspeaker.common.player.model.special.Favorites;
import com.samsung.roomspeaker.common.player.model.special.Library;
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.LikeMix;
import com.samsung.roomspeaker.common.player.model.special.ListenLater;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.player.model.special.Preset;
import com.samsung.roomspeaker.common.player.model.special.Queuelist;
import com.samsung.roomspeaker.common.player.model.special.RepeatShuffleState;
import com.samsung.roomspeaker.common.player.model.special.Scan;
import com.samsung.roomspeaker.common.player.model.special.SeekTo;
import com.samsung.roomspeaker.common.player.model.special.StitcherPlaylists;
import com.samsung.roomspeaker.common.player.model.special.WheelList;
import com.samsung.roomspeaker.common.player.model.special.WhyThisTrack;

public class ServicePlayerHandler extends Handler {
    /**
     * Log tag shared by every dispatched message.
     */
    private final static String TAG = "TEST_PLAYER_SERVICE";
    /**
     * Target of all commands; it is null before setPlayerManager or after clear(), and then
     * handleMessage does nothing.
     */
    private PlayerManager playerManager;
    /**
     * Used only to send the progress broadcast and set only by the Context constructor, so a
     * handler built from a PlayerManager never broadcasts.
     */
    private Context context;

    /**
     * Starts with a manager but no context, so commands run but no progress broadcast is ever
     * sent.
     */
    public ServicePlayerHandler(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    /**
     * Starts with a context but no manager; setPlayerManager must be called before any message has
     * an effect.
     */
    public ServicePlayerHandler(Context context) {
        this.context = context;
    }

    /**
     * Replaces the target for all later messages; the held context is kept.
     */
    public void setPlayerManager(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void handleMessage(Message message) {
        // Set only by play, pause and resume, the three commands that trigger the progress
        // broadcast after the switch.
        boolean isNeedToShowProgressOnSpeakerList = false;
        // With no manager the whole message is ignored, including the broadcast.
        if (this.playerManager != null) {
            int msgType = message.what;
            switch (msgType) {
                case PlayerServiceMessages.PLAYER_PLAY: {
                    isNeedToShowProgressOnSpeakerList = true;
                    playerManager.play();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_PLAY");
                    break;
                }
                case PlayerServiceMessages.PLAYER_PAUSE: {
                    isNeedToShowProgressOnSpeakerList = true;
                    playerManager.pause();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_PAUSE");
                    break;
                }
                case PlayerServiceMessages.PLAYER_RESUME: {
                    isNeedToShowProgressOnSpeakerList = true;
                    playerManager.resume();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_RESUME");
                    break;
                }
                case PlayerServiceMessages.PLAYER_NEXT: {
                    playerManager.next();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_NEXT");
                    break;
                }
                case PlayerServiceMessages.PLAYER_PREV: {
                    playerManager.prev();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_PREV");
                    break;
                }
                case PlayerServiceMessages.PLAYER_SHUFFLE: {
                    Bundle shuffleBundle = message.getData();
                    // If SHUFFLE_MODE is absent from the bundle it reads as false, so such a
                    // message passes false to shuffle.
                    playerManager.shuffle(shuffleBundle.getBoolean(PlayerServiceMessages.SHUFFLE_MODE));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_SHUFFLE " + shuffleBundle.getBoolean(PlayerServiceMessages.SHUFFLE_MODE));
                    break;
                }
                case PlayerServiceMessages.PLAYER_REPEAT: {
                    Bundle repeatBundle = message.getData();
                    // The repeat mode is passed on as a raw int read from REPEAT_MODE, 0 when the
                    // key is missing; its meaning is left to the manager.
                    playerManager.repeat(repeatBundle.getInt(PlayerServiceMessages.REPEAT_MODE));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_REPEAT" + repeatBundle.getInt(PlayerServiceMessages.REPEAT_MODE));
                    break;
                }
                case PlayerServiceMessages.PLAYER_MUTE: {
                    Bundle muteBundle = message.getData();
                    // A missing MUTE_MODE key reads as false and is passed to mute as such.
                    playerManager.mute(muteBundle.getBoolean(PlayerServiceMessages.MUTE_MODE));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_MUTE");
                    break;
                }
                case PlayerServiceMessages.PLAYER_START: {
                    Bundle msBundle = message.getData();
                    String param = msBundle.getString(PlayerServiceMessages.START_RADIO_PARAM);
                    // start is skipped when no START_RADIO_PARAM string was supplied, but the log
                    // line below still runs.
                    if (param != null)
                        playerManager.start(param);
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_START");
                    break;
                }
                case PlayerServiceMessages.PLAYER_SET_LIKE: {
                    // The cast below requires the manager to implement Like; a manager without it
                    // makes this case throw ClassCastException.
                    Bundle isLikedBundle = message.getData();
                    ((Like) playerManager).setLike(isLikedBundle.getBoolean(PlayerServiceMessages.IS_LIKED));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_SET_LIKE " + isLikedBundle.getBoolean(PlayerServiceMessages.IS_LIKED));
                    break;
                }
                case PlayerServiceMessages.PLAYER_SET_VOLUME: {
                    Bundle volumeLevelBundle = message.getData();
                    // The level is forwarded unchanged, and a missing VOLUME_LEVEL key sends 0.
                    playerManager.setVolume(volumeLevelBundle.getInt(PlayerServiceMessages.VOLUME_LEVEL));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_SET_VOLUME " + volumeLevelBundle.getInt(PlayerServiceMessages.VOLUME_LEVEL));
                    break;
                }
                // Like the other cast-based cases, this case needs a manager that implements
                // Bookmark.
                case PlayerServiceMessages.PLAYER_ADD_BOOKMARK: {
                    ((Bookmark) playerManager).addBookmark();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_ADD_BOOKMARK");
                    break;
                }
                case PlayerServiceMessages.PLAYER_SEEK_TO: {
                    // The seek position is read as an int from SEEK_TO and handed over unchanged,
                    // 0 if the key is missing.
                    Bundle seektoBundle = message.getData();
                    ((SeekTo) playerManager).seekTo(seektoBundle.getInt(PlayerServiceMessages.SEEK_TO));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_SEEK_TO");
                    break;
                }
                case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME: {
                    // Any value this call returns is not used by the handler.
                    playerManager.getCurrentPlayTime();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_GET_CURRENT_PLAY_TIME");
                    break;
                }
                // Needs a manager implementing WhyThisTrack; PLAYER_SHOW_TRACK_INFO_DIALOG below
                // makes the same call.
                case PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK: {
                    ((WhyThisTrack) playerManager).whyThisTrack();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_GET_WHY_THIS_TRACK");
                    break;
                }
                case PlayerServiceMessages.PLAYER_SCAN: {
                    ((Scan) playerManager).scan();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_SCAN");
                    break;
                }
                case PlayerServiceMessages.PLAYER_MANAGE_PRESET: {
                    // The IS_ADDED flag is passed straight to onManagePreset, with false when the
                    // key is missing; the manager must implement Preset.
                    Bundle isPresetBundle = message.getData();
                    ((Preset) playerManager).onManagePreset(isPresetBundle.getBoolean(PlayerServiceMessages.IS_ADDED));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_MANAGE_PRESET");
                    break;
                }
                case PlayerServiceMessages.PLAYER_SET_LIKE_MIX: {
                    // Reuses the IS_LIKED key from the PLAYER_SET_LIKE case but calls LikeMix, so
                    // the manager must implement that interface instead.
                    Bundle mixBundle = message.getData();
                    ((LikeMix) playerManager).setLikeMix(mixBundle.getBoolean(PlayerServiceMessages.IS_LIKED));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_SET_LIKE_MIX " + mixBundle.getBoolean(PlayerServiceMessages.IS_LIKED));
                    break;
                }
                case PlayerServiceMessages.PLAYER_MANAGE_FAVORITES: {
                    // The IS_ADDED flag is passed to onManageFavorites, which needs a manager
                    // implementing Favorites.
                    Bundle mixBundle = message.getData();
                    ((Favorites) playerManager).onManageFavorites(mixBundle.getBoolean(PlayerServiceMessages.IS_ADDED));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_MANAGE_FAVORITES");
                    break;
                }
                case PlayerServiceMessages.PLAYER_ADD_TO_FAVORITE_BY_TYPE: {
                    // Add and remove by type both read the same FAVORITE_TYPE int key, which is 0
                    // when missing, and both need FavoriteWithType.
                    Bundle bundleTypeForAdd = message.getData();
                    ((FavoriteWithType) playerManager).addToFavorites(bundleTypeForAdd.getInt(PlayerServiceMessages.FAVORITE_TYPE));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_ADD_TO_FAVORITE_BY_TYPE");
                    break;
                }
                case PlayerServiceMessages.PLAYER_REMOVE_FROM_FAVORITE_BY_TYPE: {
                    Bundle bundleTypeForRemove = message.getData();
                    ((FavoriteWithType) playerManager).removeFromFavorites(bundleTypeForRemove.getInt(PlayerServiceMessages.FAVORITE_TYPE));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_REMOVE_FROM_FAVORITE_BY_TYPE");
                    break;
                }
                // Triggers exactly the same whyThisTrack call as PLAYER_GET_WHY_THIS_TRACK, so
                // both codes have the same effect on the manager.
                case PlayerServiceMessages.PLAYER_SHOW_TRACK_INFO_DIALOG: {
                    ((WhyThisTrack) playerManager).whyThisTrack();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_SHOW_TRACK_INFO_DIALOG");
                    break;
                }
                case PlayerServiceMessages.PLAYER_MANAGE_CURRENT_PLAYING_IN_FAVORITES: {
                    // The IS_ADDED flag goes to onManageCurrentPlayingInFavorites and needs a
                    // manager implementing CurrentPlayingInFavorites.
                    Bundle favoritesCurrentPlaying = message.getData();
                    ((CurrentPlayingInFavorites) playerManager).onManageCurrentPlayingInFavorites(favoritesCurrentPlaying.getBoolean(PlayerServiceMessages.IS_ADDED));
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_MANAGE_CURRENT_PLAYING_IN_FAVORITES");
                    break;
                }
                // Needs a manager implementing Library; PLAYER_REMOVE_FROM_LIBRARY uses the same
                // interface.
                case PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY: {
                    ((Library) playerManager).addToLibrary();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_ADD_TO_LIBRARY");
                    break;
                }
                case PlayerServiceMessages.PLAYER_BAN_CURRENT_TRACK: {
                    ((Ban) playerManager).setBan();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_BAN_CURRENT_TRACK");
                    break;
                }
                case PlayerServiceMessages.PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST: {
                    Bundle bundlePlaylistId = message.getData();
                    // A missing PLAYLIST_ID key passes playlist id 0.
                    int playlistId = bundlePlaylistId.getInt(PlayerServiceMessages.PLAYLIST_ID);
                    ((CurrentPlayingInPlaylist) playerManager).addToPlaylistCurrentPlaying(playlistId);
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST");
                    break;
                }
                case PlayerServiceMessages.PLAYER_MANAGE_LISTEN_LATER: {
                    Bundle listenLaterBundle = message.getData();
                    // A missing IS_ADDED key passes false to onManageListenLater.
                    boolean isAdd = listenLaterBundle.getBoolean(PlayerServiceMessages.IS_ADDED);
                    ((ListenLater) playerManager).onManageListenLater(isAdd);
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_MANAGE_LISTEN_LATER");
                    break;
                }
                case PlayerServiceMessages.PLAYER_STITCHER_GET_MY_PLAYLIST: {
                    ((StitcherPlaylists) playerManager).onGetStitcherPlaylists();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_STITCHER_GET_MY_PLAYLIST");
                    break;
                }
                case PlayerServiceMessages.PLAYER_REQUEST_REPEAT_STATE: {
                    // Unlike most cases, the repeat and shuffle state requests check instanceof
                    // first, so a manager without RepeatShuffleState just gets the log line and no
                    // exception.
                    if (playerManager instanceof RepeatShuffleState) {
                        ((RepeatShuffleState) playerManager).requestRepeatState();
                    }
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_REQUEST_REPEAT_STATE");
                    break;
                }
                case PlayerServiceMessages.PLAYER_REQUEST_SHUFFLE_STATE: {
                    if (playerManager instanceof RepeatShuffleState) {
                        ((RepeatShuffleState) playerManager).requestShuffleState();
                    }
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_REQUEST_SHUFFLE_STATE");
                    break;
                }
                case PlayerServiceMessages.PLAYER_REMOVE_FROM_LIBRARY: {
                    ((Library) playerManager).removeFromLibrary();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_REMOVE_FROM_LIBRARY");
                    break;
                }
                case PlayerServiceMessages.PLAYER_GET_MILK_WHEEL_LIST: {
                    // Guarded the same way: managers that do not implement WheelList skip the call
                    // silently.
                    if (playerManager instanceof WheelList) {
                        ((WheelList) playerManager).getWheelList();
                    }
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_GET_MILK_WHEEL_LIST");
                    break;
                }
                case PlayerServiceMessages.PLAYER_GET_MUSIC_PLAY_LIST: {
                    if (playerManager instanceof Playlist) {
                        Bundle msBundle = message.getData();
                        // START_INDEX and LIST_COUNT are passed to getCurrentPlaylist in that
                        // order, both 0 when missing; the bundle is only read when the manager
                        // implements Playlist.
                        int start = msBundle.getInt(PlayerServiceMessages.START_INDEX);
                        int count = msBundle.getInt(PlayerServiceMessages.LIST_COUNT);
                        ((Playlist) playerManager).getCurrentPlaylist(start, count);
                    }
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_GET_MUSIC_PLAY_LIST");
                    break;
                }
                case PlayerServiceMessages.PLAYER_GET_QUEUE_LIST: {
                    // Works like the playlist case but for Queuelist, using the same START_INDEX
                    // and LIST_COUNT keys.
                    if (playerManager instanceof Queuelist) {
                        Bundle msBundle = message.getData();
                        int start = msBundle.getInt(PlayerServiceMessages.START_INDEX);
                        int count = msBundle.getInt(PlayerServiceMessages.LIST_COUNT);
                        ((Queuelist) playerManager).getCurrentQueuelist(start, count);
                    }
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_GET_QUEUE_LIST");
                    break;
                }
                case PlayerServiceMessages.PLAYER_PLAY_STATUS: {
                    // As with the play-time request, any value this call returns is not used here.
                    playerManager.getPlayStatus();
                    WLog.d(TAG, "MultiroomPlayerService. PLAYER_PLAY_STATUS");
                    break;
                }
            }
            // Runs after the command has been issued and only for the three flagged commands; an
            // unknown message code falls through the switch without effect.
            if (isNeedToShowProgressOnSpeakerList && context != null)
                context.sendBroadcast(new Intent(PlayerServiceMessages.PLAYER_PROGRESS_STARTED));
        }
    }

    /**
     * After this, every message is ignored until setPlayerManager is called again, and the context
     * stays null for good because only the constructor sets it.
     */
    public void clear() {
        playerManager = null;
        context = null;
    }
}
