/*
 * Shows the local device's music as a menu of source tabs. Picking one hides the menu, shows the
 * content view and passes the tab name to MyPhoneTabController for loading. An add-song mode,
 * entered through clickAddSongBtn with a playlist title and id, fills the menu with add-song
 * entries and sends the chosen entry to the selected PlaylistTab's addSongs. Which of the menu
 * list, content view and add-song back panel is visible is the screen state, and onBackPressed
 * steps back through it. myPhoneTabController is created in onActivityCreated, and lifecycle
 * callbacks reach it only while it is non-null.
 */
package com.samsung.roomspeaker.modes.controllers.myphone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.browser.BrowserActionBar.ActionBarMode;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.MyPhoneTabController;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.PlaylistTab;
import com.samsung.roomspeaker.resource.Constants;
import com.ixrerex.dms.DMSInterface;

import java.util.List;

/**
 * Registers itself as the menu list's item listener, so taps and selectTab share one path through
 * onItemClick.
 */
public class MyPhoneController extends BaseModeController implements OnItemClickListener, AddSongModeListener{
	public static final String TAG = MyPhoneController.class.getSimpleName(); 
	/**
	 * True from clickAddSongBtn until setAddSongMode(false); it decides whether a menu tap adds
	 * songs or opens a tab.
	 */
	private boolean isAddsongMode;
	private View contentView, addsongBackLayout, addsongBackBtn;
	private ListView menuListView;
	private TextView subMenuTitle;
	private MyPhoneTabController myPhoneTabController;
	/**
	 * selectPlaylistTitle holds the target playlist set by clickAddSongBtn and is cleared to null
	 * when add-song mode ends.
	 */
	private String selectTabName, selectPlaylistTitle;
	private boolean isTabSelect;
	/**
	 * Set to -1 whenever add-song mode is turned off; it stays 0 until the first call.
	 */
	private int selectPlaylistId;
	private View subMenuLayout, subMenuBackIcon, subMenuDeviceIcon;
	
	public MyPhoneController() {
	}
	
	/**
	 * Passing false means the tab name only reaches the tab controller's initObjects and is not
	 * loaded right away in onActivityCreated.
	 */
	public MyPhoneController(String selectTabName) {
		this(selectTabName, false);
	}
	
	public MyPhoneController(String selectTabName, boolean isTabSelect) {
		this.selectTabName = selectTabName;
		this.isTabSelect = isTabSelect;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.mode_myphone, container, false);
		
		bindBrowserActionBar(view);
		
		contentView = view.findViewById(R.id.mode_myphone_content_view);
		addsongBackLayout = view.findViewById(R.id.browser_myphone_addsong_backpanel);
		// The back button calls onBackPressed, so it follows the same state steps as the device
		// back key.
		addsongBackBtn = addsongBackLayout.findViewById(R.id.browser_myphone_addsong_back_btn);
		addsongBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		subMenuLayout = view.findViewById(R.id.submenu_back_panel);
		subMenuBackIcon = view.findViewById(R.id.submenu_back_panel_icon);
		subMenuDeviceIcon = view.findViewById(R.id.submenu_back_panel_device_icon);
		
		subMenuTitle = (TextView) view.findViewById(R.id.submenu_back_panel_title);
		
		View addsongTitleText = addsongBackLayout.findViewById(R.id.browser_myphone_addsong_title);
		if ( addsongTitleText != null ) {
			addsongTitleText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the title forwards to the back button, so both targets act the same.
					addsongBackBtn.performClick();
				}
			});
		}
		
		menuListView = (ListView) view.findViewById(R.id.browser_myphone_menulist);
		menuListView.setOnItemClickListener(this);
		
		
		getBrowserActionBar().txtTitle.setText(R.string.music_source);
		getBrowserActionBar().btnMenu.setVisibility(View.GONE);
		
		// The first adapter lists tab names; setAddSongMode later replaces it with either list.
		List<String> tabItemList = Tab.loadMyPhoneItems(context);
		MenuArrayAdapter adapter = new MenuArrayAdapter(context, R.layout.submenu_listview_folder_row, tabItemList);
		menuListView.setAdapter(adapter);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must run first, because it creates myPhoneTabController, which the tab load below uses.
		initObjects();

		// When the current player is this phone, the back icon is hidden and the panel closes the
		// right drawer instead of returning to the music source.
		if(ConnectedPlayerManager.getInstance().getCurrentPlayer() != null && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.THIS_PHONE){
			subMenuBackIcon.setVisibility(View.GONE);
			subMenuLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity)context).closeRightDrawer();
				}
			});
		} else {
			subMenuBackIcon.setVisibility(View.VISIBLE);
			subMenuLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same first step as onBackPressed: if the add-song menu is showing, leave
					// add-song mode and return to the content.
					if ( isAddsongMode && menuListView.getVisibility() == View.VISIBLE ) {
						setAddSongMode(false);
						addsongBackLayout.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);
						menuListView.setVisibility( View.GONE);
					} else {
						browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
					}
				}
			});
		}
		
		// Only with isTabSelect true and a non-null name does the tab load at once, skipping the
		// menu.
		if ( isTabSelect && selectTabName != null ) {
			// Show the loading panel while the media database is not yet valid
			if (DMSInterface.SPK_DMS_CheckDBValidity() != 1) {

				WLog.d("CreateDBTest", "MyphoneController:onActivityCreated - show Loading");
				// The progress layout belongs to the activity; the static flag is set with it to
				// mark the loading dialog as shown.
				View v = ((MainActivity) context).findViewById(R.id.progress_layout_main);
		        if ( v != null) {
		        	BrowserViewManager.isShowFileLoadingDialog = true;
		        	v.setVisibility(View.VISIBLE);
			        TextView text = (TextView)v.findViewById(R.id.tv_loading);
			        text.setText(R.string.dbconstruction);
		        }
			}

			((MainActivity) context).setSideViewSize(true);
			
			myPhoneTabController.loadTabContent(selectTabName);
			
			menuListView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Exact-name lookup in whatever adapter is current, so in add-song mode it matches add-song
	 * entries; a missing name (-1) does nothing. onItemClick reads only the adapter and position,
	 * so the null child view and id 0 are harmless.
	 */
	public void selectTab(String selectTabName) {
		MenuArrayAdapter adapter = (MenuArrayAdapter) menuListView.getAdapter();
		int selectPos = adapter.getItemPosition(selectTabName);
		if ( selectPos != -1 ) {
			onItemClick(menuListView, null, selectPos, 0);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View childView, int position, long arg3) {
		// Only clicks from the menu list are handled.
		if (adapterView.getId() == R.id.browser_myphone_menulist) {
			
			String selectTabName = (String) adapterView.getAdapter().getItem(position);
			if ( isAddsongMode ) {
				
				Tab selectTab = getSelectTab();
				if ( selectTab != null ) {
					// The back panel is hidden when the selected tab has not entered its own
					// add-song mode.
					if ( !selectTab.isAddSongMode() ) {
						addsongBackLayout.setVisibility(View.GONE);
					}
					
					if ( selectTab instanceof PlaylistTab ) {
						PlaylistTab playlistTab = (PlaylistTab) selectTab;
						// The target playlist's song count is what addSongs receives as its
						// menu-type argument.
						int selectMenuType = playlistTab.getPlaylistSongCount(selectPlaylistId);
						playlistTab.addSongs(selectTabName, selectPlaylistTitle, selectPlaylistId, selectMenuType);
					}
				}
			}
			else {								
				
				// Same database check as in onActivityCreated, but here the side view resizes with
				// animation.
				if (DMSInterface.SPK_DMS_CheckDBValidity() != 1) {
					
					WLog.d("CreateDBTest", "MyphoneController:onItemClick - show Loading");
					View v = ((MainActivity) context).findViewById(R.id.progress_layout_main);
			        if ( v != null) {
			        	BrowserViewManager.isShowFileLoadingDialog = true;
			        	v.setVisibility(View.VISIBLE);
				        TextView text = (TextView)v.findViewById(R.id.tv_loading);
				        text.setText(R.string.dbconstruction);
			        }
				}
				
				((MainActivity) context).setSideViewSizeWithAnimation(true);

				myPhoneTabController.loadTabContent(selectTabName);
			}
			
			// Both branches end with the menu hidden and the content shown.
			menuListView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			
		}
	}
	
	@Override
	public void setActionBar( ) {
		super.setActionBar();
		if ( actionBar != null ) {
			actionBar.setMode(ActionBarMode.BROWSER);
		}
	}

	private void initObjects() {
		// Device name, icon and title all depend on whether the app runs as phone or tablet.
		DeviceDataHolder.setDeviceType("rspk");
		DeviceDataHolder.setDeviceName(context.getResources().getString((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.my_phone : R.string.my_tablet )));
		subMenuDeviceIcon.setBackgroundResource(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
		subMenuTitle.setText((Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.my_phone : R.string.my_tablet ));
		// The tab controller is built on the inflated view; startLoadContent then passes it this
		// controller and selectTabName.
		myPhoneTabController = new MyPhoneTabController(view, context);

		startLoadContent();
	}

	@Override
	public void clean() {
		super.clean();
		// Setting the field to null makes the forwarded callbacks skip the tab controller after
		// cleanup.
		if ( myPhoneTabController != null ) {
			myPhoneTabController.clean();
			myPhoneTabController = null;
		}
	}
	
	@Override
	public String getSubModeName() {
		return "";
	}

	@Override
	public boolean onBackPressed() {
		// Order matters. The add-song menu is closed first. Otherwise the tab controller gets the
		// first chance to go back. If it declines, add-song mode shows the add-song menu again,
		// visible content gives way to the tab menu, and a visible tab menu returns to music
		// source. The result is false only when nothing applies or the controller is null.
		boolean ret = false;
		
		if ( isAddsongMode && menuListView.getVisibility() == View.VISIBLE ) {
			setAddSongMode(false);
			addsongBackLayout.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			menuListView.setVisibility( View.GONE);
			ret = true;
		}
		else if ( myPhoneTabController != null ) {
			// True means the tab handled back inside its own content, so no view here changes.
			ret = myPhoneTabController.onBackPressed();
			if ( !ret ) {
				if ( isAddsongMode ) {
					addsongBackLayout.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
					menuListView.setVisibility( View.VISIBLE);
					ret = true;
				}
				else if ( contentView.getVisibility() == View.VISIBLE ) {
					contentView.setVisibility(View.GONE);
					menuListView.setVisibility( View.VISIBLE);
					ret = true;
				}else if ( !isAddsongMode && menuListView.getVisibility() == View.VISIBLE) {
					browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		if ( myPhoneTabController != null ) {
			myPhoneTabController.onResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if ( myPhoneTabController != null ) {
			myPhoneTabController.onStop();
		}
	}

	@Override
	public ModeType getMode() {
		return ModeType.MYPHONE;
	}
	
	@Override
	public void onRefreshDb() {
		super.onRefreshDb();
		if ( myPhoneTabController != null ) {
			myPhoneTabController.onRefreshDb();
		}
	}
	
	@Override
	public void onPlayerStarted() {
		super.onPlayerStarted();
		
		if ( myPhoneTabController != null ) {
			myPhoneTabController.onPlayerStarted();
		}
	}
	
	/**
	 * Does nothing until initObjects has created the tab controller.
	 */
	@Override
	public void startLoadContent() {
		if ( myPhoneTabController != null ) {
			myPhoneTabController.initObjects(this, selectTabName);
		}
	}
	
	@Override
	public void setAddSongMode(boolean isAddSong) {
		// Swapping the adapter replaces every menu entry. Leaving the mode also resets the
		// playlist target, title to null and id to -1.
		this.isAddsongMode = isAddSong;
		MenuArrayAdapter adapter = null;
		if ( isAddsongMode ) {
			String[] addsongItemList = context.getResources().getStringArray(R.array.my_phone_addsong_arr); 
			adapter = new MenuArrayAdapter(context, R.layout.submenu_listview_folder_row, addsongItemList);
		}
		else {
			List<String> tabItemList = Tab.loadMyPhoneItems(context);
			adapter = new MenuArrayAdapter(context, R.layout.submenu_listview_folder_row, tabItemList);
		}
		
		menuListView.setAdapter( adapter );
		
		if ( !isAddsongMode ) {
			selectPlaylistTitle = null;
			selectPlaylistId = -1;
		}
	}
	
	@Override
	public void clickAddSongBtn(String playlistTitle, int playlistId) {
		selectPlaylistTitle = playlistTitle;
		selectPlaylistId = playlistId;
		setAddSongMode(true);
		addsongBackLayout.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		menuListView.setVisibility( View.VISIBLE);
	}
	
	/**
	 * Reads the field without a check, so call it only between onActivityCreated and clean.
	 */
	public Tab getSelectTab() {
		return myPhoneTabController.getSelectTab();
	}
	
	@Override
	public void onActionBarClick() {
		// Same player check as the back panel: close the drawer for this phone, otherwise return
		// to music source.
		if( ConnectedPlayerManager.getInstance().getCurrentPlayer() != null && ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.THIS_PHONE){
			((MainActivity)context).closeRightDrawer();
		} else {
			browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
		}
	}
	
	private class MenuArrayAdapter extends ArrayAdapter<String> {

		public MenuArrayAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		public MenuArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
			super(context, textViewResourceId, objects);
		}

		/**
		 * Linear search with equals called on findValue, so findValue must not be null. It returns
		 * the first match, e.g. B in [A, B, B] gives 1, or -1 when absent.
		 */
		public int getItemPosition(String findValue) {
			int result = -1;
			for ( int i = 0 ; i < getCount() ; i++ ) {
				String value = getItem(i);
				if ( findValue.equals(value) ) {
					result = i;
					break;
				}
			}
			return result;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given and inflates a row otherwise. Each row hides
			// its icon, shows the arrow and gets a fixed height from the 60dp dimension converted
			// to pixels.
			convertView = convertView == null ? View.inflate(context, R.layout.submenu_listview_folder_row, null) : convertView;
			convertView.findViewById(R.id.media_row_icon).setVisibility(View.GONE);
			convertView.findViewById(R.id.media_row_arrow).setVisibility(View.VISIBLE );
			TextView title = (TextView) convertView.findViewById(R.id.media_row_title);
			title.setText(getItem(position));
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_60dp));
			convertView.setLayoutParams(lp);

			return convertView;
		}
		 
	}
}
