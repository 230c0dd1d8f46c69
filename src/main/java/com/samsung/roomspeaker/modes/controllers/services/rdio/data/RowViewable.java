/*
 * Lets row-binding code inflate a layout by an integer type and then fetch the title, subtitle,
 * thumbnail, checkbox and icon views without knowing any view ids.
 */
package com.samsung.roomspeaker.modes.controllers.services.rdio.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface RowViewable {

	View getLayoutView(LayoutInflater inflater, int type);

	CheckBox geCheckBox(View parent);

	TextView getTitle(View parent);

	TextView getSubTitle(View parent);

	TextView getTextDivider(View parent);

    View getIconArrow(View parent);

	View getPlayIndicator(View parent);

	ImageView getThumbnail(View itemLayoutView);

	TextView getTrackNumber(View parent);

	View getIconState(View itemLayoutView);

	TextView getExplicit(View parent);
	
	LinearLayout getLayout(View parent);

}
