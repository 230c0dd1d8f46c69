/*
 * Builds and drives the screen that lists playlists. The constructor finds the root views and
 * calls initialize, which wires the empty-state text, title bar, edit bar, create-playlist buttons
 * and the ListView. User actions go to a PlayListViewManagerListener: the edit button and
 * list-item clicks. The controller pushes the adapter in with setAdapter and changes visibility
 * through setEditMode, resetPanels and onEdit. Several methods read playListView's adapter and the
 * edit-bar handlers cast it to LibraryAdapter, so setAdapter must be given a LibraryAdapter before
 * those paths run.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.dialog.longpress.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.abstraction.AbstractPlayListViewHolder;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces.PlayListViewManagerListener;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.mymusic.adapters.LibraryAdapter;
import com.samsung.roomspeaker.resource.Constants;

public class PlayListViewManager extends AbstractPlayListViewHolder {
	private final String TAG = this.getClass().getSimpleName();
	private PlayListViewManagerListener mViewManagerListener;
	private Context context;
	/**
	 * Root of the whole mode; the empty-state message, edit bar, create button and list are found
	 * inside it.
	 */
	private View mViewOfMode;
	/**
	 * Container of the playlist list that showListOfPlayLists and hideListOfPlayLists toggle; the
	 * title bar is looked up inside it.
	 */
	private View mViewOfListOfPlayLists;

	private ListView playListView;
	private final RelativeLayout progress;
	private View editMenuLayout;
	private View titleLayout;
	private CheckBox selectAllCheck;
	private View deleteBtn;
	private View optionMenuLayout;
	private View backBtn;
	private View backIcon;

	public PlayListViewManager(Context context, View viewOfMode) {
		this.context = context;
		mViewOfMode = viewOfMode;
		// Must be assigned before initialize, because initTitleLayout searches inside this view.
		mViewOfListOfPlayLists = mViewOfMode.findViewById(R.id.main_view);
		progress = (RelativeLayout) viewOfMode.findViewById(R.id.myphone_loading_progress);
		// Runs last, because initialize reads both context and mViewOfListOfPlayLists.
		initialize(mViewOfMode);
	}
	
	@Override
	public void hideProgress() {
		if(progress != null){
			progress.setVisibility(View.GONE);
		}
	}

	public void setViewManagerListener(PlayListViewManagerListener listener) {
		this.mViewManagerListener = listener;
	}

	protected void initialize(View view) {
		WLog.i(TAG, "initialize()");
		TextView playlistEmptyMessage = (TextView) view.findViewById(R.id.playlist_empty_message);
		// The empty message is a device-specific first part, one space, then a shared second part.
		StringBuilder builder = new StringBuilder();
		if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
			builder.append(context.getString(R.string.playlist_empty_message_1_tablet));
		} else {
			builder.append(context.getString(R.string.playlist_empty_message_1_phone));
		}
		builder.append(" ").append(context.getString(R.string.playlist_empty_message_2));
		if (playlistEmptyMessage != null) {
			playlistEmptyMessage.setText(builder.toString());
		}
		
		// Only the title bar is searched under the list container; the other sections are searched
		// under the whole mode view.
		initTitleLayout(mViewOfListOfPlayLists);
		initEditLayout(view);
		initBtnCreatePlaylist(view);
		initListView(view);
	}	

	private void initTitleLayout(View view) {
		titleLayout = view.findViewById(R.id.mp_go_to_level_up_in_tab_playlist);
		backBtn = view.findViewById(R.id.mp_icon_back_tab_playlist);
		// The back arrow and the category icon both trigger the activity's back handling; the cast
		// requires context to be a MainActivity.
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				((MainActivity) context).onBackPressed();
			}
		});

		backIcon = view.findViewById(R.id.mp_category_icon_tab_playlist);
		// The icon follows the device type: the phone icon on phones, the tablet icon otherwise.
		backIcon.setBackgroundResource(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
		backIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				((MainActivity) context).onBackPressed();
			}
		});


		View titleText = view.findViewById(R.id.mp_category_title_tab_playlist);
		if (titleText != null) {
			titleText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Reuses the back button's handler, so tapping the title behaves the same as
					// tapping back.
					backBtn.performClick();
				}
			});
		}

		optionMenuLayout = view.findViewById(R.id.mp_option_menu_panel_tab_playlist);
		View btnEditPlayList = view.findViewById(R.id.mp_edit_btn_playlist);
		btnEditPlayList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only asks the listener to enter edit mode; the listener decides whether the
				// request takes effect.
				mViewManagerListener.setEditMode(true);
			}
		});

		View btnCreatePlayList = view.findViewById(R.id.mp_create_playlist_btn);
		btnCreatePlayList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showCreatePlaylistDialog();
			}
		});

	}	

	private void initEditLayout(View view) {		
		editMenuLayout = view.findViewById(R.id.playlist_edit_menu_layout);

		View cancelBtn = editMenuLayout.findViewById(R.id.playlist_edit_cancel_btn);
		// Cancel leaves edit mode through the activity's back handling rather than by calling
		// setEditMode, and it checks the context type before casting.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Context context = view.getContext();
				if(context instanceof MainActivity){
					((MainActivity)context).onBackPressed();
				}
			}
		});

		selectAllCheck = (CheckBox) editMenuLayout.findViewById(R.id.playlist_edit_selectall_btn);
		selectAllCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CheckBox selectAllCheck = (CheckBox) view;				
				LibraryAdapter adapter = (LibraryAdapter) playListView.getAdapter();
				// Checks or unchecks every playlist in the adapter to match the box's new state.
				adapter.setPlaylistsChecked(selectAllCheck.isChecked());
			} 
		});

		deleteBtn = editMenuLayout.findViewById(R.id.playlist_edit_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				LibraryAdapter adapter = (LibraryAdapter) playListView.getAdapter();
				// The confirmation dialog opens only when at least one playlist is checked;
				// otherwise the tap does nothing.
				if(!adapter.getCheckedPlaylists().isEmpty()){
					DialogFactory.newDeletePlaylistDialog(context, adapter.getCheckedPlaylists(), true).show();
				}
			} 
		});
	}


	/** Method to initialize all elements of Create playlist button and listen clicking event on it */
	private void initBtnCreatePlaylist(View view) {
		WLog.i(TAG, "initBtnCreatePlaylist()");
		Button mBtnCreatePlaylist = (Button) view.findViewById(R.id.btn_create_playlist_emptylist);
		// Prefixes "+ " to the layout's label, so running this a second time on the same view
		// would add a second prefix.
		String text = mBtnCreatePlaylist.getText().toString();
		mBtnCreatePlaylist.setText("+ " + text);
		mBtnCreatePlaylist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCreatePlaylistDialog();
			}
		});
	}

	private void showCreatePlaylistDialog() {
		// The dialog only reports the chosen title; this callback creates an empty playlist with
		// it through LibraryManager.
		CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(context,
				new CreatePlaylistDialog.CreatePlaylistListener() {
					@Override
					public void onCreatePlaylist(String title) {
						LibraryManager.instance(context).addEmptyPlaylist(title);
					}
				});
		createPlaylistDialog.show();
	}

	private void initListView(View view) {
		WLog.i(TAG, "initListView()");
		this.playListView = (ListView) view.findViewById(R.id.library_playlist_listview);
		// The ListView shows the initial message instead of rows whenever its adapter has no
		// items.
		playListView.setEmptyView(view.findViewById(R.id.initial_message));
		playListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				//do nothing
			} 

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Panels are reset before the listener opens the playlist, so the title bar is
				// back in place.
				PlayListViewManager.this.resetPanels();
				if (mViewManagerListener != null) {
					mViewManagerListener.onClickPlayListItem(position);
				}
			} 
		});
	}

	public void setAdapter(BaseAdapter adapter) {
		if (playListView != null) {
			playListView.setAdapter(adapter);
		}
	}

	public void invalidateListView() {
		playListView.invalidateViews();
	}

	public void showTopButtons() {
		// The listener check and the emptiness check choose between two helpers that both call
		// setEditMode(false). The empty and non-empty cases differ only in setEditMode's own check
		// of the adapter.
		if(mViewManagerListener != null && playListView.getAdapter().isEmpty()){
			showNotExistPlaylistLayout();
		}else{
			hideNotExistPlaylistLayout();
		}		
	}

	public void resetPanels() {
		// Same logic as showTopButtons; both end in setEditMode(false).
		if(mViewManagerListener != null && playListView.getAdapter().isEmpty()){
			showNotExistPlaylistLayout();
		}else{
			hideNotExistPlaylistLayout();
		}		
	}

	private void hideNotExistPlaylistLayout() {
		setEditMode(false);
	}

	private void showNotExistPlaylistLayout() {
		setEditMode(false);
	}


	public void showListOfPlayLists() {
		mViewOfListOfPlayLists.setVisibility(View.VISIBLE);
	}

	public void hideListOfPlayLists() {
		mViewOfListOfPlayLists.setVisibility(View.GONE);		
	}

	public View getView() {
		return mViewOfMode;
	}


	/**
	 * Returns a new ListView that is not attached to the layout, not playListView.
	 */
	@Override
	public ListView getListView() {
		return new ListView(context);
	}


	@Override
	public View getEmptyView() {
		return null;
	}

	public void onEdit(boolean isAnyEdited, int editedSongCount, int totalSongCount) {
		// Delete is enabled once at least one playlist is checked, and select-all is checked only
		// when all are. For example, 2 of 5 enables delete and clears the box, while 5 of 5 sets
		// both. With isAnyEdited true and counts of 0 and 0, delete is disabled and the box is
		// checked.
		deleteBtn.setEnabled(isAnyEdited && editedSongCount > 0);
		selectAllCheck.setChecked(isAnyEdited && editedSongCount == totalSongCount);
	}

	public void setEditMode(boolean edit) {
		// Edit mode swaps the title bar for the edit bar; the option panel shows only outside edit
		// mode and only when the list has items.
		titleLayout.setVisibility(edit ? View.GONE : View.VISIBLE);
		editMenuLayout.setVisibility(edit ? View.VISIBLE : View.GONE);

		if(!edit && !playListView.getAdapter().isEmpty()){
			showOptionMenuPanel();
		}else{
			hideOptionMenuPanel();
		}
	}

	/**
	 * Changes the edit bar alone, leaving the title bar and option panel as they are.
	 */
	public void setVisibilityEditMenuPanel(int visibility) {
		editMenuLayout.setVisibility(visibility);
	}

	/**
	 * Always false; this screen has no cancel-search button.
	 */
	public boolean isCancelSearchBtnVisible(){
		return false;
	}

	@Override
	public void showOptionMenuPanel() {
		// The option panel may be missing from the layout, so each panel method checks for null.
		if(optionMenuLayout != null){
			optionMenuLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void hideOptionMenuPanel() {
		if(optionMenuLayout != null){
			optionMenuLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void setOptionMenuPanel(int visibillity) {
		if(optionMenuLayout != null){
			optionMenuLayout.setVisibility(visibillity);
		}		
	}

	@Override
	public void setPlayAllBtnEnable(boolean enable) {
		
	}

	@Override
	public void setMultiBtnEnable(boolean enable) {
		
	}

}
