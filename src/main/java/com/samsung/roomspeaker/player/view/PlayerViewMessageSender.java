/*
 * Turns player commands from the UI into android.os.Message objects for the player service. Each
 * public method picks a PlayerServiceMessages id and packs its arguments into a Bundle under fixed
 * string keys, or sends no Bundle. It then hands both to sendMessageToService. That method fetches
 * the service Handler from the ConnectedPlayerManager singleton on every call and enqueues the
 * message, so nothing is returned and no reply comes back through this class. The class has no
 * fields, so separate instances behave the same.
 */
package com.samsung.roomspeaker.player.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;

public class PlayerViewMessageSender {

	/**
	 * The parameter travels under "start_radio_param". A null param is stored as a null string
	 * value rather than being left out of the Bundle.
	 */
	public void start(String param) {
		Bundle b = new Bundle();
		b.putString("start_radio_param", param);
		sendMessageToService(PlayerServiceMessages.PLAYER_START, b);
	}

	public void play() {
		sendMessageToService(PlayerServiceMessages.PLAYER_PLAY, null);
	}

	public void pause() {
		sendMessageToService(PlayerServiceMessages.PLAYER_PAUSE, null);
	}

	public void next() {
		sendMessageToService(PlayerServiceMessages.PLAYER_NEXT, null);
	}

	public void prev() {
		sendMessageToService(PlayerServiceMessages.PLAYER_PREV, null);
	}

	public void resume() {
		sendMessageToService(PlayerServiceMessages.PLAYER_RESUME, null);
	}

	public void getPlayStatus() {
		sendMessageToService(PlayerServiceMessages.PLAYER_PLAY_STATUS, null);
	}

	public void shuffle(boolean state) {
		Bundle b = new Bundle();
		b.putBoolean("shuffle_mode", state);
		sendMessageToService(PlayerServiceMessages.PLAYER_SHUFFLE, b);
	}

	/**
	 * repeatMode is forwarded unchecked. The meaning of each int value is decided by whatever
	 * handles PLAYER_REPEAT.
	 */
	public void repeat(int repeatMode) {
		Bundle b = new Bundle();
		b.putInt("repeat_mode", repeatMode);
		sendMessageToService(PlayerServiceMessages.PLAYER_REPEAT, b);
	}

	public void mute(boolean isMute) {
		Bundle b = new Bundle();
		b.putBoolean("mute_mode", isMute);
		sendMessageToService(PlayerServiceMessages.PLAYER_MUTE, b);
	}

	public void setVolume(int vLevel) {
		Bundle b = new Bundle();
		b.putInt("volume_level", vLevel);
		sendMessageToService(PlayerServiceMessages.PLAYER_SET_VOLUME, b);
	}

	public void setLike(boolean like) {
		Bundle b = new Bundle();
		b.putBoolean("is_liked", like);
		sendMessageToService(PlayerServiceMessages.PLAYER_SET_LIKE, b);
	}

	public void setBan() {
		sendMessageToService(PlayerServiceMessages.PLAYER_BAN_CURRENT_TRACK, null);
	}

	/**
	 * managePreset, manageFavorites, manageCurrentPlayingInFavorites and manageListenLater all
	 * share the "is_added" key. The receiver can tell these requests apart only by the message id.
	 */
	public void managePreset(boolean isAdded) {
		Bundle b = new Bundle();
		b.putBoolean("is_added", isAdded);
		sendMessageToService(PlayerServiceMessages.PLAYER_MANAGE_PRESET, b);
	}

	public void manageFavorites(boolean isAdded) {
		Bundle b = new Bundle();
		b.putBoolean("is_added", isAdded);
		sendMessageToService(PlayerServiceMessages.PLAYER_MANAGE_FAVORITES, b);
	}

	public void addBookmark() {
		sendMessageToService(PlayerServiceMessages.PLAYER_ADD_BOOKMARK, null);
	}

	public void playerRestored(Parcelable restore) {
		Bundle restoreData = new Bundle();
		restoreData.putParcelable("restore_data", restore);
		sendMessageToService(PlayerServiceMessages.PLAYER_RESTORED, restoreData);
	}

	public void seekTo(int time) {
		Bundle seekTo = new Bundle();
		seekTo.putInt("seek_to", time);
		sendMessageToService(PlayerServiceMessages.PLAYER_SEEK_TO, seekTo);
	}

    /**
     * Both ints are forwarded unchanged: getCurrentPlayList(20, 10) puts 20 under "start_index"
     * and 10 under "list_count". getQueuelist uses the same two keys with a different message id.
     */
    public void getCurrentPlayList(int startIndex, int listCount){
        Bundle list = new Bundle();
        list.putInt("start_index", startIndex);
        list.putInt("list_count", listCount);
        sendMessageToService(PlayerServiceMessages.PLAYER_GET_MUSIC_PLAY_LIST, list);
    }

	public void scan() {
		sendMessageToService(PlayerServiceMessages.PLAYER_SCAN, null);
	}

    public void getCurrentPlayTime(){
        sendMessageToService(PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME, null);
    }

    public void whyThisTrack() {
        sendMessageToService(PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK, null);
    }

	public void setLikeMix(boolean isLiked) {
		Bundle b = new Bundle();
		b.putBoolean("is_liked", isLiked);
		sendMessageToService(PlayerServiceMessages.PLAYER_SET_LIKE_MIX, b);
	}

    /**
     * Creates a fresh Message whose what field is messageID. Neither the id nor the Bundle
     * contents are validated before sending.
     */
    private void sendMessageToService(int messageID, Bundle data) {
        Message msg = new Message();
        msg.what = messageID;

        // With null data no Bundle is attached, so the receiver's peekData() returns null. Methods
        // that pass an empty Bundle instead make peekData() return an empty, non-null Bundle.
        // getData() yields an empty Bundle in both cases.
        if (data != null) {
            msg.setData(data);
        }
        // The handler is looked up on each send rather than kept in a field, so every send uses
        // whatever handler the manager holds at that moment.
        Handler serviceHandler = ConnectedPlayerManager.getInstance().getServiceHandler();

        // When no service handler is available the message is dropped without any error or retry.
        // The boolean returned by sendMessage is not checked either.
        if (serviceHandler != null) {
            serviceHandler.sendMessage(msg);
        }
    }

    public void addFavoriteWithType(int type) {
        Bundle b = new Bundle();
        b.putInt("favorite_type",type);
        sendMessageToService(PlayerServiceMessages.PLAYER_ADD_TO_FAVORITE_BY_TYPE,b);
    }

    public void removeFromFavoriteWithType(int type){
        Bundle b = new Bundle();
        b.putInt("favorite_type", type);
        sendMessageToService(PlayerServiceMessages.PLAYER_REMOVE_FROM_FAVORITE_BY_TYPE, b);
    }

    public void manageCurrentPlayingInFavorites(boolean shouldBeAdded){
        Bundle b = new Bundle();
        b.putBoolean("is_added",shouldBeAdded);
        sendMessageToService(PlayerServiceMessages.PLAYER_MANAGE_CURRENT_PLAYING_IN_FAVORITES,b);
    }

    /**
     * This method and several below attach an empty Bundle, unlike the no-argument methods above
     * that pass null. See sendMessageToService for what that changes on the receiving side.
     */
    public void showTrackDetailInfo() {
        Bundle b = new Bundle();
        sendMessageToService(PlayerServiceMessages.PLAYER_SHOW_TRACK_INFO_DIALOG,b);
    }

    public void addToLibrary(){
        Bundle b = new Bundle();
        sendMessageToService(PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY,b);
    }
	public void removeFromLibrary(){
		Bundle b = new Bundle();
		sendMessageToService(PlayerServiceMessages.PLAYER_REMOVE_FROM_LIBRARY,b);
	}

    public void addToPlaylistCurrentPlaying(int playlistId){
        Bundle b = new Bundle();
        b.putInt("playlist_id",playlistId);
        sendMessageToService(PlayerServiceMessages.PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST,b);
    }

    public void manageListenLater(boolean shouldBeAdded){
        Bundle b = new Bundle();
        b.putBoolean("is_added",shouldBeAdded);
        sendMessageToService(PlayerServiceMessages.PLAYER_MANAGE_LISTEN_LATER,b);
    }
    public void getSavedPlaylists(){
        Bundle b = new Bundle();
        sendMessageToService(PlayerServiceMessages.PLAYER_STITCHER_GET_MY_PLAYLIST,b);
    }
	public void requestRepeatState() {
		Bundle b = new Bundle();
		sendMessageToService(PlayerServiceMessages.PLAYER_REQUEST_REPEAT_STATE, b);
	}

	public void requestShuffleState() {
		Bundle b = new Bundle();
		sendMessageToService(PlayerServiceMessages.PLAYER_REQUEST_SHUFFLE_STATE, b);
	}

	public void getMilkWheelList() {
		Bundle b = new Bundle();
		sendMessageToService(PlayerServiceMessages.PLAYER_GET_MILK_WHEEL_LIST, b);
	}

    public void getQueuelist(int startIndex, int listCount) {
        Bundle list = new Bundle();
        list.putInt("start_index", startIndex);
        list.putInt("list_count",listCount);
        sendMessageToService(PlayerServiceMessages.PLAYER_GET_QUEUE_LIST,list);
    }
}
