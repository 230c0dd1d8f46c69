/*
 * Shows a dialog listing playlists from a LibraryAdapter so the user can pick one or ask to create
 * a new one, and passes the choice to an optional PlaylistEventListener. onCreate builds the view
 * with DialogViewBuilder. A list-item click goes to notifyPlaylistSelectedEvent and the second
 * button goes to notifyCreatePlaylistEvent, and the dialog is dismissed after each. The listener
 * has to be set with setPlaylistEventListener before the user taps, or events are dropped and the
 * taps only close the dialog.
 */
package com.samsung.roomspeaker.dialog.longpress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.OnListItemClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;
import com.samsung.roomspeaker.mymusic.adapters.LibraryAdapter;

public class AddToPlaylistDialog extends SimpleDialog {

    private PlaylistEventListener eventListener;
    /**
     * Only changes the header: true shows the save-as-playlist title and false shows the
     * add-to-playlist title. The list and buttons are the same either way.
     */
    private boolean bfromQueueList = false;
    public AddToPlaylistDialog(Context context) {
        super(context);
    }

    public AddToPlaylistDialog(Context context, boolean fromQueueList) {
        super(context);
        this.bfromQueueList = fromQueueList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item the adapter returns for a clicked position is passed on as the selected
        // Playlist.
        final LibraryAdapter adapter = new LibraryAdapter(this.getContext(), true);
        final View view = new DialogViewBuilder(getContext())
                                .setHeaderText(bfromQueueList ? R.string.save_as_playlist : R.string.add_to_playlist)
                                .setHeaderDescriptionText(R.string.choose_a_playlist)
                                .setListAdapter(adapter)
                                .setListItemClickListener(new OnListItemClickListener<LibraryAdapter>() {
                                    @Override
                                    public void onClick(DialogInterface dialog, AdapterView<LibraryAdapter> adapterView, int i) {
                                        // The listener is told about the selection before the
                                        // dialog is dismissed, so it runs while the dialog is
                                        // still showing.
                                        notifyPlaylistSelectedEvent(adapterView.getAdapter().getItem(i));
                                        dialog.dismiss();
                                    }
                                })
                                .setEmptyListViewText(R.string.library_create_playlist_and_listen_anywhere)
                                .setButtonText(R.string.cancel, ButtonType.FIRST)
                                .setButtonText(R.string.create_playlist, ButtonType.SECOND)
                                .setDialog(this)
                                .setButtonClickListener(new OnButtonClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, ButtonType buttonType) {
                                    	// FIRST cancels, which fires any cancel listener. SECOND
                                    	// asks the listener to start playlist creation. The dialog
                                    	// is dismissed after either button.
                                    	switch(buttonType){
                                    	case FIRST: 
                                    		cancel();
                                    		break;
                                    	case SECOND: 
                                    		notifyCreatePlaylistEvent();
                                    		break;
                                    	}
                                        dialog.dismiss();
                                    }
                                }).build();
        this.setContentView(view);
    }

    public void setPlaylistEventListener(PlaylistEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The listener is optional; with none set, a selection is dropped without any notice.
     */
    private void notifyPlaylistSelectedEvent(Playlist playlist) {
        if(eventListener != null) {
            eventListener.onPlaylistSelected(playlist);
        }
    }

    private void notifyCreatePlaylistEvent() {
        if(eventListener != null) {
            eventListener.onCreatePlaylist();
        }
    }

    /**
     * Callbacks for the two outcomes; cancelling reports neither.
     */
    public static interface PlaylistEventListener {
        void onPlaylistSelected(Playlist playlist);
        void onCreatePlaylist();
    }

}
