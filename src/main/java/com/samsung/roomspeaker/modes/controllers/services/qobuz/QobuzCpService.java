/*
 * Drives the browsing screen for one content service: it supplies the adapter, tab host and
 * response parser, and turns list clicks into CPM commands that either start the player or request
 * a child list. On the search tab it shows saved queries as list rows whenever the result list is
 * empty. Multi-select is opened from the popup menu or the option button. Checkbox changes flow
 * through onChanged and onCheckedChanged, and the Play button sends the sorted checked positions
 * in one SetPlaySelect command. isLastSelectedTabMore records that the More tab was chosen, so
 * onSubMenuOk can reopen it instead of loading the radio list. updateViews rebinds the panels and
 * buttons after each response.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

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
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicesTabHostPresenter;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Service controller for the Qobuz CP.
 */
public class QobuzCpService extends ModernCpService
		implements QobuzResponseListener, SimpleBackPanel.OnBackListener,
		CustomizedPopupDialog.OnPopupMenuClickListener, OnItemCheckedChanged,
		CompoundButton.OnCheckedChangeListener {

	// CPM contents
	private static final String PLAYLISTS = "Playlists";
	/**
	 * Index that onSubMenuOk passes to setCurrentTab to reopen the More tab after a submenu
	 * reload.
	 */
	private static final int ID_MORE_TAB = 3;

	/**
	 * Set by onTabMoreSelected. Cleared when the search tab is selected or when updateViews runs
	 * while More is current. onSubMenuOk reads it to choose between loading the current radio list
	 * and jumping back to More.
	 */
	private boolean isLastSelectedTabMore;
	/**
	 * Created in setListeners and attached to the adapter in updateViews only on non-root pages,
	 * where it enables the Cancel and Play buttons of the double-button panel.
	 */
	MyOnEditListener mOnEditListener;
	// Multi select button.
	private CheckBox multiSelectCheckBox;
	private View dividerPlay;
	private Button multiSelectPlayBtn;

	public QobuzCpService(View view,
			ServicesController.ServicesStatesListener servicesStatesListener) {
		super(view, servicesStatesListener);
	}

	public QobuzCpService(View view,
			ServicesController.ServicesStatesListener servicesStatesListener,
			OnCpStateChangedListener cpStateListener) {
		super(view, servicesStatesListener, cpStateListener);
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.QOBUZ;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.QOBUZ;
	}

	@Override
	public String getCpName() {
		return ServicesInfo.QOBUZ.getName();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (isCategoryRoot() && isCurrentTabMore()) {
		}

		// The left button cancels editing: it turns off item editing, hides the panel and, on a
		// non-root Playlists page, brings back the select panel. The right button plays the
		// checked items.
		if (v == getTabHost().panelDoubleButton().leftButton()) {
			getTabHost().currentTab().getAdapter().setEditable(false);
			getTabHost().panelDoubleButton().hide();
			if (!isCategoryRoot() && PLAYLISTS.equals(getRoot())) {
				getTabHost().panelSelect().show();
			}

		} else if (v == getTabHost().panelDoubleButton().rightButton()) {
			startPlayerMultiSelect();
		}
	}

	@Override
	public void onJoinPress() {
		IntentSender.getInstance(getContext()).startDefaultBrowserActivity(
				getLoginInfo().regSite());
	}

	@Override
	public void onItemSelect() {
		// Entering edit mode swaps the select panel for the Cancel/Play panel before the base
		// handling runs.
		getTabHost().panelSelect().hide();
		getTabHost().currentTab().getAdapter().setEditable(true);
		getTabHost().panelDoubleButton().show();
		super.onItemSelect();
	}

	@Override
	protected ServicesAdapter createAdapter(Context context,
			List<MenuItem> list, String root, String contentId, ViewId viewId) {
		return new QobuzAdapter(context, list, root, contentId, viewId);
	}

	@Override
	protected ServicesTabHostPresenter createTabHost(
			List<SubmenuItem> subMenuList, ServicesInfo servicesInfo) {
		return new QobuzTabHostPresenter((Activity) getContext(), subMenuList,
				servicesInfo, this, cpStateListener);
	}

	@Override
	protected boolean onDeviceBackButtonPressed() {
		// Returns true in every branch, so the device back press is always consumed here. At the
		// category root it first clears an active search, otherwise it leaves a content page for
		// the submenu, and otherwise it switches the browser to music source mode. Below the root,
		// a visible double-button panel is closed by replaying its Cancel click.
		if (isCategoryRoot()) {
			if (isCurrentTabSearch() && clearCurrentList()) {
				getTabHost().panelSearch().reset();
				getTabHost().currentTab().getAdapter().clear();
				getTabHost().showSubMenu(true);
			} else if (getTabHost().isShowContentPage()) {
				getTabHost().showSubMenu(true);
			} else {
				// The cast requires the context to be a MainActivity.
				final MainActivity ma = (MainActivity) getContext();
				final BrowserViewManager viewManager = ma
						.getBrowserViewManager();
				viewManager.switchWifiMode(ModeType.MUSIC_SOURCE);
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

	@Override
	public void showSearchHistory() {
		// Acts only on the search tab at the category root when the list has no adapter or an
		// empty one. It replaces the list adapter with rows from getSearchHistoryList. With no
		// saved queries, nothing changes.
		if (isCurrentTabSearch()
				&& isCategoryRoot()
				&& (getTabHost().currentTab().getAdapter() == null || getTabHost()
						.currentTab().getAdapter().getCount() == 0)) {
			List<String> historyList = getTabHost().panelSearch()
					.getSearchHistory();
			if (historyList.size() > 0) {
				final QobuzAdapter adapter = new QobuzAdapter(getContext(),
						getSearchHistoryList(), "", "", ViewId.DEFAULT);

				getTabHost().currentTab().listView().setAdapter(adapter);
				// Clearing from the history adapter repeats the steps of clearHistory.
				adapter.setClearHistoryListener(new QobuzAdapter.OnClearHistoryListener() {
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
	 * Removes stored queries. Only when on the search tab and clearCurrentList succeeds does it
	 * also reset the search panel and empty the adapter.
	 */
	private void clearHistory() {
		getTabHost().panelSearch().clearHistoryQueries();
		if (isCurrentTabSearch() && clearCurrentList()) {
			getTabHost().panelSearch().reset();
			getTabHost().currentTab().getAdapter().clear();
		}
	}

	/**
	 * Returns a title row, the queries in reversed order, and a clear-button row. For example,
	 * history [a, b] gives [title, b, a, clear], four rows. Empty history gives an empty list. Row
	 * positions count the title, so position 1 is the first query after the reversal.
	 */
	private List<MenuItemImpl> getSearchHistoryList() {
		List<MenuItemImpl> resultList = new ArrayList<MenuItemImpl>();
		List<String> savedSearchResult = new ArrayList<String>();
		// Add history strings to list
		for (String item : getTabHost().panelSearch().getSearchHistory()) {
			savedSearchResult.add(item);
		}
		if (savedSearchResult != null && savedSearchResult.size() > 0) {
			// Reverse the saved order
			Collections.reverse(savedSearchResult);
			// Get History title
			MenuItemImpl itemTitle = new MenuItemImpl();
			itemTitle.setTitle(getContext().getString(R.string.qobuz_history));
			itemTitle.setType(MenuItem.Type.QOBUZ_HISTORY_TITLE);
			resultList.add(itemTitle);
			// Get list with history strings
			for (int i = 0; i < savedSearchResult.size(); i++) {
				MenuItemImpl itemHistory = new MenuItemImpl();
				itemHistory.setTitle(savedSearchResult.get(i));
				itemHistory.setType(MenuItem.Type.QOBUZ_HISTORY_STRING);
				resultList.add(itemHistory);
			}
			// Get Clear Button
			MenuItemImpl itemClearButton = new MenuItemImpl();
			itemClearButton.setTitle(getContext().getString(
					R.string.qobuz_clear_search_history));
			itemClearButton.setType(MenuItem.Type.QOBUZ_HISTORY_CLEAR_BUTTON);
			resultList.add(itemClearButton);
		}
		return resultList;
	}

	@Override
	public void onSearchCanceled() {
		super.onSearchCanceled();
		showSearchHistory();
	}

	@Override
	protected void onBackClick() {
		getTabHost().panelBack().setEditMode(false);
		getTabHost().panelBack().setVisibleOption(false);
		if (multiSelectCheckBox != null) {
			multiSelectCheckBox.setChecked(false);
		}
		getTabHost().showMultiSelectPanel(false);

		if (isCategoryRoot() && !isCurrentTabMore()) {
			getTabHost().showSubMenu(true);
		} else {
			super.onBackClick();
		}
	}

	@Override
	protected int itemsToRequest() {
		return 100;
	}

	@Override
	protected void onListItemClick(MenuItem.Type type, String id, int position) {
		// Tracks and radio mixes start playback by list position, a history row reruns its query,
		// and title, clear-button and plain-text rows clear the history. Any other type requests
		// that item's child list by id, 250 entries from index 0.
		switch (type) {
		case RADIO_MIX:
		case TRACK:
			// The clicked position fills selectitemid, and the adapter marks the same index as
			// playing.
			getPlayerViewController()
					.startPlayer(
							new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n"
									+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
									.setParams(position).build());
			getTabHost().currentTab().getAdapter().setPlaying(position);
			getTabHost().panelSearch().hideSoftKeyboard();
			break;
		case QOBUZ_HISTORY_STRING:
			// The list is rebuilt from the current history, and position indexes it including the
			// title row. The size check skips the click if the history shrank after the adapter
			// was built.
			List<MenuItemImpl> savedSearchResult = getSearchHistoryList();
			if (savedSearchResult != null && savedSearchResult.size() > position) {
				getTabHost().panelSearch().setText(savedSearchResult.get(position).getTitle());
				getTabHost().panelSearch().startSearch();
			}
			break;
		case QOBUZ_HISTORY_CLEAR_BUTTON:
		case PLAIN_TEXT:
		case QOBUZ_HISTORY_TITLE:
			clearHistory();
			break;
		default:
			execute("CPM?cmd=<name>GetSelectRadioList</name>\n"
					+ "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					id, 250);
			break;
		}
	}

	/**
	 * Shows a one-button notice in which a non-null body string takes precedence over the message
	 * resource. Pressing OK dismisses it and shows the login form again.
	 */
	private void popUp(int title, int message, String body) {
		final SimpleDialogBuilder builder = new SimpleDialogBuilder(
				getContext());
		builder.setHeaderText(title);
		if (body == null) {
			builder.setBodyText(message);
		} else {
			builder.setBodyText(body);
		}
		builder.setButtonText(R.string.ok);
		final Dialog mLoginDialog = builder.build();
		builder.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLoginDialog != null) {
					mLoginDialog.dismiss();
					addLoginForm();
				}
			}
		});
		mLoginDialog.show();
	}

	@Override
	protected void onLoginFailed(int errorCode, String errorMessage) {
		// With Wi-Fi off, the user is told to turn it on; otherwise the message points at the
		// username and password.
		if (super.isWifiEnabled()) {
			popUp(R.string.notice, R.string.check_username_and_password, null);
		} else {
			popUp(R.string.notice, R.string.turn_on_wifi, null);
		}
	}

	@Override
	protected boolean isCurrentTabSearch() {
		String curTabId = getTabHost().currentTabType().subMenuId();
		return Const.TAB_SEARCH_ID.equals(curTabId);
	}

	@Override
	protected void onTabSelected(String title, String id) {
		// Only the search tab is handled; selecting any other tab leaves the panels and
		// isLastSelectedTabMore unchanged.
		if (isCurrentTabSearch()) {
			getTabHost().panelSearch().show();
			showSearchHistory();
			getTabHost().panelBack().setIcon(R.drawable.icon_s_service_qobuz);
			getTabHost().panelBack().setText(title);
			getTabHost().panelBack().show();
			isLastSelectedTabMore = false;
		}
	}

	@Override
	protected void onTabMoreSelected() {
		super.onTabMoreSelected();
		isLastSelectedTabMore = true;
	}

	@Override
	protected void setListeners() {
		// Labels the double-button panel Cancel/Play and creates mOnEditListener, which
		// updateViews attaches on non-root pages.
		getTabHost().panelSearch().setHint(R.string.search_qobuz);
		getTabHost().panelDoubleButton().setupButtons(R.string.cancel,
				R.string.play);
		mOnEditListener = new MyOnEditListener();
	}

	@Override
	protected void updateViews(CpmItem cpmItem) {
		ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
		if (adapter != null) {
			adapter.setOnItemCheckedChangedListener(this);
		}

		if (isCurrentTabMore()) {
			isLastSelectedTabMore = false;
		}

		// View ids QOBUZ_01 to QOBUZ_03 show the back panel's option button, which opens
		// multi-select through onOptionButtonPress.
		switch (getViewId()) {
		case QOBUZ_01:
		case QOBUZ_02:
		case QOBUZ_03:
			getTabHost().panelBack().setVisibleOption(true);
			break;
		default:
			getTabHost().panelBack().setVisibleOption(false);
			break;
		}

		// For this adapter type, select-all shows the Cancel/Play panel, and Play is enabled only
		// while editing with at least one checked item.
		if (adapter != null && adapter instanceof QobuzAdapter) {

			// Setting a select all listener to display buttons
			((QobuzAdapter) adapter)
					.setSelectAllListener(new QobuzAdapter.OnSelectAllListener() {

						@Override
						public void onAllSelectClick(boolean allSelected) {
							if (allSelected) {
								getTabHost().panelDoubleButton().show();
							}
						}
					});
			adapter.setOnEditListener(new OnEditListener() {
				@Override
				public void onEdit(boolean editable, int checked, int total) {
					getTabHost()
							.panelDoubleButton()
							.rightButton()
							.setEnabled(
									editable && checked > 0);

				}
			});
		}

		// Multi select panel buttons.
		multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel()
				.findViewById(R.id.multi_select_check);

		// The views are looked up again on every update, and Play starts disabled until onChanged
		// sees a checked item.
		multiSelectCheckBox.setOnCheckedChangeListener(this);
		dividerPlay = getTabHost().multiSelectPanel()
				.findViewById(R.id.multi_select_divider_play);

		dividerPlay.setVisibility(View.VISIBLE);
		multiSelectPlayBtn = (Button) getTabHost().multiSelectPanel()
				.findViewById(R.id.play);

		multiSelectPlayBtn.setEnabled(false);

		// Gives Play a fixed dimen_94dp width with weight 0 so it keeps its size inside the panel.
		LinearLayout.LayoutParams texParams = new LinearLayout.LayoutParams(
				(int) getContext().getResources().getDimension(
						R.dimen.dimen_94dp),
				LinearLayout.LayoutParams.MATCH_PARENT);
		texParams.weight = 0;
		multiSelectPlayBtn.setLayoutParams(texParams);

		multiSelectPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSelectedSongs();
			}
		});

		// On non-root pages, mOnEditListener replaces the edit listener set above, so Cancel stays
		// enabled whenever Play is toggled.
		if (cpmItem.isCategoryRoot()) {
			getTabHost().panelSelect().hide();
			getTabHost().panelBack().show();
			getTabHost().panelBack().setText(
					getTabHost().currentTabType().title());
		} else {
			getTabHost().panelSelect().hide();
			getTabHost().currentTab().getAdapter()
					.setOnEditListener(mOnEditListener);
			getTabHost().panelDoubleButton().setupButtons(R.string.cancel,
					R.string.play);
		}

		// The select panel appears only on QOBUZ_02 and QOBUZ_03 pages whose list is not empty.
		switch (getViewId()) {
		case QOBUZ_02:
		case QOBUZ_03:
			if (adapter == null || adapter.isEmpty()) {
			} else {
				getTabHost().panelSelect().show();
			}
			break;
		default:
			getTabHost().panelSelect().hide();
			break;
		}

		if (isCurrentTabSearch()) {
			showSearchHistory();
			getTabHost().panelSearch().show();
		}
		getTabHost().panelBack().setIcon(R.drawable.icon_s_service_qobuz);
	}

	@Override
	public void onCurrentPageSelected() {
		super.onCurrentPageSelected();
		hidePlayerIfSubMenuIsMore();
	}

	@Override
	public void onCurrentPageUnselected() {
		super.onCurrentPageUnselected();
		hidePlayerIfSubMenuIsMore();
	}

	private void hidePlayerIfSubMenuIsMore() {
	}

	@Override
	protected QobuzResponseParser createParser() {
		return new QobuzResponseParser(getCpName(), this);
	}

	@Override
	public void onSubMenuOk(List<SubmenuItem> subMenus, String subMenuName,
			String root, int type) {
		// When More was the last tab, the radio list is not requested. After the base handling,
		// the More tab is selected, its page is closed and onTabMoreSelected runs again, which
		// keeps the flag set for the next reload.
		if (!isLastSelectedTabMore) {
			setIsNeedLoadCurrentRadioList(true);
		} else {
			setIsNeedLoadCurrentRadioList(false);
		}

		super.onSubMenuOk(subMenus, subMenuName, root, type);
		getTabHost().panelBack().setOnBackListener(this);
		if (isLastSelectedTabMore) {
			getTabHost().setCurrentTab(ID_MORE_TAB);
			getTabHost().currentTab().close();
			onTabMoreSelected();
		}

		if (isCurrentTabSearch()) {
			showSearchHistory();
		}
	}

	@Override
	public void onPopupMenuClick(final CustomizedPopupDialog dialog,
			final int position, final int btnType) {
		// Only the multi-select button is acted on, but the dialog is dismissed for every button
		// type.
		switch (btnType) {

		case CustomizedPopupDialog.BTN_MULTI_SELECT:
			if (getTabHost().multiSelectPanel() != null) {
				getTabHost().currentTab().getAdapter().setEditable(true);
				getTabHost().showMultiSelectPanel(true);
				getTabHost().panelBack().setEditMode(true);
				getTabHost().panelSearch().hide();
			}
			break;
		}
		dialog.dismiss();
	}

	@Override
	public void onNavigationBackButtonPress(String title) {
		onBackClick();
	}

	@Override
	public void onOptionButtonPress(View v) {
		// Performs the same steps as BTN_MULTI_SELECT in onPopupMenuClick.
		if (getTabHost().multiSelectPanel() != null) {
			getTabHost().currentTab().getAdapter().setEditable(true);
			getTabHost().showMultiSelectPanel(true);
			getTabHost().panelBack().setEditMode(true);
			getTabHost().panelSearch().hide();
		}
	}

	@Override
	public void onDoneButtonPress(View v) {
	}

	@Override
	public void onCancelButtonPress(View v) {
		if (getTabHost().multiSelectPanel() != null) {
			getTabHost().showMultiSelectPanel(false);
			multiSelectCheckBox.setChecked(false);
		}
		getTabHost().currentTab().getAdapter().setEditable(false);
	}

	@Override
	public void onActionBarClicked(BrowserActionBar.ActionType type, View v) {
		switch (type) {
		case TITLE_ACTION:
			// Tapping the title on a signed-in content page returns to the submenu root and leaves
			// multi-select.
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
	 * Sorts the checked positions ascending and sends them as one dec_arr list. For example,
	 * checked {5, 2} becomes <item>2</item><item>5</item>. It then leaves multi-select. An empty
	 * selection only shows a toast.
	 */
	private void playSelectedSongs() {
		final ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
		if (mAdapter != null) {
			final Integer positions[] = mAdapter.getCheckedItemsIds();
			if (positions.length > 0) {
				Arrays.sort(positions);
				final StringBuilder ids = new StringBuilder();
				for (final int i : positions) {
					ids.append("<item>").append(i).append("</item>");
				}
				getPlayerViewController()
						.startPlayer(
								new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>"
										+ "\n"
										+ "<p type=\"dec_arr\" name=\"selectitemids\">"
										+ "\n" + "%s" + "\n" + "</p>")
										.setParams(ids.toString()).build());
				if (getTabHost().multiSelectPanel() != null) {
					getTabHost().showMultiSelectPanel(false);
					getTabHost().panelBack().setEditMode(false);
					multiSelectCheckBox.setChecked(false);
				}
				getTabHost().currentTab().getAdapter().setEditable(false);
			} else {
				Toast.makeText(getContext(), R.string.nothing_selected,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs on each item check change. The select-all box is checked only when every item is
		// checked, and its listener is detached while it is set so that onCheckedChanged does not
		// recheck all items. Play is enabled while any item is checked.
		ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
		if (adapter != null) {

			final CheckBox allCheck = (CheckBox) getTabHost()
					.multiSelectPanel().findViewById(R.id.multi_select_check);
			allCheck.setOnCheckedChangeListener(null);
			allCheck.setChecked(adapter.getCheckedItemsIds().length == adapter
					.getCount());
			allCheck.setOnCheckedChangeListener(this);

			if (adapter.getCheckedItemsIds().length > 0) {
				multiSelectPlayBtn.setEnabled(true);
			} else {
				multiSelectPlayBtn.setEnabled(false);
			}
		}
	}

	private class MyOnEditListener implements OnEditListener {

		/**
		 * Keeps Cancel always enabled, and enables Play only while editing with a checked item.
		 */
		@Override
		public void onEdit(boolean editable, int checked, int total) {
			boolean enable = editable && checked > 0;
			getTabHost().panelDoubleButton().leftButton().setEnabled(true);
			getTabHost().panelDoubleButton().rightButton().setEnabled(enable);
		}
	}

	/**
	 * Toggling select-all checks or unchecks every item in the current adapter, which must be an
	 * AbstractServiceAdapter.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			final boolean isChecked) {
		((AbstractServiceAdapter) getTabHost().currentTab().getAdapter())
				.setCheckedAll(isChecked);
	}
}
