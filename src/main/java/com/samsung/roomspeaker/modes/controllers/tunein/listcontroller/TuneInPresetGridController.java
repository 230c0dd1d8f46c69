/*
 * Shows the speaker's preset list in a sectioned drag-and-drop grid and turns taps, drags and
 * deletes into CPM commands sent to the speaker. Each PresetList response rebuilds or extends the
 * adapter, and scrolling to the end requests the next page of at most 200 presets.
 * selectedContentId is shared by click, swap, delete and list-building code so the playing row
 * keeps its mark across rebuilds. A delete sets the removing* fields, and the next successful
 * PresetList response passes them on to the current TuneIn player. Edit mode is switched only
 * through changeEditState, from the option popup, the done button or the device back key.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.listcontroller;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker._genwidget.customlistview.SectionedDragDropGridView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.tunein.adapter.TuneInGridViewAdapter;
import com.samsung.roomspeaker.modes.controllers.tunein.model.MoveType;
import com.samsung.roomspeaker.modes.controllers.tunein.row.preset.PresetData;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.model.PresetOperations;
import com.samsung.roomspeaker.player.view.BasePlayerViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's delete callback, grid scrolling, the option popup and button clicks, so
 * one instance handles every user action on the preset tab.
 */
public class TuneInPresetGridController extends TuneInBaseTabController implements 
        TuneInGridViewAdapter.ViewActionListener, AbsListView.OnScrollListener, 
        CustomizedPopupDialog.OnPopupMenuClickListener, View.OnClickListener {

    private SectionedDragDropGridView gridview;

    /**
     * Mirrors the edit mode of both the adapter and the grid; while true, the device back key
     * leaves edit mode instead of being passed on.
     */
    private boolean isEdit = false;
    
    /**
     * Id of the preset shown as playing. It is set from preset ids on click and swap, moved on
     * delete, and compared with each item's content id when the list is rebuilt.
     */
    private String selectedContentId;
    private TuneInGridViewAdapter adapter;
    /**
     * Start index of the last page received; the next page is requested at this value plus 200.
     */
    private int listStartIndex;
    /**
     * Presets still on the speaker after the last page received; paging stops once this is zero or
     * below.
     */
    private int listRemainCount;
    /**
     * True while a next-page request is outstanding. It blocks duplicate requests from repeated
     * scroll events and tells processPresetList to append instead of clearing.
     */
    private boolean isLoadingNextListItems;
    
    private View presetBackButton;
    private View presetOptionButton;
    private View presetBackLayout;
    private View presetEditLayout;
    
    /**
     * Set when a removal is confirmed so the asynchronous list response can notify the player,
     * because the row is already gone from the adapter by then.
     */
    private boolean removingPreset;
    private String removingPresetTitle;
    private String removingPresetDescription;
    
    /**
     * May be null when built through the one-argument constructor; the back button then does
     * nothing.
     */
    private TuneInPresetTabController.OnBackPanelPressedListener backListener;
    
    
    /**
     * Views and the adapter are bound before the first list request, so the adapter exists when
     * the response arrives.
     */
    public TuneInPresetGridController(ViewGroup root, TuneInPresetTabController.OnBackPanelPressedListener backListener) {
        super(root);
        this.backListener = backListener;
        init();
        refreshContent();
    }
    
    public TuneInPresetGridController(ViewGroup root) {
        this(root, null);
    }
    

    private void init() {
        this.gridview = (SectionedDragDropGridView) view.findViewById(R.id.speaker_preset_list_view);
        this.presetBackLayout = view.findViewById(R.id.rl_preset_back_button);
        this.presetEditLayout = view.findViewById(R.id.rl_preset_edit_button);
        this.presetBackButton = view.findViewById(R.id.preset_back_button);
        presetBackButton.setOnClickListener(this);
        this.presetOptionButton = view.findViewById(R.id.option_button);
        presetOptionButton.setOnClickListener(this);
        
        view.findViewById(R.id.edit_done_btn).setOnClickListener(this);
        
        adapter = new TuneInGridViewAdapter(context, gridview, this, R.layout.tablet_tunein_preset_listview_row, R.layout.row_header);
        gridview.setAdapter(adapter);
        gridview.setOnScrollListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListViewItemClick((PresetData)adapter.getItem(position));
            }
        });
        
        gridview.setOnDropListener(new SectionedDragDropGridView.OnDropListener() {
            @Override
            public void onActionSwap(int fromPosition, int toPosition) {
                // Reads both swapped items, so the playing mark can follow the swap and their ids
                // can go into the move command.
                showShortTimeoutProgressBar();
                PresetData fromItem = (PresetData)adapter.getItem(toPosition);
                PresetData toItem = (PresetData)adapter.getItem(fromPosition);
                
                // When one of the two items was playing, the selection is moved to the other
                // item's id.
                if (fromItem.isPlaying()) selectedContentId = toItem.getId();
                if (toItem.isPlaying()) selectedContentId = fromItem.getId();

                // the first three positions hold the speaker presets
                MoveType type = MoveType.IDLE;
                // Positions 0 to 2 are speaker slots. For example, dragging from position 1 to 4
                // gives SPEAKER_PRESET_TO_MY_PRESET, and from 5 to 0 gives
                // MY_PRESET_TO_SPEAKER_PRESET.
                if (fromPosition < 3) {
                    if (toPosition >= 3) {
                        type = MoveType.SPEAKER_PRESET_TO_MY_PRESET;                        
                    } else {
                        type = MoveType.SPEAKER_PRESET_TO_SPEAKER_PRESET;
                    }
                } else {
                    if (toPosition < 3) {
                        type = MoveType.MY_PRESET_TO_SPEAKER_PRESET;
                    } else {
                        type = MoveType.MY_PRESET_TO_MY_PRESET;
                    }
                }
                
                sendCommand("CPM?cmd=<name>SetMovePreset</name>\n" +
                        "<p type=\"dec\" name=\"presetfromindex\" val=\"%s\"/>" +
                        "<p type=\"dec\" name=\"presettoindex\" val=\"%s\"/>" +
                        "<p type=\"dec\" name=\"movedirection\" val=\"%s\"/>"
                    , fromItem.getId()
                    , toItem.getId()
                    , type.getDirection());
            }
            
            @Override
            public void onActionDrop() {
                
            }
        });
    }
    

    /**
     * Starts playback with SetPlayPreset only when the tapped preset is not the current media.
     * Tapping the preset already playing just refreshes the player's cover from the connected
     * speaker's now-playing thumbnail. Either way the row becomes the selected one.
     */
    private void onListViewItemClick(final PresetData item) {
        final Player player = getPlayerViewController();
        if (player != null) {
            if (!item.getMediaId().equals(getCurrentMediaId())) {
                String cmd = "CPM?cmd=<name>SetPlayPreset</name>\n" +
                        "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>" +
                        "<p type=\"dec\" name=\"presettype\" val=\"%s\"/>";
                // The preset index and the kind's play id fill the two %s slots, so the speaker
                // knows which list the index belongs to.
                final String command = String.format(cmd, item.getId(), item.getKind().getPlayId());
                player.startPlayer(command);
            } else if (player instanceof BasePlayerViewController
                       && getConnectedSpeaker() != null) {
                NowPlaying nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                if (nowPlaying != null)
                    ((BasePlayerViewController)player).getCover().setImageLink(nowPlaying.getThumbnail());
            }
        }
        selectedContentId = item.getId();
        adapter.selectItem(item);
    }
    
    @Override
    public boolean onDeviceBackButtonPress() {
        // Returns true only when the press was used to leave edit mode; false lets the caller
        // handle back as usual.
        boolean processEvent = isEdit;
        if (processEvent) {
            changeEditState(false);
        }
        return processEvent;
    }


    /**
     * Keeps the adapter, the grid and the header bars in step: the back bar and the edit bar are
     * never visible together.
     */
    private void changeEditState(boolean isEdit) {
        this.isEdit = isEdit;
        adapter.setEditMode(isEdit);
        gridview.setEditMode(isEdit);
        if (isEdit) {
            presetBackLayout.setVisibility(View.GONE);
            presetEditLayout.setVisibility(View.VISIBLE);
        } else {
            presetBackLayout.setVisibility(View.VISIBLE);
            presetEditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReentry() {
        refreshContent();
    }
    
    
    /**
     * Always asks for the first page (start 0, count 200). Because isLoadingNextListItems is
     * normally false at this point, the response replaces the whole list.
     */
    private void refreshContent() {
        sendCommand("CPM?cmd=<name>GetPresetList</name>" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 0, 200);
        showShortTimeoutProgressBar();
    }
    
    
    /*
     * callback interface methods
     */
    
    @Override
    public void onDeleteButtonPress(final PresetData rowModel) {
        // Nothing is removed until the second (delete) button is pressed; the first button only
        // closes the dialog.
        final CommonTwoBtnDialog dialog = DialogFactory.newCommonTwoBtnDialog(
                context,
                context.getString(R.string.tunein_following),
                rowModel.getTitle(),
                R.string.delete,
                new CommonTwoBtnDialog.ActionListener() {
                    @Override
                    public void onSecondButtonClick() {
                        // Title and description are stored before the command is sent, because the
                        // list response that uses them arrives later.
                        removingPreset = true;
                        removingPresetTitle = rowModel.getTitle();
                        removingPresetDescription = rowModel.getDescription();
                        showShortTimeoutProgressBar();
                        sendCommand("CPM?cmd=<name>SetRemovePreset</name>\n" +
                            "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>", rowModel.getId());
                        
                        // Keeps the selection on the same preset, assuming later indexes close up
                        // by one. With 5 selected, removing 2 gives 4, removing 5 clears it, and
                        // removing 7 leaves 5.
                        int removedId = Utils.parseInt(rowModel.getId());  
                        adapter.remove(rowModel);
                        if (!TextUtils.isEmpty(selectedContentId)) {
                            int currentId = Utils.parseInt(selectedContentId);
                            if (removedId < currentId) {
                                selectedContentId = String.valueOf(currentId - 1);
                            } else if (removedId == currentId) {
                                selectedContentId = "";
                            }
                        }
                    }

                    @Override
                    public void onFirstButtonClick() {
                    }
                });
        dialog.show();
    }
    
    /*
     * end of callback interface methods
     */    
    
    
    /*
     * processing CpmItem methods
     */
    
    @Override
    protected void processCpmItem(CpmItem cpmItem) {
        // A successful SavePreset made elsewhere triggers a full reload, so a newly saved preset
        // shows up here.
        if (Method.match(cpmItem, "PresetList"))
            onPresetListResponse(cpmItem);
        else if (Method.isOk(cpmItem, "SavePreset"))
            refreshContent();
    }
    
    

    /**
     * Hides the progress bar for both outcomes. A failure shows the speaker's error as a toast and
     * drops any pending removal notice and paging lock.
     */
    private void onPresetListResponse(CpmItem cpmItem) {
        hideProgressBar();
        if (Attr.isResponseOk(cpmItem)) {
            // Paging values are updated before the items are added, so a following scroll event
            // sees the new remaining count.
            initializeListParams(cpmItem);
            processPresetList(cpmItem.getPresetItems());
            // Cleared only after processPresetList, which still needs the flag set to append a
            // next page rather than clear the list.
            isLoadingNextListItems = false;
            if (removingPreset) {
                removingPreset = false;
                Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                // The removal is reported only when the current player is TuneIn; other player
                // types are skipped.
                if (player != null && player.getType() == PlayerType.TUNE_IN) {
                	((PresetOperations)player).onRemovedFromPresetList(removingPresetTitle, removingPresetDescription);
                }
            }
        } else {
            Toast.makeText(context, Utils.getCpmErrorMessage(context, cpmItem), Toast.LENGTH_SHORT).show();
            isLoadingNextListItems = false;
            removingPreset = false;
            removingPresetTitle = null;
            removingPresetDescription = null;
        }
    }
    
    /**
     * format content items and add them to the adapter
     */
    private void processPresetList(List<PresetItem> list) {
        // A null list leaves the adapter and headers untouched.
        if (list == null)
            return;

        if (!isLoadingNextListItems)
            adapter.clear();
        
        // The first header is always the presets header, for the speaker slots.
        List<String> headers = new ArrayList<String>();
        headers.add(context.getString(R.string.presets));

        PresetItem.Kind prevPresetItemKind = null;
        for(PresetItem c : list) {
            // After the loop this holds the kind of the last item, or stays null for an empty
            // list.
            prevPresetItemKind = c.getKind();
            PresetData item = new PresetData(c);
            // Marks the row as playing when its content id equals the remembered selection, so the
            // mark survives a reload.
            item.setPlaying(Utils.isEquals(selectedContentId, c.getContentId()));
            adapter.add(item);
        }
        
        // The following header is added only when the list ends with a MY item; an empty list or
        // one ending in another kind gets the presets header alone.
        if (prevPresetItemKind != null && prevPresetItemKind == PresetItem.Kind.MY)
            headers.add(context.getString(R.string.tunein_following));
        
        adapter.addHeaderItems(headers);
    }
    /*
     * end of processing CpmItem methods
     */

    
    /**
     * Callback method to be invoked while the list view or grid view is being scrolled. If the view is being
     * scrolled, this method will be called before the next frame of the scroll is rendered. In particular, it will
     * be called before any calls to getView(int, View, ViewGroup).
     */
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    
    /**
     * Callback method to be invoked when the list or grid has been scrolled. This will be called after the scroll
     * has completed
     */
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Called on every scroll frame; loadMoreContent guards against repeated requests.
        loadMoreContent(firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    @Override
    public void clean() {
        // Listeners and the adapter are detached from the grid before the adapter is released, so
        // the grid stops calling into it.
        if(gridview != null){
            gridview.setOnScrollListener(null);
            gridview.setOnTouchListener(null);
            gridview.setOnItemClickListener(null);
            gridview.setAdapter(null);
        }
        
        if(adapter != null){
            adapter.cleanObject();
            adapter = null;
        }
        
        // Runs last, after this class has released its own grid and adapter references.
        super.clean();
    }
    
    private void loadMoreContent(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last loaded row is on screen. For example, first 190 + visible 10 == total
        // 200.
        boolean lastItemShown = firstVisibleItem + visibleItemCount == totalItemCount;

        // request the next page of at most 200 presets
        if (lastItemShown && !isLoadingNextListItems && listRemainCount > 0) {
            isLoadingNextListItems = true;
            showShortTimeoutProgressBar();
            sendCommand(
                    "CPM?cmd=<name>GetPresetList</name>" +
                    "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                    "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", 
                    listStartIndex + 200, 
                    listRemainCount <= 200 ?
                            listRemainCount : 200);
        }
    }
    
    private void initializeListParams(CpmItem cpmItem) {
        // The start index, total and page count all come from the speaker's response, not from the
        // values that were requested.
        listStartIndex = cpmItem.getStartIndex();
        int listTotalCount = cpmItem.getTotalListCount();
        int listCount = cpmItem.getListCount();
        
        // Remaining means items after this page: 450 total minus start 200 minus count 200 leaves
        // 50. A value of zero or below stops further requests.
        listRemainCount = listTotalCount - listStartIndex - listCount;
    }

    @Override
    public void onPopupMenuClick(CustomizedPopupDialog dialog, int position, int btnType) {
        switch (btnType) {
        // edit menu item
        case 10:
            changeEditState(true);
            break;

        default:
            break;
        }
        // The popup is dismissed for every button type, including ones this method ignores.
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // Done and cancel both leave edit mode locally and send no command to the speaker.
        int id = v.getId();
        if (id == R.id.preset_back_button) {
            if (backListener != null) {
                backListener.onBackPanelPressed();
            }
            
        } else if (id == R.id.option_button) {
            // The popup offers one entry whose button type, 10, onPopupMenuClick maps to edit
            // mode.
            int[] menuItems = {10};
            DialogFactory.newCustomizedPopupDialog(context, v, menuItems, this);
            
        } else if (id == R.id.edit_done_btn || id == R.id.edit_cancel_btn) {
            
            changeEditState(false);
            
        }
    }
    
}
