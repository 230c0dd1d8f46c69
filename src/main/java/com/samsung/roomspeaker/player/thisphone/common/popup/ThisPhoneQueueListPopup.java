/*
 * Drives the queue popup for playback on this phone. It reads the queue from the ThisPhoneService
 * singleton, shows it through ThisPhoneQueueAdapter, and sends taps, deletes and row moves back to
 * the service or the adapter. mItems is the list handed to the adapter and read by the check
 * count, the deletes and the playlist calls, and only setItems replaces it. Every service call
 * first checks that getInstance() returned an instance. The owner sets the dialog so that dismiss
 * can close it.
 */
package com.samsung.roomspeaker.player.thisphone.common.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.dialog.longpress.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.longpress.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneQueueAdapter;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.view.draglist.DragListener;
import com.samsung.roomspeaker.player.thisphone.view.draglist.DropListener;
import com.samsung.roomspeaker.player.widgets.QueueMenuDialog;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the queue menu view to ThisPhoneService's queue while playing on this phone. A tap plays
 * that row. Edit mode shows check boxes and move handles: a row dragged by its handle moves to
 * where it is dropped, and the checked rows or the whole queue can be deleted.
 */
public class ThisPhoneQueueListPopup implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener, DragListener, DropListener {

    private Context mContext;
    private View mMainView;
    private QueueMenuDialog mQueueMenuDialog;

    private ListView mListView;
    private View mNormalModeLayout;
    private View mEditModeLayout;
    private ThisPhoneQueueAdapter mAdapter;
    /** The service's queue as last read; its rows carry the check marks of edit mode. */
    private List<MediaModel> mItems = new ArrayList<MediaModel>();

    /**
     * mDragFrom and mDragView are set together on a handle press and reset together on release or
     * cancel. A non-null mDragView is what tells the MOVE and UP branches of onTouch that a drag
     * is running.
     */
    private int mDragFrom = AdapterView.INVALID_POSITION;
    private View mDragView;

    public ThisPhoneQueueListPopup(Context context, View queueMenuView) {
        mContext = context;
        mMainView = queueMenuView;
        init();
    }

    private void init() {
        ((TextView) mMainView.findViewById(R.id.title_queue)).setText(R.string.queue);
        mNormalModeLayout = mMainView.findViewById(R.id.rl_queue_list_menu_normal_mode_layout);
        mEditModeLayout = mMainView.findViewById(R.id.rl_queue_list_menu_edit_mode_layout);
        mMainView.findViewById(R.id.tv_queue_edit).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_queue_playlist).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_queue_delete_all).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_queue_delete).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_queue_done).setOnClickListener(this);

        mAdapter = new ThisPhoneQueueAdapter(mContext, R.layout.listview_song_row, R.id.media_row_title, mItems);
        mListView = (ListView) mMainView.findViewById(R.id.lv_queue);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // A touch listener sees each event before the list's own handling, which lets a handle
        // press take over from the list's scrolling and clicks.
        mListView.setOnTouchListener(this);
    }

    public void setQueueMenuDialog(QueueMenuDialog queueMenuDialog) {
        mQueueMenuDialog = queueMenuDialog;
    }

    /**
     * Normal mode, nothing checked, the playing row highlighted and scrolled to.
     */
    public void setDefaultUI() {
        // Edit mode is left first, so a reopened popup starts in normal mode even if it was closed
        // in the middle of an edit.
        setEditMode(false);
        ThisPhoneService service = ThisPhoneService.getInstance();
        if (service != null) {
            service.setHighlightCurrentMediaItem();
            // The check marks are cleared after setItems, on the rows just read, so no row checked
            // in an earlier edit stays checked.
            setItems(service.getMediaModelArray());
            for (MediaModel item : mItems) {
                item.setChecked(false);
            }
            mListView.setSelection(service.getCurrentPlayIndex());
        }
    }

    /**
     * The list grows with its rows up to the screen height below the popup's top and its button
     * bar.
     */
    public void setViewSize() {
        int rowHeight = DisplayUtil.getDimenPixelSize(mContext, R.dimen.dimen_50dp);
        int maxHeight = DisplayUtil.getDisplayHightPixel(mContext)
                - DisplayUtil.getDimenPixelSize(mContext, R.dimen.dimen_145dp) - 2 * rowHeight;
        // Each row counts as rowHeight plus one pixel. With rowHeight 150 px, a 1920 px display
        // and 145dp as 435 px, maxHeight is 1920 - 435 - 300 = 1185. Eight rows need 1208 px, so
        // the list is fixed at 1185 and scrolls; seven rows need 1057 px, so it wraps its content.
        int listHeight = (rowHeight + 1) * mAdapter.getCount();
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = listHeight > maxHeight ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        mListView.setLayoutParams(params);
    }

    public void onScreenChanged() {
        setViewSize();
    }

    private void setItems(List<MediaModel> items) {
        // A null queue becomes an empty list, so mItems is never null and the loops over it need
        // no check.
        mItems = items != null ? items : new ArrayList<MediaModel>();
        mAdapter.setDatas(mItems);
    }

    private void setEditMode(boolean edit) {
        mAdapter.setMode(edit ? ThisPhoneQueueAdapter.MODE_EIDT : ThisPhoneQueueAdapter.MODE_NORMAL);
        mNormalModeLayout.setVisibility(edit ? View.GONE : View.VISIBLE);
        mEditModeLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    private void dismiss() {
        if (mQueueMenuDialog != null) {
            mQueueMenuDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThisPhoneService service = ThisPhoneService.getInstance();
        if (service != null) {
            // The tapped position goes through unchanged as the queue index, and the highlight is
            // refreshed after the play so that it marks the new row.
            service.doPlayOfQueueListIndex(position);
            service.setHighlightCurrentMediaItem();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_queue_edit) {
            setEditMode(true);
        } else if (id == R.id.tv_queue_done) {
            setEditMode(false);
        } else if (id == R.id.tv_queue_playlist) {
            onClickHandleAddToPlayList();
        } else if (id == R.id.tv_queue_delete) {
            // With nothing checked, the delete button does nothing, while delete-all always asks.
            if (getCheckedCount() > 0) {
                // The buttons are no and then yes, so DeleteListener acts only on the second one.
                DialogFactory.newCommonTwoBtnDialog(mContext, mContext.getString(R.string.remove),
                        mContext.getString(R.string.menu_tree_missing_176), R.string.no, R.string.yes,
                        new DeleteListener(false)).show();
            }
        } else if (id == R.id.tv_queue_delete_all) {
            DialogFactory.newCommonTwoBtnDialog(mContext, mContext.getString(R.string.deleteall),
                    mContext.getString(R.string.do_you_want_to_delete_all), R.string.no, R.string.yes,
                    new DeleteListener(true)).show();
        }
    }

    private int getCheckedCount() {
        int count = 0;
        for (MediaModel item : mItems) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Deletes on "yes" (the second button): the checked rows or all of them. The popup closes when
     * the queue is left empty.
     */
    private class DeleteListener implements CommonTwoBtnDialog.ActionListener {
        private final boolean mAll;

        DeleteListener(boolean all) {
            mAll = all;
        }

        @Override
        public void onFirstButtonClick() {
        }

        @Override
        public void onSecondButtonClick() {
            ThisPhoneService service = ThisPhoneService.getInstance();
            if (service == null) {
                return;
            }
            // The list the service returns becomes mItems, and a null return counts as an empty
            // queue through setItems. deleteMediaModel gets the whole list with its check marks.
            setItems(mAll ? service.deleteAllMediaModel() : service.deleteMediaModel(mItems));
            // An emptied queue closes the popup; otherwise the height is worked out again for the
            // fewer rows.
            if (mItems.isEmpty()) {
                dismiss();
            } else {
                setViewSize();
            }
        }
    }

    private void onClickHandleAddToPlayList() {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog(mContext);
        dialog.setPlaylistEventListener(new AddToPlaylistDialog.PlaylistEventListener() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                // mItems is copied when a playlist is chosen, so later changes to the list do not
                // reach this call; the rows themselves are the same objects.
                LibraryManager.instance(mContext).addCheckedSongsToPlaylist(new ArrayList<MediaModel>(mItems),
                        playlist.getId(), Integer.valueOf(playlist.getSongCount()));
            }

            @Override
            public void onCreatePlaylist() {
                new CreatePlaylistDialog(mContext, new CreatePlaylistDialog.CreatePlaylistListener() {
                    @Override
                    public void onCreatePlaylist(String playlistName) {
                        // A null or empty name saves nothing.
                        if (playlistName != null && !playlistName.equalsIgnoreCase("")) {
                            LibraryManager.instance(mContext).savePlaylistAndMediaModels(playlistName,
                                    new ArrayList<MediaModel>(mItems));
                        }
                    }
                }).show();
            }
        });
        dialog.show();
    }

    /**
     * In edit mode a touch that starts on a row's move handle drags that row; it is dropped on the
     * row under the finger when the finger lifts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            // getX and getY are relative to the list, as pointToPosition expects. A press between
            // rows or below the last row gives INVALID_POSITION and leaves the touch to the list.
            int position = mListView.pointToPosition((int) event.getX(), (int) event.getY());
            if (position == AdapterView.INVALID_POSITION) {
                return false;
            }
            // getChildAt counts only the visible rows, so the first visible position is
            // subtracted. For example, position 12 with row 10 at the top is child 2.
            View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            View handle = row.findViewById(R.id.media_menu_btn);
            Rect handleRect = new Rect();
            // getGlobalVisibleRect gives screen coordinates, so it is tested against getRawX and
            // getRawY. A press on a missing or hidden handle goes to the list as usual.
            if (handle == null || handle.getVisibility() != View.VISIBLE || !handle.getGlobalVisibleRect(handleRect)
                    || !handleRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
            mDragFrom = position;
            mDragView = row;
            onStartDrag(row);
            // Returning true keeps the list's own touch handling out of this gesture, so the list
            // neither scrolls nor counts a click while the row is dragged.
            return true;
        }
        case MotionEvent.ACTION_MOVE:
            if (mDragView == null) {
                return false;
            }
            onDrag((int) event.getX(), (int) event.getY(), mListView);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            if (mDragView == null) {
                return false;
            }
            // The drop row is read under the finger before the cleanup; a release outside every
            // row gives INVALID_POSITION and moves nothing.
            int to = mListView.pointToPosition((int) event.getX(), (int) event.getY());
            onStopDrag(mDragView);
            // Only a real release on another row moves anything, while CANCEL just restores the
            // row. For example, dragging row 2 and releasing over row 5 calls onDrop(2, 5).
            if (event.getAction() == MotionEvent.ACTION_UP && to != AdapterView.INVALID_POSITION && to != mDragFrom) {
                onDrop(mDragFrom, to);
            }
            mDragView = null;
            mDragFrom = AdapterView.INVALID_POSITION;
            return true;
        }
        default:
            return false;
        }
    }

    @Override
    public void onStartDrag(View itemView) {
        // The dragged row only turns half transparent and stays in place; no copy follows the
        // finger.
        itemView.setAlpha(0.5f);
    }

    /**
     * Scrolls the list by a row while the finger is in its top or bottom sixth.
     */
    @Override
    public void onDrag(int x, int y, ListView listView) {
        // For a list 900 px tall the band is 150 px: y below 150 scrolls up one row and y above
        // 750 scrolls down one, each over 100 ms. Each move event inside a band starts another
        // scroll.
        int edge = listView.getHeight() / 6;
        int rowHeight = DisplayUtil.getDimenPixelSize(mContext, R.dimen.dimen_50dp);
        if (y < edge) {
            listView.smoothScrollBy(-rowHeight, 100);
        } else if (y > listView.getHeight() - edge) {
            listView.smoothScrollBy(rowHeight, 100);
        }
    }

    @Override
    public void onStopDrag(View itemView) {
        itemView.setAlpha(1.0f);
    }

    /**
     * The adapter moves the row in mItems and hands the new order to the service.
     */
    @Override
    public void onDrop(int from, int to) {
        mAdapter.reoder(from, to);
    }

    /**
     * Drops the view references; the popup is not used afterwards.
     */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        // The other methods use these fields without null checks, so none of them may run after
        // this.
        mListView = null;
        mNormalModeLayout = null;
        mEditModeLayout = null;
        mQueueMenuDialog = null;
        mMainView = null;
        mContext = null;
    }
}
