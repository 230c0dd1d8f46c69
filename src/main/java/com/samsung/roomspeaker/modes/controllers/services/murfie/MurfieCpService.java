/*
 * Drives the Murfie service screen. It builds the Murfie adapter and tab host, turns list clicks
 * into CPM command strings, and handles back navigation, login failures and search hints. Tapping
 * a track plays a single item id through SetPlaySelect. Multi-select mode lets the user check rows
 * and play them together through a dec_arr SetPlaySelect. updateViews must run before the
 * multi-select panel is used, because it fetches multiSelectCheckBox and multiSelectPlayBtn and
 * attaches their listeners. The select-all checkbox and the per-row check callback onChanged keep
 * each other in sync.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.Arrays;
import java.util.List;

public class MurfieCpService extends ModernCpService implements
		SimpleBackPanel.OnBackListener, CustomizedPopupDialog.OnPopupMenuClickListener, OnItemCheckedChanged,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Created in setListeners and handed to the current adapter by updateViews for lists below the
	 * category root.
	 */
	MyOnEditListener mOnEditListener;
	/**
	 * Select-all checkbox of the multi-select panel. It stays null until updateViews runs, which
	 * is why onBackClick and onActionBarClicked check it.
	 */
	private CheckBox multiSelectCheckBox;
	private Button multiSelectPlayBtn;
	private View dividerPlay;

	public MurfieCpService(View parent,
			ServicesController.ServicesStatesListener servicesStatesListener) {
		super(parent, servicesStatesListener);
	}

	public MurfieCpService(View parent,
			ServicesController.ServicesStatesListener servicesStatesListener,
			OnCpStateChangedListener cpStateChangedListener) {
		super(parent, servicesStatesListener, cpStateChangedListener);
	}

	@Override
	public void onSearchCanceled() {
		super.onSearchCanceled();
	}

	@Override
	public boolean onDeviceBackButtonPressed() {

		// At the category root, back first clears an active search, then leaves the content page
		// for the submenu. Only after that does it switch the app to music-source mode.
		if (isCategoryRoot()) {
			// clearCurrentList is called only on the search tab; if it returns false, the next
			// branches are tried.
			if (isCurrentTabSearch() && clearCurrentList()) {
				getTabHost().panelSearch().reset();
				getTabHost().currentTab().getAdapter().clear();
				getTabHost().showSubMenu(true);
			} else if (getTabHost().isShowContentPage()) {
				getTabHost().showSubMenu(true);
			} else {
				// Requires the context to be a MainActivity, otherwise the cast throws.
				BrowserViewManager manager = ((MainActivity) getContext())
						.getBrowserViewManager();
				manager.switchWifiMode(ModeType.MUSIC_SOURCE);
			}
		} else {
			// Below the root, a visible Cancel/Play panel is dismissed as if its left button was
			// tapped, and no navigation happens.
			if (getTabHost().panelDoubleButton().isVisible()) {
				onClick(getTabHost().panelDoubleButton().leftButton());

			} else {
				onBackClick();
			}
		}
		// The press is always reported as consumed.
		return true;
	}

	@Override
	protected void onBackClick() {
		// Leaving a list always exits multi-select mode. Unchecking select-all clears every row
		// check through onCheckedChanged when it was checked.
		if(multiSelectCheckBox != null){
			multiSelectCheckBox.setChecked(false);
		}
		getTabHost().panelBack().setEditMode(false);
		getTabHost().showMultiSelectPanel(false);
		// At the root of any tab other than More, back returns to the submenu instead of using the
		// base navigation.
		if (isCategoryRoot() && !isCurrentTabMore()) {
			getTabHost().showSubMenu(true);
		} else {
			super.onBackClick();
		}
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.MURFIE;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.MURFIE;
	}

	@Override
	public String getCpName() {
		return ServicesInfo.MURFIE.getName();
	}

	@Override
	public void onJoinPress() {
		IntentSender.getInstance(getContext()).startDefaultBrowserActivity(
				getLoginInfo().regSite());

	}

	@Override
	protected ServicesAdapter createAdapter(Context context,
			List<MenuItem> items, String root, String category,
			ViewId viewIdFs) {
		return new MurfieAdapter(context, items, root, category, viewIdFs);
	}

	@Override
	protected MurfieTabHostPresenter createTabHost(
			List<SubmenuItem> submenuItems, ServicesInfo serviceInfo) {
		// Requires the context to be an Activity, otherwise the cast throws.
		return new MurfieTabHostPresenter((Activity) getContext(),
				submenuItems, serviceInfo, this, cpStateListener);
	}

	@Override
	protected void onListItemClick(MenuItem.Type type, String category,
			int selectedItemId) {
		switch (type) {
		// A track starts playback of that one item and marks it as playing in the adapter. Any
		// other type requests the chosen category's list instead.
		case TRACK:
			// %s is filled with selectedItemId, so item 42 gives val="42".
			final CommandBuilder cmdBuilderCp = new CommandBuilder(
					"CPM?cmd=<name>SetPlaySelect</name>\n"
							+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
					.setParams(selectedItemId);
			getPlayerViewController().startPlayer(
					cmdBuilderCp.build());
			getTabHost().currentTab().getAdapter()
					.setPlaying(selectedItemId);
			getTabHost().panelSearch().hideSoftKeyboard();
			break;
		default:
			// startindex is fixed at 0 and listcount comes from itemsToRequest(), so each category
			// opens at its first item.
			execute("CPM?cmd=<name>GetSelectRadioList</name>\n"
					+ "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
					+ "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
					+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
					category, itemsToRequest());
			break;
		}
	}

	/**
	 * Shows a notice with a single OK button whose listener does nothing.
	 */
	private void popUp(int title, int message) {
		Resources res = getContext().getResources();

		DialogFactory
				.newCommonOneBtnDialog(getContext(), res.getString(title),
						res.getString(message), R.string.ok,
						new CommonOneBtnDialog.ActionListener() {

							@Override
							public void onFirstButtonClick() {
							}
						}).show();
	}

	@Override
	protected void onLoginFailed(int resultCode, String id) {
		// With Wi-Fi on, the user is asked to check the username and password; otherwise the
		// notice asks them to turn Wi-Fi on.
		if (super.isWifiEnabled()) {
			popUp(R.string.notice, R.string.check_username_and_password);
		} else {
			popUp(R.string.notice, R.string.turn_on_wifi);
		}
	}

	@Override
	protected void onTabSelected(String submenuSelTabid, String submenuSelMenuId) {
		setSearchHint();
	}

	@Override
	public void onClick(View v) {
		// The left button of the double-button panel cancels item selection and the right button
		// calls startPlayerMultiSelect. Any other view goes to the base handler.
		if (v == getTabHost().panelDoubleButton().leftButton()) {
			onCancelButtonPressed(getTabHost().panelDoubleButton());
		} else if (v == getTabHost().panelDoubleButton().rightButton()) {
			startPlayerMultiSelect();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onSubMenuOk(List<SubmenuItem> submenuItems, String submenuId,
			String requestBy, int itemCount) {
		super.onSubMenuOk(submenuItems, submenuId, requestBy, itemCount);
		// Runs after the base handling, so the back panel reports to this service and the hint
		// matches the loaded tab.
		getTabHost().panelBack().setOnBackListener(this);
		setSearchHint();
	}

	@Override
	protected void setListeners() {
		getTabHost().panelDoubleButton().leftButton()
				.setOnClickListener(this);
		getTabHost().panelDoubleButton().rightButton()
				.setOnClickListener(this);
		// updateViews passes this listener to the adapter, so setListeners must run before a list
		// below the root is shown.
		mOnEditListener = new MyOnEditListener();
	}

	@Override
	protected void updateViews(CpmItem cpmItem) {
		ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
		adapter.setOnItemCheckedChangedListener(this);
		
		// The root shows the back panel titled with the tab name and no option button. Deeper
		// lists get the edit listener and a Cancel/Play double-button setup.
		if (cpmItem.isCategoryRoot()) {
			getTabHost().panelSelect().hide();
			getTabHost().panelBack().show();
			getTabHost().panelBack().setVisibleOption(false);
			getTabHost().panelBack().setText(getTabHost().currentTabType().title());
		} else {
			getTabHost().panelSelect().hide();
			getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
			getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);

			if (getCategory() != getRoot()) {
				getTabHost().panelBack().setVisibleOption(true);
			}
		}
		
		// The multi-select controls are looked up on every call, so the fields follow the current
		// panel.
		multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
		multiSelectCheckBox.setOnCheckedChangeListener(this);
		dividerPlay = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider_play);
		dividerPlay.setVisibility(View.VISIBLE);

		// The Play button gets a fixed width of dimen_94dp with weight 0, so it does not stretch
		// in its LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) getContext().getResources().getDimension(R.dimen.dimen_94dp),
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 0;

		multiSelectPlayBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.play);
		// Play starts disabled; onChanged enables it once any row is checked.
		multiSelectPlayBtn.setEnabled(false);
		multiSelectPlayBtn.setLayoutParams(lp);
		multiSelectPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playSelectedSongs();
			}
		});
		
		getTabHost().panelBack().setIcon(R.drawable.icon_s_service_murfie);

	}

	@Override
	public void onItemSelect() {
		// Row editing is turned on and the select panel is swapped for the Cancel/Play panel
		// before the base handling runs.
		getTabHost().currentTab().getAdapter().setEditable(true);
		getTabHost().panelSelect().hide();
		getTabHost().panelDoubleButton().show();
		super.onItemSelect();
	}

	/**
	 * Reverses onItemSelect: it turns editing off, hides the given panel and shows the select
	 * panel again.
	 */
	private void onCancelButtonPressed(CustomView panelCurrent) {
		ServicesAdapter currentAdapter = getTabHost().currentTab().getAdapter();
		if (currentAdapter != null && currentAdapter.isEditable()) {
			currentAdapter.setEditable(false);
		}
		panelCurrent.hide();
		getTabHost().panelSelect().show();
	}

	private void setSearchHint() {
		// Only the artists ("0") and albums ("1") submenus set a hint; any other tab keeps its
		// previous hint.
		if (getTabHost().currentTabType().subMenuId().equals(Const.ARTISTS_ID)) {
			getTabHost().panelSearch().setHint(R.string.find_by_artist);
		} else if (getTabHost().currentTabType().subMenuId().equals(Const.ALBUMS_ID)) {
			getTabHost().panelSearch().setHint(R.string.find_by_album);
		}
	}

	@Override
	public void onNavigationBackButtonPress(String title) {
		onBackClick();
	}

	@Override
	public void onOptionButtonPress(View view) {
		// Enters multi-select mode, with the same steps as the BTN_MULTI_SELECT popup item: rows
		// become checkable, the panel appears, the back panel enters edit mode and search is
		// hidden.
		if(getTabHost().multiSelectPanel() != null){
			getTabHost().currentTab().getAdapter().setEditable(true);
			getTabHost().showMultiSelectPanel(true);
			getTabHost().panelBack().setEditMode(true);
			getTabHost().panelSearch().hide();
		}
	}

	@Override
	public void onCancelButtonPress(View view) {
		if(getTabHost().multiSelectPanel() != null){
			getTabHost().showMultiSelectPanel(false);
		}
		// Editing is turned off even when there is no multi-select panel. multiSelectCheckBox is
		// used unchecked here, so updateViews must already have run.
		getTabHost().currentTab().getAdapter().setEditable(false);
		multiSelectCheckBox.setChecked(false);
	}

	@Override
	public void onDoneButtonPress(View view) {
	}

	@Override
	public void onActionBarClicked(BrowserActionBar.ActionType actionType, View button) {
		switch (actionType) {
		// Tapping the title while signed in and on a content page returns to the submenu, marks
		// the category as root and leaves multi-select mode. This case falls through into default,
		// which only breaks.
		case TITLE_ACTION:
			if(isSignedIn()){
				if(getTabHost().isShowContentPage()){
					getTabHost().showSubMenu(true);
					setCategoryRoot(true);
					getTabHost().panelBack().setEditMode(false);
					getTabHost().showMultiSelectPanel(false);
				}
			}
			if(multiSelectCheckBox != null){
				multiSelectCheckBox.setChecked(false);
			}
		default:
			break;
		}
	}

	@Override
	public void onPopupMenuClick(CustomizedPopupDialog dialog, int itemId, int resId) {
		switch (resId) {
		case CustomizedPopupDialog.BTN_MULTI_SELECT:
			// Enter multi-select mode
			if(getTabHost().multiSelectPanel() != null){
				getTabHost().currentTab().getAdapter().setEditable(true);
				getTabHost().showMultiSelectPanel(true);
				getTabHost().panelBack().setEditMode(true);
				getTabHost().panelSearch().hide();
			}
			break;
		}
		// The dialog is dismissed for every item, handled or not.
		dialog.dismiss();

	}

	private void playSelectedSongs() {
		ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
		if (mAdapter != null) {
			java.lang.Integer[] keys = mAdapter.getCheckedItemsIds();
			// With nothing checked, only a "nothing selected" toast is shown and no command is
			// sent.
			if (keys.length > 0) {
				// Ids are sorted ascending, so checked ids 7, 2 and 5 are sent as
				// <item>2</item><item>5</item><item>7</item>, whatever order getCheckedItemsIds
				// returns.
				Arrays.sort(keys);
				StringBuilder sb = new StringBuilder();
				for (Integer key : keys) {
					sb.append("<item>").append(key).append("</item>");
				}
				CommandBuilder cmdBuilderCp = new CommandBuilder(
						"CPM?cmd=<name>SetPlaySelect</name>\n" +
						"<p type=\"dec_arr\" name=\"selectitemids\">\n" +
						"%s\n" +
						"</p>").setParams(sb.toString());

				getPlayerViewController().startPlayer(cmdBuilderCp.build());

				// After playback starts, multi-select mode is left and editing is turned off.
				if(getTabHost().multiSelectPanel() != null){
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
	public void onChanged(CompoundButton compoundButton, boolean isChecked) {
		final ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
		if (adapter != null) {
			final CheckBox allCheck = (CheckBox) getTabHost()
					.multiSelectPanel().findViewById(R.id.multi_select_check);
			// The listener is detached while select-all is set here, so onCheckedChanged does not
			// fire and overwrite the user's row checks through setCheckedAll. With 3 of 3 rows
			// checked it becomes true; unchecking one makes it false.
			allCheck.setOnCheckedChangeListener(null);
			allCheck.setChecked(adapter.getCheckedItemsIds().length == adapter
					.getCount());
			allCheck.setOnCheckedChangeListener(this);
			// Play is enabled exactly when at least one row is checked.
			if (adapter.getCheckedItemsIds().length > 0) {
				multiSelectPlayBtn.setEnabled(true);
			} else {
				multiSelectPlayBtn.setEnabled(false);
			}
		}
	}

	/**
	 * Select-all checks or unchecks every row. The adapter must be an AbstractServiceAdapter,
	 * otherwise the cast throws.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((AbstractServiceAdapter) getTabHost().currentTab().getAdapter()).setCheckedAll(isChecked);
	}

	/**
	 * Cancel always stays enabled, and Play is enabled only in edit mode with at least one checked
	 * row. For example, editMode true with checkCount 0 leaves Play disabled.
	 */
	private class MyOnEditListener implements OnEditListener {
		@Override
		public void onEdit(boolean editMode, int checkCount, int listSize) {
			boolean toEnableRightBtn = editMode && checkCount > 0;
			getTabHost().panelDoubleButton().leftButton().setEnabled(true);
			getTabHost().panelDoubleButton().rightButton().setEnabled(toEnableRightBtn);
		}
	}
}
