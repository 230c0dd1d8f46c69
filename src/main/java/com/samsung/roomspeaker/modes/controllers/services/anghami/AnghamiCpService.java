/*
 * Drives the browsing, sign-in, trial-code and multi-select editing screens for one music content
 * provider. It sends CPM command strings to the connected speaker through execute, the player
 * controller or CommandUtil, and reacts to parser callbacks. The base class builds the tab host,
 * adapters and parser through the factory overrides here, then calls updateViews for each list
 * response. updateViews wires the back panel, the follow button and the multi-select panel to the
 * current root ("Likes", "Playlists" or other) and view id. Selection state lives in the current
 * tab's adapter: onChanged mirrors its checked count into button enablement, and the action
 * buttons read getCheckedItemsIds just before sending a command. Successful playlist and like
 * changes re-request the current list, and failures show the error and clear the progress
 * indicator.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedEditText;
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
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.widget.ViewPresenter;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.modes.controllers.services.OnCpStateChangedListener;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.ModernCpService;
import com.samsung.roomspeaker.modes.controllers.services.common.dialog.ServicesAddToPlayListDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.dialog.ServicesCreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.services.common.dialog.ServicesPlaylistDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.view.SimpleBackPanel;

import java.util.Arrays;
import java.util.List;

/**
 * Besides being the service controller, this instance is the listener for several sources. It
 * handles parser responses (createParser passes this), back-panel presses (registered in
 * onSubMenuOk), popup menu buttons, adapter check changes (registered in updateViews) and the
 * multi-select "check all" box.
 */
public class AnghamiCpService extends ModernCpService
        implements AnghamiResponseListener, SimpleBackPanel.OnBackListener, CustomizedPopupDialog.OnPopupMenuClickListener, OnItemCheckedChanged, CompoundButton.OnCheckedChangeListener {

    /**
     * Follow state of the list currently shown. updateViews sets it from the response for
     * ANGHAMI_FOLLOW views, and onFavoriteAddedOk and onFavoriteRemovedOk flip it. It decides
     * whether the follow button sends AddToFavorite or RemoveFromFavorite.
     */
    private boolean mIsFollow;
    /**
     * Kept in a field so that onPromotionRegisteredNg can see whether an earlier invalid-code
     * dialog is still on screen before opening another.
     */
    private Dialog mInvalidCodeDialog;
    /**
     * Looked up from the back panel in every updateViews call; setTextFollow and manageSelectPanel
     * read it, so they rely on updateViews having run at least once.
     */
    private Button followOption;
    /**
     * Recreated on every createTrialRegister call; the Done-key, text-change and submit listeners
     * read the entered code from this field.
     */
    private CustomizedEditText redeemCode;
    private ViewPresenter boxGetStarted;
    /**
     * The multi-select panel controls below are looked up again on each updateViews call.
     * onChanged enables or disables them together according to the adapter's checked count.
     */
    private View deletePlaylistBtn;
    private CheckBox multiSelectCheckBox;
    private Button multiSelectPlayBtn, unlikeBtn;
    private View deleteBtn;
    private View addToPlaylist;
    private View dividerPlay;
    /**
     * The remove-songs and delete-playlist dialogs are created lazily once and then reused. The
     * add-to-playlist and create-playlist dialogs are rebuilt on each use. clean dismisses all
     * four.
     */
    private ServicesPlaylistDialog removeSongsFromPlaylistDialog;
    private ServicesPlaylistDialog deletePlaylistDialog;
    private ServicesAddToPlayListDialog mAddToPlaylistDialog;
    private ServicesPlaylistDialog mCreatePlayListDialog;

    /**
     * Snapshot of the adapter's checked ids, taken just before a command that acts on the
     * selection is formatted.
     */
    private Integer[] mCheckedItemsIds;
    /**
     * Created in setListeners, handed to each adapter in updateViews, and cleared in clean.
     */
    MyOnEditListener mOnEditListener;

    public AnghamiCpService(View container, ServicesController.ServicesStatesListener statesListener) {
        super(container, statesListener);
    }

    /**
     * The extra state listener is forwarded by createTabHost to the tab host presenter through the
     * inherited cpStateListener field.
     */
    public AnghamiCpService(View container,
                            ServicesController.ServicesStatesListener statesListener,
                            OnCpStateChangedListener cpStateListener) {
        super(container, statesListener, cpStateListener);
    }

    @Override
    public void onSearchCanceled() {
        super.onSearchCanceled();
    }

    /**
     * At the category root, the back key steps out in a fixed order. It first clears search
     * results if the search tab had any, then closes an open content page, and otherwise leaves
     * for the music-source mode. Below the root, a visible double-button panel is treated as its
     * cancel button, and anything else goes through onBackClick. It always returns true, so the
     * key press is always consumed here.
     */
    @Override
    public boolean onDeviceBackButtonPressed() {
        if (isCategoryRoot()) {
            // Because of the short-circuit, clearCurrentList only runs on the search tab, and its
            // result decides whether the search panel is reset.
            if (getTabHost() != null && isCurrentTabSearch()
                    && clearCurrentList()) {
                getTabHost().panelSearch().reset();
                getTabHost().showSubMenu(true);
            } else if (getTabHost() != null && getTabHost().isShowContentPage()) {
                getTabHost().showSubMenu(true);
            } else {
                BrowserViewManager browserManager = ((MainActivity) getContext())
                        .getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        } else {
            // This branch calls getTabHost() without the null check used at the root, so it
            // assumes a tab host exists whenever the view is below the category root.
            if (getTabHost().panelDoubleButton().isVisible()) {
                onClick(getTabHost().panelDoubleButton().leftButton());
            } else {
                onBackClick();
            }
        }
        return true;
    }

    /**
     * Leaves multi-select mode before navigating. Unchecking "check all" goes through
     * onCheckedChanged and clears every item, and the edit mode, option panel and multi-select
     * panel are switched off. At the root of any tab other than More it returns to the submenu;
     * otherwise the base class navigates back one level.
     */
    @Override
    protected void onBackClick() {
        // The box is null until the first updateViews call.
        if (multiSelectCheckBox != null) {
            multiSelectCheckBox.setChecked(false);
        }
        getTabHost().panelBack().setEditMode(false);
        getTabHost().panelBack().setVisibleOptionPanel(false);
        getTabHost().showMultiSelectPanel(false);
        if (isCategoryRoot() && !isCurrentTabMore()) {
            getTabHost().showSubMenu(true);
        } else {
            super.onBackClick();
        }
    }

    /**
     * The edit listener is dropped and any open playlist dialogs are closed before the base
     * cleanup. dismissDialog tolerates dialogs that were never created or are not showing.
     */
    @Override
    public void clean() {
        mOnEditListener = null;
        dismissDialog(mCreatePlayListDialog);
        dismissDialog(mAddToPlaylistDialog);
        dismissDialog(removeSongsFromPlaylistDialog);
        dismissDialog(deletePlaylistDialog);
        super.clean();
    }

    /**
     * Routes clicks from the triple-button and double-button panels. In both panels the left
     * button cancels and the play button plays the selection; any other view goes to the base
     * class.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(getTabHost().panelTripleButton().leftButton())) {
            onCancelButtonPressed(getTabHost().panelTripleButton());
        } else if (view.equals(getTabHost().panelTripleButton().centerButton())) {
            startPlayerMultiSelect();
        } else if (view.equals(getTabHost().panelTripleButton().rightButton())) {

            // The triple panel's right button depends on the root. In Likes it unlikes the checked
            // items, in Playlists it asks to remove them from the playlist, and anywhere else it
            // opens the add-to-playlist dialog.
            if ("Likes".equals(getRoot()))
            {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                // Attr.getDecArrId turns the id list into the body of the dec_arr parameter, and
                // execute fills it into the %s placeholder. A isLiked value of 0 marks the items
                // as not liked.
                execute("CPM?cmd=<name>SetLikeStatusSelected</name>\n\t<p type=\"dec\" name=\"isLiked\" val=\"0\"/>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
            }
            else if ("Playlists".equals(getRoot()))
            {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                showDeleteSongFromPlaylistDialog();
            }
            else
            {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                // A new dialog is built on every press and kept in the field so that clean can
                // dismiss it.
                mAddToPlaylistDialog = showAddToPlayListDialog();
                mAddToPlaylistDialog.show();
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
        return LoginInfo.ANGHAMI;
    }

    @Override
    public PlayerType getPlayerType() {
        return PlayerType.ANGHAMI;
    }

    @Override
    public String getCpName() {
        return ServicesInfo.ANGHAMI.getName();
    }

    /**
     * Shows a one-button notice. The OK listener refers to the dialog returned by build, which
     * must be assigned to a final local before the anonymous class can capture it, so the listener
     * is registered after build.
     */
    private void popUp(int title, int message) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(title);
        builder.setBodyText(message);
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
     * Asks for sign-out confirmation, with the message formatted from a string resource and the
     * service name. Only the second ("yes") button acts: it shows progress and sends SetSignOut
     * straight to the connected speaker. The first button's handler is empty.
     */
    private void showLogoutDialog() {
        String serviceName = getServiceName();
        String msg = String.format(getContext().getResources().getString(R.string.menu_tree_missing_87), serviceName);

        CommonTwoBtnDialog dialog = DialogFactory.newCommonTwoBtnDialog(getContext(),
                getContext().getResources().getString(R.string.sign_out),
                msg, R.string.no, R.string.yes,
                new CommonTwoBtnDialog.ActionListener() {

                    @Override
                    public void onSecondButtonClick() {
                        showProgress(true);
                        CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>SetSignOut</name>");
                    }

                    @Override
                    public void onFirstButtonClick() {
                    }
                });
        dialog.show();
    }

    /**
     * Builds the trial-code entry view and stores its presenter and text field in fields. When
     * isSubmenuView is true (the form embedded in a tab's empty view by onTabSelected), the back
     * panel, registration text and sign-out button are hidden. When it is false (the full-screen
     * form), they are shown.
     */
    private View createTrialRegister(boolean isSubmenuView) {
        boxGetStarted = new PageTrialRegisterPresenter((Activity) getContext());
        redeemCode = (CustomizedEditText) boxGetStarted.getView().findViewById(R.id.trial_code);
        final Button signOutBtn = (Button) boxGetStarted.getView().findViewById(R.id.logout);
        final Button mBtnGetStarted = (Button) boxGetStarted.getView().findViewById(R.id.btn_get_register);
        final View registerText = boxGetStarted.getView().findViewById(R.id.trial_register_noti_2);
        final View backPanel = boxGetStarted.getView().findViewById(R.id.submenu_back_panel);
        if (isSubmenuView) {
            backPanel.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
            signOutBtn.setVisibility(View.GONE);
        } else {
            backPanel.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
            signOutBtn.setVisibility(View.VISIBLE);
        }
        // The submit button starts disabled; the TextWatcher below enables it once the field holds
        // text.
        mBtnGetStarted.setEnabled(false);
        redeemCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        redeemCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done key hides the soft keyboard and submits the code with the Promotions
                // command. Returning false leaves the editor action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(redeemCode.getWindowToken(), 0);
                    // The entered text goes unchanged into the str parameter's val attribute.
                    execute("CPM?cmd=<name>Promotions</name><p type=\"str\" name=\"Code\" val=\"%s\"/>",
                            redeemCode.getText().toString());
                }
                return false;
            }
        });
        redeemCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Worked through: typing "A" gives length 1, so the button is enabled and drawn in
                // white. Deleting it gives length 0, so the button is disabled and drawn in the
                // 20%-opacity white.
                final boolean isEnable = redeemCode.getText().toString().length() > 0;
                mBtnGetStarted.setEnabled(isEnable);
                mBtnGetStarted.setClickable(isEnable);
                if (isEnable) {
                    mBtnGetStarted.setTextColor(getContext().getResources().getColor(R.color.color_white));
                } else {
                    mBtnGetStarted.setTextColor(getContext().getResources().getColor(R.color.color_white_opacity_20));
                }
            }
        });

        // This click listener is registered on the presenter and submits the same Promotions
        // command as the Done key, after hiding the keyboard.
        boxGetStarted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(redeemCode.getWindowToken(), 0);
                execute("CPM?cmd=<name>Promotions</name><p type=\"str\" name=\"Code\" val=\"%s\"/>",
                        redeemCode.getText().toString());
            }
        });
        // The back panel of the full-screen form leaves for the music-source mode, just as a
        // root-level back press does.
        backPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BrowserViewManager browserManager = ((MainActivity) getContext())
                        .getBrowserViewManager();
                browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
            }
        });

        signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        return boxGetStarted.getView();
    }

    /**
     * Replaces everything in the service container with the full-screen or embedded trial form and
     * stops the progress indicator.
     */
    @Override
    public void showTrialSignInView(boolean isSubmenuView) {
        hideProgress();
        getView().removeAllViews();
        getView().addView(createTrialRegister(isSubmenuView));
    }

    /**
     * An accepted code clears the trial form and restarts the normal flow through sendInitCommands
     * before confirming with a toast.
     */
    @Override
    public void onPromotionRegisteredOk(CpmItem cpmItem) {
        hideProgress();
        getView().removeAllViews();
        sendInitCommands();
        showToastMessage(R.string.redeem_successfully);
    }

    /**
     * Works like popUp, but takes the message as a string and keeps the dialog in
     * mInvalidCodeDialog so that its visibility can be checked later.
     */
    private void onInvalidCodePopUp(int title, final String message) {
        SimpleDialogBuilder builder = new SimpleDialogBuilder(getContext());
        builder.setHeaderText(title);
        builder.setBodyText(message);
        builder.setButtonText(R.string.ok);
        mInvalidCodeDialog = builder.build();
        builder.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mInvalidCodeDialog != null) {
                    mInvalidCodeDialog.dismiss();
                }
            }
        });
        mInvalidCodeDialog.show();
    }

    /**
     * A rejected code opens a notice only when the message is non-empty and no earlier
     * invalid-code dialog is still showing, so repeated failures never stack dialogs. The error
     * code itself is not displayed.
     */
    @Override
    public void onPromotionRegisteredNg(int errorCode, final String errorMessage) {
        hideProgress();
        // equals is called on errorMessage, so the parser must pass a non-null message.
        if (!errorMessage.equals("") && mInvalidCodeDialog == null) {
            onInvalidCodePopUp(R.string.notice, errorMessage);
        } else if (!errorMessage.equals("") && mInvalidCodeDialog != null) {
            if (!mInvalidCodeDialog.isShowing()) {
                onInvalidCodePopUp(R.string.notice, errorMessage);
            }
        }
    }

    /**
     * On sign-out the container is only emptied; nothing else is rebuilt here.
     */
    @Override
    protected void initContentsForSignOut() {
        getView().removeAllViews();
    }

    /**
     * Trial accounts get the full-screen trial form (with back panel and sign-out button) instead
     * of the normal signed-in flow of the base class.
     */
    @Override
    public void onSignInOk(CpmItem cpmItem) {
        if (cpmItem.isTrialUser()) {
            showTrialSignInView(false);
        } else {
            super.onSignInOk(cpmItem);
        }
    }

    /**
     * The server's code and message are not shown. The notice instead depends only on Wi-Fi: with
     * Wi-Fi on it asks the user to check the credentials, and otherwise it asks them to turn Wi-Fi
     * on.
     */
    @Override
    protected void onLoginFailed(int errorCode, final String errorMessage) {
        if (super.isWifiEnabled()) {
            popUp(R.string.notice, R.string.check_username_and_password);
        } else {
            popUp(R.string.notice, R.string.turn_on_wifi);
        }
    }

    /**
     * Passes this as the tab host's listener together with the cp state listener given to the
     * three-argument constructor.
     */
    @Override
    protected AnghamiTabHostPresenter createTabHost(List<SubmenuItem> subMenuItems, ServicesInfo servicesInfo) {
        return new AnghamiTabHostPresenter((Activity) getContext(), subMenuItems, servicesInfo, this, cpStateListener);
    }

    /**
     * The cast holds because createTabHost is the only tab host factory and it returns this type.
     */
    @Override
    protected AnghamiTabHostPresenter getTabHost() {
        return (AnghamiTabHostPresenter) super.getTabHost();
    }

    @Override
    protected ServicesAdapter createAdapter(Context context, List<MenuItem> menuItems, String subMenuId,
                                            String category, ViewId viewId) {
        return new AnghamiAdapter(context, menuItems, subMenuId, category, viewId);
    }

    /**
     * The search tab is recognised only by its submenu id matching Const.TAB_SEARCH_ID, not by its
     * title.
     */
    @Override
    protected boolean isCurrentTabSearch() {
        return getTabHost().currentTabType().subMenuId().equals(Const.TAB_SEARCH_ID);
    }

    /**
     * Page size for list requests. It is used as listcount when opening an item and when
     * refreshing after playlist create, add or remove.
     */
    @Override
    protected int itemsToRequest() {
        return 200;
    }

    /**
     * Tracks and radio mixes play immediately: SetPlaySelect receives the row's listId and the
     * adapter marks that row as playing. Every other item type opens as a list. For example,
     * contentId "12" requests GetSelectRadioList from startindex 0 with listcount 200.
     */
    @Override
    protected void onListItemClick(MenuItem.Type itemType, String contentId, int listId) {
        switch (itemType) {
            case RADIO_MIX:
            case TRACK:
                getPlayerViewController().startPlayer(new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                        .setParams(listId)
                        .build());

                getTabHost().currentTab().getAdapter().setPlaying(listId);
                break;
            default:
                execute(
                        "CPM?cmd=<name>GetSelectRadioList</name>\n<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                        contentId, itemsToRequest());
                break;

        }
    }

    /**
     * The back listener is set after super.onSubMenuOk returns, on the tab host that the base
     * handling leaves current.
     */
    @Override
    public void onSubMenuOk(List<SubmenuItem> subMenuItems, String root, String category,
                            int selectedSubmenu) {
        super.onSubMenuOk(subMenuItems, root, category, selectedSubmenu);
        getTabHost().panelBack().setOnBackListener(this);
    }

    /**
     * Each tab switch resets the search hint, back-panel label and icon, and hides the
     * triple-button panel. The search tab also shows the search bar. The tab whose submenu id is
     * "4" gets the embedded trial form added to its empty view.
     */
    @Override
    protected void onTabSelected(String tabId, String subMenuId) {
        getTabHost().panelSearch().setHint(R.string.search);
        getTabHost().panelBack().setText(tabId);
        getTabHost().panelBack().show();
        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setText(tabId);
        }
        if (getTabHost().currentTabType().subMenuId().equals("4")) {
            getTabHost().currentTab().emptyView().addView(createTrialRegister(true));
        }
        getTabHost().panelTripleButton().hide();
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_anghami);
    }

    /**
     * Wires the triple-button panel's three buttons to onClick with the labels cancel, play and
     * add-to-playlist, and creates the edit listener that updateViews hands to the adapters.
     */
    @Override
    protected void setListeners() {
        getTabHost().panelSearch().setHint(R.string.search);
        getTabHost().panelTripleButton().leftButton()
                .setOnClickListener(this);
        getTabHost().panelTripleButton().centerButton()
                .setOnClickListener(this);
        getTabHost().panelTripleButton().rightButton()
                .setOnClickListener(this);
        getTabHost().panelTripleButton().setupButtons(R.string.cancel, R.string.play,
                R.string.add_to_playlist);
        mOnEditListener = new MyOnEditListener();
    }

    /**
     * Runs for each list response and re-wires the panels for the new view. The back panel's
     * option, delete and follow controls depend on whether the view is the category root and on
     * the response's view id. The multi-select buttons depend on the root name and the view id.
     * Every action button starts disabled until onChanged sees a checked item.
     */
    @Override
    protected void updateViews(final CpmItem cpmItem) {
        getTabHost().currentTab().emptyView().setParams(getTabHost().currentTabType().tabId(), getCategory());
        getTabHost().panelTripleButton().hide();
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();

        if (adapter != null) {
            // A null search query is not passed on to the adapter.
            if (cpmItem.getSearchQuery() != null)
                adapter.setSearchQuery(cpmItem.getSearchQuery());
            // Check changes in the list are reported to onChanged, which keeps "check all" and the
            // action buttons in step.
            adapter.setOnItemCheckedChangedListener(this);
        }
        deletePlaylistBtn = getTabHost().panelBack().findViewById(R.id.option_del_button);

        // The back panel's delete option starts multi-select mode using the same four steps as
        // onOptionButtonPress and the popup's multi-select button.
        deletePlaylistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTabHost().multiSelectPanel() != null) {
                    getTabHost().currentTab().getAdapter().setEditable(true);
                    getTabHost().showMultiSelectPanel(true);
                    getTabHost().panelBack().setEditMode(true);
                    getTabHost().panelSearch().hide();
                }
            }
        });

        followOption = (Button) getTabHost().panelBack().findViewById(R.id.follow_button);
        // Only the request is sent here; the label and mIsFollow change when onFavoriteAddedOk or
        // onFavoriteRemovedOk arrives.
        followOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFollow) {
                    execute("CPM?cmd=<name>RemoveFromFavorite</name>");
                } else {
                    execute("CPM?cmd=<name>AddToFavorite</name>");
                }
            }
        });

        // At the root, the follow and delete controls are always hidden. The option panel appears
        // only for QOBUZ_05 views, and only those views get the edit listener there.
        if (isCategoryRoot()) {
            getTabHost().panelSelect().hide();
            getTabHost().panelBack().show();
            getTabHost().panelBack().setVisibleOptionPanel(false);
            getTabHost().panelBack().setText(getTabHost().currentTabType().title());
            if (isCurrentTabSearch()) {
                getTabHost().panelSearch().show();
            }
            followOption.setVisibility(View.GONE);
            deletePlaylistBtn.setVisibility(View.GONE);
            if (cpmItem.getViewId() == ViewId.QOBUZ_05) {
                getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
                getTabHost().panelBack().setVisibleOptionPanel(true);
                //check for empty content
                if (cpmItem.getListCount() != 0) {
                    getTabHost().panelBack().setVisibleOption(true);
                } else {
                    getTabHost().panelBack().setVisibleOption(false);
                }
            }
        } else {
            getTabHost().panelSelect().hide();
            getTabHost().currentTab().getAdapter().setOnEditListener(mOnEditListener);
            getTabHost().panelBack().setVisibleOptionPanel(true);
            deletePlaylistBtn.setVisibility(View.GONE);
            followOption.setVisibility(View.GONE);

            // On a non-empty follow view, the follow button is shown and its label is set from the
            // response's follow flag. On an empty follow view, no option is offered.
            if (cpmItem.getViewId() == ViewId.ANGHAMI_FOLLOW) {
                //check for empty content
                if (cpmItem.getListCount() != 0) {
                    getTabHost().panelBack().setVisibleOption(true);
                    followOption.setVisibility(View.VISIBLE);
                    if (cpmItem.getIsFollow()) {
                        mIsFollow = true;
                    } else {
                        mIsFollow = false;
                    }
                    setTextFollow(mIsFollow);
                } else {
                    getTabHost().panelBack().setVisibleOption(false);
                }

            } else if (cpmItem.getViewId() == ViewId.CANCEL_PLAY) {
                getTabHost().panelBack().setVisibleOption(true);
            } else if (cpmItem.getViewId() == ViewId.MILK_ITEMS_WITH_NUMBERS) {
                getTabHost().panelBack().setVisibleOption(false);
                deletePlaylistBtn.setVisibility(View.VISIBLE);

                if (cpmItem.getListCount() != 0) {
                    deletePlaylistBtn.setVisibility(View.VISIBLE);
                } else {
                    deletePlaylistBtn.setVisibility(View.GONE);
                }


            } else if (cpmItem.getViewId() == ViewId.QOBUZ_05)
            {
                getTabHost().panelBack().setVisibleOption(true);
            } else {
                getTabHost().panelBack().setVisibleOption(false);
            }
        }

        // "check all" reports to onCheckedChanged, which checks or unchecks every item in the
        // adapter.
        multiSelectCheckBox = (CheckBox) getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
        multiSelectCheckBox.setOnCheckedChangeListener(this);

        dividerPlay = getTabHost().multiSelectPanel().findViewById(R.id.multi_select_divider_play);
        multiSelectPlayBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.play);
        multiSelectPlayBtn.setEnabled(false);

        // In the Playlists root's list of playlists, playing a selection is not offered, so the
        // play button and its divider are hidden together.
        if ("Playlists".equals(getRoot()) && cpmItem.getViewId() == ViewId.MILK_ITEMS_WITH_NUMBERS) {
            multiSelectPlayBtn.setVisibility(View.GONE);
            dividerPlay.setVisibility(View.GONE);
        } else {
            multiSelectPlayBtn.setVisibility(View.VISIBLE);
            dividerPlay.setVisibility(View.VISIBLE);
        }
        multiSelectPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSelectedSongs();
            }
        });

        addToPlaylist = getTabHost().multiSelectPanel().findViewById(R.id.add_my_playlist);

        // Add-to-playlist is hidden in Likes, in a Playlists track view (CANCEL_PLAY), and in
        // every MILK_ITEMS_WITH_NUMBERS view; elsewhere it is shown but starts disabled.
        if ("Likes".equals(getRoot())
                || ("Playlists".equals(getRoot()) && cpmItem.getViewId() == ViewId.CANCEL_PLAY)
                || cpmItem.getViewId() == ViewId.MILK_ITEMS_WITH_NUMBERS) {
            addToPlaylist.setVisibility(View.GONE);
        } else {
            addToPlaylist.setVisibility(View.VISIBLE);
        }
        addToPlaylist.setEnabled(false);
        addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddToPlaylistDialog = showAddToPlayListDialog();
                mAddToPlaylistDialog.show();
            }
        });

        // Unlike appears only under Likes. It sends isLiked 0 for the checked ids and leaves
        // multi-select straight away; onLikeStatusOk later reloads the list.
        unlikeBtn = (Button) getTabHost().multiSelectPanel().findViewById(R.id.remove_from_favorites);
        unlikeBtn.setText(R.string.unlike);
        if ("Likes".equals(getRoot())) {
            unlikeBtn.setVisibility(View.VISIBLE);
        } else {
            unlikeBtn.setVisibility(View.GONE);
        }

        unlikeBtn.setEnabled(false);
        unlikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                execute("CPM?cmd=<name>SetLikeStatusSelected</name>\n\t<p type=\"dec\" name=\"isLiked\" val=\"0\"/>\n\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                        Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                // onCancelButtonPress does not read its View argument.
                onCancelButtonPress(v);
                getTabHost().panelBack().setEditMode(false);
            }
        });

        deleteBtn = getTabHost().multiSelectPanel().findViewById(R.id.delete_song_playlist);
        deleteBtn.setEnabled(false);

        // Delete appears only under Playlists, for a track view (CANCEL_PLAY) or the list of
        // playlists (MILK_ITEMS_WITH_NUMBERS).
        if ("Playlists".equals(getRoot()) && (cpmItem.getViewId() == ViewId.CANCEL_PLAY || cpmItem.getViewId() == ViewId.MILK_ITEMS_WITH_NUMBERS)) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cpmItem is the final parameter of this updateViews call, so the action follows
                // the view that wired the button. A list of playlists deletes whole playlists, and
                // any other view removes songs from the playlist.
                if (cpmItem.getViewId() == ViewId.MILK_ITEMS_WITH_NUMBERS) {
                    showDeletePlaylistDialog();
                } else {
                    showDeleteSongFromPlaylistDialog();
                }
            }
        });

        if (isCurrentTabSearch()) {
            getTabHost().panelSearch().show();
        }
        getTabHost().panelBack().setIcon(R.drawable.icon_s_service_anghami);
    }

    /**
     * Shows the follow button only while the current view is a follow view. It is called after
     * playing a selection and after confirming a new playlist to restore the button.
     */
    private void manageSelectPanel() {
        if (getViewId().equals(ViewId.ANGHAMI_FOLLOW)) {
            followOption.setVisibility(View.VISIBLE);
        } else {
            followOption.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels selection from the given double- or triple-button panel: it ends editing in the
     * adapter if needed, hides that panel and brings back the select panel.
     */
    private void onCancelButtonPressed(CustomView view) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();

        if (adapter != null && adapter.isEditable()) {
            adapter.setEditable(false);
        }
        view.hide();
        getTabHost().panelSelect().show();
    }

    @Override
    public void onJoinPress() {
        // Opens the registration site taken from LoginInfo in the device's default browser.
        IntentSender.getInstance(getContext()).startDefaultBrowserActivity(getLoginInfo().regSite());
    }

    /**
     * Makes the list selectable and hides the select panel. CANCEL_PLAY views then show the
     * two-button panel and CANCEL_PLAY_REMOVE_FAVORITES views the three-button panel; other view
     * ids show neither before the base class runs.
     */
    @Override
    public void onItemSelect() {

        getTabHost().currentTab().getAdapter().setEditable(true);
        getTabHost().panelSelect().hide();

        switch (getViewId()) {
            case CANCEL_PLAY:
                getTabHost().panelDoubleButton().show();
                break;
            case CANCEL_PLAY_REMOVE_FAVORITES:
                getTabHost().panelTripleButton().show();
                break;
        }
        super.onItemSelect();
    }

    @Override
    public void onNavigationBackButtonPress(String category) {
        onBackClick();
    }

    /**
     * Enters multi-select mode only when the tab host has a multi-select panel. The adapter
     * becomes editable, the panel and edit mode are shown, and the search bar is hidden.
     */
    @Override
    public void onOptionButtonPress(View v) {
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().currentTab().getAdapter().setEditable(true);
            getTabHost().showMultiSelectPanel(true);
            getTabHost().panelBack().setEditMode(true);
            getTabHost().panelSearch().hide();
        }
    }

    /**
     * Leaves multi-select mode. Unchecking "check all" reaches onCheckedChanged only if the box
     * was checked, and then it clears every item. The box is set in updateViews, so this must not
     * run before the first updateViews.
     */
    @Override
    public void onCancelButtonPress(View v) {
        if (getTabHost().multiSelectPanel() != null) {
            getTabHost().showMultiSelectPanel(false);
        }
        // The list of playlists also uses edit-done mode on the back panel, which is switched off
        // here as well.
        if (getViewId().equals(ViewId.MILK_ITEMS_WITH_NUMBERS)) {
            getTabHost().panelBack().setEditDoneMode(false);
        }
        getTabHost().currentTab().getAdapter().setEditable(false);
        multiSelectCheckBox.setChecked(false);
    }

    @Override
    public void onDoneButtonPress(View v) {

    }

    /**
     * The label names the action the next press performs: "unfollow" while following, "follow"
     * otherwise.
     */
    public void setTextFollow(boolean isFollow) {
        if (isFollow) {
            followOption.setText(getContext().getString(R.string.anghami_unfollow));
        } else {
            followOption.setText(getContext().getString(R.string.anghami_follow));
        }
    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType actionType, View view) {
        // A tap on the title of a signed-in content page returns to the submenu, marks the view as
        // category root and leaves edit mode. "check all" is cleared in every case where the box
        // exists.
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

    /**
     * Only the multi-select button is handled, with the same steps as onOptionButtonPress. The
     * popup is dismissed for every button type.
     */
    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int btnType) {
        switch (btnType) {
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


    /**
     * Plays the checked items as one SetPlaySelect command. The ids are sorted first, so checking
     * 7, 2 and 5 sends <item>2</item><item>5</item><item>7</item>. After that it leaves
     * multi-select and restores the follow button. With nothing checked it shows a toast, and with
     * no adapter it does nothing.
     */
    private void playSelectedSongs() {
        ServicesAdapter mAdapter = getTabHost().currentTab().getAdapter();
        if (mAdapter != null) {
            Integer[] ids = mAdapter.getCheckedItemsIds();
            if (ids.length > 0) {
                Arrays.sort(ids);

                StringBuilder builder = new StringBuilder();
                for (int id : ids) {
                    builder.append("<item>").append(id).append("</item>");
                }

                getPlayerViewController().startPlayer(
                        new CommandBuilder("CPM?cmd=<name>SetPlaySelect</name>\n<p type=\"dec_arr\" name=\"selectitemids\">\n%s\n</p>")
                                .setParams(builder.toString()).build());

                if (getTabHost().multiSelectPanel() != null) {
                    getTabHost().showMultiSelectPanel(false);
                    getTabHost().panelBack().setEditMode(false);
                    multiSelectCheckBox.setChecked(false);
                }
                getTabHost().currentTab().getAdapter().setEditable(false);
                manageSelectPanel();
            } else {
                Toast.makeText(getContext(), R.string.nothing_selected, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Hands this instance to the parser, so each parsed response arrives in one of this class's Ok
     * or Ng callbacks.
     */
    @Override
    protected AnghamiResponseParser createParser() {
        return new AnghamiResponseParser(getContext(), getCpName(), this);
    }

    @Override
    protected AnghamiResponseParser getParser() {
        return (AnghamiResponseParser) super.getParser();
    }

    /**
     * Keeps the "check all" box and the action buttons in step with the adapter. The box is
     * checked exactly when the checked count equals the item count: 3 of 3 checks it and 2 of 3
     * clears it, and an empty list (0 of 0) also checks it. The buttons are enabled when at least
     * one item is checked.
     */
    @Override
    public void onChanged(CompoundButton compoundButton, boolean enable) {
        ServicesAdapter adapter = getTabHost().currentTab().getAdapter();

        if (adapter != null) {

            CheckBox allCheck = (CheckBox) getTabHost().multiSelectPanel().findViewById(R.id.multi_select_check);
            // Without detaching the listener, setChecked would reach onCheckedChanged and check or
            // uncheck every item, wiping out a partial selection. For example, unchecking one of 3
            // items would clear all of them.
            allCheck.setOnCheckedChangeListener(null);
            allCheck.setChecked(adapter.getCheckedItemsIds().length == adapter.getCount());
            allCheck.setOnCheckedChangeListener(this);

            if (adapter.getCheckedItemsIds().length > 0) {
                multiSelectPlayBtn.setEnabled(true);
                addToPlaylist.setEnabled(true);
                unlikeBtn.setEnabled(true);
                deleteBtn.setEnabled(true);
            } else {
                multiSelectPlayBtn.setEnabled(false);
                addToPlaylist.setEnabled(false);
                unlikeBtn.setEnabled(false);
                deleteBtn.setEnabled(false);
            }
        }
    }

    /**
     * The cast requires the current adapter to extend AbstractServiceAdapter; setCheckedAll
     * applies the box's state to every item.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((AbstractServiceAdapter) getTabHost().currentTab().getAdapter()).setCheckedAll(isChecked);
    }

    @Override
    public void onFavoriteAddedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    /**
     * Follow succeeded: the state and label switch to "unfollow".
     */
    @Override
    public void onFavoriteAddedOk() {
        mIsFollow = true;
        setTextFollow(mIsFollow);
        hideProgress();
    }

    @Override
    public void onFavoriteRemovedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    /**
     * Unfollow succeeded: the state and label switch back to "follow".
     */
    @Override
    public void onFavoriteRemovedOk() {
        mIsFollow = false;
        setTextFollow(mIsFollow);
        hideProgress();
    }

    @Override
    public void onPlaylistCreatedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    /**
     * After creating, adding or removing playlist entries, the list reloads from index 0 with
     * itemsToRequest items. The progress indicator is not hidden in this method.
     */
    @Override
    public void onPlaylistCreatedOk() {
        Toast.makeText(getContext(), getContext().getString(R.string.create_the_playlist), Toast.LENGTH_SHORT).show();
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest());
    }

    @Override
    public void onPlaylistAddedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    @Override
    public void onPlaylistAddedOk() {
        Toast.makeText(getContext(), getContext().getString(R.string.added_to_your_playlist), Toast.LENGTH_SHORT).show();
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
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, itemsToRequest());
    }

    /**
     * Here the reload size is fixed in the command string at 30 items rather than taken from
     * itemsToRequest.
     */
    @Override
    public void onPlaylistDeletedOk() {
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n<p type=\"dec\" name=\"listcount\" val=\"30\"/>");
    }

    /**
     * Progress is hidden before the base class handles the error.
     */
    @Override
    public void onLikeStatusNg(int errorCode, String errorMessage) {
        hideProgress();
        super.onLikeStatusNg(errorCode, errorMessage);
    }

    /**
     * After a like-status change the list reloads from index 0 with 250 items.
     */
    @Override
    public void onLikeStatusOk() {
        execute("CPM?cmd=<name>GetCurrentRadioList</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, 250);
    }

    @Override
    public void onPlaylistDeletedNg(int errorCode, String errorMessage) {
        showErrorMessage(errorCode, errorMessage);
        hideProgress();
    }

    /**
     * Uses the sign-out string for both the title and the body; the single button's handler does
     * nothing itself.
     */
    @Override
    public void showSignOutDialog() {
        CommonOneBtnDialog dialog = DialogFactory.newCommonOneBtnDialog(
                getContext(),
                getContext().getString(R.string.sign_out), getContext().getString(R.string.sign_out), R.string.melon_yes_text,
                new CommonOneBtnDialog.ActionListener() {

                    @Override
                    public void onFirstButtonClick() {

                    }
                });
        dialog.show();
    }

    private void dismissDialog(ServicesPlaylistDialog playlistDialog) {
        if (playlistDialog != null && playlistDialog.isShowing()) {
            playlistDialog.dismiss();
        }
    }

    /**
     * Builds a new add-to-playlist dialog from the adapter's checked ids, or from null when there
     * is no adapter. Its create button opens the create-playlist dialog, and a completed add
     * leaves multi-select mode. The caller stores the returned dialog in the field.
     */
    private ServicesAddToPlayListDialog showAddToPlayListDialog() {

        final ServicesAddToPlayListDialog mAddToPlaylistDialog = new ServicesAddToPlayListDialog(getContext(), getTabHost().currentTab().getAdapter() != null ? getTabHost().currentTab().getAdapter().getCheckedItemsIds() : null);
        // The null view is passed to onCancelButtonPress, which does not read it.
        final View v = null;
        mAddToPlaylistDialog.setCreateDialogListener(new ServicesAddToPlayListDialog.CreateDialogListener() {
            @Override
            public void onCreateDialogBtnClick() {
                showCreatePlayListDialog();
            }
        });

        mAddToPlaylistDialog.setInteractionListener(new ServicesAddToPlayListDialog.InteractionListener() {
            @Override
            public void onCancelBtnClick() {
                dismissDialog(mAddToPlaylistDialog);
            }

            @Override
            public void onPlaylistAdded() {
                onCancelButtonPress(v);
                getTabHost().panelBack().setEditMode(false);
            }
        });
        return mAddToPlaylistDialog;
    }

    private void showCreatePlayListDialog() {
        mCreatePlayListDialog = makeCreatePlayListDialog();
        mCreatePlayListDialog.show();
    }

    /**
     * The right button does nothing while the name field is empty. With a name, it shows progress,
     * closes the dialog and restores the follow button. It leaves multi-select mode too, except in
     * the list-of-playlists view.
     */
    private ServicesPlaylistDialog makeCreatePlayListDialog() {

        final ServicesCreatePlaylistDialog mCreatePlayListDialog = new ServicesCreatePlaylistDialog(getContext(), getTabHost().currentTab().getAdapter() != null ? getTabHost().currentTab().getAdapter().getCheckedItemsIds() : null, true);

        mCreatePlayListDialog.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (!mCreatePlayListDialog.isEditTextEmpty()) {
                    showProgress(true);
                    mCreatePlayListDialog.dismiss();
                    if (!getViewId().equals(ViewId.MILK_ITEMS_WITH_NUMBERS)) {
                        getTabHost().panelBack().setEditMode(false);
                        onCancelButtonPress(v);
                    }
                    manageSelectPanel();
                }
            }
        });
        return mCreatePlayListDialog;
    }

    /**
     * The dialog is built once and reused. On confirmation, the checked ids are read again, so the
     * command uses the selection at that moment. RemoveFromPlaylist is sent only when some ids are
     * checked, and multi-select mode is left either way.
     */
    private void showDeleteSongFromPlaylistDialog() {
        if (removeSongsFromPlaylistDialog == null) {
            removeSongsFromPlaylistDialog = new ServicesPlaylistDialog(getContext(), R.string.delete, R.string.menu_tree_missing_176, R.string.no, R.string.yes);
            removeSongsFromPlaylistDialog.setLeftBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSongsFromPlaylistDialog.dismiss();
                }
            });

            removeSongsFromPlaylistDialog.enableRightBtn();
            removeSongsFromPlaylistDialog.setRightBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    removeSongsFromPlaylistDialog.dismiss();
                    if (getTabHost().currentTab().getAdapter() != null && ((getTabHost().currentTab().getAdapter().getCheckedItemsIds() != null) & (getTabHost().currentTab().getAdapter().getCheckedItemsIds().length > 0))) {
                        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                        execute("CPM?cmd=<name>RemoveFromPlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    }
                    onCancelButtonPress(v);
                    getTabHost().panelBack().setEditMode(false);
                }
            });
        }
        removeSongsFromPlaylistDialog.show();
    }

    /**
     * Same pattern as the song-removal dialog, but it sends DeletePlaylist for the checked
     * playlists and ends the back panel's edit-done mode.
     */
    private void showDeletePlaylistDialog() {

        if (deletePlaylistDialog == null) {
            deletePlaylistDialog = new ServicesPlaylistDialog(getContext(), R.string.delete, R.string.delete_the_selected_playlist, R.string.no, R.string.yes);
            deletePlaylistDialog.setLeftBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePlaylistDialog.dismiss();
                }
            });

            deletePlaylistDialog.enableRightBtn();
            deletePlaylistDialog.setRightBtnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    deletePlaylistDialog.dismiss();

                    if (getTabHost().currentTab().getAdapter() != null && getTabHost().currentTab().getAdapter().getCheckedItemsIds() != null && getTabHost().currentTab().getAdapter().getCheckedItemsIds().length > 0) {
                        mCheckedItemsIds = getTabHost().currentTab().getAdapter().getCheckedItemsIds();
                        execute("CPM?cmd=<name>DeletePlaylist</name>\n<p type=\"dec_arr\" name=\"selectitemids\">%s</p>",
                                Attr.getDecArrId(Arrays.asList(mCheckedItemsIds)));
                    }
                    onCancelButtonPress(v);
                    getTabHost().panelBack().setEditDoneMode(false);
                }

            });
        }
        deletePlaylistDialog.show();
    }

    /**
     * Updates the two- or three-button panel after each edit change in the adapter. Cancel stays
     * enabled, and the action buttons are enabled only while editing with at least one item
     * checked: editable with 0 checked disables them, and 2 checked enables them. Other view ids
     * are left untouched.
     */
    private class MyOnEditListener implements OnEditListener {
        @Override
        public void onEdit(boolean isEditable, int checkedItemsCount, int itemCount) {
            boolean isItemChecked = (isEditable && checkedItemsCount > 0);
            switch (getViewId()) {
                case CANCEL_PLAY:
                    getTabHost().panelDoubleButton().leftButton().setEnabled(true);
                    getTabHost().panelDoubleButton().rightButton().setEnabled(isItemChecked);
                    break;
                case CANCEL_PLAY_REMOVE_FAVORITES:
                    getTabHost().panelTripleButton().leftButton().setEnabled(true);
                    getTabHost().panelTripleButton().centerButton().setEnabled(isItemChecked);
                    getTabHost().panelTripleButton().rightButton().setEnabled(isItemChecked);
                    break;
            }
        }
    }

}
