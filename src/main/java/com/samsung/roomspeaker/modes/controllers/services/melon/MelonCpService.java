/*
 * Drives a content-provider browsing screen on top of ModernCpService. It builds this provider's
 * tab host, list adapters and response parser, then reacts to list clicks, back presses,
 * action-bar clicks and popup clicks by switching panels and sending CPM command strings to the
 * player. Rows can be picked in two ways: through the double-button cancel/play panel, used when
 * the view id is CANCEL_PLAY, or through the multi-select panel, whose check box, divider and play
 * button updateViews looks up and keeps in fields. The search tab is the one whose submenu id is
 * "4". When it is at the category root and its list is empty, a list built from the search panel's
 * saved queries is shown in place of results.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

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

public class MelonCpService extends ModernCpService implements
        MelonResponseListener, SimpleBackPanel.OnBackListener,
        CustomizedPopupDialog.OnPopupMenuClickListener, OnItemCheckedChanged,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Created in setListeners, attached to the current adapter by updateViews below the category
     * root, and dropped in clean.
     */
    MyOnEditListener mOnEditListener;
    /**
     * Check-all box of the multi-select panel. It is null until updateViews looks it up, which is
     * why several handlers test it first. Its listener is onCheckedChanged, which checks or
     * unchecks every row.
     */
    private CheckBox multiSelectCheckBox = null;
    /**
     * Play button of the multi-select panel. updateViews disables it, and onChanged enables it
     * only while at least one row is checked.
     */
    private Button multiSelectPlayBtn = null;
    private View dividerPlay;

    public MelonCpService(View rootView, ServicesController.ServicesStatesListener statesListener) {
        super(rootView, statesListener);
    }

    public MelonCpService(View rootView, ServicesController.ServicesStatesListener statesListener,
                          OnCpStateChangedListener cpStateListener) {
        super(rootView, statesListener, cpStateListener);
    }

    @Override
    public void onSearchCanceled() {
        super.onSearchCanceled();
        showSearchHistory();
    }

    @Override
    public boolean onDeviceBackButtonPressed() {
        if (isCategoryRoot()) {
            if (getTabHost() != null && isCurrentTabSearch() &&
                    clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().showSubMenu(true);
            } else if (getTabHost() != null && getTabHost().isShowContentPage()) {
                getTabHost().showSubMenu(true);
            } else {
                // The context is cast to MainActivity to reach the browser view manager, so this
                // step depends on the service being built with that activity.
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
        return LoginInfo.MELON;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.MELON;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.MELON.getName();
    }

    /**
     * Shows a notice dialog with one button, using the given header and body string resources; OK
     * only dismisses it. The click listener is set after build() and must refer to the built
     * dialog, so the dialog is held in a final local that the anonymous class can capture.
     */
    private void popUp(int header, int body) {

        SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(header);
        builder.setBodyText(body);
        builder.setButtonText(R.string.ok);
        final Dialog mLoginDialog = builder.build();

        builder.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        });

        mLoginDialog.show();

    }

    @Override
    protected void onLoginFailed(int reason, String errorMessage) {
        if (super.isWifiEnabled()) {
            popUp(R.string.notice, R.string.check_username_and_password);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected MelonTabHostPresenter createTabHost(List<SubmenuItem> submenus,
                                                  ServicesInfo servicesInfo) {
        return new MelonTabHostPresenter((Activity) getContext(), submenus,
                servicesInfo, this, cpStateListener);

    }

    @Override
    protected MelonTabHostPresenter getTabHost() {
        return (MelonTabHostPresenter) super.getTabHost();
    }

    @Override
    protected ServicesAdapter createAdapter(Context context,
                                            List<MenuItem> items, String subMenuId, String category,
                                            ViewId viewId) {
        return new MelonAdapter(context, items, subMenuId, category,
                viewId);
    }

    @Override
    protected boolean isCurrentTabSearch() {
        return getTabHost().currentTabType().subMenuId().equals("4");
    }

    @Override
    protected int itemsToRequest() {
        return 25;
    }

    @Override
    protected void onListItemClick(MenuItem.Type type, String categoryId, int position) {
        switch (type) {
            case RADIO_MIX:
            case TRACK:

                // The clicked position becomes the selectitemid value; for example, clicking the
                // third row sends val="2".
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n"
                                + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(position).build());
                getTabHost().currentTab().getAdapter()
                        .setPlaying(position);
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            case PLAIN_TEXT:
            // Plain text and the history title rows take no action.
            case MELON_HISTORY_TITLE:
                break;
            case MELON_HISTORY_CLEAR_BUTTON:
                clearHistory();
                break;
            case MELON_HISTORY_STRING:

                // The rows are rebuilt in the same layout the history adapter uses, so the
                // position points at the clicked query. For saved queries [a, b] the rows are
                // title, b, a, clear, and position 1 yields "b". The size check only guards
                // against a position past the end.
                List<MenuItemImpl> savedSearchResult = getSearchHistoryList();
                if (savedSearchResult != null &&
                        savedSearchResult.size() > position) {
                    getTabHost().panelSearch().setText(
                            savedSearchResult.get(position)
                            .getTitle());
                    getTabHost().panelSearch().startSearch();
                }
                break;

            default:
                // Requests the first page of the category: contentid is the category id,
                // startindex is 0 and listcount is itemsToRequest(), that is 25 items.
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n"
                                + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        categoryId, itemsToRequest());
                break;
        }
    }

    @Override
    public void onSubMenuOk(List<SubmenuItem> submenu, String playingSubmenuId,
                            final String playingMenuId, final int menuViewId) {
        super.onSubMenuOk(submenu, playingSubmenuId, playingMenuId, menuViewId);
        getTabHost().panelBack().setOnBackListener(this);

        if (isCurrentTabSearch()) {

            showSearchHistory();
        }

    }

    @Override
    protected void onTabSelected(String tabId, String subMenuId) {

        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().setHint(R.string.bugs_search_tab_hint);
            showSearchHistory();
            getTabHost().panelSearch().show();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setText(tabId);
        }
        getTabHost().panelDoubleButton().hide();

    }

    @Override
    protected void setListeners() {
        getTabHost().panelDoubleButton().leftButton().setOnClickListener(this);
        getTabHost().panelDoubleButton().rightButton().setOnClickListener(this);
        getTabHost().panelSearch().setHint(R.string.bugs_radio_search_hint);
        mOnEditListener = new MyOnEditListener();
    }

    @Override
    protected void updateViews(CpmItem item) {

        getTabHost().currentTab().emptyView()
                .setParams(getTabHost().currentTabType().tabId(), getCategory());

        getTabHost().panelDoubleButton().hide();

        ServicesAdapter adapter = getTabHost().currentTab()
                .getAdapter();
        if (adapter != null) {
            if (null != item.getSearchQuery()) {
                adapter.setSearchQuery(item.getSearchQuery());
            }
            adapter.setOnItemCheckedChangedListener(this);
        }

        if (isCategoryRoot()) {
            getTabHost().panelSelect().hide();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setVisibleOption(false);
            getTabHost().panelBack().setText(
                    getTabHost().currentTabType().title());

            if (isCurrentTabSearch()) {
                getTabHost().panelSearch().show();
            }
        } else {
            getTabHost().panelSelect().hide();
            getTabHost().currentTab().getAdapter()
                    .setOnEditListener(mOnEditListener);
            getTabHost().panelDoubleButton()
                    .setupButtons(R.string.cancel, R.string.play);
            if (item.getViewId() == ViewId.CANCEL_PLAY) {
                getTabHost().panelBack().setVisibleOption(true);
            } else {
                getTabHost().panelBack().setVisibleOption(false);
            }
        }

        // The multi-select views are looked up again on every refresh, so the play button starts
        // out disabled each time the list changes.
        multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel()
                .findViewById(R.id.multi_select_check);
        multiSelectCheckBox.setOnCheckedChangeListener(this);

        dividerPlay = getTabHost().multiSelectPanel()
                .findViewById(R.id.multi_select_divider_play);
        dividerPlay.setVisibility(View.VISIBLE);
        // The play button gets a fixed width from dimen_94dp and a weight of 0, so it keeps that
        // width instead of sharing the panel's leftover space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) getContext().getResources().getDimension(
                        R.dimen.dimen_94dp), LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 0;
        multiSelectPlayBtn = (Button) getTabHost().multiSelectPanel()
                .findViewById(R.id.play);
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

        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_melon);

    }

    /**
     * Leaves cancel/play selection: rows stop being checkable, the double-button panel is hidden
     * and the select panel is shown again.
     */
    private void onCancelButtonPressed(CustomView panelDoubleButton) {
        ServicesAdapter adapter = getTabHost()
                .currentTab().getAdapter();
        if (adapter != null && adapter.isEditable()) {
            adapter.setEditable(false);
        }

        panelDoubleButton.hide();
        getTabHost().panelSelect().show();
    }

    @Override
    public void onJoinPress() {
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(
                getLoginInfo().regSite());
    }

    @Override
    public void onItemSelect() {
        getTabHost().currentTab().getAdapter()
                .setEditable(true);
        getTabHost().panelSelect().hide();
        switch (getViewId()) {
            case CANCEL_PLAY:
                getTabHost().panelDoubleButton().show();
                break;
        }
        super.onItemSelect();
    }

    @Override
    public void onNavigationBackButtonPress(String text) {
        onBackClick();
    }

    @Override
    public void onOptionButtonPress(View v) {
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().currentTab().getAdapter()
                    .setEditable(true);
            getTabHost().showMultiSelectPanel(true);
            getTabHost().panelBack().setEditMode(true);
            getTabHost().panelSearch().hide();
        }
    }

    @Override
    public void onCancelButtonPress(View v) {
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().showMultiSelectPanel(false);
        }
        getTabHost().currentTab().getAdapter()
                .setEditable(false);
        multiSelectCheckBox.setChecked(false);
    }

    @Override
    public void onDoneButtonPress(View v) {
    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View actionIcon) {
        switch (actionType) {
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

    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int pos, int type) {
        switch (type) {
            // 6: multi-select option
            case CustomizedPopupDialog.BTN_MULTI_SELECT:
                if (getTabHost().multiSelectPanel() != null) {
                    getTabHost().currentTab().getAdapter()
                            .setEditable(true);
                    getTabHost().showMultiSelectPanel(true);
                    getTabHost().panelBack().setEditMode(true);
                    getTabHost().panelSearch().hide();

                }
                break;
        }
        dialog.dismiss();
    }

    /**
     * Keeps the cancel/play panel's buttons in step with row checks; only the CANCEL_PLAY view
     * changes them.
     */
    private class MyOnEditListener implements OnEditListener {

        @Override
        public void onEdit(boolean isEditable, int checkedItems,
                           int totalItems) {
            // Play is enabled only in edit mode with at least one row checked; for example,
            // onEdit(true, 0, 10) disables it and onEdit(true, 2, 10) enables it.
            boolean hasCheckedItems = isEditable && (checkedItems > 0);
            switch (getViewId()) {
                case CANCEL_PLAY:
                    getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                    getTabHost().panelDoubleButton().rightButton()
                            .setEnabled(hasCheckedItems);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Sends all checked rows as one SetPlaySelect command and then leaves multi-select; with
     * nothing checked it only shows a toast.
     */
    private void playSelectedSongs() {
        ServicesAdapter mAdapter = getTabHost()
                .currentTab()
                .getAdapter();
        if (mAdapter != null) {
            Integer[] checkedItemsIds = mAdapter.getCheckedItemsIds();
            if (checkedItemsIds.length > 0) {
                // The ids are sorted so they are sent in ascending order whatever order they were
                // checked in; checks made as 5, 1, 3 are sent as
                // <item>1</item><item>3</item><item>5</item>.
                Arrays.sort(checkedItemsIds);

                StringBuilder params = new StringBuilder();
                for (int id : checkedItemsIds) {
                    params.append("<item>").append(id).append("</item>");
                }

                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n"
                                + "<p type=\"dec_arr\" name=\"selectitemids\">\n"
                                + "%s\n"
                                + "</p>").setParams(params.toString()).build());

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
    protected MelonResponseParser createParser() {
        return new MelonResponseParser(getContext(), getCpName(), this);
    }

    @Override
    protected MelonResponseParser getParser() {
        return (MelonResponseParser) super.getParser();
    }

    @Override
    public void onChanged(CompoundButton item, boolean checked) {
        ServicesAdapter mAdapter = getTabHost()
                .currentTab()
                .getAdapter();
        if (mAdapter != null) {
            CheckBox checkbox = (CheckBox) getTabHost().multiSelectPanel()
                    .findViewById(R.id.multi_select_check);

            checkbox.setOnCheckedChangeListener(null);
            int checkedCount = mAdapter.getCheckedItemsIds().length;
            int totalItems = mAdapter.getCount();
            checkbox.setChecked(checkedCount == totalItems);
            checkbox.setOnCheckedChangeListener(this);
            if (mAdapter.getCheckedItemsIds().length > 0) {
                multiSelectPlayBtn.setEnabled(true);
            } else {
                multiSelectPlayBtn.setEnabled(false);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((AbstractServiceAdapter) getTabHost()
                .currentTab()
                .getAdapter()).setCheckedAll(isChecked);
    }

    @Override
    public void showSearchHistory() {

        if (isCurrentTabSearch() && isCategoryRoot()) {
            if (getTabHost().currentTab().getAdapter() == null
                    || getTabHost().currentTab().getAdapter()
                    .getCount() == 0) {
                List<String> savedSearchResult = getTabHost().panelSearch()
                        .getSearchHistory();
                int count = savedSearchResult.size();
                if (count > 0) {
                    MelonAdapter adapter = new MelonAdapter(getContext(),
                            getSearchHistoryList(), "", "", ViewId.DEFAULT);
                    getTabHost().currentTab().listView().setAdapter(adapter);
                    adapter.setClearHistoryListener(new MelonAdapter.OnClearHistoryListener() {
                        @Override
                        public void onClearHistory() {
                            getTabHost().panelSearch().clearHistoryQueries();
                            if (isCurrentTabSearch() && clearCurrentList()) {

                                getTabHost().panelSearch().reset();
                                getTabHost()
                                        .currentTab()
                                        .getAdapter()
                                        .clear();

                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Runs the same clearing steps as the history adapter's clear listener; it is used when the
     * clear row is clicked.
     */
    private void clearHistory() {
        getTabHost().panelSearch().clearHistoryQueries();
        if (isCurrentTabSearch() && clearCurrentList()) {
            getTabHost().panelSearch().reset();
            getTabHost().currentTab().getAdapter().clear();
        }
    }

    /**
     * Builds the history rows from the search panel's saved queries: a title row, then the queries
     * in reverse stored order, then a clear row. For [a, b] the rows are title, b, a, clear. Empty
     * history gives an empty list. The queries are copied into a new list first, so reversing
     * leaves the panel's own list untouched.
     */
    private List<MenuItemImpl> getSearchHistoryList() {
        List<MenuItemImpl> resultList = new ArrayList<MenuItemImpl>();
        List<String> savedSearchResult = new ArrayList<String>();
        for (String item : getTabHost().panelSearch().getSearchHistory()) {
            savedSearchResult.add(item);
        }
        if (savedSearchResult != null &&
                savedSearchResult.size() > 0) {
            Collections.reverse(savedSearchResult);
            MenuItemImpl itemTitle = new MenuItemImpl();
            itemTitle.setTitle(getContext()
                    .getString(R.string.my_search_word));
            itemTitle.setType(MenuItem.Type.MELON_HISTORY_TITLE);

            resultList.add(itemTitle);

            for (int i = 0; i < savedSearchResult.size(); i++) {
                MenuItemImpl itemHistory = new MenuItemImpl();
                itemHistory.setTitle(savedSearchResult.get(i));
                itemHistory.setType(MenuItem.Type.MELON_HISTORY_STRING);
                resultList.add(itemHistory);
            }
            MenuItemImpl itemClearButton = new MenuItemImpl();
            itemClearButton
                    .setTitle(getContext().getString(
                            R.string.bugs_clear_search_history));
            itemClearButton
                    .setType(MenuItem.Type.MELON_HISTORY_CLEAR_BUTTON);
            resultList.add(itemClearButton);
        }
        return resultList;
    }

}
