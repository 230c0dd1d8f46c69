package com.samsung.roomspeaker.player.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;

/**
 * Turns each player command into an android.os.Message whose what field holds a numeric code and
 * whose optional Bundle uses string keys. The code and keys must match what the service handler
 * reads. Nothing is returned to the caller.
 */
public class PlayerViewMessageSender {

	public void start(String param) {
		Bundle b = new Bundle();
		b.putString("start_radio_param", param);
		sendMessageToService(10011, b);
	}

	public void play() {
		sendMessageToService(10001, null);
	}

	public void pause() {
		sendMessageToService(10002, null);
	}

	public void next() {
		sendMessageToService(10004, null);
	}

	public void prev() {
		sendMessageToService(10005, null);
	}

	public void resume() {
		sendMessageToService(10003, null);
	}

	public void getPlayStatus() {
		sendMessageToService(10042, null);
	}

	public void shuffle(boolean state) {
		Bundle b = new Bundle();
		b.putBoolean("shuffle_mode", state);
		sendMessageToService(10006, b);
	}

	public void repeat(int repeatMode) {
		Bundle b = new Bundle();
		b.putInt("repeat_mode", repeatMode);
		sendMessageToService(10007, b);
	}

	public void mute(boolean isMute) {
		Bundle b = new Bundle();
		b.putBoolean("mute_mode", isMute);
		sendMessageToService(10008, b);
	}

	public void setVolume(int vLevel) {
		Bundle b = new Bundle();
		b.putInt("volume_level", vLevel);
		sendMessageToService(10013, b);
	}

	/**
	 * The "is_liked" key is also used by setLikeMix, which sends a different code.
	 */
	public void setLike(boolean like) {
		Bundle b = new Bundle();
		b.putBoolean("is_liked", like);
		sendMessageToService(10012, b);
	}

	public void setBan() {
		sendMessageToService(10032, null);
	}

	/**
	 * The "is_added" key is shared by four commands, so only the message code tells the receiver
	 * which list is meant.
	 */
	public void managePreset(boolean isAdded) {
		Bundle b = new Bundle();
		b.putBoolean("is_added", isAdded);
		sendMessageToService(10024, b);
	}

	public void manageFavorites(boolean isAdded) {
		Bundle b = new Bundle();
		b.putBoolean("is_added", isAdded);
		sendMessageToService(10026, b);
	}

	public void addBookmark() {
		sendMessageToService(10016, null);
	}

	public void playerRestored(Parcelable restore) {
		Bundle restoreData = new Bundle();
		restoreData.putParcelable("restore_data", restore);
		sendMessageToService(10022, restoreData);
	}

	public void seekTo(int time) {
		Bundle seekTo = new Bundle();
		seekTo.putInt("seek_to", time);
		sendMessageToService(10017, seekTo);
	}

    /**
     * Indexes are sent as given without range checks, so (0, 20) arrives as start_index 0 and
     * list_count 20. getQueuelist uses the same keys under another code.
     */
    public void getCurrentPlayList(int startIndex, int listCount){
        Bundle list = new Bundle();
        list.putInt("start_index", startIndex);
        list.putInt("list_count", listCount);
        sendMessageToService(20011, list);
    }

	public void scan() {
		sendMessageToService(10023, null);
	}

    public void getCurrentPlayTime(){
        sendMessageToService(10019, null);
    }

    public void whyThisTrack() {
        sendMessageToService(10020, null);
    }

	public void setLikeMix(boolean isLiked) {
		Bundle b = new Bundle();
		b.putBoolean("is_liked", isLiked);
		sendMessageToService(10025, b);
	}

    private void sendMessageToService(int messageID, Bundle data) {
        Message msg = new Message();
        msg.what = messageID;

        // Sending null and sending an empty Bundle look the same to a receiver that calls
        // getData(), which returns an empty Bundle when none was set.
        if (data != null) {
            msg.setData(data);
        }
        Handler serviceHandler = ConnectedPlayerManager.getInstance().getServiceHandler();

        // With no service handler available, the command is dropped without notice and is not
        // queued for later.
        if (serviceHandler != null) {
            serviceHandler.sendMessage(msg);
        }
    }

    public void addFavoriteWithType(int type) {
        Bundle b = new Bundle();
        b.putInt("favorite_type",type);
        sendMessageToService(10027,b);
    }

    public void removeFromFavoriteWithType(int type){
        Bundle b = new Bundle();
        b.putInt("favorite_type", type);
        sendMessageToService(10028, b);
    }

    public void manageCurrentPlayingInFavorites(boolean shouldBeAdded){
        Bundle b = new Bundle();
        b.putBoolean("is_added",shouldBeAdded);
        sendMessageToService(10030,b);
    }

    public void showTrackDetailInfo() {
        Bundle b = new Bundle();
        sendMessageToService(10029,b);
    }

    public void addToLibrary(){
        Bundle b = new Bundle();
        sendMessageToService(10031,b);
    }
	public void removeFromLibrary(){
		Bundle b = new Bundle();
		sendMessageToService(10038,b);
	}

    public void addToPlaylistCurrentPlaying(int playlistId){
        Bundle b = new Bundle();
        b.putInt("playlist_id",playlistId);
        sendMessageToService(10033,b);
    }

    public void manageListenLater(boolean shouldBeAdded){
        Bundle b = new Bundle();
        b.putBoolean("is_added",shouldBeAdded);
        sendMessageToService(10034,b);
    }
    public void getSavedPlaylists(){
        Bundle b = new Bundle();
        sendMessageToService(10035,b);
    }
	public void requestRepeatState() {
		Bundle b = new Bundle();
		sendMessageToService(10036, b);
	}

	public void requestShuffleState() {
		Bundle b = new Bundle();
		sendMessageToService(10037, b);
	}

	public void getMilkWheelList() {
		Bundle b = new Bundle();
		sendMessageToService(10039, b);
	}

    public void getQueuelist(int startIndex, int listCount) {
        Bundle list = new Bundle();
        list.putInt("start_index", startIndex);
        list.putInt("list_count",listCount);
        sendMessageToService(10041,list);
    }
}
