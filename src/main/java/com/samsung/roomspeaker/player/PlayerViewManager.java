/*
 * Picks, builds and installs the player view that matches the connected speaker's mode,
 * now-playing data and Spotify state, and rebuilds it as speaker events arrive. The constructor
 * makes the first choice. onSpeakerDataChanged repeats that choice for connection, mode, music,
 * ACM, Spotify, kill and DMS-list events, and passes other events on to the current player. Every
 * new player goes through createPlayer. It builds the player with PlayerFactory, swaps its view
 * into the root's player_view container and stores it as ConnectedPlayerManager's current player.
 * Most callers then register this object as the states listener and call updateViewData. The code
 * may change the shared NowPlaying object: it retypes PHONE playback as ALL_SHARE and clears
 * Spotify playback.
 */
package com.samsung.roomspeaker.player;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._gencontroller.BaseViewController;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;
import com.samsung.roomspeaker.player.view.MyPhonePlayerViewController;
import com.samsung.roomspeaker.player.view.PlayerFactory;
import com.samsung.roomspeaker.resource.Constants;

import java.util.Arrays;

public class PlayerViewManager extends BaseViewController implements OnPlayerStatesListener {
	private static final String TAG = PlayerViewManager.class.getSimpleName();

	/**
	 * Used only to reach the root view, where the player_view container is looked up, so that
	 * container does not have to be inside this group.
	 */
	private ViewGroup mainView;
	/**
	 * Handed to PlayerFactory on every createPlayer call.
	 */
	private HomeTopViewManager homeTopManager;

	/**
	 * The activity must be a MainActivity, because several branches cast context to it. With no
	 * connected speaker a THIS_PHONE player is shown. A speaker that is not in wifi mode gets a
	 * mode player.
	 */
	public PlayerViewManager(final FragmentActivity activity, ViewGroup view,
			HomeTopViewManager homeTopManager) {
		super(activity);
		this.mainView = view;
		this.homeTopManager = homeTopManager;

		Speaker conSpeaker = getConnectedSpeaker();
		if (conSpeaker != null) {
			ModeType connectedMode = conSpeaker.getMode();
			if (connectedMode.isWifiMode()) {
				NowPlaying nowPlaying = conSpeaker.getNowPlaying();

				if (nowPlaying != null
						&& nowPlaying.getPlayerType() != PlayerType.NULL) {
					// The Spotify check comes first: when the app is not the full cert version and
					// Spotify is connected, the Spotify player wins even if now-playing shows
					// another source.
					if (!ServicesController.isAppCertFullVersion()
							&& conSpeaker.getSpotifyState() == SpotifyState.CONNECTED) {
						createSpotifyPlayer();
					} else {
						if (nowPlaying != null
								&& nowPlaying.getPlayerType() == PlayerType.PHONE) {
							DMSApiWrapper dmsApiWrapper = MultiRoomUtil
									.getDmsApiWrapper();
							if (dmsApiWrapper != null
									&& dmsApiWrapper.getUdn() != null) {
								WLog.d(TAG, "nowplaying device udn = "
										+ nowPlaying.getCurrentPlayingInfo()
												.getDeviceUdn());
								// music played from another device is shown as AllShare
								if (!dmsApiWrapper.getUdn().equals(
										nowPlaying.getCurrentPlayingInfo()
												.getDeviceUdn())) {
									nowPlaying
											.setPlayerType(PlayerType.ALL_SHARE);
								}
							}
						}
						// restore music player
						restorePlayerState(conSpeaker.getNowPlaying());
					}
				} else {
					// create noMusicPlayer
					createNoMusicPlayer();
					// A missing or NULL now-playing type shows the no-music player and points the
					// browser at the music source list.
					BrowserViewManager browserManager = ((MainActivity) context)
							.getBrowserViewManager();
					browserManager
							.switchWifiMode(ModeType.MUSIC_SOURCE);
				}
			} else {
				createModePlayer(conSpeaker);
			}
		} else {
			// create Noconnected Player
			createPlayer(PlayerType.THIS_PHONE);
		}
	}

	/**
	 * conSpeaker is read once on entry. Most cases act only when the event's speaker equals it, so
	 * events from other speakers are ignored or only forwarded.
	 */
	@Override
	public void onSpeakerDataChanged(Speaker speaker, final SpeakerDataType dataType) {
		Speaker conSpeaker = getConnectedSpeaker();

		switch (dataType) {
		// - Speaker Basic Info
		case CHANGE_CONNECTED_SPEAKER:
			// The queue is cleared on every connection change, including a disconnect.
			SpeakerQueueList.getInstance().clear();
			
			// A null speaker means the connection was lost. An existing THIS_PHONE player is kept,
			// and any other player, or no player, is replaced by a new THIS_PHONE player.
			if (speaker == null) {
				Player playerController = ConnectedPlayerManager.getInstance()
						.getCurrentPlayer();
				if (playerController != null
						&& playerController.getType() == PlayerType.THIS_PHONE) {
					// if thisPhonePlayer,still remains player
				} else {
					createPlayer(PlayerType.THIS_PHONE);
				}
			} else {
				ModeType connectedMode = speaker.getMode();

				if (connectedMode.isWifiMode()) {
					if (!ServicesController.isAppCertFullVersion()
							&& speaker.getSpotifyState() == SpotifyState.CONNECTED) {
						createSpotifyPlayer();
					} else {
						// Unlike the constructor, this path does not retype PHONE playback from
						// another device. The AllShare check happens later, on
						// CHANGE_AVAILABLE_DMSLIST.
						if (speaker.getNowPlaying() != null 
							&& speaker.getNowPlaying().getPlayerType() != PlayerType.NULL ) {
							restorePlayerState(speaker.getNowPlaying());
						} else {
							BrowserViewManager browserManager = ((MainActivity) context)
									.getBrowserViewManager();
							browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
							createNoMusicPlayer();
						}
					}
				} else {
					createModePlayer(speaker);
				}
			}
			break;

		case CHANGE_VERSION:
			if (conSpeaker != null && conSpeaker.equals(speaker)) {
				Player playerController = ConnectedPlayerManager.getInstance()
						.getCurrentPlayer();
				// Only a my-phone player on a NEW_TYPE speaker gets its full queue view set up.
				if (playerController != null && playerController instanceof MyPhonePlayerViewController &&
						conSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
					((MyPhonePlayerViewController)playerController).initFullQueueView();
				}
			}
			break;
			
		case CHANGE_MUSIC_INFO:
		case CHANGE_PLAY_STATUS:
			// CHANGE_PLAY_STATUS falls into this case but fails this test, so play-status events
			// change nothing here and are not forwarded.
			if(dataType != SpeakerDataType.CHANGE_PLAY_STATUS) {
				if (conSpeaker != null && conSpeaker.equals(speaker)) {
					NowPlaying nowPlaying = speaker.getNowPlaying();
					if (nowPlaying != null) {
						if (getCurrentPlayer() == null) {
	
							// USB playback always goes through the mode player, even when
							// now-playing data exists.
							if (speaker.getMode() == ModeType.USB) {
								createModePlayer(speaker);
							} else {
								restorePlayerState(nowPlaying);
							}
						} else {
							Player player = getCurrentPlayer();
							if (player != null) {
								PlayerType playerType = player.getType();
								boolean isNoMusic = player.isNoMusic();
								// The player is rebuilt only outside USB mode, and only if the
								// current player is the no-music placeholder or its type differs
								// from now-playing. For example, a current PHONE player with
								// now-playing SPOTIFY is rebuilt, while a matching type is left
								// alone.
								if ( (speaker.getMode() != ModeType.USB) && (isNoMusic || playerType != nowPlaying.getPlayerType()) ) {
									// The Spotify player created here can be replaced right after
									// by restorePlayerState. In wifi mode with other-mode
									// playback, the no-music step is skipped while Spotify is
									// connected, so the Spotify player stays.
									if (speaker.getSpotifyState() == SpotifyState.CONNECTED
											&& nowPlaying.getPlayerType() != PlayerType.SPOTIFY) {
										createSpotifyPlayer();
									}
	
									ModeType connectedMode = speaker.getMode();
									if (connectedMode.isWifiMode() && nowPlaying.isOtherMode() ) {
										if(speaker.getSpotifyState() != SpotifyState.CONNECTED ) {
											createNoMusicPlayer();
										}
									} else {
										restorePlayerState(nowPlaying);
									}
								} 
							}
						}
					}
				}
			}
			break;

		case CHANGE_MODE:
			if (conSpeaker != null && conSpeaker.equals(speaker)) {
				ModeType connectedMode = speaker.getMode();
				if (connectedMode.isWifiMode()) {
					NowPlaying nowPlaying = speaker.getNowPlaying();
					// In wifi mode, a real now-playing that is not other-mode leaves the current
					// player untouched. Here nowPlaying is null or other-mode. With Spotify
					// connected and a real type, restorePlayerState sees isOtherMode and still
					// ends in the no-music player.
					if (nowPlaying == null || nowPlaying.isOtherMode()) {
						if (nowPlaying != null
								&& speaker.getSpotifyState() == SpotifyState.CONNECTED) {
							if (nowPlaying.getPlayerType() == null
									|| nowPlaying.getPlayerType() == PlayerType.NULL) {
								createSpotifyPlayer();
							} else {
								restorePlayerState(nowPlaying);
							}
						} else {
							createNoMusicPlayer();
						}
					}
				} else {
					createModePlayer(speaker);
				}
				// On phones only, switching to Bluetooth also brings up the speaker view.
				if (!Constants.getIsTabletDevice()
						&& connectedMode == ModeType.BLUETOOTH) {
					((MainActivity) context).showSpeakerView();
				}
			}
			break;
		case CHANGE_ACM_MODE:
			if (conSpeaker != null && conSpeaker.equals(speaker)) {
				ModeType connectedMode = speaker.getMode();
				// In AV source modes an existing non-DEVICE player only refreshes its data. A
				// missing player or a DEVICE player is replaced with a mode player built from the
				// new mode.
				if (connectedMode.isAvSourceMode()) {
					Player currentPlayer = ConnectedPlayerManager.getInstance().getCurrentPlayer();
					boolean isAbleToUpdate = false;
					if (currentPlayer != null) {
						if(currentPlayer.getType() != PlayerType.DEVICE) {
							isAbleToUpdate = true;
						}
					}
					if (isAbleToUpdate) {
						currentPlayer.updateViewData();
					} else {
						createModePlayer(speaker);
					}
				}
			}
			break;

		case CHANGE_CONNECTION_STATUS:
			if (conSpeaker != null && conSpeaker.equals(speaker)) {
				ModeType connectedMode = speaker.getMode();
				if (connectedMode.isConnactionDisplayMode()) {
				}
			}
			break;

		case CAHNGE_SPOTIFY_STATE:
			// The clearing step runs for any speaker, not only the connected one. The same event
			// type is then sent again through SpeakerStatusController, so listeners see the
			// cleared now-playing.
			if (speaker != null) {
				if (speaker.getSpotifyState() != SpotifyState.CONNECTED) {
					if (speaker.getSpotifyState() == SpotifyState.DISCONNECTED) {
						NowPlaying nowPlaying = speaker.getNowPlaying();
						if (nowPlaying != null
								&& nowPlaying.getPlayerType() == PlayerType.SPOTIFY) {
							nowPlaying.clear();
							SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.CAHNGE_SPOTIFY_STATE);
						}
					}
				}
				// For the connected speaker, CONNECTED always builds a Spotify player, and
				// DISCONNECTED replaces only a current Spotify player with the no-music player.
				// Other states leave the player as it is.
				if (conSpeaker != null && conSpeaker.equals(speaker)) {
					if (speaker.getSpotifyState() == SpotifyState.CONNECTED) {
						createSpotifyPlayer();
					} else if (speaker.getSpotifyState() == SpotifyState.DISCONNECTED) {
						Player currentPlaer = ConnectedPlayerManager
								.getInstance().getCurrentPlayer();
						if (currentPlaer != null
								&& currentPlaer.getType() != null
								&& currentPlaer.getType() == PlayerType.SPOTIFY) {
							createNoMusicPlayer();
						}
					}
				}
			}
			break;

		case KILL_PLAYER:
			if (conSpeaker != null && conSpeaker.equals(speaker)) {
				createNoMusicPlayer();

				// This overload builds nothing. It notifies the wearable again only when the
				// speaker is the same object as the connected one, checked with == rather than
				// equals.
				createNoMusicPlayer(speaker);

				BrowserViewManager browserManager = ((MainActivity) context)
						.getBrowserViewManager();
				browserManager
						.switchWifiMode(ModeType.MUSIC_SOURCE);

			}
			break;
		case CHANGE_AVAILABLE_DMSLIST:
		// A changed DMS list can show that PHONE playback comes from another device. When the UDNs
		// differ, the playback is retyped ALL_SHARE, the player is rebuilt and the method returns
		// without forwarding the event.
		if (conSpeaker != null){
			ModeType connectedMode = conSpeaker.getMode();
			if (connectedMode.isWifiMode()) {
				NowPlaying nowPlaying = conSpeaker.getNowPlaying();
				if (nowPlaying != null
						&& nowPlaying.getPlayerType() == PlayerType.PHONE) {
					DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
					if (dmsApiWrapper != null && dmsApiWrapper.getUdn() != null && nowPlaying.getCurrentPlayingInfo() != null && nowPlaying.getCurrentPlayingInfo().getDeviceUdn() != null) {
						WLog.d(TAG, "nowplaying device udn = "
								+ nowPlaying.getCurrentPlayingInfo().getDeviceUdn());
						if (!dmsApiWrapper.getUdn().equals(nowPlaying.getCurrentPlayingInfo().getDeviceUdn())) {
							nowPlaying.setPlayerType(PlayerType.ALL_SHARE);
							restorePlayerState(nowPlaying);
							return;
						}
					}
				}
			}
			
		}
		sendOnSpeakerDataChanged(speaker, dataType, conSpeaker);
		break;
		default:
			sendOnSpeakerDataChanged(speaker, dataType, conSpeaker);
			break;
		}
	}
	/**
	 * When the event speaker is not null, it is replaced by the master of the connected unit, if
	 * there is one. An event from any member of a group is then forwarded when the connected
	 * speaker is that master.
	 */
	private void sendOnSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType, Speaker conSpeaker) {
		Speaker mainSpk = speaker;
		if(speaker != null) {
			SpeakerUnit conUnit = SpeakerList.getInstance().getConnectedSpeakerUnit();
			if( conUnit != null ) {
				mainSpk = conUnit.getMasterSpeaker();
			} else {
				mainSpk = speaker;
			}
		}
		
		// A null speaker stays null, and under the equals contract it never matches, so such
		// events are not forwarded. Only BasePlayerViewController players receive the event.
		if (conSpeaker != null && conSpeaker.equals(mainSpk)) {
			Player player = ConnectedPlayerManager.getInstance()
					.getCurrentPlayer();
			if(player!= null && player instanceof BasePlayerViewController) {
				((BasePlayerViewController)player).onSpeakerDataChanged(speaker, dataType);
			}
		}
	}

	// ============= private create method ================//

	private void createNoMusicPlayer() {
		// A PHONE-type player serves as the no-music placeholder, and the wearable is told there
		// is no music even if the factory returned null.
		Player playerController = this.createPlayer(PlayerType.PHONE);
		if (playerController != null) {
			registerPlayerListener(playerController);
			playerController.updateViewData();
		}
		WearableUtils.sendNoMusicNowPlaying();
	}

	private void createNoMusicPlayer(Speaker speaker) {
		if (SpeakerList.getInstance().getConnectedSpeaker() != null
				&& SpeakerList.getInstance().getConnectedSpeaker() == speaker) {
			WearableUtils.sendNoMusicNowPlaying();
		}
	}

	private void createSpotifyPlayer() {
		Player playerController = this.createPlayer(PlayerType.SPOTIFY);

		if (playerController != null) {
			registerPlayerListener(playerController);
			playerController.updateViewData();
			// No song item exists for Spotify, so the player is restored with null. The browser
			// then opens the Spotify service page.
			playerController.restorePlayer(null);
		}

		BrowserViewManager browserManager = ((MainActivity) context)
				.getBrowserViewManager();
		browserManager
				.goToServiceBrowserForPlayer(PlayerType.SPOTIFY);

	}

	private void createModePlayer(Speaker conSpeaker) {
		WLog.d(TAG, "createModePlayer");
		
		Player playerController = this
				.createPlayer(getPlayerTypeBySpeakerMode(conSpeaker.getMode()));
		if (playerController != null) {
			// Unlike the other creation paths, the player is restored before the listener is
			// registered.
			playerController.restorePlayer(null);
			registerPlayerListener(playerController);
			playerController.updateViewData();
		}
	}

	/**
	 * Maps a speaker mode to the player type of the same name, except MSF, which maps to
	 * SMART_VIEW. Any other mode, wifi modes included, yields PlayerType.NULL.
	 */
	private PlayerType getPlayerTypeBySpeakerMode(final ModeType modeType) {
		PlayerType type = null;

		switch (modeType) {
		case BLUETOOTH:
			type = PlayerType.BLUETOOTH;
			break;
		case SOUND_SHARE:
			type = PlayerType.SOUND_SHARE;
			break;
		case AUX:
			type = PlayerType.AUX;
			break;
		case USB:
			type = PlayerType.USB;
			break;
		case OPTICAL:
			type = PlayerType.OPTICAL;
			break;
		case HDMI:
			type = PlayerType.HDMI;
			break;
		case HDMI1:
			type = PlayerType.HDMI1;
			break;
		case HDMI2:
			type = PlayerType.HDMI2;
			break;
		case COAXIAL:
			type = PlayerType.COAXIAL;
			break;
		case DEVICE:
			type = PlayerType.DEVICE;
			break;
		case MSF:
			type = PlayerType.SMART_VIEW;
			break;
		default:
			type = PlayerType.NULL;
			break;
		}
		return type;
	}

	/**
	 * Only a non-null factory result swaps the view and becomes the current player. A null result
	 * leaves the previous player current and on screen. No listener is registered here; callers do
	 * that.
	 */
	public Player createPlayer(PlayerType playerType) {
		Player playerController = PlayerFactory.createPlayer(context,
				playerType, homeTopManager);
		if (playerController != null) {
			addViewToParent(playerController.getPlayerView());
			ConnectedPlayerManager.getInstance().setCurrentPlayer(
					playerController);
		}
		return playerController;
	}

	private Player getCurrentPlayer() {
		return ConnectedPlayerManager.getInstance().getCurrentPlayer();
	}

	private void addViewToParent(View view) {
		ViewGroup parent = (ViewGroup) mainView.getRootView().findViewById(
				R.id.player_view);
		if (parent != null) {
			// All children are removed first, so the container always holds at most one player
			// view. If the container is missing, the view is not shown, but the player still
			// becomes current.
			parent.removeAllViews();
			parent.addView(view);
			parent.invalidate();
		}
	}

	/**
	 * Nothing happens for a null now-playing, a NULL type or a null song item. Other-mode playback
	 * shows the no-music player. Otherwise the player of the now-playing type is restored with the
	 * song. For example, for ALL_SHARE the browser opens that service with songItem.deviceUdn.
	 */
	private void restorePlayerState(NowPlaying nowPlaying) {
		if (nowPlaying != null) {
			PlayerType playerType = nowPlaying.getPlayerType();
			WLog.d(TAG, "### playerType() :: " +playerType);
			WLog.d(TAG, "### playerType() :: " +Arrays.toString(Thread.currentThread().getStackTrace()));
			
				if (playerType != PlayerType.NULL) {
					if (nowPlaying.isOtherMode()) {
						createNoMusicPlayer();
					} else {
						UicSongItem songItem = nowPlaying.getCurrentPlayingInfo();
						if (songItem != null) {
							Player playerController = this.createPlayer(playerType);
							if (playerController != null) {
								playerController.restorePlayer(songItem);
								registerPlayerListener(playerController);
								playerController.updateViewData();

							}
							
							if(context != null) {
								BrowserViewManager browserManager = ((MainActivity) context).getBrowserViewManager();
								if (browserManager != null) {
									// A pending delayed browser open is cancelled unless the
									// browser's last mode was AllShare, so the restored player's
									// browser page is not covered by it later.
									if(browserManager.getLastModeType() != ModeType.ALLSHARE) {
										if(browserManager.hasDelayedOpenBrowser()) {
											browserManager.removeDelayedOpenBrowser();
										}
									}
								}
							}

							if (context != null) {
								BrowserViewManager browserManager = ((MainActivity) context)
										.getBrowserViewManager();

								if (browserManager != null) {
									// The right drawer stays open only when the browser's last
									// mode was AllShare.
									if(browserManager.getLastModeType() != ModeType.ALLSHARE) {
										((MainActivity) context)
												.closeRightDrawer();
										WLog.d(TAG, "### closeRightDrawer ");
									}
								}
								if (playerType == PlayerType.ALL_SHARE) {
									browserManager
											.goToServiceBrowserForPlayer(
													playerType,
													songItem.deviceUdn);
								} else {
									browserManager
											.goToServiceBrowserForPlayer(playerType);
								}
							}
						}
					}
				}

		}
	}

	/**
	 * Playback state callbacks from the player come back to this object, whose track callbacks
	 * below have empty bodies.
	 */
	private void registerPlayerListener(Player playerController) {
		playerController.setPlayerStatesListener(this);
	}

	@Override
	public void onNewTrackStarted(SongItem newTrack) {
	}

	@Override
	public void onPlayerStarted() {
	}

	@Override
	public void onPlayerCleared() {
	}

	/**
	 * Returns false when there is no current player; otherwise the player decides whether it
	 * handled the back key.
	 */
	public boolean onBackPressedKey() {
		return getCurrentPlayer() != null ? getCurrentPlayer().onBackPressed()
				: false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	} 

	

}
