/*
 * Drives this music service's browse screen. It sends CPM command strings through execute,
 * receives the parsed results through the SevenDigitalResponseListener callbacks, and updates the
 * tab host's panels and list adapter to match. updateViews is the hub: each time a list arrives it
 * stores the CpmItem, rebinds the panel buttons and checkboxes, and decides which option, search
 * and multi-select controls show. Clicks from onClick and the popup menu reach helpers that switch
 * the adapter's editable state, open playlist dialogs, and send play, create, delete or remove
 * commands. State shared between calls includes the playlist edit flag, the track-exists flag, the
 * count of removed items and a shared-preference flag that tells a later update whether the last
 * list was a playlist.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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
import com.samsung.roomspeaker._genwidget.dzaitsev.SearchPanelView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.OnItemCheckedChanged;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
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
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.AndroidBug5497Workaround;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs.SevenDgtAddToPlayListDialog;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs.SevenDgtCreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs.SevenDgtDialog;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.parser.SevenDigitalResponseListener;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.parser.SevenDigitalResponseParser;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Implements several listener interfaces so one object can register itself on the search panel,
 * back panel, popup menu, adapter and check boxes. The CompoundButton callback serves the edit
 * panel's select-all box, and the multi-select panel's box once onChanged has run.
 */
public class SevenDigitalCpService extends ModernCpService implements SearchPanelView.OnRefreshListener,
        SevenDigitalResponseListener,
        AndroidBug5497Workaround.KeyboardListener,
        SimpleBackPanel.OnBackListener,
        CustomizedPopupDialog.OnPopupMenuClickListener,
        OnItemCheckedChanged, CompoundButton.OnCheckedChangeListener {
    /**
     * Category names compared with getCategory() and CpmItem.getCategory(). Playlists and Search
     * are matched case-insensitively, while Your Music is matched with exact equals in
     * updateViews.
     */
    public static final String CATEGORY_YOUR_MUSIC = "Your Music";
    public static final String CATEGORY_PLAYLISTS = "Playlists";
    public static final String YOUR_MUSIC_SEARCH = "Search";
    /**
     * Shared-preference key for a flag that the adapter's edit listener writes and updateViews
     * reads. An unset key reads as true, so the delete button shows before any edit event has
     * written it.
     */
    private static final String IS_PLAYLIST_KEY =
            "com.samsung.roomspeaker.modes.controllers.services.sevendigital.IS_PLAYLIST";
    /**
     * Numeric form of the CPM error code, compared in onQueryListNg with the int error from the
     * parser. It is parsed once when the class initializes.
     */
    private static int cpm_err_63 = Integer.parseInt(CpmError.ERROR_63.getCode());
    /**
     * Gates cancelRegistration: the cancel command is sent only while this is true. onDeviceInfoOk
     * clears it once the device reports a login.
     */
    private boolean mIsWaitingForRegistering;
    private AndroidBug5497Workaround mAndroidBug5497Workaround;
    private Button mPanelPlayBtn;
    private Button mAddToPlaylistBtn;
    private Button mPanelDeleteBtn;
    private View optionDelButton;
    private View optionCreatePlaylistButton;
    /**
     * True while the playlist list is in delete-selection mode. It changes only through
     * setPlayListsEditableMode and is read by back handling, the double-panel buttons and the
     * adapter's edit listener.
     */
    private boolean mIsPlayListsEditableMode;
    private SevenDgtAddToPlayListDialog mAddToPlaylistDialog;
    private SevenDgtDialog mCreatePlayListDialog;
    /**
     * Recomputed in manageButtonsInPanels on each update. manageSelectPanel reads it to decide
     * whether the back panel's option button shows.
     */
    private boolean mIsTrackExist;
    private View optionButton;
    private SevenDgtDialog mDeletePlaylistDialog;
    /**
     * Reset on each updateViews and set again only at a category root whose category is exactly
     * Your Music. It changes how search cancel and the option popup behave.
     */
    private boolean isYourMusicCategory = false;
    /**
     * Last item passed to updateViews. onBackClick reads its category, so back handling depends on
     * updateViews having run at least once.
     */
    private CpmItem cpmItem;
    private CheckBox multiSelectCheckBox;
    private View dividerPlay;
    private Button cancelBtnEditPanel;
    private Button doneBtnEditPanel;
    private Button deleteBtnEditPanel;
    /**
     * Select-all box of the edit panel. Its change callback is this class's onCheckedChanged.
     */
    CheckBox multiSelectEditPanelCheckBox;

    /**
     * All state beyond the base class is filled in later by setListeners and updateViews, not
     * here.
     */
    public SevenDigitalCpService(View root, ServicesController.ServicesStatesListener statesListener, OnCpStateChangedListener cpStateListener) {
        super(root, statesListener, cpStateListener);
    }

    /**
     * Hides the keyboard left open by the name field. When the playlist list is on screen it
     * reloads the first 30 entries so the new playlist appears. Elsewhere it only ends the
     * progress that the create dialog's confirm button started.
     */
    @Override
    public void onPlayListCreatedOk() {
        Utils.hideSoftKeyboard(getContext());
        if (getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CATEGORY || getCategory().equalsIgnoreCase(CATEGORY_PLAYLISTS)) {
            execute("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
        } else {
            hideProgress();
        }
        // Track selection is cleared on both branches so the checkboxes and triple panel do not
        // stay up after the dialog closes.
        hideTracksCheckboxes();
        Toast.makeText(getContext(),"Playlist is created",Toast.LENGTH_SHORT).show();
        // optionButton stays null until updateViews has looked it up.
        if (optionButton != null) {
            optionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves track selection and also hides the cancel/play/add toolbar.
     */
    private void hideTracksCheckboxes() {
        turnOffTrackEditableMode();
        hideTripleButtonPanel();
    }

    /**
     * Same clean-up as the success path, but shows the error instead of reloading.
     */
    @Override
    public void onPlaylistCreatedNg(int error, String message) {
        showErrorMessage(error, message);
        hideProgress();
        hideTracksCheckboxes();
        if (optionButton != null) {
            optionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from index 0 with 30 entries only when the playlist list is visible. Elsewhere
     * nothing shown depends on the deletion, so only the progress is hidden.
     */
    @Override
    public void onPlaylistDeletedOk() {
        if (getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CATEGORY || getCategory().equalsIgnoreCase(CATEGORY_PLAYLISTS)) {
            execute("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                    "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                    "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
        } else {
            hideProgress();
        }
    }

    /**
     * The list is left as it was, and only the error and the end of progress are shown.
     */
    @Override
    public void onPlaylistDeletedNg(int error, String errorText) {
        showErrorMessage(error, errorText);
        hideProgress();
    }

    /**
     * After a failed removal the screen steps back through onBackClick instead of staying in the
     * playlist.
     */
    @Override
    public void onPlaylistRemovedNg(int error, String errorText) {
        showErrorMessage(error, errorText);
        hideProgress();
        onBackClick();
    }

    @Override
    public void onPlaylistRemovedOk() {
        // Reloads from the start, with 0 and the page size from itemsToRequest passed as the
        // values for the two %s placeholders.
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, itemsToRequest());

        // checkedItems is assigned before each remove command is sent, so the count shown is
        // the one recorded there. For example, 3 checked gives "3 " followed by the removed text
        // and " playlist(s)".
        String toastText = String.valueOf(checkedItems) + " ";
        toastText += getContext().getString(R.string.n_items_removed_from_x) + " playlist(s)";
        Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fresh dialog on each call so it picks up the adapter's current checked ids. It
     * replaces the cached reference that clean and manageEmptyView use.
     */
    private void showCreatePlayListDialog() {
        mCreatePlayListDialog = makeCreatePlayListDialog();
        mCreatePlayListDialog.show();
    }

    /**
     * The base class calls this to build its parser. Passing this makes the parser's results
     * arrive at the SevenDigitalResponseListener callbacks below.
     */
    @Override
    protected SevenDigitalResponseParser createParser() {
        return new SevenDigitalResponseParser(getCpName(), this);
    }

    /**
     * Narrows the base parser to the type that createParser returns.
     */
    @Override
    protected SevenDigitalResponseParser getParser() {
        return (SevenDigitalResponseParser) super.getParser();
    }

    /**
     * Back-press order: first leave playlist delete mode, else leave track selection through
     * onBackClick. Outside edit mode, a category root goes from the content page back to the
     * submenu, or switches the browser to the music-source mode. Every path returns true, so the
     * press is always consumed here.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {
        if (isEditableMode()) {
            if (mIsPlayListsEditableMode) {
                switchOffEditPlaylistMode();
            } else {
                onBackClick();
            }
        } else {
            boolean isCategoryRoot = isCategoryRoot();
            if (isCategoryRoot) {
                boolean isShowContentPage = getTabHost().isShowContentPage();
                if (isShowContentPage) {
                    getTabHost().showSubMenu(true);
                } else {
                    // The cast requires the context to be a MainActivity.
                    BrowserViewManager manager =
                            ((MainActivity) getContext()).getBrowserViewManager();
                    manager.switchWifiMode(ModeType.MUSIC_SOURCE);
                }
            } else {
                onBackClick();
            }
        }
        return true;
    }

    /**
     * First leaves multi-select: back-panel edit mode, the option button, the select-all box and
     * the panel. Then it picks the navigation. A Search category asks for the upper list with up
     * to 250 entries, a category root outside the More tab shows the submenu, and anything else
     * uses the base navigation. multiSelectCheckBox and cpmItem are assigned in updateViews.
     */
    @Override
    protected void onBackClick() {
        getTabHost().panelBack().setEditMode(false);
        getTabHost().panelBack().setVisibleOption(false);
        multiSelectCheckBox.setChecked(false);
        getTabHost().showMultiSelectPanel(false);
        if (cpmItem.getCategory().equalsIgnoreCase(YOUR_MUSIC_SEARCH)) {
            execute("CPM?cmd=<name>GetUpperRadioList</name>\n"
                            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 250
            );
        } else if (isCategoryRoot() && !isCurrentTabMore()) {
            getTabHost().showSubMenu(true);
        } else {
            super.onBackClick();
        }
    }

    /**
     * Restores the double panel to its non-edit labels and enabled right button, and removes the
     * adapter's checkboxes.
     */
    private void switchOffEditPlaylistMode() {
        setPlayListsEditableMode(false);
        getTabHost().panelDoubleButton().setupButtons(R.string.create_playlist, R.string.edit);
        getTabHost().panelDoubleButton().rightButton().setEnabled(true);
        if (getAdapter() != null) {
            getAdapter().setEditable(false);
        }
    }

    /**
     * Pull-to-refresh from the search panel reloads the first 30 entries of the current list.
     */
    @Override
    public void onRefresh() {
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n" +
                "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                "<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
    }

    /**
     * Sends the cancel command only while a registration is pending.
     */
    private void cancelRegistration() {
        if (mIsWaitingForRegistering) {
            execute("CPM?cmd=<name>CancelDeviceRegistration</name>");
        }
    }

    /**
     * Opens the registration site from LoginInfo in the default browser.
     */
    @Override
    public void onJoinPress() {
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    /**
     * After the base class has handled the device info, a logged-out device with a registration
     * URL drops the login form. A logged-out device with an empty URL leaves the form in place. A
     * logged-in device clears the pending flag and sends the initial commands.
     */
    @Override
    public void onDeviceInfoOk(boolean islogin, String regCode, String regUrl,
                               boolean unregistered, boolean registration) {
        super.onDeviceInfoOk(islogin, regCode, regUrl, unregistered,
                registration);
        hideProgress();
        if (islogin == false) {
            if (!TextUtils.isEmpty(regUrl)) {
                removeLoginForm();
            }
        } else {
            mIsWaitingForRegistering = false;
            sendInitCommands();
        }
    }

    /**
     * On a Your Music page, cancel only hides the keyboard and the list stays. On other pages
     * cancel navigates back.
     */
    @Override
    public void onSearchCanceled() {
        if (isYourMusicCategory) {
            getTabHost().panelSearch().hideSoftKeyboard();
        } else {
            onBackClick();
        }
    }

    /**
     * Fixed login and player identities for this service. getCpName gives the name passed to the
     * parser.
     */
    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.SEVEN_DIGITAL;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.SEVEN_DIGITAL;
    }

    /**
     * The adapter receives this as its callback target. updateViews later also registers this for
     * item-checked events.
     */
    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items,
                                            String subMenuId, String category, ViewId viewId) {
        return new SevenDigitalAdapter(context, items, subMenuId, category, viewId, this);
    }

    /**
     * The context is cast to Activity for the tab host presenter.
     */
    @Override
    protected SevenDigitalTabHostPresenter createTabHost(List<SubmenuItem> items, ServicesInfo servicesInfo) {
        return new SevenDigitalTabHostPresenter((Activity) getContext(), items,
                servicesInfo, this,
                cpStateListener);
    }

    @Override
    protected SevenDigitalTabHostPresenter getTabHost() {
        return (SevenDigitalTabHostPresenter) super.getTabHost();
    }

    @Override
    public String getCpName() {
        return ServicesInfo.SEVEN_DIGITAL.getName();
    }

    /**
     * Shows a one-button notice. The click listener is set after build and dismisses the built
     * dialog through the final local it captures.
     */
    private void popUp(int headerText, int bodyText) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(headerText);
        builder.setBodyText(bodyText);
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

    /**
     * The error code and cause are not shown. The message depends only on whether Wi-Fi is on.
     */
    @Override
    protected void onLoginFailed(int errorCode, String errorCause) {
        if (super.isWifiEnabled()) {
            popUp(R.string.notice, R.string.check_username_and_password);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi);
        }
    }

    /**
     * A track starts playback with its row position as selectitemid and marks that row as playing.
     * Plain text and album info rows do nothing. Any other row type opens its content by id,
     * requesting itemsToRequest entries from index 0.
     */
    @Override
    protected void onListItemClick(MenuItem.Type itemType, String id, int position) {
        switch (itemType) {
            case TRACK:
                if (getPlayerViewController() != null) {
                    // Without a player controller only the command is skipped; the row is still
                    // marked as playing.
                    getPlayerViewController().startPlayer(
                            new CommandBuilder(
                                    "CPM?cmd=<name>SetPlaySelect</name>\n" +
                                            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                                    .setParams(position)
                                    .build());
                }
                getTabHost().currentTab().getAdapter().setPlaying(position);
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            case PLAIN_TEXT:
            case ALBUM_INFO:
                // Do nothing
                break;
            default:
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n"
                                + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                                + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        id, itemsToRequest());
                break;
        }
    }

    /**
     * Hides the triple panel on every tab change so a selection toolbar does not carry over to
     * another tab.
     */
    @Override
    protected void onTabSelected(String tabId, String contentId) {
        getTabHost().panelTripleButton().hide();
    }

    /**
     * Every panel button routes to onClick. The double-panel labels set here are the defaults that
     * switchOffEditPlaylistMode restores.
     */
    @Override
    protected void setListeners() {
        getTabHost().panelSearch().setMode(SearchPanelView.Mode.CANCELABLE);
        getTabHost().panelSearch().setOnRefreshListener(this);
        getTabHost().panelTripleButton().leftButton().setOnClickListener(this);
        getTabHost().panelTripleButton().centerButton().setOnClickListener(this);
        getTabHost().panelTripleButton().rightButton().setOnClickListener(this);
        getTabHost().panelTripleButton().setupButtons(R.string.cancel, R.string.play, R.string.add_to_playlist);
        getTabHost().panelDoubleButton().leftButton().setOnClickListener(this);
        getTabHost().panelDoubleButton().rightButton().setOnClickListener(this);
        getTabHost().panelDoubleButton().setupButtons(R.string.create_playlist, R.string.edit);
        getTabHost().panelDoubleButton().rightButton().setEnabled(true);

    }

    /**
     * Runs for each arriving list. The adapter's edit listener and mIsTrackExist are set in
     * manageButtonsInPanels before manageSelectPanel reads them. The triple panel is hidden unless
     * the adapter is already editing. Panel views are looked up and their listeners rebound on
     * every call. The play, add and delete buttons start disabled until onChanged sees a checked
     * row.
     */
    @Override
    protected void updateViews(CpmItem cpmItem) {
        // Cleared first so a previous Your Music page does not carry its flag into other lists.
        isYourMusicCategory = false;
        this.cpmItem = cpmItem;
        ServicesAdapter servicesAdapter = getTabHost().currentTab().getAdapter();
        servicesAdapter.setOnItemCheckedChangedListener(this);
        manageEmptyView();
        manageButtonsInPanels();
        manageSearchPanelVisibility(cpmItem);
        manageSelectPanel();
        if (!isEditableMode()) {
            hideTripleButtonPanel();
        }
        getTabHost().panelBack().show();
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_7digital);
        manageDoublePanelVisibility();
        // The back-panel title and the Your Music flag are set only at a category root.
        if (isCategoryRoot()) {
            getTabHost().panelBack().setText(getTabHost().currentTabType().title());
            if (cpmItem.getCategory().equals(CATEGORY_YOUR_MUSIC)) {
                isYourMusicCategory = true;
            }
        }
        getTabHost().panelBack().setOnBackListener(this);

        // The multi-select panel's select-all box checks or clears every adapter row.
        multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
        multiSelectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((AbstractServiceAdapter) getAdapter()).setCheckedAll(isChecked);
            }
        });
        dividerPlay = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider_play);
        dividerPlay.setVisibility(View.VISIBLE);
        mPanelPlayBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.play);
        mPanelPlayBtn.setEnabled(false);
        mAddToPlaylistBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.add_my_playlist);
        mAddToPlaylistBtn.setEnabled(false);
        mAddToPlaylistBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAddToPlaylistDialog = makeSevenDgtAddToPlayListDialog();
                mAddToPlaylistDialog.show();
            }
        });
        mPanelDeleteBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.delete_song_playlist);
        mPanelDeleteBtn.setEnabled(false);
        // Chooses between delete and add-to-playlist in the multi-select panel. Delete shows in
        // playlist content, or when the stored flag is true, which is also the result when it was
        // never written. Example: a track list whose last edit event wrote false shows
        // add-to-playlist instead.
        if (getViewId().equals(ViewId.SEVENDIGITAL_PLAYLIST_CONTENT) ||
                MultiRoomUtil.getSharedPreference().readBoolean(IS_PLAYLIST_KEY, true)) {

            mPanelDeleteBtn.setVisibility(View.VISIBLE);
            mAddToPlaylistBtn.setVisibility(View.GONE);
        } else {
            mAddToPlaylistBtn.setVisibility(View.VISIBLE);
            mPanelDeleteBtn.setVisibility(View.GONE);
        }
        mPanelPlayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onCenterButtonClick();
            }
        });
        // Asks for confirmation only when at least one row is checked. Otherwise a short toast
        // says nothing was selected.
        mPanelDeleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer[] checkedItemsIds = null;
                if (getAdapter() != null) {
                    checkedItemsIds = getAdapter().getCheckedItemsIds();
                }
                if (checkedItemsIds != null && checkedItemsIds.length > 0) {
                    onMultiSelectPlaylistDeleteBtnClick();
                } else {
                    Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // The edit panel starts hidden on each update. option_del_button or the popup's edit entry
        // shows it again.
        getTabHost().panelEditView().setVisibility(View.GONE);
        multiSelectEditPanelCheckBox = (CheckBox) getTabHost().panelEditView().findViewById(R.id.multi_select_check);
        cancelBtnEditPanel = (Button) getTabHost().panelEditView().findViewById(R.id.edit_cancel_btn);
        doneBtnEditPanel = (Button) getTabHost().panelEditView().findViewById(R.id.edit_done_btn);
        deleteBtnEditPanel = (Button) getTabHost().panelEditView().findViewById(R.id.edit_delete_btn);
        deleteBtnEditPanel.setEnabled(false);

        multiSelectEditPanelCheckBox.setOnCheckedChangeListener(this);
        // Cancel also unchecks the edit panel's select-all box, while done leaves that box as it
        // is.
        cancelBtnEditPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTabHost().panelEditView().setVisibility(View.GONE);
                getTabHost().panelBack().show();
                getTabHost().currentTab().getAdapter().setEditable(false);
                multiSelectEditPanelCheckBox.setChecked(false);
            }
        });
        doneBtnEditPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTabHost().panelEditView().setVisibility(View.GONE);
                getTabHost().panelBack().show();
                getTabHost().currentTab().getAdapter().setEditable(false);
            }
        });
        // Same selection check as the multi-select delete, but this one leads to the
        // whole-playlist deletion dialog.
        deleteBtnEditPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer[] checkedItemsIds = null;
                if (getAdapter() != null) {
                    checkedItemsIds = getAdapter().getCheckedItemsIds();
                }
                if (checkedItemsIds != null && checkedItemsIds.length > 0) {
                    onPlaylistDeleteBtnClick();
                } else {
                    Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // The back panel's option buttons are dispatched in onClick by view id.
        optionDelButton = getTabHost().panelBack().findViewById(R.id.option_del_button);
        optionCreatePlaylistButton = getTabHost().panelBack().findViewById(R.id.option_create_playlist_button);
        optionButton = getTabHost().panelBack().findViewById(R.id.option_button);
        optionDelButton.setOnClickListener(this);
        optionCreatePlaylistButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        // In the Playlists category, optionButton ends GONE on every path. Create and delete show
        // only when the list has at least one row. In other categories create and delete are
        // hidden, and optionButton keeps the visibility it already had.
        if (getCategory().equalsIgnoreCase(CATEGORY_PLAYLISTS)) {
            optionButton.setVisibility(View.GONE);
            if (getTabHost().currentTab().getAdapter().getCount() <= 0){
                optionButton.setVisibility(View.GONE);
            } else {
                optionCreatePlaylistButton.setVisibility(View.VISIBLE);
                optionDelButton.setVisibility(View.VISIBLE);
                optionButton.setVisibility(View.GONE);
            }


        } else {
            optionCreatePlaylistButton.setVisibility(View.GONE);
            optionDelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation dialog for removing tracks from a playlist. It is built on first use and then
     * reused.
     */
    private SevenDgtDialog removeSongsFromPlaylistDialog;
    /**
     * Number of items sent in the last remove command. onPlaylistRemovedOk reads it for its toast.
     */
    private int checkedItems;

    /**
     * The confirm listener reads the adapter when Yes is pressed, so the cached dialog acts on
     * whichever tab and selection are current at that moment.
     */
    private void onMultiSelectPlaylistDeleteBtnClick() {
        if (removeSongsFromPlaylistDialog == null) {
            removeSongsFromPlaylistDialog =
                    new SevenDgtDialog(getContext(),
                            R.string.delete,
                            R.string.menu_tree_missing_176,
                            R.string.no, R.string.yes);
            removeSongsFromPlaylistDialog
                    .setLeftBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSongsFromPlaylistDialog.dismiss();
                        }
                    });
            removeSongsFromPlaylistDialog.enableRightBtn();
            removeSongsFromPlaylistDialog
                    .setRightBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeSongsFromPlaylistDialog.dismiss();
                            boolean adapterCheckedItems = getAdapter() != null && (getAdapter()
                                    .getCheckedItemsIds() != null & getAdapter()
                                    .getCheckedItemsIds().length > 0);
                            // checkedItems is recorded before sending. Example: ids 4 and 9
                            // checked gives checkedItems 2 and one command listing both ids.
                            if (adapterCheckedItems) {
                                checkedItems = getAdapter().getCheckedItemsIds().length;
                                execute("CPM?cmd=" +
                                                "<name>RemoveFromPlaylist</name>\n" +
                                                "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                        Attr.getDecArrId(Arrays.asList(getAdapter()
                                                .getCheckedItemsIds())));
                            }
                            // Multi-select, back-panel edit mode and playlist edit mode are left
                            // whether or not a command was sent.
                            onCancelButtonPress(v);
                            getTabHost().panelBack().setEditMode(false);
                            setPlayListsEditableMode(false);
                        }
                    });
        }
        removeSongsFromPlaylistDialog.show();

    }

    /**
     * Shares the cached mDeletePlaylistDialog with onRightButtonInDoublePanelClick; whichever path
     * runs first builds it, in the same way. Yes sends one DeletePlaylist command with all checked
     * ids and leaves playlist edit mode. The result arrives in onPlaylistDeletedOk or
     * onPlaylistDeletedNg.
     */
    private void onPlaylistDeleteBtnClick() {
        if (mDeletePlaylistDialog == null) {
            mDeletePlaylistDialog =
                    new SevenDgtDialog(getContext(),
                            R.string.delete,
                            R.string.menu_tree_missing_175,
                            R.string.no, R.string.yes);
            mDeletePlaylistDialog
                    .setLeftBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeletePlaylistDialog.dismiss();
                        }
                    });
            mDeletePlaylistDialog.enableRightBtn();
            mDeletePlaylistDialog
                    .setRightBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeletePlaylistDialog.dismiss();
                            if (getAdapter() != null &&
                                    getAdapter().getCheckedItemsIds() != null &&
                                    getAdapter().getCheckedItemsIds().length > 0) {

                                execute("CPM?cmd="
                                        + "<name>DeletePlaylist</name>\n"
                                        + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                        Attr.getDecArrId(Arrays.asList(getAdapter()
                                                .getCheckedItemsIds())));
                            }
                            setPlayListsEditableMode(false);
                        }
                    });
        }
        mDeletePlaylistDialog.show();
    }

    /**
     * Both button panels start hidden on every update.
     */
    private void manageDoublePanelVisibility() {
        hideDoubleButtonPanel();
        hideTripleButtonPanel();
    }

    /**
     * The checked ids are read when the dialog is built, not when it is confirmed. Confirm does
     * nothing while the name field is empty. With a name it shows progress, closes and leaves
     * multi-select. That progress is hidden again in onPlayListCreatedOk or onPlaylistCreatedNg.
     */
    private SevenDgtDialog makeCreatePlayListDialog() {
        final SevenDgtCreatePlaylistDialog mCreatePlayListDialog = new SevenDgtCreatePlaylistDialog(
                getContext(),
                getAdapter() != null ?
                        getAdapter().getCheckedItemsIds() : null,
                true);
        mCreatePlayListDialog.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPlayListTitleEmpty = mCreatePlayListDialog.isEditTextEmpty();

                if (!isPlayListTitleEmpty) {
                    showProgress(true);
                    mCreatePlayListDialog.dismiss();
                    onCancelButtonPress(v);
                }
            }
        });
        return mCreatePlayListDialog;
    }

    /**
     * The empty view gets the current tab id and category. In the playlist category view it also
     * gets a create button bound to the cached create dialog, which is built here if none exists
     * yet.
     */
    private void manageEmptyView() {
        SevenDigitalEmptyView emptyView =
                (SevenDigitalEmptyView) getTabHost().currentTab().emptyView();
        emptyView.setParams(getTabHost().currentTabType().tabId(), getCategory());
        if (getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CATEGORY) {
            if (mCreatePlayListDialog == null) {
                mCreatePlayListDialog = makeCreatePlayListDialog();
            }
            emptyView.showCreatePlaylistBtn(mCreatePlayListDialog);
        } else {
            emptyView.hideCreatePlaylistBtn();
        }
    }

    /**
     * The edit listener enables the triple panel's play and add buttons only while editing with at
     * least one row checked. Example: edit mode with 0 checked disables both, and 2 checked
     * enables both.
     */
    private void manageButtonsInPanels() {
        ServicesAdapter currentAdapter = getAdapter();
        if (currentAdapter != null) {
            currentAdapter.setOnEditListener(new OnEditListener() {
                @Override
                public void onEdit(boolean isEditMode, int checkedItemCount, int allItemsCount) {
                    getTabHost().panelTripleButton().centerButton().setEnabled(isEditMode && checkedItemCount > 0);
                    getTabHost().panelTripleButton().rightButton().setEnabled(isEditMode && checkedItemCount > 0);

                    // && binds tighter than ||, so this holds in playlist content at all times and
                    // in the playlist category only during delete mode. The result is also stored
                    // under IS_PLAYLIST_KEY for the next updateViews.
                    if (getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CATEGORY && mIsPlayListsEditableMode ||
                            getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CONTENT) {
                        getTabHost().panelDoubleButton().rightButton().setEnabled(isEditMode && checkedItemCount > 0);
                        MultiRoomUtil.getSharedPreference().writeBoolean(IS_PLAYLIST_KEY, true);
                    } else {
                        getTabHost().panelDoubleButton().rightButton().setEnabled(true);
                        MultiRoomUtil.getSharedPreference().writeBoolean(IS_PLAYLIST_KEY, false);
                    }
                }
            });
            // Starts true for a non-empty list; an empty list stays false because the loop does
            // not run. Example: rows TRACK, TRACK, PLAIN_TEXT end false at the third row.
            mIsTrackExist = currentAdapter.getRowData() != null && !currentAdapter.getRowData().isEmpty();
            // Tracks exist only while every row is a track; the first other row clears the flag
            Iterator<RowData> iterator = currentAdapter.getRowData().iterator();
            while (iterator.hasNext()) {
                RowData rowData = iterator.next();
                mIsTrackExist = ((MenuItem) rowData.getResponseItem()).getType() == MenuItem.Type.TRACK;
                if (!mIsTrackExist) {
                    break;
                }
            }
        }
    }

    /**
     * Visibility follows the CpmItem's own flag.
     */
    private void manageSearchPanelVisibility(CpmItem cpmItem) {
        if (cpmItem.isSearchPanelVisible()) {
            getTabHost().panelSearch().show();
        } else {
            getTabHost().panelSearch().hide();
        }
    }

    /**
     * Returns null when the tab host or its current tab is missing, which most callers check for.
     */
    private ServicesAdapter getAdapter() {
        return getTabHost() != null && getTabHost().currentTab() != null ?
                getTabHost().currentTab().getAdapter() : null;
    }

    /**
     * Enters selection. Playlist content gets a cancel/delete double panel, with delete disabled
     * until the edit listener sees a checked row. Other lists get the triple panel. The select
     * panel is hidden in both cases.
     */
    @Override
    public void onItemSelect() {
        ServicesAdapter currentAdapter = getAdapter();
        if (currentAdapter != null) {
            currentAdapter.setEditable(true);
            if (getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CONTENT) {
                showDoubleButtonPanel();
                getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.delete);
                getTabHost().panelDoubleButton().rightButton().setEnabled(false);

            } else {
                showTripleButtonPanel();
            }
            hideSelectPanelView();
        }
    }

    /**
     * Uses three independent checks, so one click can run one action from each: back or select,
     * then a double or triple panel button, then an option button matched by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(getTabHost().panelBack().getButton())
                || v.equals(getTabHost().panelBack())) {
            onDeviceBackButtonPressed();
        } else if (v.equals(getTabHost().panelSelect().getButton())) {
            onItemSelect();
        }
        if (v.equals(getTabHost().panelDoubleButton().leftButton())) {
            onLeftButtonInDoublePanelClick();
        } else if (v.equals(getTabHost().panelDoubleButton().rightButton())) {
            onRightButtonInDoublePanelClick();
        } else if (v.equals(getTabHost().panelTripleButton().leftButton())) {
            onLeftButtonInTriplePanelClick();
        } else if (v.equals(getTabHost().panelTripleButton().centerButton())) {
            onCenterButtonClick();
        } else if (v.equals(getTabHost().panelTripleButton().rightButton())) {
            onRightButtonInTriplePanelClick();
        }
        // In the playlist list this opens the edit panel for multi-deletion. In playlist content
        // it removes a track straight away, without a dialog.
        if (v.getId() == R.id.option_del_button) {
            if (getCategory().equalsIgnoreCase(CATEGORY_PLAYLISTS) || getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CATEGORY) {
                getTabHost().panelEditView().setVisibility(View.VISIBLE);
                getTabHost().panelBack().hide();
                getTabHost().currentTab().getAdapter().setEditable(true);
            } else if (getViewId() == ViewId.SEVENDIGITAL_PLAYLIST_CONTENT) {
                onPlaylistSongDelete(getAdapter().getCheckedItemsIds());
            }
        } else if (v.getId() == R.id.option_create_playlist_button) {
            showCreatePlayListDialog();
        }

        // Same steps as the popup's multi-select entry.
        if (v.getId() == R.id.option_button) {
            if (getTabHost().multiSelectPanel() != null) {
                getTabHost().currentTab().getAdapter().setEditable(true);
                getTabHost().showMultiSelectPanel(true);
                getTabHost().panelBack().setEditMode(true);
                getTabHost().panelSearch().hide();
            }
        }
    }

    /**
     * In the playlist list, the first press enters delete mode and relabels the panel
     * Cancel/Delete, with Delete disabled until a row is checked; the next press asks for
     * confirmation. In playlist content it removes the checked tracks without confirmation,
     * records their count for the toast, and leaves selection.
     */
    private void onRightButtonInDoublePanelClick() {

        switch (getViewId()) {
            case SEVENDIGITAL_PLAYLIST_CATEGORY:
                if (!mIsPlayListsEditableMode) {
                    setPlayListsEditableMode(true);
                    getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.delete);
                    getTabHost().panelDoubleButton().rightButton().setEnabled(false);
                    if (getAdapter() != null) {
                        getAdapter().setEditable(true);
                    }
                } else {
                    if (mDeletePlaylistDialog == null) {
                        mDeletePlaylistDialog =
                                new SevenDgtDialog(getContext(),
                                        R.string.delete,
                                        R.string.menu_tree_missing_175,
                                        R.string.no, R.string.yes);
                        mDeletePlaylistDialog
                                .setLeftBtnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDeletePlaylistDialog.dismiss();
                                    }
                                });
                        mDeletePlaylistDialog.enableRightBtn();
                        mDeletePlaylistDialog
                                .setRightBtnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDeletePlaylistDialog.dismiss();
                                        if (getAdapter() != null &&
                                                getAdapter().getCheckedItemsIds() != null &&
                                                getAdapter().getCheckedItemsIds().length > 0) {
                                            execute("CPM?cmd="
                                                            + "<name>DeletePlaylist</name>\n"
                                                            + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                                    Attr.getDecArrId(Arrays.asList(getAdapter()
                                                            .getCheckedItemsIds())));
                                        }
                                        setPlayListsEditableMode(false);
                                    }
                                });
                    }
                    mDeletePlaylistDialog.show();
                }
                break;
            case SEVENDIGITAL_PLAYLIST_CONTENT:
                if (getAdapter() != null && getAdapter().getCheckedItemsIds() != null &&
                        getAdapter().getCheckedItemsIds().length > 0) {
                    checkedItems = getAdapter().getCheckedItemsIds().length;
                    execute("CPM?cmd="
                                    + "<name>RemoveFromPlaylist</name>\n"
                                    + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                            Attr.getDecArrId(Arrays.asList(getAdapter()
                                    .getCheckedItemsIds())));
                }
                turnOffTrackEditableMode();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one RemoveFromPlaylist command and sets checkedItems to 1, so the toast in
     * onPlaylistRemovedOk reports a single item.
     */
    private void onPlaylistSongDelete(Integer[] checkedItemsIds) {
        if (getAdapter() != null) {
            RowData rowData = getAdapter().getRowData().get(0);
            checkedItems = 1;
            execute("CPM?cmd="
                            + "<name>RemoveFromPlaylist</name>\n"
                            + "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                    Attr.getDecArrId(Arrays.asList(rowData.getId())));
        }
    }

    /**
     * Leaves track selection by hiding the double panel and checkboxes, then re-evaluates the
     * option button through manageSelectPanel.
     */
    private void turnOffTrackEditableMode() {
        hideDoubleButtonPanel();
        hideCheckBoxes();
        manageSelectPanel();
    }

    /**
     * In the playlist list the left button is Create playlist or Cancel, depending on delete mode.
     * In playlist content it acts as Cancel.
     */
    private void onLeftButtonInDoublePanelClick() {
        switch (getViewId()) {
            case SEVENDIGITAL_PLAYLIST_CATEGORY:
                if (mIsPlayListsEditableMode) {
                    switchOffEditPlaylistMode();
                } else {
                    showCreatePlayListDialog();
                }
                break;
            case SEVENDIGITAL_PLAYLIST_CONTENT:
                turnOffTrackEditableMode();
                break;
            default:
                break;
        }
    }

    /**
     * Only writer of mIsPlayListsEditableMode.
     */
    private void setPlayListsEditableMode(boolean isPlaylistEditModeOn) {
        mIsPlayListsEditableMode = isPlaylistEditModeOn;
    }

    /**
     * A new dialog is made on each press so it carries the currently checked ids.
     */
    private void onRightButtonInTriplePanelClick() {
        mAddToPlaylistDialog = makeSevenDgtAddToPlayListDialog();
        mAddToPlaylistDialog.show();
    }

    /**
     * onCancelButtonPress ignores its argument, so the null view is passed. After a successful
     * add, track selection, multi-select and back-panel edit mode are all left. Cancel only closes
     * the dialog and keeps the selection.
     */
    private SevenDgtAddToPlayListDialog makeSevenDgtAddToPlayListDialog() {
        final View v = null;
        final SevenDgtAddToPlayListDialog mAddToPlaylistDialog =
                new SevenDgtAddToPlayListDialog(getContext(),
                        getAdapter() != null ? getAdapter().getCheckedItemsIds() : null);
        mAddToPlaylistDialog.setCreateDialogListener(
                new SevenDgtAddToPlayListDialog.CreateDialogListener() {
                    @Override
                    public void onCreateDialogBtnClick() {
                        showCreatePlayListDialog();
                    }
                });
        mAddToPlaylistDialog.setInteractionListener(
                new SevenDgtAddToPlayListDialog.InteractionListener() {
                    @Override
                    public void onCancelBtnClick() {
                        dismissDialog(mAddToPlaylistDialog);
                    }

                    @Override
                    public void onPlaylistAdded() {
                        hideTracksCheckboxes();
                        onCancelButtonPress(v);
                        getTabHost().panelBack().setEditMode(false);
                    }
                });
        return mAddToPlaylistDialog;
    }

    /**
     * Builds an add dialog for the single row at position, chosen from the popup menu.
     * Integer.parseInt throws NumberFormatException for a non-numeric row id. Returns null when
     * there is no adapter, which the caller checks before show. Both cancel and success clear
     * track selection.
     */
    private SevenDgtAddToPlayListDialog onOptionAddToPlaylistClick(int position) {
        SevenDgtAddToPlayListDialog dlg = null;
        if (getAdapter() != null) {
            final Integer[] songID = new Integer[1];
            Integer file = Integer.parseInt(getAdapter().getRowData().get(position).getId());
            songID[0] = file;
            dlg = new SevenDgtAddToPlayListDialog(getContext(),
                    songID);
            dlg.setCreateDialogListener(new SevenDgtAddToPlayListDialog.CreateDialogListener() {
                @Override
                public void onCreateDialogBtnClick() {
                    showCreatePlayListDialog();
                }
            });
            dlg.setInteractionListener(new SevenDgtAddToPlayListDialog.InteractionListener() {
                @Override
                public void onCancelBtnClick() {
                    hideTracksCheckboxes();
                }

                @Override
                public void onPlaylistAdded() {
                    hideTracksCheckboxes();
                }
            });
        }
        return dlg;
    }

    /**
     * Plays the checked rows in ascending id order. Example: checked ids 7, 2 and 5 are sorted to
     * 2, 5, 7 and each is wrapped in its own item element inside the selectitemids array. With
     * nothing checked, only a toast is shown and selection stays as it was.
     */
    private void onCenterButtonClick() {
        Integer[] checkedItemsIds = null;
        if (getAdapter() != null) {
            checkedItemsIds = getAdapter().getCheckedItemsIds();
        }
        if (checkedItemsIds != null && checkedItemsIds.length > 0) {
            Arrays.sort(checkedItemsIds);
            StringBuilder builder = new StringBuilder();
            for (int fileId : checkedItemsIds) {
                builder.append("<item>")
                        .append(fileId)
                        .append("</item>");
            }
            if (getPlayerViewController() != null) {
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n"
                                + "<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                        .setParams(builder.toString())
                        .build());
            }
            // Multi-select is closed after play is requested, and the adapter leaves edit mode
            // even when there is no player controller.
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

    /**
     * The triple panel's left button is Cancel.
     */
    private void onLeftButtonInTriplePanelClick() {
        hideTripleButtonPanel();
        hideCheckBoxes();
        manageSelectPanel();
    }

    private void hideCheckBoxes() {
        ServicesAdapter currentAdapter = getAdapter();
        if (currentAdapter != null) {
            currentAdapter.setEditable(false);
        }
    }

    /**
     * These panel helpers tolerate a missing tab host or panel, so they can run before the UI is
     * built.
     */
    private void showTripleButtonPanel() {
        if (getTabHost() != null && getTabHost().panelTripleButton() != null) {
            getTabHost().panelTripleButton().show();
        }
    }

    private void hideTripleButtonPanel() {
        if (getTabHost() != null && getTabHost().panelTripleButton() != null) {
            getTabHost().panelTripleButton().hide();
        }
    }

    private void showDoubleButtonPanel() {
        if (getTabHost() != null && getTabHost().panelDoubleButton() != null) {
            getTabHost().panelDoubleButton().show();
        }
    }

    private void hideDoubleButtonPanel() {
        if (getTabHost() != null && getTabHost().panelDoubleButton() != null) {
            getTabHost().panelDoubleButton().hide();
        }
    }

    private void hideSelectPanelView() {
        if (getTabHost() != null && getTabHost().panelSelect() != null) {
            getTabHost().panelSelect().hide();
        }
    }

    /**
     * Edit mode is the adapter's state, and reads false when there is no adapter.
     */
    private boolean isEditableMode() {
        return getAdapter() != null && getAdapter().isEditable();
    }

    /**
     * Hides the back panel's option button when the list is empty, or when it holds a non-track
     * row outside the two playlist views. Example: a list with a non-track row keeps the option in
     * playlist content but hides it elsewhere, and any empty list hides it.
     */
    private void manageSelectPanel() {
        if (!mIsTrackExist && !getViewId().equals(ViewId.SEVENDIGITAL_PLAYLIST_CATEGORY)
                && !getViewId().equals(ViewId.SEVENDIGITAL_PLAYLIST_CONTENT) || getAdapter().getCount() <= 0) {
            getTabHost().panelBack().setVisibleOption(false);
        } else {
            getTabHost().panelBack().setVisibleOption(true);
        }
    }

    /**
     * Resets the keyboard workaround after the base class has added the form, but only when a
     * login view exists.
     */
    @Override
    protected void addLoginForm() {
        super.addLoginForm();
        if (getLoginView() != null) {
            resetAndroidBug5497Workaround();
        }
    }

    @Override
    protected void removeLoginForm() {
        // The reset happens before the base removal, while getLoginView still returns the view.
        if (getLoginView() != null) {
            resetAndroidBug5497Workaround();
        }
        super.removeLoginForm();
    }

    /**
     * Detaches the listener and drops the reference, so a second call does nothing.
     */
    private void resetAndroidBug5497Workaround() {
        if (mAndroidBug5497Workaround != null) {
            mAndroidBug5497Workaround.reset();
            mAndroidBug5497Workaround.setKeyboardListener(null);
            mAndroidBug5497Workaround = null;
        }
    }

    /**
     * Keyboard show and hide events need no action here.
     */
    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
    }

    /**
     * Cancels a pending registration and closes the three cached dialogs that are showing. It then
     * lets the base class clean up and finally resets the keyboard workaround.
     */
    @Override
    public void clean() {
        cancelRegistration();
        dismissDialog(mCreatePlayListDialog);
        dismissDialog(mAddToPlaylistDialog);
        dismissDialog(mDeletePlaylistDialog);
        super.clean();
        resetAndroidBug5497Workaround();
    }

    /**
     * Does nothing for null or already hidden dialogs.
     */
    private void dismissDialog(SevenDgtDialog dgtDialog) {
        if (dgtDialog != null && dgtDialog.isShowing()) {
            dgtDialog.dismiss();
        }
    }

    /**
     * Runs the chosen popup action, then dismisses the popup in every case, including unknown
     * entries. Shuffle-all plays through allPlay with shuffle on, and add-to-playlist acts on the
     * row at position.
     */
    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int btn_popup_type) {
        switch (btn_popup_type) {
            case CustomizedPopupDialog.BTN_MULTI_SELECT:
                // multi select
                if (getTabHost().multiSelectPanel() != null) {
                    getTabHost().currentTab().getAdapter().setEditable(true);
                    getTabHost().showMultiSelectPanel(true);
                    getTabHost().panelBack().setEditMode(true);
                    getTabHost().panelSearch().hide();
                }
                break;
            case CustomizedPopupDialog.BTN_SHUFFLE_ALL:
                // play all
                allPlay(true);
                break;
            case CustomizedPopupDialog.BTN_REFRESH:
                // refresh
                onRefresh();
                break;
            case CustomizedPopupDialog.BTN_EDIT:
                // edit playlist
                getTabHost().panelEditView().setVisibility(View.VISIBLE);
                getTabHost().panelBack().hide();
                getTabHost().currentTab().getAdapter().setEditable(true);
                break;
            case CustomizedPopupDialog.BTN_CREATE_PLAYLIST:
                // create playlist
                showCreatePlayListDialog();
                break;
            case CustomizedPopupDialog.BTN_ADD_TO_PLAYLIST:
                // add to playlist
                mAddToPlaylistDialog = onOptionAddToPlaylistClick(position);
                if (mAddToPlaylistDialog != null) {
                    mAddToPlaylistDialog.show();
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * The category argument is not used; navigation goes through onBackClick.
     */
    @Override
    public void onNavigationBackButtonPress(String category) {
        onBackClick();
    }

    /**
     * Only the option button on a Your Music page limits the popup to Refresh. Otherwise
     * function_ids stays null when the popup is built.
     */
    @Override
    public void onOptionButtonPress(View RightButton) {
        int[] function_ids = null;
        if (RightButton.equals(getTabHost().panelBack().findViewById(R.id.option_button)) && isYourMusicCategory) {
            function_ids = new int[1];
            // refresh only
            function_ids[0] = CustomizedPopupDialog.BTN_REFRESH;
        }
        DialogFactory
                .newCustomizedPopupDialog(RightButton.getContext(), RightButton, function_ids, this);
    }

    /**
     * Leaves multi-select by hiding the panel, clearing select-all and the adapter's checkboxes.
     * The view argument is not read, so callers may pass null.
     */
    @Override
    public void onCancelButtonPress(View LeftButton) {
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().showMultiSelectPanel(false);
            multiSelectCheckBox.setChecked(false);
        }
        getTabHost().currentTab().getAdapter().setEditable(false);
    }

    /**
     * Done needs no action of its own.
     */
    @Override
    public void onDoneButtonPress(View doneButton) {

    }

    /**
     * A title tap while signed in goes from a content page back to the submenu, and marks the
     * position as the category root so later back presses treat it as the root.
     */
    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View sourceView) {
        switch (actionType) {
            case TITLE_ACTION:
                if (isSignedIn()) {
                    boolean isShowContentPage = getTabHost().isShowContentPage();
                    if (isShowContentPage) {
                        getTabHost().showSubMenu(true);
                        setCategoryRoot(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts playback from the first non-null row with the given shuffle flag, then stops looking.
     * An empty list plays nothing. Example: if row 0 is null and row 1 is A, playback starts with
     * A's id.
     */
    private void allPlay(boolean shuffle) {
        for (int i = 0; i < getTabHost().currentTab().getAdapter().getCount(); i++) {
            RowData mRowData = getTabHost().currentTab().getAdapter().getRowDataItem(i);
            if (mRowData != null) {
                String startCommand = new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n"
                        + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(mRowData.getId()).build();
                getTabHost().panelBack().setEditMode(false);
                getPlayerViewController().startPlayer(startCommand, shuffle);
                break;
            }
        }

    }

    /**
     * Called when a row's checkbox changes. The select-all box is re-synced without firing its own
     * listener: the listener is removed, the box is set, then this is attached again, so
     * setCheckedAll does not overwrite the user's picks. Example: 3 of 3 checked ticks the box,
     * and 2 of 3 clears it. Any checked row enables play, add and both delete buttons.
     */
    @Override
    public void onChanged(CompoundButton checkboxOnPanel, boolean isChecked) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null) {

            CheckBox allCheck;
            allCheck = (CheckBox) getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
            allCheck.setOnCheckedChangeListener(null);
            allCheck.setChecked(adapter.getCheckedItemsIds().length == adapter.getCount());
            allCheck.setOnCheckedChangeListener(this);
            if (adapter.getCheckedItemsIds().length > 0) {
                mPanelPlayBtn.setEnabled(true);
                mAddToPlaylistBtn.setEnabled(true);
                mPanelDeleteBtn.setEnabled(true);
                deleteBtnEditPanel.setEnabled(true);
            } else {
                mPanelPlayBtn.setEnabled(false);
                mAddToPlaylistBtn.setEnabled(false);
                mPanelDeleteBtn.setEnabled(false);
                deleteBtnEditPanel.setEnabled(false);
            }
        }
    }

    /**
     * For the error code equal to cpm_err_63 the screen steps back first. The error is then shown
     * and progress ended in every case.
     */
    @Override
    public void onQueryListNg(String root, String category, int err, String text) {
        if (err == cpm_err_63) {
            onBackClick();
        }
        showErrorMessage(err, text);
        hideProgress();
    }

    /**
     * Select-all for whichever box this is attached to. It casts the current adapter to
     * AbstractServiceAdapter.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((AbstractServiceAdapter) getAdapter()).setCheckedAll(isChecked);
    }
}
