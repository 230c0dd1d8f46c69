/*
 * Turns speaker replies and events into player status codes and Bundle extras for content from the
 * SEVEN_DIGITAL service. CPM replies are handled only when their provider name matches that
 * service, ignoring case, while UIC events are handled whatever the provider. Each handler that
 * gets past its filter picks one status from the method name, may update the shared now-playing
 * state through setNowPlaying or the connected speaker's now-playing object, and then calls
 * callbackToService once. Tracks are built as UicSongItem from CPM replies or menu items, and
 * playlist pages are requested with a CPM command holding a start index and count.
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
 * Overrides the CPM and UIC reply hooks of CPMPlayerManager and supplies getCurrentPlaylist for
 * Playlist.
 */
class SevenDigitalPlayerManager extends CPMPlayerManager implements Playlist{

	public SevenDigitalPlayerManager(Context context,
			CommandRemoteController commandRemoteController, PlayerType type) {
		super(context, commandRemoteController, type);
	}

	@Override
	protected void onOkCpmResponse(CpmItem cpmItem, Bundle b) {
		// Replies from any other provider are ignored: no state change and no callback.
		if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.SEVEN_DIGITAL.getName())) {
			// Stays -1 when no method name below matches, and is still passed to
			// callbackToService.
			int status = -1;
			if (Method.match(cpmItem, "RadioInfo")) {
				PlayStatus ps = PlayStatus.PLAY;
				// An empty or null play status counts as PLAY in an OK reply; otherwise
				// PlayStatus.forCode maps the string.
				if(!TextUtils.isEmpty(cpmItem.getPlayStatus())) ps = PlayStatus.forCode(cpmItem.getPlayStatus());
				setNowPlaying(ps);
				status = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
					// The new track goes into the Bundle only on OK replies.
					b.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
			} else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("play")) {
				setNowPlaying(PlayStatus.PLAY);
				status = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
			} else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("pause")) {
				setNowPlaying(PlayStatus.PAUSE);
				status = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
			} else if (Method.match(cpmItem, "RadioPlayList")) {
				status = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
				b.putInt("total_list_count", cpmItem.getTotalListCount());
				b.putInt("start_index", cpmItem.getStartIndex());
				b.putInt("list_count", cpmItem.getListCount());
				b.putParcelableArrayList("current_playlist", createPlaylistFromCpmItem(cpmItem));
			} else if (Method.match(cpmItem, "SkipInfo")) {
				status = PlayerServiceMessages.PLAYER_SKIP_INFO;
			} else if (Method.match(cpmItem, "RepeatMode")) {
				// The parsed RepeatType is stored on the connected speaker's now-playing data,
				// while the Bundle carries the raw repeat string.
				final RepeatType repeat = PlayerUtils.getRepeatModeForCpm(cpmItem.getRepeatMode());
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmRepeatType(repeat);
				status = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
				b.putString("repeat_mode", cpmItem.getRepeatMode());
			} else if (Method.match(cpmItem, "ToggleShuffle")) {
				// Only "1" means shuffle on; "0", other values and null all give false.
				boolean shuffle = "1".equals(cpmItem.getShuffleMode());
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmShuffleMode(shuffle);
				status = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
				b.putBoolean("shuffle_mode", shuffle);
			}
			// Runs for every reply from this provider, even one that matched no branch.
			callbackToService(status, b);
		}
	}

	@Override
	protected void onNgCpmResponse(CpmItem cpmItem, Bundle b) {
		if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.SEVEN_DIGITAL.getName())) {
			int status = -1;
			if (Method.match(cpmItem, "RadioInfo")) {
				// In an NG reply a missing play status counts as STOP rather than PLAY.
				PlayStatus ps = PlayStatus.STOP;
				if(!TextUtils.isEmpty(cpmItem.getPlayStatus())) ps = PlayStatus.forCode(cpmItem.getPlayStatus());
				setNowPlaying(ps);
				status = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
			} else if (Method.match(cpmItem, "PlaybackStatus")) {
				setNowPlaying(PlayStatus.STOP);
				status = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
			} else if (Method.match(cpmItem, "RadioPlayList")) {
				// These NG replies only pass on their status, with no extras and no state change.
				status = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
			} else if (Method.match(cpmItem, "SkipInfo")) {
				status = PlayerServiceMessages.PLAYER_SKIP_INFO;
			} else if (Method.match(cpmItem, "RepeatMode")) {
				status = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
			} else if (Method.match(cpmItem, "ToggleShuffle")) {
				status = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
			}
			callbackToService(status, b);
		}
	}

	@Override
	protected void onOkUicResponse(UicItem uicItem, Bundle b) {
		// UIC events are not filtered by provider name.
		int status = -1;
		if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
			status = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
		} else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
			status = PlayerServiceMessages.PLAYER_BUFFERING_END;
		} else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
			// can_start_timer reflects the state as it already stood, because a skip leaves it
			// unchanged.
			b.putBoolean("can_start_timer", isNowPlaying());
			b.putString("play_time", uicItem.getPlayTime());
			status = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
		} else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
			// Set before isNowPlaying is read below, so can_start_timer is computed from the new
			// PLAY state.
			setNowPlaying(PlayStatus.PLAY);
			b.putBoolean("can_start_timer", isNowPlaying());
			b.putString("play_time", uicItem.getPlayTime());
			status = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "StopPlaybackEvent")) {
			setNowPlaying(PlayStatus.STOP);
			b.putString("play_time", uicItem.getPlayTime());
			status = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "PausePlaybackEvent")) {
			setNowPlaying(PlayStatus.PAUSE);
			b.putString("play_time", uicItem.getPlayTime());
			status = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "EndPlaybackEvent")) {
			status = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
			// Here end of playback also forces STOP; order against the status line does not
			// matter, since status is only used by the callback after the chain.
			setNowPlaying(PlayStatus.STOP);
		} else if (Method.match(uicItem, "LastMusicEvent")) {
			setNowPlaying(PlayStatus.STOP);
			status = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
		}

		callbackToService(status, b);
	}

	@Override
	protected void onNgUicResponse(UicItem uicItem, Bundle b) {
		// Stop and end events change the state in NG events too; no extras are added, and
		// ErrorEvent is handled only in this handler.
		int status = -1;
		if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
			status = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
		} else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
			status = PlayerServiceMessages.PLAYER_BUFFERING_END;
		} else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
			status = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
		} else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
			status = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "StopPlaybackEvent")) {
			setNowPlaying(PlayStatus.STOP);
			status = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "PausePlaybackEvent")) {
			status = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "EndPlaybackEvent")) {
			setNowPlaying(PlayStatus.STOP);
			status = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
		} else if (Method.match(uicItem, "ErrorEvent")) {
			status = PlayerServiceMessages.PLAYER_ERROR_EVENT;
		}

		callbackToService(status, b);
	}

	@Override
	protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
		// Relies on the parent returning a UicSongItem, or the cast throws ClassCastException; the
		// fields below are added on top of what the parent filled in.
		UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
		
		track.previousAllowed = cpmItem.getPrevAllowed();
		track.mediaId = cpmItem.getMediaId();
		track.streamType = cpmItem.getStreamType();
		
		return track;
	}
	
	@Override
	protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
		UicSongItem ns = null;
		// A null menu item yields null rather than an empty track.
		if (menuItem != null) {
			ns = new UicSongItem();
			ns.title = menuItem.getTitle();
			ns.artist = menuItem.getArtist();
			ns.album = menuItem.getAlbum();
			ns.thumb = menuItem.getThumbnail();
			ns.description = menuItem.getDescription();
			// getType() must not return null here, or this throws NullPointerException.
			ns.type = menuItem.getType().getCode();
			ns.mediaId = menuItem.getMediaId();
			ns.contentId = menuItem.getContentId();
			// Track number and buy link are copied in addition to the fields the Rhapsody manager
			// copies.
			ns.trackNumber = menuItem.getTrackNumber();
			ns.buyLink = menuItem.getBuyLink();
		}

		return ns;
	}

	@Override
	public void getCurrentPlaylist(int from, int count) {
		// The %s placeholders take from and count in order as decimal strings, e.g. from 10 and
		// count 5 give startindex val="10" and listcount val="5".
		sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name>"
				+ "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
				+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				String.valueOf(from), String.valueOf(count));
	}
}
