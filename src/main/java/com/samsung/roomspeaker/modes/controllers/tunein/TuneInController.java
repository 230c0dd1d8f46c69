/*
 * Drives the TuneIn radio mode screen. On creation it asks the speaker to select radio, unless a
 * select-CP response was passed in. It builds a submenu list from a string array and switches the
 * content area between that list and one tab controller at a time: browse, search or preset. A
 * back press goes first to the current tab controller, then collapses the content back to the
 * submenu, and with no tab controller it returns to music source mode. On resume after the
 * settings screen was opened, it resends the radio selection and tells the current tab to
 * re-enter.
 */
package com.samsung.roomspeaker.modes.controllers.tunein;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.browser.BrowserActionBar;
import com.samsung.roomspeaker.browser.BrowserActionBar.ActionBarMode;
import com.samsung.roomspeaker.browser.BrowserActionBar.ActionType;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.communication.LocaleSender;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.common.SubMenuListManager;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;
import com.samsung.roomspeaker.modes.controllers.tunein.listcontroller.TuneInBaseTabController;
import com.samsung.roomspeaker.modes.controllers.tunein.listcontroller.TuneInBrowseTabController;
import com.samsung.roomspeaker.modes.controllers.tunein.listcontroller.TuneInPresetTabController;
import com.samsung.roomspeaker.modes.controllers.tunein.listcontroller.TuneInSearchTabController;

import java.util.Locale;

public class TuneInController extends BaseModeController implements SubMenuListManager.OnSubMenuClickListener, 
													   TuneInPresetTabController.OnBackPanelPressedListener{
	public static final String TAG = TuneInController.class.getSimpleName();	
	
	private View subActionBar;
	private SubMenuListManager subMenuManager;
	private ListView subMenuList;
	private ViewGroup contentLayout;	
	/**
	 * True while the content area, not the submenu list, is visible; back handling depends on it.
	 */
	private boolean isShowContent = false;
	// 加载数据是否失败
	private boolean isLoadingFail = false;
	/**
	 * The only live tab controller. clearCurrentController() cleans it and sets it to null before
	 * any replacement is built.
	 */
	private TuneInBaseTabController currentController;	
	private CpmItem responseSelectCp;
	
	public TuneInController() {
		super();
	}
	
	public TuneInController(String name){
		super();
	}
	
	public TuneInController(CpmItem responseSelectCp) {
		super();
		this.responseSelectCp = responseSelectCp;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the CpmItem constructor can set this field, so the other two constructors always
		// send SetSelectRadio.
		if (responseSelectCp == null) {
			sendCommand("CPM?cmd=<name>SetSelectRadio</name>");
		}
		if (Locale.getDefault() != null) {
			LocaleSender.sendLocaleToConnected(Locale.getDefault());
		}	
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.mode_services_tunein, container, false);
		
		subActionBar = view.findViewById(R.id.sub_action_bar);
		subActionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
			}
		});
		
		subMenuList = (ListView) view.findViewById(R.id.submenu_list);
		contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);

		// Submenu entries come from the default_tunein_arr resource, and clicks on them arrive in
		// onSubMenuClick.
		subMenuManager = new SubMenuListManager(context, subMenuList, this);
		subMenuManager.parse(getResources().getStringArray(R.array.default_tunein_arr));
		return view;
	}
	
	public void showContent() {
		setSideViewFullSizeWithAnimation();
		contentLayout.setVisibility(View.VISIBLE);
		subMenuList.setVisibility(View.GONE);
		isShowContent = true;
	}
	
	public void showSubMenu() {
		setSideViewSmallSizeWithAnimation();
		// Removing the children discards the inflated tab layout, so the next changeSubMenu
		// inflates into an empty container.
		contentLayout.removeAllViews();
		contentLayout.setVisibility(View.GONE);	
		subMenuList.setVisibility(View.VISIBLE);		
		isShowContent = false;
	}
	
    public void updateView() {
        super.updateView();
    }
    
	@Override
	public void setActionBar() {
		super.setActionBar();
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.icon_music_source);
			actionBar.setTitle(R.string.music_source);
			actionBar.setMode(ActionBarMode.BROWSER);

			actionBar.setBrowserTitlebarListener(new com.samsung.roomspeaker.browser.BrowserActionBar.OnBrowserTitlebarListener() {

				@Override
				public void onTitleBarClick(ActionType actionType, View view) {
					switch (actionType) {
					case TITLE_ACTION:
						browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
						break;
					}
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is consumed: it is reset to false at once, so the resend happens only on the
		// first resume after it was set.
		if (MultiRoomUtil.getSharedPreference().readBoolean(
				"com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false)) {
			MultiRoomUtil.getSharedPreference().writeBoolean(
					"com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false);
			sendCommand("CPM?cmd=<name>SetSelectRadio</name>"); 
			if(currentController != null){
				currentController.onReentry();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public ModeType getMode() {
		return ModeType.TUNEIN;
	}

	@Override
	protected boolean onDeviceBackButtonPress() {
		// Example: the tab controller does not handle back and content is showing, so the tab is
		// cleaned, the submenu returns and true is reported. If content is hidden instead, false
		// is returned.
		boolean result = false;
		if(currentController != null){
			if(!currentController.onBackButtonPress()){
				if (isShowContent){
					clearCurrentController();
					showSubMenu();
					result = true;	
				}
			} else {
				result = true;
			}
		} else {
			// This local shadows the field of the same name and casts the context to MainActivity.
			BrowserViewManager browserManager = ((MainActivity)context).getBrowserViewManager();
			browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
			result = true;
		}
		return result;
	}
	
	@Override
	public void clean() {
		super.clean();
		clearCurrentController();
	}
	
	@Override
	public String getSubModeName() {
		return "";
	}
	
	private void clearCurrentController(){
		if (currentController != null) {
			currentController.clean();
			currentController = null;
		}
	}
	
	
	public void changeSubMenu(String submenu) {
		clearCurrentController();		
		// A null title or the following title opens the preset tab, and the browse and search
		// titles open their own tabs. Any other title leaves no tab controller, so a later back
		// press switches to music source mode.
		if (submenu != null && !submenu.equals(getString(R.string.tunein_following))) {
			
			if (submenu.equals(getString(R.string.tunein_browse))) {
				// With attachToRoot set to true, the layout is added into contentLayout, and the
				// returned group is contentLayout itself, which the tab controller receives.
				ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tunein_browse, contentLayout, true);
				currentController = new TuneInBrowseTabController(layout, this);
			}		
			else if (submenu.equals(getString(R.string.tunein_search))) {
				ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tunein_search, contentLayout, true);
				currentController = new TuneInSearchTabController(layout, this);
			}
		} else {
			// 收听
			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tunein_preset, contentLayout, true);
			currentController = new TuneInPresetTabController(layout, this);
		}
	}
	
	@Override
	public void onSubMenuClick(SubmenuInfo subMenu) {
		changeSubMenu(subMenu.getTitle());
		showContent();
	}


	@Override
	public void onBackPanelPressed() {
		// Reuses the device back handling and drops its result.
		onDeviceBackButtonPress();
	}
	
	public void setLoadingFail(boolean loadingFail){
		isLoadingFail = loadingFail;
	}
}
