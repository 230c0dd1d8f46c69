/*
 * Drives the browse list for one streaming service on the speaker. It sends CPM command strings
 * through sendCommand for submenus, search, drill-down, going up a level and paging, then fills
 * the list from the QueryList and RadioList responses that reach processCpmItem. A row tap either
 * starts playback with SetPlaySelect or opens a child list. In edit mode rows become checkboxes
 * that feed the multi-select panel. Navigation state (root flag, current tab, page-loading flag,
 * favorites flags) lives in the static DeezerTabInfo, which most handlers read or write, and
 * listRemainCount counts rows the server still holds beyond those loaded.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.CommonSubmenuListController;
import com.samsung.roomspeaker.modes.controllers.services.common.OldCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;
import com.samsung.roomspeaker.modes.controllers.services.rhapsody.view.RhapsodySearchPanel;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

public class DeezerListController extends CommonSubmenuListController
	implements RhapsodySearchPanel.OnSearchListener,
	SimpleBackPanel.OnBackListener,
	AbsListView.OnScrollListener,
	SubMenuListManager.OnSubMenuClickListener,
	CustomizedPopupDialog.OnPopupMenuClickListener,
	CompoundButton.OnCheckedChangeListener{

	private DeezerListViewController listViewController;
	private RhapsodySearchPanel searchPanel;
	/**
	 * Set only when playback starts, so it stays null until then; getPlayerType returns it, and
	 * onNewTrackStarted uses it to skip highlighting during radio playback.
	 */
	private PlayerType currentPlayerType;
	/**
	 * Rows still on the server past the loaded ones, computed by initializeListParams;
	 * loadMoreContent pages only while this is above zero.
	 */
	private int listRemainCount;
	private SimpleBackPanel backPanel;
	
	public DeezerListController(View rootView
			, ServicesController.ServicesStatesListener commandSender
			, OnCpStateChangedListener onCpStateChangedListener){
		super(rootView, commandSender, onCpStateChangedListener);
		searchPanel = new RhapsodySearchPanel(getContext(), rootView, this, ServicesInfo.DEEZER);
		backPanel = new SimpleBackPanel(rootView, this, getCpName());
		backPanel.setVisibleEditBtn(true, false);
		listView = (ListView)rootView.findViewById(R.id.radio_list_view);
		// Keeps the multi-select panel in step with the row checkboxes: the action button is
		// enabled while at least one row is checked, and the select-all box is ticked only when
		// the checked count equals the row count.
		listViewController = new DeezerListViewController(getContext(), listView, new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(listViewController != null) {
					setEnableMultiSelectBtn(listViewController.getCheckedRowModelId().size() > 0);
					// The listener is detached before setChecked so this programmatic update does
					// not fire onCheckedChanged and call selectAllItem, which would check or
					// uncheck every row; it is put back right after.
					getMultiSelectMenuPanel().setOnCheckedChangeListener(null);
					getMultiSelectMenuPanel().setChecked(
							listViewController.getAllRowModelId().size()
							==
							listViewController.getCheckedRowModelId().size()
					);
					getMultiSelectMenuPanel().setOnCheckedChangeListener(DeezerListController.this);
				}
			}
		});
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// In edit mode a tap toggles the row's checkbox through performClick, so the same
				// checkbox listener runs; hidden or disabled checkboxes are ignored.
				if(listViewController.isEditing()){
					CheckBox checkBox = (CheckBox)view.findViewById(R.id.track_check_box);
					if(checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isEnabled()){
						checkBox.performClick();
					}
				}else {
					onListViewItemPressed(listViewController.getItem(position));
					Utils.hideSoftKeyboard(getContext());
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long press is forwarded to the row's option button only when it is visible;
				// returning false otherwise leaves the event unconsumed.
				View popupMenuView = view.findViewById(R.id.track_option);
				if(popupMenuView != null && popupMenuView.getVisibility() == View.VISIBLE){
					popupMenuView.performClick();
					return true;
				}
				return false;
			}
		});
		getMultiSelectMenuPanel().setOnCheckedChangeListener(this);
		// Starts at the root level, so back presses do not request an upper list until a child
		// list has been loaded.
		DeezerTabInfo.setRoot(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		listViewController.selectAllItem(isChecked);
	}

	@Override
	public void onSearchPress(String query, String cat) {
		listViewController.clearList();
		listViewController.getAdapter().setQuery(query);
		// A new search always starts at index 0 and asks for up to 200 rows;
		// processQueryListResponse later drops any response whose query is not the last one typed.
		sendCommand(
				"CPM?cmd=<name>SearchQuery</name>"
				+"<p type=\"str\" name=\"query\" val=\"%s\"/>"
				+"<p type=\"dec\" name=\"startindex\" val=\"%d\"/>"
				+"<p type=\"dec\" name=\"listcount\" val=\"%d\"/>",
				query, 0, 200
		);
	}

	@Override
	public void onSearchCancel() {
		getMultiSelectMenuPanel().setVisibility(View.GONE);
		listViewController.clearList();
	}

	@Override
	public void onNavigationBackButtonPress(String title) {
		onDeviceBackButtonPressed();
	}

	@Override
	public boolean onDeviceBackButtonPressed() {
		// The cases are tried in order and the first that applies wins: leave the service when the
		// submenu is showing, exit edit mode, go up one level when not at root, cancel a focused
		// search on the search tab, else return to the submenu. Because the last case needs only
		// isShowContent, which is true in this branch, the method returns true on every path.
		boolean result = false;
		if(!isShowContent){
			BrowserViewManager browserManager = ((MainActivity)getContext()).getBrowserViewManager();
			browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
			result = true;
		}else {
			SubmenuInfo submenuInfo = subMenuManager.getSelectedSubmenuInfo();
			if(submenuInfo != null){
				// The selected tab is recorded first because the search-tab check below reads it
				// through DeezerTabInfo.isTab.
				DeezerTabInfo.setCurrentTab(submenuInfo.getId());
			}
			if(backPanel.isEditMode()){
				setEditMode(false);
				result = true;
			}
			if(!result && !DeezerTabInfo.isRoot()) {
				// Clearing the page-loading flag makes processMenuListData pass true as the second
				// argument of processMenuItems, the value it gets for loads that are not scroll
				// pages.
				DeezerTabInfo.setLoadingNextListItems(false);
				showProgress(true);
				sendCommand("CPM?cmd=<name>GetUpperRadioList</name>" +
						"\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>" +
						"\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 200);
				result = true;
			}
			if(!result && (DeezerTabInfo.isTab(TabID.SEARCH_ID)
					&& searchPanel != null && searchPanel.isFocused())) {
				// search
				cancelSearch();
				result =  true;
			}
			if(!result && isShowContent) {
				// menu
				showSubMenu(true);
				result = true;
			}
		}
		return result;
	}

	public void onListViewItemPressed(DeezerListRowModel selectedRowItem) {
		// Play the track
		if(selectedRowItem.getType().isTrack() || selectedRowItem.getType().isRadio()){
			String startCommand = 
				new CommandBuilder(
						"CPM?cmd=<name>SetPlaySelect</name>"
						+"\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>"
				).setParams(selectedRowItem.getContentId()).build();
			currentPlayerType = PlayerType.DEEZER;
			// Radio rows switch the player type and are marked selected. They play whatever their
			// availability flag says, while a track plays only when available and otherwise shows
			// the cp_error_5004 message.
			if(selectedRowItem.getType().isRadio()){
				currentPlayerType = PlayerType.DEEZER_RADIO;
				selectedRowItem.setSelected(true);
			}
			if((selectedRowItem.getType().isTrack() && selectedRowItem.isAvailable())
					|| (selectedRowItem.getType().isRadio())){
				startPlayer(startCommand);
				listViewController.selectItem(selectedRowItem.getContentId());
			}else {
				showToast(getContext().getString(R.string.cp_error_5004));
			}
			return;
		}
		
		listViewController.selectItem(selectedRowItem.getContentId());
		DeezerTabInfo.setLoadingNextListItems(false);
		showProgress(true);
		sendCommand("CPM?cmd=<name>GetSelectRadioList</name>"
				+ "\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>"
				+ "\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>"
				+ "\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
				selectedRowItem.getContentId(), 200);
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		loadMoreContent(firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onPlayerStarted() {
	}

	@Override
	public void onNewTrackStarted(SongItem newTrack) {
		if(getPlayerType() != PlayerType.DEEZER_RADIO && listViewController != null)
			listViewController.getAdapter().checkCurrentPlayingTrack(newTrack);
	}

	@Override
	public void onPlayerCleared() {
		if(listViewController != null)
			listViewController.getAdapter().checkCurrentPlayingTrack(null);
	}

	@Override
	public void onJoinPress() {
		// Opens the service's registration site, taken from LoginInfo, in the default browser.
		IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
	}

	@Override
	public void onItemSelect() {
		// Edit mode is offered only when the list currently holds tracks.
		if(listViewController.isTracks()){
			setEditMode(true);
		}
	}

	@Override
	public void onCurrentPageSelected() {
		super.onCurrentPageSelected();
	}

	@Override
	public void onCurrentPageUnselected() {
		super.onCurrentPageUnselected();
	}

	@Override
	public String getCpName() {
		return ServicesInfo.DEEZER.getName();
	}

	@Override
	public PlayerType getPlayerType() {
		return currentPlayerType;
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.DEEZER;
	}

	@Override
	protected void processCpmItem(CpmItem cpmItem) {
		super.processCpmItem(cpmItem);
		// QueryList responses are search results and RadioList responses are browse results. An NG
		// response with error 2020 shows its message, resets the list through onReEntry and
		// reactivates the controller. setMenuOptions runs after every item, so the option button
		// always matches the list now shown.
		if(Method.match(cpmItem, "QueryList")){
			processQueryListResponse(cpmItem);
		}else if(Method.match(cpmItem, "RadioList")){
			processRadioListResponse(cpmItem);
		}else if(Attr.isResponseNg(cpmItem) && Utils.isEquals(CpmError.ERROR_2020.getCode(), cpmItem.getErrorCode())){
			showToast(Utils.getCpmErrorMessage(getContext(), cpmItem));
			onReEntry();
			setActive(true);
		}
		setMenuOptions();
	}

	@Override
	protected void onReEntry() {
		// Returns the controller to an empty state: list hidden and cleared, search closed, and
		// paging flag reset so the next scroll can request a page.
		setListViewsVisibility(OldCpService.ViewMode.HIDE);
		listViewController.clearList();
		hideSearchPanel();
		DeezerTabInfo.setLoadingNextListItems(false);
	}

	@Override
	protected void onSubscriptionInfo(CpmItem cpmItem) {
		// Only a non-empty subscription message is shown as a toast.
		if(!cpmItem.getSubscriptionInfo().isEmpty()) {
			showToast(cpmItem.getSubscriptionInfo());
		}
	}

	private void loadMoreContent(int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
		// A page is requested only when the last row is on screen, no page is already loading, the
		// list is not empty and rows remain. Example: 200 of 450 loaded gives a remainder of 250,
		// so startindex 200 and count 200 are sent; that reply leaves 450 - 200 - 200 = 50, so the
		// next request is startindex 400, count 50. The flag stops repeated scroll callbacks from
		// sending the same request twice until processMenuListData clears it.
		boolean lastItemShown = firstVisibleItem + visibleItemCount == totalItemCount;
		if(lastItemShown && !DeezerTabInfo.isLoadingNextListItems() && totalItemCount != 0
				&& listRemainCount > 0) {
			DeezerTabInfo.setLoadingNextListItems(true);
			showProgress(true);
			sendCommand(
					"CPM?cmd=<name>GetCurrentRadioList</name>"
					+"\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
					+"\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					totalItemCount, listRemainCount <= 200 ?
									listRemainCount : 200
			);
		}
	}
	
	private void initializeListParams(CpmItem cpmItem){
		int listStartIndex = cpmItem.getStartIndex();
		int listTotalCount = cpmItem.getTotalListCount();
		int listCount = cpmItem.getListCount();
		// An empty page forces the remainder to 0, so paging stops even when the reported total is
		// larger.
		listRemainCount = (listCount == 0) ? 0 : listTotalCount - listStartIndex - listCount;
	}

	private void processQueryListResponse(CpmItem cpmItem){
		hideProgress();
		if(Attr.isResponseOk(cpmItem)){
			// Progress is hidden whatever the outcome; results whose query differs from the
			// panel's last query are dropped so a slow reply cannot overwrite newer results.
			if(Utils.isEquals(searchPanel.getLastQuery(), cpmItem.getSearchQuery())) {
				processMenuListData(cpmItem);
			}
		} else {
			searchPanel.showSearchFail();
		}
	}

	private void processRadioListResponse(CpmItem cpmItem){
		hideProgress();
		if(Attr.isResponseOk(cpmItem)) {
			// A browse list that carries a query, such as one opened from search results, puts
			// that query back into the search panel.
			if(!TextUtils.isEmpty(cpmItem.getSearchQuery())) {
				searchPanel.setSearchQuery(cpmItem.getSearchQuery());
			}
			processMenuListData(cpmItem);
		} else if(Attr.isResponseNg(cpmItem)) {
			String problemReceivingMenuList = getContext().getResources().getString(R.string.problem_receiving_menu_list);
			showToast(problemReceivingMenuList + cpmItem.getErrorMessage());
		}
	}

	private void processMenuListData(CpmItem cpmItem) {
		SubmenuInfo submenuInfo = subMenuManager.getSelectedSubmenuInfo();
		// The root flag comes from each response. This needs a selected submenu, because its id
		// becomes the current tab and its title is the title at root level.
		DeezerTabInfo.setRoot(cpmItem.isCategoryRoot());
		DeezerTabInfo.setCurrentTab(submenuInfo.getId());
		String category = cpmItem.getCategory();
		String categoryLocalized = cpmItem.getCategoryLocalized();
		setMyFavoriteArtistsFlag(category);
		setFavoriteTracksFlag(category);
		if(DeezerTabInfo.isRoot()) {
			backPanel.setTitle(submenuInfo.getTitle());
			// At the root of the search tab an empty list means no search has run yet, so the
			// search panel is shown instead of the list.
			if(DeezerTabInfo.isTab(TabID.SEARCH_ID) && cpmItem.getMenuItems().isEmpty()
				&& DeezerTabInfo.isRoot()) {
				processSearchTabClick(submenuInfo);
				searchPanel.setVisible(true);
			}
		} else {
			// Below root the title is the server's localized category and the search panel is
			// hidden.
			backPanel.setTitle(categoryLocalized);
			searchPanel.setVisible(false);
		}
		initializeListParams(cpmItem);
		setListViewsVisibility(OldCpService.ViewMode.RADIO);
		listViewController.processMenuItems(cpmItem.getMenuItems(),
			!DeezerTabInfo.isLoadingNextListItems(), cpmItem.getSearchQuery());
		// Cleared only after processMenuItems has read it, so a scroll page is handed over as a
		// page and the next scroll can request another.
		DeezerTabInfo.setLoadingNextListItems(false);
		setMenuOptions();
	}

	private void setMyFavoriteArtistsFlag(String category) {
		// Both spellings are matched ignoring case; category must be non-null, since
		// equalsIgnoreCase is called on it.
		DeezerTabInfo.setMyFavoriteArtists(category.equalsIgnoreCase("My Favorite Artists")
				|| category.equalsIgnoreCase("My Favourite Artists"));
	}

	private void setFavoriteTracksFlag(String category) {
		DeezerTabInfo.setFavoriteTracks(category.equalsIgnoreCase("Favorite tracks")
				|| category.equalsIgnoreCase("Favourite tracks"));
	}

	private void setMenuOptions() {
		// The option button shows only for track lists outside the root of the search tab; in
		// every other case edit mode is also forced off.
		if(listViewController.isTracks()){
			if(DeezerTabInfo.isTab(TabID.SEARCH_ID)
					&& DeezerTabInfo.isRoot()){
				backPanel.setVisibleOption(false);
				setEditMode(false);
			}else {
				backPanel.setVisibleOption(true);
			}
		}else {
			backPanel.setVisibleOption(false);
			setEditMode(false);
		}
	}

	private void showToast(String str){
		Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
	}

	private void processSearchTabClick(SubmenuInfo submenuInfo) {
		// The submenu title is set here only when the submenu item is not visible; the list,
		// progress and multi-select panel are hidden so only the search panel remains.
		if(!submenuInfo.isVisible()) {
			backPanel.setTitle(submenuInfo.getTitle());
		}
		hideProgress();
		setListViewsVisibility(OldCpService.ViewMode.HIDE);
		getMultiSelectMenuPanel().setVisibility(View.GONE);
	}

	private void sendSubmenuCommand(int submenuId) {
		// Asks for the first 200 rows of the chosen submenu; the reply arrives as a RadioList.
		sendCommand("CPM?cmd=<name>SetSelectCpSubmenu</name>"
				+ "\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>"
				+ "\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>"
				+ "\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", submenuId, 200);
		showProgress(true);
	}

	private void hideSearchPanel() {
		cancelSearch();
		searchPanel.setVisible(false);
	}

	private void cancelSearch() {
		searchPanel.cancelSearch();
		listViewController.clearList();
	}

	@Override
	public void clean() {
		// Listeners are detached and child panels cleaned before the fields are nulled, then the
		// base class cleans up; no handler here should run afterwards.
		if(listView != null){
			listView.setOnTouchListener(null);
			listView.setOnScrollListener(null);
			listView = null;
		}
		if(searchPanel != null){
			searchPanel.clean();
			searchPanel = null;
		}
		if(backPanel != null) {
			backPanel.clean();
			backPanel = null;
		}
		if(listViewController != null){
			listViewController.clean();
			listViewController = null;
		}
		super.clean();
	}

	@Override
	public void onMultiSelectClickPlay() {
		// The checked ids are read before edit mode is switched off, and a play command is sent
		// only when at least one id was checked.
		String selectedItemsIds = Attr.getDecArrId(listViewController.getCheckedRowModelId());
		setEditMode(false);
		if(!selectedItemsIds.isEmpty()){
			String start_command = 
					new CommandBuilder(
							"CPM?cmd=<name>SetPlaySelect</name>"
							+"\n<p type=\"dec_arr\" name=\"selectitemids\">"
							+"\n%s"
							+"\n</p>"
					).setParams(selectedItemsIds).build();
			currentPlayerType = PlayerType.DEEZER;
			startPlayer(start_command);
		}
	}
	
	private void allPlay(boolean isAddQueue) {
		// Only the first available row is sent, as a single SetPlaySelect with the queue flag, and
		// the loop then stops; unavailable rows are skipped and an empty list sends nothing.
		for (int i = 0; i < listViewController.getAdapter().getCount(); i++) {
			DeezerListRowModel item = listViewController.getItem(i);
			if (item != null && item.isAvailable()) {
				String start_command = new CommandBuilder(
						"CPM?cmd=<name>SetPlaySelect</name>"
								+ "\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>"
				).setParams(item.getContentId()).build();
				setEditMode(false);
				currentPlayerType = PlayerType.DEEZER;
				startPlayer(start_command, isAddQueue);
				break;
			}
		}
	}

	@Override
	public void onMultiSelectClickClose() {
		setEditMode(false);
	}

	@Override
	public void onSubMenuClick(SubmenuInfo subMenu) {
		// Every submenu tap resets the view to a fresh root list with no query and no page loading
		// before choosing what to show.
		hideSearchPanel();
		listViewController.clearList();
		DeezerTabInfo.setRoot(true);
		listViewController.getAdapter().setQuery(null);
		DeezerTabInfo.setLoadingNextListItems(false);
		setListViewsVisibility(OldCpService.ViewMode.RADIO);
		showContent(true);
		backPanel.setVisible(true);
		backPanel.setTitle(subMenu.getTitle());
		backPanel.setVisibleOption(false);
		int submenuID = subMenu.getId();
		// Three submenu ids request their list from the server, the search id shows the search
		// panel, and any other id only gets the reset above.
		switch(submenuID) {
		case TabID.DEEZER_PICKS_ID:
		case TabID.MY_LIBRARY_ID:
		case TabID.RADIO_ID:
			sendSubmenuCommand(submenuID);
			break;
		case TabID.SEARCH_ID:
			processSearchTabClick(subMenu);
			searchPanel.setVisible(true);
			break;
		}
	}

	@Override
	public void onOptionButtonPress(View v) {
		if(getMultiSelectMenuPanel() != null){
			setEditMode(true);
		}
	}
	
	@Override
	public void onPopupMenuClick(CustomizedPopupDialog dialog, int which, int id) {
		// The dialog is dismissed after any choice, including ids not handled here; shuffle-all
		// passes true as the queue flag to allPlay.
		switch(id) {
		case CustomizedPopupDialog.BTN_MULTI_SELECT:
			if(getMultiSelectMenuPanel() != null){
				setEditMode(true);
			}
			break;
		case CustomizedPopupDialog.BTN_SHUFFLE_ALL:
			allPlay(true);
			break;
		}
		dialog.dismiss();
	}

	@Override
	public void onCancelButtonPress(View v) {
		if(getMultiSelectMenuPanel() != null){
			getMultiSelectMenuPanel().setVisibility(View.GONE);
		}
		setEnableMultiSelectBtn(false);
		setEditMode(false);
	}

	@Override
	public void onClick(View v) {
		int buttonId = v.getId();
		// Any button on the panel ends edit mode; the play button first plays the checked rows.
		if(buttonId == getMultiSelectMenuPanel().getButtonResId(MultiSelectMenuPanel.PLAY_BTN)){
			onMultiSelectClickPlay();
		}
		setEditMode(false);
	}
	
	@Deprecated
	@Override
	public void onDoneButtonPress(View v) {
		
	}

	@Override
	protected void initContentsForSignOut() {
		// On sign-out both the track list and the submenu list are emptied and the submenu view is
		// hidden.
		showSubMenu(false);
		if(listViewController != null){
			listViewController.clearList();
		}
		if(subMenuManager != null){
			subMenuManager.clearList();
		}
	}
	
	public void setEditMode(boolean isEditMode){
		// Switches track checkboxes, the back panel's edit state and the multi-select panel
		// together, and always disables the action button until a row is checked again.
		listViewController.setTrackEditMode(isEditMode);
		backPanel.setEditMode(isEditMode);
		getMultiSelectMenuPanel().setVisibility(isEditMode ? View.VISIBLE : View.GONE);
		setEnableMultiSelectBtn(false);
	}

	@Override
	public void onActionBarClicked(BrowserActionBar.ActionType actionType, View actionView) {
		switch(actionType) {
		case TITLE_ACTION:
			// Tapping the title returns to the submenu only when signed in and a list is showing.
			if(isSignedIn() && isShowContent) {
				showSubMenu(true);
			}
			break;
		}
	}
}
