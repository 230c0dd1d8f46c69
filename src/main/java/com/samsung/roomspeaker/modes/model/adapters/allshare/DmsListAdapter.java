/*
 * Backs an Android list view with media-server rows. Callers append DmsRowModel entries with add
 * or empty the list with clear, and each call triggers a redraw. getView reuses recycled row views
 * through a DmsViewHolder stored in the view's tag. One ImageLoader, built in the constructor with
 * the server icon as its default image, is shared by every row holder.
 */
package com.samsung.roomspeaker.modes.model.adapters.allshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.model.listview.row.DmsRowModel;
import com.samsung.roomspeaker.modes.model.listviewmodels.viewholders.DmsViewHolder;

import java.util.ArrayList;

public class DmsListAdapter extends BaseAdapter {

  final Context context;
  final LayoutInflater layoutInflater;
  final ArrayList<DmsRowModel> rowModels;
  final ImageLoader imageLoader;

  public DmsListAdapter(Context context) {
    this.context = context;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rowModels = new ArrayList<DmsRowModel>();
    imageLoader = new ImageLoader(context);
    imageLoader.setShowDefaultImage(true);
    imageLoader.setDefaultImageResourceId(R.drawable.icon_server_on_back_panel);
  }

  @Override
  public int getCount() {
    return rowModels.size();
  }

  @Override
  public Object getItem(int position) {
    return rowModels.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, and add only appends, so an id stays tied to its row until clear is
    // called.
    return position;
  }

  public void add(DmsRowModel dmsRowModel) {
    if (rowModels != null) {
      rowModels.add(dmsRowModel);
      notifyDataSetChanged();
    }
  }

  public void clear() {
    if (rowModels != null) {
      rowModels.clear();
    }
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View row, ViewGroup parent) {
    DmsViewHolder holder;
    // A null row means no recycled view is available, so a row is inflated and given a new holder;
    // otherwise the holder cached in the tag is reused and only refilled for the new position.
    if (row == null) {
      row = layoutInflater.inflate(R.layout.listview_dms_row, parent, false);
      holder = new DmsViewHolder(row, imageLoader);
      row.setTag(holder);
    } else {
      holder = (DmsViewHolder) row.getTag();
    }
    holder.fillViews(position, rowModels);
    return row;
  }

}
