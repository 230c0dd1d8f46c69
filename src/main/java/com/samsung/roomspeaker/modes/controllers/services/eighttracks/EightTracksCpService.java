/*
 * Drives the 8tracks service screen: it builds the parser, tab host and adapter, turns list
 * clicks, back presses and panel buttons into CPM command strings sent through execute, and reacts
 * to parsed replies through the listener callbacks. updateViews sets up the back, explore, search
 * and multi-select panels for each new list and caches the two option buttons that later click
 * handlers read, so it has to run before those handlers. The Favorite Tracks list on the home tab
 * has an edit mode in which checked item ids are sent in a RemoveFromFavorite command, and like,
 * favorite and removal replies request the current radio list again.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.MultiSelectMenuPanel;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.AbstractServiceAdapter;
import com.samsung.roomspeaker.common.modes.services.common.OnItemCheckedChanged;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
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
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.Arrays;
import java.util.List;

/**
 * Implements the back-panel, check-box and item-checked listeners itself, so setListeners and
 * updateViews can wire the tab host panels and adapter straight to this instance.
 */
public class EightTracksCpService extends ModernCpService
        implements EightTracksResponseListener, SimpleBackPanel.OnBackListener,
        CompoundButton.OnCheckedChangeListener, OnItemCheckedChanged {
    /**
     * True when the list being shown came from the PLAY_ME_SOME view; updateViews sets it before
     * showOrHidePanelBack reads it to pick the explore panel mode.
     */
    private boolean mPlayMeSomeFlag;
    /**
     * Ids sent in the last RemoveFromFavorite request; the like-status and favorite-removal
     * callbacks reset it to an empty array.
     */
    private Integer[] mIdsToRemove;
    /**
     * Last notice dialog built by popUp, kept so that either of its buttons can dismiss it.
     */
    private Dialog mLoginDialog;
    /**
     * Looked up from the back panel in updateViews and null until then; onClick and
     * onCancelButtonPress change their visibility.
     */
    private View optionButton;
    private View optionDelButton;

    public EightTracksCpService(View root, ServicesController.ServicesStatesListener listener, OnCpStateChangedListener cpStateChangedListener) {
        super(root, listener, cpStateChangedListener);
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.EIGHT_TRACKS;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.EIGHT_TRACKS;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.EIGHT_TRACKS.getName();
    }

    /**
     * Shows a two-button notice with the given header and body resources: OK only closes it, while
     * the second button closes it and opens the password-reset web page in a browser as a new
     * task.
     */
    private void popUp(int header, int message) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(header);
        builder.setBodyText(message);
        builder.setButtonText(R.string.ok, R.string.forgot_password);
        builder.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }

                Intent forgotPassSite = new Intent(Intent.ACTION_VIEW, Uri.parse("https://8tracks.com/forgot_password"));
                forgotPassSite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(forgotPassSite);
            }
        });
        // Stored before show so the button listeners, which run later, dismiss this same dialog.
        mLoginDialog = builder.build();
        mLoginDialog.show();
    }

    /**
     * Picks the message from the Wi-Fi state alone: with Wi-Fi on the user is asked to check the
     * username and password, otherwise to turn Wi-Fi on; the error code and text are not shown.
     */
    @Override
    protected void onLoginFailed(int erorCode, String errorMsg) {
        if (super.isWifiEnabled()) {
            popUp(R.string.notice, R.string.check_username_and_password);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected EightTracksResponseParser createParser() {
        return new EightTracksResponseParser(getCpName(), this);
    }

    @Override
    protected EightTracksResponseParser getParser() {
        return (EightTracksResponseParser) super.getParser();
    }

    /**
     * Casts the context to Activity, so this service has to be created with an activity context.
     */
    @Override
    protected EightTracksTabHostPresenter createTabHost(List<SubmenuItem> submenuItems, ServicesInfo servicesInfo) {
        return new EightTracksTabHostPresenter(((Activity) getContext()), submenuItems, servicesInfo, this, cpStateListener);
    }

    @Override
    protected EightTracksTabHostPresenter getTabHost() {
        return (EightTracksTabHostPresenter) super.getTabHost();
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items, String subMenuId, String category, ViewId viewId) {
        return new EightTracksAdapter(context, items, subMenuId, category, viewId);
    }

    /**
     * Tag, artist and default items open the radio list for the item's category, asking for up to
     * 250 entries from index 0. A radio mix starts playback by list position, marks that row as
     * playing and closes the search keyboard; for example, tapping the mix at position 3 sends
     * SetPlaySelect with selectitemid 3.
     */
    @Override
    protected void onListItemClick(MenuItem.Type type, String category, int position) {
        switch (type) {
            case DEFAULT:
            case TAG:
            case ARTIST:
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        category, 250);
                break;
            case RADIO_MIX:
                getPlayerViewController().startPlayer(new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(position).build());
                getTabHost().currentTab().getAdapter().setPlaying(position);
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            default:
                // for other categories do nothing
        }
    }

    /**
     * Titles and shows the back panel for the chosen tab, hides the explore panel, and shows the
     * search panel only on the search tab.
     */
    @Override
    protected void onTabSelected(String title, String categoryName) {
        getTabHost().panelBack().setText(title);
        getTabHost().panelBack().show();
        getTabHost().explorePanelView().hide();
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_8tracks);
        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
        } else {
            getTabHost().panelSearch().hide();
        }
    }

    /**
     * Explore panel clicks, explore button clicks and multi-select clicks go to onClick, back
     * presses to this back listener, and the multi-select check box to onCheckedChanged.
     */
    @Override
    protected void setListeners() {
        getTabHost().explorePanelView().setOnClickListener(this);
        getTabHost().explorePanelView().getButton().setOnClickListener(this);
        getTabHost().panelBack().setOnBackListener(this);
        getTabHost().getMultiSelectMenuPanel().setOnCheckedChangeListener(this);
        getTabHost().getMultiSelectMenuPanel().setOnClickListener(this);
    }

    /**
     * Steps back one level and reports the press as handled. At a category root it first clears a
     * search result list, then leaves a content page for the submenu, and from the submenu
     * switches the browser to music source mode. Below the root, Favorite Tracks in edit mode
     * hides the double-button panel and asks for the current radio list again; other lists use the
     * base back handling.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {

        if (isCategoryRoot()) {
            // Because of the && order, clearCurrentList runs only on the search tab, and its
            // result decides whether the search box is reset.
            if (getTabHost() != null && isCurrentTabSearch() && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().showSubMenu(true);
            } else {
                if (getTabHost().isShowContentPage()) {
                    getTabHost().showSubMenu(true);
                } else {
                    // Needs the context to be MainActivity for the browser view manager.
                    BrowserViewManager bvm = ((MainActivity) getContext()).getBrowserViewManager();
                    bvm.switchWifiMode(ModeType.MUSIC_SOURCE);
                }
            }

        } else {
            if(isFavoriteTracks() && getTabHost().currentTab().getAdapter().isEditable()){
                getTabHost().panelDoubleButton().hide();
                String cmd = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

                execute(cmd, 0, 250);
            } else {
                super.onBackClick();
            }

        }
        return true;
    }

    /**
     * Routes on-screen back through the device back logic so both behave the same.
     */
    @Override
    protected void onBackClick() {
        onDeviceBackButtonPressed();
    }

    /**
     * Runs for each new list: it records the play-me-some origin, resets edit mode and the option,
     * select and multi-select panels, shows search only on the search tab, titles the root back
     * panel and registers this for row check changes. The option buttons are looked up again on
     * every call; only the delete option is ever made visible, and only for the Favorite Tracks
     * category.
     */
    @Override
    protected void updateViews(CpmItem item) {
        mPlayMeSomeFlag = (getViewId() == ViewId.PLAY_ME_SOME); // it flag of requested playMESome
        showOrHidePanelBack();
        getTabHost().panelBack().setEditMode(false);
        getTabHost().panelBack().setVisibleOption(false);
        getTabHost().panelSelect().hide();
        getTabHost().getMultiSelectMenuPanel().hide();
        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
        } else {
            getTabHost().panelSearch().hide();
        }

        if (isCategoryRoot()) {
            getTabHost().panelBack().show();
            getTabHost().panelBack().setText(getTabHost().currentTabType().title());
        }
        // The adapter can be null here, so both uses below are guarded.
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if(adapter != null) {
            adapter.setOnItemCheckedChangedListener(this);
        }
        // The option area appears only for a non-empty favorites list.
        if (isFavoriteTracks() && adapter != null && !adapter.isEmpty()) {
            getTabHost().panelBack().setVisibleOption(true);
        }

        // These references are replaced on every update, and the click and cancel handlers use
        // them.
        optionDelButton = getTabHost().panelBack().findViewById(R.id.option_del_button);
        optionButton = getTabHost().panelBack().findViewById(R.id.option_button);
        optionDelButton.setOnClickListener(this);


        optionButton.setVisibility(View.GONE);
        // Tests only the category name, without the home-tab check that isFavoriteTracks adds.
        if (getCategory().equalsIgnoreCase("Favorite Tracks")) {
            optionDelButton.setVisibility(View.VISIBLE);
        } else {
            optionButton.setVisibility(View.GONE);
            optionDelButton.setVisibility(View.GONE);
        }
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_8tracks);
    }

    @Override
    protected boolean isCurrentTabSearch() {
        String curTabId = getTabHost().currentTabType().subMenuId();
        return Const.TAB_SEARCH_ID.equals(curTabId);
    }

    /**
     * True only on the home tab with the category Favorite Tracks, matched ignoring case.
     */
    private boolean isFavoriteTracks() {
        String curTabId = getTabHost().currentTabType().subMenuId();
        return Const.TAB_HOME_ID.equals(curTabId) && "Favorite Tracks".equalsIgnoreCase(getCategory());
    }

    /**
     * On the explore tab the explore panel replaces the back panel: at the root it shows a fixed
     * play-me-some label and ignores clicks, and below the root it shows the category, using
     * back-forward mode when the list came from play-me-some. Other tabs show the back panel.
     */
    private void showOrHidePanelBack() {
        String curTabId = getTabHost().currentTabType().subMenuId();
        if (Const.TAB_EXPLORE_ID.equals(curTabId)) {
            getTabHost().explorePanelView().show();
            if (isCategoryRoot()) {
                getTabHost().explorePanelView().setMode(ExplorePanelView.Mode.SIMPLE);
                getTabHost().explorePanelView().setText(R.string.play_me_some);
                getTabHost().explorePanelView().setClickable(false);
            } else {
                getTabHost().explorePanelView().setText(getCategory());
                getTabHost().explorePanelView().setMode(mPlayMeSomeFlag ? ExplorePanelView.Mode.BACK_FORWARD
                        : ExplorePanelView.Mode.DEFAULT);
                getTabHost().explorePanelView().setClickable(true);
            }
        } else {
            getTabHost().panelBack().show();
        }
    }

    /**
     * The explore button goes back. A click on the explore panel goes back in default mode and in
     * any other mode requests the radio list for content id 0. The multi-select delete button asks
     * for confirmation first. The option delete button is tested separately and starts edit mode
     * on Favorite Tracks. Every click then reaches the base handler.
     */
    @Override
    public void onClick(View v) {
        if (v == getTabHost().explorePanelView().getButton()) {
            onBackClick();
        } else if (v == getTabHost().explorePanelView()) {
            if (getTabHost().explorePanelView().getMode() == ExplorePanelView.Mode.DEFAULT) {
                onDeviceBackButtonPressed();
            } else {
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        0, 250);
            }
        } else if(v.getId() == getTabHost().getMultiSelectMenuPanel().getButtonResId(MultiSelectMenuPanel.DELETE_BTN)) {
            // Only the second button (yes) deletes; the first has no action.
            DialogFactory.newCommonTwoBtnDialog(getContext(), getContext().getString(R.string.delete),
                    getContext().getString(R.string.delete_the_selected_track), R.string.no,
                    R.string.yes, new CommonTwoBtnDialog.ActionListener() {
                        @Override
                        public void onFirstButtonClick() {
                            //  do nothing
                        }

                        @Override
                        public void onSecondButtonClick() {
                            onClickHandleDeleteItem();
                        }
                    }).show();
        }
        if (v.getId() == R.id.option_del_button) {
            if (isFavoriteTracks()) {
                getTabHost().panelBack().setEditMode(true);

                final ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
                adapter.setEditable(true);
                getTabHost().getMultiSelectMenuPanel().setVisibile(true);
                // The delete button starts enabled only if rows are already checked; onChanged
                // updates it afterwards.
                getTabHost().getMultiSelectMenuPanel().setButtonEnable(adapter.getCheckedItemsIds().length > 0);
                optionButton.setVisibility(View.GONE);
                optionDelButton.setVisibility(View.GONE);
            }
        }
        super.onClick(v);
    }

    /**
     * Stores the checked ids, then sends them as a decimal array in RemoveFromFavorite; with
     * nothing checked it only shows a toast.
     */
    private void onClickHandleDeleteItem() {
        mIdsToRemove = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
        if(mIdsToRemove.length > 0) {
            String cmd = "CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
            execute(cmd, Attr.getDecArrId(Arrays.asList(mIdsToRemove)));
        } else {
            Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the progress indicator after the base failure handling so it does not stay visible.
     */
    @Override
    public void onDeviceInfoNg(int errorCode, String errorMessage, boolean signedIn) {
        super.onDeviceInfoNg(errorCode, errorMessage, signedIn);
        hideProgress();
    }

    /**
     * Opens the registration site from the login info in the default browser.
     */
    @Override
    public void onJoinPress() {
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    @Override
    @Deprecated
    public void onNavigationBackButtonPress(String categoryName) {
        // do nothing
    }

    /**
     * After the base selection handling, puts the favorites adapter back into editable state.
     */
    @Override
    public void onItemSelect() {
        super.onItemSelect();
        if(isFavoriteTracks()) {
            getTabHost().currentTab().getAdapter().setEditable(true);
        }
    }

    /**
     * Passes search replies on only when the search tab is still current and the box text equals
     * the reply's query; for example, a reply for "rock" is dropped once the box reads "rocks".
     */
    @Override
    public void onQueryListOk(CpmItem item) {
        String currentText = String.valueOf(getTabHost().panelSearch().getText());
        boolean isTextStringsAreEquals = currentText.equals(item.getSearchQuery());
        if(isCurrentTabSearch() && isTextStringsAreEquals) {
            super.onQueryListOk(item);
        }
    }

    /**
     * For error code 6003 it requests the root radio list (content id 0, up to 250 items) through
     * sendCommand instead of reporting an error; other codes go to the base handler.
     */
    @Override
    public void onRadioListNg(String root, String category, int errorCode, String errorMessage) {
        if(errorCode == 6003) {
            sendCommand("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    "0", 250);
        } else {
            super.onRadioListNg(root, category, errorCode, errorMessage);
        }
    }

    /**
     * While History is shown, every new track asks for the current radio list again from index 0.
     */
    @Override
    public void onNewTrackStarted(SongItem data) {
        super.onNewTrackStarted(data);
        if("History".equals(getCategory())) {
            String cmd = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

            execute(cmd, 0, 250);
        }
    }

    /**
     * Shows a popup with a single delete entry; choosing it on Favorite Tracks starts edit mode as
     * the option delete button does, and the popup closes for any choice.
     */
    @Override
    public void onOptionButtonPress(View view) {
        int[] cmds = new int[]{
                CustomizedPopupDialog.BTN_DELETE
        };
        DialogFactory.newCustomizedPopupDialog(view.getContext(), view, cmds, new CustomizedPopupDialog.OnPopupMenuClickListener() {
            @Override
            public void onPopupMenuClick(CustomizedPopupDialog dialog, int id, int resId) {
                switch (resId) {

                    case CustomizedPopupDialog.BTN_DELETE:
                        if(isFavoriteTracks()) {
                            getTabHost().panelBack().setEditMode(true);

                            final ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
                            adapter.setEditable(true);
                            getTabHost().getMultiSelectMenuPanel().setVisibile(true);
                            getTabHost().getMultiSelectMenuPanel().setButtonEnable(adapter.getCheckedItemsIds().length > 0);
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Leaves edit mode, hides the multi-select panel, shows the delete option again, and unchecks
     * every row by calling onCheckedChanged with false.
     */
    @Override
    public void onCancelButtonPress(View view) {
        getTabHost().panelBack().setEditMode(false);
        getTabHost().currentTab().getAdapter().setEditable(false);
        getTabHost().getMultiSelectMenuPanel().hide();
        optionButton.setVisibility(View.GONE);
        optionDelButton.setVisibility(View.VISIBLE);
        onCheckedChanged(null, false);
    }

    @Override
    @Deprecated
    public void onDoneButtonPress(View view) {
        //do nothing
    }

    /**
     * Select-all handler: it checks or unchecks every row, but only for an AbstractServiceAdapter.
     * The button argument is never read, which is why onCancelButtonPress can pass null.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if(adapter instanceof AbstractServiceAdapter) {
            ((AbstractServiceAdapter) adapter).setCheckedAll(b);
        }
    }

    /**
     * Clears the pending ids, requests the first 250 items of the current list, and then lets the
     * base class report the error.
     */
    @Override
    public void onLikeStatusNg(int errCode, String errString) {
        mIdsToRemove = new Integer[0];
        // we need to reload favorites list after changing like status
        String cmd = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        execute(cmd, 0, 250);

        super.onLikeStatusNg(errCode, errString);
    }

    /**
     * Same refresh as the failure path, with no error report.
     */
    @Override
    public void onLikeStatusOk() {
        mIdsToRemove = new Integer[0];
        // we need to reload favorites list after changing like status
        String cmd = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        execute(cmd, 0, 250);
    }

    @Override
    public void onMixLikeStatusNg(int errCode, String errDescr) {
        showErrorMessage(errCode, errDescr);
    }

    /**
     * After a mix like change, only the Liked category on the home tab is requested again; other
     * lists are left as they are.
     */
    @Override
    public void onMixLikeStatusOk() {
        String categoryId = getTabHost().currentTabType().subMenuId();
        if(Const.TAB_HOME_ID.equals(categoryId)) {
            if(getCategory().equals("Liked")) { // Liked
                String cmd = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
                execute(cmd, 0, 250);
            }
        }
    }

    /**
     * Clears the pending ids and refreshes the list, then reports through the like-status error
     * handler only when the error text is non-empty.
     */
    @Override
    public void onFavoriteRemovedNg(int errCode, String errString) {
        mIdsToRemove = new Integer[0];

        // we need to reload favorites list after changing like status
        String cmd = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        execute(cmd, 0, 250);
        if(!errString.isEmpty()) super.onLikeStatusNg(errCode, errString);
    }

    /**
     * Requests itemsToRequest() entries instead of the fixed 250 used elsewhere, and clears the
     * pending ids after sending.
     */
    @Override
    public void onFavoriteRemovedOk() {
        String cmd = "CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
        execute(cmd, 0, itemsToRequest());
        mIdsToRemove = new Integer[0];
    }

    /**
     * On sign-out it calls showSubMenu with false and empties the submenu list if a submenu
     * manager exists.
     */
    @Override
    protected void initContentsForSignOut() {
        getTabHost().showSubMenu(false);
        if (getTabHost().getSubMenuManager() != null) {
            getTabHost().getSubMenuManager().clearList();
        }
    }


    /**
     * Tapping the title while signed in on a content page returns to the submenu and marks the
     * category root; other action bar events are ignored.
     */
    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType type, View sender) {
        switch (type) {
            case TITLE_ACTION:
                if (isSignedIn() && getTabHost().isShowContentPage()) {
                    getTabHost().showSubMenu(true);
                    setCategoryRoot(true);
                }
                break;
            default:
                // do nothing
        }
    }

    /**
     * Runs when a row's check changes. It ticks the select-all box only when every row is checked
     * and enables delete when at least one is; with 3 of 5 checked, the box is clear and delete is
     * enabled. The box listener is detached while it is set, so setChecked does not call
     * onCheckedChanged and recheck every row.
     */
    @Override
    public void onChanged(CompoundButton compoundButton, boolean b) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if(adapter != null) {
            CheckBox allCheck = getTabHost().getMultiSelectMenuPanel().getCheckBox();
            allCheck.setOnCheckedChangeListener(null);
            allCheck.setChecked(adapter.getCheckedItemsIds().length == adapter.getCount());
            allCheck.setOnCheckedChangeListener(this);

            getTabHost().getMultiSelectMenuPanel().setButtonEnable(adapter.getCheckedItemsIds().length > 0);
        }
    }
}
