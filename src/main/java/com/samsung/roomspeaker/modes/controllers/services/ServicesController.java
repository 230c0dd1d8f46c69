/*
 * Shows one streaming-service screen inside the services mode. The service name and id come from
 * the fragment arguments. Once the activity exists, the name is matched against the ServicesInfo
 * names to pick a layout, which is inflated, wrapped in the matching CpService and attached to the
 * main container. The attached service is kept in currentController, and lifecycle,
 * page-selection, back-button, player and CPM callbacks are forwarded to it whenever it is set.
 * Each service gets a listener that toggles the shared progress overlay, and most also get one
 * that resizes the side view.
 */
package com.samsung.roomspeaker.modes.controllers.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.browser.BrowserActionBar.ActionBarMode;
import com.samsung.roomspeaker.browser.BrowserActionBar.ActionType;
import com.samsung.roomspeaker.browser.BrowserActionBar.OnBrowserTitlebarListener;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.controllers.services.anghami.AnghamiCpService;
import com.samsung.roomspeaker.modes.controllers.services.beats.BeatsMusicCpService;
import com.samsung.roomspeaker.modes.controllers.services.bugs.BugsCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.CpService;
import com.samsung.roomspeaker.modes.controllers.services.deezer.DeezerListController;
import com.samsung.roomspeaker.modes.controllers.services.eighttracks.EightTracksCpService;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller.IHeartController;
import com.samsung.roomspeaker.modes.controllers.services.jbhifi.JbHiFiCpService;
import com.samsung.roomspeaker.modes.controllers.services.juke.JukeCpService;
import com.samsung.roomspeaker.modes.controllers.services.melon.MelonCpService;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkMusicCpService;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkMusicNewCpService;
import com.samsung.roomspeaker.modes.controllers.services.mtv.MtvMusicCpService;
import com.samsung.roomspeaker.modes.controllers.services.murfie.MurfieCpService;
import com.samsung.roomspeaker.modes.controllers.services.napster.NapsterListController;
import com.samsung.roomspeaker.modes.controllers.services.pandora.PandoraListController;
import com.samsung.roomspeaker.modes.controllers.services.qobuz.QobuzCpService;
import com.samsung.roomspeaker.modes.controllers.services.rdio.controllers.RdioCpService;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.RhapsodyServiceController;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.SevenDigitalCpService;
import com.samsung.roomspeaker.modes.controllers.services.siriusxm.SiriusXMCpService;
import com.samsung.roomspeaker.modes.controllers.services.spotify.SpotifyController;
import com.samsung.roomspeaker.modes.controllers.services.stitcher.StitcherCpService;
import com.samsung.roomspeaker.modes.controllers.services.tidal.TidalCpService;

public class ServicesController extends BaseModeController {
	public static final String KEY_SERVICE_NAME = "key_service_name";
	public static final String KEY_SERVICE_ID = "key_Service_id";

	private ViewGroup mainView;
	private String selectedServiceName;
	private String selectedServiceId;
	private View servicesProgress;
	private View progressText;
	public static final String TAG = ServicesController.class.getSimpleName();
	/**
	 * The service whose view is in mainView; null until showController first runs, so every
	 * forwarding method checks it first.
	 */
	private CpService currentController;

	/**
	 * Shared by every service built in createController; it touches servicesProgress and
	 * progressText, so services must not call it before initNeededViews has run in onCreateView.
	 */
	private final ServicesStatesListener statesListener = new ServicesStatesListener() {

		@Override
		public void onShowProgress(boolean isShowText) {
			servicesProgress.setVisibility(View.VISIBLE);
			progressText.setVisibility(isShowText ? View.VISIBLE : View.GONE);

			WLog.d(TAG, "onShowProgress() showText = " + isShowText);
		}

		@Override
		public void onHideProgress() {
			servicesProgress.setVisibility(View.GONE);

			WLog.d(TAG, "onHideProgress()");
		}
	};

	/**
	 * Set only by the one-argument constructor; when non-null, showController activates the new
	 * service with this item instead of the plain setActive.
	 */
	private CpmItem responseSelectCp;

	public ServicesController() {

	}

	public ServicesController(CpmItem currentCpItem) {
		responseSelectCp = currentCpItem;

	}

	/**
	 * Lets a service shrink or restore the side view, animated or not; JbHiFi, Beats Music,
	 * Spotify, MTV Music and Stitcher are built without it.
	 */
	private final OnCpStateChangedListener browserSizeListener = new OnCpStateChangedListener() {

		@Override
		public void onSetBrowserSmallSize(boolean isAnimNeed) {
			if (isAnimNeed) {
				setSideViewSmallSizeWithAnimation();
			} else {
				setSideViewSmallSize();
			}
		}

		@Override
		public void onSetBrowserFullSize(boolean isAnimNeed) {
			if (isAnimNeed) {
				setSideViewFullSizeWithAnimation();
			} else {
				setSideViewFullSize();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; a missing key gives null, and processOnItemClick
		// then does nothing for a null name.
		selectedServiceName = getArguments().getString(KEY_SERVICE_NAME);
		selectedServiceId = getArguments().getString(KEY_SERVICE_ID);

	}

	/**
	 * Inflates with a null root, so the view is not attached anywhere; showController adds it to
	 * mainView later.
	 */
	public View inflateView(int id) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(id, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view must be assigned before initNeededViews, which looks up the container and
		// progress views inside it.
		view = inflater.inflate(R.layout.mode_services, container, false);
		initNeededViews();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Selection runs here rather than in onCreate because it needs mainView from onCreateView
		// and a usable context.
		processOnItemClick(selectedServiceName, selectedServiceId);

	}

	@Override
	public void setActionBar() {
		super.setActionBar();
		if (actionBar != null) {
			actionBar.setMode(ActionBarMode.BROWSER);
			actionBar.setTitle(R.string.music_source);
			actionBar.setIcon(R.drawable.icon_music_source);
			actionBar.setBrowserTitlebarListener(new OnBrowserTitlebarListener() {

				@Override
				public void onTitleBarClick(ActionType actionType, View view) {
					// Tapping the title bar leaves this mode and switches to the music source
					// mode.
					browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
				}
			});
		}
	}

	@Override
	public void clean() {
		// The service is cleaned before the base class so it can still reach shared state while
		// releasing its own.
		if (currentController != null) {
			currentController.clean();
		}
		super.clean();
	}

	@Override
	public String getSubModeName() {
		// Empty string when no service has been shown yet.
		return currentController == null ? "" : currentController.getServiceName();
	}

	@Override
	public void setActive(boolean isCurrent) {
		super.setActive(isCurrent);
		if (currentController != null) {
			// Page selection is relayed so the service can react to gaining or losing the visible
			// page.
			if (isCurrent) {
				currentController.onCurrentPageSelected();
			} else {
				currentController.onCurrentPageUnselected();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (currentController != null) {
			currentController.onResume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (currentController != null) {
			currentController.onPause();
		}

	}

	@Override
	public ModeType getMode() {
		return ModeType.SERVICES;
	}

	@Override
	public boolean onDeviceBackButtonPress() {
		// True only when a service is shown and it reports the press as handled; otherwise false.
		return currentController != null && currentController.onBackButtonPressed();
	}

	@Override
	public void onItemSelect() {
		super.onItemSelect();
		// currentController is null until showController runs.
		if (currentController != null) {
			currentController.onItemSelect();
		}
	}

	private void initNeededViews() {
		mainView = (ViewGroup) view.findViewById(R.id.main_services_layout);
		servicesProgress = view.findViewById(R.id.services_progress);
		// progressText is looked up inside servicesProgress, so hiding the overlay hides the text
		// too, which is why onHideProgress leaves progressText alone.
		progressText = servicesProgress.findViewById(R.id.wait_progress_text);

	}

	/**
	 * Maps the service name to a layout id, and createController maps that id to a service class.
	 * For example, a name equal to ServicesInfo.TIDAL.getName() selects mode_services_tidal, which
	 * becomes a TidalCpService with both listeners and screen id TIDAL. A null or empty name does
	 * nothing, and an unmatched name shows a toast.
	 */
	private void processOnItemClick(String serviceName, String id) {
		CpService pageToShow = null;
		if (!TextUtils.isEmpty(serviceName)) {
			if (Utils.isEquals(serviceName, ServicesInfo.PANDORA.getName())) {
				pageToShow = createController(R.layout.mode_services_pandora_list);
			} else if (Utils.isEquals(serviceName, ServicesInfo.RHAPSODY.getName())) {
				pageToShow = createController(R.layout.mode_services_rhapsody_view);
			} else if (Utils.isEquals(serviceName, ServicesInfo.DEEZER.getName())) {
				pageToShow = createController(R.layout.mode_services_deezer_view);
			} else if (Utils.isEquals(serviceName, ServicesInfo.NAPSTER.getName())) {
				pageToShow = createController(R.layout.mode_services_napster_view);
			} else if (Utils.isEquals(serviceName, ServicesInfo.SPOTIFY.getName())) {
				pageToShow = createController(R.layout.mode_services_spotify);
			} else if (Utils.isEquals(serviceName, ServicesInfo.EIGHT_TRACKS.getName())) {
				pageToShow = createController(R.layout.mode_services_8tracks);
			} else if (Utils.isEquals(serviceName, ServicesInfo.RDIO.getName())) {
				pageToShow = createController(R.layout.mode_services_rdio_view);
			}else if (Utils.isEquals(serviceName, ServicesInfo.I_HEART.getName())) {
				pageToShow = createController(R.layout.mode_services_iheartradio_view);
			} else if (Utils.isEquals(serviceName, ServicesInfo.JUKE.getName())) {
				pageToShow = createController(R.layout.mode_services_juke);
			} else if (Utils.isEquals(serviceName, ServicesInfo.BUGS.getName())) {
				pageToShow = createController(R.layout.mode_services_bugs);

			} else if (Utils.isEquals(serviceName, ServicesInfo.SEVEN_DIGITAL.getName())) {
				pageToShow = createController(R.layout.mode_services_seven_digital);
			} else if (Utils.isEquals(serviceName, ServicesInfo.MURFIE.getName())) {
				pageToShow = createController(R.layout.mode_services_murfie);
			} else if (Utils.isEquals(serviceName, ServicesInfo.QOBUZ.getName())) {
				pageToShow = createController(R.layout.mode_services_qobuz);
			} else if (Utils.isEquals(serviceName, ServicesInfo.JB_HI_FI_NOW.getName())) {
				pageToShow = createController(R.layout.mode_services_jb_hi_fi);
			} else if (Utils.isEquals(serviceName, ServicesInfo.BEATS_MUSIC.getName())) {
				pageToShow = createController(R.layout.mode_services_beats_music);
			} else if (Utils.isEquals(serviceName, ServicesInfo.MTV_MUSIC.getName())) {
				pageToShow = createController(R.layout.mode_services_mtv_music);
			} else if (Utils.isEquals(serviceName, ServicesInfo.MILK_MUSIC.getName()) ||
					Utils.isEquals(serviceName, ServicesInfo.MILK_MUSIC_RADIO.getName())) {
				pageToShow = createController(R.layout.mode_services_milk_music);
			} else if (Utils.isEquals(serviceName, ServicesInfo.STITCHER.getName())) {
				pageToShow = createController(R.layout.mode_services_stitcher);
			} else if (Utils.isEquals(serviceName, ServicesInfo.MELON.getName())) {
				pageToShow = createController(R.layout.mode_services_melon);
			} else if (Utils.isEquals(serviceName, ServicesInfo.TIDAL.getName())) {
				pageToShow = createController(R.layout.mode_services_tidal);
			} else if (Utils.isEquals(serviceName, ServicesInfo.SIRIUSXM.getName())) {
				pageToShow = createController(R.layout.mode_services_sirius);
			} else if (Utils.isEquals(serviceName, ServicesInfo.ANGHAMI.getName())) {
				pageToShow = createController(R.layout.mode_services_anghami);
			}

			// Null when no name branch matched, or when createController has no branch for the
			// chosen layout id.
			if (pageToShow == null) {
				Toast.makeText(context, "Can't find needed page. Functionality not implemented yet!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Id and name are set before showController so they are already in place when
				// setActive runs on the service.
				pageToShow.setServiceId(id);
			
				pageToShow.setServiceName(serviceName);
				showController(pageToShow);
			}

		}
	}

	/**
	 * Replaces whatever service is shown. This relies on mainView holding children only after an
	 * earlier showController call, since currentController is dereferenced whenever a child
	 * exists.
	 */
	private void showController(CpService pageToShow) {
		if (mainView.getChildCount() > 0) {
			mainView.removeAllViews();
			// The old service is deactivated and cleaned before the field is overwritten, so its
			// resources are released before the new one becomes active.
			currentController.setActive(false);
			currentController.clean();
			currentController = null;
			mainView.invalidate();
		}
		this.currentController = pageToShow;
		// Chooses the setActive overload: the CPM item from construction is passed on when
		// present.
		if (responseSelectCp == null) {
			currentController.setActive(true);
		} else {
			currentController.setActive(true,responseSelectCp);
		}
		// The view is made visible before it is added to the container.
		currentController.getView().setVisibility(View.VISIBLE);
		mainView.addView(currentController.getView());
	}

	/**
	 * Inflates the layout, then builds the CpService for that layout id and sets its ServicesInfo
	 * screen id. An unmatched id returns null, and the inflated view is dropped.
	 */
	private CpService createController(int id) {
		CpService result = null;
		View currentView = inflateView(id);
		if (id == R.layout.mode_services_pandora_list) {
			result = new PandoraListController(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.PANDORA);

		} else if (id == R.layout.mode_services_rhapsody_view) {
			result = new RhapsodyServiceController(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.RHAPSODY);
		} else if (id == R.layout.mode_services_deezer_view) {
			result = new DeezerListController(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.DEEZER);
		} else if (id == R.layout.mode_services_napster_view) {
			result = new NapsterListController(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.NAPSTER);
		} else if (id == R.layout.mode_services_8tracks) {
			result = new EightTracksCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.EIGHT_TRACKS);
		} else if (id == R.layout.mode_services_iheartradio_view) {
			result = new IHeartController(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.I_HEART);
		}else if (id == R.layout.mode_services_rdio_view) {
			result = new RdioCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.RDIO);
		}else if (id == R.layout.mode_services_juke) {
			result = new JukeCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.JUKE);
		} else if (id == R.layout.mode_services_bugs) {
			result = new BugsCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.BUGS);

		} else if (id == R.layout.mode_services_seven_digital) {

			result = new SevenDigitalCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.SEVEN_DIGITAL);
		} else if (id == R.layout.mode_services_murfie) {
			result = new MurfieCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.MURFIE);
		} else if (id == R.layout.mode_services_qobuz) {
			result = new QobuzCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.QOBUZ);
		} else if (id == R.layout.mode_services_jb_hi_fi) {
			result = new JbHiFiCpService(currentView, statesListener);
			result.setScreenId(ServicesInfo.JB_HI_FI_NOW);
		} else if (id == R.layout.mode_services_beats_music) {
			result = new BeatsMusicCpService(currentView, statesListener);
			result.setScreenId(ServicesInfo.BEATS_MUSIC);
		} else if (id == R.layout.mode_services_spotify) {
			result = new SpotifyController(currentView, statesListener);
			result.setScreenId(ServicesInfo.SPOTIFY);
		} else if (id == R.layout.mode_services_mtv_music) {
			result = new MtvMusicCpService(currentView, statesListener);
			result.setScreenId(ServicesInfo.MTV_MUSIC);
		} else if (id == R.layout.mode_services_milk_music) {
			// On a speaker of the new version type, the newer Milk Music service class is used;
			// otherwise the older class is used.
			if (isAppCertFullVersion()) {
				result = new MilkMusicNewCpService(currentView, statesListener, browserSizeListener);
			} else {
				result = new MilkMusicCpService(currentView, statesListener, browserSizeListener);
			}

			// The screen id follows the MultiRoomUtil.isSetMilkMusic flag regardless of the
			// service name the user picked.
			if (MultiRoomUtil.isSetMilkMusic) {
				result.setScreenId(ServicesInfo.MILK_MUSIC);
			} else {
				result.setScreenId(ServicesInfo.MILK_MUSIC_RADIO);
			}
		} else if (id == R.layout.mode_services_stitcher) {
			result = new StitcherCpService(currentView, statesListener);
			result.setScreenId(ServicesInfo.STITCHER);
		} else if (id == R.layout.mode_services_melon) {
			result = new MelonCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.MELON);
		} else if (id == R.layout.mode_services_tidal) {

			result = new TidalCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.TIDAL);
		}else if (id == R.layout.mode_services_sirius) {
			result = new SiriusXMCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.SIRIUSXM);
		}else if (id == R.layout.mode_services_anghami) {
			result = new AnghamiCpService(currentView, statesListener, browserSizeListener);
			result.setScreenId(ServicesInfo.ANGHAMI);
		}
		return result;
	}
	
	@Override
	public void onPlayerStarted() {
		// Forwarded only when a service is shown; otherwise the event is dropped.
		if(currentController!=null){
			currentController.onPlayerStarted();
		}
	}

	/**
	 * Callbacks a service uses to drive the shared progress overlay; showText controls whether the
	 * wait text is shown along with the spinner.
	 */
	public interface ServicesStatesListener {
		public void onShowProgress(boolean showText); // show Progress

		public void onHideProgress(); // hide Progress
	}

	/**
	 * False when no speaker is connected; true only if the connected speaker reports
	 * SpeakerVersionType.NEW_TYPE.
	 */
	public static boolean isAppCertFullVersion() {
		Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		return connectedSpeaker != null && connectedSpeaker.getVersionType() == SpeakerVersionType.NEW_TYPE;
	}

	public void initSignInSignOutView(CpmItem currentSelectedItem) {
		// A CPM response is ignored when no service is shown.
		if (currentController != null) {
			currentController.onCpmResponse(currentSelectedItem);
		}
	}

}
