/*
 * Drives a music-service browser screen on top of ModernCpService. It builds its own tab host,
 * adapter and response parser, turns list taps into CPM command strings for the player, and runs a
 * multi-select mode in which checked rows are played together. The tab host presenter holds the
 * back, search, select, double-button and multi-select panels that most methods show or hide.
 * updateViews looks up the multi-select checkbox and play button after each response, so those
 * fields stay null until a response has been shown. On the search tab at category root with an
 * empty list, a local search-history list takes the place of server data.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.CustomView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.OnItemCheckedChanged;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl.MenuItemImpl;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BugsCpService extends
		ModernCpService implements BugsResponseListener,
		SimpleBackPanel.OnBackListener,
		CustomizedPopupDialog.OnPopupMenuClickListener,
		OnItemCheckedChanged,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Select-all checkbox of the multi-select panel, found in updateViews and null until then;
	 * onBackClick and onActionBarClicked check for null before unchecking it.
	 */
	private CheckBox multiSelectCheckBox;
	private View dividerPlay;
	/**
	 * Play button of the multi-select panel; onChanged enables it only while at least one row is
	 * checked.
	 */
	private Button multiSelectPlayBtn;
	/**
	 * Created in setListeners and cleared in clean; updateViews installs it on the adapter for
	 * lists below category root.
	 */
	MyOnEditListener mOnEditListener;

	public BugsCpService(View contentView, ServicesController.ServicesStatesListener statesListener) {
		super(contentView, statesListener);
	}

	public BugsCpService(View contentView,
			ServicesController.ServicesStatesListener statesListener,
			OnCpStateChangedListener cpStateListener) {
		super(contentView, statesListener, cpStateListener);

	}

	/**
	 * If the search tab is still empty at category root after a search is cancelled, the saved
	 * queries are offered again.
	 */
	@Override
	public void onSearchCanceled() {
		super.onSearchCanceled();
		showSearchHistory();
	}

	/**
	 * At category root: on the search tab, when clearCurrentList() returns true, the search panel
	 * is reset and the sub-menu shown; otherwise a content page returns to the sub-menu; only
	 * failing both does the screen switch to music-source mode. Below root, a visible cancel/play
	 * panel is closed as if Cancel were tapped, else the normal back step runs. The event is
	 * always reported as consumed.
	 */
	@Override
	public boolean onDeviceBackButtonPressed() {
		if (isCategoryRoot()) {
			if (getTabHost() != null && isCurrentTabSearch()
					&& clearCurrentList()) {
				getTabHost().panelSearch().reset();
				getTabHost().showSubMenu(true);
			} else if (getTabHost() != null && getTabHost().isShowContentPage()) {
				getTabHost().showSubMenu(true);
			} else {
				// The cast requires this service to be hosted by MainActivity.
				BrowserViewManager browserManager = ((MainActivity) getContext())
						.getBrowserViewManager();
				browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
			}
		} else {
			if (getTabHost().panelDoubleButton().isVisible()) {
				onClick(getTabHost().panelDoubleButton().leftButton());
			} else {
				onBackClick();
			}
		}
		return true;
	}

	/**
	 * Leaves multi-select and edit mode first, so the checkbox and back panel do not carry
	 * selection state to the previous level. At the root of any tab except More it returns to the
	 * sub-menu instead of running the parent back step.
	 */
	@Override
	protected void onBackClick() {
		if (multiSelectCheckBox != null) {
			multiSelectCheckBox.setChecked(false);
		}
		getTabHost().panelBack().setEditMode(false);
		getTabHost().panelBack().setVisibleOption(false);
		getTabHost().showMultiSelectPanel(false);

		if (isCategoryRoot() && !isCurrentTabMore()) {
			getTabHost().showSubMenu(true);
		} else {
			super.onBackClick();
		}
	}

	@Override
	public void clean() {
		mOnEditListener = null;
		super.clean();
	}

	/**
	 * The double-button panel's left button cancels edit mode and its right button calls
	 * startPlayerMultiSelect; any other view goes to the parent handler.
	 */
	@Override
	public void onClick(View v) {

		if (v == getTabHost().panelDoubleButton().leftButton()) {
			onCancelButtonPressed(getTabHost().panelDoubleButton());
		} else if (v == getTabHost().panelDoubleButton().rightButton()) {
			startPlayerMultiSelect();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.BUGS;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.BUGS;
	}

	@Override
	public String getCpName() {
		return com.samsung.roomspeaker.common.modes.ServicesInfo.BUGS.getName();
	}

	/**
	 * Shows a one-button notice built from two string resources; the button only dismisses it. The
	 * dialog is held in a final local so the anonymous listener can capture it.
	 */
	private void popUp(int textID, int bodyId) {
		SimpleDialogBuilder dialogBuilder = new SimpleDialogBuilder(getContext());
		dialogBuilder.setHeaderText(textID);
		dialogBuilder.setBodyText(bodyId);
		dialogBuilder.setButtonText(R.string.ok);
		final Dialog mLoginDialog = dialogBuilder.build();
		dialogBuilder.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLoginDialog != null) {
					mLoginDialog.dismiss();
				}
			}
		});
		mLoginDialog.show();
	}

	/**
	 * The message depends on Wi-Fi state: with Wi-Fi on, the failure is reported as wrong
	 * credentials, otherwise the user is asked to turn Wi-Fi on. errorCode and errorString are not
	 * shown.
	 */
	@Override
	protected void onLoginFailed(int errorCode, String errorString) {
		if (super.isWifiEnabled())
			popUp(R.string.notice, R.string.check_username_and_password);
		else
			popUp(R.string.notice, R.string.turn_on_wifi);
	}

	@Override
	protected BugsTabHostPresenter createTabHost(List<SubmenuItem> items,
			ServicesInfo info) {
		return new BugsTabHostPresenter((Activity) getContext(), items, info,
				this, cpStateListener);
	}

	/**
	 * Casts the parent's stored tab host back to BugsTabHostPresenter so its panel accessors can
	 * be reached.
	 */
	@Override
	protected BugsTabHostPresenter getTabHost() {
		return (BugsTabHostPresenter) super.getTabHost();
	}

	@Override
	protected ServicesAdapter createAdapter(Context context,
			List<MenuItem> list, String query, String category, ViewId viewId) {
		return new BugsAdapter(context, list, query, category, viewId);
	}

	@Override
	protected boolean isCurrentTabSearch() {
		return getTabHost().currentTabType().subMenuId()
				.equals(Const.TAB_SEARCH_ID);
	}

	/**
	 * Page size: 25 items per list request, also passed as listcount in the radio-list command
	 * below.
	 */
	@Override
	protected int itemsToRequest() {
		return 25;
	}

	/**
	 * Tracks and radio mixes start playback by row position, history rows act on the local search
	 * history, and any other type fetches that item's radio list.
	 */
	@Override
	protected void onListItemClick(MenuItem.Type type, String contentId, int pos) {
		switch (type) {
		case TRACK:
		case RADIO_MIX:
			// The %s is filled with pos, so selectitemid carries the tapped row's position, not
			// its content id; the row at position 4 sends val="4".
			String command = "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
			CommandBuilder builder = new CommandBuilder(command)
					.setParams(pos);
			getPlayerViewController().startPlayer(builder.build());

			// Marks the row as playing at once and hides a keyboard that may still be open from
			// the search panel.
			getTabHost().currentTab().getAdapter().setPlaying(pos);
			getTabHost().panelSearch().hideSoftKeyboard();
			break;

		// The history title and plain text rows take no action.
		case BUGS_HISTORY_TITLE:
		case PLAIN_TEXT:
			break;
		case BUGS_HISTORY_CLEAR_BUTTON:
			clearHistory();
			break;
		// pos indexes a list rebuilt the same way as the displayed history, where position 0 is
		// the title row; the size check only rejects positions past the end. The chosen query goes
		// into the search box and the search is run.
		case BUGS_HISTORY_STRING:
			List<MenuItemImpl> searchResultList = getSearchHistoryList();

			if (searchResultList != null && searchResultList.size() > pos) {
				getTabHost().panelSearch().setText(
						searchResultList.get(pos).getTitle());
				getTabHost().panelSearch().startSearch();
			}
			break;
		// contentId and the page size fill the two %s slots in order, and the list is always
		// fetched from index 0.
		default:
			// Request the radio list of the selected item
			execute("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					contentId, itemsToRequest());
			break;
		}
	}

	/**
	 * Once the sub-menu has loaded, this service becomes the back panel's listener, and the search
	 * tab opens on its history.
	 */
	@Override
	public void onSubMenuOk(List<SubmenuItem> items, String mainCategory,
			String root, int tabId) {
		super.onSubMenuOk(items, mainCategory, root, tabId);
		getTabHost().panelBack().setOnBackListener(this);
		if (isCurrentTabSearch()) {
			showSearchHistory();
		}
	}

	/**
	 * Each tab switch sets the search hint and hides the cancel/play panel. Only the search tab
	 * also shows its history, the search box, and a back panel titled with the tab name.
	 */
	@Override
	protected void onTabSelected(String name, String subMenuId) {

		getTabHost().panelSearch().setHint(R.string.bugs_search_tab_hint);

		if (isCurrentTabSearch()) {
			showSearchHistory();
			getTabHost().panelSearch().show();
			getTabHost().panelBack().show();
			getTabHost().panelBack().setText(name);
		}
		getTabHost().panelDoubleButton().hide();
	}

	/**
	 * Both double-button panel buttons are routed to onClick. The hint set here differs from the
	 * one onTabSelected sets. The edit listener created here is the one updateViews installs.
	 */
	@Override
	protected void setListeners() {
		getTabHost().panelDoubleButton().leftButton().setOnClickListener(this);
		getTabHost().panelDoubleButton().rightButton().setOnClickListener(this);
		getTabHost().panelSearch().setHint(R.string.bugs_radio_search_hint);
		mOnEditListener = new MyOnEditListener();
	}

	/**
	 * Refreshes the panels after each response. At category root the back panel shows the tab
	 * title without an option button. Below root the adapter gets the edit listener, the
	 * double-button panel is labelled Cancel and Play, and the option button appears only for
	 * CANCEL_PLAY views. The multi-select checkbox, divider and play button are then looked up
	 * again and reset, with Play disabled.
	 */
	@Override
	protected void updateViews(CpmItem item) {
		getTabHost().currentTab().emptyView()
				.setParams(getTabHost().currentTabType().tabId(), getCategory());

		getTabHost().panelDoubleButton().hide();

		ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();

		// Keeps the adapter's query in step with the response's query when the response carries
		// one.
		if (mAdapter != null && item.getSearchQuery() != null)
			mAdapter.setSearchQuery(item.getSearchQuery());

		if (mAdapter != null)
			mAdapter.setOnItemCheckedChangedListener(this);

		if (isCategoryRoot()) {
			getTabHost().panelSelect().hide();
			getTabHost().panelBack().show();
			getTabHost().panelBack().setVisibleOption(false);
			getTabHost().panelBack().setText(getTabHost().currentTabType().title());

			if (isCurrentTabSearch()) {
				getTabHost().panelSearch().show();
			}
		} else {
			// set adapter onEditListener
			getTabHost().panelSelect().hide();
			getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
			getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);
			if (item.getViewId() == ViewId.CANCEL_PLAY) {
				getTabHost().panelBack().setVisibleOption(true);
			} else {
				getTabHost().panelBack().setVisibleOption(false);
			}
		}
		multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel().findViewById(
				R.id.multi_select_check);
		multiSelectCheckBox.setOnCheckedChangeListener(this);
		dividerPlay = getTabHost().multiSelectPanel().findViewById(
				R.id.multi_select_divider_play);
		dividerPlay.setVisibility(View.VISIBLE);
		// A fixed width from the 94dp dimension with weight 0 keeps the play button at that width
		// instead of sharing leftover space in the LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getContext()
				.getResources().getDimension(R.dimen.dimen_94dp),
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 0;
		multiSelectPlayBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.play);
		// Disabled on every refresh; onChanged enables it once a row is checked.
		multiSelectPlayBtn.setEnabled(false);
		multiSelectPlayBtn.setLayoutParams(params);
		multiSelectPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSelectedSongs();
			}

		});

		if (isCurrentTabSearch()) {
			showSearchHistory();
			getTabHost().panelSearch().show();
		}
		getTabHost().panelBack().setIcon(R.drawable.icon_s_service_bugs);
	}

	/**
	 * Turns the adapter's edit mode off, hides the double-button panel and shows the select panel
	 * again, undoing onItemSelect.
	 */
	private void onCancelButtonPressed(CustomView view) {
		ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
		if (mAdapter != null && mAdapter.isEditable()) {
			mAdapter.setEditable(false);
		}
		view.hide();
		getTabHost().panelSelect().show();
	}

	/**
	 * Opens the login info's registration site in the default browser.
	 */
	@Override
	public void onJoinPress() {
		IntentSender.getInstance(getContext()).startDefaultBrowserActivity(
				getLoginInfo().regSite());
	}

	/**
	 * Turns edit mode on and hides the select panel. Only a CANCEL_PLAY view also shows the
	 * cancel/play panel before the parent step runs.
	 */
	@Override
	public void onItemSelect() {
		getTabHost().currentTab().getAdapter().setEditable(true);
		getTabHost().panelSelect().hide();
		switch (getViewId()) {
		case CANCEL_PLAY:
			getTabHost().panelDoubleButton().show();
			break;
		}
		super.onItemSelect();
	}

	@Override
	public void onNavigationBackButtonPress(String category) {
		onBackClick();
	}

	/**
	 * Same steps as the multi-select popup item: rows become checkable, the multi-select panel
	 * shows and the search box hides. Nothing happens without a multi-select panel.
	 */
	@Override
	public void onOptionButtonPress(View optionsButton) {
		if (getTabHost().multiSelectPanel() != null) {
			getTabHost().currentTab().getAdapter().setEditable(true);
			getTabHost().showMultiSelectPanel(true);
			getTabHost().panelBack().setEditMode(true);
			getTabHost().panelSearch().hide();
		}
	}

	/**
	 * Unchecking select-all triggers onCheckedChanged, which unchecks every row. This relies on
	 * updateViews having already set multiSelectCheckBox.
	 */
	@Override
	public void onCancelButtonPress(View cancelButton) {
		if (getTabHost().multiSelectPanel() != null) {
			getTabHost().showMultiSelectPanel(false);
		}
		getTabHost().currentTab().getAdapter().setEditable(false);
		multiSelectCheckBox.setChecked(false);
	}

	@Override
	public void onDoneButtonPress(View doneButton) {
		// not used
	}

	/**
	 * Tapping the title on a content page while signed in returns to the sub-menu root and leaves
	 * multi-select; the select-all box is unchecked in either case.
	 */
	@Override
	public void onActionBarClicked(BrowserActionBar.ActionType type, View v) {
		switch (type) {

		case TITLE_ACTION:
			if (isSignedIn() && getTabHost().isShowContentPage()) {
				getTabHost().showSubMenu(true);
				setCategoryRoot(true);
				getTabHost().panelBack().setEditMode(false);
				getTabHost().showMultiSelectPanel(false);
			}
			if (multiSelectCheckBox != null) {
				multiSelectCheckBox.setChecked(false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only the multi-select item has an action, and the dialog is dismissed for every id.
	 */
	@Override
	public void onPopupMenuClick(CustomizedPopupDialog dialog, int id,
			int enumId) {
		switch (enumId) {
		case CustomizedPopupDialog.BTN_MULTI_SELECT:
			if (getTabHost().multiSelectPanel() != null) {
				getTabHost().currentTab().getAdapter().setEditable(true);
				getTabHost().showMultiSelectPanel(true);
				getTabHost().panelBack().setEditMode(true);
				getTabHost().panelSearch().hide();
			}
			break;
		default:
			break;
		}
		dialog.dismiss();
	}

	/**
	 * Sends all checked row ids in one play command, sorted ascending. For example, checked ids 5,
	 * 1 and 3 become <item>1</item><item>3</item><item>5</item>. With nothing checked it only
	 * shows a toast and stays in multi-select.
	 */
	private void playSelectedSongs() {
		ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
		if (mAdapter != null) {
			Integer[] playList = mAdapter.getCheckedItemsIds();

			if (playList.length > 0) {
				Arrays.sort(playList);
				StringBuilder items = new StringBuilder();
				for (int i : playList) {
					items.append("<item>").append(i).append("</item>");
				}
				CommandBuilder builder = new CommandBuilder(
						"CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
						.setParams(items.toString());
				getPlayerViewController().startPlayer(builder.build());
				// The multi-select panel is closed only when it exists, but the adapter's edit
				// mode is turned off either way.
				if (getTabHost().multiSelectPanel() != null) {
					getTabHost().showMultiSelectPanel(false);
					getTabHost().panelBack().setEditMode(false);
					multiSelectCheckBox.setChecked(false);
				}
				getTabHost().currentTab().getAdapter().setEditable(false);
			} else {
				Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	protected BugsResponseParser createParser() {
		return new BugsResponseParser(getContext(), getCpName(), this);
	}

	@Override
	protected BugsResponseParser getParser() {
		return (BugsResponseParser) super.getParser();
	}

	/**
	 * Follows the adapter's edit state for CANCEL_PLAY views. Cancel stays enabled, and Play is
	 * enabled only while edit mode is on with at least one checked row; for example, edit mode on
	 * with 0 checked disables Play.
	 */
	private class MyOnEditListener implements OnEditListener {

		@Override
		public void onEdit(boolean isEditable, int checkedCount, int itemCount) {
			boolean hasCheckedItmes = isEditable && checkedCount > 0;
			switch (getViewId()) {
			case CANCEL_PLAY:
				getTabHost().panelDoubleButton().leftButton().setEnabled(true);
				getTabHost().panelDoubleButton().rightButton().setEnabled(hasCheckedItmes);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called when a row's check changes. Select-all is shown checked only when the checked count
	 * equals the row count, and its listener is detached meanwhile so this update does not run
	 * onCheckedChanged and re-check or uncheck every row. Play is enabled while any row is
	 * checked.
	 */
	@Override
	public void onChanged(CompoundButton buttonView, boolean isChecked) {
		ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
		if (adapter != null) {
			CheckBox checkbox = (CheckBox) getTabHost().multiSelectPanel().findViewById(
					R.id.multi_select_check);
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(adapter.getCheckedItemsIds().length == adapter
					.getCount());
			checkbox.setOnCheckedChangeListener(this);
			if (adapter.getCheckedItemsIds().length > 0) {
				multiSelectPlayBtn.setEnabled(true);
			} else {
				multiSelectPlayBtn.setEnabled(false);
			}
		}
	}

	/**
	 * A user toggle of select-all checks or unchecks every row; the cast requires the current
	 * adapter to be an AbstractServiceAdapter.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		((AbstractServiceAdapter) getTabHost().currentTab().getAdapter())
				.setCheckedAll(isChecked);
	}

	/**
	 * History replaces the list only on the search tab at category root, while the current adapter
	 * is missing or empty, and only if saved queries exist. The history adapter is set on the list
	 * view directly. Its clear callback wipes the saved queries and, when clearCurrentList()
	 * returns true, resets the search panel and clears the tab's adapter.
	 */
	@Override
	public void showSearchHistory() {
		if (isCurrentTabSearch() && isCategoryRoot()
				&& (getTabHost().currentTab().getAdapter() == null || getTabHost()
						.currentTab().getAdapter().getCount() == 0)) {
			List<String> list = getTabHost().panelSearch().getSearchHistory();
			if (list.size() > 0) {
				BugsAdapter adapter = new BugsAdapter(getContext(), getSearchHistoryList(), "", "",
						ViewId.DEFAULT);
				getTabHost().currentTab().listView().setAdapter(adapter);
				adapter.setClearHistoryListener(new BugsAdapter.OnClearHistoryListener() {
					@Override
					public void onClearHistory() {
						getTabHost().panelSearch().clearHistoryQueries();

						if (isCurrentTabSearch() && clearCurrentList()) {
							getTabHost().panelSearch().reset();
							getTabHost().currentTab().getAdapter().clear();
						}
					}
				});
			}
		}
	}

	/**
	 * Same clearing as the history adapter's callback, reached by tapping the clear row.
	 */
	private void clearHistory() {
		getTabHost().panelSearch().clearHistoryQueries();
		if (isCurrentTabSearch() && clearCurrentList()) {
			getTabHost().panelSearch().reset();
			getTabHost().currentTab().getAdapter().clear();
		}
	}

	/**
	 * Builds the history rows: a title row, the saved queries newest first, then a clear row. For
	 * example, saved [a, b, c] gives title, c, b, a, clear; empty history gives an empty list. The
	 * queries are copied first, so the reverse does not reorder the search panel's own list.
	 */
	private List<MenuItemImpl> getSearchHistoryList() {
		List<MenuItemImpl> resultList = new ArrayList<MenuItemImpl>();
		List<String> savedSearchResult = new ArrayList<String>();
		for (String search : getTabHost().panelSearch().getSearchHistory()) {
			savedSearchResult.add(search);
		}

		if (savedSearchResult != null && savedSearchResult.size() > 0) {
			Collections.reverse(savedSearchResult); // first add latest
			MenuItemImpl itemTitle = new MenuItemImpl();
			itemTitle.setTitle(getContext().getString(R.string.my_search_word));
			itemTitle.setType(MenuItem.Type.BUGS_HISTORY_TITLE);
			resultList.add(itemTitle);

			for (int i = 0; i < savedSearchResult.size(); i++) {
				MenuItemImpl item = new MenuItemImpl();
				item.setTitle(savedSearchResult.get(i));
				item.setType(MenuItem.Type.BUGS_HISTORY_STRING);
				resultList.add(item);
			}

			MenuItemImpl item = new MenuItemImpl();
			item.setTitle(getContext().getString(R.string.bugs_clear_search_history));
			item.setType(MenuItem.Type.BUGS_HISTORY_CLEAR_BUTTON);
			resultList.add(item);
		}

		return resultList;
	}
}
