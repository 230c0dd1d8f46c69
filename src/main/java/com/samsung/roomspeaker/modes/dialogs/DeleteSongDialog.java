/*
 * Asks the user to confirm removing the given songs from one playlist. It is built the same way as
 * the playlist dialog: yes runs deleteSelectedSongs, no cancels, and both dismiss.
 * deleteSelectedSongs converts the row models to songs with AbstractLibraryManager.rowModel2Songs
 * and asks the library database to remove them from playlist mPlaylistId. On success it shows a
 * toast and sends an UPDATE_LIBRARY intent through LibraryManager.updateLibrary.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.mymusic.LibraryManager;

import java.util.List;

public class DeleteSongDialog extends CustomizedBaseDialog {

	private final List<MediaModel> mMediaModels;
	/**
	 * The id of the playlist the songs are removed from; passed unchanged to removeSongs.
	 */
	private final int mPlaylistId;

	public DeleteSongDialog(Context context, List<MediaModel> mediaModels ,int playlistId) {
		super(context);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setBackgroundDrawableResource(R.drawable.option_popup_border_frame);
		mMediaModels = mediaModels;
		mPlaylistId = playlistId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

		DialogViewBuilder builder = new DialogViewBuilder(getContext());
		View dialog = builder.setHeaderText(R.string.delete)
				.setCustomBody(initBody())
				.setButtonText(R.string.no, ButtonType.FIRST)
				.setButtonText(R.string.yes, ButtonType.SECOND)
				.setDialog(this)
				.setButtonClickListener(new OnButtonClickListener() {
					@Override
					public void onClick(DialogInterface dialog, ButtonType which) {
						switch (which) {
							case SECOND:
								deleteSelectedSongs();
								break;
							case FIRST:
								cancel();
								break;
						}
						dialog.dismiss();
					}
				})
				.build();

		setContentView(dialog);
	}

	private View initBody() {
		ViewGroup body = (ViewGroup) View.inflate(getContext(), R.layout.library_dialog_delete_playlist, null);
		TextView message = (TextView) body.findViewById(R.id.tv_message);
		// Reuses the playlist-delete layout and replaces only the message text.
		message.setText(getContext().getString(R.string.menu_tree_missing_176));
		return body;
	}

	private void deleteSelectedSongs() {
		// A null or empty list returns before the database is touched, so yes just closes the
		// dialog.
		if (mMediaModels == null || mMediaModels.isEmpty()) {
			return;
		}

		// The result arrives through the callback, not as a return value; the dialog may already
		// be dismissed by then.
		LibraryManager.instance(getContext()).getDatabase().removeSongs(mPlaylistId, AbstractLibraryManager.rowModel2Songs(mMediaModels),
				new DatabaseManager.Callback<Integer>() {
					private static final long serialVersionUID = 1L;
					@Override
					public void onSuccess(Integer data) {
						// The toast and the refresh happen only in onSuccess; onFail has an empty
						// body.
						Toast.makeText(getContext(), R.string.remove_from_playlist, Toast.LENGTH_SHORT).show();
						// The intent's action string is what LibraryManager.updateLibrary receives
						// to refresh the library.
						LibraryManager.instance(getContext()).updateLibrary(new Intent("com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY"));
					}
					@Override
					public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
					}

				});
	}

}
