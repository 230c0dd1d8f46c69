/*
 * Drives the Pandora station list screen: user actions become command strings sent through
 * sendCommand, and server replies come back as CpmItem objects that processCpmItem routes by
 * method name. Each reply decides which UI state the screen enters: default root, start-creating,
 * text search, genre browsing, or edit/delete. The state methods set the shared flags
 * isDefaultRootState and isEditModeState and the visibility of the panels, and mCurCategory
 * records the category of the last accepted reply. Several paths read these values later,
 * including back-button handling, paging and stale-search filtering. Search text is debounced with
 * a Timer. A separate registration screen is inflated for device linking and removed again once
 * registration succeeds or is cancelled.
 */
package com.samsung.roomspeaker.modes.controllers.services.pandora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedListBackButton;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.OldCpService;
import com.samsung.roomspeaker.modes.controllers.services.pandora.adapter.ListViewScrollManager;
import com.samsung.roomspeaker.modes.controllers.services.pandora.adapter.PandoraAdapter;
import com.samsung.roomspeaker.modes.controllers.services.pandora.adapter.PandoraAdapterModel;
import com.samsung.roomspeaker.modes.controllers.services.pandora.widget.CustomizedSearchPanel;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class PandoraListController
		extends
		OldCpService
		implements
		CustomizedSearchPanel.OnSearchPanelActionListener,
		CustomizedListBackButton.OnBackButtonListener,
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,PandoraAdapter.CheckBoxClickedListener,CustomizedPopupDialog.OnPopupMenuClickListener,View.OnClickListener{

	/**
	 * Pause in milliseconds after the last keystroke before a fast search is sent; each new
	 * keystroke restarts the wait.
	 */
	private static final int FAST_SEARCH_DELAY = 250;
	/**
	 * Used both as the header title and as a category value compared against the category of
	 * server replies, so it must match what the server sends.
	 */
	private static final String BROWSE_GENRE_STATIONS ="Browse Genre Stations"; 

	private boolean isDefaultRootState;
	private OnCpStateChangedListener cpStateListener;
	private boolean isEditModeState;
	/**
	 * Set by cancel and back actions so that a late "no results" error for the abandoned query
	 * does not show the no-results message.
	 */
	private boolean isCancelPress=false;
	private PandoraAdapter pandoraAdapter;
	private CustomizedSearchPanel searchPanel;
	private CustomizedListBackButton backButton;
	private View panelsHolderView;
	private View backPanel;
	private View backPanelIcon;
	private CustomizedButton backPanelButton;
    private TextView backPanelTitle;
	private MultiSelectMenuPanel multiSelectMenuPanel;
	/**
	 * Total item count reported by the server on the first page; moreContentNeeded keeps
	 * requesting pages while the adapter holds fewer items than this.
	 */
	private int listCount;
	private TextView no_result_text;
	private RelativeLayout registrationScreen;
	private TextView registrationUrl;
	private TextView registrationCode;
	private String sRegistrationUrl;
	
	/**
	 * Filled only by the multi-select delete path and read by hidePlayerIfNeeded once the deletion
	 * is confirmed.
	 */
	private ArrayList<PandoraAdapterModel> stationsToDelete;

	private Timer fastSearchTimer;

	/**
	 * Station name of the last started track; hidePlayerIfNeeded compares it with deleted station
	 * titles.
	 */
	private String currentStation;
	
	/**
	 * Category of the last reply that passed hasNeededMethod; starts as "Pandora" and is reset to
	 * it by setStartCreatingState, and back handling branches on it.
	 */
	private String mCurCategory = "Pandora";
	/**
	 * Last text seen by the text watcher; search replies for any other query are ignored.
	 */
	private String lastSearchQuery = "";
	
	public PandoraListController(View view, ServicesController.ServicesStatesListener statesListener,OnCpStateChangedListener cpStateListener) {
		super(view, statesListener);
		// Created before any delete so that hidePlayerIfNeeded can test isEmpty on the first
		// delete reply.
		stationsToDelete = new ArrayList<PandoraAdapterModel>();
		this.cpStateListener = cpStateListener;
		initializeNeededViews();
	}
	
	@Override
	public void clean() {
		super.clean();
		// The pending search timer is cancelled first so its task cannot send a query after the
		// adapter is released below.
		cancelDelayedSearch();
		searchPanel.hideKeyboard();
		pandoraAdapter.clearData();
		pandoraAdapter = null;
		setShowContentsView(false);
	}

	
    @Override
    public boolean onDeviceBackButtonPressed() {
        // While the registration screen is showing for a signed-out user, back returns to the
        // login form instead of navigating the list.
        if (!isSignedIn() && isRegister()) {
            getView().removeView(registrationScreen);
            addLoginForm();
            registrationScreen = null;
            setRegister(false);
        } else {
            // At root, back also switches the browser to the music-source mode; the category
            // checks below still run afterwards.
            if(isDefaultRootState){
                BrowserViewManager browserMngr = ((MainActivity)getContext()).getBrowserViewManager();
                browserMngr.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
            if (isEditModeState) {
                setDefaultRootState();
            } else if (mCurCategory.equals("Search")) {
                searchPanel.setText("");
                onCancelSearchPressed();
            } else if(mCurCategory.equals("Pandora")) {
            	onCancelSearchPressed();
            }
            else {
                processBackButtonPressedEvent();
            }
        }
        // Always consumes the event, so the device back key never falls through to the default
        // handling.
        return true;
    }
	
	
	@Override
	public void onJoinPress() {
		showProgress(false);
		sendCommand("CPM?cmd=<name>RegisterDevice</name>");
	}
	
	public void onEditPanelFilterItemChecked(int currentMode) {
		showProgress(true);
		// Reloads the first 30 stations; getRadioListWithFilters appends the sort parameters for
		// the chosen mode (0 by date, 1 A to Z, as mapped in onClick).
		getRadioListWithFilters(
				"CPM?cmd=<name>GetCurrentRadioList</name>\n"+
				"<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"+
				"<p type=\"dec\" name=\"listcount\" val=\"30\"/>",currentMode);
	}
	

	@Override
	public void onClearTextPressed() {
		no_result_text.setVisibility(View.GONE);
		// Clearing the text drops back to the empty create-station view rather than reloading the
		// station list.
		setStartCreatingState(BROWSE_GENRE_STATIONS);
	}
	
	@Override
	public void onCancelSearchPressed() {
		showProgress(true);
		no_result_text.setVisibility(View.GONE);
		isCancelPress = true;
		// The main list is requested directly here, so unlike sendInitCommands no sortType or
		// sortOrder parameters are added.
		String command = new CommandBuilder("CPM?cmd=<name>BrowseMain</name><p type=\"dec\" name=\"startindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>")
		.setParams(200).build();
		sendCommand(command);
	}

	@Override
	public void onTextAreaTouched() {
		// Touching the search field from the station list or edit mode switches to the
		// create-station view before any text is typed.
		if(isDefaultRootState || isEditModeState)
			setStartCreatingState(BROWSE_GENRE_STATIONS);
	}

    @Override
	public void onSearchPressed(String searchQuery) {
		if(!TextUtils.isEmpty(searchQuery)) {
			isCancelPress = false;
			showProgress(true);
			searchPanel.makeVisible(true);
			// Explicit search requests up to 200 results from index 0; the query is passed through
			// Attr.prepareXmlValue before it is placed in the XML attribute.
			sendCommand("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
					Attr.prepareXmlValue(searchQuery), 0, 200);
		} else
			Toast.makeText(getContext(), R.string.search_query_is_empty, Toast.LENGTH_SHORT).show();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode a row tap toggles its checkbox through performClick, so the adapter's
		// checkbox listener runs as if the box itself was tapped; hidden or disabled boxes are
		// left alone.
		if(pandoraAdapter != null &&(pandoraAdapter.isEditModeActivated())){
			CheckBox checkBox =(CheckBox) view.findViewById(R.id.service_pandora_item_selectable);
			if (checkBox != null && checkBox.getVisibility() == View.VISIBLE
					&&checkBox.isEnabled()) {
				checkBox.setPressed(true);
				checkBox.performClick();
				checkBox.setPressed(false);
			}	
		}
		else{	
			PandoraAdapterModel model = 
					(PandoraAdapterModel) parent.getAdapter().getItem(position);
			searchPanel.hideKeyboard();
			// Rows of other types match no case and do nothing.
			switch (model.getType()) {
				case DEFAULT:
					// A DEFAULT row opens its sub-list by content id, 200 items from index 0,
					// without a progress indicator.
					String command = String.format("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
							model.getContentId(), 200);
					sendRequest(command, false);
					break;
				case RADIO_MIX:
					if(pandoraAdapter!=null){
						// The row is marked playing right away, before the server confirms that
						// playback started.
						pandoraAdapter.setPlaying(position);
					}
					String startCommand = String.format("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>", model.getContentId());
					startPlayer(startCommand);
					break;
				case CREATE_NEW_STATION: 
					sendCommand("CPM?cmd=<name>SetCreateNewStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>", model.getContentId());
					Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
					// A current player of another type is cleared so that the Pandora player can
					// take over once the new station starts.
					if(playerController != null && (playerController.getType() != PlayerType.PANDORA))
						ConnectedPlayerManager.getInstance().setCurrentPlayer(null);
					showProgress(true);
					break;
			}
		}

	}
		

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		boolean shouldReturn = false;
		// A long press forwards to the row's option button when it is visible and returns true to
		// consume the press; otherwise it returns false.
		View popupMenuView = view.findViewById(R.id.track_option);
		if (popupMenuView != null && popupMenuView.getVisibility() == View.VISIBLE) {
			popupMenuView.performClick();
			shouldReturn = true;
		}
		return shouldReturn;
	}	

	@Override
	public void onNavigationBackButtonPressed(boolean isRoot) {
		isCancelPress = true;
		no_result_text.setVisibility(View.GONE);
		searchPanel.hideKeyboard();
		processBackButtonPressedEvent();
	}
	
	@Override
	public void onPlayerStarted() {
		Player playerController =ConnectedPlayerManager.getInstance().getCurrentPlayer();
		// Only a Pandora player is given this controller as its state listener.
		if (playerController != null
				&& playerController.getType() == getPlayerType()) {
			playerController.setPlayerStatesListener(this);
		}
		hideProgress();
	}
	
	@Override
	public void onNewTrackStarted(SongItem newTrack) {
		if (newTrack != null) {
			// Remembered so that deleting the playing station can clear the now-playing info
			// later.
			currentStation = newTrack.stationName();
			if (pandoraAdapter != null) {
				pandoraAdapter.setPlaying(newTrack);
			}
		}
	}
	
	@Override
	public void onPlayerCleared() {
		if(pandoraAdapter != null)
			pandoraAdapter.setPlaying(null);
	}
	
	@Override
	public void onItemSelect() {
		// Enters multi-select delete mode: the three action buttons and search panel are hidden,
		// and delete stays disabled until onchangeCheckBox reports a checked row.
		lLayoutThreeButtons.setVisibility(View.GONE);
		setEditModeState();
		searchPanel.makeVisible(false);
		pandoraAdapter.setEditModeActivated(true);
		multiSelectMenuPanel.setButtonEnable(false);
	}
	
	@Override
	public String getCpName() {
		return ServicesInfo.PANDORA.getName();
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.PANDORA;
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.PANDORA;
	}

	@Override
	protected void sendInitCommands() {
		showProgress(true);
		// The first load asks for 200 items and goes through getRadioListWithFilters with mode 0,
		// so it adds sortType 0 and sortOrder 0.
		String command  = new CommandBuilder("CPM?cmd=<name>BrowseMain</name><p type=\"dec\" name=\"startindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>").setParams(200).build();
		getRadioListWithFilters(command,0);
	}

	@Override
	protected void onReEntry() {
		
	}

	@Override
	protected void processCpmItem(CpmItem cpmItem) {
		// Reset for every reply; only the CreateStationStatus and setSearchingState paths set it
		// back to true.
		pandoraAdapter.isSearch = false;

		// Replies with other method names are dropped without touching mCurCategory. RadioInfo
		// passes this check but matches no branch below, so it only updates the category and may
		// show the error toast.
		if(hasNeededMethod(cpmItem)) {
			mCurCategory = cpmItem.getCategory();

			// Error toasts are shown for failed replies except in the Search category, where
			// failed queries are handled by processQueryListMethod.
			if(Attr.isResponseNg(cpmItem) && !mCurCategory.equals("Search"))
				Toast.makeText(getContext(), getErrorMessage(cpmItem), Toast.LENGTH_SHORT).show();
			if(Method.match(cpmItem, "RadioList"))
            {
				if(Attr.isResponseOk(cpmItem)) {
					processRadioListMethod(cpmItem);
				} else {
					// Error 60 on a radio list reply shows the contents and falls back to the
					// empty create-station view; error 1005 only stops the progress indicator.
					if (CpmError.ERROR_60.getCode().equalsIgnoreCase(cpmItem.getErrorCode())) {
                        hideProgress();
                        setShowContentsView(true);
                            searchPanel.setDefaultState();
                            setStartCreatingState(BROWSE_GENRE_STATIONS);
                    }
                    if (CpmError.ERROR_1005.getCode().equalsIgnoreCase(cpmItem.getErrorCode())) {
                        hideProgress();
                    }
                }
			}
			else if(Method.match(cpmItem, "GenreStations"))
            {
				processGenreStationsMethod(cpmItem);
				pandoraAdapter.isSearch = false;
			}
			else if(Method.match(cpmItem, "QueryList"))
            {
				processQueryListMethod(cpmItem);
			}
			else if(Method.match(cpmItem, "CreateStationStatus"))
            {
				pandoraAdapter.isSearch = true;
				if (Attr.isResponseOk(cpmItem))
                {
					hideProgress();
				    // Each link of the connected-speaker chain is checked, so restoring the player
				    // is skipped when any of them is missing.
				    if (SpeakerList.getInstance().getConnectedSpeaker() != null &&
				        SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null &&
				        SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo() != null) {
					    UicSongItem infoToRestore = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo();
					    getPlayerViewController().restorePlayer(infoToRestore);
					    ((MainActivity)(getContext())).closeRightDrawer();
				    }

				} else {
					Toast.makeText(getContext(), getErrorMessage(cpmItem), Toast.LENGTH_SHORT).show();
				}
				// Whether creation succeeded or failed, the first 30 stations are requested again
				// so the list reflects the server.
				sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n"+
							"<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"+
							"<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
			}
			else if(Method.match(cpmItem, "DeleteStationStatus"))
            {
				if(Attr.isResponseOk(cpmItem)){
					multiSelectMenuPanel.setButtonEnable(false);
					// Called before the refresh so a deleted station that is currently playing
					// gets its now-playing info cleared.
					hidePlayerIfNeeded();
					sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n"+
							"<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"+
							"<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
					// Radio info is requested as well after the station list, because the playing
					// station may have changed.
					sendCommand("CPM?cmd=<name>GetRadioInfo</name>");
				}
				else
					hideProgress();
			}
			else if(Method.match(cpmItem, "DeviceInfo"))
            {
				processDeviceInfoMethod(cpmItem);
			}
			else if(Method.match(cpmItem, "RegisterStatus"))
            {
				processRegisterStatusMethod(cpmItem);
			}
		}
	}

	private void setRootCategory(boolean isDefaultRootState) {
		if(pandoraAdapter!=null){
			pandoraAdapter.setRoot(isDefaultRootState);
		}
	}
	
	private void initializeNeededViews() {
		// The adapter is attached to the list here; setStartCreatingState attaches the same
		// adapter again later.
		listView = (ListView) getView().findViewById(R.id.pandora_radio_list_view);
		pandoraAdapter = new PandoraAdapter(getContext());
		pandoraAdapter.setOnChangeCheckBoxListener(this);
		listView.setAdapter(pandoraAdapter);

		// The scroll manager calls moreContentNeeded from scrollManagerListener, which drives
		// paging.
		ListViewScrollManager listViewScrollManager = 
				new ListViewScrollManager(scrollManagerListener);
		listView.setOnScrollListener(listViewScrollManager);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		multiSelectMenuPanel = (MultiSelectMenuPanel) getView().findViewById(R.id.multi_select_panel);
		multiSelectMenuPanel.setOneButton(MultiSelectMenuPanel.DELETE_BTN, R.string.delete);
		multiSelectMenuPanel.setEnabled(false);
		multiSelectMenuPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMultiSelectClickDelete();
			}
		});
		// The select-all box checks or unchecks every row and enables delete only when it is
		// checked.
		multiSelectMenuPanel.getCheckBox().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pandoraAdapter.setAllItemsSelected(multiSelectMenuPanel.getCheckBox().isChecked());
				multiSelectMenuPanel.setButtonEnable(multiSelectMenuPanel.getCheckBox().isChecked());
			}
		});
		
		searchPanel = new CustomizedSearchPanel(getView().findViewById(R.id.pandora_search_panel_layout));
		searchPanel.setOnSearchPanelActionListener(this);
		searchPanel.setOuterTextWatcher(textWatcher);

				
		backButton = new CustomizedListBackButton(getView().findViewById(R.id.pandora_back_button_layout));
		backButton.setOnBackButtonListener(this);
		
		// Find subPanel views
		panelsHolderView = getView().findViewById(R.id.service_pandora_panels_holder);
        backPanel = getView().findViewById(R.id.submenu_back_panel);
        backPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The header back panel leaves edit mode when it is active; otherwise it returns
                // to the music-source mode.
                if(isEditModeState){
                    setDefaultRootState();
                }else {
                    BrowserViewManager browserMngr = ((MainActivity) getContext()).getBrowserViewManager();
                    browserMngr.switchWifiMode(ModeType.MUSIC_SOURCE);
                }
			}
		});
        backPanelIcon = getView().findViewById(R.id.submenu_back_panel_icon);
        backPanelTitle = (TextView) getView().findViewById(R.id.submenu_back_panel_title);
        backPanelButton = (CustomizedButton) getView().findViewById(R.id.submenu_back_panel_cancel_btn);
        backPanelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDefaultRootState();
			}
		});
        
		no_result_text = (TextView) getView().findViewById(R.id.no_results);
		lLayoutThreeButtons = getView().findViewById(R.id.ll_three_buttons);
		filterButton = getView().findViewById(R.id.filter_by_date_button);
		filterAZButton = getView().findViewById(R.id.filter_a_z_button);
		delButton = getView().findViewById(R.id.del_station__button);
		filterButton.setOnClickListener(this);
		filterAZButton.setOnClickListener(this);
		delButton.setOnClickListener(this);
	}

	private void processRadioListMethod(final CpmItem cpmItem) {
		// In the Pandora category outside edit mode, the root state is shown and the side view is
		// resized, and the list is filled 300 ms later inside the posted runnable. The return then
		// skips the setRadioList call at the end so the list is filled only once.
		if (mCurCategory.equalsIgnoreCase("Pandora")) {
			if (!isEditModeState) {
				setDefaultRootState();
				if(getContext() != null && getContext() instanceof MainActivity) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// If the browser is open the side view is resized with animation;
							// otherwise it is resized directly.
							if(((MainActivity)getContext()) != null && ((MainActivity)getContext()).isOpenBrowser())
								((MainActivity)getContext()).setSideViewSizeWithAnimation(true);
							else if(((MainActivity)getContext()) != null)
								((MainActivity)getContext()).setSideViewSize(true);
							setRadioList(cpmItem);
						}
					}, 300);
					return;
				}
			}
		} else if (mCurCategory.equalsIgnoreCase(BROWSE_GENRE_STATIONS)) {
			setStartCreatingState(BROWSE_GENRE_STATIONS);
		} else if (mCurCategory.equalsIgnoreCase("Search")) {
			hideProgress();
			setSearchingState();
			searchPanel.setText(cpmItem.getSearchQuery());
		} else {
			// Any other category is treated as a genre sub-list, and its category name becomes the
			// header title.
			setGenreSearchingState(mCurCategory);
		}
		setRadioList(cpmItem);
	}

	private void setRadioList(CpmItem cpmItem) {
		if(pandoraAdapter != null) {
			// Start index 0 marks a fresh list: old rows are cleared and the total is recorded.
			// Later pages are appended. For example, with a total of 450 and 200 rows loaded,
			// moreContentNeeded asks for index 200.
			if(cpmItem.getStartIndex() == 0) {
				pandoraAdapter.clearData();
				listCount = getTotalListCount(cpmItem);
			}
			pandoraAdapter.setSearchQuery(cpmItem.getSearchQuery());
			if(cpmItem.getMenuItems()!=null && 
					!cpmItem.getMenuItems().isEmpty()) {
				List<MenuItem> list = cpmItem.getMenuItems();
				pandoraAdapter.increaseContent(list);
			} else {
				// An empty page, even a follow-up page, switches to the create-station view, which
				// clears the adapter and resets listCount to 0.
				setStartCreatingState(BROWSE_GENRE_STATIONS);
			}
			if(cpmItem.getStartIndex() == 0)
				listView.setSelection(0);
			hideProgress();
		}
	}
	
	private void processGenreStationsMethod(CpmItem cpmItem) {
		if (mCurCategory.equalsIgnoreCase(BROWSE_GENRE_STATIONS)) {
			setGenreSearchingState(BROWSE_GENRE_STATIONS);
		}
		hideProgress();
		// Genre replies always replace the list, whatever their start index, and then scroll back
		// to the top.
		listCount = getTotalListCount(cpmItem);
		pandoraAdapter.clearData();
		pandoraAdapter.setSearchQuery(cpmItem.getSearchQuery());
		pandoraAdapter.increaseContent(cpmItem.getMenuItems());
		listView.setSelection(0);
	}
	
	private int getTotalListCount(CpmItem cpmItem) {
			return cpmItem.getTotalListCount();
	}
	
	private void processQueryListMethod(CpmItem cpmItem) {
		hideProgress();
		if(Attr.isResponseNg(cpmItem)) {
			// Error 63 on a query clears the list. The no-results text appears only when the user
			// has a non-empty query and did not just cancel; other query errors only stop the
			// progress indicator.
			if(CpmError.ERROR_63.getCode().equals(cpmItem.getErrorCode()) && !isCancelPress) {
				pandoraAdapter.clearData();
				if(!TextUtils.isEmpty(lastSearchQuery)) {
					no_result_text.setVisibility(View.VISIBLE);
					no_result_text.setText(getContext().getResources().getString(R.string.pandora_no_results_found)
							+ "\n" + cpmItem.getSearchQuery() + "...");
					backButton.makeVisible(false);
				}else{
					no_result_text .setVisibility(View.GONE);
				}
				isCancelPress = false;
			}
		} else if(mCurCategory.equalsIgnoreCase("Search") && lastSearchQuery.equals(cpmItem.getSearchQuery())) {


			if(cpmItem.getStartIndex() == 0) {
				pandoraAdapter.clearData();
				listCount = cpmItem.getTotalListCount();
			}
			no_result_text .setVisibility(View.GONE);
			setSearchingState();
			pandoraAdapter.setSearchQuery(cpmItem.getSearchQuery());
			pandoraAdapter.increaseContent(cpmItem.getMenuItems());
			if(cpmItem.getStartIndex() == 0)
				listView.setSelection(0);
		}
	}
	
	private void processDeviceInfoMethod(CpmItem cpmItem) {
		hideProgress();
		if(Attr.isResponseOk(cpmItem)) {
			// The registration screen is shown first, with a waiting message, and its URL and code
			// views are filled from this reply.
			showPandoraRegistrationScreen();			
			if (registrationUrl != null) {
				sRegistrationUrl = cpmItem.getRegistrationUrl();
				// The URL is placed into the localized message and set in bold so it stands out as
				// the link to open.
				String msg =  String.format(getContext().getString(R.string.menu_tree_missing_242),sRegistrationUrl);
				registrationUrl.setText(Utils.highlightBold(msg, sRegistrationUrl));
			}
			if (registrationCode != null)
				registrationCode.setText(cpmItem.getRegistrationCode());
		} else
			Toast.makeText(getContext(), getErrorMessage(cpmItem), Toast.LENGTH_SHORT).show();
	}
	
	private void processRegisterStatusMethod(CpmItem cpmItem) {
		hideProgress();
		if(Attr.isResponseOk(cpmItem)) {
			// A successful reply can still report the device as not registered; only a registered
			// device reloads the list and removes the registration and login views.
			if (cpmItem.isRegistered()) {
				sendInitCommands();
				getView().removeView(registrationScreen);
				removeLoginForm();
			} else {
				Toast.makeText(getContext(), R.string.you_are_not_registered, Toast.LENGTH_SHORT).show();
			}
		} else
			Toast.makeText(getContext(), getErrorMessage(cpmItem), Toast.LENGTH_SHORT).show();
	}
	
	private boolean hasNeededMethod(CpmItem cpmItem) {
		// Whitelist of reply methods handled by this controller; processCpmItem ignores the rest.
		return Method.match(cpmItem, "RadioList") ||
				Method.match(cpmItem, "GenreStations") ||
				Method.match(cpmItem, "CreateStationStatus") ||
				Method.match(cpmItem, "DeleteStationStatus") ||
				Method.match(cpmItem, "QueryList") ||
				Method.match(cpmItem, "RadioInfo") ||
				Method.match(cpmItem, "DeviceInfo") ||
				Method.match(cpmItem, "RegisterStatus");
	}
	
	private void processBackButtonPressedEvent() {
		String command = "";
		// From the genre-stations view, back returns to the create-station view locally; from any
		// other view it requests the genre station list from the server.
		if (mCurCategory.equalsIgnoreCase(BROWSE_GENRE_STATIONS)) {
			setStartCreatingState(BROWSE_GENRE_STATIONS);
		} else {
			command = "CPM?cmd=<name>GetGenreStations</name>";
		}
		if (!command.isEmpty())
			sendRequest(command, true);
	}

	private void sendRequest(String command, boolean withProgress) {
		if(withProgress)
			showProgress(true);
		sendCommand(command);
	}

	@SuppressLint("InflateParams") 
	private void showPandoraRegistrationScreen() {
		// Calling removeLoginForm first also removes any earlier registration screen, so only one
		// is attached at a time.
		removeLoginForm();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
		registrationScreen = (RelativeLayout) inflater.inflate(R.layout.register_pandora, null);
		// The screen is placed below the back panel so that panel stays visible and usable.
		param.addRule(RelativeLayout.BELOW, backPanel.getId());
		getView().addView(registrationScreen, param);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int id = v.getId();
				if (id == R.id.register_continue_btn) {
					showProgress(true);
					sendCommand("CPM?cmd=<name>CheckRegistrationComplete</name>");
				} else if (id == R.id.register_cancel_btn) {
					getView().removeView(registrationScreen);
					addLoginForm();
					setRegister(false);
				} else if (id == R.id.register_url) {
					// Opens the URL from the last DeviceInfo reply in an external browser; the
					// new-task flag lets it start from a context that may not be an activity.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sRegistrationUrl));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(browserIntent);
				} else if (id == R.id.register_activation_code) {
					saveTextToClipBoard(registrationCode.getText().toString());
					Toast.makeText(getContext(), R.string.registration_code_copied_to_clipboard, Toast.LENGTH_SHORT).show();
				}
			}
		};
		registrationUrl = (TextView) registrationScreen.findViewById(R.id.register_url);
		registrationUrl.setOnClickListener(onClickListener);
		// Until the DeviceInfo reply arrives, the URL slot shows a bold waiting message.
		String wait = getContext().getString(R.string.waiting_for_response);
		String msg = String.format(getContext().getString(R.string.menu_tree_missing_242), wait);
		registrationUrl.setText(Utils.highlightBold(msg,wait)); 
		
		registrationCode = (TextView) registrationScreen.findViewById(R.id.register_activation_code);
		registrationCode.setOnClickListener(onClickListener);
		
		View continueBtn = registrationScreen.findViewById(R.id.register_continue_btn);
		continueBtn.setOnClickListener(onClickListener);
		View cancelBtn = registrationScreen.findViewById(R.id.register_cancel_btn);
		cancelBtn.setOnClickListener(onClickListener);
		// Marks registration as in progress, which onDeviceBackButtonPressed checks.
		setRegister(true);
	}
	
	@SuppressLint("NewApi")
	private void  saveTextToClipBoard(String strToSave) {
		// API levels above 10 use the content clipboard with a ClipData entry; older levels use
		// the text clipboard.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
			        getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
			android.content.ClipData clip = android.content.ClipData.newPlainText("Copied", strToSave); 
			clipboard.setPrimaryClip(clip); 
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) 
					getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
			clipboard.setText(strToSave); 
		}
	}

	
	private void prepareAndShowDeleteDialog() {
		// Position -1 means the dialog deletes all checked rows rather than one row.
		prepareAndShowDeleteDialog(-1);
	}
	private void prepareAndShowDeleteDialog(final int position) {
		DialogFactory.newCommonTwoBtnDialog(getContext(),
				getContext().getString(R.string.delete) ,
				getContext().getString(R.string.delete_selected_station),
				R.string.no,
				R.string.yes,
				new CommonTwoBtnDialog.ActionListener() {

					@Override
					public void onFirstButtonClick() { }

					@Override
					public void onSecondButtonClick() {
						// Only the second (yes) button deletes; the first button just closes the
						// dialog.
						if(position > -1)
						deleteOneSelectedStations(position);
						else
							deleteMultiSelectedStations();
					}
				}).show();
	}
	
	private void deleteMultiSelectedStations() {
		// The checked rows are saved to the field so hidePlayerIfNeeded can test them once the
		// delete reply arrives.
		stationsToDelete = pandoraAdapter.getAllCheckedItems();
		 showProgress(true);
		List<String> toDel = new ArrayList<String>();
		for (PandoraAdapterModel model : stationsToDelete)
			toDel.add(model.getContentId());
		// All checked content ids are sent as one dec_arr parameter, so a single request deletes
		// every selected station.
		String selectedIds = Attr.getDecArrId(toDel);
		sendCommand("CPM?cmd=<name>SetDeleteStation</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>", selectedIds);
	}
	
	private void deleteOneSelectedStations(int position) {
		PandoraAdapterModel model = pandoraAdapter.getItem(position);
		showProgress(true);
		if(position > -1){
		List<String> toDel = new ArrayList<String>();
		toDel.add(model.getContentId());
		String selectedIds = Attr.getDecArrId(toDel);
		sendCommand("CPM?cmd=<name>SetDeleteStation</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>", selectedIds);
		}
	}
	
	
	private void getRadioListWithFilters(String cmd,int currentMode){
		Formatter formatter = new Formatter();
		// sortType always carries the mode. A matching sortOrder of 1 or 0 is added only for modes
		// 1 and 0; for example, mode 1 appends sortType 1 and sortOrder 1, and any other mode gets
		// no sortOrder.
		cmd = cmd + formatter.format("<p type=\"dec\" name=\"sortType\" val=\"%s\"/>", currentMode).toString();
		formatter.close();
		if (currentMode==1) {
			formatter = new Formatter();
			cmd = cmd + formatter.format("<p type=\"dec\" name=\"sortOrder\" val=\"%s\"/>", 1).toString();
			formatter.close();
		}else if (currentMode==0) {
			formatter = new Formatter();
			cmd = cmd + formatter.format("<p type=\"dec\" name=\"sortOrder\" val=\"%s\"/>", 0).toString();
			formatter.close();
		}
		sendCommand(cmd);
	}
	
	@Override
	public void onchangeCheckBox(int count) {
		// Select-all is shown checked only when every row is checked; delete is enabled while at
		// least one row is.
		multiSelectMenuPanel.setChecked(count == pandoraAdapter.getCount());
		multiSelectMenuPanel.setButtonEnable(count > 0);
	}
	
	private void startDelayedSearch() {
		// Each call replaces the pending timer, so only a pause of FAST_SEARCH_DELAY without
		// typing lets a search go out.
		cancelDelayedSearch();
		fastSearchTimer = new Timer();
		fastSearchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's thread and reads lastSearchQuery when it fires, so it sends
				// the latest text with the extra type "fast" parameter.
				sendCommand("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/><p type=\"str\" name=\"type\" val=\"fast\"/>", 
						Attr.prepareXmlValue(lastSearchQuery), 0, 200);
			}
		}, FAST_SEARCH_DELAY);
	}
	
	private void cancelDelayedSearch() {
		// Cancels and drops the timer; when no timer is pending it does nothing.
		if(fastSearchTimer != null) {
			fastSearchTimer.cancel();
			fastSearchTimer.purge();
			fastSearchTimer = null;
		}
	}
	
	private final ListViewScrollManager.ScrollManagerListener scrollManagerListener = new ListViewScrollManager.ScrollManagerListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { }
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) { }
		@Override
		public void moreContentNeeded() {
			// A page is requested only while the server total exceeds the loaded count, starting
			// at the current count and asking for up to 200 more.
			if (pandoraAdapter != null && listCount > pandoraAdapter.getCount()) {
				showProgress(true);
				sendCommand("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", pandoraAdapter.getCount(), 200);
			}
		}
	};

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
		@Override
		public void afterTextChanged(Editable s) {
			// Any typing clears the cancel flag so no-results messages can show again for the new
			// query.
			isCancelPress=false;
			String newSearchQuery = s.toString();
			lLayoutThreeButtons.setVisibility(View.GONE);
			// Only real changes to the text are handled, so setting the same text again does not
			// start another search.
			if(!newSearchQuery.equals(lastSearchQuery)) {
				lastSearchQuery = newSearchQuery;
				if(!TextUtils.isEmpty(lastSearchQuery)) {
					startDelayedSearch();
				} else {
					// Clearing the text resets the view, empties the list and cancels any pending
					// fast search.
					setStartCreatingState(BROWSE_GENRE_STATIONS);
					pandoraAdapter.clearData();
					pandoraAdapter.notifyDataSetChanged();
					no_result_text.setVisibility(View.GONE);
					cancelDelayedSearch();
				}
			}
		}
	};

	private void setDefaultRootState() {
		// The contents panel is shown again if sign-out or clean had hidden it.
		if (panelsHolderView.getVisibility() == View.GONE)
			setShowContentsView(true);
		pandoraAdapter.isSearch = false;
		searchPanel.makeVisible(true);
		searchPanel.setDefaultState();
		backButton.makeVisible(false);
		multiSelectMenuPanel.setVisibile(false);
		multiSelectMenuPanel.setChecked(false);
		listView.setVisibility(View.VISIBLE);
		pandoraAdapter.setEditModeActivated(false);
		pandoraAdapter.setAllItemsSelected(false);
		isDefaultRootState = true;
		isEditModeState = false;
		setRootCategory(isDefaultRootState);
		lLayoutThreeButtons.setVisibility(View.VISIBLE);
		backPanel.setVisibility(View.VISIBLE);
		backPanelIcon.setVisibility(View.VISIBLE);
		// At root the header shows the service name and no cancel button.
		backPanelTitle.setText(getCpName());
		backPanelButton.setVisibility(View.GONE);
	}

	private void setStartCreatingState(String headerText) {
		// Resetting listCount to 0 stops paging until a new first page sets a total.
		listCount = 0;
		pandoraAdapter.isSearch = false;
		pandoraAdapter.clearData();
		pandoraAdapter.setEditModeActivated(false);
		// The adapter is attached again and the views invalidated so the emptied list redraws at
		// once.
		listView.setAdapter(pandoraAdapter);
		listView.invalidateViews();
		multiSelectMenuPanel.setVisibile(false);
		searchPanel.makeVisible(true);
		searchPanel.setHint(R.string.type_in_artist_genre_or_composition);
		backButton.makeVisible(true);
		backButton.setStartSearchingMode();
		backButton.setTitle(headerText);
		isDefaultRootState = false;
		isEditModeState = false;
		// The category is forced back to "Pandora", which back handling then treats as a request
		// to reload the main list.
		mCurCategory = "Pandora";
		setRootCategory(isDefaultRootState);
		lLayoutThreeButtons.setVisibility(View.GONE);
        backPanel.setVisibility(View.VISIBLE);
	}

	private void setSearchingState() {
		multiSelectMenuPanel.setVisibile(false);
		backButton.makeVisible(false);
		listView.setVisibility(View.VISIBLE);
		searchPanel.makeVisible(true);
		isDefaultRootState = false;
		isEditModeState = false;
		// Marks the adapter as showing search results; every other state method clears this flag.
		pandoraAdapter.isSearch = true;
		setRootCategory(isDefaultRootState);
		lLayoutThreeButtons.setVisibility(View.GONE);
        backPanel.setVisibility(View.VISIBLE);
	}

	private void setGenreSearchingState(String headerText) {
		pandoraAdapter.isSearch = false;
		backButton.setGoBackMode();
		searchPanel.makeVisible(false);
		multiSelectMenuPanel.setVisibile(false);
		listView.setVisibility(View.VISIBLE);
		backButton.makeVisible(true);
		backButton.setTitle(headerText);
		isDefaultRootState = false;
		isEditModeState = false;
		setRootCategory(isDefaultRootState);
        // The header back panel is hidden in genre view; the list's own back button handles
        // navigation there.
        backPanel.setVisibility(View.GONE);
	}

	private void setEditModeState() {
		pandoraAdapter.isSearch = false;
		backButton.makeVisible(false);
		searchPanel.makeVisible(false);
		listView.setVisibility(View.VISIBLE);
		multiSelectMenuPanel.setVisibile(true);
		isEditModeState = true;
		isDefaultRootState = false;
		setRootCategory(isDefaultRootState);
        backPanel.setVisibility(View.VISIBLE);
        // Edit mode shows the header cancel button, which returns to the root state.
        backPanelButton.setVisibility(View.VISIBLE);
	}
	
	private void hidePlayerIfNeeded() {
		if(!stationsToDelete.isEmpty()){
			for (PandoraAdapterModel model : stationsToDelete) {
				// A deleted station matches the current station by case-insensitive title.
				// Now-playing info is cleared only if the current player is Pandora; a missing
				// speaker or now-playing object raises the caught NullPointerException.
				if (currentStation != null
					&& currentStation.equalsIgnoreCase(model.getTitle())){
					if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null
						&& ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.PANDORA){
						try {
							SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().clear();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void onMultiSelectClickClose() {
		setDefaultRootState();
	}

	@Override
	public void onMultiSelectClickDelete() {
		if(pandoraAdapter != null) {
			if (!pandoraAdapter.getAllCheckedItems().isEmpty())
				prepareAndShowDeleteDialog();
			else
				Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMultiSelectCheckedAll(boolean isChecked) {
		if (pandoraAdapter != null)
			pandoraAdapter.setAllItemsSelected(isChecked);
	}
	
	private String getErrorMessage(CpmItem cpmItem) {
		// Without a context, a fixed fallback text is returned instead of a localized message.
		return getContext()!=null ? Utils.getCpmErrorMessage(getContext(), cpmItem.getErrorMessage(), cpmItem.getErrorCode()) : "undefined error";
	}


	@Override
	public void onClickDeleteTrack(int position) {
		prepareAndShowDeleteDialog(position);
	}

	private void showActionBarOptionPopup(View v) {
		}

	@Override
	public void onPopupMenuClick(CustomizedPopupDialog dialog,int position,int btnType) {
		// Uses the same mapping as onClick: sort by date is mode 0, sort A to Z is mode 1, and
		// delete enters edit mode. The dialog is dismissed in every case.
		switch (btnType) {
		case CustomizedPopupDialog.BTN_SORT_BY_DATE:
			onEditPanelFilterItemChecked(0);
			break;
		case CustomizedPopupDialog.BTN_SORT_BY_AZ:
			onEditPanelFilterItemChecked(1);
			break;
		case CustomizedPopupDialog.BTN_DELETE_STATION:
			onItemSelect();
			break;
		}
		dialog.dismiss();
	}
	@Override
	protected void initContentsForSignOut() {
		// On sign-out the browser is asked to leave its small size, and the list is emptied and
		// hidden.
		if (cpStateListener != null)
			cpStateListener.onSetBrowserSmallSize(false);
		if (pandoraAdapter != null)
			pandoraAdapter.clearData();
		setShowContentsView(false);
	}

	private void setShowContentsView(boolean show) {
		panelsHolderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
	
    @Override
    protected void removeLoginForm() {
        super.removeLoginForm();
        // The registration screen is removed together with the login form, and the register flag
        // is cleared, so back handling no longer treats the screen as open.
        if (registrationScreen != null) {
            getView().removeView(registrationScreen);
            registrationScreen = null;
            setRegister(false);
        }
    }

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.filter_by_date_button) {
			onEditPanelFilterItemChecked(0);
		} else if (id == R.id.filter_a_z_button) {
			onEditPanelFilterItemChecked(1);
		} else if (id == R.id.del_station__button) {
			onItemSelect();
		}
	}

	/**
	 * These views are set up in initializeNeededViews and used by the state methods to show or
	 * hide the sort and delete row.
	 */
	private View filterButton;
	private View filterAZButton;
	private View delButton;
	private View lLayoutThreeButtons;
}
