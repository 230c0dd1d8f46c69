/*
 * Holds the icon and text views of one DMS list row, together with an image loader, so each bind
 * fills the row from a DmsRowModel without looking the views up again.
 */
package com.samsung.roomspeaker.modes.model.listviewmodels.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.model.listview.row.DmsRowModel;

import java.util.AbstractList;

public class DmsViewHolder {

	public final ImageLoader imageLoader;
	public final ImageView image;
	public final CustomizedTextView textView;

	public DmsViewHolder(View view, ImageLoader loader) {
		imageLoader = loader;
		image = (ImageView) view.findViewById(R.id.phone_icon);
		textView = (CustomizedTextView) view.findViewById(R.id.dms_item);
	}
	
	/**
	 * position must be a valid index into rowModels; the name is set directly, and the thumbnail
	 * goes to the loader to display in the icon.
	 */
	public void fillViews(int position, AbstractList<DmsRowModel> rowModels) {
		textView.setText(rowModels.get(position).name);
		imageLoader.displayImage(rowModels.get(position).thumbnail, image);
	}
}
