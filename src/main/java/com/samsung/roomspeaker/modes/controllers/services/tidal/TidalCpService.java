/*
 * Runs the Tidal music-service screen on top of ModernCpService. It turns list taps, multi-select
 * actions and back presses into CPM command strings (sent through execute or the player
 * controller) and drives the tab host's panels. setListeners wires the triple-button panel and
 * creates the edit listener. After each list result, updateViews looks up the multi-select panel's
 * views again, stores them in fields and sets their visibility from the view id and root category.
 * Check changes then enable or disable those buttons. Parser callbacks report favorite and
 * playlist results, and each success re-requests the current list.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * One instance is the listener for parser results, the back panel, the popup menu, per-item checks
 * and the select-all checkbox, so every one of these events acts on the same shared view fields.
 */
public class TidalCpService extends ModernCpService implements TidalResponseListener,
        SimpleBackPanel.OnBackListener, CustomizedPopupDialog.OnPopupMenuClickListener,
        OnItemCheckedChanged, CompoundButton.OnCheckedChangeListener {

    /**
     * Select-all checkbox of the multi-select panel; it stays null until updateViews first runs,
     * which is why onBackClick and onActionBarClicked test it before use.
     */
    private CheckBox multiSelectCheckBox;
    /**
     * Multi-select Play button, disabled on every updateViews and enabled by onChanged once at
     * least one item is checked.
     */
    private Button multiSelectPlayBtn;
    /**
     * Delete button shown for user-created My Music lists in CANCEL_PLAY view and for the
     * TIDAL_DELETE_MY_MUSIC_TRACK view; enabled only while items are checked.
     */
    private View deleteBtn;
    private View addToFavorites;
    private View dividerDelete;
    private View dividerPlay;
    /**
     * Ids last read from the adapter for a favorite or playlist command; overwritten before each
     * send and set to null after an add to favorites succeeds.
     */
    private Integer[] mCheckedItemsIds;
    /**
     * Created in setListeners, attached to non-root list adapters in updateViews and cleared in
     * clean.
     */
    MyOnEditListener mOnEditListener;

    public TidalCpService(View parent, ServicesController.ServicesStatesListener listener) {
        super(parent, listener);
    }

    public TidalCpService(View parent, ServicesController.ServicesStatesListener listener, OnCpStateChangedListener cpStateListener) {
        super(parent, listener, cpStateListener);
    }

    @Override
    public void onSearchCanceled() {
        super.onSearchCanceled();
    }

    /**
     * Always returns true, so the device back press is consumed here in every case.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {
        // At the root, a search tab whose list was cleared resets the search and returns to the
        // submenu; an open content page returns to the submenu; otherwise the app leaves Tidal for
        // the music-source mode.
        if (isCategoryRoot()) {
            if (getTabHost() != null && isCurrentTabSearch() && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().showSubMenu(true);
            } else if (getTabHost() != null && getTabHost().isShowContentPage()) {
                getTabHost().showSubMenu(true);
            } else {
                // The cast requires the context to be MainActivity.
                BrowserViewManager browserManager = ((MainActivity) getContext()).getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        } else {
            if (getTabHost().panelDoubleButton().isVisible()) {
                // Going through onClick reaches the double-panel left-button branch, so back
                // cancels item selection instead of navigating up.
                onClick(getTabHost().panelDoubleButton().leftButton());
            } else {
                onBackClick();
            }
        }
        return true;
    }

    @Override
    protected void onBackClick() {
        // Leaves multi-select mode first; if the box was checked, unchecking it fires
        // onCheckedChanged, which passes false to the adapter's setCheckedAll.
        if (multiSelectCheckBox != null) {
            multiSelectCheckBox.setChecked(false);
        }
        getTabHost().panelBack().setEditMode(false);
        getTabHost().panelBack().setVisibleOption(false);
        getTabHost().showMultiSelectPanel(false);
        // A category root outside the More tab goes back to the submenu; deeper levels use the
        // base class's step back.
        if (isCategoryRoot() && !isCurrentTabMore()) {
            getTabHost().showSubMenu(true);
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void clean() {
        // Drops the edit listener before the base cleanup; setListeners creates a new one.
        mOnEditListener = null;
        super.clean();
    }

    @Override
    public void onClick(View view) {
        // The triple panel is matched with equals and the double panel by identity; unmatched
        // views fall through to the base class.
        if (view.equals(getTabHost().panelTripleButton().leftButton())) {
            onCancelButtonPressed(getTabHost().panelTripleButton());
        } else if (view.equals(getTabHost().panelTripleButton().centerButton())) {
            startPlayerMultiSelect();
        } else if (view.equals(getTabHost().panelTripleButton().rightButton())) {
            // In the My Music delete-track view the right button removes the checked ids from
            // favorites, otherwise it adds them; the outcome arrives in the onFavorite callbacks.
            if ("My Music".equals(getRoot()) && getViewId() == ViewId.TIDAL_DELETE_MY_MUSIC_TRACK) {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                execute("CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
            } else {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                execute("CPM?cmd=<name>AddToFavorite</name>\n"
                                + "\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));

            }
        } else if (view == getTabHost().panelDoubleButton().leftButton()) {
            onCancelButtonPressed(getTabHost().panelDoubleButton());
        } else if (view == getTabHost().panelDoubleButton().rightButton()) {
            startPlayerMultiSelect();
        } else {
            super.onClick(view);
        }
    }


    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.TIDAL;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.TIDAL;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.TIDAL.getName();
    }

    /**
     * Shows a one-button notice; title and content are string resource ids.
     */
    private void popUp(int title, int content) {
        SimpleDialogBuilder ab = new SimpleDialogBuilder(getContext());
        ab.setHeaderText(title);
        ab.setBodyText(content);
        ab.setButtonText(R.string.ok);
        // Declared final so the anonymous click listener can capture the dialog and dismiss it.
        final Dialog mLoginDialog = ab.build();
        ab.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        });
        mLoginDialog.show();
    }

    @Override
    protected void onLoginFailed(int errorId, String errorMessage) {
        // A failed login is reported as bad credentials when Wi‑Fi is on, and as a request to turn
        // Wi‑Fi on otherwise.
        if (super.isWifiEnabled() == true) {
            popUp(R.string.notice, R.string.check_username_and_password);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi);
        }
    }


    @Override
    protected TidalTabHostPresenter createTabHost(List<SubmenuItem> submenu, ServicesInfo packageInfo) {
        // getTabHost casts the base class's host to TidalTabHostPresenter, so the host must be
        // created here with this type.
        return new TidalTabHostPresenter((Activity) getContext(), submenu, packageInfo, this,
                cpStateListener);
    }

    @Override
    protected TidalTabHostPresenter getTabHost() {
        return (TidalTabHostPresenter) super.getTabHost();
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> data, String subMenuId,
                                            String selectedId, ViewId viewId) {
        return new TidalAdapter(context, data, subMenuId, selectedId, viewId);
    }

    @Override
    protected boolean isCurrentTabSearch() {
        // The search tab is recognised only by its sub-menu id string; back handling, tab
        // selection, updateViews and clearHistory all branch on this check.
        return getTabHost().currentTabType().subMenuId().equals("6");
    }

    @Override
    protected int itemsToRequest() {
        // Page size sent as listcount in every list request of this class, for example 100 items
        // from startindex 0.
        return 100;
    }

    @Override
    protected void onListItemClick(MenuItem.Type type, String categoryId, int itemId) {
        // Tracks and radio mixes start playback of that item id; PLAIN_TEXT entries clear the
        // search history; any other type opens its category from index 0.
        switch (type) {
            case RADIO_MIX:
            case TRACK:
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n" +
                                "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(itemId )
                        .build());
                // Marks the item as playing in the list right away, without waiting for a player
                // update.
                getTabHost().currentTab().getAdapter().setPlaying(itemId);
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            case PLAIN_TEXT:
                clearHistory();
                break;
            default:
                execute(
                        "CPM?cmd=<name>GetSelectRadioList</name>\n"
                                + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        categoryId, itemsToRequest()
                );
        }
    }

    @Override
    public void onSubMenuOk(List<SubmenuItem> submenu, String selectedTitle, String selectedId,
                            int viewCount) {
        super.onSubMenuOk(submenu, selectedTitle, selectedId, viewCount);
        // Registers the back listener after the base call has handled the submenu.
        getTabHost().panelBack().setOnBackListener(this);
    }

    @Override
    protected void onTabSelected(String title, String subMenuId) {
        getTabHost().panelSearch().setHint(R.string.search);
        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setIcon(R.drawable.icon_s_service_tidal);
            getTabHost().panelBack().setText(title);
        }
        // The triple panel is hidden on every tab change; only onItemSelect shows it again.
        getTabHost().panelTripleButton().hide();
    }

    @Override
    protected void setListeners() {
        getTabHost().panelSearch().setHint(R.string.search);
        getTabHost().panelTripleButton().leftButton().setOnClickListener(this);
        getTabHost().panelTripleButton().centerButton().setOnClickListener(this);
        getTabHost().panelTripleButton().rightButton().setOnClickListener(this);
        // The right button is labelled add to favorites, although onClick sends a removal in the
        // My Music delete-track view.
        getTabHost().panelTripleButton().setupButtons(R.string.cancel, R.string.play, R.string.add_to_favorites);
        mOnEditListener = new MyOnEditListener();
    }

    /**
     * Runs after each list result. It resets the panels, then looks up and rewires the
     * multi-select views, so the fields used by onChanged and the cancel handlers are not set
     * until this has run once.
     */
    @Override
    protected void updateViews(CpmItem result) {
        // Gives the empty view the current tab id and category so it matches the list that was
        // just loaded.
        getTabHost().currentTab().emptyView().setParams(
                getTabHost().currentTabType().tabId(), getCategory()
        );
        getTabHost().panelTripleButton().hide();
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null) {
            if (result.getSearchQuery() != null) {
                adapter.setSearchQuery(result.getSearchQuery());
            }
            // Per-item check changes are routed to onChanged, which keeps the select-all box and
            // action buttons in step.
            adapter.setOnItemCheckedChangedListener(this);
        }

        // Root lists have no option button; deeper lists get the edit listener and Cancel/Play
        // labels on the double panel.
        if (isCategoryRoot()) {
            getTabHost().panelSelect().hide();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setVisibleOption(false);
            getTabHost().panelBack().setText(getTabHost().currentTabType().title());
            if (isCurrentTabSearch()) {
                getTabHost().panelSearch().show();
            }
        } else {
            getTabHost().panelSelect().hide();
            getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
            getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);
            // The option button appears only in CANCEL_PLAY or TIDAL_DELETE_MY_MUSIC_TRACK views
            // with a non-empty list; for example, a listCount of 0 hides it.
            if (result.getViewId() == ViewId.CANCEL_PLAY
                    || result.getViewId() == ViewId.TIDAL_DELETE_MY_MUSIC_TRACK ) {
                if (result.getListCount() != 0) {
                    getTabHost().panelBack().setVisibleOption(true);
                } else {
                    getTabHost().panelBack().setVisibleOption(false);
                }
            } else {
                getTabHost().panelBack().setVisibleOption(false);
            }
        }

        // The views are looked up again on each result, and the fields are replaced by the views
        // of the current panel.
        multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel()
                .findViewById(R.id.multi_select_check);
        multiSelectCheckBox.setOnCheckedChangeListener(this);


        dividerPlay = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider_play);
        dividerPlay.setVisibility(View.VISIBLE);
        addToFavorites = getTabHost().multiSelectPanel().findViewById(R.id.add_to_favorites);

        // Adding to favorites makes no sense for tracks already in My Music favorites, so the
        // button is removed from the layout there.
        if ("My Music".equals(getRoot()) && result.getViewId() == ViewId.TIDAL_DELETE_MY_MUSIC_TRACK) {
            addToFavorites.setVisibility(View.GONE);
        } else {
            addToFavorites.setVisibility(View.VISIBLE);
        }
        // Stays disabled until onChanged sees a checked item.
        addToFavorites.setEnabled(false);
        addToFavorites.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                execute("CPM?cmd=<name>AddToFavorite</name>\n"
                                + "\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                // After sending, leaves multi-select mode and edit mode so the refreshed list
                // shows no checkboxes.
                onCancelButtonPress(v);
                getTabHost().panelBack().setEditMode(false);
            }
        });

        multiSelectPlayBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.play);
        multiSelectPlayBtn.setEnabled(false);
        multiSelectPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSelectedSongs();
            }
        });

        deleteBtn = getTabHost().multiSelectPanel().findViewById(R.id.delete_song_playlist);
        dividerDelete = getTabHost().multiSelectPanel().findViewById(R.id.delete_playlist_line);
        deleteBtn.setEnabled(false);

        // User-created My Music lists get delete with its divider; the My Music delete-track view
        // gets delete without the divider; all other lists hide both.
        if ("My Music".equals(getRoot()) && "USER".equals(result.getCreatedByOption())
                && result.getViewId() == ViewId.CANCEL_PLAY ) {
            deleteBtn.setVisibility(View.VISIBLE);
            dividerDelete.setVisibility(View.VISIBLE);
        } else {
            if (result.getViewId() == ViewId.TIDAL_DELETE_MY_MUSIC_TRACK) {
                deleteBtn.setVisibility(View.VISIBLE);
                dividerDelete.setVisibility(View.GONE);
            } else {
                deleteBtn.setVisibility(View.GONE);
                dividerDelete.setVisibility(View.GONE);
            }
        }

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove from favorites in "My Music" tracks view, otherwise from the playlist
                if (getViewId() == ViewId.TIDAL_DELETE_MY_MUSIC_TRACK) {
                    deleteSongFromFavorites();
                } else {
                    deleteSongFromPlaylist();
                }
                onCancelButtonPress(v);
                getTabHost().panelBack().setEditMode(false);
            }
        });

        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
        }
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_tidal);
    }

    private void deleteSongFromFavorites() {
        // Reads the adapter's checked ids and sends them as a dec_arr to the favorites removal
        // command; onFavoriteRemovedOk or Ng handles the reply.
        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
        execute("CPM?cmd=<name>RemoveFromFavorite</name>\n"
                        + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
    }

    private void deleteSongFromPlaylist() {
        // Same as favorite removal but sends RemoveFromPlaylist; the reply goes to
        // onPlaylistRemovedOk or Ng.
        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
        execute("CPM?cmd=<name>RemoveFromPlaylist</name>\n"
                        + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
    }

    /**
     * The panel is the double or triple button panel; editing is turned off and the select panel
     * shown again.
     */
    private void onCancelButtonPressed(CustomView panel) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null && adapter.isEditable()) {
            adapter.setEditable(false);
        }
        panel.hide();
        getTabHost().panelSelect().show();
    }

    @Override
    public void onJoinPress() {
        // Opens the registration site of the Tidal login info in the default browser.
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }


    @Override
    public void onItemSelect() {
        // Turns on item checkboxes, then shows the double panel for CANCEL_PLAY or the triple
        // panel for the favorites and delete views; any other view id shows no button panel.
        getTabHost().currentTab().getAdapter().setEditable(true);
        getTabHost().panelSelect().hide();

        switch (getViewId()) {
            case CANCEL_PLAY:
                getTabHost().panelDoubleButton().show();
                break;
            case CANCEL_PLAY_REMOVE_FAVORITES:
                getTabHost().panelTripleButton().show();
                break;
            case TIDAL_DELETE_MY_MUSIC_TRACK:
                getTabHost().panelTripleButton().show();
                break;
        }

        super.onItemSelect();
    }

    @Override
    public void onNavigationBackButtonPress(String backToName) {
        onBackClick();
    }


    @Override
    public void onOptionButtonPress(View v) {
        // Enters multi-select edit mode in the same way as the popup's multi-select entry, hiding
        // search while editing.
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().currentTab().getAdapter().setEditable(true);
            getTabHost().showMultiSelectPanel(true);
            getTabHost().panelBack().setEditMode(true);
            getTabHost().panelSearch().hide();
        }
    }

    @Override
    public void onCancelButtonPress(View v) {
        if (getTabHost().multiSelectPanel() != null) {
            // Leaves multi-select mode; the select-all box is unchecked last so onCheckedChanged
            // also unchecks every item.
            getTabHost().showMultiSelectPanel(false);
        }
        getTabHost().currentTab().getAdapter().setEditable(false);
        multiSelectCheckBox.setChecked(false);
    }

    @Override
    public void onDoneButtonPress(View v) {

    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View btn) {
        switch (actionType) {
            case TITLE_ACTION:
                // A title tap while signed in on a content page returns to the category root and
                // ends edit mode; the select-all box is unchecked whether or not that happens.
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
        }
    }

    @Override
    public void onPopupMenuClick(CustomizedPopupDialog popupDialog, int itemId, int btnState) {
        // Only the multi-select state is handled; the dialog is dismissed for every button state.
        switch (btnState) {
            case CustomizedPopupDialog.BTN_MULTI_SELECT: // enter multi-select edit mode
                if (getTabHost().multiSelectPanel() != null) {
                    getTabHost().currentTab().getAdapter().setEditable(true);
                    getTabHost().showMultiSelectPanel(true);
                    getTabHost().panelBack().setEditMode(true);
                    getTabHost().panelSearch().hide();
                }
                break;

        }
        popupDialog.dismiss();
    }

    /**
     * Plays every checked item as one selection, or shows a toast when nothing is checked.
     */
    private void playSelectedSongs() {
        ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
        if (mAdapter != null) {
            Integer[] checkeItemsId = mAdapter.getCheckedItemsIds();

            if (checkeItemsId.length > 0) {
                // Sorts the ids so items are sent in ascending order; for example, checked {7, 2,
                // 5} becomes <item>2</item><item>5</item><item>7</item>.
                Arrays.sort(checkeItemsId);
                StringBuilder selectItemsId = new StringBuilder();
                
                for (int itemId : checkeItemsId) {
                    selectItemsId.append("<item>").append(itemId).append("</item>");
                }

                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n" +
                                "<p type=\"dec_arr\" name=\"selectitemids\">\n" +
                                "%s\n" +
                                "</p>")
                        .setParams(selectItemsId.toString())
                        .build());

                // After playback starts, leaves multi-select and edit mode; unchecking the box
                // also unchecks all items.
                if (getTabHost().multiSelectPanel() != null) {
                    getTabHost().showMultiSelectPanel(false);
                    getTabHost().panelBack().setEditMode(false);
                    multiSelectCheckBox.setChecked(false);
                }
                getTabHost().currentTab().getAdapter().setEditable(false);
            } else {
                Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected TidalResponseParser createParser() {
        // getParser casts the base class's parser to TidalResponseParser, so the parser must be
        // created here with this type.
        return new TidalResponseParser(getContext(), getCpName(), this);
    }

    @Override
    protected TidalResponseParser getParser() {
        return (TidalResponseParser) super.getParser();
    }


    /**
     * Select-all checkbox handler; the cast requires the current adapter to be an
     * AbstractServiceAdapter.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean selectAll) {
        ((AbstractServiceAdapter) getTabHost().currentTab().getAdapter()).setCheckedAll(selectAll);
    }

    /**
     * Keeps the select-all box and action buttons consistent with the items checked one by one.
     */
    @Override
    public void onChanged(CompoundButton button, boolean value) {
        ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
        if (mAdapter != null) {
            final CheckBox allCheckBox = (CheckBox) getTabHost().multiSelectPanel()
                    .findViewById(R.id.multi_select_check);
            // Detaches the listener while setting the box, so onCheckedChanged does not call
            // setCheckedAll; for example, unticking one of five checked items leaves the other
            // four checked.
            allCheckBox.setOnCheckedChangeListener(null);

            // The box is checked only when every item is checked, such as 5 of 5; an empty list,
            // with 0 of 0 checked, also counts as all checked.
            allCheckBox.setChecked((mAdapter.getCheckedItemsIds().length == mAdapter.getCount()));
            allCheckBox.setOnCheckedChangeListener(this);

            // Play, add to favorites and delete are enabled together when one or more items are
            // checked and disabled together otherwise.
            if (mAdapter.getCheckedItemsIds().length > 0) {
                multiSelectPlayBtn.setEnabled(true);
                addToFavorites.setEnabled(true);
                deleteBtn.setEnabled(true);
            } else {
                multiSelectPlayBtn.setEnabled(false);
                addToFavorites.setEnabled(false);
                deleteBtn.setEnabled(false);
            }
        }
    }

    /**
     * Enables the double or triple panel buttons from the adapter's edit state; views other than
     * the two handled leave the buttons as they are.
     */
    private class MyOnEditListener implements OnEditListener {

        @Override
        public void onEdit(boolean isEditable, int checkedItems, int items) {
            // Play and the favorites action need edit mode and at least one checked item; Cancel
            // stays enabled.
            boolean isPlayEnabled = isEditable && checkedItems > 0;
            switch (getViewId()) {
                case CANCEL_PLAY:
                    getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                    getTabHost().panelDoubleButton().rightButton().setEnabled(isPlayEnabled);
                    break;
                case CANCEL_PLAY_REMOVE_FAVORITES:
                    getTabHost().panelTripleButton().leftButton().setEnabled(true);
                    getTabHost().panelTripleButton().centerButton().setEnabled(isPlayEnabled);
                    getTabHost().panelTripleButton().rightButton().setEnabled(isPlayEnabled);
                    break;
            }
        }

    }

    private void clearHistory() {
        // Clears saved search queries; the results list and search field are reset only on the
        // search tab, and only when clearCurrentList allows it.
        getTabHost().panelSearch().clearHistoryQueries();
        if (isCurrentTabSearch() && clearCurrentList()) {
            getTabHost().panelSearch().reset();
            getTabHost().currentTab().getAdapter().clear();
        }
    }

    @Override
    public void onFavoriteAddedNg(int errorId, String errorMessage) {
        // Failures show the error and stop the progress indicator without re-requesting the list.
        showErrorMessage(errorId, errorMessage);
        hideProgress();
    }

    @Override
    public void onFavoriteAddedOk() {
        Toast.makeText(getContext(), getContext().getString(R.string.added_favorites),
                Toast.LENGTH_SHORT).show();
        //Clear checked items
        mCheckedItemsIds = null;
        // Reloads the current list from index 0 so it reflects the change.
        execute(
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest()
        );
    }

    @Override
    public void onFavoriteRemovedNg(int errorId, String errorMessage) {
        showErrorMessage(errorId, errorMessage);
        hideProgress();
    }

    @Override
    public void onFavoriteRemovedOk() {
        // Confirms the removal, then reloads the current list from index 0.
        Toast.makeText(getContext(), getContext().getString(R.string.removed_favorites),
                Toast.LENGTH_SHORT).show();
        execute(
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest()
        );
    }

    @Override
    public void onPlaylistRemovedNg(int errorId, String errorMessage) {
        showErrorMessage(errorId, errorMessage);
        hideProgress();
    }

    @Override
    public void onPlaylistRemovedOk() {
        // Confirms the playlist removal, then reloads the current list from index 0.
        Toast.makeText(getContext(), getContext().getString(R.string.remove_from_playlist),
                Toast.LENGTH_SHORT).show();
        execute(
                "CPM?cmd=<name>GetCurrentRadioList</name>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest()
        );
    }

    
}
