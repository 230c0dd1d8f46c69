/*
 * Carries Qobuz player traffic between the app's player service and the speaker. Outgoing requests
 * are CPM command strings sent with sendCommand. Incoming CPM and UIC replies are sorted by method
 * name into a PlayerServiceMessages code plus Bundle extras, which go to callbackToService. CPM
 * replies are handled only when their service name matches Qobuz, but UIC replies are handled
 * without that check. Handlers update the shared play state through setNowPlaying before the
 * callback, and repeat and shuffle replies also write into the connected speaker's now-playing
 * record held by SpeakerList.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.special.FavoriteWithType;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.player.model.special.WhyThisTrack;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * Player manager for one CPM service. It adds playlist paging, typed favorites and track
 * explanation on top of the CPM handling inherited from CPMPlayerManager.
 */
class QobuzPlayerManager extends CPMPlayerManager implements Playlist,
										  							FavoriteWithType, WhyThisTrack {

	public QobuzPlayerManager(Context context,
							  CommandRemoteController remoteController,
							  PlayerType playerType) {
		super(context, remoteController, playerType);
	}

	@Override
	public void getCurrentPlaylist(int startIndex, int list) {
		sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name>"
				+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				String.valueOf(startIndex), String.valueOf(list));
	}

	@Override
	protected void onOkCpmResponse(CpmItem cpmItem, Bundle arguments) {
		// Replies from other CPM services are ignored, so no callback is made for them; the name
		// comparison ignores case.
		if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.QOBUZ.getName())) {
			// Stays -1 when no branch matches, for example a PlaybackStatus reply whose status is
			// neither "play" nor "pause", and that -1 is still passed to callbackToService.
			int command = -1;
			if (Method.match(cpmItem, "RadioInfo")) {
				command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
				PlayStatus playStatus = PlayStatus.PLAY;
				// An empty or missing status is read as playing, so a RadioInfo without a status
				// still marks the player as PLAY.
				if (!TextUtils.isEmpty(cpmItem.getPlayStatus()))
					playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
				setNowPlaying(playStatus);
				// The track parcel carries the extra fields added in createNewTrackFromCpm below.
				arguments.putParcelable("player_new_track",
						createNewTrackFromCpm(cpmItem));
			} else if (Method.match(cpmItem, "PlaybackStatus")
					&& cpmItem.getPlayStatus().equals("play")) {
				setNowPlaying(PlayStatus.PLAY);
				command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
			} else if (Method.match(cpmItem, "PlaybackStatus")
					&& cpmItem.getPlayStatus().equals("pause")) {
				setNowPlaying(PlayStatus.PAUSE);
				command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
			} else if (Method.match(cpmItem, "RadioPlayList")) {
				// Paging values are copied as received so the receiver can place this slice in the
				// full list; for example total 120, start 40, count 20 covers items 40 to 59.
				arguments.putInt("total_list_count",
						cpmItem.getTotalListCount());
				arguments.putInt("start_index", cpmItem.getStartIndex());
				arguments.putInt("list_count", cpmItem.getListCount());
				arguments.putParcelableArrayList("current_playlist",
						createPlaylistFromCpmItem(cpmItem));
				command = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
			} else if (Method.match(cpmItem, "SkipInfo")) {
				command = PlayerServiceMessages.PLAYER_SKIP_INFO;
			} else if (Method.match(cpmItem, "RepeatMode")) {
				RepeatType repeatMode = PlayerUtils.getRepeatModeForCpm(cpmItem
						.getRepeatMode());
				// The parsed RepeatType goes into the connected speaker's now-playing record,
				// while the bundle gets the raw repeat-mode string unchanged.
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
						.setCpmRepeatType(repeatMode);

				arguments.putString("repeat_mode", cpmItem.getRepeatMode());
				command = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
			} else if (Method.match(cpmItem, "ToggleShuffle")) {
				// Only the exact string "1" turns shuffle on; "0", an empty string or null all
				// give false.
				boolean shuffleMode = "1".equals(cpmItem.getShuffleMode());
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
						.setCpmShuffleMode(shuffleMode);

				arguments.putBoolean("shuffle_mode", shuffleMode);
				command = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
			} else if (Method.match(cpmItem, "FavoriteAdded")) {
				// The added and removed replies send the same three flags, so the receiver gets
				// the track, artist and album favorite state after the change.
				arguments.putBoolean("favorite_track", cpmItem.isFavoriteTrack());
				arguments.putBoolean("favorite_artist", cpmItem.isFavoriteArtist());
				arguments.putBoolean("favorite_album", cpmItem.isFavoriteAlbum());
				command = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
			} else if (Method.match(cpmItem, "FavoriteRemoved")) {
				arguments.putBoolean("favorite_track", cpmItem.isFavoriteTrack());
				arguments.putBoolean("favorite_artist", cpmItem.isFavoriteArtist());
				arguments.putBoolean("favorite_album", cpmItem.isFavoriteAlbum());
				command = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
			} else if (Method.match(cpmItem, "TrackExplain")) {
				command = PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK;
				// Performers, title and track length are passed on as the raw strings from the
				// reply.
				arguments.putString("why_this_performers", cpmItem.getPerformers());
				arguments.putString("why_this_title", cpmItem.getTitle());
				arguments.putString("time_length", cpmItem.getTrackLength());
			}
			callbackToService(command, arguments);
		}
	}

	@Override
	protected void onNgCpmResponse(CpmItem cpmItem, Bundle arguments) {
		// Failed replies are matched on the same method names as onOkCpmResponse but send only the
		// message code; no extras are added to arguments.
		if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.QOBUZ.getName())) {
			int command = -1;
			if (Method.match(cpmItem, "RadioInfo")) {
				command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
				// Unlike the OK path, a failed RadioInfo with no status falls back to STOP.
				PlayStatus playStatus = PlayStatus.STOP;
				if (!TextUtils.isEmpty(cpmItem.getPlayStatus()))
					playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
				setNowPlaying(playStatus);
			} else if (Method.match(cpmItem, "PlaybackStatus")) {
				// Any failed PlaybackStatus, whatever its status value, stops the player and
				// reports PLAYER_PLAYBACK_STATUS_NG.
				command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
				setNowPlaying(PlayStatus.STOP);
			} else if (Method.match(cpmItem, "RadioPlayList")) {
				command = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
			} else if (Method.match(cpmItem, "SkipInfo")) {
				command = PlayerServiceMessages.PLAYER_SKIP_INFO;
			} else if (Method.match(cpmItem, "RepeatMode")) {
				command = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
			} else if (Method.match(cpmItem, "ToggleShuffle")) {
				command = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
			} else if (Method.match(cpmItem, "FavoriteAdded")) {
				command = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
			} else if (Method.match(cpmItem, "FavoriteRemoved")) {
				command = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
			} else if (Method.match(cpmItem, "TrackExplain")) {
				command = PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK;
			}

			callbackToService(command, arguments);
		}
	}

	@Override
	protected void onOkUicResponse(UicItem uicItem, Bundle arguments) {
		// UIC events are handled for every reply that reaches this manager, without the
		// service-name check used for CPM replies.
		int command = -1;
		if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
			command = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
		} else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
			command = PlayerServiceMessages.PLAYER_BUFFERING_END;
		} else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
			command = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
			// Skip reports the current play state without changing it, so can_start_timer is false
			// while paused or stopped.
			arguments.putBoolean("can_start_timer", isNowPlaying());
			arguments.putString("play_time", uicItem.getPlayTime());
		} else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
			// The status is set before isNowPlaying is read two lines below, so can_start_timer
			// reflects the started state.
			setNowPlaying(PlayStatus.PLAY);
			command = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
			arguments.putBoolean("can_start_timer", isNowPlaying());
			arguments.putString("play_time", uicItem.getPlayTime());
		} else if (Method.match(uicItem, "StopPlaybackEvent")) {
			setNowPlaying(PlayStatus.STOP);
			command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
			// Stop and pause events pass the play time but no can_start_timer flag.
			arguments.putString("play_time", uicItem.getPlayTime());
		} else if (Method.match(uicItem, "PausePlaybackEvent")) {
			setNowPlaying(PlayStatus.PAUSE);
			command = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
			arguments.putString("play_time", uicItem.getPlayTime());
		} else if (Method.match(uicItem, "EndPlaybackEvent")) {
			command = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
			setNowPlaying(PlayStatus.STOP);
		} else if (Method.match(uicItem, "LastMusicEvent")) {
			setNowPlaying(PlayStatus.STOP);
			command = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
		}
		callbackToService(command, arguments);
	}

	@Override
	protected void onNgUicResponse(UicItem uicItem, Bundle arguments) {
		// On failed UIC events only stop and end change the play state. Start, pause and skip send
		// their codes with no state change and no extras.
		int command = -1;
		if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
			command = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
		} else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
			command = PlayerServiceMessages.PLAYER_BUFFERING_END;
		} else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
			command = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
		} else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
			command = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "StopPlaybackEvent")) {
			setNowPlaying(PlayStatus.STOP);
			command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "PausePlaybackEvent")) {
			command = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "EndPlaybackEvent")) {
			setNowPlaying(PlayStatus.STOP);
			command = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "ErrorEvent")) {
			command = PlayerServiceMessages.PLAYER_ERROR_EVENT;
		}
		callbackToService(command, arguments);
	}

	@Override
	protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
		// The cast relies on the inherited builder returning a UicSongItem. This override then
		// adds the previous-track flag, media id, stream type and the three favorite flags from
		// the same reply.
		UicSongItem item = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
		item.previousAllowed = cpmItem.getPrevAllowed();
		item.mediaId = cpmItem.getMediaId();
		item.streamType = cpmItem.getStreamType();
		item.isFavoriteTrack = cpmItem.isFavoriteTrack();
		item.isFavoriteArtist = cpmItem.isFavoriteArtist();
		item.isFavoriteAlbum = cpmItem.isFavoriteAlbum();
		return item;
	}

	@Override
	protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
		// Returns null when menuItem is null; otherwise builds a new UicSongItem from the menu
		// entry's display fields, ids, track number and explicit and marked flags.
		UicSongItem item = null;
		if(menuItem != null){
			item = new UicSongItem();
			item.title = menuItem.getTitle();
			item.artist = menuItem.getArtist();
			item.album = menuItem.getAlbum();
			item.thumb = menuItem.getThumbnail();
			item.description = menuItem.getDescription();
			item.type = menuItem.getType().getCode();
			item.mediaId = menuItem.getMediaId();
			item.contentId = menuItem.getContentId();
			item.trackNumber = menuItem.getTrackNumber();
			item.isExplicit = menuItem.isExplicit();
			item.isMarked = menuItem.isIconState();
		}
		return item;
	}
	
	@Override
	public void addToFavorites(int favoriteType) {
		// The integer favoriteType fills the type parameter through the %s placeholder.
		sendCommand("CPM?cmd=<name>AddToFavorite</name>\n"
				+ "\t<p type=\"dec\" name=\"type\" val=\"%s\"/>",
				favoriteType);
	}

	@Override
	public void removeFromFavorites(int favoriteType) {
		// Same form as addToFavorites, with the RemoveFromFavorite command name.
		sendCommand("CPM?cmd=<name>RemoveFromFavorite</name>\n"
				+ "<p type=\"dec\" name=\"type\" val=\"%s\"/>",
				favoriteType);
	}

	@Override
	public void whyThisTrack() {
		// Takes no parameters. The speaker's answer is handled in the TrackExplain branches above,
		// which pass on performers, title and track length.
		sendCommand("CPM?cmd=<name>WhyThisTrack</name>");
	}
}
