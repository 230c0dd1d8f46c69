/*
 * Drives the browse screens of one music content service on a speaker. It builds the service's
 * parser, tab host and adapter, turns list taps and panel buttons into CPM command strings passed
 * to execute, and reacts to parsed results through the JukeResponseListener callbacks. The current
 * view id decides which button panel appears (triple, double or multi-select) and what each of its
 * buttons sends. The multi-select buttons only exist after updateViews has run for a list. Checked
 * ids are kept in mCheckedItemsIds from sending an add or remove until the success callback that
 * shows a toast reads their count and clears them.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.dzaitsev.CustomView;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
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
 * Controller for Juke services.
 * <p/>
 * It uses method execute for sending command to speaker.
 * Command is a string template, that can be formatted.
 */

public class JukeCpService extends ModernCpService implements JukeResponseListener, SimpleBackPanel.OnBackListener
        , CustomizedPopupDialog.OnPopupMenuClickListener, OnItemCheckedChanged, CompoundButton.OnCheckedChangeListener {

	/**
	 * The "select all" box of the multi-select panel; it is looked up and given this class as its
	 * listener in updateViews, so it is null until a list has been shown, which is why onBackClick
	 * and onActionBarClicked check it before use.
	 */
	private CheckBox multiSelectCheckBox;
    /**
     * Set by onRadioListNg on a 404 and consumed by the next updateViews that receives an empty
     * list, which then shows the no-tracks text instead of the list and resets the flag.
     */
    private boolean isNoSong = false;
    private TextView textForNoList;
    /**
     * Multi-select panel controls, looked up again on every updateViews call; onChanged enables
     * the buttons only while at least one row is checked.
     */
    private Button multiSelectPlayBtn;
    private View dividerPlay;

    private Button deleteBtn;
    private View dividerMyJuke;
    private Button addToMyJukeBtn;
    private View dividerMixtapes;
    private Button addToMyMixtapesBtn;

    private JukeDeleteSongDialog  deleteSongDialog ;
    /**
     * Ids that were checked when an add or remove command was sent; the success callbacks use its
     * length in the toast text and then set it to null, and a null value gives a toast without a
     * count.
     */
    private Integer[] mCheckedItemsIds;
    /**
     * Created in setListeners, attached to the adapter of every non-root list in updateViews, and
     * dropped in clean.
     */
    private MyOnEditListener mOnEditListener;
	
	public JukeCpService(View view, ServicesController.ServicesStatesListener listener) {
		super(view, listener);
	}
	
	public JukeCpService(View view, ServicesController.ServicesStatesListener listener, OnCpStateChangedListener cpStateChangedListener){
		super(view,listener, cpStateChangedListener);
	}

    @Override
    public void onSearchCanceled() {
        super.onSearchCanceled();
    }
	
	@Override
	public boolean onDeviceBackButtonPressed() {
        // Without a tab host there is nothing to step back through, so the browser returns to the
        // music source screen.
        if (getTabHost() == null) {
            BrowserViewManager viewManager = ((MainActivity) getContext()).getBrowserViewManager();
            viewManager.switchWifiMode((ModeType.MUSIC_SOURCE));
        } else if (isCategoryRoot()) {
            // At a category root, the search tab first clears its list when clearCurrentList
            // returns true and goes back to the submenu; an open content page also goes back to
            // the submenu; only otherwise does back leave the service.
            if (isCurrentTabSearch() && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().showSubMenu(true);
            } else if (getTabHost() != null && getTabHost().isShowContentPage()) {
                getTabHost().showSubMenu(true);
            } else {
                BrowserViewManager viewManager = ((MainActivity) getContext()).getBrowserViewManager();
                viewManager.switchWifiMode((ModeType.MUSIC_SOURCE));
            }
        } else {
            // Inside a category an open double-button panel is cancelled as if its left button
            // were pressed, so back ends the selection instead of leaving the list.
            if (getTabHost().panelDoubleButton().isVisible()) {
                onClick(getTabHost().panelDoubleButton().leftButton());
            } else {
                onBackClick();
            }
        }
		// Returning true in every branch marks the press as handled.
		return true;
	}

	
	@Override
	protected void onBackClick() {
	    // Unchecking the box, if it was checked, fires onCheckedChanged, which unchecks every
	    // adapter row before the panel is hidden.
	    if (multiSelectCheckBox != null) {
            multiSelectCheckBox.setChecked(false);
        }
        // Only the four edit-capable view ids can have the back panel in edit mode, so only they
        // turn it off here.
        if(getViewId() == ViewId.PLAY_ADD_TO_MY_JUKE_MIXTAPES || getViewId() == ViewId.CANCEL_PLAY ||
                getViewId() == ViewId.CANCEL_PLAY_REMOVE_MIXTAPES || getViewId() == ViewId.CANCEL_PLAY_REMOVE_FAVORITES){
            getTabHost().panelBack().setEditMode(false);
        }
        getTabHost().showMultiSelectPanel(false);
        // At a category root, except on the "more" tab, back returns to the submenu; every other
        // case is left to the base class.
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
        // The same panel position means different actions per view id: on
        // PLAY_ADD_TO_MY_JUKE_MIXTAPES the triple panel plays, adds to favorites and opens the
        // playlist dialog from left to right, while on the two removal views it cancels, plays and
        // removes.
        if (v == getTabHost().panelTripleButton().leftButton()) {
            switch (getViewId()) {
                case CANCEL_PLAY_REMOVE_FAVORITES:
                case CANCEL_PLAY_REMOVE_MIXTAPES:
                    onCancelButtonPressed(getTabHost().panelTripleButton());
                    break;
                case PLAY_ADD_TO_MY_JUKE_MIXTAPES:
                    startPlayerMultiSelect();
                    break;
            }
        } else if (v == getTabHost().panelTripleButton().centerButton()) {
            switch (getViewId()) {
                case PLAY_ADD_TO_MY_JUKE_MIXTAPES:
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    // Attr.getDecArrId formats the checked ids for the dec_arr parameter; the ids
                    // stay in the field so onFavoriteAddedOk can report how many were added.
                    execute("CPM?cmd=<name>AddToFavorite</name>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                            Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    break;
                case CANCEL_PLAY_REMOVE_FAVORITES:
                case CANCEL_PLAY_REMOVE_MIXTAPES:
                    startPlayerMultiSelect();
                    break;
            }
        } else if (v == getTabHost().panelTripleButton().rightButton()) {
            switch (getViewId()) {
                case PLAY_ADD_TO_MY_JUKE_MIXTAPES:
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    showPlaylistDialog(mCheckedItemsIds);
                    break;
                case CANCEL_PLAY_REMOVE_FAVORITES:
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    execute("CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                            Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    break;
                case CANCEL_PLAY_REMOVE_MIXTAPES:
                    mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                    execute("CPM?cmd=<name>RemoveFromPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                            Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    break;
            }
        } else if (v == getTabHost().panelDoubleButton().leftButton()) {
            // The double panel, used on CANCEL_PLAY, has just cancel on the left and play on the
            // right.
            onCancelButtonPressed(getTabHost().panelDoubleButton());
        } else if (v == getTabHost().panelDoubleButton().rightButton()) {
            startPlayerMultiSelect();
        } else {
            // Any view not owned by the button panels goes to the base class.
            super.onClick(v);
        }
	}

	@Override
	public void onFavoriteAddedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
	}

	@Override
	public void onFavoriteAddedOk() {
        if(getViewId() == ViewId.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
            // For example, three kept ids give "3 " followed by the localized text and a fixed
            // label; with no kept ids the text starts without a count.
            String text = mCheckedItemsIds == null ? "" : String.valueOf(mCheckedItemsIds.length) + " ";
            text += getContext().getString(R.string.n_items_added_to_x) + " MY JUKE";
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
            mCheckedItemsIds = null;
            // The list is fetched again from its first entry, with startindex 0 and listcount 25
            // from itemsToRequest, so it shows the change; progress is then left for the list
            // response to end.
            execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    0, itemsToRequest());
        } else {
            // On any other view id no list refresh is sent, so progress is hidden here.
            hideProgress();
        }
	}

	@Override
	public void onFavoriteRemovedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
	}

	@Override
	public void onFavoriteRemovedOk() {
        if(getViewId() == ViewId.CANCEL_PLAY_REMOVE_FAVORITES) {
            // Only the favorites removal view reloads its list, from index 0 with a page of
            // itemsToRequest entries.
            execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    0, itemsToRequest());
        } else {
            hideProgress();
        }
        // Unlike the add case, the toast appears for every view id; it includes the count when ids
        // were kept and falls back to the generic removed text when the field is null.
        String text = mCheckedItemsIds == null ? getContext().getString(R.string.removed_from_my_juke) :
                String.valueOf(mCheckedItemsIds.length) + " "
                        + getContext().getString(R.string.n_items_removed_from_x) + " MY JUKE";
        mCheckedItemsIds = null;
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
	}

    @Override
    public void onItemSelect() {
        // Selecting makes rows checkable and swaps the select panel for the button panel of the
        // current view id; view ids not listed show neither panel.
        getTabHost().currentTab().getAdapter().setEditable(true);
        getTabHost().panelSelect().hide();
        switch (getViewId()) {
            case PLAY_ADD_TO_MY_JUKE_MIXTAPES:
            case CANCEL_PLAY_REMOVE_FAVORITES:
            case CANCEL_PLAY_REMOVE_MIXTAPES:
                getTabHost().panelTripleButton().show();
                break;
            case CANCEL_PLAY:
                getTabHost().panelDoubleButton().show();
                break;
        }
        super.onItemSelect();
    }

	@Override
	public void onPlaylistRemovedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
	}

    @Override
    public void onRadioListNg(String root, String category, int errorCode, String error) {
        // A 404 is shown as "no tracks" rather than as an error: a toast appears, the flag is set
        // for updateViews and the base handler is not called.
        if (errorCode == 404) {
            Toast.makeText(getContext(), R.string.no_tracks_for_artist, Toast.LENGTH_SHORT).show();
            isNoSong = true;
            hideProgress();
        } else {
            // Every other error code goes to the base handler and clears the flag so a later empty
            // list is not mistaken for a no-tracks result.
            super.onRadioListNg(root, category, errorCode, error);
            isNoSong = false;
        }
    }

	@Override
	public void onPlaylistRemovedOk() {
	    // Same pattern as favorites removal, but the list reload and the toast happen only on the
	    // mixtapes removal view; on other view ids the kept ids stay in the field.
	    if(getViewId() == ViewId.CANCEL_PLAY_REMOVE_MIXTAPES) {
            execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    0, itemsToRequest());
            String text = mCheckedItemsIds == null ? getContext().getString(R.string.removed_from_my_juke) :
                    String.valueOf(mCheckedItemsIds.length) + " "
                            + getContext().getString(R.string.n_items_removed_from_x) + " MY Playlist(s)";
            mCheckedItemsIds = null;
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            hideProgress();
        }
	}

	@Override
	public LoginInfo getLoginInfo() {
		return LoginInfo.JUKE;
	}

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.JUKE;
    }

	@Override
	public String getCpName() {
		return ServicesInfo.JUKE.getName();
	}
	
	/**
	 * The body resource is used only when message is null, so onLoginFailed can pass 0 as body
	 * together with the server's message.
	 */
	private void popUp(int title, int body, String message){
		SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
		builder.setHeaderText(title);
		
		if(message == null){
			builder.setBodyText(body);
		}else{
			builder.setBodyText(message);
		}
		
		builder.setButtonText(R.string.ok);
		final Dialog mLoginDialog = builder.build();
		
		// Pressing OK dismisses the dialog and opens the login form again, so every failed login
		// leads back to it.
		builder.setButtonClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mLoginDialog != null){
					mLoginDialog.dismiss();
					addLoginForm();
				}
			}			
		});
		mLoginDialog.show();
	}
	
	@Override
	protected void onLoginFailed(int errorCode, String errorMessage) {
		// With Wi-Fi on, the server's message is shown under an error header; with Wi-Fi off, a
		// notice asks the user to turn it on.
		if(super.isWifiEnabled()){
			popUp(R.string.error, 0, errorMessage);
		}
		else{
			popUp(R.string.notice, R.string.turn_on_wifi, null);
		}
	}	
	
	@Override
	protected JukeResponseParser createParser() {
		return new JukeResponseParser(getCpName(), this);
	}

	@Override
	protected JukeResponseParser getParser() {
		return (JukeResponseParser) super.getParser();
	}

	@Override
	protected JukeTabHostPresenter createTabHost(List<SubmenuItem> subMenu, ServicesInfo servicesInfo) {
		// The context is cast to Activity, so this service must be built with an Activity context;
		// the state listener is handed on to the tab host.
		return new JukeTabHostPresenter((Activity) getContext(), subMenu, servicesInfo, this, cpStateListener);
	}

	@Override
	protected JukeTabHostPresenter getTabHost() {
		return (JukeTabHostPresenter) super.getTabHost();
	}

	@Override
	protected ServicesAdapter createAdapter(Context context, List<MenuItem> items, String subMenuId, String category, ViewId viewId) {
        return new JukeAdapter(context, items, subMenuId, category, viewId);
	}

	@Override
	protected boolean isCurrentTabSearch() {
		// A tab counts as search when its submenu id equals Const.SEARCH_TAB_ID.
		String curTabId = getTabHost().currentTabType().subMenuId();
		return Const.SEARCH_TAB_ID.equals(curTabId);
	}

	@Override
	protected int itemsToRequest() {
		return 25;
	}

	@Override
	protected void onListItemClick(MenuItem.Type type, String contentId, int position) {
        // Tracks and radio mixes start playback by their position in the list rather than by
        // content id and mark that row as playing; info rows do nothing; any other type opens its
        // sub-list by content id from index 0. For example, tapping the row at position 4 sends
        // selectitemid 4.
        switch(type) {
            case TRACK:
            case RADIO_MIX:
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(position).build());
                getTabHost().currentTab().getAdapter().setPlaying(position);
                getTabHost().panelSearch().hideSoftKeyboard();
                break;
            case ALBUM_INFO:
            case PLAYLIST_INFO:
                break;
            default:
                execute("CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        contentId, itemsToRequest());
                break;
        }
	}
	
	@Override
	public void onSubMenuOk(List<SubmenuItem> subMenu, String root, String category, int selectedSubmenu) {
		// The back listener is set after the base class has built the submenu, so the tab host and
		// its back panel exist by then.
		super.onSubMenuOk(subMenu, root, category, selectedSubmenu);
		getTabHost().panelBack().setOnBackListener(this);
	}

	@Override
	protected void onTabSelected(String tabTitle, String subMenuId) {
        // Only the search tab gets the service icon, the search panel and a back panel titled with
        // the tab name; the triple panel is hidden whichever tab is chosen.
        if (isCurrentTabSearch()) {
            getTabHost().currentTab().emptyView().setBackgroundResource(
                    R.drawable.icon_s_service_juke);
            getTabHost().panelSearch().show();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setIcon(R.drawable.icon_s_service_juke);
            getTabHost().panelBack().setText(tabTitle);
        } 
        getTabHost().panelTripleButton().hide();
    }

	
	@Override
	protected void setListeners() {
        getTabHost().panelTripleButton().leftButton().setOnClickListener(this);
        getTabHost().panelTripleButton().centerButton().setOnClickListener(this);
        getTabHost().panelTripleButton().rightButton().setOnClickListener(this);
        getTabHost().panelSearch().setHint(R.string.what_you_want_to_hear);
        mOnEditListener = new MyOnEditListener();
	}

	@Override
	protected void updateViews(CpmItem cpmItem) {
		// The empty view is given the current tab id and category.
		getTabHost().currentTab().emptyView().setParams(
                getTabHost().currentTabType().tabId(), getCategory());
        getTabHost().panelTripleButton().hide();
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        // Row check changes reach onChanged, which keeps the select-all box and the panel buttons
        // in step.
        adapter.setOnItemCheckedChangedListener(this);
        // A category root shows a back panel titled with the tab name and no option button; deeper
        // lists hide the select panel and get the edit listener and the cancel and play labels.
        if (isCategoryRoot()) {
            getTabHost().panelBack().show();
            getTabHost().panelBack().setVisibleOption(false);
            getTabHost().panelBack()
                    .setText(getTabHost().currentTabType().title());
            if (isCurrentTabSearch()) {
                getTabHost().panelSearch().show();
            }
        } else {
            getTabHost().panelSelect().hide();
            getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
            getTabHost().panelDoubleButton().setupButtons(R.string.cancel, R.string.play);
            // The option button, which opens multi-select through onOptionButtonPress, is shown
            // only on the four edit-capable view ids.
            if (getViewId() == ViewId.PLAY_ADD_TO_MY_JUKE_MIXTAPES ||
                    getViewId() == ViewId.CANCEL_PLAY_REMOVE_FAVORITES ||
                    getViewId() == ViewId.CANCEL_PLAY_REMOVE_MIXTAPES || getViewId() == ViewId.CANCEL_PLAY) {
                getTabHost().panelBack().setVisibleOption(true);
            } else {
                getTabHost().panelBack().setVisibleOption(false);
            }
        }
        textForNoList = (TextView) getTabHost().currentTab().getView().findViewById(R.id.no_song_for_artist);
        // Example: after a 404 the next empty list hides the list view and shows the no-tracks
        // text once; any non-empty list, or an empty one without the flag, shows the list view.
        if (cpmItem.getListCount() == 0 && isNoSong) {
            getTabHost().currentTab().listView().setVisibility(View.GONE);
            textForNoList.setVisibility(View.VISIBLE);
            isNoSong = false;
        } else {
            getTabHost().currentTab().listView().setVisibility(View.VISIBLE);
            textForNoList.setVisibility(View.GONE);
        }
        dividerPlay = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider_play);
        dividerPlay.setVisibility(View.VISIBLE);
        multiSelectPlayBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.play);
        deleteBtn = (Button)  getTabHost().multiSelectPanel().findViewById(R.id.delete_from_playlist);
        // The panel buttons start disabled on every list load and are enabled by onChanged once a
        // row is checked.
        multiSelectPlayBtn.setEnabled(false);
        deleteBtn.setEnabled(false);
        // For the three named categories the play button gets a fixed width from dimen_94dp with
        // weight 0; for others it gets zero width with weight 1, so the layout gives it the
        // remaining space.
        if (getCategory().equalsIgnoreCase("Recently played") ||
                getCategory().equalsIgnoreCase("Recently added") ||
                getCategory().equalsIgnoreCase("Most listened")) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getContext()
                    .getResources().getDimension(R.dimen.dimen_94dp), ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 0;
            multiSelectPlayBtn.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getContext().
                    getResources().getDimension(R.dimen.dimen_0dp), ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            multiSelectPlayBtn.setLayoutParams(lp);
        }
        multiSelectPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSelectedSongs();
            }
        });
        // Toggling the select-all box calls onCheckedChanged, which checks or unchecks every row.
        multiSelectCheckBox = (CheckBox)getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
        multiSelectCheckBox.setOnCheckedChangeListener(this);
        deleteBtn = (Button)  getTabHost().multiSelectPanel().findViewById(R.id.delete_from_playlist);
        // Deleting is offered only on the two removal views; the click opens a confirmation in
        // deleteSongFromMixtapes.
        if (getViewId() == ViewId.CANCEL_PLAY_REMOVE_MIXTAPES ||
                getViewId() == ViewId.CANCEL_PLAY_REMOVE_FAVORITES) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSongFromMixtapes();
            }
        });
        dividerMyJuke = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider_my_juke);
        addToMyJukeBtn = (Button)  getTabHost().multiSelectPanel().findViewById(R.id.add_to_my_juke);
        addToMyJukeBtn.setEnabled(false);
        // Adding to favorites is offered only on PLAY_ADD_TO_MY_JUKE_MIXTAPES; the click sends
        // AddToFavorite with the checked ids and then leaves multi-select mode.
        if (getViewId() == ViewId.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
            addToMyJukeBtn.setVisibility(View.VISIBLE);
            dividerMyJuke.setVisibility(View.VISIBLE);
        } else {
            addToMyJukeBtn.setVisibility(View.GONE);
            dividerMyJuke.setVisibility(View.GONE);
        }
        addToMyJukeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                execute("CPM?cmd=<name>AddToFavorite</name>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                onCancelButtonPress(view);
                getTabHost().panelBack().setEditMode(false);
            }
        });
        dividerMixtapes = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider_mixtapes);
        // The mixtapes divider is hidden on every view id, while its button shows only on
        // PLAY_ADD_TO_MY_JUKE_MIXTAPES and opens the playlist dialog with the checked ids.
        dividerMixtapes.setVisibility(View.GONE);
        addToMyMixtapesBtn = (Button)  getTabHost().multiSelectPanel().findViewById(R.id.add_to_my_mixtapes);
        if (getViewId() == ViewId.PLAY_ADD_TO_MY_JUKE_MIXTAPES) {
            addToMyMixtapesBtn.setVisibility(View.VISIBLE);
        } else {
            addToMyMixtapesBtn.setVisibility(View.GONE);
        }
        addToMyMixtapesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                showPlaylistDialog(mCheckedItemsIds);

            }
        });
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_juke);
	}

    /**
     * Leaves edit mode for the given panel and shows the select panel again so a new selection can
     * start.
     */
    private void onCancelButtonPressed(CustomView customView) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();
        if (adapter != null && adapter.isEditable()) {
            adapter.setEditable(false);
        }
        customView.hide();
        getTabHost().panelSelect().show();
    }

    private void showPlaylistDialog(Integer[] checkedItemsIds) {
        Dialog dialog = new JukeDialog(
                getContext(), checkedItemsIds, false);
        // The dialog handles the CPM responses itself while it is shown
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MultiRoomUtil.getCommandRemoteController().addCpmResponseObserver(JukeCpService.this);
            }
        });
        // Removal comes before show so no response reaches this service while the dialog is up;
        // onDismiss re-adds it however the dialog is closed.
        MultiRoomUtil.getCommandRemoteController().removeCpmResponseObserver(this);
        dialog.show();
    }

    @Override
    public void onJoinPress() {
        // Opens the login info's registration site in the default browser.
        IntentSender.getInstance(getContext()).
                startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int id) {
        // Only the multi-select entry is handled, with the same steps as onOptionButtonPress; the
        // dialog is dismissed for any id.
        switch (id) {
            case CustomizedPopupDialog.BTN_MULTI_SELECT : {

                if (getTabHost().multiSelectPanel() != null) {
                    getTabHost().currentTab().getAdapter().setEditable(true);
                    getTabHost().showMultiSelectPanel(true);
                    getTabHost().panelBack().setEditMode(true);
                    getTabHost().panelSearch().hide();
                }
                break;
            }
        }
        dialog.dismiss();
    }

   @Override
    public void onNavigationBackButtonPress(String title) {
      // The title is not used; this acts the same as the in-screen back action.
      onBackClick();
    }
    
    @Override
    public void onCancelButtonPress(View v) {
        // Leaves multi-select mode; unchecking the select-all box, if it was checked, also
        // unchecks every row through onCheckedChanged. The box must already have been set up by
        // updateViews.
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().showMultiSelectPanel(false);
        }
        getTabHost().currentTab().getAdapter().setEditable(false);
        multiSelectCheckBox.setChecked(false);
    }

    @Override
   public void onOptionButtonPress(View v) {
        // Enters multi-select mode: rows become checkable, the panel and edit mode on the back
        // panel are shown, and search is hidden.
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().currentTab().getAdapter().setEditable(true);
            getTabHost().showMultiSelectPanel(true);
            getTabHost().panelBack().setEditMode(true);
            getTabHost().panelSearch().hide();
        }    
    }

    @Override
    public void onDoneButtonPress(View v) {

    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View actionView) {
        // A title tap while signed in with a content page shown returns to the submenu root and
        // leaves edit mode; the select-all box is unchecked in either case, and other action types
        // are ignored.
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
        }
    }

    private void playSelectedSongs() {
        // The local array shadows the field, so playing a selection leaves the kept ids of add and
        // remove commands untouched.
        ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
        if(mAdapter != null){
            Integer[] mCheckedItemsIds = mAdapter
                    .getCheckedItemsIds();
            if (mCheckedItemsIds.length > 0) {
                // Sorting sends the items in list order whatever order they were checked in; for
                // example, ids 7, 2 and 5 become <item>2</item><item>5</item><item>7</item>.
                Arrays.sort(mCheckedItemsIds);
                StringBuilder items = new StringBuilder();
                for (int itemId : mCheckedItemsIds) {
                    items.append("<item>")
                            .append(itemId)
                            .append("</item>");
                }
                getPlayerViewController().startPlayer(new CommandBuilder(
                        "CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                        .setParams(items.toString()).build());

                // After playback starts, multi-select mode is closed and the rows stop being
                // checkable; with nothing checked only a toast appears.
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

    private void deleteSongFromMixtapes() {
        // The ids are read on each call, but the dialog is built once and reused, so its confirm
        // handler reads the field and view id when it is clicked.
        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
        if(deleteSongDialog == null) {
            deleteSongDialog = new JukeDeleteSongDialog(getContext(), R.string.delete,
                    R.string.menu_tree_missing_176, R.string.no, R.string.yes);
            deleteSongDialog.setLeftBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteSongDialog.dismiss();
                }
            });
            deleteSongDialog.enableRightBtn();
            deleteSongDialog.setRightBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteSongDialog.dismiss();
                    // The removal command depends on the view id at click time; on any other view
                    // id nothing is sent but multi-select is still closed.
                    if(getViewId() == ViewId.CANCEL_PLAY_REMOVE_MIXTAPES) {
                        execute("CPM?cmd=<name>RemoveFromPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    } else if (getViewId() == ViewId.CANCEL_PLAY_REMOVE_FAVORITES) {
                        execute("CPM?cmd=<name>RemoveFromFavorite</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    }
                    onCancelButtonPress(v);
                    getTabHost().panelBack().setEditMode(false);
                }
            });
        }
        deleteSongDialog.show();
    }

    @Override
    public void onChanged(CompoundButton compoundButton, boolean state) {
        ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
        if (mAdapter != null) {
            CheckBox allCheck = (CheckBox) getTabHost()
                    .multiSelectPanel().findViewById(R.id.multi_select_check);
            // Sync the "select all" box without triggering its listener
            allCheck.setOnCheckedChangeListener(null);
            // For example, with 25 rows and 25 checked the select-all box is checked; with 24
            // checked it is unchecked.
            allCheck.setChecked(mAdapter.getCheckedItemsIds().length == mAdapter.getCount());
            allCheck.setOnCheckedChangeListener(this);
            // All four panel buttons are enabled together once any row is checked and disabled
            // together when none is.
            if (mAdapter.getCheckedItemsIds().length > 0) {
                multiSelectPlayBtn.setEnabled(true);
                deleteBtn.setEnabled(true);
                addToMyJukeBtn.setEnabled(true);
                addToMyMixtapesBtn.setEnabled(true);
                
            } else {
                multiSelectPlayBtn.setEnabled(false);
                deleteBtn.setEnabled(false);
                addToMyJukeBtn.setEnabled(false);
                addToMyMixtapesBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast requires the current tab's adapter to be an AbstractServiceAdapter; every row
        // follows the box state.
        AbstractServiceAdapter adapter = (AbstractServiceAdapter)getTabHost().currentTab().
                getAdapter();
        adapter.setCheckedAll(isChecked);
        
    }

    /**
     * Keeps the triple and double panel buttons in step with the number of checked rows while
     * editing.
     */
    private class MyOnEditListener implements OnEditListener {
        @Override
        public void onEdit(boolean isEdit, int checkedTimes, int totalCount) {
            // Example: editing with 0 checked rows gives false, so play and the other actions are
            // disabled; with 1 or more it gives true.
            boolean flag = (isEdit && checkedTimes > 0) ? true : false;
            switch (getViewId()) {
                case PLAY_ADD_TO_MY_JUKE_MIXTAPES :
                    getTabHost().panelTripleButton().leftButton().setEnabled(flag);
                    getTabHost().panelTripleButton().centerButton().setEnabled(flag);
                    getTabHost().panelTripleButton().rightButton().setEnabled(flag);
                    break;
                case CANCEL_PLAY_REMOVE_FAVORITES:
                case CANCEL_PLAY_REMOVE_MIXTAPES:
                    // On the removal views and CANCEL_PLAY the cancel button stays enabled so edit
                    // mode can always be left, while the other buttons follow the flag.
                    getTabHost().panelTripleButton().leftButton().setEnabled(true);
                    getTabHost().panelTripleButton().centerButton().setEnabled(flag);
                    getTabHost().panelTripleButton().rightButton().setEnabled(flag);
                    break;
                case CANCEL_PLAY:
                    getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                    getTabHost().panelDoubleButton().rightButton().setEnabled(flag);
                    break;
            }
        }
    }
    
}
