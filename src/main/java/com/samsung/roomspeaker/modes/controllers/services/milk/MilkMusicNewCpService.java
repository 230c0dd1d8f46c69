/*
 * Extends the Milk Music service screen with a second layout chosen at runtime, in which a
 * synthetic "Stations" tab is built from a wheel response, a "Customize Dial" tab shows a genre
 * checklist capped at nine picks, and a search tab runs both as-you-type and full searches.
 * onSubMenuOk picks the layout: a submenu of exactly four entries sets isBetaVersion, and most
 * overrides then defer to the parent. Otherwise GetWheel results are cached in genreStations, and
 * processGenreMenu and processStation swap the current tab's adapter between the cached lists. For
 * dial edits, firstGenreList (checked on load) is compared with lastGenreList (checked now) to
 * enable Done and to decide whether SetSettings is sent.
 */
package com.samsung.roomspeaker.modes.controllers.services.milk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkSettingItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelStationItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.CpmItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.MenuItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.SubmenuItemImpl;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabPresenter;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MilkMusicNewCpService extends MilkMusicCpService implements SearchPanelView.OnFastSearchListener {

	/**
	 * Submenu id and category of the dial tab; executeSelectSubMenu answers id "6" with
	 * GetSettings instead of a list request.
	 */
	private final static String CATEGORY_CUSTOM_DIAL 		= "Customize Dial";
	private final static String ID_CUSTOM_DIAL 				= "6";

	/**
	 * Title and id of the synthetic tab that onSubMenuOk puts in front of the device's own submenu
	 * entries.
	 */
	private final static String CATEGORY_DUMMY_STATIONS = "Stations";
	private final static String ID_DUMMY_STATION = "0";

	/**
	 * onItemClick refuses to check another genre once this many are checked, but unchecking is
	 * always allowed.
	 */
	private final static int MAXIMUM_GENRE_COUNT = 9;

	/**
	 * Media ids checked when the dial list was loaded, in response order; lastGenreList is rebuilt
	 * from the adapter's checked rows by getLastGenreListSize.
	 */
	private List<String> firstGenreList = new ArrayList<String>();
	private List<String> lastGenreList = new ArrayList<String>();

	/**
	 * Cache from the last wheel response: the "GENRE" key holds the genre rows and every other key
	 * is a genre title holding that genre's station rows.
	 */
	HashMap<String, List<MenuItem>> genreStations = new HashMap<String, List<MenuItem>>();

	/**
	 * Set false by a full search and true by a fast search; when false on the search tab, an empty
	 * result list shows the no-results view.
	 */
	private boolean isFastSearch = true;

	/**
	 * Last media id reported by onNewTrackStarted, kept even off the stations tab so
	 * setStationNowPlaying can mark it later.
	 */
	private String curPlayingMediaId = null;


	/**
	 * Turned on by onSubMenuOk when the submenu has four entries; the shown code never turns it
	 * off again.
	 */
	@Deprecated
	private boolean isBetaVersion = false;

	public MilkMusicNewCpService(View mainView, ServicesController.ServicesStatesListener servicesListener,
			OnCpStateChangedListener listener) {
		super(mainView, servicesListener, listener);
	}

	/**
	 * Fast-search callbacks come here only from the search panel with the select panel, and the
	 * plain search panel has its listener cleared; Done clicks are routed to this object.
	 */
	@Override
	protected void setListeners() {
		super.setListeners();
		getTabHost().panelSearchWithSelectPanel().setOnFastSearchListener(this);

		getTabHost().panelSearch().setOnFastSearchListener(null);

		getTabHost().panelBack().getDone().setOnClickListener(this);
	}

	/**
	 * The second layout uses MilkMusicNewAdapter with the shared option listener; the beta layout
	 * keeps the parent's adapter.
	 */
	@Override
	protected ServicesAdapter createAdapter(Context context, List<MenuItem> items,
			String subMenuId, String category, ViewId viewId) {
		return isBetaVersion ? super.createAdapter(context, items, subMenuId, category, viewId)
				: new MilkMusicNewAdapter(context, items, subMenuId, category, viewId,
						optionListener);
	}

	@Override
	public void onSelectCpServiceOk(boolean isLoggedIn, String registrationURL) {
		// With the full app certificate the service is treated as logged in whatever the device
		// reported.
		isLoggedIn = ServicesController.isAppCertFullVersion() ? true : isLoggedIn;
		super.onSelectCpServiceOk(isLoggedIn, registrationURL);
	}

	@Override
	public void onSelectCpServiceNg(int error, String errorMesage) {
		// With the full app certificate a failed selection is handled as a success, using the
		// stored registration URL.
		if (ServicesController.isAppCertFullVersion())
			onSelectCpServiceOk(true, registrationUrl);
		else
			super.onSelectCpServiceNg(error, errorMesage);
	}

	@Override
	protected void sendInitCommands() {
		// Asks the device for the submenu with api_version 2; the reply arrives in onSubMenuOk.
		execute("CPM?cmd=<name>GetCpSubmenu</name><p type=\"dec\" name=\"api_version\" val=\"2\"/>");
	}

	@Override
	public void onSubMenuOk(List<SubmenuItem> submenu, String root, String category, int tabIdx) {
		// A reply of exactly four submenu entries selects the beta layout; any other size, or
		// null, keeps the second layout.
		if (submenu != null && submenu.size() == 4)
			isBetaVersion = true;

		// insert dummy 'Station' tab
		if (!isBetaVersion) {
			SubmenuItemImpl ret = new SubmenuItemImpl();
			ret.parseId(ID_DUMMY_STATION);
			ret.setText(CATEGORY_DUMMY_STATIONS);

			// The dummy tab goes in at index 0, so every entry from the device moves down one
			// place; a null submenu is passed on unchanged.
			if (submenu != null)
				submenu.add(0, ret);
		}

		super.onSubMenuOk(submenu, root, category, tabIdx);
	}

	@Override
	public void onSignOutOk() {
		//overide just to disable signout
	}

	@Override
	public void onSubMenuClick(SubmenuInfo item) {
		// In the second layout the submenu ids are not tab indexes: the dummy tab maps to tab 0
		// and every other id maps to id minus 3, so an item with id 5 opens tab 2.
		if (!isBetaVersion) {
			if (item.getId() == Const.DUMMY_STATION_TAB_ID) {
				getTabHost().setCurrentTab(0);
			} else {
				getTabHost().setCurrentTab(item.getId() - 3);
			}
		} else {
			// In the beta layout the id is the tab index, and opening the create-station tab
			// resets the search to fast mode.
			getTabHost().setCurrentTab(item.getId());
			if (item.getId() == Const.CREATE_STATION_TAB_ID) {
				isFastSearch = true;
			}
		}
		onTabChanged(item.getTitle());
		getTabHost().onSubMenuClick(item);
	}

	@Override
	protected void executeSelectSubMenu(String subMenuId) {
		// The dial tab loads its checklist with GetSettings, and the dummy tab loads the wheel,
		// naming the service by MultiRoomUtil.isSetMilkMusic; other ids use the parent's list
		// request.
		if (ID_CUSTOM_DIAL.equals(subMenuId)) {
			execute("CPM?cmd=<name>GetSettings</name>");
		} else if (!isBetaVersion && ID_DUMMY_STATION.equals(subMenuId)) {
			if (MultiRoomUtil.isSetMilkMusic) {
				execute("CPM?cmd=<name>GetWheel</name><p type=\"str\" name=\"cpname\" val=\"Milk Music\"/>");
			} else {
				execute("CPM?cmd=<name>GetWheel</name><p type=\"str\" name=\"cpname\" val=\"Milk Music Radio\"/>");
			}
		} else
			super.executeSelectSubMenu(subMenuId);
	}

	/**
	 * On failure root and category are reset to the dial so later back and refresh handling still
	 * treats the tab as the dial; the refresh spinner and progress are stopped.
	 */
	@Override
	public void onDialListNg(String root, String category, int error, String errorMesage) {
		showErrorMessage(error, errorMesage);
		setRoot(CATEGORY_CUSTOM_DIAL);
		setCategory(CATEGORY_CUSTOM_DIAL);
		getTabHost().currentTab().listView().onRefreshComplete();
		hideProgress();
	}

	/**
	 * Turns the settings reply into MILK_SETTINGS rows, records the initially checked ids and
	 * shows them with category and view id set to the dial.
	 */
	@Override
	public void onDialListOk(CpmItem items) {
		if (getTabHost() != null) {
			final TabPresenter tabView = getTabHost().currentTab();
			tabView.open();

			final PullToRefreshListView listView = tabView.listView();
			ServicesAdapter adapter = tabView.getAdapter();

			final List<MilkSettingItem> milkSettings = items.getMilkSettingItems();
			final List<MenuItem> dialItems = new ArrayList<MenuItem>();

			// An empty reply stops the spinner and progress but leaves the previous rows and genre
			// lists in place.
			if(milkSettings == null || milkSettings.isEmpty()) {
				listView.onRefreshComplete();
				hideProgress();
				return;
			}
			firstGenreList.clear();
			lastGenreList.clear();
			// Done starts disabled and is enabled only by onItemClick once the checked set differs
			// from firstGenreList.
			getTabHost().panelBack().setEnableDoneBtn(false);
			for (MilkSettingItem setting : milkSettings) {
				MenuItemImpl item = new MenuItemImpl();
				item.setType(MenuItem.Type.MILK_SETTINGS);
				item.setTitle(setting.getTitle());
				item.setMediaId(setting.getMediaId());
				// The checked flag travels in allowedFeedback: only the string "1" counts as
				// checked, and each checked id is appended to firstGenreList.
				item.setAllowedFeedback("1".equals(setting.getIsChecked()));
				if (item.isAllowedFeedback())
					firstGenreList.add(setting.getMediaId());
				dialItems.add(item);
			}

			if (adapter == null) {
				adapter = createAdapter(getContext(), dialItems, getTabHost().currentTabType().subMenuId(),
						CATEGORY_CUSTOM_DIAL, ViewId.MILK_CUSTOMIZE_DIAL);
				listView.setAdapter(adapter);
			} else {
				adapter.clear();
				adapter.setEditable(false);
				adapter.setSearchQuery(null);
				adapter.setViewId(ViewId.MILK_CUSTOMIZE_DIAL);
				adapter.setCategory(CATEGORY_CUSTOM_DIAL);
				adapter.addBottom(dialItems);
			}

			// The reply is relabelled as a dial category root before updateContent, so it must be
			// a CpmItemImpl.
			final CpmItemImpl cpmItems = (CpmItemImpl)items;
			cpmItems.setRoot(CATEGORY_CUSTOM_DIAL);
			cpmItems.setCategory(CATEGORY_CUSTOM_DIAL);
			cpmItems.setViewId(String.valueOf(ViewId.MILK_CUSTOMIZE_DIAL.code()));
			cpmItems.parseCategoryRoot("1");

			updateContent(items);

			listView.onRefreshComplete();

			// Pull-to-refresh is switched off for the checklist; reloading happens through
			// onDialSettingOk instead.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			hideProgress();
		}
	}

	@Override
	protected void updateViews(CpmItem items) {
		// Runs the parent's update first, then applies dial, search and icon adjustments on top.
		super.updateViews(items);

		if (isCurrentTabDial()) {
			getTabHost().panelCustomDialMssage().setVisibility(View.VISIBLE);
			// The dial tab shows its message panel and edit-done mode, with Done disabled until a
			// change is made.
			getTabHost().panelBack().setEditDoneMode(true);
			getTabHost().panelBack().setEnableDoneBtn(false);
		} else {
			getTabHost().panelCustomDialMssage().setVisibility(View.GONE);
		}

		if (isCurrentTabSearch()) {
			if (MultiRoomUtil.isSetMilkMusic) {
				getTabHost().panelSearchWithSelectPanel().setHint(R.string.milk_type_in_artist_or_song);
			} else {
				getTabHost().panelSearchWithSelectPanel().setHint(R.string.milk_enter_artist);
			}

			if (!isFastSearch) {
				final List<MenuItem> list = items.getMenuItems();
				// Only a non-null but empty list from a full search shows the no-results view;
				// fast-search results never do.
				if (list != null && list.isEmpty()) {
					getTabHost().currentTab().emptyView()
						.setParams(String.valueOf(Const.CREATE_STATION_NO_RESULTS), getCategory());
				}
			}
		}
		getTabHost().panelBack().setIcon(R.drawable.icon_s_service_milk);
	}

	@Override
	public void onDialSettingNg(int error, String errorMesage) {
		showErrorMessage(error, errorMesage);
		hideProgress();
	}

	@Override
	public void onDialSettingOk() {
		// After saving, the wheel is re-requested so the stations tab reflects the new genres, and
		// GetSettings reloads the checklist, which resets firstGenreList.
		if (MultiRoomUtil.isSetMilkMusic) {
			sendCommand("CPM?cmd=<name>GetWheel</name><p type=\"str\" name=\"cpname\" val=\"Milk Music\"/>");
		} else {
			sendCommand("CPM?cmd=<name>GetWheel</name><p type=\"str\" name=\"cpname\" val=\"Milk Music Radio\"/>");
		}
		execute("CPM?cmd=<name>GetSettings</name>");
	}

	@Override
	protected void onClickDialSetting() {
		// Settings are sent only in the second layout, on the dial tab, and only when the checked
		// set differs from the loaded one.
		if (!isBetaVersion && isCurrentTabDial()) {
			if (isChangeGenreList()) {
				saveCustomGenreSettings();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the adapter wrapped by the list's adapter, one row before the
		// clicked position (position 3 reads row 2, and position 0 is clamped to row 0).
		final int pos0 = position - 1 < 0 ? 0 : position - 1;
		final WrapperListAdapter wrapperListAdapter = (WrapperListAdapter)parent.getAdapter();
		final Adapter adapter = wrapperListAdapter.getWrappedAdapter();
		final MenuItem item = (MenuItem)adapter.getItem(pos0);

		if (item.getType() == MenuItem.Type.MILK_SETTINGS) {
			final CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox);

			// Only a visible, enabled checkbox reacts; the count is taken before the click, so
			// with nine checked, checking a tenth shows the limit dialog.
			if( checkBox != null && checkBox.getVisibility() == View.VISIBLE && checkBox.isEnabled() ){
				int size = getLastGenreListSize();
				if (size >= MAXIMUM_GENRE_COUNT && !checkBox.isChecked()) {
					showOverGenreDialog();
				} else {
					checkBox.performClick();
					// Done tracks whether the set now differs from the loaded one, so toggling a
					// genre off and on again disables it.
					getTabHost().panelBack().setEnableDoneBtn(isChangeGenreList());
				}
			}
		} else if (!isBetaVersion && item.getType() == MenuItem.Type.GENRE) {
			// A genre row on the stations tab opens that genre's cached station list.
			processStation(item.getTitle());

		} else
			super.onItemClick(parent, view, position, id);
	}

	@Override
	protected void onListItemClick(MenuItem.Type type, String contentId, int position) {
		// On the search tab, a track or artist marked as basic radio asks the device to create a
		// station from that row, otherwise playback starts; the keyboard is hidden either way.
		if (isCurrentTabSearch() && !isBetaVersion) {
			switch (type) {
			case TRACK:
			case ARTIST:
				final ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
				final MenuItem item = (MenuItem)adapter.getItem(position);
				if (item.isBasicRadio()) {
					execute("CPM?cmd=<name>SetCreateNewStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>", position);
				} else {
					startMilkMusicPlay(position);
				}

				getTabHost().panelSearchWithSelectPanel().hideSoftKeyboard();

				break;
			case SERVICE_RADIO:
				// A radio search result is bookmarked and played with the same row position as
				// item id.
				execute("CPM?cmd=<name>BookmarkStation</name><p type=\"dec\" name=\"itemid\" val=\"%s\"/>", position);
				startMilkMusicPlay(position);
				break;
			default:
				startMilkMusicPlay(position);
				break;
			}
		} else if (isDummySationsTab() && !isBetaVersion) {
			// play selected station
			final RowData rd = getTabHost().currentTab().getAdapter().getRowDataItem(position);
			final String mediaId = rd.getMediaId();
			if (MultiRoomUtil.isSetMilkMusic) {
				getPlayerViewController().startPlayer(
						new CommandBuilder("CPM?cmd=<name>PlayById</name><p type=\"str\" name=\"cpname\" val=\"%s\"/><p type=\"str\" name=\"mediaid\" val=\"%s\"/>")
								.setParams(ServicesInfo.MILK_MUSIC.getName(), mediaId).build());
			} else {
				getPlayerViewController().startPlayer(
						new CommandBuilder("CPM?cmd=<name>PlayById</name><p type=\"str\" name=\"cpname\" val=\"%s\"/><p type=\"str\" name=\"mediaid\" val=\"%s\"/>")
								.setParams(ServicesInfo.MILK_MUSIC_RADIO.getName(), mediaId).build());
			}

			getTabHost().currentTab().getAdapter().setPlaying(mediaId);

		} else
			super.onListItemClick(type, contentId, position);
	}

	@Override
	public void onNewTrackStarted(SongItem item) {
		// A null item keeps the previous id; the stations tab marks its own playing row, and other
		// tabs use the parent's handling.
		if (item != null)
			curPlayingMediaId = item.mediaId();

		if (isDummySationsTab())
			setStationNowPlaying();
		else
			super.onNewTrackStarted(item);
	}

	private void setStationNowPlaying() {
		// Marks a row only inside a genre's station list with a known id; at the genre root
		// nothing is marked.
		if (isDummySationsTab() && !isCategoryRoot() && !TextUtils.isEmpty(curPlayingMediaId)) {
			final String prefix = "s_Slacker_";
			// An id without the prefix gets it in front, so 123 becomes s_Slacker_123, and the
			// field keeps the prefixed form.
			if (!curPlayingMediaId.contains(prefix))
				curPlayingMediaId = prefix + curPlayingMediaId;

			final TabPresenter tabHost = getTabHost().currentTab();
			final ServicesAdapter adapter = tabHost.getAdapter();
			adapter.setPlaying(curPlayingMediaId);
		}
	}

	private int getLastGenreListSize() {
		// Rebuilds lastGenreList from the checked rows in row order and returns their count;
		// getCustomDialIds relies on this refresh.
		final List<RowData> dataList = getTabHost().currentTab().getAdapter().getRowData();
		int count = 0;
		lastGenreList.clear();
		for (final RowData rd : dataList) {
			if (rd.isChecked()) {
				lastGenreList.add(rd.getMediaId());
				count++;
			}
		}
		return count;
	}

	private boolean isChangeGenreList() {
		boolean isChangeCheckListFlag = false;

		if (firstGenreList == null) {
			return isChangeCheckListFlag;
		}

		// The sets differ if their counts differ, else if any position holds a different id: [2,
		// 5] against [2, 7] differs, and two empty lists do not.
		int prevCount = firstGenreList.size();
		int curCount = getLastGenreListSize();

		if (prevCount != curCount) {
			isChangeCheckListFlag = true;
		} else if (prevCount > 0) {
			for (int i = 0; i < prevCount; i++) {
				if (!firstGenreList.get(i).equals(lastGenreList.get(i))) {
					return isChangeCheckListFlag = true;
				}
			}
		}
		return isChangeCheckListFlag;
	}

	public final String[] getCustomDialIds() {
		// With nothing checked a single id "1" is sent; otherwise the ids from the latest
		// getLastGenreListSize call are sent.
		if (lastGenreList.size() == 0) {
			return new String[] { "1" };
		}
		return lastGenreList.toArray(new String[lastGenreList.size()]);
	}

	@Override
	protected void isChangeCustomDial() {
		// Leaves edit-done mode, shows the submenu again and marks the view as a category root.
		getTabHost().panelBack().setEditDoneMode(false);
		getTabHost().showSubMenu(true);
		setCategoryRoot(true);
	}

	@Override
	public void onSearchCanceled() {
		// In the second layout a cancelled search clears the list, and from non-root search
		// results it also goes back one level.
		if (!isBetaVersion)
			super.clearCurrentList();
		if (!isCategoryRoot() && isCurrentTabSearch())
			onBackClick();
	}

	@Override
	protected void onBackClick() {
		// On the stations tab, back at the genre root clears the cache and leaves through the
		// parent, while inside a genre it rebuilds the genre menu from the cache without a device
		// request.
		if (isDummySationsTab()) {
			if (isCategoryRoot()) {
				genreStations.clear();
				super.onBackClick();
			} else {
				processGenreMenu(null);
			}
		} else {
			// On the dial tab edit-done mode is switched off before the parent's back handling.
			if (isCurrentTabDial())
				getTabHost().panelBack().setEditDoneMode(false);
			genreStations.clear();
			super.onBackClick();
		}
	}

	@Override
	public boolean onDeviceBackButtonPressed() {
		boolean isCurrentTabShow = false;

		// If the stations tab showed no content page before back, the app switches to the
		// music-source screen and reports the press as handled; this needs the context to be
		// MainActivity.
		if (isDummySationsTab()) {
			isCurrentTabShow = getTabHost().isShowContentPage();
			onBackClick();

			if (!isCurrentTabShow) {
				BrowserViewManager bvm = ((MainActivity)getContext()).getBrowserViewManager();
				bvm.switchWifiMode(ModeType.MUSIC_SOURCE);
				isCurrentTabShow = true;
			}
		} else {
			isCurrentTabShow = super.onDeviceBackButtonPressed();
		}

		return isCurrentTabShow;
	}

	private void saveCustomGenreSettings() {
		// The two service variants differ in audio quality and genre array type, and both send
		// explicit as 0; the genre ids come from getCustomDialIds.
		if (MultiRoomUtil.isSetMilkMusic) {
			execute("CPM?cmd=<name>SetSettings</name>"
					+ "<p type=\"str\" name=\"audio_quality\" val=\"low\"/><p type=\"dec\" name=\"explicit\" val=\"0\"/>"
					+ "<p type=\"dec_arr\" name=\"genres\">%s</p>",
					Attr.getDecArrId(Arrays.asList(getCustomDialIds())));
		} else {
			execute("CPM?cmd=<name>SetSettings</name>"
					+"<p type=\"str\" name=\"audio_quality\" val=\"standard\"/><p type=\"dec\" name=\"explicit\" val=\"0\"/>"
					+ "<p type=\"str_arr\" name=\"genres\">%s</p>",
					Attr.getDecArrIdMilkRadio(Arrays.asList(getCustomDialIds())));
		}
	}

	private boolean isDummySationsTab() {
		// The dummy tab exists only in the second layout, so this is always false in the beta
		// layout.
		return !isBetaVersion && isCheckCurrentTab(Const.DUMMY_STATION_TAB_ID);
	}

	@Override
	protected boolean isCurrentTabSearch() {
		// In the second layout each tab check uses that layout's tab constants, which allow for
		// the inserted dummy tab.
		return isBetaVersion ? super.isCurrentTabSearch() : isCheckCurrentTab(Const.CREATE_STATION_TAB_ID);
	}

	@Override
	protected boolean isCurrentTabStations() {
		return isBetaVersion ? super.isCurrentTabStations() : isCheckCurrentTab(Const.MANAGE_MY_STATIONS_TAB_ID);
	}

	@Override
	protected boolean isCurrentTabDial() {
			// The dial check is the same in both layouts.
			return isCheckCurrentTab(Const.CUSTOM_DIAL_TAB_ID);
	}

	@Override
	protected boolean isCurrentTabFavorites() {
		return isBetaVersion ? super.isCurrentTabFavorites() : isCheckCurrentTab(Const.FAVORITE_SONGS_TAB_ID);
	}

	@Override
	protected boolean isCurrentTabHistory() {
		return isBetaVersion ? super.isCurrentTabHistory() : isCheckCurrentTab(Const.HISTORY_NEW_TAB_ID);
	}

	private void showOverGenreDialog() {
		DialogFactory.newCommonOneBtnDialog(getContext(),
				getContext().getString(R.string.milk_genres_maximum_title), getContext().getString(R.string.milk_genres_maximum_message),
				R.string.ok, null).show();
	}

	@Override
	public void onSearch(CharSequence query) {
		// A full search in the second layout starts at index 0, asks for itemsToRequest() results
		// and sends an empty type, so later empty results show the no-results view.
		if (isBetaVersion)
			super.onSearch(query);
		else {
			isFastSearch = false;
			execute("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/>",
					Attr.prepareXmlValue(query), 0, itemsToRequest(), "");
		}
	}

	@Override
	public void onFastSearch(CharSequence query) {
		if (isCurrentTabSearch() && !isBetaVersion) {
			// An empty query clears the current list and sends no request; any other query sends a
			// search of type "fast".
			if (TextUtils.isEmpty(query)) {
				final ServicesAdapter servicesAdapter = getTabHost().currentTab().getAdapter();
				if (servicesAdapter != null)
					servicesAdapter.clear();
			} else {
				isFastSearch = true;
				execute("CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/>",
						Attr.prepareXmlValue(query), 0, itemsToRequest(), "fast");
			}
		}
	}

	@Override
	public void onQueryListOk(CpmItem items) {
		if (isBetaVersion)
			super.onQueryListOk(items);
		else {
			// In the second layout results are shown through the radio-list handling, and then the
			// adapter is given the query from the reply.
			onRadioListOk(items);
			ServicesAdapter servicesAdapter = getTabHost().currentTab().getAdapter();
			servicesAdapter.setSearchQuery(items.getSearchQuery());
		}
	}

	@Override
	public void onGetWheelNg(int error, String errorMesage) {
		// On failure root and category are reset to the stations tab, and the spinner is stopped
		// only while a tab host exists.
		showErrorMessage(error, errorMesage);
		setRoot(CATEGORY_DUMMY_STATIONS);
		setCategory(CATEGORY_DUMMY_STATIONS);
		if (getTabHost() != null)
			getTabHost().currentTab().listView().onRefreshComplete();
		hideProgress();
	}

	/**
	 * Shows a cached genre's stations as numbered rows below the root; a genre missing from the
	 * cache, such as after a cleared cache, falls back to the genre menu.
	 */
	private void processStation(String category) {
		final List<MenuItem> items = genreStations.get(category);

		final TabPresenter tabView = getTabHost().currentTab();
		tabView.open();

		final PullToRefreshListView listView = tabView.listView();
		ServicesAdapter adapter = tabView.getAdapter();

		if (items != null) {
			if (adapter == null) {
				adapter = createAdapter(getContext(), items, getTabHost().currentTabType().subMenuId(), category,
						ViewId.MILK_ITEMS_WITH_NUMBERS);
				listView.setAdapter(adapter);
			} else {
				adapter.clear();
				adapter.setEditable(false);
				adapter.setSearchQuery(null);
				adapter.setViewId(ViewId.MILK_ITEMS_WITH_NUMBERS);
				adapter.setCategory(category);
				adapter.addBottom(items);
			}

			final CpmItemImpl cpmItems = new CpmItemImpl();
			cpmItems.setRoot(category);
			cpmItems.setCategory(category);
			cpmItems.setViewId(String.valueOf(ViewId.MILK_ITEMS_WITH_NUMBERS.code()));
			// Category root "0" together with setCategoryRoot(false) makes the next back press
			// return to the genre menu.
			cpmItems.parseCategoryRoot("0");

			setCategoryRoot(false);
			updateContent(cpmItems);

			setStationNowPlaying();
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			hideProgress();
		} else {
			processGenreMenu(null);
		}
	}

	/**
	 * Shows the cached genre rows as the stations tab root, reusing the wheel reply when given; a
	 * missing or empty genre list leaves the tab unchanged.
	 */
	private void processGenreMenu(CpmItem cpm) {
		final List<MenuItem> items = genreStations.get("GENRE");

		final TabPresenter tabView = getTabHost().currentTab();
		tabView.open();

		final PullToRefreshListView listView = tabView.listView();
		ServicesAdapter adapter = tabView.getAdapter();

		if (items != null && !items.isEmpty()) {
			if (adapter == null) {
				adapter = createAdapter(getContext(), items, getTabHost().currentTabType().subMenuId(),
						CATEGORY_DUMMY_STATIONS, ViewId.DEFAULT);
				listView.setAdapter(adapter);
			} else {
				adapter.clear();
				adapter.setEditable(false);
				adapter.setSearchQuery(null);
				adapter.setViewId(ViewId.DEFAULT);
				adapter.setCategory(CATEGORY_DUMMY_STATIONS);
				adapter.addBottom(items);
			}

			final CpmItemImpl cpmItems = cpm != null ? (CpmItemImpl)cpm : new CpmItemImpl();
			cpmItems.setRoot(CATEGORY_DUMMY_STATIONS);
			cpmItems.setCategory(CATEGORY_DUMMY_STATIONS);
			cpmItems.setViewId(String.valueOf(ViewId.DEFAULT.code()));
			cpmItems.parseCategoryRoot("1");

			setCategoryRoot(true);
			updateContent(cpmItems);

			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			hideProgress();
		}
	}

	@Override
	public void onGetWheelOk(CpmItem items) {
		// The cache is cleared first, and it is rebuilt only while the stations tab is current, so
		// a reply on any other tab leaves it empty.
		genreStations.clear();

		if (getTabHost() == null)
			return;

		final TabPresenter tabHost = getTabHost().currentTab();

		if (isDummySationsTab()){
			tabHost.open();

			final List<MilkWheelGanreItem> milkWheel = items.getMilkWheelItems();
			final List<MenuItem> genreMenu = new ArrayList<MenuItem>();
			// The genre list is stored before it is filled, so an empty wheel still leaves an
			// empty "GENRE" entry.
			genreStations.put("GENRE", genreMenu);

			if(milkWheel != null && !milkWheel.isEmpty()){
				for (MilkWheelGanreItem milkGanre : milkWheel) {
					final List<MenuItem> stationMenu = new ArrayList<MenuItem>();

					MenuItemImpl item = new MenuItemImpl();
					item.setType(MenuItem.Type.GENRE);
					item.setTitle(milkGanre.getTitle());
					genreMenu.add(item);

					final String genre = milkGanre.getTitle();
					final List<MilkWheelStationItem> stations = milkGanre.getMilkWheelStationItemList();

					// A repeated genre title replaces the earlier station list, while both genre
					// rows stay in the menu.
					genreStations.put(genre, stationMenu);

					for (MilkWheelStationItem st : stations) {
						item = new MenuItemImpl();
						item.setType(MenuItem.Type.SERVICE_RADIO);
						item.setTitle(st.getTitle());
						item.setMediaId(st.getMediaId());
						// Each station's number becomes its track number, which the numbered view
						// shows.
						item.setTrackNumber(st.getNumber());
						stationMenu.add(item);
					}
				}

				// If the user was inside a genre, such as when the reply follows a saved dial
				// change, that genre is reopened; otherwise the genre menu is shown.
				if(isDummySationsTab() && !isCategoryRoot() && !TextUtils.isEmpty(getCategory()))
					processStation(getCategory());
					else
					processGenreMenu(items);
			} else {
				tabHost.listView().onRefreshComplete();
				hideProgress();
			}
		}
	}

	@Override
	protected void executeOptionMenuItem(int position, int btnType) {
		super.executeOptionMenuItem(position, btnType);
	}
}
