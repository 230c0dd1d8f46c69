/*
 * Runs the Deezer now-playing screen on top of the shared playlist player. It wires the
 * option-menu entries (shuffle, repeat, favorite, queue) to handlers and restores the screen from
 * a saved track. It reacts to success and failure results from the player service by updating
 * track info, the progress timer, the heart toggle and the data sent to the wearable. The queue
 * lives in a DeezerListAdapter: prepareAndSetPlaylist fills it in pages of 360, and
 * prepareAndSetNoQueuePlaylist fills it with one row when a track has noQueue "1". initialize must
 * run before any handler, because the handlers use the views and adapter it sets up; clear
 * releases the adapter and sets it to null.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.deezer.DeezerCategory;
import com.samsung.roomspeaker.modes.controllers.services.deezer.DeezerListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.deezer.DeezerListRowModel;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;

/**
 * Reads and resets state inherited from the parent: currentPlayingTrack, delayedStartCommand,
 * isStartShuffleMode and isRequestQueue. The service-response handlers below are the main writers
 * of currentPlayingTrack.
 */
class DeezerPlayerViewController extends PlaylistPlayerViewController implements AbsListView.OnScrollListener {
	private TextView queueOptionText;
	private ToggleButton btnHeart;
	private View queueOption;
	private View repeatOption;
	private View shuffleOption;
	private View favoriteOption;

	private TextView shuffleOptionText;
	/**
	 * The repeat and favorite labels are held as plain Views because this class only toggles their
	 * enabled state.
	 */
	private View repeatOptionText;
	private View favoriteOptionText;

	private DeezerListAdapter playListAdapter;
	/**
	 * Holds the queue length from the last playlist response, or 1 for a no-queue track. It is
	 * compared with the adapter's row count to decide whether another page is requested.
	 */
	private int totalListCount;

	public DeezerPlayerViewController(Context context, View root, HomeTopViewManager toastManager) {
		super(context, root, toastManager);
	}

	protected void initOptionMenu() {
		createOptionMenuView(R.layout.player_deezer_option_menu_item);
	}

	@Override
	protected int getOptionMenuCount() {
		// A fifth menu entry is counted only when EQ is supported.
		return !isSupportedEQ() ? 4 : 5;
	}

	@Override
	protected View initRepeatButton() {
		return getOptionMenuView().findViewById(R.id.player_repeat);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View initShuffleButton() {
		return getOptionMenuView().findViewById(R.id.player_shuffle);
	}

	@Override
	protected View initEQButton() {
		return getOptionMenuView().findViewById(R.id.player_eq_option);
	}

	@Override
	protected void initialize() {
		super.initialize();

		getMusicProgressBar().setServicesStyle();

		// The adapter is created here, before any playlist response can arrive, because every
		// queue method reads playListAdapter.
		playListAdapter = new DeezerListAdapter(context, true, null);
		getQueueListView().setAdapter(playListAdapter);
		getQueueListView().setOnItemClickListener(this);

		// Each option is wired only if the inflated layout contains it; if it is missing, its
		// label field stays null.
		shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
		if (shuffleOption != null) {
			shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
			shuffleOption.setOnClickListener(onShuffleAction);
		}

		repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
		if (repeatOption != null) {
			repeatOptionText = getOptionMenuView().findViewById(R.id.player_repeat_text);
			repeatOption.setOnClickListener(onRepeatAction);
		}

		favoriteOption = getOptionMenuView().findViewById(R.id.player_favorite_option);
		if (favoriteOption != null) {
			btnHeart = (ToggleButton) favoriteOption.findViewById(R.id.player_like_btn);
			favoriteOptionText = getOptionMenuView().findViewById(R.id.player_favorite_text);
			favoriteOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The heart is flipped locally before the request goes out; a failed favorite
					// response flips it back in onProcessNgResponse.
					hideOptionMenuPopup();
					btnHeart.setChecked(!btnHeart.isChecked());
					manageBtnHeartClicked(btnHeart.isChecked());
				}
			});
		}

		queueOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_queue_text);
		queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
		if (queueOption != null) {
			queueOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideOptionMenuPopup();
					showQueueList();
				}
			});
		}
	}

	@Override
	protected void onNextPrevButtonPressed(View view, int id) {
		super.onNextPrevButtonPressed(view, id);
	}

	@Override
	protected void onSelectWheelMusic(int position, WheelSeekItem item) {
		// A wheel selection plays the queue row at the same index, so the wheel and the list must
		// stay in step; setSeekItems feeds the wheel from the adapter's playlist after each fill.
		startSelectedPlay(position);
	}

	@Override
	protected void onRestorePlayer(Parcelable obj) {
		// A null parcelable is not treated as a track; it only produces the can't-restore toast
		// below.
		currentPlayingTrack = (UicSongItem) obj;

		if (currentPlayingTrack != null) {
			setSongInfo(currentPlayingTrack);
			setStartTime(currentPlayingTrack.timeLengthInSeconds);
			messageSender.getCurrentPlayTime();
			onNewTrackStarted(currentPlayingTrack);
			highlightItem(currentPlayingTrack);
			updateHeartBtnState(currentPlayingTrack.likeStatus);
			// A noQueue value of "1" builds a one-row queue from the track itself; any other value
			// requests the first page of 360 rows, starting at index 0.
			if ("1".equals(currentPlayingTrack.noQueue)) {
				prepareAndSetNoQueuePlaylist(currentPlayingTrack);
				WearableUtils.sendQueueDataOnRequest();
			} else {
				obtainPlaylist(0, 360);
			}
			WearableUtils.sendNowPlayingDataOnRequest();
		} else {
			showToastMessage(R.string.cant_restore_player);
		}
		hideProgress();

		// The parent runs last, after progress has been hidden and the queue request has been
		// sent.
		super.onRestorePlayer(obj);
	}

	@Override
	protected void servicePlayerConnected() {
		// Acts only when a start command was deferred until the service connected. It sends that
		// command, then brings the shuffle button and its menu label in line with the now-playing
		// shuffle flag.
		if (!TextUtils.isEmpty(delayedStartCommand)) {
			clearSongInfo();
			sendStartCommand();
			if (getCurrentNowPlaying() != null) {
				getShuffleBtn().setChecked(getCurrentNowPlaying().isCpmShuffleMode());
				if (getCurrentNowPlaying().isCpmShuffleMode())
					changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
				else
					changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
			}
		}
	}

	@Override
	protected void clearSongInfo() {
		setTrackInfo(R.string.loading_data, -1, -1);
		// With currentPlayingTrack null, the next PLAYER_NEW_TRACK_STARTED is accepted whatever
		// its media id.
		currentPlayingTrack = null;
	}

	@Override
	protected void sendStartCommand() {
		stopProgressTimer();
		// A pending shuffle request is sent before start and then reset, so it goes out once.
		// Emptying delayedStartCommand stops servicePlayerConnected from sending the same start
		// again.
		if (isStartShuffleMode) {
			messageSender.shuffle(true);
			isStartShuffleMode = false;
		}
		messageSender.start(delayedStartCommand);
		delayedStartCommand = "";
	}

	@Override
	public PlayerType getType() {
		return PlayerType.DEEZER;
	}

	@Override
	protected int getSourceIconId() {
		return R.drawable.icon_s_service_deezer;
	}

	@Override
	protected String getSourceName() {
		return context.getString(R.string.deezer);
	}

	@Override
	protected String getSimpleClassName() {
		return getClass().getSimpleName();
	}

	@Override
	protected String getBroadcastToConnect() {
		return "com.samsung.rsmainserver.broadcast_player_service_connected_deezer";
	}

	@Override
	public boolean isServicePlayer() {
		return true;
	}

	@Override
	public void showProgress() {
		// While buffering, next, previous, shuffle, repeat and favorite are disabled. hideProgress
		// re-enables all of them, including favorite, even if a favorite request is still waiting
		// for its reply.
		super.showProgress();
		setDisabledView(getNextBtn());
		setDisabledView(getPrevBtn());
		enableShuffleRepeat(false);
		enableBtnHeart(false);
	}

	@Override
	public void hideProgress() {
		super.hideProgress();
		setEnabledView(getNextBtn());
		setEnabledView(getPrevBtn());
		enableShuffleRepeat(true);
		enableBtnHeart(true);
	}

	@Override
	protected void setSongInfo(UicSongItem songItem) {
		if (songItem != null) {
			setSongTitle(songItem.title);
			setArtistName(songItem.artist);
			String thumb = songItem.thumb;
			if (!TextUtils.isEmpty(thumb) && thumb.contains("https"))
				thumb = thumb.replace("https", "http");
			setCoverThumb(thumb);
		} else {
			showToastMessage(R.string.cant_update_song_info);
		}
	}

	// ############################################################
	// ############### PLAYLIST RELATED STUFF #####################
	// ############################################################
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The queue popup is closed before playback of the tapped row is requested.
		hideQueueMenuPopup();
		startSelectedPlay(position);
	}

	private void startSelectedPlay(int position) {
		if (playListAdapter != null) {
			// The row's content id fills the %s placeholder, giving a SetPlayCpPlaylistTrack
			// command with selectitemid set to that id.
			String selItemId = playListAdapter.getItem(position).getContentId();
			String command = new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
					.setParams(selItemId)
					.build();
			startPlayerCommand(command, true);
		}
	}

	private void highlightItem(UicSongItem currentPlayingItem) {
		if (playListAdapter != null && currentPlayingItem != null) {
			// checkCurrentPlayingTrack yields a row index. Only an index inside the adapter
			// scrolls the list; a negative or out-of-range result leaves the list where it is.
			int check = playListAdapter.checkCurrentPlayingTrack(currentPlayingItem);
			if (check >= 0 && check < playListAdapter.getCount()) {
				getQueueListView().setSelection(check);
			}
		}
	}

	private void prepareAndSetPlaylist(Bundle obj) {
		// Each response replaces the connected speaker's stored playlist with only this response's
		// items, even when the response is a later page.
		ArrayList<Parcelable> data = obj.getParcelableArrayList("current_playlist");
		SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(data);
		totalListCount = obj.getInt("total_list_count");
		int startIndex = obj.getInt("start_index");
		if (!data.isEmpty()) {
			// A start index of 0 means a fresh queue, so the old rows are dropped and the adapter
			// is re-attached; any other start index appends to the rows already there.
			if (startIndex == 0) {
				playListAdapter.clear();
				playListAdapter.notifyDataSetChanged();
				getQueueListView().setAdapter(playListAdapter);
				getQueueListView().invalidateViews();
			}
			// For example, a page with start index 360 gives its first row position 360 and track
			// number 361.
			int pos = startIndex;
			for (Parcelable objItem : data) {
				UicSongItem item = (UicSongItem) objItem;
				DeezerListRowModel model = new DeezerListRowModel();
				model.setCatType(DeezerCategory.TRACK);
				model.setShowHeader(false);

				// The row type comes from the item's type code here; the no-queue path always uses
				// TRACK.
				model.setType(MenuItem.Type.getTypeByCode(item.type));
				model.setTitle(item.title);
				model.setArtist(item.artist);
				model.setAlbum(item.album);
				model.setDescription(item.description);
				model.setThumbnail(item.thumb);
				model.setMediaId(item.mediaId);
				model.setContentId(item.contentId);
				model.setTrackId(item.mediaId);

				// The position is zero-based and the track number one-based, and both continue
				// from the response's start index.
				model.setPosition(pos);
				model.setNumberTrack(++pos);

				playListAdapter.add(model);
			}
			// List-wide updates run once, after all rows are added: refresh, highlight, wheel
			// items and queue menu size.
			playListAdapter.notifyDataSetChanged();
			highlightItem(currentPlayingTrack);
			setSeekItems(playListAdapter.getPlayList());
			setQueueMenuSize(playListAdapter.getCount());

			// Beta speakers deliver the queue in pages; request the next page when this one was full
			Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
			if (speaker != null && speaker.getVersionType() == SpeakerVersionType.BETA_TYPE) {
				if (playListAdapter != null) {
					// For example, with a total of 1000, pages of 360 and 360 fill the list to
					// 720, and each full page triggers the next request. The third page of 280 is
					// not full, so paging stops.
					int elementsInResponse = data.size();
					int elementsInList = playListAdapter.getCount();
					if (totalListCount > elementsInList && elementsInResponse == 360) {
						obtainPlaylistWithDelay(elementsInList, 360, 0L);
					}
				}
			}

		} else {
			// An empty response clears the speaker's stored playlist but leaves the adapter's rows
			// untouched.
			showToastMessage(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
		}
	}
	/**
	 * Builds a one-item queue from the current track. Setting totalListCount to 1 keeps
	 * moreContentNeeded from requesting further pages.
	 */
	private void prepareAndSetNoQueuePlaylist(UicSongItem track) {
		ArrayList<Parcelable> data = new ArrayList<>();
		data.add(track);
		SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(data);
		totalListCount = 1;
		int startIndex = 0;
		if (!data.isEmpty()) {
			// startIndex is fixed at 0, so the adapter is always cleared before the single row is
			// added.
			if (startIndex == 0) {
				playListAdapter.clear();
				playListAdapter.notifyDataSetChanged();
			}
			int pos = 0;
			for (Parcelable objItem : data) {
				UicSongItem item = (UicSongItem) objItem;
				DeezerListRowModel model = new DeezerListRowModel();
				model.setCatType(DeezerCategory.TRACK);
				model.setShowHeader(false);


				model.setType(MenuItem.Type.TRACK);
				model.setTitle(item.title);
				model.setArtist(item.artist);
				model.setAlbum(item.album);
				model.setDescription(item.description);
				model.setThumbnail(item.thumb);
				model.setMediaId(item.mediaId);
				model.setContentId(item.contentId);
				model.setTrackId(item.mediaId);

				model.setPosition(pos);
				model.setNumberTrack(++pos);

				playListAdapter.add(model);
			}
			playListAdapter.notifyDataSetChanged();
			// Unlike the paged path, the adapter is re-attached after the row is added.
			getQueueListView().setAdapter(playListAdapter);
			getQueueListView().invalidateViews();
			highlightItem(currentPlayingTrack);
			setSeekItems(playListAdapter.getPlayList());
			setQueueMenuSize(playListAdapter.getCount());
		} else {
			showToastMessage(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
		}
	}
	@Override
	public void moreContentNeeded() {
		// Requests the next 360 rows, starting at the current row count, while the reported total
		// is larger than that count. The list progress shown here is hidden again on both success
		// and failure of PLAYER_MUSIC_PLAYLIST_OBTAINED.
		if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
			showQueueListProgress();
			obtainPlaylist(playListAdapter.getCount(), 360);
		}
	}

	// ############################################################
	// ############## HANDLE ERROR AND RESPONSES ##################
	// ############################################################
	@Override
	protected synchronized void onProcessOkResponse(final int resultCode, final Bundle obj) {
		System.out.println("devuser... i am in deezer onprocessok "+resultCode);
		switch (resultCode) {
		case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET:
			// PlayerUtils converts the service's repeat_mode string into a RepeatType.
			final RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(obj.getString("repeat_mode"));
			setRepeatMode(repeatType);
			break;
		case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET:
			// The shuffle toggle and its label both follow the shuffle flag reported by the
			// service.
			getShuffleBtn().setChecked(obj.getBoolean("shuffle_mode"));

			if (obj.getBoolean("shuffle_mode"))
				changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
			else
				changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
			break;
		case PlayerServiceMessages.PLAYER_BUFFERING_END:
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
			showProgress();
			break;
		case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
			updateViewData();
			// play_time is stored on the connected speaker, then converted with timeStrToInt so
			// the timer starts from the elapsed position and runs up to the progress bar's max.
			SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = obj.getString("play_time");
			int elapsedTime = timeStrToInt(obj.getString("play_time"));
			WearableUtils.sendSpeakerData("playStatus", "play");
			WearableUtils.sendSpeakerData("playTime", obj.getString("play_time"));
			startProgressTimer(elapsedTime, getMusicProgressBar().getMax());
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
			updateViewData();
			hideProgress();
			stopProgressTimer();
			WearableUtils.sendSpeakerData("playStatus", "pause");
			WearableUtils.sendSpeakerData("playTime", obj.getString("play_time"));
			break;
		case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
			updateViewData();
			stopProgressTimer();
			WearableUtils.sendSpeakerData("playStatus", "stop");
			break;
		case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
			updateViewData();
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
			updateViewData();
			break;
		case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
			UicSongItem song = obj.getParcelable("player_new_track");
			// A track is taken as new when there is no current track or its media id differs. A
			// repeat of the same id only resends now-playing data to the wearable.
			if (currentPlayingTrack == null || (song != null && !Utils.isEquals(song.mediaId, currentPlayingTrack.mediaId))) {
				clearSongInfo();
				updateViewData();
				currentPlayingTrack = song;
				boolean noQueue = "1".equals(currentPlayingTrack.noQueue);
				if (noQueue) {
					prepareAndSetNoQueuePlaylist(currentPlayingTrack);
					WearableUtils.sendQueueDataOnRequest();
				}
				notifyStartEvent(currentPlayingTrack);
				setStartTime(currentPlayingTrack.timeLengthInSeconds);
				setSongInfo(currentPlayingTrack);
				onNewTrackStarted(currentPlayingTrack);
				highlightItem(currentPlayingTrack);
				updateHeartBtnState(currentPlayingTrack.likeStatus);
				enableBtnHeart(true);
	
				// isRequestQueue is one-shot: the full queue is fetched once from index 0 and the
				// flag is cleared. A no-queue track leaves the flag set for a later track.
				if (isRequestQueue && !noQueue) {
					obtainPlaylist(0, 360);
					isRequestQueue = false;
				}
			}
			WearableUtils.sendNowPlayingDataOnRequest();
			break;
		case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
			try {
				// The time is stored on the speaker before parsing, so it is kept even when
				// parsing fails. Unlike play_time, current_play_time is parsed as a plain integer,
				// and a non-numeric value only shows a toast.
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = obj.getString("current_play_time");
				int currentPlayTime = Integer.parseInt(obj.getString("current_play_time"));
				WearableUtils.sendSpeakerData("playTime", obj.getString("current_play_time"));
				// can_start_timer decides between a running timer and a static elapsed-time
				// display.
				if (obj.getBoolean("can_start_timer")) {
					startProgressTimer(currentPlayTime, getMusicProgressBar().getMax());
				} else {
					setTimeSpent(currentPlayTime);
				}
			} catch (NumberFormatException e) {
				showToastMessage(R.string.cant_obtain_current_playing_time);
			}
			break;
		case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
			// The heart's checked state was already set at click time, so a confirmation only
			// re-enables the entry.
			showToastMessage(R.string.added_to_favorite_tracks);
			enableBtnHeart(true);
			break;
		case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
			showToastMessage(R.string.removed_from_favorite_tracks);
			enableBtnHeart(true);
			break;
		case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
			hideQueueListProgress();
			prepareAndSetPlaylist(obj);
			WearableUtils.sendQueueDataOnRequest();
			break;
		case PlayerServiceMessages.PLAYER_TIME_OUT:
			// A timeout shows loading_failed and passes an empty UicSongItem in place of a track,
			// clearing the now-playing track and the list highlight.
			clearSongInfo();
			setTrackInfo(R.string.loading_failed, -1, -1);
			stopProgressTimer();
			updateViewData();
			onNewTrackStarted(new UicSongItem());
			highlightItem(new UicSongItem());
			hideProgress();
			showToastMessage(R.string.media_buffer_error_msg);
			break;
		}
	}

	@Override
	protected synchronized void onProcessNgResponse(final int resultCode, final Bundle obj) {

		// Redrawing the known track first keeps its info on screen for the failure cases below
		// that do not clear it.
		if (currentPlayingTrack != null) {
			setSongInfo(currentPlayingTrack);
		}

		String errMsg = obj.getString("error_message");
		String errCode = obj.getString("error_code");
		// The message built from error_message and error_code is used by most toasts below;
		// PLAYER_PLAYBACK_STATUS_UNDEFINED shows the raw error_code instead.
		String userFriendlyMessage = Utils.getCpmErrorMessage(context, errMsg, errCode);
		switch (resultCode) {
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
			showToastMessage(userFriendlyMessage);
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_SKIP_INFO:
			hideProgress();
			// After a failed skip, the timer restarts only if now-playing reports that playback is
			// still running.
			if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
				startProgressTimer();
			}
			showToastMessage(userFriendlyMessage);
			break;
		case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
			clearSongInfo();
			setTrackInfo(R.string.loading_failed, -1, -1);
			stopProgressTimer();
			updateViewData();
			onNewTrackStarted(new UicSongItem());
			highlightItem(new UicSongItem());
			hideProgress();
			showToastMessage(userFriendlyMessage);
			break;
		case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
		case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
			enableBtnHeart(true);
			// Reverts the flip made at click time. For example, unchecked, then checked by the
			// click, then a failed response returns it to unchecked.
			boolean currentState = btnHeart.isChecked();
			updateHeartBtnState(!currentState);
			break;
		case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
		case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
			showToastMessage(userFriendlyMessage);
			hideProgress();
			break;
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
			stopProgressTimer();
			hideProgress();
			updateViewData();
			break;
		case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
			updateViewData();
			clearSongInfo();
			stopProgressTimer();
			break;
		case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
			hideQueueListProgress();
			// The cant-load toast appears only when the current track has a non-zero
			// previousAllowed.
			if (currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
				showToastMessage(R.string.cant_load_playlist);
			}
			break;
		case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
			updateViewData();
			hideProgress();
			showToastMessage(obj.getString("error_code"));
			break;
		case PlayerServiceMessages.PLAYER_ERROR_EVENT:
			// Only a MEDIA_BUFFER_ERROR code, matched regardless of case, shows a toast for
			// PLAYER_ERROR_EVENT.
			if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errCode)) {
				showToastMessage(R.string.media_buffer_error_msg);
			}
			break;
		}
	}

	private void manageBtnHeartClicked(boolean favorite) {
		// The entry stays disabled until a favorite response, success or failure, re-enables it,
		// so a second tap cannot send another request in the meantime.
		enableBtnHeart(false);
		messageSender.manageCurrentPlayingInFavorites(favorite);
	}

	private void enableBtnHeart(boolean enable) {
		// The null check covers layouts with no favorite entry; btnHeart has its own check in
		// updateHeartBtnState.
		if (favoriteOption != null) {
			favoriteOption.setEnabled(enable);
			favoriteOptionText.setEnabled(enable);
		}
	}

	private void updateHeartBtnState(boolean trackAdded) {
		if (btnHeart != null) {
			btnHeart.setChecked(trackAdded);
		}
	}

	@Override
	protected void killPlayer() {
		// killPlayer empties the rows but keeps the adapter. clear releases the adapter and sets
		// it to null, after which methods that check playListAdapter skip their work.
		super.killPlayer();
		if (playListAdapter != null)
			playListAdapter.clear();
	}

	@Override
	public void clear() {
		super.clear();
		if (favoriteOption != null) {
			favoriteOption.setOnClickListener(null);
		}
		if (playListAdapter != null) {
			playListAdapter.clearResources();
			playListAdapter = null;
		}
	}

	private void enableShuffleRepeat(boolean enable) {
		// Called from showProgress and hideProgress; it expects the shuffle and repeat entries and
		// their labels found in initialize.
		shuffleOption.setEnabled(enable);
		repeatOption.setEnabled(enable);

		shuffleOptionText.setEnabled(enable);
		repeatOptionText.setEnabled(enable);
	}

}
