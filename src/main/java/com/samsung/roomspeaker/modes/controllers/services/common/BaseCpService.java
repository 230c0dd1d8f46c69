/*
 * Shared base for content-provider service screens: on construction it registers with the command
 * remote controller as a CPM response observer and, when the current player has this service's
 * type, as that player's state listener. Commands leave through sendCommand, which marks a
 * response as pending; showProgress starts a 30-second timer that clears the root view and shows a
 * loading-fail view unless hideProgress cancels it first. setActive selects the service on the
 * speaker by its id and stores the choice in shared preferences, while login and loading-fail
 * views are stacked onto the root view as full-size children. clean undoes the registrations and
 * nulls the context and view, which the view and context methods rely on.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.view.LoadingFailView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;

public abstract class BaseCpService implements CpService {
    private ServicesInfo mScreenId;
    private View mView;
    private Context mContext;
    private ServicesController.ServicesStatesListener mStatesListener;
    private CommandRemoteController mRemoteController;

    private boolean mIsActive;
    private boolean mIsSignedIn;
    /**
     * Set true by every sendCommand and cleared only through setWaitingResponse; while it is true,
     * onBackButtonPressed consumes the key without asking the subclass.
     */
    private boolean mIsWaitingResponse;
    private boolean mIsRegisterPage;

    private LoginView mLoginView;
    private LoadingFailView mLoadingFailView;
    private Handler mHandler;

    /**
     * Starts empty, and both setActive overloads do nothing beyond storing the flag until
     * setServiceId supplies a non-empty id.
     */
    private String mServiceId = "";
    private String mServiceName = "";

    protected BaseCpService(View view, ServicesController.ServicesStatesListener statesListener) {
        mView = view;
        mStatesListener = statesListener;
        mContext = mView.getContext();
        // The Handler binds to the looper of the constructing thread, so the progress timeout runs
        // on that thread.
        mHandler = new Handler();

        mRemoteController = MultiRoomUtil.getCommandRemoteController();
        // Registration is undone in clean; a service that is never cleaned stays registered with
        // the shared controller.
        mRemoteController.addCpmResponseObserver(this);

        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        // Only a current player of the matching type is listened to here; otherwise
        // getPlayerViewController creates and wires one when playback starts.
        if (playerController != null
                && playerController.getType() == getPlayerType()) {
            playerController.setPlayerStatesListener(this);
        }
    }

    protected abstract void onReEntry();

    protected abstract boolean onDeviceBackButtonPressed();

    protected abstract void sendInitCommands();

    @Override
    public final void sendCommand(String cmd, Object... args) {
        mIsWaitingResponse = true;

        String command = cmd;
        // Formatting happens only when arguments are given, so a command with no args goes out
        // unchanged; with args, "val=\"%s\"" and "12" become val="12".
        if (args != null && args.length > 0) {
            command = String.format(cmd, args);
        }
        mRemoteController.sendCommandToConnectedSpeaker(command);
    }

    @Override
    public boolean onBackButtonPressed() {
        boolean consumeEvent = true;
        if (!isSignedIn()) {
            BrowserViewManager browserManager = ((MainActivity) getContext())
                    .getBrowserViewManager();
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        } else if (mLoadingFailView != null && mLoadingFailView.isShown()) {
            BrowserViewManager browserManager = ((MainActivity) getContext())
                    .getBrowserViewManager();
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        } else {
            // Example: signed in, no response pending and a subclass returning false gives false,
            // letting the key pass on; a pending response short-circuits and
            // onDeviceBackButtonPressed is not called.
            consumeEvent = (isSignedIn() || isRegister()) && (mIsWaitingResponse || onDeviceBackButtonPressed());
        }
        return consumeEvent;
    }

    @Override
    public void onJoinPress() {

    }

    @Override
    public void onLoginPress(String username, String password) {
        // Both fields must be non-empty; then the keyboard is hidden, progress shown without
        // description, and SetSignIn sent with each value passed through Attr.prepareXmlValue
        // before it goes into its val attribute.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            getLoginView().hideKeyboard();
            showProgress(false);
            sendCommand("CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"username\" val=\"%s\"/>" +
                    "<p type=\"str\" name=\"password\" val=\"%s\"/>",
                    Attr.prepareXmlValue(username), Attr.prepareXmlValue(password));
        } else {
            //If User did not input both Username and Password.
            DialogFactory.createSimpleNoticeDialog(getContext(), R.string.notice, R.string.login_fail, null).show();
        }
    }

    @Override
    public void clean() {
        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (playerController != null && playerController.getType() == getPlayerType()) {
            playerController.removeListener(this);
        }
        mRemoteController.removeCpmResponseObserver(this);

        mStatesListener = null;
        mIsSignedIn = false;
        removeLoginForm();
        removeLoadingFailView();
        mContext = null;
        mView = null;

        // Dropping pending callbacks stops the 30-second timeout from firing after the view and
        // context are cleared.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCurrentPageSelected() {
        if (getLoginView() != null && getLoginView().isVisible()) {
            getLoginView().showKeyboard();
        }
    }

    @Override
    public void onCurrentPageUnselected() {
        if (getLoginView() != null && getLoginView().isVisible()) {
            getLoginView().hideKeyboard();
        }
    }

    @Override
    public ServicesInfo getScreenId() {
        return mScreenId;
    }

    @Override
    public void setScreenId(ServicesInfo screenId) {
        mScreenId = screenId;
    }

    @Override
    public String getServiceName() {
        return mServiceName;
    }

    @Override
    public void setServiceName(String name) {
        mServiceName = name;
    }

    @Override
    public ViewGroup getView() {
        return (ViewGroup) mView;
    }

    @Override
    public void onCancelPress() {

    }

    @Override
    public void setTabTitles(String[] tabTitles) {

    }

    @Override
    public void setServiceId(String cpServiceId) {
        mServiceId = cpServiceId;
    }

    @Override
    public void onMultiSelectClickPlay() {

    }

    @Override
    public void onMultiSelectClickClose() {

    }

    @Override
    public void onMultiSelectClickDelete() {

    }

    @Override
    public void onMultiSelectCheckedAll(boolean isChecked) {

    }

    @Override
    public void onActionBarClicked(BrowserActionBar.ActionType action, View anchor) {
    }

    @Override
    public void onPause() {
        if (MultiRoomUtil
                .getSharedPreference()
                .readBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED",
                        false)) {
            setActive(false);
        }
    }

    @Override
    public void onResume() {
        if (MultiRoomUtil
                .getSharedPreference()
                .readBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED",
                        false)) {
            MultiRoomUtil
                    .getSharedPreference()
                    .writeBoolean(
                            "com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED",
                            false);
            onReEntry();
            setActive(true);
        }
    }

    /**
     * Also cancels the pending timeout, so a response that arrives in time stops the loading-fail
     * view from appearing.
     */
    protected void hideProgress() {
        if (mStatesListener != null) {
            mStatesListener.onHideProgress();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void showProgress(boolean showDescription) {
        if (mStatesListener != null) {
            mStatesListener.onShowProgress(showDescription);
        }
        // Earlier callbacks are removed first, so at most one timeout is pending and each
        // showProgress restarts the 30000 ms window.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(progressRunnable,
                30000L);
    }

    // Runs when no response arrived in time: shows the loading-fail view instead of the progress.
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // The root view's children are removed so the loading-fail view added next is its only
            // content.
            hideProgress();
            if (getView() != null) {
                getView().removeAllViews();
            }

            addLoadingFailView();
        }
    };

    protected Context getContext() {
        return mContext;
    }

    protected LoginView getLoginView() {
        return mLoginView;
    }

    protected LoadingFailView getLoadingFailView() {
        return mLoadingFailView;
    }

    /**
     * Reuses the current player when its type matches this service, otherwise builds a new one
     * through MainActivity; a null from that factory is returned as is.
     */
    protected Player getPlayerViewController() {
        Player viewController = ConnectedPlayerManager.getInstance()
                .getCurrentPlayer();
        if (viewController == null || viewController.getType() != getPlayerType()) {
            viewController = createPlayerViewController();
        }
        return viewController;
    }

    protected boolean isActive() {
        return mIsActive;
    }

    /**
     * Activating with a known id resets the signed-in state, shows progress without description,
     * sends SetCpService with the id as a dec parameter, and saves the service as the selection;
     * deactivating only clears the flag.
     */
    @Override
    public void setActive(boolean isActive) {
        mIsActive = isActive;

        if (mIsActive && !mServiceId.isEmpty()) {
            mIsSignedIn = false;

            showProgress(false);
            sendCommand("CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>", mServiceId);

            rememberSelectedService();
        }
    }

    /**
     * Variant for a select-service response already in hand: no SetCpService is sent, and the
     * given item is fed to onCpmResponse as if it had just arrived, with the progress description
     * shown.
     */
    @Override
    public void setActive(boolean isActive, CpmItem responseSelectCp) {
        mIsActive = isActive;

        if (mIsActive && !mServiceId.isEmpty()) {
            mIsSignedIn = false;

            showProgress(true);
            rememberSelectedService();

            onCpmResponse(responseSelectCp);
        }
    }

    protected boolean isSignedIn() {
        return mIsSignedIn;
    }

    protected void setSignedIn(boolean signedIn) {
        mIsSignedIn = signedIn;
    }

    protected boolean isWaitingResponse() {
        return mIsWaitingResponse;
    }

    protected void setWaitingResponse(boolean waiting) {
        mIsWaitingResponse = waiting;
    }

    protected boolean isRegister() {
        return mIsRegisterPage;
    }

    protected void setRegister(boolean isRegisterPage) {
        mIsRegisterPage = isRegisterPage;
    }

    /**
     * createLoginView removes any existing form first, so at most one login view is attached; it
     * fills the root view and reports its events to this service.
     */
    protected void addLoginForm() {
        mLoginView = createLoginView();

        if (getLoginView() != null) {
            ViewGroup loginView = getLoginView();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            loginView.setLayoutParams(layoutParams);
            getView().addView(loginView);
            getLoginView().setLoginListener(this);

            getLoginView().show();
        }
    }

    /**
     * The keyboard is hidden, the values reset and the listener detached before the view leaves
     * the hierarchy, so a removed form sends no further login callbacks.
     */
    protected void removeLoginForm() {
        if (getLoginView() != null) {
            getLoginView().hideKeyboard();
            getLoginView().resetValues();
            getLoginView().setLoginListener(null);
            getView().removeView(getLoginView());
            getLoginView().hide();
            mLoginView = null;
        }
    }

    /**
     * As with the login form, any previous fail view is removed first, so only one is attached at
     * a time.
     */
    protected void addLoadingFailView() {
        mLoadingFailView = createLoadingFailView();

        if (getLoadingFailView() != null) {
            ViewGroup failView = getLoadingFailView();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            failView.setLayoutParams(layoutParams);
            getView().addView(failView);

            getLoadingFailView().show();
        }
    }

    protected void removeLoadingFailView() {
        if (getLoadingFailView() != null) {
            getView().removeView(getLoadingFailView());
            getLoadingFailView().hide();
            mLoadingFailView = null;
        }
    }

    protected void startPlayer(String command) {
        Player viewController = getPlayerViewController();
        if (viewController != null) {
            viewController.startPlayer(command);
        }
    }

    protected void startPlayer(String command, boolean shuffle) {
        Player viewController = getPlayerViewController();
        if (viewController != null) {
            viewController.startPlayer(command, shuffle);
        }
    }

    /**
     * The login view is built from the subclass's getLoginInfo and this service's context.
     */
    private LoginView createLoginView() {
        removeLoginForm();
        LoginInfo loginInfo = getLoginInfo();
        return new LoginView(getContext(), loginInfo, false);
    }

    private LoadingFailView createLoadingFailView() {
        removeLoadingFailView();
        return new LoadingFailView(getContext(), getScreenId(), false);
    }

    /**
     * Casting mContext requires the service's view to belong to MainActivity, the same requirement
     * onBackButtonPressed has.
     */
    private Player createPlayerViewController() {
        Player viewController = ((MainActivity) mContext)
                .getPlayerViewManager()
                .createPlayer(getPlayerType());
        if (viewController != null) {
            viewController.setPlayerStatesListener(this);
        }
        return viewController;
    }

    private void rememberSelectedService() {
        // Spotify is never stored as the selected service; every other service name is saved to
        // shared preferences.
        if (!getCpName().equals(ServicesInfo.SPOTIFY.getName())) {
            MultiRoomUtil
                    .getSharedPreference()
                    .saveSelectedCpService(getCpName());
        }
    }

    protected void showToastMessage(int stringId) {
        Toast.makeText(mContext, stringId, Toast.LENGTH_SHORT).show();
    }
}
