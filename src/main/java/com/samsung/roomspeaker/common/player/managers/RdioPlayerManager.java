/*
 * Carries Rdio player traffic between the app's player service and the speaker. Outgoing playlist
 * and like requests are CPM command strings sent with sendCommand. Incoming CPM and UIC replies
 * are sorted by method name into a PlayerServiceMessages code plus Bundle extras for
 * callbackToService. CPM replies are handled only when their service name matches Rdio, while UIC
 * events are handled unfiltered. Handlers update the shared play state with setNowPlaying, and
 * repeat and shuffle replies also write into the connected speaker's now-playing record from
 * SpeakerList.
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
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * Player manager for one CPM service. It adds playlist paging and a like toggle to the CPM
 * handling inherited from CPMPlayerManager.
 */
class RdioPlayerManager extends CPMPlayerManager implements Playlist, Like {

	public RdioPlayerManager(Context context,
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
	public void setLike(boolean like) {
		// The boolean becomes 1 or 0 in the isLiked parameter, so setLike(true) sends val="1".
		sendCommand("CPM?cmd=<name>SetLikeStatus</name>"
				+ "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", like ? 1 : 0);
	}

	@Override
	protected void onOkCpmResponse(CpmItem cpmItem, Bundle arguments) {
		// Replies naming another CPM service are ignored, with no callback; the comparison ignores
		// case.
		if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.RDIO.getName())) {
			// Stays -1 when nothing matches, for example a PlaybackStatus with a status other than
			// "play" or "pause", and -1 is still passed on.
			int command = -1;
			if (Method.match(cpmItem, "RadioInfo")) {
				command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
				PlayStatus playStatus = PlayStatus.PLAY;
				// A RadioInfo with an empty status is treated as playing.
				if (!TextUtils.isEmpty(cpmItem.getPlayStatus()))
					playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
				setNowPlaying(playStatus);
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
				// Paging values are forwarded as received so the receiver knows which part of the
				// total list this reply holds.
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
				// The converted RepeatType is stored on the connected speaker, while the bundle
				// keeps the raw repeat-mode string.
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
						.setCpmRepeatType(repeatMode);

				arguments.putString("repeat_mode", cpmItem.getRepeatMode());
				command = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
			} else if (Method.match(cpmItem, "ToggleShuffle")) {
				// Only "1" means shuffle on; any other value, including null, gives false.
				boolean shuffleMode = "1".equals(cpmItem.getShuffleMode());
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
						.setCpmShuffleMode(shuffleMode);

				arguments.putBoolean("shuffle_mode", shuffleMode);
				command = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
			} else if (Method.match(cpmItem, "LikeStatus")) {
				// Only the PLAYER_LIKE code is sent; no like state is put into arguments.
				command = PlayerServiceMessages.PLAYER_LIKE;
			}
			callbackToService(command, arguments);
		}
	}

	@Override
	protected void onNgCpmResponse(CpmItem cpmItem, Bundle arguments) {
		// Failed replies use the same method names but send codes only, apart from the play-state
		// changes for RadioInfo and PlaybackStatus.
		if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.RDIO.getName())) {
			int command = -1;
			if (Method.match(cpmItem, "RadioInfo")) {
				command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
				// On failure a RadioInfo without a status falls back to STOP rather than PLAY.
				PlayStatus playStatus = PlayStatus.STOP;
				if (!TextUtils.isEmpty(cpmItem.getPlayStatus()))
					playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
				setNowPlaying(playStatus);
			} else if (Method.match(cpmItem, "PlaybackStatus")) {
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
			} else if (Method.match(cpmItem, "LikeStatus")) {
				command = PlayerServiceMessages.PLAYER_LIKE;
			}

			callbackToService(command, arguments);
		}
	}

	@Override
	protected void onOkUicResponse(UicItem uicItem, Bundle arguments) {
		int command = -1;
		// UIC events are not filtered by service name, unlike the CPM handlers.
		if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
			command = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
		} else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
			command = PlayerServiceMessages.PLAYER_BUFFERING_END;
		} else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
			command = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
			// Skip reads the current state without changing it.
			arguments.putBoolean("can_start_timer", isNowPlaying());
			arguments.putString("play_time", uicItem.getPlayTime());
		} else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
			// Setting PLAY first means can_start_timer is read after the state change.
			setNowPlaying(PlayStatus.PLAY);
			command = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
			arguments.putBoolean("can_start_timer", isNowPlaying());
			arguments.putString("play_time", uicItem.getPlayTime());
		} else if (Method.match(uicItem, "StopPlaybackEvent")) {
			setNowPlaying(PlayStatus.STOP);
			command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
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
		// Only stop and end events change state on failure; ErrorEvent is handled only here.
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
		// Adds the previous-track flag, media id and stream type to the inherited track. Unlike
		// the Qobuz builder, it sets no favorite flags.
		UicSongItem item = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
		item.previousAllowed = cpmItem.getPrevAllowed();
		item.mediaId = cpmItem.getMediaId();
		item.streamType = cpmItem.getStreamType();
		return item;
	}

	@Override
	protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
		// A null menuItem gives a null result instead of an empty track.
		UicSongItem item = null;
		if (menuItem != null) {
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
			//For rdio type track is always available
			item.isAvailable = true;
			item.isMarked = menuItem.isIconState();
		}
		return item;
	}
}
