/*
 * Drives the Beats Music browse screen on top of ModernCpService. It builds the Beats tab host and
 * adapter, turns back, panel and action-bar events into navigation, and sends CPM commands when
 * list items are tapped. Sign-in goes through a web view: while signed out, onSelectCpServiceOk
 * stores the registration URL, onLoginPress opens that URL in the web view, and a successful
 * sign-in hides it. In the CANCEL_PLAY view, Select makes the list editable and shows a
 * Cancel/Play pair whose Play button is enabled only while at least one item is checked.
 */
package com.samsung.roomspeaker.modes.controllers.services.beats;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.dzaitsev.CustomView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.beats.signin.BeatsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.WebViewSignInManager;

import java.util.List;

public class BeatsMusicCpService extends ModernCpService {
    /**
     * Created in the constructor and released in clean() before the parent's cleanup.
     */
    private final WebViewSignInManager mWebViewSignInManager;
    private MyOnEditListener mOnEditListener;

    /**
     * Set by onSelectCpServiceOk only while not signed in. onLoginPress ignores presses until this
     * holds a non-empty URL.
     */
    private String registrationUrl;

    @Override
    protected BeatsTabHostPresenter createTabHost(List<SubmenuItem> submenuItems, ServicesInfo serviceInfo) {
        return new BeatsTabHostPresenter((Activity) getContext(), submenuItems, serviceInfo);
    }

    @Override
    protected void onTabSelected(final String categoryName, final String submenuId) {
    }

    @Override
    protected boolean isCurrentTabSearch() {
        return getTabHost().currentTabType().subMenuId().equals(Const.SEARCH_ID);
    }

    @Override
    protected int itemsToRequest() {
        // Used as the listcount parameter when a non-track item is opened in onListItemClick.
        return 25;
    }

    @Override
    public void onSearchCanceled() {
        // Only the root search tab gets the parent's cancel handling. Inside a category,
        // cancelling just resets the search panel.
        if (isCategoryRoot() && isCurrentTabSearch()) {
            super.onSearchCanceled();
        } else {
            getTabHost().panelSearch().reset();
        }
    }

    @Override
    public void onClick(View v) {
        // The back panel and its button both go back. The left and right double buttons are the
        // Cancel and Play buttons that updateViews sets up.
        if (v == getTabHost().panelBack().getButton() || v == getTabHost().panelBack()) {
            onBackClick();
        } else if (v == getTabHost().panelDoubleButton().leftButton()) {
            onCancelButtonPressed(getTabHost().panelDoubleButton());
        } else if (v == getTabHost().panelDoubleButton().rightButton()) {
            startPlayerMultiSelect();
        } else if (v == getTabHost().panelSelect().getButton()) {
            onItemSelect();
        }
    }

    @Override
    public boolean onDeviceBackButtonPressed() {
        // At the root, back on the search tab clears the search box and list if clearCurrentList()
        // succeeds; otherwise the app switches to the music-source mode. Below the root it goes
        // back one level, also resetting the search panel when it is open. It always returns true,
        // so the event is consumed.
        if (isCategoryRoot()) {
            if (isCurrentTabSearch() && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().currentTab().getAdapter().clear();
            } else {
                final BrowserViewManager browserManager = ((MainActivity) getContext()).getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        } else if (getTabHost().panelSearch().isVisible()) {
            onBackClick();
            getTabHost().panelSearch().reset();
        } else {
            onBackClick();
        }
        return true;
    }

    @Override
    public void onQueryListOk(CpmItem cpmItem) {
        // Drops results whose query no longer matches the search box text, e.g. a late reply for
        // "bea" after the box reads "beat". It also drops results that arrive when neither the
        // search tab nor the search panel is active.
        boolean isStringsEqual = String.valueOf(getTabHost().panelSearch().getText()).equals(cpmItem.getSearchQuery());
        if ((isCurrentTabSearch() || getTabHost().panelSearch().isVisible()) && isStringsEqual) {
            super.onQueryListOk(cpmItem);
        }
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items,
                                            String currentSubmenuId, String filter, ViewId viewId) {

        return new BeatsMusicAdapter(getContext(), items, currentSubmenuId, filter, viewId);
    }

    @Override
    public void onJoinPress() {
        // Opens the service's registration site in the device's default browser.
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.BEATS_MUSIC;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.BEATS_MUSIC;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.BEATS_MUSIC.getName();
    }

    /**
     * Shows a one-button notice dialog whose button only dismisses it.
     */
    private void popUp(int headerId, int bodyId) {
        final SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(headerId);
        builder.setBodyText(bodyId);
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
    protected void onLoginFailed(int reason, String error) {
        // A failure with Wi-Fi off is reported as such. Otherwise it is shown as a
        // username/password problem, whatever reason and error hold.
        if(super.isWifiEnabled()) {
            popUp(R.string.notice, R.string.check_username_and_password);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi);
        }
    }

    @Override
    protected void setListeners() {
        // Routes the Cancel/Play buttons to onClick. The edit listener is only created here and is
        // attached in updateViews, so this must run before updateViews or a null listener is
        // attached.
        getTabHost().panelDoubleButton().leftButton().setOnClickListener(this);
        getTabHost().panelDoubleButton().rightButton().setOnClickListener(this);

        mOnEditListener = new MyOnEditListener();
    }

    @Override
    protected void updateViews(CpmItem cpmItem) {
        // CANCEL_PLAY lists offer Select and get the edit listener, so the Play button follows the
        // checked count. Every other view hides Select.
        if (getViewId() == ViewId.CANCEL_PLAY) {
            getTabHost().panelSelect().show();
            getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
            getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);
        } else {
            getTabHost().panelSelect().hide();
        }
        getTabHost().panelBack().setIcon(R.drawable.icon_source_beats_music);
    }

    private class MyOnEditListener implements OnEditListener {

        @Override
        public void onEdit(boolean isEditable, int checkedItemsCount, int allItemsCount) {
            // Cancel stays enabled. Play needs edit mode plus at least one check, e.g. 0 of 10
            // checked leaves it disabled.
            final boolean atLeastOneChecked = isEditable && checkedItemsCount > 0;
            switch (getViewId()) {
                case CANCEL_PLAY:
                    getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                    getTabHost().panelDoubleButton().rightButton().setEnabled(atLeastOneChecked);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onListItemClick(MenuItem.Type type, String contentId, int position) {

        // Any type but TRACK requests the item's child list from index 0, itemsToRequest() entries
        // long. A track starts playback by its row position rather than its content id, then
        // closes the keyboard.
        switch (type) {
            default:
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n" +
                        "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n" +
                        "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", contentId, itemsToRequest());
                break;
            case TRACK:
                final String command = new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n" +
                        "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(position)
                        .build();
                getPlayerViewController().startPlayer(command);
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
        }
    }

    @Override
    public void onItemSelect() {
        // Turns on item checking, swaps Select for the Cancel/Play pair in CANCEL_PLAY, then hands
        // over to the parent.
        getTabHost().currentTab().getAdapter().setEditable(true);
        getTabHost().panelSelect().hide();
        switch (getViewId()) {
            case CANCEL_PLAY:
                getTabHost().panelDoubleButton().show();
                break;
            default:
                break;
        }
        super.onItemSelect();
    }

    private void onCancelButtonPressed(CustomView container) {
        // Undoes onItemSelect: leaves edit mode, hides the given button pair and shows Select
        // again.
        final ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null && adapter.isEditable()) {
            adapter.setEditable(false);
        }
        container.hide();
        getTabHost().panelSelect().show();
    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType type, View view) {
        switch (type) {
            // Tapping the title while signed in and on a content page returns to the submenu and
            // marks the view as the category root.
            case TITLE_ACTION:
                if (isSignedIn()) {
                    if (getTabHost().isShowContentPage()) {
                        getTabHost().showSubMenu(true);
                        setCategoryRoot(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    public BeatsMusicCpService(View view, ServicesController.ServicesStatesListener statesListener) {
        super(view, statesListener);
        // The given view must be a ViewGroup, or this cast throws.
        mWebViewSignInManager = new BeatsWebSignInManager((ViewGroup) view, getContext(), this);
    }

    @Override
    public void clean() {
        mWebViewSignInManager.clean();
        super.clean();
    }

    @Override
    public void onLoginPress(String log, String pass) {
        // Without a registration URL the press is ignored. Otherwise the native login form is
        // removed and sign-in continues in the web view; the typed log and pass are not used.
        if (!TextUtils.isEmpty(registrationUrl)) {
            removeLoginForm();
            mWebViewSignInManager.onGetUrl(registrationUrl);
        }
    }

    @Override
    public void onSignInOk(CpmItem cpmItem) {
        super.onSignInOk(cpmItem);
        // The web view is only hidden once the reply confirms sign-in.
        if (cpmItem.isSignedIn()) {
            mWebViewSignInManager.hideWebView();
        }
    }

    @Override
    public void onSelectCpServiceOk(boolean signedIn, String url){
        super.onSelectCpServiceOk(signedIn, url);
        // Checks the sign-in state after the parent has processed the reply, so the URL is stored
        // only when still signed out.
        if (!isSignedIn()) {
            registrationUrl = url;
        } else{
            mWebViewSignInManager.hideWebView();
        }
    }
}
