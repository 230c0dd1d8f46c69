/*
 * Drives the player screen for one streaming service. It wires option-menu actions (shuffle,
 * repeat, like, add to playlist, new station, queue) and sends CPM command strings through
 * startPlayerCommand and messageSender. It then reacts to the service's replies in
 * onProcessOkResponse and onProcessNgResponse. The queue list is filled in pages through
 * obtainPlaylist and prepareAdapterData, or with just the current track by
 * prepareNoQueueAdapterData when the track has no queue or is a station stream. The reply handlers
 * set the shared state currentPlayingTrack, isStationType and isLikeTrack, and the menu and
 * progress methods read it. initViews runs from the constructor, and the option views it finds are
 * later used by showProgress, hideProgress and several replies without null checks.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.anghami.AnghamiAdapter;
import com.samsung.roomspeaker.modes.controllers.services.common.dialog.ServicesAddToPlayListDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.dialog.ServicesAddToPlaylistCurrentPlayingDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.dialog.ServicesCreatePlaylistDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

class AnghamiPlayerViewController extends PlaylistPlayerViewController {
	/**
	 * Written into the current track's mediaId on stop, so that the next new-track reply carries a
	 * different id and passes the mediaId comparison in the new-track case, even if it is the same
	 * song.
	 */
	private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";
	private TextView shuffleOptionText;
    private TextView likeText;
    private View shuffleOption;
    private View repeatOption;
    private View likeOption;
    private View addToPlaylistOption;
    private View radioOption;
    private View queueOption;
    /**
     * The like state shown in the menu. The click handler flips it at once, a PLAYER_LIKE OK reply
     * sets it from is_liked, and an NG reply flips it back.
     */
    private boolean isLikeTrack;
    /**
     * The queue length reported by the service. moreContentNeeded compares it with the adapter row
     * count to decide whether another page is needed.
     */
    private int totalListCount;
    private AnghamiAdapter playListAdapter;
    private ServicesAddToPlayListDialog addToPlaylistDialog;
    private ServicesCreatePlaylistDialog createPlaylistDialog;
	/**
	 * Set only by setPlayingModeByStreamType, and true for a "station" stream. While it is true,
	 * hideProgress hides shuffle and repeat, and several replies disable the queue button.
	 */
	private boolean isStationType;

    public AnghamiPlayerViewController(Context context, View v, HomeTopViewManager topViewManager) {
        super(context, v, topViewManager);
        initViews();
    }

    public void initViews() {
		getMusicProgressBar().setServicesStyle();
		playListAdapter = new AnghamiAdapter(context, null, "", "", ViewId.DEFAULT);
		playListAdapter.allowDividers(false);
        // The controller itself handles row taps, which reach onItemClick and then
        // startSelectedPlay.
        getQueueListView().setOnItemClickListener(this);
		getQueueListView().setAdapter(playListAdapter);
        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        // Each option is looked up in the inflated option-menu layout, and only the options found
        // there get listeners.
        if (shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(
                    R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }
        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOption.setOnClickListener(onRepeatAction);
        }
        likeOption = getOptionMenuView().findViewById(R.id.player_like_option);
        if (likeOption != null) {
            likeText = (TextView) getOptionMenuView().findViewById(
                    R.id.player_like_text);
            likeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    // The state flips before the request is sent so the label changes immediately.
                    // onLikeClicked then disables the option until a PLAYER_LIKE reply re-enables
                    // it.
                    isLikeTrack = !isLikeTrack;
                    onLikeClicked(isLikeTrack);
                    updateLikeOption();
                }
            });
        }
        addToPlaylistOption = getOptionMenuView().findViewById(R.id.player_playlist_option);
        if (addToPlaylistOption != null) {
            addToPlaylistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideOptionMenuPopup();
                    showAddToPlayListDialog();
                }
            });
        }
        radioOption = getOptionMenuView().findViewById(R.id.player_radio_option);
        if (radioOption != null) {
            radioOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    // Asks the service to create a new station. The command has no parameters, so
                    // it does not depend on the queue.
                    startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetCreateNewStation</name>").build(), true);
                }
            });
        }
        queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
        if (queueOption != null) {
            queueOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    showQueueList();
                }
            });
        }
	}

	@Override
	public PlayerType getType() {
		return PlayerType.ANGHAMI;
	}

	@Override
	public void moreContentNeeded() {
        // Fetches more only while the adapter holds fewer rows than the reported total. For
        // example, with 360 rows loaded and a total of 500, the next request starts at offset 360.
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
			showQueueListProgress();
			obtainPlaylist(playListAdapter.getCount(), 360);
		}
	}

	@Override
	public void clear() {
		// The adapter is cleared and then dropped. startSelectedPlay and highlightItem check for
		// null and do nothing afterwards.
		super.clear();
        if (playListAdapter != null) {
			playListAdapter.clear();
			playListAdapter = null;
		}
	}
	
	@Override
	public boolean isServicePlayer() {
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		hideQueueMenuPopup();
		startSelectedPlay(position);
	}

    private void startSelectedPlay(int position) {
        if (playListAdapter != null) {
            // The position indexes adapter rows, and the wheel is built in the same order. The
            // row's contentId fills the %s of the selectitemid parameter.
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder(
                    "CPM?cmd=<name>SetPlayCpPlaylistTrack</name>"
                            + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setParams(
                    contentId).build(), true);
        }
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_anghami_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // The count includes the EQ entry only when EQ is supported, giving 7 entries instead of
        // 6.
        return isSupportedEQ() ? 7 : 6;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected View initRepeatButton() {
        return getOptionMenuView().findViewById(R.id.player_repeat);
    }

    @Override
    protected View initShuffleButton() {
        return getOptionMenuView().findViewById(R.id.player_shuffle);
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem item) {
        startSelectedPlay(position);
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_anghami";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_anghami;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.anghami);
    }

    @Override
    protected void onRestorePlayer(Parcelable track) {
        // Restores the player from a saved track. A null track gives a toast instead, but
        // hideProgress and the super call still run in both cases.
        currentPlayingTrack = (UicSongItem) track;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Only requests the time. The value arrives later as a PLAYER_GET_CURRENT_PLAY_TIME
            // reply, which starts or sets the progress.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            updateLikeStatus(currentPlayingTrack.likeStatus);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            WearableUtils.sendNowPlayingDataOnRequest();
            // A track with noQueue "1", or a station stream, shows only itself in the queue. Any
            // other track requests the first page from offset 0.
            if ("1".equals(currentPlayingTrack.noQueue) || "station".equals(currentPlayingTrack.streamType)) {
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            } else {
                obtainPlaylist(0, 360);
            }
			// isStationType was just set by setPlayingModeByStreamType above, so this check must
			// stay after that call.
			if (isStationType) {
				setEnabledQueueButton(false);
			}
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(track);
    }

	@Override
	protected void onNextPrevButtonPressed(View view, int viewId) {
		super.onNextPrevButtonPressed(view, viewId);
	}

	@Override
	protected synchronized void onProcessOkResponse(int actionType, Bundle bundle) {
		switch (actionType) {
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: // repeat mode
				RepeatType type = PlayerUtils.getRepeatModeForCpm(bundle
						.getString("repeat_mode"));
				setRepeatMode(type);
				break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: { // new track
				UicSongItem track = (UicSongItem) bundle.getParcelable("player_new_track");
				// A reply counts as a new track when nothing is playing or when its mediaId
				// differs from the current one. A repeated id, or a null track while one is
				// playing, only re-sends now-playing data to the wearable.
				if (currentPlayingTrack == null || track != null && !Utils.isEquals(track.mediaId, currentPlayingTrack.mediaId)) {
					clearSongInfo();
                    currentPlayingTrack = track;
                    // Computed once and used twice: to build the one-row queue here and to skip
                    // the full queue request further down.
                    boolean noQueue = "1".equals(currentPlayingTrack.noQueue);
                    notifyStartEvent(currentPlayingTrack);
                    if (noQueue) {
                        prepareNoQueueAdapterData(currentPlayingTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
					updateViewData();
					setStartTime(currentPlayingTrack.timeLengthInSeconds);
					setSongInfo(currentPlayingTrack);
					onNewTrackStarted(currentPlayingTrack);
					highlightItem(currentPlayingTrack);
					updateLikeStatus(currentPlayingTrack.likeStatus);
					setPlayingModeByStreamType(currentPlayingTrack.streamType);
					// The inherited isRequestQueue flag is consumed here, so only the next
					// qualifying track after it is set fetches the first page. No-queue and
					// station tracks never do.
					if (isRequestQueue && (!noQueue) && (!"station".equals(currentPlayingTrack.streamType))) {
						obtainPlaylist(0, 360);
						isRequestQueue = false;
					}
					if (isStationType) {
						setEnabledQueueButton(false);
					}
					// A non-empty excMessage on the track is shown to the user as a toast after
					// the track is displayed.
					if (!currentPlayingTrack.excMessage.isEmpty()) {
						showToastMessage(currentPlayingTrack.excMessage);
					}
				}
                WearableUtils.sendNowPlayingDataOnRequest();
				break;
			}
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: // playlist obtained
				hideQueueListProgress();
				prepareAdapterData(bundle);
				// For stations the queue button stays disabled even after a list arrives.
				// Otherwise the new queue is pushed to the wearable.
				if (isStationType) {
					setEnabledQueueButton(false);
				} else {
					WearableUtils.sendQueueDataOnRequest();
				}
				break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: // started (play)
				updateViewData();
				// The same play_time string is stored in the connected speaker's now-playing info
				// and parsed by timeStrToInt. The timer then runs from that point up to the
				// progress bar's max.
				SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = bundle
						.getString("play_time");
				int answerOfPlayTime = timeStrToInt(bundle
						.getString("play_time"));
				startProgressTimer(answerOfPlayTime, getMusicProgressBar()
						.getMax());
				hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
				break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT: // paused (pause)
				updateViewData();
				hideProgress();
				stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
				break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: // stopped (stop)
				updateViewData();
				stopProgressTimer();
                if (currentPlayingTrack != null) {
                    // Marks the stopped track so the next PLAYER_NEW_TRACK_STARTED reply is
                    // handled as new.
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
				showProgress();
				break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
				updateViewData();
				hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
				updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME: { // current time
				try {
					SpeakerList
							.getInstance()
							.getConnectedSpeaker()
							.getNowPlaying()
							.getCurrentPlayingInfo()
							.playTime = bundle.getString("current_play_time");
					// current_play_time is stored before it is parsed, so a non-numeric value
					// keeps the stored string, skips the timer and wearable update, and only shows
					// the toast below.
					int playTime = Integer.parseInt(bundle.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", bundle.getString("current_play_time"));
					// can_start_timer chooses between a running timer from playTime and a fixed
					// position set by setTimeSpent.
					if (bundle.getBoolean("can_start_timer")) {
						startProgressTimer(playTime, getMusicProgressBar().getMax());
					} else {
						setTimeSpent(playTime);
					}
				} catch (NumberFormatException e) {
					showToastMessage(R.string.cant_obtain_current_playing_time);
				}
                break;
			}
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
				hideProgress();
				break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
				hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED: {
				addToPlaylistOption.setEnabled(true);
				// The option is re-enabled for every source, but the toast appears only when
				// source is "player".
				if (bundle.getString("source").equals("player"))
					showToastMessage(R.string.added_favorites);
				break;
			}
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED: {
				addToPlaylistOption.setEnabled(true);
				if (bundle.getString("source").equals("player"))
					showToastMessage(R.string.removed_favorites);
				break;
			}
            case PlayerServiceMessages.PLAYER_LIKE: { // like status
				boolean isLike = bundle.getBoolean("is_liked");
				hideProgress();
				// The service's is_liked value replaces the value flipped in the click handler, so
				// the label always follows the reply.
				if (isLike) {
					isLikeTrack = true;
					showToastMessage(R.string.melon_add_favorite_toast);
				} else {
					isLikeTrack = false;
					showToastMessage(R.string.melon_remove_favorite_toast);
				}
				likeOption.setEnabled(true);
				updateLikeOption();
				break;
			}
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: { // shuffle mode
				getShuffleBtn().setChecked(
						bundle.getBoolean("shuffle_mode"));
                // Checks the same shuffle_mode flag twice: once for the button, once for the menu
                // text and on/off state.
                if (bundle.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                break;
			}
            case PlayerServiceMessages.PLAYER_SHOW_POPUP: { // signed out account
				String countDown = bundle.getString("countdown");
				showSignOutDialog(countDown);
				break;
			}
            case PlayerServiceMessages.PLAYER_TIME_OUT: { // media buffer error
				clearSongInfo();
                // A buffering timeout puts the screen into a loading-failed state. An empty
                // UicSongItem, rather than null, is passed below so that highlightItem still
                // reaches the adapter.
                setTrackInfo(R.string.loading_failed, -1, -1);
				stopProgressTimer();
				updateViewData();
				onNewTrackStarted(new UicSongItem());
				if (currentPlayingTrack != null) {
					setPlayingModeByStreamType(currentPlayingTrack.streamType);
				}
				highlightItem(new UicSongItem());
				hideProgress();
				if (isStationType) {
					setEnabledQueueButton(false);
				}
				showToastMessage(R.string.media_buffer_error_msg);
				break;
			}
		default:
			break;
		}
	}
	
	@Override
	protected void onProcessNgResponse(int actionType, Bundle bundle) {
        // Every NG reply first redraws the current track's info. Some cases below then overwrite
        // it, such as the loading-failed text.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }

        String errorMessage = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        // The error text is resolved once from error_message and error_code and shared by the
        // cases that show msg.
        String msg = Utils.getCpmErrorMessage(context, errorMessage, errorCode);
		switch (actionType) {	
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
				if (currentPlayingTrack != null) {
					setPlayingModeByStreamType(currentPlayingTrack.streamType);
				}
                highlightItem(new UicSongItem());
				hideProgress();
				if (isStationType) {
					setEnabledQueueButton(false);
				}
				showToastMessage(msg);
				break;
			}
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
				hideProgress();
				// After a refused skip, the timer is restarted only when the now-playing info
				// reports playback.
				if (getCurrentNowPlaying() != null) {
					if (getCurrentNowPlaying().isPlaying()) {
						startProgressTimer();
					}
				}
				showToastMessage(msg);
				break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
				hideQueueListProgress();
				if (currentPlayingTrack != null) {
					// A failed queue fetch is reported only when the current track's
					// previousAllowed is non-zero. Otherwise the failure is silent.
					if (currentPlayingTrack.previousAllowed != 0) {
						showToastMessage(R.string.cant_load_playlist);
					}
				}
				break;
            case PlayerServiceMessages.PLAYER_LIKE:
				hideProgress();
				// Undoes the flip made in the like click handler, since the service rejected the
				// change.
				isLikeTrack = !isLikeTrack;
				likeOption.setEnabled(true);
				updateLikeOption();
				showToastMessage(msg);
				break;
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
				addToPlaylistOption.setEnabled(true);
				break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
				hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
				stopProgressTimer();
				updateViewData();
				hideProgress();
				showToastMessage(msg);
				break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
				updateViewData();
				hideProgress();
				// This case shows the raw error_code, not the resolved msg.
				showToastMessage(bundle.getString("error_code"));
				break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
				updateViewData();
				clearSongInfo();
				stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
				break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only MEDIA_BUFFER_ERROR, compared without case, gives feedback. Other error
                // codes are ignored here.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
				updateViewData();
				hideProgress();
				break;
            default:
                break;
        }
	}
	
	@Override
	protected void servicePlayerConnected() {
        // Works only when a start command is pending. sendStartCommand empties it, so a later
        // connect does nothing. Shuffle and repeat are copied from the now-playing info when it
        // exists.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                getShuffleBtn().setChecked(
                        getCurrentNowPlaying().isCpmShuffleMode());
                if (getCurrentNowPlaying().isCpmShuffleMode()) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
            }
        }
	}

	@Override
	protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
	}

    @Override
    protected void setPlayingModeByStreamType(String streamType) {
		// Both branches attach the controller as the option button's listener; only isStationType
		// differs.
		if ("station".equals(streamType)) {
			isStationType = true;
			getOptionMenuBtn().setOnClickListener(this);
		} else {
			isStationType = false;
            getOptionMenuBtn().setOnClickListener(this);
		}
		// Non-station streams show the queue/station toggle and reset station info through
		// initStationInfo. Station streams hide the toggle.
		setShowToggleQueueStation(!"station".equals(streamType));
		if (!"station".equals(streamType)) {
            initStationInfo();
		}
	}
	
	@Override
	public void showProgress() {
		super.showProgress();
        // While buffering, next, previous and every option except the queue are disabled.
        // hideProgress re-enables them.
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
		shuffleOption.setEnabled(false);
		repeatOption.setEnabled(false);
		likeOption.setEnabled(false);
		addToPlaylistOption.setEnabled(false);
		radioOption.setEnabled(false);
	}
	
	@Override
	public void hideProgress() {
		super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        shuffleOption.setEnabled(true);
		repeatOption.setEnabled(true);
		likeOption.setEnabled(true);
		addToPlaylistOption.setEnabled(true);
		radioOption.setEnabled(true);
		// Shuffle and repeat visibility follows isStationType, so the flag must be set before
		// hideProgress for the visibility to be correct.
		if (isStationType) {
			shuffleOption.setVisibility(View.GONE);
			repeatOption.setVisibility(View.GONE);
		} else {
			shuffleOption.setVisibility(View.VISIBLE);
			repeatOption.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        // Emptied after sending so servicePlayerConnected does not send the same command again.
        delayedStartCommand = "";
    }

    @Override
    protected void killPlayer() {
        super.killPlayer();
        // Unlike clear, the adapter is kept, so a later restore or queue reply can refill it.
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }

	// Helpers

	private void prepareAdapterData(Bundle bundle) {
		// start_index 0 marks the first page and replaces the rows. Any other index appends, so a
		// page at index 360 is added below 360 existing rows.
		ArrayList<UicSongItem> list = bundle.getParcelableArrayList("current_playlist");
		SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
		totalListCount = bundle.getInt("total_list_count");
		int startIndex = bundle.getInt("start_index");
		List<WheelSeekItem> wheelSeekItems = new ArrayList<WheelSeekItem>();
		// An empty page leaves the adapter unchanged, shows a toast and sets the connected
		// speaker's current playlist to null.
		if (!list.isEmpty()) {
			if (startIndex == 0) {
				playListAdapter.clear();
			}
			playListAdapter.addBottom(list);
			highlightItem(currentPlayingTrack);
		} else {
			showToastMessage(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
		}
		// The wheel is rebuilt from every adapter row, not just the new page, so wheel positions
		// match the adapter positions used by onSelectWheelMusic.
		for (int i = 0; i < playListAdapter.getCount(); i++) {
			UicSongItem songItem = (UicSongItem) playListAdapter.getItem(i);
			WheelSeekItem item = new WheelSeekItem(songItem.title(),
					songItem.artist(), songItem.thumb(), songItem.mediaId());
			wheelSeekItems.add(item);
		}
		setSeekItems(wheelSeekItems);
		setQueueMenuSize(wheelSeekItems.size());
	}

	private void prepareNoQueueAdapterData(UicSongItem track) {
		// Builds a one-row queue from the track. A total of 1 stops moreContentNeeded from ever
		// requesting pages.
		ArrayList<UicSongItem> list = new ArrayList<UicSongItem>();
		list.add(track);
		SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
		totalListCount = 1;
		int startIndex = 0;
		List<WheelSeekItem> wheelSeekItems = new ArrayList<WheelSeekItem>();
		if (!list.isEmpty()) {
			if (startIndex == 0) {
				playListAdapter.clear();
			}
			playListAdapter.addBottom(list);
			highlightItem(currentPlayingTrack);
		} else {
			showToastMessage(R.string.obtained_list_is_empty);
			SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
		}
		for (int i = 0; i < playListAdapter.getCount(); i++) {
			UicSongItem songItem = (UicSongItem) playListAdapter.getItem(i);
			WheelSeekItem item = new WheelSeekItem(songItem.title(),
					songItem.artist(), songItem.thumb(), songItem.mediaId());
			wheelSeekItems.add(item);
		}
		setSeekItems(wheelSeekItems);
		setQueueMenuSize(wheelSeekItems.size());
	}

    private void highlightItem(UicSongItem item) {
        if (playListAdapter != null) {
			if (item != null) {
				// setPlaying marks the row and returns its position. Only an in-range position
				// scrolls the list, so a track not in the queue leaves the scroll as it is.
				int position = playListAdapter.setPlaying(item);
				if (position >= 0 && position < playListAdapter.getCount()) {
					getQueueListView().setSelection(position);
				}
			}
		}
	}

    private void onLikeClicked(boolean isLikeChecked) {
		if (isLikeChecked) {
			messageSender.setLike(true);
		} else {
			messageSender.setLike(false);
		}
		// Stays disabled until a PLAYER_LIKE reply, OK or NG, re-enables it.
		likeOption.setEnabled(false);
	}

	private void updateLikeStatus(boolean isLike) {
		// Takes the like state from the track's likeStatus and refreshes the label, for example
		// after a restore or a new track.
		if (!isLike) {
			isLikeTrack = false;
		} else {
			isLikeTrack = true;
		}
		updateLikeOption();
	}
	
	private void updateLikeOption() {
		if (isLikeTrack) {
			likeText.setText(R.string.unlike);
		} else {
			likeText.setText(R.string.like);
		}
	}

	private void showAddToPlayListDialog() {
        // A new dialog is built on every open. Its create button opens the create-playlist dialog
        // for the current track.
        addToPlaylistDialog = new ServicesAddToPlaylistCurrentPlayingDialog(context);
        addToPlaylistDialog
                .setCreateDialogListener(new ServicesAddToPlayListDialog.CreateDialogListener() {
                    @Override
                    public void onCreateDialogBtnClick() {
                        showCreatePlayListDialog();
                    }

                });
        addToPlaylistDialog.show();
    }

	private void showCreatePlayListDialog() {
		createPlaylistDialog = new ServicesCreatePlaylistDialog(context,
				new Integer[] { Utils.parseInt((currentPlayingTrack.contentId != null ? currentPlayingTrack.contentId : null), 0) }, false);
		createPlaylistDialog.setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed only when its name field is not empty. Otherwise it
				// stays open.
				if (!createPlaylistDialog.isEditTextEmpty()) {
					createPlaylistDialog.dismiss();
				}
			}
		});
		createPlaylistDialog.show();
	}

	private void showSignOutDialog(String countDown) {
		hideProgress();
		// Shows a one-button sign-out dialog with the same text for title and message. Its button
		// listener is empty.
		DialogFactory.newCommonOneBtnDialog(context,
				context.getString(R.string.sign_out),
				context.getString(R.string.sign_out), 
				R.string.melon_yes_text,
				new CommonOneBtnDialog.ActionListener() {
                    @Override
                    public void onFirstButtonClick() {}
				}
				).show();
	}
}
