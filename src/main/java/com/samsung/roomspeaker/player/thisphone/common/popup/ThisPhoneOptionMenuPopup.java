/*
 * Binds the phone-local player's option menu view to the shared ThisPhoneService singleton. The
 * constructor finds each row, hides the equalizer and other-speaker rows, wires clicks to this
 * listener and paints the shuffle and repeat state it reads from the service. Each click writes a
 * new value into the service and then redraws from the service, so the views always mirror the
 * service rather than their own state. Favorite state is fetched asynchronously into mIsFavorite,
 * which updateFavorite inverts, so refreshIsFavorite or refresh should run before a favorite
 * toggle. clear() must be the last call, since every other method uses the views it releases.
 */
package com.samsung.roomspeaker.player.thisphone.common.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.common.player.model.RepeatMode;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.dialog.longpress.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.longpress.CreatePlaylistDialog;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.thisphone.ThisPhonePlayerViewController;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.widgets.PlayerRepeatButton;

import java.util.ArrayList;
import java.util.List;

public class ThisPhoneOptionMenuPopup implements View.OnClickListener {

    private Context mContext;
    private View mMainView;

    private LinearLayout mPlayer_eq_option;
    private LinearLayout mPlayer_play_other_speaker_option;
    private LinearLayout mPlayer_shuffle_option;
    private LinearLayout mPlayer_favorite_option;
    private LinearLayout mPlayer_repeat_option;
    private LinearLayout mPlayer_add_to_playlist;
    private LinearLayout mPlayer_queue_option;

    private TextView mFavoriteText;

    private TextView mPlayer_shuffle_text;
    private TextView mPlayer_repeat_text;
    private ToggleButton mPlayer_shuffle;
    private PlayerRepeatButton mPlayer_repeat;
    
    private ThisPhonePlayerViewController mOptionMenuDialog;
    private ThisPhoneService mThisPhoneService;

	/**
	 * Anonymous Handler bound to the Looper of the thread that builds the popup; the lint
	 * suppression covers the implicit reference it keeps to this instance.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			switch (msg.what) {
			case ThisPhoneService.HANDLER_MSG_PLAY_ON_CHANGE: {
	            // Forward the message to the service handler after a delay
	            mThisPhoneService.mThisPhoneHandler.sendEmptyMessageDelayed(ThisPhoneService.HANDLER_MSG_PLAY_ON_CHANGE, ThisPhoneService.HANDLER_MSG_PLAY_ON_CHANGE_DELAY_TIME);
				break;
			}
			default:
				break;
			}
		}
	};

    /**
     * The context supplies resources, toasts, dialogs and the library manager, and the controller
     * is used to hide the popup and open the queue. init() runs at once, so pMenuView must already
     * hold every id looked up there, or the first setter on a missing view throws.
     */
    public ThisPhoneOptionMenuPopup(Context context, View pMenuView, ThisPhonePlayerViewController dialog) {
        super();

        mContext = context;
        mMainView = pMenuView;
        mOptionMenuDialog = dialog;

        init();
    }

    private void init() {

        // Cached for click handling; the refresh methods fetch the singleton again on each call.
        mThisPhoneService = ThisPhoneService.getInstance();
        
        mPlayer_eq_option = (LinearLayout)mMainView.findViewById(R.id.player_eq_option);
        mPlayer_eq_option.setVisibility(View.GONE);

        mPlayer_play_other_speaker_option = (LinearLayout)mMainView.findViewById(R.id.player_play_other_speaker_option);
        mPlayer_play_other_speaker_option.setVisibility(View.GONE);

        mPlayer_shuffle_option = (LinearLayout)mMainView.findViewById(R.id.player_shuffle_option);
        mPlayer_shuffle_option.setOnClickListener(this);

        mPlayer_repeat_option = (LinearLayout)mMainView.findViewById(R.id.player_repeat_option);
        mPlayer_repeat_option.setOnClickListener(this);

        mPlayer_add_to_playlist = (LinearLayout)mMainView.findViewById(R.id.player_add_playlist_option);
        mPlayer_add_to_playlist.setVisibility(View.VISIBLE);
        mPlayer_add_to_playlist.setOnClickListener(this);

        mPlayer_favorite_option = (LinearLayout)mMainView.findViewById(R.id.player_favorite_option);
        mPlayer_favorite_option.setVisibility(View.VISIBLE);
        mPlayer_favorite_option.setOnClickListener(this);

        mFavoriteText = (TextView)mMainView.findViewById(R.id.player_favorite_text);

        mMainView.findViewById(R.id.player_list_line_style_2).setVisibility(View.VISIBLE);
        mMainView.findViewById(R.id.player_list_line_style_3).setVisibility(View.VISIBLE);
        mMainView.findViewById(R.id.player_list_line_style_4).setVisibility(View.GONE);
        mMainView.findViewById(R.id.player_list_line_style_5).setVisibility(View.GONE);

        // The toggle cannot be focused, clicked or used, so its checked state is only a display.
        // onClick reads it as the current shuffle value, which holds because refreshShuffle keeps
        // it synced with the service.
        mPlayer_shuffle = (ToggleButton)mMainView.findViewById(R.id.player_shuffle);
        mPlayer_shuffle.setOnClickListener(this);
        mPlayer_shuffle.setFocusable(false);
        mPlayer_shuffle.setClickable(false);
        mPlayer_shuffle.setEnabled(false);

        // Taps on the button itself reach the player_repeat branch of onClick, not the repeat-row
        // branch.
        mPlayer_repeat = (PlayerRepeatButton)mMainView.findViewById(R.id.player_repeat);
        mPlayer_repeat.setOnClickListener(this);

        mPlayer_shuffle_text = (TextView)mMainView.findViewById(R.id.player_shuffle_text);
        mPlayer_repeat_text = (TextView)mMainView.findViewById(R.id.player_repeat_text);

        mPlayer_queue_option = (LinearLayout)mMainView.findViewById(R.id.player_queue_option);
        mPlayer_queue_option.setOnClickListener(this);
        
        // Paints the initial state so the menu matches the service before it is first shown.
        refreshShuffle();
        refreshRepeat();
    }

 
    /**
     * On means the toggle is checked and the label is "on" in the highlight colour. Off means
     * unchecked and a white label.
     */
    public void refreshShuffle() {

    	boolean isShuffle = ThisPhoneService.getInstance().getShuffleMode();
    	
        if (isShuffle) {
            mPlayer_shuffle.setChecked(true);
            mPlayer_shuffle_text.setText(R.string.shuffle_on);
            mPlayer_shuffle_text.setTextColor(mContext.getResources().getColor(R.color.browser_title_text_select_color));

        } else {
            mPlayer_shuffle.setChecked(false);
            mPlayer_shuffle_text.setText(R.string.shuffle_off);
            mPlayer_shuffle_text.setTextColor(mContext.getResources().getColor(R.color.color_white));
        }
    }
    
    /**
     * Maps the service's REPEAT_TYPE onto the button's RepeatType and the label. Off is drawn in
     * white, while one and all use the highlight colour. An unmatched value leaves both views as
     * they were.
     */
    public void refreshRepeat() {
    	
    	ThisPhoneService.REPEAT_TYPE repeatType = ThisPhoneService.getInstance().getRepeatType();
    	
    	switch (repeatType) {
		case REPEAT_NONE:
			mPlayer_repeat.setRepeatMode(RepeatType.OFF);
			mPlayer_repeat_text.setText(R.string.repeat_off);
			mPlayer_repeat_text.setTextColor(mContext.getResources().getColor(R.color.color_white));
			break;
		case REPEAT_ONE:
			mPlayer_repeat.setRepeatMode(RepeatType.ONE);
			mPlayer_repeat_text.setText(R.string.repeat_1);
			mPlayer_repeat_text.setTextColor(mContext.getResources().getColor(R.color.browser_title_text_select_color));
			break;
		case REPEAT_ALL:
			mPlayer_repeat.setRepeatMode(RepeatType.ALL);
			mPlayer_repeat_text.setText(R.string.repeat_all);
			mPlayer_repeat_text.setTextColor(mContext.getResources().getColor(R.color.browser_title_text_select_color));
			break;
		default:
			break;
		}
    }

    /**
     * Last favorite state reported by the database for the current song. It stays false until the
     * first lookup succeeds, and it is written only by that callback.
     */
    boolean mIsFavorite = false;
    
    /**
     * With no current media model this does nothing, so the label colour and mIsFavorite keep
     * their previous values. The label and flag change only in onSuccess, after the lookup
     * completes; a failed lookup leaves them untouched.
     */
    public void refreshIsFavorite() {
    	
		MediaModel model = ThisPhoneService.getInstance().getCurrentMediaModel();
		
		if (null != model) {
			
			Song song = AbstractLibraryManager.rowModel2Song(model);
			
			LibraryManager
			.instance(mContext)
			.getDatabase()
			.isFavoriteSong(song, new DatabaseManager.Callback<Boolean>() {
				private static final long serialVersionUID = 1L;
				@Override
				public void onSuccess(final Boolean isFavorite) {
					// Highlight the favorite label when the current song is a favorite
					if (isFavorite) {
						mFavoriteText.setTextColor(mContext.getResources().getColor(R.color.browser_title_text_select_color));
					} else {
						mFavoriteText.setTextColor(mContext.getResources().getColor(R.color.color_white));
					}
					mIsFavorite = isFavorite;
				}
				
				@Override
				public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
				}
			});	
		}
    }
    
    /**
     * Requests the inverse of the cached flag. For example, with mIsFavorite false the song is
     * sent with true, and a true reply shows the "added" toast.
     */
    public void updateFavorite() {
    	
		MediaModel model = ThisPhoneService.getInstance().getCurrentMediaModel();
		Song song = AbstractLibraryManager.rowModel2Song(model);

		LibraryManager
		.instance(mContext)
		.getDatabase()
		.updateSongToFavorite(song, !mIsFavorite, new DatabaseManager.Callback<Boolean>() {
			private static final long serialVersionUID = 1L;
			@Override
			public void onSuccess(Boolean data) {
				
				if (data) {
					Toast.makeText(mContext, R.string.added_favorites, Toast.LENGTH_SHORT).show();
				} else {
                    Toast.makeText(mContext, R.string.removed_favorites, Toast.LENGTH_SHORT).show();
				}
				
				// Re-queries the database rather than trusting the requested value, so the label
				// and mIsFavorite reflect what was actually stored.
				refreshIsFavorite();
			}
			
			@Override
			public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
			}
		});	
    }
    
    /**
     * Shuffle and repeat are redrawn synchronously. The favorite colour may change only after this
     * returns, when the lookup callback fires.
     */
    public void refresh() {
    	
        refreshShuffle();
        refreshRepeat();
        refreshIsFavorite();
    }

    @Override
    public void onClick(final View v) {

        final int id = v.getId();

        if (id == R.id.player_shuffle_option || id == R.id.player_shuffle_text) {

            // Inverts the displayed state. For example, unchecked gives true, the service is
            // switched to shuffle on, and refreshShuffle then checks the toggle.
            final boolean status = !mPlayer_shuffle.isChecked();

            WLog.e("thisphone", " ## R.id.player_shuffle ## status ==>" + status);

            mThisPhoneService.setShuffleMode(status);

            refreshShuffle();

        } else if (id == R.id.player_repeat_option || id == R.id.player_repeat_text) {

            WLog.e("thisphone", " ## mPlayer_repeat.getValueToSend() ==>" + mPlayer_repeat.getValueToSend());

            // Advances the button to its next repeat mode by hand, since this branch is reached
            // from the row or label rather than from the button. The new mode is then read back
            // through getValueToSend.
            mPlayer_repeat.onClick(mPlayer_repeat);

            WLog.e("thisphone", " ## mPlayer_repeat.getValueToSend() ==>" + mPlayer_repeat.getValueToSend());

            // Translates the button's mode into the service's type; refreshRepeat afterwards
            // overwrites the button from the service, keeping the service authoritative.
            switch (mPlayer_repeat.getValueToSend()) {
                case RepeatMode.REPEAT_ALL:
                    WLog.e("thisphone", "RepeatMode.REPEAT_ALL");
                    mThisPhoneService.setRepeatType(ThisPhoneService.REPEAT_TYPE.REPEAT_ALL);
                    break;
                case RepeatMode.REPEAT_ONE:
                    WLog.e("thisphone", "RepeatMode.REPEAT_ONE");
                    mThisPhoneService.setRepeatType(ThisPhoneService.REPEAT_TYPE.REPEAT_ONE);
                    break;
                case RepeatMode.REPEAT_OFF:
                    WLog.e("thisphone", "RepeatMode.REPEAT_OFF");
                    mThisPhoneService.setRepeatType(ThisPhoneService.REPEAT_TYPE.REPEAT_NONE);
                    break;
                default:
                    break;
            }

            refreshRepeat();

        } else if (id == R.id.player_repeat) {

            // The button was tapped directly, so its mode is not advanced here; whatever value it
            // reports is copied into the service.
            switch (mPlayer_repeat.getValueToSend()) {
                case RepeatMode.REPEAT_ALL:
                	mThisPhoneService.setRepeatType(ThisPhoneService.REPEAT_TYPE.REPEAT_ALL);
                    break;
                case RepeatMode.REPEAT_ONE:
                	mThisPhoneService.setRepeatType(ThisPhoneService.REPEAT_TYPE.REPEAT_ONE);
                    break;
                case RepeatMode.REPEAT_OFF:
                	mThisPhoneService.setRepeatType(ThisPhoneService.REPEAT_TYPE.REPEAT_NONE);
                    break;
                default:
                    break;
            }

            refreshRepeat();

        } else if (id == R.id.player_add_playlist_option) {
        	onClickHandleAddToPlayList();
        } else if (id == R.id.player_favorite_option) {
        	// The popup closes at once, while the toast and label update arrive later from the
        	// asynchronous database call.
        	mOptionMenuDialog.hideOptionMenuPopup();
        	updateFavorite();
        } else if (id == R.id.player_queue_option) {
        	mOptionMenuDialog.hideOptionMenuPopup();
        	mOptionMenuDialog.showQueueList();
        }

    }

	/**
	 * The chooser either adds the current track to an existing playlist or chains to the
	 * create-playlist dialog.
	 */
	private void onClickHandleAddToPlayList() {
		AddToPlaylistDialog addToPlaylistDialog = new AddToPlaylistDialog(mContext);
		addToPlaylistDialog.setPlaylistEventListener(new AddToPlaylistDialog.PlaylistEventListener() {
			@Override
			public void onPlaylistSelected(Playlist playlist) {
				
		        // The current track is read when a playlist is picked, not when the dialog opened,
		        // so a track change in between adds the newer track.
		        MediaModel curMedia = ThisPhoneService.getInstance().getCurrentMediaModel();

		        if (curMedia != null) {
		        	
		        	List<MediaModel> addMediaModel = new ArrayList<MediaModel>();
		        	// Adds a copy of the current model as a one-item list; with nothing playing,
		        	// nothing is added.
		        	addMediaModel.add(new MediaModel(curMedia));
		        	
		        	LibraryManager.instance(mContext).addCheckedSongsToPlaylist(addMediaModel, playlist.getId(), 1);	
		        }
			}
			
			@Override
			public void onCreatePlaylist() {
				showCreatePlaylistDialog();
			}
		});
		
		addToPlaylistDialog.show();
	}
	
	private void showCreatePlaylistDialog() {
		CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(mContext, new CreatePlaylistDialog.CreatePlaylistListener () {
			@Override
			public void onCreatePlaylist(String newPlaylistName) {
				// A null or empty name shows a short prompt and creates nothing. A name made only
				// of spaces passes this check.
				if (null != newPlaylistName && !newPlaylistName.equalsIgnoreCase("")) {
					
			        MediaModel curMedia = ThisPhoneService.getInstance().getCurrentMediaModel();

			        if (curMedia != null) {
			        	
			        	List<MediaModel> addMediaModel = new ArrayList<MediaModel>();
			        	addMediaModel.add(new MediaModel(curMedia));
	                    
			        	// Creates the playlist only when a track is playing. With no current
			        	// model, no playlist is saved even though a name was given.
			        	LibraryManager.instance(mContext).savePlaylistAndMediaModels(newPlaylistName, addMediaModel);
			        }
				} else {
					Toast.makeText(mContext, "input txt", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		createPlaylistDialog.show();
	}


    /**
     * Releases the view references held by the popup. After this, refresh methods and view clicks
     * would hit null fields, so no other method may be called afterwards.
     */
    public void clear() {

        if (mMainView != null) {
            mMainView = null;
        }

        if (mPlayer_eq_option != null) {
            mPlayer_eq_option = null;
        }

        if (mPlayer_play_other_speaker_option != null) {
            mPlayer_play_other_speaker_option = null;
        }

        if (mPlayer_favorite_option != null) {
            mPlayer_favorite_option = null;
        }

        if (mPlayer_shuffle != null) {
            mPlayer_shuffle = null;
        }

        if (mPlayer_repeat != null) {
            mPlayer_repeat = null;
        }

        if (mPlayer_add_to_playlist != null) {
            mPlayer_add_to_playlist = null;
        }

        if (mPlayer_favorite_option != null) {
            mPlayer_favorite_option = null;
        }

        if (mFavoriteText != null) {
            mFavoriteText = null;
        }

        if (mPlayer_shuffle_text != null) {
            mPlayer_shuffle_text = null;
        }

        if (mPlayer_repeat_text != null) {
            mPlayer_repeat_text = null;
        }
    }
}
