/*
 * Runs one music service's browse and search screens by sending CPM command strings for list
 * clicks, search resets and submenu loads, then reshaping the tab host's panels as each response
 * arrives in updateViews. Multi-select works as a cycle: onItemSelect hides the select panel,
 * makes the adapter editable and shows the Cancel/Play double-button panel, and onClick or the
 * back key undoes this or starts multi-select playback. Two flags carry state between callbacks.
 * mIsCanShowSelectPanel is recomputed by manageTrackExist just before updateViews reads it.
 * mIsServiceJustStartedWithOpenedBrowse is set in onSubMenuOk and cleared by the first
 * search-field focus, so the list fetched at start is not wiped.
 */
package com.samsung.roomspeaker.modes.controllers.services.mtv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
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
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.view.TabType;

import java.util.List;

public class MtvMusicCpService extends ModernCpService {
	private static final int MAX_LINE_IN_FAILED_DIALOG_DESCRIPTION = 5;
	private OnSearchFocusChangedListener mOnSearchFocusChangedListener;
	private MyOnEditListener mOnEditListener;
	/**
	 * True only when the current adapter has at least one row and every row is a TRACK; only the
	 * default branch of updateViews reads it.
	 */
	private boolean mIsCanShowSelectPanel;
	/**
	 * Set when the search tab opens and its current list is requested; the next focus gain of the
	 * search field resets it instead of clearing that list.
	 */
	private boolean mIsServiceJustStartedWithOpenedBrowse;

	public MtvMusicCpService(View container, ServicesController.ServicesStatesListener listener) {
		super(container, listener);
	}

	@Override
	protected ServicesAdapter createAdapter(Context context, List<MenuItem> data, String title, String category, ViewId viewId) {
		return new MtvMusicAdapter(context, data, title, category, viewId);
	}

	@Override
	protected void onListItemClick(MenuItem.Type type, String contentId, int position) {
		switch (type) {
			case TRACK:
			case RADIO_MIX:
				getPlayerViewController().startPlayer(
						new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n"
								+ "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
								.setParams(position)
								.build());
				getTabHost().currentTab().getAdapter().setPlaying(position);
				getTabHost().panelSearch().hideSoftKeyboard();
				break;
			case ALBUM_INFO:
			case PLAYLIST_INFO:
				break;
			default:
				execute("CPM?cmd=<name>GetSelectRadioList</name>\n"
								+ "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
								+ "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
								+ "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
						contentId, itemsToRequest());
				break;
		}
	}

	/**
	 * Shows a one-button notice dialog; the OK listener captures the Dialog returned by build, so
	 * it can only be attached after build.
	 */
	private void popUp(final int headerId, final int textId) {
        final SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(headerId);
        builder.setBodyText(textId);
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
	protected void onLoginFailed(int errorCode, String response) {
		// A failed login is reported as a credentials problem only while Wi-Fi is on; otherwise
		// the user is asked to turn Wi-Fi on.
		if(super.isWifiEnabled()) {
			popUp(R.string.notice, R.string.check_username_and_password);
		} else {
			popUp(R.string.notice, R.string.turn_on_wifi);
		}
		
	}

	@Override
	protected void onTabSelected(String topTitle, String category) {
	}

	@Override
	protected void setListeners() {
	    // Left button is Cancel and right is Play; onClick tells them apart by comparing against
	    // these two button views.
	    getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);
	    
		// Created here but attached to adapters only in updateViews.
		mOnEditListener = new MyOnEditListener();
        mOnSearchFocusChangedListener = new OnSearchFocusChangedListener();
        getTabHost().panelSearch().inputField().setOnFocusChangeListener(mOnSearchFocusChangedListener);
        getTabHost().panelSearch().btnCancel().setOnClickListener(this);
	}


	@Override
	protected void updateViews(CpmItem response) {
	    ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
	    if (adapter != null) {
	        // In the DEFAULT view the edit listener is removed, so edit events there do not change
	        // the double-button states.
	        adapter.setOnEditListener(getViewId() == ViewId.DEFAULT ? null : mOnEditListener);
	    }
	    
	    // Must run before the switch, because the default branch reads the flag this call sets.
	    manageTrackExist();
	    
	    getTabHost().panelBack().setIcon(R.drawable.icon_s_service_qobuz);
        switch (getViewId()) {
            // For VIEW_ID_12 the select panel is shown for a non-empty list and is never hidden in
            // this branch.
            case VIEW_ID_12:
                if (adapter != null && !adapter.isEmpty()) {
                    getTabHost().panelSelect().show();
                }
                break;
            case CANCEL_PLAY:
                // For CANCEL_PLAY a visible search panel hides the back panel and keeps the select
                // panel from being shown.
                boolean isPanelSearchVisible = getTabHost().panelSearch().isVisible();
                if (isPanelSearchVisible) {
                    getTabHost().panelBack().hide();
                }
                
                if (adapter != null && !adapter.isEmpty() && !isPanelSearchVisible) {
                    getTabHost().panelSelect().show();
                }
                break;
            default:
                // Any other view id shows the select panel only for all-track lists; for example,
                // two tracks and one album hide it.
                if (mIsCanShowSelectPanel) {
                    getTabHost().panelSelect().show();
                } else {
                    getTabHost().panelSelect().hide();
                }
        }
    
    }

	@Override
	protected boolean onDeviceBackButtonPressed() {
	    // On the search tab's category root, an empty list is refilled with the default search
	    // data and a non-empty one switches the browser to the music-source mode. In select mode,
	    // back acts as Cancel. Returning true always consumes the key.
	    if (isCategoryRoot() && isCurrentTabSearch()) {
	        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
	        
	        if (adapter == null || adapter.isEmpty()) {
	            getSearchTabDefaultData();
	        } else {
	            BrowserViewManager browser = ((MainActivity)getContext()).getBrowserViewManager();
	            browser.switchWifiMode(ModeType.MUSIC_SOURCE);
	        }
	        
	    } else if (getTabHost().panelDoubleButton().isVisible()) {
	        onClick(getTabHost().panelDoubleButton().leftButton());
	    } else {
            onBackClick();
	    }
	    return true;
	}
	
    private void getSearchTabDefaultData() {
        // Reloads the search tab's own submenu from index 0, using the current tab's subMenuId as
        // contentid.
        TabType type = getTabHost().currentTabType();
        execute("CPM?cmd=<name>SetSelectCpSubmenu</name>\n"
                        + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
                        + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                type.subMenuId(), itemsToRequest());
    }
    
    @Override
    protected void onBackClick() {
        super.onBackClick();
    }

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.MTV_MUSIC;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.MTV_MUSIC;
	}

	@Override
	public String getCpName() {
		return ServicesInfo.MTV_MUSIC.getName();
	}

	@Override
	protected MtvTabHostPresenter createTabHost(List<SubmenuItem> subItems, ServicesInfo servicesInfo) {
		// The context is cast to Activity, so this service must be built with an Activity context.
		return new MtvTabHostPresenter((Activity) getContext(), subItems, servicesInfo);
	}

	@Override
	protected MtvTabHostPresenter getTabHost() {
		// The cast holds because the base class keeps the host made by createTabHost.
		return (MtvTabHostPresenter) super.getTabHost();
	}

    @Override
    public void onItemSelect() {
        // Leaves browse mode for select mode: the select panel is swapped for the Cancel/Play
        // panel and rows become checkable.
        getTabHost().panelSelect().hide();
        getTabHost().currentTab().getAdapter().setEditable(true);
        getTabHost().panelDoubleButton().show();
        super.onItemSelect();
    }
    
    @Override
    public void onClick(View v) {
        // The base class handles the click first. Search Cancel clears the text, hides the
        // keyboard and reloads the default search list. Left (Cancel) leaves edit mode. Right
        // (Play) starts playback of the checked rows, then shows the select panel and turns
        // editing off.
        super.onClick(v);
        if (v == getTabHost().panelSearch().btnCancel()) {
            getTabHost().panelSearch().eraseText();
            getTabHost().panelSearch().hideSoftKeyboard();
            getSearchTabDefaultData();
        } else if (v == getTabHost().panelDoubleButton().leftButton()) {
             getTabHost().currentTab().getAdapter().setEditable(false);
             getTabHost().panelDoubleButton().hide();
             getTabHost().panelSelect().show();
        } else if (v == getTabHost().panelDoubleButton().rightButton()) {
            startPlayerMultiSelect();
            getTabHost().panelSelect().show();
            getTabHost().currentTab().getAdapter().setEditable(false);
        }
    }
    
    @Override
    public void clean() {
        super.clean();
    }

	private class OnSearchFocusChangedListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The listener can fire while the tab host or its search panel is absent, so both are
			// checked before use.
			if(getTabHost() != null && getTabHost().panelSearch() != null) {
				getTabHost().panelSearch().onFocusChange(v, hasFocus);
				if(getTabHost().panelSearch().isVisible()) {
				    if (hasFocus) {
				        getTabHost().panelSearch().setHint(R.string.mtv_search_active);
				        if (isCategoryRoot() && getTabHost().currentTab() != null && getTabHost().currentTab().getAdapter() != null) {
				            // At the category root, focus clears the list so search results
				            // replace it. The first focus after onSubMenuOk only resets the flag
				            // and keeps the list fetched there.
				            if (!mIsServiceJustStartedWithOpenedBrowse) {
				                getTabHost().currentTab().getAdapter().clear();
				            } else {
				                mIsServiceJustStartedWithOpenedBrowse = false;
				            }
				        }
				    } else {
				        getTabHost().panelSearch().setHint(R.string.search);
				    }
				}
			    
			}
		}
	}
	
    // The select panel may be shown only when every row is a track.
    private void manageTrackExist() {
        // The flag starts as "has rows" and each row overwrites it, stopping at the first
        // non-track. With [TRACK, ALBUM, TRACK] it ends false; an empty list gives false; a null
        // adapter leaves the old value. Each row's response item is cast to MenuItem.
        ServicesAdapter adapter = getAdapter();

        if (adapter != null) {
            mIsCanShowSelectPanel = adapter.getRowData() != null && !adapter
                    .getRowData().isEmpty();
            for (RowData rowData : adapter.getRowData()) {
                mIsCanShowSelectPanel = ((MenuItem)rowData.getResponseItem())
                        .getType() == MenuItem.Type.TRACK;
                if (!mIsCanShowSelectPanel) {
                    break;
                }
            }
        }
    }

    private ServicesAdapter getAdapter() {
        // Null when there is no tab host or no current tab.
        return getTabHost() != null && getTabHost().currentTab() != null ? 
                getTabHost().currentTab().getAdapter() : null;
    }
    
    @Override
    protected boolean isCurrentTabSearch() {
        // The search tab is the one whose submenu id is "1"; with no tab host the id stays null
        // and the result is false.
        MtvTabHostPresenter tab = getTabHost();
        String subMenuId = null; 
        if (tab != null) {
            subMenuId = getTabHost().currentTabType().subMenuId();
        }
        return "1".equals(subMenuId);
    }

    private class MyOnEditListener implements OnEditListener {
        @Override
        public void onEdit(boolean isEditMode, int checkedSize, int itemsCount) {
            // Play is enabled only in edit mode with at least one checked row, e.g. (true, 0)
            // disables it; Cancel stays enabled.
            boolean isRightEnabled = isEditMode && checkedSize > 0;
            getTabHost().panelDoubleButton().leftButton().setEnabled(true);
            getTabHost().panelDoubleButton().rightButton().setEnabled(isRightEnabled);
        }
    }
    
    @Override
    public void onJoinPress() {
        // Opens the service's registration site, taken from getLoginInfo, in the default browser.
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    @Override
    public void onSubMenuOk(List<SubmenuItem> subMenu, String title, String cat, int count) {
        // After the base class handles the submenus, a search tab fetches its current list from
        // index 0. The flag set first keeps the next search focus from clearing that list.
        super.onSubMenuOk(subMenu, title, cat, count);
        if (isCurrentTabSearch()) {
            mIsServiceJustStartedWithOpenedBrowse = true;
            execute("CPM?cmd=<name>GetCurrentRadioList</name>\n"
                            + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    0, itemsToRequest());
        }
    }
}
