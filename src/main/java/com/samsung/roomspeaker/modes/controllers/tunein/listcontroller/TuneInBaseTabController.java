/*
 * Base for TuneIn list tabs. It registers itself with the shared command remote controller when
 * built and sends CPM commands through it. Each response whose content-provider name matches
 * TuneIn clears the waiting flag and goes to the subclass through processCpmItem. Every send shows
 * a spinner with a 30-second timeout, and a subclass must call hideProgressBar to cancel it. If
 * the timeout fires, the tab content is replaced by a loading-fail view, and outside setting mode
 * the back key then switches to the music-source mode. clean unregisters the observer and drops
 * pending timeouts.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.listcontroller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.common.view.LoadingFailView;

public abstract class TuneInBaseTabController implements CpmResponseObserver
{
    /**
     * Container that holds the wait spinner and receives the loading-fail view; the timeout
     * empties it.
     */
    protected final ViewGroup view;
    protected Context context;

    private final View waitProgress;
    private Handler mHandler;
    private boolean isSettingMode;
    private CommandRemoteController remoteController;

    /**
     * True from a send until a TuneIn response arrives; while it is set, onBackButtonPress reports
     * the back key as consumed.
     */
    private boolean isWaitingResponse;
    private LoadingFailView mLoadingFailView;
    /**
     * Set only by the timeout runnable and cleared by showProgressBar; while true, back leaves the
     * service screen outside setting mode.
     */
    private boolean isLoadingFail = false;
    /**
     * Runs 30 seconds after the latest send unless hideProgressBar cancelled it: it marks the
     * failure, removes every child of view including the list, and shows the fail view.
     */
    private Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            isLoadingFail = true;
            isWaitingResponse = false;
            hideProgressBar();
            view.removeAllViews();
            addLoadingFailView();
        }
    };

    public TuneInBaseTabController(final ViewGroup view)
    {
        super();

        this.view = view;
        context = view.getContext();
        isSettingMode = false;
        mHandler = new Handler();
        waitProgress = view.findViewById(R.id.wait_progress);
        remoteController = MultiRoomUtil.getCommandRemoteController();
        remoteController.addCpmResponseObserver(this);
    }

    /**
     * Same as the single-argument constructor but keeps the setting-mode flag, which stops the
     * music-source switch on back and is passed to the fail view.
     */
    public TuneInBaseTabController(final ViewGroup view, boolean isSettingMode)
    {
        super();

        this.view = view;
        context = view.getContext();
        this.isSettingMode = isSettingMode;
        mHandler = new Handler();
        waitProgress = view.findViewById(R.id.wait_progress);
        remoteController = MultiRoomUtil.getCommandRemoteController();
        remoteController.addCpmResponseObserver(this);
    }

    @Override
    public void onCpmResponse(CpmItem cpmItem)
    {
        // Responses for other content providers are ignored, so the waiting flag and the pending
        // timeout stay as they are.
        if (Utils.isEquals(ServicesInfo.TUNE_IN.getName(), cpmItem.getCpName()))
        {
            // Clears the wait before delegating; the timeout stays scheduled until the subclass
            // hides the progress bar.
            isWaitingResponse = false;
            processCpmItem(cpmItem);
        }
    }

    protected abstract void processCpmItem(CpmItem cpmItem);

    /**
     * Unregisters from the remote controller and cancels every pending handler message, so the
     * timeout cannot fire on a released tab. Both send methods need remoteController, which is
     * null afterwards.
     */
    public void clean()
    {
        if (remoteController != null)
        {
            remoteController.removeCpmResponseObserver(this);
            remoteController = null;
        }
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        context = null;
    }

    public void onReentry()
    {
    }

    /**
     * Returns true while a command awaits its response, so back is swallowed mid-request;
     * otherwise the subclass decides. After a failed load outside setting mode it first switches
     * to the music-source mode, which needs context to be a MainActivity.
     */
    public boolean onBackButtonPress()
    {
        if (isLoadingFail && !isSettingMode)
        {
            BrowserViewManager browserManager = ((MainActivity) context).getBrowserViewManager();
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        }
        return isWaitingResponse || onDeviceBackButtonPress();
    }

    /**
     * @return {@code true} if event was consumed by child
     */
    protected abstract boolean onDeviceBackButtonPress();

    // CPM OPERATIONS
    public void sendCommand(String command, Object... params)
    {
        // Both send methods expand command with String.format, so each %s takes the next param,
        // e.g. a listcount of 200; each send restarts the 30-second timeout.
        isWaitingResponse = true;
        showShortTimeoutProgressBar();
        remoteController.sendCommandToConnectedSpeaker(String.format(command, params));
    }

    public void sendCommandToSpeaker(String ip, String command, Object... params)
    {
        isWaitingResponse = true;
        showShortTimeoutProgressBar();
        remoteController.sendCommandToSpeaker(ip, String.format(command, params));
    }

    // PLAYER CONTROLLER
    protected Player getPlayerViewController()
    {
        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player == null || (player.getType() != PlayerType.TUNE_IN))
        {
            player = createTuneInRadioPlayer();
        }

        return player;
    }

    // PROGRESS
    protected void showProgressBar()
    {
        // Shows the spinner without scheduling a timeout and clears the failure flag.
        isLoadingFail = false;
        waitProgress.setVisibility(View.VISIBLE);

    }

    /**
     * Also cancels the pending timeout: removeCallbacksAndMessages(null) drops every message on
     * this handler.
     */
    protected void hideProgressBar()
    {
        waitProgress.setVisibility(View.GONE);
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void showShortTimeoutProgressBar()
    {
        final int SHORT_PROGRESS_DELAY = 30 * 1000;

        waitProgress.setVisibility(View.VISIBLE);
        // Dropping earlier callbacks first leaves a single timeout, measured from the latest send.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(progressRunnable, SHORT_PROGRESS_DELAY);
    }

    // FAIL LOADING

    protected void addLoadingFailView()
    {
        // createLoadingFailView removes any previous fail view first, so at most one is attached;
        // MATCH_PARENT makes it fill view.
        mLoadingFailView = createLoadingFailView();
        if (mLoadingFailView != null)
        {
            final View loadingFailView = mLoadingFailView;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            loadingFailView.setLayoutParams(params);
            view.addView(loadingFailView);
            mLoadingFailView.show();
        }
    }

    protected void removeLoadingFailView()
    {
        if (mLoadingFailView != null)
        {
            view.removeView(mLoadingFailView);
            mLoadingFailView.hide();
            mLoadingFailView = null;
        }
    }

    private LoadingFailView createLoadingFailView()
    {
        removeLoadingFailView();
        LoadingFailView loadingFailView = new LoadingFailView(context, ServicesInfo.TUNE_IN, isSettingMode);
        return loadingFailView;
    }

    // PRIVATE METHODS
    private Player createTuneInRadioPlayer()
    {
        return ((MainActivity) context).getPlayerViewManager().createPlayer(PlayerType.TUNE_IN);
    }

    /**
     * Null when no speaker is connected or it reports nothing playing; callers compare the result
     * with a row's media id.
     */
    protected String getCurrentMediaId()
    {
        String retVal = null;
        final Speaker connectedSpeaker = getConnectedSpeaker();
        if (connectedSpeaker != null)
        {
            NowPlaying nowPlaying = connectedSpeaker.getNowPlaying();
            if (nowPlaying != null)
            {
                retVal = nowPlaying.getMediaId();
            }
        }

        return retVal;
    }

    protected Speaker getConnectedSpeaker()
    {
        final SpeakerList speakerList = SpeakerList.getInstance();
        return speakerList.getConnectedSpeaker();
    }

}
