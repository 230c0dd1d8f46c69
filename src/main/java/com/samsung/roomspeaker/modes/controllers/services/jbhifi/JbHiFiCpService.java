/*
 * Controls the service's browsing screen. It supplies the login info, name and player type, builds
 * a JbHiFiAdapter for each list, turns row clicks into speaker commands and drives the tab host
 * panels. Sign-in runs through a web view. onSelectCpServiceOk keeps the sign-in URL while signed
 * out, onLoginPress opens that URL, JbHiFiSignInWebClient sends the token, and onSignInOk hides
 * the web view once signed in. In the CANCEL_PLAY view, Select puts the adapter into edit mode,
 * and the double buttons either play the checked rows or leave edit mode.
 */
package com.samsung.roomspeaker.modes.controllers.services.jbhifi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.WebViewSignInManager;

import java.util.List;

public class JbHiFiCpService extends ModernCpService {

    /**
     * Sign-in URL from the last onSelectCpServiceOk made while not signed in; onLoginPress does
     * nothing until it is set.
     */
    private String mRegUrl;
    private final WebViewSignInManager mWebViewSignInManager;

    public JbHiFiCpService(View serviceView, ServicesController.ServicesStatesListener listener) {
        super(serviceView, listener);
        // serviceView is cast to ViewGroup, so the view passed in must be one; the manager gets
        // this service as its command sender.
        mWebViewSignInManager = new JbHiFiWebSignInManager((ViewGroup) serviceView, getContext(), this);
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.JB_HI_FI_NOW;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.JB_HI_FI_NOW.getName();
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.JB_HI_FI_NOW;
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items,
            String subMenuId, String category, ViewId viewId) {
        return new JbHiFiAdapter(context, items, subMenuId, category, viewId);
    }

    @Override
    protected boolean isCurrentTabSearch() {
        // The search tab is recognised only by its subMenuId being "2".
        String curTabId = getTabHost().currentTabType().subMenuId();
        return "2".equals(curTabId);
    }

    @Override
    protected boolean onDeviceBackButtonPressed() {
        return false;
    }

    @Override
    protected void onListItemClick(MenuItem.Type type, String itemId, int index) {
        switch (type) {
            case TRACK:
            case RADIO_MIX:

                // Tracks and radio mixes start playback by their row index, not by itemId. The row
                // is then marked playing and the search keyboard is closed.
                getPlayerViewController().startPlayer(
                        new CommandBuilder(
                                "CPM?cmd=<name>SetPlaySelect</name>\n"
                                        + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                                .setParams(index).build());
                getTabHost().currentTab().getAdapter().setPlaying(index);
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            case ALBUM:
            case PLAYLIST:
                // Albums and playlists request their contents from start index 0, with the count
                // taken from itemsToRequest(). The default branch sends the same request for every
                // other type.
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", itemId,
                        itemsToRequest());
                break;
            // Info rows ignore clicks.
            case ALBUM_INFO:
            case PLAYLIST_INFO:
                break;
            default:
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", itemId,
                        itemsToRequest());
        }
    }

    @Override
    protected void onLoginFailed(int errorCode, String errorMessage) {

    }

    @Override
    protected void onTabSelected(String tabId, String subMenuId) {

    }

    @Override
    protected void setListeners() {
        // Labels the double-button panel Cancel and Play, matching the handling of the left and
        // right buttons in onClick.
        getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);
    }

    @Override
    protected void updateViews(CpmItem item) {
        // The empty view parameters and the panels are refreshed on every update, using the
        // current tab and category.
        getTabHost().currentTab().emptyView()
                .setParams(getTabHost().currentTabType().tabId(),
                        getCategory());
        // At the category root the back panel is hidden, and the search panel shows only on the
        // search tab. Deeper levels hide search and show back.
        if (isCategoryRoot()) {
            getTabHost().panelBack().hide();
            if (isCurrentTabSearch()) {
                getTabHost().panelSearch().show();
            }
        } else {
            getTabHost().panelSearch().hide();
            getTabHost().panelBack().show();
        }

        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();

        // The select panel appears only for a non-default view whose adapter is non-empty and not
        // already editable; otherwise it is hidden.
        if (getViewId() != ViewId.DEFAULT
                && (adapter != null) && !adapter.isEmpty() && !adapter.isEditable()) {
            getTabHost().panelSelect().show();
            adapter.setOnEditListener(getViewId() == ViewId.DEFAULT ? null : new OnEditListener() {
                @Override
                public void onEdit(boolean isEditMode, int checkedItemsCount, int itemCount) {
                    // In CANCEL_PLAY, Cancel stays enabled and Play is enabled only while edit
                    // mode has at least one checked row, so 0 checked keeps Play disabled.
                    boolean hasChoice = isEditMode && checkedItemsCount > 0;
                    if (getViewId() == ViewId.CANCEL_PLAY) {
                        getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                        getTabHost().panelDoubleButton().rightButton().setEnabled(hasChoice);
                    }
                }
            });
        } else {
            getTabHost().panelSelect().hide();
        }
    }

    @Override
    public void clean() {
        mWebViewSignInManager.clean();
        super.clean();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // In the CANCEL_PLAY view, Select swaps the select panel for the double buttons and makes
        // the adapter editable; the left button reverses both steps.
        if (view == getTabHost().panelSelect().getButton() && getViewId() == ViewId.CANCEL_PLAY) {
            getTabHost().panelSelect().hide();
            getTabHost().panelDoubleButton().show();
            ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
            if (adapter != null) {
                adapter.setEditable(true);
            }
        }

        // The right button hands off to startPlayerMultiSelect.
        if (view == getTabHost().panelDoubleButton().rightButton()) {
            startPlayerMultiSelect();
        }

        if (view == getTabHost().panelDoubleButton().leftButton()) {
            getTabHost().panelDoubleButton().hide();
            getTabHost().panelSelect().show();
            ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
            if (adapter != null) {
                adapter.setEditable(false);
            }
        }
    }

    @Override
    public void onLoginPress(String login, String password) {
        // The typed login and password are not used. The native form is removed and the user signs
        // in on the page at mRegUrl.
        if (!TextUtils.isEmpty(mRegUrl)) {
            removeLoginForm();
            mWebViewSignInManager.onGetUrl(mRegUrl);
        }
    }

    @Override
    public void onSelectCpServiceOk(boolean isSignedIn, String signUrl) {
        super.onSelectCpServiceOk(isSignedIn, signUrl);
        // Reads isSignedIn() after super has run. When it is false the URL is kept for
        // onLoginPress; otherwise any open web view is hidden.
        if (!isSignedIn()) {
            mRegUrl = signUrl;
        } else {
            mWebViewSignInManager.hideWebView();
        }
    }

    @Override
    public void onSignInOk(CpmItem item) {
        super.onSignInOk(item);
        // Only a signed-in result hides the web view and progress; otherwise both stay as they
        // are.
        if (item.isSignedIn()) {
            mWebViewSignInManager.hideWebView();
            mWebViewSignInManager.hideProgress();
        }
    }
}
