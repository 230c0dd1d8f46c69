/*
 * Shows favorites in a drag-and-drop grid whose rows live in mRowModels, the list handed to the
 * adapter at construction. New rows go in through the adapter, while reorders and removals act on
 * mRowModels before the adapter is notified. Real rows stay at the front and placeholder cells
 * follow them to pad the grid. The adapter's real count marks where the real rows end, and it
 * limits both dragging and the content-ID export. Dragging is allowed only in edit mode, and
 * clean() nulls the adapter and grid references.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartFavoritesAdapter;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartItemModel;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.ManageItemListener;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.DragAndDropGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IHeartGridViewController implements DragAndDropGridView.DragAndDropListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The list given to the adapter; onDropItem, removeItem and removeItemByPosition change it by
     * index or element and then notify the adapter.
     */
    private List<IHeartItemModel> mRowModels = new LinkedList<IHeartItemModel>();

    private IHeartFavoritesAdapter mAdapter;
    private DragAndDropGridView mDropGridView;
    private LinearLayout mFavoritesLayout;
    private View mRecentlyDivider;
    private View mFavoritesDivider;

    public IHeartGridViewController(Context context, View parentLayout, ManageItemListener listener) {
        this.mAdapter = new IHeartFavoritesAdapter(context, mRowModels, listener);
        this.mDropGridView = (DragAndDropGridView) parentLayout.findViewById(R.id.drag_and_drop_grid_view);
        this.mDropGridView.setAdapter(this.mAdapter);
        this.mFavoritesLayout = (LinearLayout) parentLayout.findViewById(R.id.favorites_gridview_ll);
        this.mRecentlyDivider = parentLayout.findViewById(R.id.recently_divider);
        this.mFavoritesDivider = parentLayout.findViewById(R.id.favorites_divider);
        // The favorites section starts hidden until a caller shows it.
        this.setFavoritesVisibility(false);
        this.setListeners();
    }

    private void setListeners() {
        this.mDropGridView.setDragAndDropListener(this);
        this.mDropGridView.setOnItemLongClickListener(this);
        this.mDropGridView.setOnItemClickListener(this);
    }

    /**
     * Empties the grid first when cleanAdapter is set, then appends the items as real rows behind
     * the existing real rows and re-pads. Example: 4 real rows plus 3 new items gives realSize 7,
     * so 2 placeholders fill a row of 9 and the real count becomes 7.
     */
    public void createModelItem(List<MenuItem> menuItems, boolean cleanAdapter, String typeTitle) {
        if (cleanAdapter)
            this.clearList();

        // Placeholder cells from an earlier batch are dropped so that the real rows stay first.
        for (Iterator<IHeartItemModel> it = this.mRowModels.iterator(); it.hasNext(); ) {
            if (!it.next().isReal())
                it.remove();
        }

        for (MenuItem menuItem : menuItems) {
            IHeartItemModel rowModel = new IHeartItemModel(menuItem);
            this.mAdapter.add(rowModel);
        }
        // Taken after appending and before padding, so it counts only non-placeholder rows and
        // becomes the new real count.
        int realSize = this.mAdapter.getCount();

        // Pads when new items arrived, or when the adapter holds no more rows than the recorded
        // real count, such as an empty batch into an emptied grid.
        if (menuItems.size() > 0 || this.mAdapter.getCount() <= this.mAdapter.getRealCount())
            addFakeItem(realSize);

        // Overwrites the decrement made in addFakeItem. The real count becomes the number of all
        // real rows in the adapter.
        this.mAdapter.setRealCount(realSize);
    }

    public IHeartItemModel getItem(int position) {
        return this.mAdapter.getItem(position);
    }

    public void setFavoritesVisibility(boolean isVisible) {
        this.mFavoritesLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setDividerVisibility(boolean isVisible) {
        this.mRecentlyDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        this.mFavoritesDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDragItem(int position) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A drag starts only in edit mode and only from a real cell. Its max position is the real
        // count, so a dragged row cannot land among the placeholders.
        if (mAdapter.isEditing()) {
            if (this.mAdapter.getItem(position).isReal()) {
                this.mDropGridView.setMaxPosition(this.mAdapter.getRealCount());
                this.mDropGridView.startDragAndDrop();
            }
        }

        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDraggingItem(int oldIndex, int newIndex) {
    }

    @Override
    public void onDropItem(int oldIndex, int newIndex) {
        // The move happens only while editing, onto a real cell and to a different index. The row
        // is removed at oldIndex and reinserted at newIndex, shifting the rows between them.
        if (mAdapter.isEditing() && this.mAdapter.getItem(newIndex).isReal() && oldIndex != newIndex) {
            mRowModels.add(newIndex, mRowModels.remove(oldIndex));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isDragAndDropEnabled(int position) {
        // Always true; the real-cell and edit-mode checks are made in onItemLongClick and
        // onDropItem instead.
        return true;
    }

    public IHeartFavoritesAdapter getAdapter() {
        return mAdapter;
    }

    public void setEditMode(boolean editing) {
        // The adapter is notified only when the mode actually changes.
        if (mAdapter.isEditing() != editing) {
            mAdapter.setEditing(editing);
            notifyDataSetChanged();
        }
    }

    public void cancelEdit() {
        if(mAdapter.isEditing()){
            mAdapter.cancelEdit();
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first row whose media ID matches, ignoring case, removes it and re-pads. The
     * decrement inside addFakeItem lowers the real count by one for the removed row.
     */
    public void removeItem(IHeartItemModel removeRowModel) {
        for (IHeartItemModel rowModel : mRowModels) {
            if (removeRowModel.getMediaId().equalsIgnoreCase(rowModel.getMediaId())) {
                mRowModels.remove(rowModel);
                addFakeItem(mRowModels.size());
                // Leaving the loop right after the removal keeps the for-each iterator from
                // advancing over a changed list, which would throw
                // ConcurrentModificationException.
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void removeItemByPosition(int position) {
        // The position is not checked; an index outside the list throws IndexOutOfBoundsException.
        this.mRowModels.remove(position);
        addFakeItem(this.mRowModels.size());
        notifyDataSetChanged();
    }

    public List<String> getFavoritesContentID() {
        List<String> listContentID = new ArrayList<String>();
        // Reads only the first getRealCount rows, relying on real rows sitting ahead of the
        // placeholders.
        for (int i = 0; i < this.mAdapter.getRealCount(); i++) {
            IHeartItemModel rowModel = this.mRowModels.get(i);
            listContentID.add(rowModel.getContentId());
        }

        return listContentID;
    }

    public void notifyDataSetChanged() {
        this.mAdapter.notifyDataSetChanged();
    }

    // Pads the grid with empty placeholder cells up to a full row of three, at least six cells
    private void addFakeItem(int realSize) {
        int fakeSize = 0;
        // The real count drops by one on every call, including the early return below;
        // createModelItem then overwrites it, while the remove methods keep the decrement.
        this.mAdapter.setRealCount(this.mAdapter.getRealCount() - 1);

        // A full grid of at least two rows needs no padding: 6, 9 and 12 return here.
        if (realSize >= 6 && realSize % 3 == 0)
            return;

        // Rounds up to the next multiple of three, at least 6. Example: realSize 4 gives 6 cells
        // (2 placeholders), 7 gives 9, and 0 gives 3, raised to 6.
        fakeSize = ((realSize / 3) + 1) * 3;
        fakeSize = fakeSize >= 6 ? fakeSize : 6;
        for (int pos = realSize; pos < fakeSize; pos++) {
            IHeartItemModel fakeItem = new IHeartItemModel();
            this.mAdapter.add(fakeItem);
        }
    }

    public void clearList() {
        if (this.mAdapter != null && this.mDropGridView != null) {
            this.mAdapter.clear();
            // The adapter is set again after clearing so the grid rebinds to the emptied data.
            this.mDropGridView.setAdapter(this.mAdapter);
        }
    }

    /**
     * Releases adapter resources and detaches it from the grid. Both references become null, after
     * which clearList does nothing.
     */
    public void clean() {
        if (this.mAdapter != null) {
            this.mAdapter.clearResources();
            this.mAdapter = null;
        }

        if (this.mDropGridView != null) {
            this.mDropGridView.setAdapter(null);
            this.mDropGridView = null;
        }
    }
}
