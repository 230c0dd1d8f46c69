/*
 * Shows the TuneIn preset list and lets the user play, reorder and delete presets by sending CPM
 * commands and applying their responses. refreshContent requests the first page of up to 200
 * presets, and scrolling to the bottom requests later pages. onPresetListResponse rebuilds or
 * extends the adapter, inserting a header row whenever the preset kind changes and marking rows
 * that match the static selectedMediaId or selectedTitle as playing. Edit mode enables dragging: a
 * drop swaps rows and sends SetMovePreset, and a confirmed delete removes the row and sends
 * SetRemovePreset. The static selectedContentId is shared by all instances and is shifted to
 * follow moves and removals.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.listcontroller;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropController;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.ListStatesListener;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.tunein.adapter.PresetListAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.model.MoveInfo;
import com.samsung.roomspeaker.modes.controllers.tunein.model.MovePresetManager;
import com.samsung.roomspeaker.modes.controllers.tunein.model.MoveType;
import com.samsung.roomspeaker.modes.controllers.tunein.row.preset.PresetData;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.model.PresetOperations;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;

import java.util.List;

/**
 * Acts as the row action listener, scroll listener, click handler and player-state listener for
 * its own views.
 */
@SuppressLint("ClickableViewAccessibility")
public class TuneInPresetTabController extends TuneInBaseTabController implements PresetListAdapter.ViewActionListener, AbsListView.OnScrollListener, View.OnClickListener, OnPlayerStatesListener {
    private DragAndDropListView listView;
    private DragAndDropController dragAndDropController;
    private PresetListAdapter adapter;
    /**
     * Presets still to fetch after the last received page: total minus that page's start index
     * minus its count.
     */
    private int listRemainCount;
    private int listStartIndex;
    /**
     * True while a next-page request is pending. It stops onScroll from sending duplicate requests
     * and makes processPresetList append instead of clearing the adapter.
     */
    private boolean isLoadingNextListItems;
    private View presetBackLayout;
    private View presetEditLayout;
    private View presetEditButtonRLayout;
    /**
     * Title and description are captured when the delete is confirmed, so they are still available
     * when the later list response notifies the player.
     */
    private String removingPresetTitle;
    private String removingPresetDescription;
    private boolean removingPreset;
    private View presetOptionButton;
    private boolean isEdit = false;
    private MovePresetManager moveManager;
    /**
     * Receives drag, drop and remove events from the DragAndDropListView.
     */
    private final ListStatesListener listStatesListener = new ListStatesListener() {
        @Override
        public void onDrag(int origin, int current) {
        }

        @Override
        public void onDrop(int origin, int dropped) {
            // A move type of IDLE means the manager produced no move, so nothing is swapped or
            // sent.
            MoveInfo moveInfo = moveManager.processMovePreset(origin, dropped);
            if (moveInfo.getMoveType() != MoveType.IDLE) {
                showShortTimeoutProgressBar();
                // Both rows are read before the swap so their ids refer to the positions as they
                // were before the move.
                PresetData fromRowModel = adapter.getItem(moveInfo.getFrom());
                PresetData toRowModel = adapter.getItem(moveInfo.getTo());

                if (adapter.swap(moveInfo)) {
                    // The selection follows the playing preset: if the dragged row was playing, it
                    // now sits at the target's index, so the selected id becomes the target's id,
                    // and the reverse applies.
                    if (fromRowModel.isPlaying()) {
                        selectedContentId = toRowModel.getId();
                    }

                    if (toRowModel.isPlaying()) {
                        selectedContentId = fromRowModel.getId();
                    }
                    String cmdFormat = "CPM?cmd=<name>SetMovePreset</name>\n" +
                            "<p type=\"dec\" name=\"presetfromindex\" val=\"%s\"/>" +
                            "<p type=\"dec\" name=\"presettoindex\" val=\"%s\"/>" +
                            "<p type=\"dec\" name=\"movedirection\" val=\"%s\"/>";
                    // Sends the two preset ids as from and to indices, with the direction supplied
                    // by the move type.
                    sendCommand(cmdFormat, fromRowModel.getId(), toRowModel.getId(), moveInfo.getMoveType().getDirection());
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onRemove(int which) {
            // The row is read before delete() so its id is still known after it leaves the
            // adapter.
            PresetData deletedRowModel = adapter.getItem(which);
            if (adapter.delete(which)) {
                adapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(selectedContentId)) {
                    // Ids are compared as numbers because later presets shift down by one. With
                    // selected "5": deleting "3" makes it "4", deleting "5" clears it, and
                    // deleting "7" leaves it unchanged.
                    int selected = Utils.parseInt(selectedContentId);
                    int deleted = Utils.parseInt(deletedRowModel.getId());
                    if (deleted < selected) {
                        selected--;
                        selectedContentId = String.valueOf(selected);
                    } else if (deleted == selected) {
                        selectedContentId = "";
                    }
                }
            }
        }
    };

    /**
     * Static and public, so other code can set the media id and title that processPresetList uses
     * to mark the playing row.
     */
    public static String selectedMediaId;
    public static String selectedTitle;
    /**
     * Static, so the selected preset id survives across controller instances.
     */
    private static String selectedContentId;

    /**
     * Callback for the back panel; TuneInSearchTabController takes the same type.
     */
    public static interface OnBackPanelPressedListener {
        void onBackPanelPressed();
    }

    private OnBackPanelPressedListener backListener;

    /**
     * Wires the views and then immediately requests the first page. With a null listener the back
     * panel click does nothing.
     */
    public TuneInPresetTabController(ViewGroup view, OnBackPanelPressedListener backListener) {
        super(view);
        this.backListener = backListener;
        init();
        refreshContent();
    }

    public TuneInPresetTabController(ViewGroup view) {
        this(view, null);
    }

    private void init() {
        moveManager = new MovePresetManager();
        listView = (DragAndDropListView) view.findViewById(R.id.speaker_preset_list_view);
        presetBackLayout = view.findViewById(R.id.rl_preset_back_button);
        presetEditLayout = view.findViewById(R.id.rl_preset_edit_button);
        presetEditButtonRLayout = view.findViewById(R.id.rl_opt_btn);
        presetBackLayout.setOnClickListener(this);

        presetOptionButton = view.findViewById(R.id.option_button_edit);
        presetOptionButton.setOnClickListener(this);

        View presetEditDoneButton = view.findViewById(R.id.edit_done_btn);
        presetEditDoneButton.setOnClickListener(this);

        adapter = new PresetListAdapter(context, this);
        listView.setAdapter(adapter);

        // Drag-to-sort is on and drag-to-remove is off. Dragging itself stays disabled until
        // changeEditState(true).
        dragAndDropController = new DragAndDropController(listView, R.id.preset_content_menu);
        dragAndDropController.setEnableRemove(false);
        dragAndDropController.setEnableSort(true);
        dragAndDropController.setDraggedItemInitMode(DragAndDropController.MODE_ON_DOWN);
        listView.setDraggingItemManager(dragAndDropController);
        listView.setListStatesListener(listStatesListener);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListViewItemClick(adapter.getItem(position));
            }
        });
        // A long press forwards to the row's own edit option button when that button is visible.
        // It returns false otherwise, so the list treats the event as unhandled.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isHandled = false;
                View v = view.findViewById(R.id.option_button_edit);
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    v.performClick();
                    isHandled = true;
                }
                return isHandled;
            }
        });
        listView.setOnTouchListener(dragAndDropController);
        listView.setDragEnabled(false);
    }

    /**
     * Only a TuneIn player is subscribed. The listener is removed first so that repeated refreshes
     * do not register it twice.
     */
    private void subscribeToCurrentPlayer() {
        if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null
                && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.TUNE_IN) {
            ConnectedPlayerManager.getInstance().getCurrentPlayer().removeListener(this);
            ConnectedPlayerManager.getInstance().getCurrentPlayer().setPlayerStatesListener(this);
        }
    }

    /**
     * Header rows are ignored. If the row's media is not the current one, a SetPlayPreset command
     * with the preset id and kind play id starts it. Otherwise only the cover image is refreshed
     * from the speaker's now-playing thumbnail. The selection is recorded in both cases, even when
     * there is no player.
     */
    private void onListViewItemClick(PresetData rowModel) {
        if (!rowModel.isHeader()) {
            final Player playerViewController = getPlayerViewController();
            if (playerViewController != null) {
                playerViewController.setPlayerStatesListener(this);
                if (!rowModel.getMediaId().equals(getCurrentMediaId())) {
                    String param = "CPM?cmd=<name>SetPlayPreset</name>\n" +
                            "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>" +
                            "<p type=\"dec\" name=\"presettype\" val=\"%s\"/>";
                    playerViewController.startPlayer(String.format(param, rowModel.getId(), rowModel.getKind().getPlayId()));
                } else {
                    if (playerViewController instanceof BasePlayerViewController && getConnectedSpeaker() != null) {
                        // refresh preset image
                        NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                        if (nowPlaying != null) {
                            ((BasePlayerViewController) playerViewController).getCover().setImageLink(nowPlaying.getThumbnail());
                        }
                    }
                }
            }
            selectedContentId = rowModel.getId();
            adapter.selectItem(rowModel);
        }
    }

    /**
     * Back is consumed only in edit mode, which it leaves; otherwise it returns false so the
     * caller handles it.
     */
    @Override
    public boolean onDeviceBackButtonPress() {
        boolean isEventProcessed = isEdit;
        if (isEventProcessed) {
            changeEditState(false);
        }
        return isEventProcessed;
    }

    /**
     * Switches the adapter editing flag and drag support together, and swaps the header: edit mode
     * shows the edit layout and hides the back panel and option button.
     */
    private void changeEditState(boolean edit) {
        isEdit = edit;
        adapter.setEditing(edit);
        listView.setDragEnabled(edit);
        if (edit) {
            presetBackLayout.setVisibility(View.GONE);
            presetEditLayout.setVisibility(View.VISIBLE);
            presetEditButtonRLayout.setVisibility(View.GONE);
        } else {
            presetBackLayout.setVisibility(View.VISIBLE);
            presetEditLayout.setVisibility(View.GONE);
            presetEditButtonRLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReentry() {
        refreshContent();
    }

    /**
     * Clearing the loading flag first makes the response replace the list instead of appending to
     * it. The request covers start index 0 with up to 200 items.
     */
    private void refreshContent() {
        isLoadingNextListItems = false;
        sendCommand("CPM?cmd=<name>GetPresetList</name>" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
        showShortTimeoutProgressBar();
        subscribeToCurrentPlayer();
    }

    private View presetBackIcon;

    @Override
    public void onDeleteButtonPress(final PresetData rowModel) {
        DialogFactory.newCommonTwoBtnDialog(context, context.getString(R.string.tunein_following), rowModel.getTitle(), R.string.delete, new CommonTwoBtnDialog.ActionListener() {
            @Override
            public void onFirstButtonClick() {
            }

            @Override
            public void onSecondButtonClick() {
                removingPreset = true;
                removingPresetTitle = rowModel.getTitle();
                removingPresetDescription = rowModel.getDescription();
                listView.removeItem(rowModel.getPosition());
                showShortTimeoutProgressBar();
                sendCommand("CPM?cmd=<name>SetRemovePreset</name>\n" +
                        "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>", rowModel.getId());
            }
        }).show();
    }

    /**
     * A successful SavePreset triggers a full reload so that a newly saved preset appears.
     */
    @Override
    protected void processCpmItem(CpmItem result) {
        if (Method.match(result, "PresetList")) {
            onPresetListResponse(result);
        } else if (Method.isOk(result, "SavePreset")) {
            refreshContent();
        }
    }

    /**
     * On success, the paging counters are updated before the rows are processed, and a pending
     * removal is reported to the TuneIn player. On failure, a toast is shown and all pending load
     * and removal state is reset so the next response starts clean.
     */
    private void onPresetListResponse(CpmItem result) {
        hideProgressBar();
        if (Attr.isResponseOk(result)) {
            initializeListParams(result);
            processPresetList(result.getPresetItems());
            isLoadingNextListItems = false;
            if (removingPreset) {
                removingPreset = false;
                Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                if (player != null && player.getType() == PlayerType.TUNE_IN) {
                    ((PresetOperations) player).onRemovedFromPresetList(removingPresetTitle, removingPresetDescription);
                }
            }
        } else {
            Toast.makeText(context, Utils.getCpmErrorMessage(context, result), Toast.LENGTH_SHORT).show();
            isLoadingNextListItems = false;
            removingPreset = false;
            removingPresetTitle = null;
            removingPresetDescription = null;
        }
    }

    /**
     * A null list leaves the adapter untouched. prevType starts from the adapter's last kind, so
     * an appended page that continues the same kind gets no duplicate header. For kinds A, A, B on
     * a fresh list, headers land at positions 0 and 3 and presets at 1, 2 and 4.
     */
    private void processPresetList(List<PresetItem> presetItems) {
        if (presetItems == null) {
            return;
        }
        if (!isLoadingNextListItems) {
            adapter.clearDataSet();
        }
        PresetItem.Kind prevType = getPrevType();
        for (PresetItem item : presetItems) {
            PresetItem.Kind currentType = item.getKind();
            PresetData rowModel = new PresetData(item);

            if (prevType != currentType) {
                prevType = currentType;
                // The header's position is the adapter count before it is added. It is registered
                // with the list view as a skipped item and with the move manager so drags can
                // account for headers.
                listView.addItemToSkip(adapter.getCount());
                moveManager.setHeaderPositions(adapter.getCount(), currentType);
                adapter.add(new PresetData(currentType));
            }
            rowModel.setPlaying(Utils.isEquals(selectedMediaId, item.getMediaId()) || Utils.isEquals(selectedTitle, item.getTitle()));
            adapter.add(rowModel);
            adapter.notifyDataSetChanged();
        }
        // Jumps to the top only on a full reload, so the user's scroll position is kept while a
        // page is appended.
        if (!isLoadingNextListItems) {
            listView.setSelection(0);
        }
    }

    private PresetItem.Kind getPrevType() {
        return adapter.getLastType();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loadMoreContent(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    /**
     * Detaches listeners and the adapter and nulls it, which turns later player callbacks into
     * no-ops. The parent class is cleaned last.
     */
    @Override
    public void clean() {
        if (listView != null) {
            listView.setOnScrollListener(null);
            listView.setOnTouchListener(null);
            listView.setOnItemClickListener(null);
            listView.setDraggingItemManager(null);
            listView.setAdapter(null);
        }
        dragAndDropController = null;
        if (adapter != null) {
            adapter.cleanObject();
            adapter = null;
        }
        super.clean();
    }

    /**
     * A next page is requested only when the last row is visible, no request is pending and
     * presets remain. With 450 total presets: the first page (start 0, count 200) leaves 250, so
     * start 200 with count 200 is requested; that leaves 50, so start 400 with count 50 is
     * requested, which leaves 0.
     */
    private void loadMoreContent(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final boolean isLastItemShown = (firstVisibleItem + visibleItemCount == totalItemCount);
        if (isLastItemShown && !isLoadingNextListItems && listRemainCount > 0) {
            isLoadingNextListItems = true;
            showShortTimeoutProgressBar();
            sendCommand("CPM?cmd=<name>GetPresetList</name>" +
                            "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                            "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    listStartIndex + 200,
                    (listRemainCount <= 200) ? listRemainCount : 200);
        }
    }

    private void initializeListParams(CpmItem result) {
        listStartIndex = result.getStartIndex();
        int listTotalCount = result.getTotalListCount();
        int listCount = result.getListCount();
        listRemainCount = listTotalCount - listStartIndex - listCount;
    }

    /**
     * Cancel and done both leave edit mode. The back panel only notifies the listener when one was
     * supplied.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_preset_back_button:
                if (backListener != null) {
                    backListener.onBackPanelPressed();
                }
                break;
            case R.id.option_button_edit:
                changeEditState(true);
                break;
            case R.id.edit_cancel_btn:
            case R.id.edit_done_btn:
                changeEditState(false);
                break;
        }
    }

    @Override
    public void onPlayerStarted() {

    }

    /**
     * Moves the playing mark to the row matching the new track's media id or title.
     */
    @Override
    public void onNewTrackStarted(SongItem song) {
        if (adapter != null && song != null) {
            adapter.selectItem(song.mediaId(), song.title());
        }
    }

    /**
     * Empty id and title clear the playing mark.
     */
    @Override
    public void onPlayerCleared() {
        if (adapter != null) {
            adapter.selectItem("", "");
        }
    }
}
