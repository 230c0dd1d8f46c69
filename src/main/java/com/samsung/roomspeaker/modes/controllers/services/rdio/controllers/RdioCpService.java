/*
 * Drives one streaming provider's browse screen inside the tab host: clicks from the back, select,
 * double-button and multi-select panels become back navigation, edit-mode changes or CPM play
 * commands. Sign-in goes through a web sign-in manager and a login-failure dialog. The
 * registration URL comes from onSelectCpServiceOk, and onLoginPress opens it only when it is
 * non-empty. The component manager is created on the first onSubMenuOk; until then getAdapter
 * returns null and select and edit actions have no effect. updateViews scans the rows to set
 * mIsTrackExist, which manageSelectPanel uses to show or hide the back panel's option button.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.OnItemCheckedChanged;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.BrowserWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.rdio.adapters.RdioAdapter;
import com.samsung.roomspeaker.modes.controllers.services.rdio.signin.RdioWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.rdio.view.RdioEmptyView;
import com.samsung.roomspeaker.modes.controllers.services.rdio.view.RdioTabHostPresenter;
import com.samsung.roomspeaker.modes.controllers.services.rdio.view.ServiceComponentManager;
import com.samsung.roomspeaker.modes.controllers.services.rdio.view.TabHostManager;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.List;

/**
 * Acts as the back-panel listener, the listener for the multi-select panel's select-all checkbox,
 * and the adapter's per-row check listener, so all three selection inputs meet in this class.
 */
public class RdioCpService extends ModernCpService implements SimpleBackPanel.OnBackListener,
        CompoundButton.OnCheckedChangeListener, OnItemCheckedChanged {

    /**
     * Created in the constructor with this class as its callback and released in clean().
     */
    private final BrowserWebSignInManager mWebViewSignInManager;
    /**
     * Stays null until the first onSubMenuOk; it wraps the tab host and supplies the current
     * adapter.
     */
    private ServiceComponentManager mServiceComponentManager;

    /**
     * True only if the last row scan in updateViews found no non-track row; manageSelectPanel
     * reads it.
     */
    private boolean mIsTrackExist;
    private TextView textForNoList;
    /**
     * Kept only while the user is not signed in; onLoginPress opens it in the web view.
     */
    private String registrationUrl;
    /**
     * Holds the most recently built login-failure dialog, so its OK handler and clean() can
     * dismiss it.
     */
    private Dialog mLoginDialog;

    public RdioCpService(View view,
            ServicesController.ServicesStatesListener statesListener,
            OnCpStateChangedListener cpStateListener) {
        super(view, statesListener, cpStateListener);
        // The root view is cast to ViewGroup, so this constructor requires a ViewGroup and throws
        // ClassCastException otherwise.
        mWebViewSignInManager = new RdioWebSignInManager((ViewGroup) view, getContext(), this);
    }

    @Override
    public void onClick(View view) {
        // The back panel counts as pressed whether the tap lands on its button or on the panel
        // itself.
        if (view.equals(getTabHost().panelBack().getButton()) || view.equals(getTabHost().panelBack())) {
            onDeviceBackButtonPressed();
        } else if (view.equals(getTabHost().panelSelect().getButton())) {
            onItemSelect();
        }

        // This is a separate if chain, so the double-button check runs even after a back or select
        // match.
        if (view.equals(getTabHost().panelDoubleButton().leftButton())) {
            onLeftButtonClick();
        } else if (view.equals(getTabHost().panelDoubleButton().rightButton())) {
            onRightButtonClick();
        }

        // Matched by resource id rather than by view instance. The multi-select play button takes
        // the same path as the right button and plays the checked rows.
        if (view.getId() == getTabHost().getMultiSelectMenuPanel().getButtonResId(MultiSelectMenuPanel.PLAY_BTN)) {
            onRightButtonClick();
        } else if (view.getId() == R.id.add_queue) {
        }
    }

    @Override
    public void clean() {
        // The sign-in manager and the dialog are released before the base class cleans up.
        mWebViewSignInManager.clean();
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
        super.clean();
    }

    /**
     * Checks run in priority order: an open registration web view, then edit mode, then
     * category-root handling, then the base back step. Returns true in every case, so the event is
     * always consumed.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {
        if (isRegister() && !isSignedIn()) {
            removeWebView();
        } else if (isEditableMode()) {
            onLeftButtonClick();
        } else if (isCategoryRoot()) {
            // clearCurrentList runs only on the search tab. If it returns false, the next branch
            // is tried.
            if (isCurrentTabSearch() && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().showSubMenu(true);
            } else if (getTabHost().isShowContentPage()) {

                getTabHost().showSubMenu(true);
            } else {
                // Leaving the root level switches the browser back to music-source mode, which
                // requires the context to be a MainActivity.
                BrowserViewManager browserManager = ((MainActivity) getContext())
                        .getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        } else {
            // Calls the base implementation directly, because this class's onBackClick calls back
            // into this method and would recurse.
            super.onBackClick();
        }
        return true;
    }

    /**
     * Closes the registration page and restores the login form. Clearing the register flag keeps
     * the next back press from coming here again.
     */
    private void removeWebView() {
        mWebViewSignInManager.hideWebView();
        addLoginForm();
        setRegister(false);
    }

    /**
     * Puts the list into multi-select mode, shows the play/cancel panel and hides the select
     * panel. Does nothing before the component manager exists.
     */
    @Override
    public void onItemSelect() {
        ServicesAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setEditable(true);
            showPlayCancelButton();
            if (mServiceComponentManager != null) {
                mServiceComponentManager.hideSelectPanelView();
            }
        }
    }

    /**
     * Opens the registration site from this service's login info in the web view.
     */
    @Override
    public void onJoinPress() {
        if (mWebViewSignInManager != null) {
            mWebViewSignInManager.onGetUrl(getLoginInfo().regSite());
        }
    }

    /**
     * The typed login and password are not used. The web view opens the registration URL saved by
     * onSelectCpServiceOk, and the register flag is set so a back press closes it. An empty or
     * null URL does nothing.
     */
    @Override
    public void onLoginPress(String login, String password) {
        if (!TextUtils.isEmpty(registrationUrl)) {
            removeLoginForm();
            mWebViewSignInManager.onGetUrl(registrationUrl);
            setRegister(true);
        }
    }

    @Override
    public void onSubMenuOk(List<SubmenuItem> subMenuItems, String header, String name, int numberOfTab) {
        // Turns off loading of the current radio list before the base class handles the submenu.
        setIsNeedLoadCurrentRadioList(false);
        super.onSubMenuOk(subMenuItems, header, name, numberOfTab);

        // Built once on the first submenu response; later calls reuse the same manager.
        if (mServiceComponentManager == null) {

            mServiceComponentManager = new TabHostManager(getTabHost());
        }
    }

    @Override
    public void onSignInOk(CpmItem cpmItem) {
        super.onSignInOk(cpmItem);
        // The web view is hidden only when the response reports that the user is signed in.
        if (cpmItem.isSignedIn()) {
            mWebViewSignInManager.hideWebView();
        }
    }

    @Override
    public void onSelectCpServiceOk(boolean isSignedIn, String url) {
        super.onSelectCpServiceOk(isSignedIn, url);
        // Reads the isSignedIn() state after the base class has handled the response, not the
        // parameter.
        if (!isSignedIn()) {
            registrationUrl = url;
        } else {
            mWebViewSignInManager.hideWebView();
        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.RDIO;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.R_DIO;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.RDIO.getName();
    }

    /**
     * Builds a one-button dialog and stores it in mLoginDialog. Pressing OK dismisses it and puts
     * the login form back.
     */
    private void popUp(int titleId, int bodyId) {
        SimpleDialogBuilder popUp = new SimpleDialogBuilder(getContext());
        popUp.setHeaderText(titleId);
        popUp.setBodyText(bodyId);
        popUp.setButtonText(R.string.ok);
        mLoginDialog = popUp.build();
        popUp.setButtonClickListener(new View.OnClickListener() {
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
    protected void onLoginFailed(final int statusCode, String statusMsg) {
        boolean isWifiOn = super.isWifiEnabled();
        if (isWifiOn) {
            popUp(R.string.error, R.string.menu_tree_missing_244);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected void setListeners() {
        getTabHost().panelBack().setOnBackListener(this);
        getTabHost().getMultiSelectMenuPanel().setOnCheckedChangeListener(this);
        getTabHost().getMultiSelectMenuPanel().setOnClickListener(this);
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> myItems,
            String tabName, String deviceName, ViewId viewId) {
        // Both names are trimmed, so null tab or device names would throw here.
        RdioAdapter adapter = new RdioAdapter(context, myItems, tabName.trim(), deviceName.trim(),
                viewId);
        return adapter;
    }

    @Override
    protected void onTabSelected(String tabName, String tabId) {
        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
            showSearchPanel();
            getTabHost().panelBack().setText(tabName);
        }
        getTabHost().panelBack().show();
    }

    @Override
    protected void onListItemClick(MenuItem.Type itemType, String contentId, int position) {
        // Tracks and radio mixes play at once. The row position is sent as selectitemid, so the
        // third row (position 2) sends val="2" and contentId is not used.
        if (itemType == MenuItem.Type.TRACK || itemType == MenuItem.Type.RADIO_MIX) {
            if (getPlayerViewController() != null) {
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n" +
                                "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setParams(
                                position).build());
            }
        } else {
            // Any other item type opens its radio list, requesting at most 100 entries from index
            // 0.
            execute("CPM?cmd=<name>GetSelectRadioList</name>\n" +
                    "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", contentId, 100);
        }
    }

    @Override
    protected void updateViews(CpmItem cpmItem) {
        getTabHost().panelBack().show();
        getTabHost().getMultiSelectMenuPanel().hide();
        RdioEmptyView emptyView = (RdioEmptyView) getTabHost().currentTab().emptyView();
        // The empty view is given the current tab id and category.
        if (emptyView != null)
            emptyView.setParams(getTabHost().currentTabType().tabId(), getCategory());

        if (isCategoryRoot()) {
            getTabHost().panelBack().show();
            getTabHost().panelBack().setText(getTabHost().currentTabType().title());
        }

        textForNoList = (TextView) getTabHost().currentTab().getView()
                .findViewById(R.id.rdio_no_song_for_artist);
        // Only view 13 with zero items hides the list and shows the no-song message; every other
        // case shows the list.
        if (cpmItem.getListCount() == 0 && getViewId() == ViewId.VIEW_ID_13) {
            getTabHost().currentTab().listView().setVisibility(View.GONE);
            textForNoList.setVisibility(View.VISIBLE);
        } else {

            getTabHost().currentTab().listView().setVisibility(View.VISIBLE);
            textForNoList.setVisibility(View.GONE);
        }
        ServicesAdapter adapter = getAdapter();
        // Listeners are attached again on every update, so each new adapter is wired to this
        // class.
        if (adapter != null) {
            adapter.setOnItemCheckedChangedListener(this);
            adapter.setOnEditListener(new OnEditListener() {

                @Override
                public void onEdit(boolean isEditable, int checkedItemsCount, int allItemsCount) {
                    // The play button is enabled only in edit mode with at least one row checked.
                    getTabHost().panelDoubleButton().rightButton()
                            .setEnabled(isEditable && checkedItemsCount > 0);
                }
            });

            // Tracks are flagged as present only while every row is a track
            for (RowData item : adapter.getRowData()) {
                // Every row's response item must be a MenuItem. For rows TRACK, TRACK, ALBUM the
                // flag becomes true, true, then false and the loop stops. With no rows the loop
                // never runs and the previous value stays.
                if (((MenuItem) item.getResponseItem()).getType() == MenuItem.Type.TRACK) {
                    mIsTrackExist = true;
                    continue;
                }
                mIsTrackExist = false;
                break;
            }
        }

        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
        }
        // Must run after the row scan, because it reads mIsTrackExist.
        manageSelectPanel();
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_rdio);
    }

    @Override
    protected void onBackClick() {
        onDeviceBackButtonPressed();
    }

    @Override
    protected boolean isCurrentTabSearch() {
        String curTabId = getTabHost().currentTabType().subMenuId();
        // Comparing from the constant's side returns false, instead of throwing, when the submenu
        // id is null.
        return Const.TAB_SEARCH_ID.equals(curTabId);
    }

    private ServicesAdapter getAdapter() {
        // Returns null until onSubMenuOk has created the component manager.
        return mServiceComponentManager != null ? mServiceComponentManager.getServiceAdapter()
                : null;
    }

    private boolean isEditableMode() {
        return getAdapter() != null && getAdapter().isEditable();
    }

    private void onLeftButtonClick() {
        // Leaves edit mode: rows are no longer checkable, the multi-select panel hides and the
        // back panel drops its edit state. Cancel uses this too.
        getAdapter().setEditable(false);
        getTabHost().getMultiSelectMenuPanel().hide();
        getTabHost().panelBack().setEditMode(false);
    }

    private void onRightButtonClick() {
        Integer[] ids = null;

        if (getAdapter() != null)
            ids = getAdapter().getCheckedItemsIds();
        // Checked ids are wrapped into a decimal-array parameter. For ids 4 and 7 the list is
        // <item>4</item><item>7</item>. Edit mode ends after the command is sent.
        if (ids != null && ids.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int id : ids) {
                builder.append("<item>").append(id).append("</item>");
            }
            if (getPlayerViewController() != null) {
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n" +
                                "<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>").setParams(
                                builder.toString()).build());
            }
            onLeftButtonClick();
        } else {
            // A missing adapter and an empty selection both end here with a short toast.
            Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT).show();
        }
    }

    private void allPlay(boolean isShuffleMode) {
        // Sends one SetPlaySelect command per non-null adapter item, using its content id and the
        // given shuffle flag.
        for (int i = 0; i < getAdapter().getCount(); i++) {
            ResponseItem mItem = (ResponseItem) getAdapter().getItem(i);

            if (mItem != null) {
                String strSetPlaySelect = String.format(
                        "CPM?cmd=<name>SetPlaySelect</name>\n"
                                + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>",
                        mItem.getContentId());

                startPlayer(strSetPlaySelect, isShuffleMode);
            }
        }
    }

    private void showPlayCancelButton() {
        // Shows the play/cancel double-button panel once the component manager exists.
        if (mServiceComponentManager != null) {
            mServiceComponentManager.showDoubleBtnPanel();
        }
    }

    private void showSearchPanel() {
        // Shows the search form once the component manager exists.
        if (mServiceComponentManager != null) {
            mServiceComponentManager.showSearchForm();
        }
    }

    private void manageSelectPanel() {

        // Clears edit mode and shows the back panel's option button only while mIsTrackExist is
        // true.
        getTabHost().panelBack().setEditMode(false);
        getTabHost().panelBack().setVisibleOption(mIsTrackExist);
    }

    @Override
    protected RdioTabHostPresenter createTabHost(List<SubmenuItem> root,
            ServicesInfo servicesInfo) {
        // The context must be an Activity. The presenter receives this class as its callback along
        // with the CP state listener.
        return new RdioTabHostPresenter((Activity) getContext(), root, servicesInfo, this,
                cpStateListener);
    }

    @Override
    protected RdioTabHostPresenter getTabHost() {
        // The cast holds because createTabHost builds this presenter type.
        return (RdioTabHostPresenter) super.getTabHost();
    }

    @Override
    @Deprecated
    public void onNavigationBackButtonPress(String labelText) {
    }

    @Override
    public void onOptionButtonPress(View view) {
        // Enters edit mode. The play button starts enabled only if some rows are already checked.
        getAdapter().setEditable(true);
        getTabHost().panelBack().setEditMode(true);
        getTabHost().getMultiSelectMenuPanel().setVisibile(true);
        getTabHost().getMultiSelectMenuPanel()
                .setButtonEnable(getAdapter().getCheckedItemsIds().length > 0);
    }

    @Override
    public void onCancelButtonPress(View view) {
        // Cancel leaves edit mode in the same way as the left button.
        onLeftButtonClick();
    }

    @Override
    @Deprecated
    public void onDoneButtonPress(View view) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all acts on the current tab's adapter and checks or unchecks every row. Adapters
        // that are not AbstractServiceAdapter are left as they are.
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter instanceof AbstractServiceAdapter) {
            ((AbstractServiceAdapter) adapter).setCheckedAll(isChecked);
        }
    }

    @Override
    protected void initContentsForSignOut() {
        // Hides the submenu and, when a submenu manager exists, empties its list.
        getTabHost().showSubMenu(false);
        if (getTabHost().getSubMenuManager() != null) {

            getTabHost().getSubMenuManager().clearList();
        }
    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View actionView) {
        switch (actionType) {
            case TITLE_ACTION:
                // A title tap while signed in and on a content page goes back to the submenu and
                // marks the category root.
                if (isSignedIn() && getTabHost().isShowContentPage()) {
                    getTabHost().showSubMenu(true);
                    setCategoryRoot(true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onChanged(CompoundButton view, boolean isCheked) {
        ServicesAdapter adapter = getAdapter();
        if (adapter != null) {
            // The select-all listener is detached while its state is synced, so setChecked does
            // not fire onCheckedChanged and check or uncheck every row.
            getTabHost().getMultiSelectMenuPanel().setOnCheckedChangeListener(null);
            int checkedCount = 0;
            // A null checked list counts as zero checked rows.
            if (adapter.getCheckedRowData() != null) {

                checkedCount = adapter.getCheckedRowData().size();
            }
            // Select-all shows checked only when every row is checked: 3 of 5 leaves it unchecked,
            // 5 of 5 checks it, and 0 of 0 also checks it.
            getTabHost().getMultiSelectMenuPanel()
            .setChecked(checkedCount == adapter.getRowData().size());
            getTabHost().getMultiSelectMenuPanel().setOnCheckedChangeListener(this);
            // The play button is enabled whenever at least one row is checked.
            getTabHost().getMultiSelectMenuPanel().setButtonEnable(checkedCount > 0 ? true : false);
        }

    }
}
