/*
 * Drives the Stitcher content-provider screen on top of ModernCpService. It builds CPM XML command
 * strings for search, list browsing, playback selection and device registration, and reacts to the
 * speaker's replies through callbacks such as onQueryListOk, onDeviceInfoOk and onLoginFailed. The
 * on-screen back button, the hardware back key and the search panel each decide whether to reset
 * the search, step back one category or defer to the base class. A RegisterView replaces the login
 * form when the user chooses to join, and it is removed on back or once the device reports it is
 * registered. Multi-select playback uses a select panel, a cancel/play button pair and an edit
 * listener that enables Play only while items are chosen.
 */
package com.samsung.roomspeaker.modes.controllers.services.stitcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genwidget.dzaitsev.CustomView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;

import java.util.List;

public class StitcherCpService extends ModernCpService implements RegisterView.RegisterListener {
    /**
     * Registration form, non-null only between onJoinPress and removeRegisterView; isRegisterView
     * also requires it to be visible.
     */
    private RegisterView mRegisterView;
    /**
     * Created in setListeners and attached to the current adapter by updateViews when a
     * CANCEL_PLAY list has items.
     */
    private MyOnEditListener mOnEditListener;

    public StitcherCpService(View view, ServicesController.ServicesStatesListener statesListener) {
        super(view, statesListener);
    }

    @Override
    public void onSearchCanceled() {
        // At the search tab's root the base class handles the cancel. Inside a pushed
        // search-results category the cancel steps back a level, and anywhere else it only clears
        // the search panel.
        if (isCategoryRoot() && isCurrentTabSearch()) {
            super.onSearchCanceled();
        } else {
            // The category is matched against the localized "search" string, so the check follows
            // the device language.
            if (getCategory().equals(ResourceUtil.getString(getContext(), R.string.search))) {
                onBackClick();
            } else {
                getTabHost().panelSearch().reset();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == getTabHost().panelBack().getButton()) {
            // Leaving a search-results category also clears the search text, so a later query
            // starts empty.
            if (getCategory().equals(ResourceUtil.getString(getContext(), R.string.search))) {
                getTabHost().panelSearch().reset();
            }
            onBackClick();
        } else if (view == getTabHost().panelDoubleButton().leftButton()) {
            onCancelButtonPressed(getTabHost().panelDoubleButton());
        } else if (view == getTabHost().panelDoubleButton().rightButton()) {
            startPlayerMultiSelect();
        } else if (view == getTabHost().panelSelect().getButton()) {
            onItemSelect();
        }
    }

    @Override
    public boolean onBackButtonPressed() {
        // While the registration form is up, back returns to the login form instead of navigating.
        if(isRegisterView()) {
            onBackPress();
            return true;
        }
        return super.onBackButtonPressed();
    }

    @Override
    public boolean onDeviceBackButtonPressed() {
        // At the root, returning false leaves the key to the caller. On the search tab, the first
        // press only clears the query and results, and only when clearCurrentList allows it.
        if (isCategoryRoot()) {
            if(isCurrentTabSearch() && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().currentTab().getAdapter().clear();
                return true;
            }
            return false;
        } else {
        	// Both branches step back one level; a visible search panel is also reset so stale
        	// text does not remain.
        	if(getTabHost().panelSearch().isVisible()) {
        		onBackClick();
        		getTabHost().panelSearch().reset();
        	}else {
        		onBackClick();
        	}
            return true;
        }
    }

    @Override
    public void onQueryListOk(CpmItem item) {
        // Results are applied only if they still match the text in the search box and a search
        // context is active, so replies to an earlier query are dropped. For example, typing "ab"
        // and then "abc" discards the reply tagged "ab".
        boolean isStringsEqual = String.valueOf(getTabHost().panelSearch().getText()).equals(item.getSearchQuery());
        boolean isCurrentCategory = isCurrentTabSearch() || getTabHost().panelSearch().isVisible();
        if (isCurrentCategory && isStringsEqual) {
        	super.onQueryListOk(item);
        }
    }

    @Override
    public void onJoinPress() {
    	// The login form is removed before the full-screen registration form is added to the
    	// service's root view, and this service then becomes its listener for register and back
    	// presses.
    	removeLoginForm();
        mRegisterView = createRegisterView();
        if (getRegisterView() != null) {
            ViewGroup registerFormView = getRegisterView();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            registerFormView.setLayoutParams(params);
            getView().addView(registerFormView);
            getRegisterView().setRegisterListener(this);
            getRegisterView().show();
        }
    }

    @Override
    public void onSearch(CharSequence query) {
        // The query is XML-escaped before formatting; results start at index 0, and the request
        // asks for itemsToRequest(), which is 25 items.
        String command = "CPM?cmd=<name>SearchQuery</name><p type=\"str\" name=\"query\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%d\"/><p type=\"dec\" name=\"listcount\" val=\"%d\"/>";
        execute(command, Attr.prepareXmlValue(query), 0, itemsToRequest());
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> items, String subMenuId, String categoryName, ViewId viewId) {
        return new StitcherAdapter(getContext(), items, subMenuId, categoryName, viewId);
    }

    @Override
    protected void onTabSelected(String tabId, String subMenuId) {
        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().setHint(R.string.stitcher_search_hint);
        }

    }

    @Override
    protected StitcherTabHostPresenter createTabHost(List<SubmenuItem> menuItem, ServicesInfo info) {
        return new StitcherTabHostPresenter((Activity) getContext(), menuItem, info);
    }

    @Override
    protected void onListItemClick(MenuItem.Type type, String contentId, int position) {
         // Radio mixes and tracks start playback by their list position, which is sent as
         // selectitemid. Any other type opens its contents as a radio list fetched by content id.
         switch (type) {
            case RADIO_MIX:
            case TRACK:
                getPlayerViewController().startPlayer(new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n" +
                        "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(position)
                        .build());
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            default:
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n" +
                        "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n" +
                        "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
                        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", contentId, itemsToRequest());
                break;
        }
    }

    @Override
    protected void setListeners() {
        // Only the cancel/play pair is wired here; the edit listener is created now but attached
        // to adapters later, in updateViews.
        getTabHost().panelDoubleButton().leftButton().setOnClickListener(this);
        getTabHost().panelDoubleButton().rightButton().setOnClickListener(this);
        mOnEditListener = new MyOnEditListener();
    }

    @Override
    protected void updateViews(CpmItem item) {
        // The select panel appears only for CANCEL_PLAY views with at least one item; a total of 0
        // hides it, leaving nothing to multi-select.
        if (getViewId() == ViewId.CANCEL_PLAY && 0 < item.getTotalListCount()) {
            getTabHost().panelSelect().show();
            getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
            getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);
        } else {
            getTabHost().panelSelect().hide();
        }
    }

    @Override
    protected boolean isCurrentTabSearch() {
        // The search tab is identified by its submenu id rather than by its title.
        return getTabHost().currentTabType().subMenuId().equals(Const.SEARCH_ID);
    }

    @Override
    protected int itemsToRequest() {
        // Page size used by the search and radio-list requests.
        return 25;
    }

    @Override
    public void onItemSelect() {
        // Switching the list into edit mode swaps the select panel for the cancel/play pair, which
        // is shown only in CANCEL_PLAY views.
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


    /**
     * Reverses onItemSelect: it leaves edit mode, hides the given button panel and restores the
     * select panel. A null adapter is tolerated.
     */
    private void onCancelButtonPressed(CustomView customView) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null && adapter.isEditable()) {
            adapter.setEditable(false);
        }
        customView.hide();
        getTabHost().panelSelect().show();
    }

    @Override
    public LoginInfo getLoginInfo() {
        return LoginInfo.STITCHER;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.STITCHER;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.STITCHER.getName();
    }

    private RegisterView createRegisterView() {
        removeLoginForm();
        LoginInfo loginInfo = getLoginInfo();
        return new RegisterView(getContext(), loginInfo, false);
    }


    private RegisterView getRegisterView() {
        return mRegisterView;
    }

    private boolean isRegisterView() {
    	// Visibility is checked as well, so a form that is created but hidden does not capture
    	// back presses.
    	return mRegisterView != null && mRegisterView.isVisible();
    }

    @Override
    public void onRegisterPress(String login, String pass) {
        // Credentials are escaped before being placed into the XML command
        sendCommand("CPM?cmd=<name>RegisterDevice</name><p type=\"str\" name=\"username\" val=\"%s\"/><p type=\"str\" name=\"password\" val=\"%s\"/>",
                login == null ? null : Attr.prepareXmlValue(login),
                pass == null ? null : Attr.prepareXmlValue(pass));
        // The progress indicator stays up until onDeviceInfoOk hides it when the device answers.
        showProgress(false);
    }

    @Override
    public void onBackPress() {
        // The register form is detached first, then the login form is shown again in its place.
        removeRegisterView();
        addLoginForm();
    }

    @Override
    public void onDeviceInfoOk(boolean isLoggedin, String registerCode, String url,
                               boolean isPurchased, boolean isregistered) {
        // Base handling runs first. The registration steps follow only when isregistered is true:
        // they drop the form, record the sign-in state, send the initial commands and remove the
        // login form.
        super.onDeviceInfoOk(isLoggedin, registerCode, url, isPurchased, isregistered);
        hideProgress();
        if (isregistered) {
            removeRegisterView();
            setSignedIn(isLoggedin);
            sendInitCommands();
            removeLoginForm();
        }

    }

    private void removeRegisterView() {
        // The listener is cleared and the view detached before the reference is nulled, so
        // isRegisterView afterwards returns false and onBackButtonPressed falls through to the
        // base class.
        if (getRegisterView() != null) {
            getRegisterView().hideKeyboard();
            getRegisterView().resetValues();
            getRegisterView().setRegisterListener(null);
            getView().removeView(getRegisterView());
            getRegisterView().hide();
            mRegisterView = null;
        }
    }
    

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType type, View item) {
        switch (type) {
            case TITLE_ACTION:
            // Tapping the title returns to the submenu only when signed in and a content page is
            // showing, and it marks the category as root again.
            if(isSignedIn()) {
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

	@Override
	protected void onLoginFailed(int errorCode, String message) {
		// A Wi-Fi check picks the message: a credentials notice when Wi-Fi is on, otherwise a
		// prompt to turn Wi-Fi on. errorCode and message are not used.
		if(super.isWifiEnabled())
			popUp(R.string.notice, R.string.check_username_and_password);
		else
			popUp(R.string.notice, R.string.turn_on_wifi);
			

	}
	
	private void popUp(int header, int body) {
		// Builds and shows a one-button notice dialog; its OK listener dismisses that dialog.
		final SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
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

    private class MyOnEditListener implements OnEditListener {
        @Override
        public void onEdit(boolean isEdit, int selected, int total) {
            // Cancel always stays enabled. Play is enabled only in edit mode with at least one
            // item selected, so isEdit true with selected 0 leaves Play disabled. total is not
            // used.
            boolean condition = (isEdit && selected > 0);
            switch (getViewId()) {
                case CANCEL_PLAY:
                    getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                    getTabHost().panelDoubleButton().rightButton().setEnabled(condition);
                    break;
                default:
                    break;
            }
        }
    }
}
