/*
 * Runs a full-screen translucent search dialog. A query from UniversalSearchView is recorded in
 * search history and sent through UniversalSearchManager, scoped to the current SearchCategory,
 * and SearchTabHostManager shows the results. A two-state back stack (history screen or results
 * screen) decides which panel is visible and what the back key does. The starting category is ALL
 * or MYPHONE depending on the connected speaker, and the category dialog can change it. Selecting
 * a result through Delegate reuses or creates a player of the matching type, starts playback and
 * closes the dialog. SearchResultData is a singleton that holds the keyword, header flag and
 * results shared with the other search classes.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.search.SearchCategory.CategoryGroup;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class UniversalSearchFragment extends DialogFragment implements UniversalSearchView.OnSearchListener, View.OnClickListener, UniversalSearchCategoryDialog.OnCategoryItemClickListener,
                                                                       UniversalSearchManager.OnCategoryListChangeListener {

    public static final String TAG = UniversalSearchFragment.class.getSimpleName();

    /**
     * Overwritten on every result selection in Delegate with the player used for that playback; it
     * may be null when no player could be obtained.
     */
    private Player playerViewController;
    private UniversalSearchCategoryDialog mCategoryDailog;
    private SearchHistoryController mHistoryController;
    private SearchTabHostManager mTabHostmanager;

    /**
     * Screen-state markers for mBackStack. initView pushes HISTORY as the base, and onSearchQuery
     * pushes RESULT only when HISTORY is on top, so through these paths the stack holds either
     * [HISTORY] or [HISTORY, RESULT].
     */
    private final int STACK_HISTORY = 1;
    private final int STACK_SEARCH_RESULT = 2;
    private Stack<Integer> mBackStack;
    private View dummyDim;
    private SearchCategory mCurCategory;
    private UniversalSearchManager mSearchManager;
    private UniversalSearchView mSearchView;

    /**
     * Both flags are set in initCategory, and ENABLE_ALL is always copied from NEW_SPEAKER_TYPE,
     * so the two hold the same value.
     */
    private boolean ENABLE_ALL = false;
    private boolean NEW_SPEAKER_TYPE = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MultiRoomUtil.setContext(getActivity(), Constants.isAppDeviceType);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The returned instance is discarded; the shared result holder is obtained here, before
        // the manager and views start using it.
        SearchResultData.getInstance();

        // The speaker IP passed here is null when no speaker is connected.
        mSearchManager = new UniversalSearchManager(this, getSpeakerIp());
        mSearchManager.refreshCategoryList();
        mBackStack = new Stack<Integer>();
        // Built once per fragment. onResume and onShowCategory read isShowing() on it, so it must
        // exist before the view is shown.
        mCategoryDailog = new UniversalSearchCategoryDialog(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.slide_animation;
        getDialog().getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        getDialog().setCanceledOnTouchOutside(true);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind it,
        // which is how the tablet dim view in the activity can receive taps.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        View rootView = inflater.inflate(R.layout.universal_search_main, container, false);

        // initCategory must run first, because initView reads mCurCategory to build the tab host
        // and to pick the search view category. Reversing the two calls would pass a null
        // category.
        initCategory();
        initView(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        // The window is sized for the current orientation before it becomes visible, and the dim
        // overlay then fades in.
        refreshScreenSize(orientation);
        startDimAnim(false);
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mCategoryDailog.isShowing()) {
            // Focus is requested after 500 ms, and only when the category dialog is not showing,
            // so an open category dialog keeps focus after a resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchView.setFocus();
                }
            }, 500L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View rootView) {
        // Only tablets use the activity's dim overlay. A touch on it closes the search, and the
        // listener removes itself so later touches on the overlay do nothing.
        if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
            dummyDim = ((MainActivity) getActivity()).findViewById(R.id.dummy_search_dim);
            if (dummyDim != null) {
                dummyDim.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mSearchView.clearFocus();
                        close();
                        dummyDim.setOnTouchListener(null);
                        return true;
                    }
                });
            }
        }

        mSearchView = (UniversalSearchView) rootView.findViewById(R.id.search_panel);
        mSearchView.setSearchListener(this);

        // Base state: the history screen is shown first.
        mBackStack.add(STACK_HISTORY);
        View backBtn = rootView.findViewById(R.id.setting_left_btn);
        backBtn.setOnClickListener(this);

        mHistoryController = new SearchHistoryController(getActivity(), rootView);
        // A tapped history entry is put into the search box and goes through the same path as a
        // typed query.
        mHistoryController.setOnHistoryClickListener(new SearchHistoryController.OnHistoryClickListener() {
            @Override
            public void onHistoryQuery(String queryString) {
                mSearchView.setSearchQuery(queryString);
                onSearchQuery(queryString);
            }
        });

        mTabHostmanager = new SearchTabHostManager(getActivity(), getChildFragmentManager(), rootView, mCurCategory);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back goes to onBack. When onBack returns false, the dialog's default back
                // handling runs and dismisses it. Volume key-down events are forwarded to
                // MainActivity, and both actions of volume keys are consumed. Any other key
                // returns false.
                boolean retval = true;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    retval = onBack();
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).dispatchKeyEvent(event);
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {

                    }
                    break;
                default:
                    retval = false;
                    break;
                }

                return retval;
            }
        });

        // The result header is shown only for the ALL group.
        if (mCurCategory.getGroupType() == SearchCategory.CategoryGroup.ALL) {
            mSearchView.setCategory(CategoryGroup.ALL);
            SearchResultData.getInstance().setShowHeader(true);
        } else {
            mSearchView.setCategory(CategoryGroup.MYPHONE);
            mSearchView.initMyPhoneCategory();
            SearchResultData.getInstance().setShowHeader(false);
        }
    }

    /**
     * Forward mode shows the overlay and fades black from alpha 0 to 0.5 over 700 ms. Reverse mode
     * fades from 0.5 to 0 over 200 ms. setFillAfter keeps the end alpha, so after reverse the view
     * stays VISIBLE but fully transparent.
     */
    private void startDimAnim(final boolean revers) {
        if (dummyDim != null) {
            if (!revers) {
                dummyDim.setVisibility(View.VISIBLE);
                dummyDim.setBackgroundResource(R.color.color_black);
            }

            final float start = revers ? 0.5f : 0f;
            final float end = revers ? 0f : 0.5f;

            AlphaAnimation dimAnim = new AlphaAnimation(start, end);
            dimAnim.setDuration(revers ? 200 : 700);
            dimAnim.setFillAfter(true);
            dummyDim.startAnimation(dimAnim);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears focus, fades the dim overlay out and asks the current player, if there is one, to
        // show its wheel again before the dialog's own dismiss handling runs.
        mSearchView.clearFocus();
        startDimAnim(true);
        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        if (player != null) {
            player.showWheelWithBlur();
        }
        super.onDismiss(dialog);
    }

    private void initCategory() {
        // True only when a connected speaker reports NEW_TYPE; no speaker gives false. Examples:
        // no speaker gives MYPHONE, an older speaker gives MYPHONE, and a NEW_TYPE speaker gives
        // ALL. The null check at the next branch covers a speaker that disconnects between these
        // calls.
        NEW_SPEAKER_TYPE = (getSpeakerVersionType() == null) ? false : (getSpeakerVersionType() == SpeakerVersionType.NEW_TYPE) ? true : false;
        ENABLE_ALL = NEW_SPEAKER_TYPE;
        if (NEW_SPEAKER_TYPE || ENABLE_ALL) {
            mCurCategory = new SearchCategory(getConnectedSpeaker() == null ? CategoryGroup.MYPHONE : CategoryGroup.ALL);
        } else {
            mCurCategory = new SearchCategory(CategoryGroup.MYPHONE);
        }
    }

    private boolean enable() {
        // Speaker-backed category data is allowed only while a speaker is connected and the
        // new-type flag captured at creation is set.
        return getConnectedSpeaker() != null && (NEW_SPEAKER_TYPE || ENABLE_ALL) ? true : false;
    }

    /**
     * Used when back returns to the history screen. It resets the tabs to the current category in
     * init mode and clears both the shared results and the manager's state.
     */
    private void initData() {
        changeCategory(true);
        SearchResultData.getInstance().clear();
        mSearchManager.clear();
    }

    private void changeCategory(boolean init) {
        mTabHostmanager.changeCategory(mCurCategory, init);
    }

    @Override
    public void onShowCategory() {
        // The guard stops a second show. CP and device lists are requested only when enable()
        // holds, and they arrive later through refreshCategoryCps and refreshCategoryDevices.
        if (!mCategoryDailog.isShowing()) {
            mSearchView.clearFocus();
            mCategoryDailog.show();

            if (enable()) {
                mSearchManager.getCategoryList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_left_btn:
            mSearchView.clearFocus();
            close();
            break;
        }
    }

    @Override
    public void onSearchQuery(String query) {
        // Only a query that is non-empty and differs from the stored keyword runs. For example,
        // submitting the same text twice runs the search once.
        if (isVaildQuery(query)) {
            mSearchManager.clear();
            SearchResultData.getInstance().clear();
            SearchResultData.getInstance().setKeyword(query);

            mHistoryController.addQueryString(query);
            // The RESULT state is pushed only when leaving history, so searching again from the
            // results screen keeps the stack depth at two.
            if (mBackStack.peek() == STACK_HISTORY) {
                mBackStack.push(STACK_SEARCH_RESULT);
                refreshScreenByStack();
            }

            // The query is sent after the screen switch, so the results panel is already visible
            // when results arrive.
            sendQueryMessage(query);
        }
    }

    private boolean isVaildQuery(String query) {
        return !TextUtils.isEmpty(query) && !query.equals(SearchResultData.getInstance().getKeyword());
    }

    @Override
    public void onDeleteQuery() {
        // Deleting the query behaves like back: from results it returns to history, and from
        // history it only saves the history.
        onBack();
    }

    private void sendQueryMessage(String query) {
        // The tabs are updated to the current category before the search request is issued.
        changeCategory(false);
        mSearchManager.searchByKeyword(mCurCategory, query);
    }

    private void refreshScreenSize(int orientation) {
        // In landscape the window is 5/8 of the screen width and full height. For example, 1920 px
        // gives a width of 1200 px. In portrait it fills the screen. The isRemoving guard skips
        // resizing while the fragment is being removed.
        if (!isRemoving()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                getDialog().getWindow().setLayout(screenWidth * 5 / 8, LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
    }

    private void refreshScreenByStack() {
        if (mBackStack.peek() == STACK_HISTORY) {
            mHistoryController.show(true);
            mTabHostmanager.show(false);
        } else {
            mHistoryController.show(false);
            // History is saved each time the results screen is shown, so newly added queries
            // persist.
            mHistoryController.saveHistory();
            mTabHostmanager.show(true);
        }
    }

    /**
     * At the history base it saves the history and returns false, so the dialog handles back
     * itself. Otherwise it pops the results state. On reaching history it clears the data and
     * input, refreshes the visible panel and returns true.
     */
    private boolean onBack() {
        boolean isConsumed = false;
        if (mBackStack.peek() == STACK_HISTORY) {
            mHistoryController.saveHistory();
            isConsumed = false;
        } else {
            mBackStack.pop();
            if (mBackStack.peek() == STACK_HISTORY) {
                initData();
                mSearchView.clearInput();
            }
            refreshScreenByStack();
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * Returns null when no speaker is connected.
     */
    private String getSpeakerIp() {
        Speaker speaker = getConnectedSpeaker();
        return (speaker != null ? speaker.getIp() : null);
    }

    private Speaker getConnectedSpeaker() {
        return SpeakerList.getInstance().getConnectedSpeaker();
    }

    /**
     * Returns null when no speaker is connected, and initCategory treats that as not NEW_TYPE.
     */
    private SpeakerVersionType getSpeakerVersionType() {
        return (getConnectedSpeaker() != null ? getConnectedSpeaker().getVersionType() : null);
    }

    /**
     * Updates the search view, the current category, the tabs and the header flag. A new request
     * is sent only when the results screen is on the stack, meaning size greater than one.
     */
    @Override
    public void onCategoryClick(SearchCategory category, String name, ImageLoader imageLoader) {
        mSearchView.setCategory(category, imageLoader);
        mCurCategory = category;
        changeCategory(false);
        if (mCurCategory.getGroupType() == SearchCategory.CategoryGroup.ALL) {
            SearchResultData.getInstance().setShowHeader(true);
        } else {
            SearchResultData.getInstance().setShowHeader(false);
        }
        // request group category data
        if (mBackStack.size() > 1) {
            mSearchManager.searchByTabchange(category);
        }
    }

    /**
     * History is saved before dismissing, so closing from any path keeps the recent queries.
     */
    private void close() {
        mHistoryController.saveHistory();
        dismiss();
    }

    /**
     * Repositions an open category dialog and recomputes the window size for the new orientation.
     */
    public void onScreenChanged() {
        if (mCategoryDailog != null && mCategoryDailog.isShowing()) {
            mCategoryDailog.onScreenChanged();
        }
        int orientation = getActivity().getResources().getConfiguration().orientation;
        refreshScreenSize(orientation);
    }

    /**
     * Returns the current category, which changes after each category click, not only the one
     * chosen at creation.
     */
    public SearchCategory getInitCategory() {
        return mCurCategory;
    }

    /**
     * A new Delegate is created on each call. Being an inner class, it acts on this fragment's
     * manager and fields.
     */
    public UniversalSearchResult.CommandDelegate getCommandDelegate() {
        return new Delegate();
    }

    public class Delegate implements UniversalSearchResult.CommandDelegate {
        @Override
        public void onItemSelect(SearchItem item) {
            // Routes the selected item by category group. Any non-null item ends with close(),
            // including groups that take no action.
            if (item != null) {
                SearchCategory category = item.getCategory();

                switch (category.getGroupType()) {
                case MYPHONE:
                    PlayerType playerType = null;
                    // With a connected speaker, the item is played on a PHONE player as a one-item
                    // library list starting at "0". Without one, a THIS_PHONE player is obtained
                    // and the item is handed to ThisPhoneService.
                    if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                        playerType = PlayerType.PHONE;
                        playerViewController = getPlayerViewController(playerType);
                        if (playerViewController != null && item != null) {
                            List<MediaModel> list = new ArrayList<MediaModel>();
                            list.add(item);
                            String command = LibraryManager.buildCommandToPlaySongList(list, "library", "0");
                            playerViewController.startPlayer(command);
                        }
                    } else {
                        playerType = PlayerType.THIS_PHONE;
                        playerViewController = getPlayerViewController(playerType);
                        if (playerViewController != null && item != null) {
                            ThisPhoneService.getInstance().addMediaModelItem(item);
                        }
                    }
                    break;
                case DEVICE:
                    // Items from devices are played through an ALL_SHARE player as a one-item
                    // "allshare" list starting at "0".
                    playerType = PlayerType.ALL_SHARE;
                    playerViewController = getPlayerViewController(playerType);
                    if (playerViewController != null && item != null) {
                        List<MediaModel> list = new ArrayList<MediaModel>();
                        list.add(item);
                        String command = LibraryManager.buildCommandToPlaySongList(list, "allshare", "0");
                        playerViewController.startPlayer(command);
                    }
                    break;
                case CP:
                    // The player type is looked up from the category item id. When it is null, no
                    // playback starts, but the mode switch below still runs.
                    playerType = ResourceIdUtil.getPlayerType(category.getItemId());
                    if (playerType != null) {
                        playerViewController = getPlayerViewController(playerType);
                        if (playerViewController != null && item != null) {
                            // The command is built from a fixed template, with the category item
                            // id and the item's object id passed as parameters.
                            String command = new CommandBuilder("CPM?cmd=<name>PlayById</name><p type=\"str\" name=\"cpname\" val=\"%s\"/><p type=\"str\" name=\"mediaid\" val=\"%s\"/>")
                                    .setParams(category.getItemId(), item.getObjectId()).build();
                            playerViewController.startPlayer(command);
                        }
                    }
                    // The mode is picked by comparing the item id, ignoring case, with two service
                    // names. Any other id uses SERVICES.
                    ModeType modeType;
                    if (ServicesInfo.TUNE_IN.getName().equalsIgnoreCase(category.getItemId())) {
                        modeType = ModeType.TUNEIN;
                    } else if (ServicesInfo.AMAZON.getName().equalsIgnoreCase(category.getItemId())) {
                        modeType = ModeType.AMAZON;
                    } else {
                        modeType = ModeType.SERVICES;
                    }
                    Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                    // The browser is switched to the service's mode only while a speaker is
                    // connected. The service id is looked up by name on that speaker.
                    if (connectedSpeaker != null) {
                        BrowserViewManager browserManager = ((MainActivity) getActivity()).getBrowserViewManager();
                        browserManager.switchWifiMode(modeType, category.getItemId(), connectedSpeaker.getServiceIdByName(category.getItemId()));
                    }
                    break;
                default:
                    break;
                }
                close();
            }
        }

        @Override
        public void onSearchBrowse(SearchCategory category, SearchTabHostManager.SearchTabType type, String objId, int startIdx, boolean isAllBrowse) {
            // Paging and browse requests from the result views are forwarded unchanged to the
            // manager.
            mSearchManager.searchBrowse(category, type, objId, startIdx, isAllBrowse);
        }

        @Override
        public void onSearchMore(SearchCategory category, SearchTabHostManager.SearchTabType type, String queryString, int startIdx) {
            // Loading more results for a query is forwarded unchanged to the manager.
            mSearchManager.searchMore(category, type, queryString, startIdx);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the shared result holder, the manager and the category dialog, and detaches the
        // dim listener so the activity's view no longer calls into this fragment.
        SearchResultData.getInstance().onDestory();
        mSearchManager.destory();
        if (mCategoryDailog != null) {
            mCategoryDailog.clear();
        }
        if (dummyDim != null) {
            dummyDim.setOnTouchListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void refreshCategoryCps(List<ServiceData> cpList) {
        // Category lists that arrive while search is not enabled, or after the category dialog has
        // closed, are dropped.
        if (enable()) {
            if (mCategoryDailog != null && mCategoryDailog.isShowing()) {
                mCategoryDailog.setCpList(cpList);
            }
        }
    }

    /**
     * The same rule applies to device lists: they are used only while enabled and while the
     * category dialog is showing.
     */
    @Override
    public void refreshCategoryDevices(List<DmsItem> devicesList) {
        if (enable()) {
            if (mCategoryDailog != null && mCategoryDailog.isShowing()) {
                mCategoryDailog.setDeviceList(devicesList);
            }
        }
    }

    /**
     * A player with a null or NULL type, or with a different type, is not reused, and a new one is
     * requested.
     */
    public Player getPlayerViewController(PlayerType playerType) {
        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        // reuse the current player only when it already has the requested type
        if (playerController != null) {
            PlayerType currentType = playerController.getType();
            if (currentType != null && currentType != PlayerType.NULL) {
                if (currentType == playerType) {
                    return playerController;
                }
            }
        }

        playerController = createPlayer(playerType);

        return playerController;
    }

    private Player createPlayer(PlayerType playerType) {
        // Returns null when the fragment is detached or its activity is not MainActivity. Every
        // caller in Delegate checks for null before starting playback.
        return (getActivity() != null && getActivity() instanceof MainActivity) ? ((MainActivity) getActivity()).getPlayerViewManager().createPlayer(playerType)
                : null;
    }
}
