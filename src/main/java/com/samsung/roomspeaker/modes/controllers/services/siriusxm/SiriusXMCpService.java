/*
 * Drives the browsing screen for one content provider on top of ModernCpService, supplying its own
 * tab host, list adapter and response parser. List taps become CPM command strings sent through
 * execute, and each list response lands in updateViews, which rearranges the back, search, select
 * and button panels. Editing comes in two styles that share the adapter's checked-item state: a
 * double or triple button panel entered through onItemSelect, and a multi-select panel entered
 * through the option button or the popup menu. Which actions appear depends on getRoot and
 * getCategory: "Recent" lists, and "Favorites" lists under "Channels" or "Shows", get edit
 * actions. Add and remove results come back through the SiriusXMResponseListener callbacks, which
 * either show an error or show a toast and reload the list from index 0.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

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
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own listener for the back panel, the popup menu, adapter check changes and the
 * select-all checkbox, so all of those callbacks land in the methods below.
 */
public class SiriusXMCpService extends ModernCpService implements SiriusXMResponseListener,
        SimpleBackPanel.OnBackListener, CustomizedPopupDialog.OnPopupMenuClickListener, OnItemCheckedChanged,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Multi-select panel views, looked up and rewired on every updateViews call, so they stay null
     * until the first list response.
     */
    private Button removeBtn;
    private CheckBox multiSelectCheckBox;
    private View dividerRemove;
    private View addToFavorites;
    private View removeFromFavorites;
    private View playBtn;

    /**
     * Created in setListeners and set to null in clean; updateViews hands it to the adapter of
     * non-root lists only.
     */
    MyOnEditListener mOnEditListener;
    /**
     * Checked adapter ids captured by the last add or remove request; onFavoriteAddedOk resets it
     * to null, while the other success callbacks leave it as is.
     */
    private Integer[] mCheckedItemsIds;

    public SiriusXMCpService(View container, ServicesController.ServicesStatesListener servicesStatesListener) {
        super(container, servicesStatesListener);
    }

    public SiriusXMCpService(View container, ServicesController.ServicesStatesListener servicesStatesListener,
                             OnCpStateChangedListener cpStateListener) {
        super(container, servicesStatesListener, cpStateListener);
    }

    @Override
    public void onSearchCanceled() {
        super.onSearchCanceled();
    }

    /**
     * At the category root, a search tab is cleared first, with the search panel reset when
     * clearCurrentList reports success. Failing that, an open content page goes back to the
     * submenu, and otherwise the browser switches back to music source mode. Below the root, a
     * visible double-button panel is cancelled as if its left button had been tapped; otherwise
     * normal back navigation runs. The event is always reported as consumed.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {
        if (isCategoryRoot()) {
            if (getTabHost() != null && isCurrentTabSearch() && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().showSubMenu(true);
            } else if (getTabHost() != null && getTabHost().isShowContentPage()) {
                getTabHost().showSubMenu(true);
            } else {
                // Requires the context to be a MainActivity for this cast.
                BrowserViewManager browserViewManager = (((MainActivity)getContext()).getBrowserViewManager());
                browserViewManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        } else {
            if (getTabHost().panelDoubleButton().isVisible())
                onClick(getTabHost().panelDoubleButton().leftButton());
            else
                onBackClick();
        }
        return true;
    }

    /**
     * Clears any edit state first (select-all, edit mode, the option button, the multi-select
     * panel) so the previous screen does not inherit it. At the category root of any tab except
     * More it only returns to the submenu; otherwise the base class navigates up.
     */
    @Override
    protected void onBackClick() {

        // Null until updateViews has run once.
        if (multiSelectCheckBox != null)
            multiSelectCheckBox.setChecked(false);
        getTabHost().panelBack().setEditMode(false);
        getTabHost().panelBack().setVisibleOption(false);
        getTabHost().showMultiSelectPanel(false);
        if (isCategoryRoot() && (!isCurrentTabMore())) {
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
     * Routes the shared button panels. Both left buttons cancel editing on their own panel, the
     * triple panel's right button adds the checked items to favorites, and the double panel's
     * right button removes them. Any other view goes to the base class.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(getTabHost().panelTripleButton().leftButton())) {
            onCancelButtonPressed(getTabHost().panelTripleButton());
        } else if (view.equals(getTabHost().panelTripleButton().centerButton())) {
            // the center button of the triple panel does nothing here
        } else if (view.equals(getTabHost().panelTripleButton().rightButton())) {
            addSongToFavorites();
        } else if (view == getTabHost().panelDoubleButton().leftButton()) {
            onCancelButtonPressed(getTabHost().panelDoubleButton());
        } else if (view == getTabHost().panelDoubleButton().rightButton()) {
            deleteSongFromFavorites();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.SIRIUSXM;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.SIRIUSXM;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.SIRIUSXM.getName();
    }

    /**
     * Shows a one-button notice dialog built from the given string resources; its button only
     * dismisses it.
     */
    private void popUp(int header, int body){
        SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(header);
        builder.setBodyText(body);
        builder.setButtonText(R.string.ok);
        // Built before the listener is set so that this final local can be captured by the click
        // listener below.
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
    protected void onLoginFailed(int errorCode, String message) {
        // The Wi-Fi state picks the message: with Wi-Fi on, the failure is reported as a bad
        // username or password, otherwise the user is asked to turn Wi-Fi on. errorCode and
        // message are not shown.
        if(super.isWifiEnabled())popUp(R.string.notice, R.string.check_username_and_password);
        else popUp(R.string.notice, R.string.turn_on_wifi);
    }

    @Override
    protected SiriusXMTabHostPresenter createTabHost(List<SubmenuItem> items, ServicesInfo service) {
        // Requires the context to be an Activity; this service is passed as the presenter's
        // listener.
        return new SiriusXMTabHostPresenter((Activity) getContext(), items, service, this,
                cpStateListener);
    }

    @Override
    protected SiriusXMTabHostPresenter getTabHost() {
        // The cast matches the type that createTabHost returns.
        return (SiriusXMTabHostPresenter) super.getTabHost();
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items, String root, String category,
                                            ViewId viewId) {
        return new SiriusXMAdapter(context, items, root, category, viewId);
    }

    @Override
    protected boolean isCurrentTabSearch() {
        // The tab whose submenu id is "2" is treated as the search tab; SiriusXMEmptyView checks
        // the same id to show its no-result text.
        return getTabHost().currentTabType().subMenuId().equals("2");
    }

    @Override
    protected int itemsToRequest() {
        // Page size used as listcount in every list request here; for example, a reload after a
        // favorite change asks for 25 items starting at index 0.
        return 25;
    }

    @Override
    protected void onListItemClick(MenuItem.Type type, String action, int index) {
        // Tracks and radio mixes start playback by item index and mark that row as playing, and
        // plain-text rows clear the search history. Any other type opens a sub-list by sending
        // action as the contentid, with a first page of itemsToRequest items. For example, tapping
        // a track at index 3 sends SetPlaySelect with selectitemid 3.
        switch (type) {
            case TRACK:
            case RADIO_MIX:
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(index).build());
                getTabHost().currentTab().getAdapter().setPlaying(index);
                // Hides the soft keyboard in case the tap came from search results.
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            case PLAIN_TEXT:
                clearHistory();
                break;
            default:
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        action, itemsToRequest());
                break;
        }
    }

    @Override
    public void onSubMenuOk(List<SubmenuItem> items, String name, String xml, int selectedTab) {
        super.onSubMenuOk(items, name, xml, selectedTab);
        // Set after the base call so that back presses from the back panel reach this service's
        // OnBackListener methods.
        getTabHost().panelBack().setOnBackListener(this);
    }

    @Override
    protected void onTabSelected(String screenName, String menuId) {
        getTabHost().panelSearch().setHint(R.string.search);
        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setIcon(R.drawable.icon_s_service_sirius);
            getTabHost().panelBack().setText(screenName);
        }
        getTabHost().panelTripleButton().hide();
    }

    @Override
    protected void setListeners() {
        getTabHost().panelSearch().setHint(R.string.search);
        getTabHost().panelDoubleButton().leftButton().setOnClickListener(this);

        getTabHost().panelDoubleButton().rightButton().setOnClickListener(this);
        getTabHost().panelDoubleButton().setupButtons(R.string.cancel,
                R.string.remove_from_favorites);
        getTabHost().panelTripleButton().leftButton().setOnClickListener(this);
        getTabHost().panelTripleButton().centerButton().setOnClickListener(this);
        getTabHost().panelTripleButton().rightButton().setOnClickListener(this);
        getTabHost().panelTripleButton().setupButtons(R.string.cancel, R.string.remove,
                R.string.add_to_favorites);
        mOnEditListener = new MyOnEditListener();
    }

    /**
     * Enables panel buttons as the adapter's checked count changes. Cancel (the left button) stays
     * enabled, while action buttons need edit mode and at least one checked item: onEdit(true, 0,
     * 10) disables them and onEdit(true, 2, 10) enables them. Lists other than Favorites
     * Channels/Shows and Recent are left untouched.
     */
    private class MyOnEditListener implements OnEditListener {
        @Override
        public void onEdit(boolean isEdited, int checkedItemsCount, int itemsCount) {
            boolean btnEnabled = isEdited && checkedItemsCount > 0;
            if ("Favorites".equals(getRoot())
                    && ("Channels".equals(getCategory()) || "Shows".equals(getCategory()))) {
                getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                getTabHost().panelDoubleButton().rightButton().setEnabled(btnEnabled);
            } else if ("Recent".equals(getRoot())) {
                getTabHost().panelTripleButton().leftButton().setEnabled(true);
                getTabHost().panelTripleButton().centerButton().setEnabled(btnEnabled);
                getTabHost().panelTripleButton().rightButton().setEnabled(btnEnabled);
            }

        }
    }

    /**
     * Runs after each list response. It points the empty view at the current tab and category,
     * hides the triple panel, and gives the adapter the search query and this service as its check
     * listener. It then decides the back panel's option button, which shows only for non-empty
     * lists at a Recent root, in a CANCEL_PLAY view, in Favorites Channels/Shows, or in a Recent
     * sub-list. Finally it looks up, disables and wires the multi-select buttons and shows them
     * according to the root.
     */
    @Override
    protected void updateViews(CpmItem cpmItem) {
        getTabHost().currentTab()
                .emptyView()
                .setParams(getTabHost().currentTabType().tabId(),
                        getCategory());
        getTabHost().panelTripleButton().hide();

        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        // A null query leaves the adapter's previous query in place.
        if (adapter != null && cpmItem.getSearchQuery() != null) {
            adapter.setSearchQuery(cpmItem.getSearchQuery());
        }

        if (adapter != null)
            adapter.setOnItemCheckedChangedListener(this);

        if (isCategoryRoot()) {
            getTabHost().panelSelect().hide();
            getTabHost().panelBack().show();

            if("Recent".equals(getRoot())){
                if (cpmItem.getListCount() != 0)
                    getTabHost().panelBack().setVisibleOption(true);
                else
                    getTabHost().panelBack().setVisibleOption(false);
            }else
                getTabHost().panelBack().setVisibleOption(false);
            getTabHost().panelBack().setText(getTabHost().currentTabType().title());
            if (isCurrentTabSearch()) {
                getTabHost().panelSearch().show();
            }
        } else {
            getTabHost().panelSelect().hide();
            // Only non-root lists get the edit listener, so MyOnEditListener drives button
            // enabling there alone.
            getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);

            // A CANCEL_PLAY view decides by list count alone, whatever the root and category.
            if (cpmItem.getViewId() == ViewId.CANCEL_PLAY) {
                if (cpmItem.getListCount() != 0)
                    getTabHost().panelBack().setVisibleOption(true);
                else
                    getTabHost().panelBack().setVisibleOption(false);
            } else {
                if ("Favorites".equals(getRoot())
                        && ("Channels".equals(getCategory()) || "Shows".equals(getCategory()))) {
                    if (cpmItem.getListCount() != 0)
                        getTabHost().panelBack().setVisibleOption(true);
                    else
                        getTabHost().panelBack().setVisibleOption(false);
                } else if ("Recent".equals(getRoot())) {
                    if (cpmItem.getListCount() != 0)
                        getTabHost().panelBack().setVisibleOption(true);
                    else
                        getTabHost().panelBack().setVisibleOption(false);
                } else {
                    getTabHost().panelBack().setVisibleOption(false);
                }
            }
        }

        // Play is never offered in this provider's multi-select panel.
        playBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.play);
        playBtn.setVisibility(View.GONE);

        multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
        // Select-all toggles go to onCheckedChanged, which checks or unchecks every adapter item.
        multiSelectCheckBox.setOnCheckedChangeListener(this);

        // Fixed 94dp width with zero weight so the remove button does not stretch to fill the
        // panel.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams((int)getContext().getResources().
                getDimension(R.dimen.dimen_94dp), LinearLayout.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.weight = 0f;
        removeBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.delete_from_playlist);
        // Action buttons start disabled; onChanged enables them once any item is checked.
        removeBtn.setEnabled(false);
        removeBtn.setLayoutParams(buttonLayoutParams);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked ids are read inside this call, before onCancelButtonPress turns
                // editing off; the list reloads later in the matching success callback.
                deleteSongFromPlaylist();
                onCancelButtonPress(v);
                getTabHost().panelBack().setEditMode(false);
            }
        });

        dividerRemove = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider2);
        addToFavorites = getTabHost().multiSelectPanel().findViewById(R.id.add_to_favorites);
        addToFavorites.setEnabled(false);
        addToFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSongToFavorites();
                onCancelButtonPress(v);
                getTabHost().panelBack().setEditMode(false);
            }
        });
        removeFromFavorites = getTabHost().multiSelectPanel().findViewById(R.id.remove_from_favorites);
        removeFromFavorites.setEnabled(false);
        removeFromFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSongFromFavorites();
                onCancelButtonPress(v);
                getTabHost().panelBack().setEditMode(false);
            }
        });

        // Recent shows remove, its divider and add-to-favorites; Favorites Channels/Shows shows
        // only remove-from-favorites; any other list keeps the visibility the panel already had.
        if ("Recent".equals(getRoot())) {
            removeBtn.setVisibility(View.VISIBLE);
            dividerRemove.setVisibility(View.VISIBLE);
            addToFavorites.setVisibility(View.VISIBLE);
            removeFromFavorites.setVisibility(View.GONE);
        } else if ("Favorites".equals(getRoot())
                && ("Channels".equals(getCategory()) || "Shows".equals(getCategory()))) {
            removeBtn.setVisibility(View.GONE);
            dividerRemove.setVisibility(View.GONE);
            addToFavorites.setVisibility(View.GONE);
            removeFromFavorites.setVisibility(View.VISIBLE);
        }
        if (isCurrentTabSearch())
            getTabHost().panelSearch().show();
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_sirius);
    }

    private void addSongToFavorites() {
        // Attr.getDecArrId turns the checked ids into the dec_arr body of the AddToFavorite
        // command.
        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
        execute("CPM?cmd=<name>AddToFavorite</name>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));

    }

    private void deleteSongFromFavorites() {
        // Same pattern as the add request, with the RemoveFromFavorite command.
        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
        execute("CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
    }

    private void deleteSongFromPlaylist() {
        // Same pattern, with the RemoveFromPlaylist command; its result arrives in
        // onPlaylistRemovedOk or onPlaylistRemovedNg.
        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
        execute("CPM?cmd=<name>RemoveFromPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
    }

    /**
     * Reverses onItemSelect: turns off adapter editing if it is on, hides the given panel and
     * brings back the select panel.
     */
    private void onCancelButtonPressed(CustomView trippleButtonPanel) {
        ServicesAdapter currentAdapter = getTabHost().currentTab().getAdapter();
        if (currentAdapter != null && currentAdapter.isEditable()) {
            currentAdapter.setEditable(false);
        }
        trippleButtonPanel.hide();
        getTabHost().panelSelect().show();
    }

    @Override
    public void onJoinPress() {
        // Opens the registration site from LoginInfo in the default browser.
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    @Override
    public void onItemSelect() {
        getTabHost().currentTab().getAdapter().setEditable(true);
        getTabHost().panelSelect().hide();
        if ("Favorites".equals(getRoot())
                && ("Channels".equals(getCategory()) || "Shows".equals(getCategory()))) {
            getTabHost().panelDoubleButton().show();
        } else if ("Recent".equals(getRoot())) {
            getTabHost().panelTripleButton().show();
        }

        super.onItemSelect();
    }

    @Override
    public void onNavigationBackButtonPress(String currentSubMenuId) {
        onBackClick();
    }

    @Override
    public void onOptionButtonPress(View view) {
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().currentTab().getAdapter().setEditable(true);
            getTabHost().showMultiSelectPanel(true);
            getTabHost().panelBack().setEditMode(true);
            getTabHost().panelSearch().hide();
        }
    }

    @Override
    public void onCancelButtonPress(View view) {
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().showMultiSelectPanel(false);
        }
        getTabHost().currentTab().getAdapter().setEditable(false);
        multiSelectCheckBox.setChecked(false);
    }

    @Override
    public void onDoneButtonPress(View view) {
    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View button) {
        switch (actionType) {
            case TITLE_ACTION:
                if (isSignedIn()) {
                    if (getTabHost().isShowContentPage()) {
                        getTabHost().showSubMenu(true);
                        setCategoryRoot(true);
                        getTabHost().panelBack().setEditMode(false);
                        getTabHost().showMultiSelectPanel(false);
                    }
                }
                if (multiSelectCheckBox != null)
                    multiSelectCheckBox.setChecked(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int buttonType) {
        switch (buttonType) {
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
    protected SiriusXMResponseParser createParser() {
        // Passes this service as the listener so add and remove results arrive in the Ok and Ng
        // methods below.
        return new SiriusXMResponseParser(getContext(), getCpName(), this);
    }

    @Override
    protected SiriusXMResponseParser getParser() {
        return (SiriusXMResponseParser) super.getParser();
    }

    /**
     * Called when an item's check state changes. Select-all is checked only when all items are
     * checked: 5 of 5 checks it, 4 of 5 unchecks it. Any checked item enables all three action
     * buttons, and none disables them.
     */
    @Override
    public void onChanged(CompoundButton button, boolean checked) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null) {
            CheckBox multiSelectCheckBox = (CheckBox)getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
            // Detached so the setChecked below does not call setCheckedAll and overwrite the
            // individual selection.
            multiSelectCheckBox.setOnCheckedChangeListener(null);
            multiSelectCheckBox.setChecked(adapter.getCheckedItemsIds().length == adapter.getCount());
            multiSelectCheckBox.setOnCheckedChangeListener(this);
            if (adapter.getCheckedItemsIds().length > 0) {
                removeBtn.setEnabled(true);
                addToFavorites.setEnabled(true);
                removeFromFavorites.setEnabled(true);
            } else {
                removeBtn.setEnabled(false);
                addToFavorites.setEnabled(false);
                removeFromFavorites.setEnabled(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((AbstractServiceAdapter)getTabHost().currentTab().getAdapter()).setCheckedAll(isChecked);
    }

    /**
     * Clears the stored search queries, and on the search tab also clears the shown results when
     * clearCurrentList succeeds.
     */
    private void clearHistory() {
        getTabHost().panelSearch().clearHistoryQueries();
        if (isCurrentTabSearch()) {
            if (clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().currentTab().getAdapter().clear();
            }
        }
    }

    @Override
    public void onFavoriteAddedNg(int errorCode, String errorMessage) {
        // Failure callbacks show the error and stop the progress indicator instead of reloading.
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    @Override
    public void onFavoriteAddedOk() {
        Toast.makeText(getContext(), getContext().getString(R.string.added_favorites), Toast.LENGTH_SHORT).show();
        mCheckedItemsIds = null;
        // Reloads the first page (startindex 0, listcount 25) so the list reflects the change.
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest());
    }

    @Override
    public void onFavoriteRemovedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    @Override
    public void onFavoriteRemovedOk() {
        Toast.makeText(getContext(), getContext().getString(R.string.removed_favorites), Toast.LENGTH_SHORT).show();
        // Same reload as after adding a favorite.
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest());
    }

    @Override
    public void onPlaylistRemovedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    @Override
    public void onPlaylistRemovedOk() {
        Toast.makeText(getContext(), getContext().getString(R.string.remove_from_playlist), Toast.LENGTH_SHORT).show();
        // Same first-page reload after a playlist removal.
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest());
    }
}
