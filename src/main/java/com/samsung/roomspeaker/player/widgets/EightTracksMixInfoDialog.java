/*
 * Shows a borderless, black-backed dialog filled from a song item's title, creation date, like and
 * play counts, description and tags, and closed by its own button. The item is taken in the
 * constructor and read only in onCreate. The layout is inflated only when the item is non-null;
 * otherwise the dialog dismisses itself with no content.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

public class EightTracksMixInfoDialog extends CustomizedBaseDialog {
	private UicSongItem item;
	private TextView songName;
	private TextView createdDate;
	private TextView likesCount;
	private TextView playsCount;
	private TextView description;
	private TextView tags;
	private Button btnClose;

	public EightTracksMixInfoDialog(Context context, UicSongItem item) {
		super(context);
		this.item = item;
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing the dim flag leaves the screen behind the dialog undimmed, while the window
		// itself gets a solid black background.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.color.color_black);
		if(item != null) {
			setContentView(R.layout.dialog_eight_tracks_mix_info);
			songName = (TextView) findViewById(R.id.eight_tracks_dialog_song_name);
			songName.setText(item.title);
			createdDate = (TextView) findViewById(R.id.eight_tracks_dialog_created_date);
			// append rather than setText keeps whatever text the layout already holds and adds a
			// space and the date after it; a null date is appended as the text "null".
			createdDate.append(" " + item.creationDate);
			likesCount = (TextView) findViewById(R.id.eight_tracks_dialog_likes_count);
			// String.valueOf turns the count into text before it reaches setText.
			likesCount.setText(String.valueOf(item.likesCount));
			playsCount = (TextView) findViewById(R.id.eight_tracks_dialog_plays_count);
			playsCount.setText(String.valueOf(item.playsCount));
			// The cast checks that the layout really holds a CustomizedTextView here, and throws
			// ClassCastException if it does not, even though the field is typed as TextView.
			description = (CustomizedTextView) findViewById(R.id.eight_tracks_dialog_description);
			description.setText(item.description);
			tags = (CustomizedTextView) findViewById(R.id.eight_tracks_dialog_tags);
			tags.setText(item.tags);
			btnClose = (Button) findViewById(R.id.eight_tracks_dialog_close);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EightTracksMixInfoDialog.this.dismiss();
				}
			});
		} else {
			// With no item there is nothing to show, so the dialog closes itself during creation.
			dismiss();
		}
	}
}
