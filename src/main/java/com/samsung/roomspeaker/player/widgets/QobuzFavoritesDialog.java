/*
 * Shows a translucent menu with artist, album and track entries, each labelled add or remove from
 * the flag given at construction. Tapping an entry asks the FavoriteStatusManager to set the
 * opposite of that flag for its favorite type, then closes the dialog. Tapping the space outside
 * the menu just closes it.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.player.model.FavoriteStatusManager;

/**
 * Dialog will appear on the button click for favorites add or remove 
 *
 */
public class QobuzFavoritesDialog extends CustomizedBaseDialog {
	
	/**
	 * Used only to resolve the label strings in onCreate.
	 */
	private Context mContext;
	/**
	 * Receives each favorite change; the dialog does not track whether the change succeeded.
	 */
	private FavoriteStatusManager mParent;
	
	/**
	 * Fixed at construction and not refreshed, so labels and toggles reflect the state when the
	 * dialog was built.
	 */
	private boolean isFavoriteArtist, isFavoriteAlbum, isFavoriteTrack;
	
	private View viewBaseBackground;
	private TextView textViewArtistFavorite, textViewAlbumFavorite, textViewTrackFavorite;

	public QobuzFavoritesDialog(Context context, FavoriteStatusManager playerView, boolean isArtistFavorite, boolean isAlbumFavorite, boolean isTrackFavorite) {
		// The translucent, untitled theme lets the screen behind show through the outside space.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	    mContext = context;
	    mParent = playerView;
	    isFavoriteAlbum = isAlbumFavorite;
	    isFavoriteArtist = isArtistFavorite;
	    isFavoriteTrack = isTrackFavorite;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.dialog_qobuz_favorites);
        
        textViewArtistFavorite = ((TextView) findViewById(R.id.qobuz_menu_add_artist_to_favorites));
        textViewArtistFavorite.setText(isFavoriteArtist ? 
        								mContext.getString(R.string.qobuz_remove_artist_from_favorites) : 
        								mContext.getString(R.string.qobuz_add_artist_to_favorites));
        textViewArtistFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the negation of the construction-time flag, so "remove" entries send false
				// and "add" entries send true.
				mParent.setFavoriteStatus(Attr.FAVORITE_TYPE_ARTIST, !isFavoriteArtist);
				dismissDialog();
			}
		});
        
        // Dismiss dialog when the space outside it is clicked
        viewBaseBackground = findViewById(R.id.qobuz_outside_dialog_space);
        // The outside-space view catches taps around the menu and only dismisses, with no favorite
        // change.
        viewBaseBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
        
        textViewAlbumFavorite = ((TextView) findViewById(R.id.qobuz_menu_add_album_to_favorites));
        textViewAlbumFavorite.setText(isFavoriteAlbum ? 
        								mContext.getString(R.string.qobuz_remove_album_from_favorites) : 
        								mContext.getString(R.string.qobuz_add_album_to_favorites));
        textViewAlbumFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mParent.setFavoriteStatus(Attr.FAVORITE_TYPE_ALBUM, !isFavoriteAlbum);
				dismissDialog();
			}
		});
        
        textViewTrackFavorite = ((TextView) findViewById(R.id.qobuz_menu_add_track_to_favorites));
        textViewTrackFavorite.setText(isFavoriteTrack ? 
        								mContext.getString(R.string.qobuz_remove_track_from_favorites) : 
        								mContext.getString(R.string.qobuz_add_track_to_favorites));
        textViewTrackFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mParent.setFavoriteStatus(Attr.FAVORITE_TYPE_TRACK, !isFavoriteTrack);
				dismissDialog();
			}
		});

    }
	
	private void dismissDialog() {
		dismiss();
	}
}
