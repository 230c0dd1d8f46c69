/*
 * Drives the top bar of the player screen: the connected speaker's title, the service row, the
 * station row, the search entry and a hidden quick-button row. Speaker events arrive through
 * onSpeakerDataChanged, and each one re-evaluates the parts of the bar it affects. One-shot remote
 * responses (a CpList from the connected speaker's IP, a DmsList) fill cpList and devicesList,
 * then forward them to the browser manager and deregister this observer. A hold of
 * KILL_PROCESSOR_TIME on a view wired to mTouchListener opens a two-item menu through
 * touchHandler. The universal search dialog is looked up everywhere by the single
 * UNIVERSAL_SEARCH_FRAGMENT tag, so at most one such fragment is added from here.
 */
package com.samsung.roomspeaker.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._gencontroller.BaseViewController;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.demo.AttractionPageManager;
import com.samsung.roomspeaker.player.widgets.PhoneSpeakerNoticeDialog;
import com.samsung.roomspeaker.player.widgets.ServiceListDialog;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.search.SearchCategory;
import com.samsung.roomspeaker.search.UniversalSearchFragment;
import com.samsung.roomspeaker.search.UniversalSearchResult;
import com.samsung.roomspeaker.util.DisplayUtil;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeTopViewManager extends BaseViewController implements View.OnClickListener, CpmResponseObserver, UicResponseObserver {
  
	private static final String TAG = HomeTopViewManager.class.getSimpleName();
	
  private ImageView serviceIcon;
  private TextView homeTitle, serviceTitle, serviceDummyTitle, queueTitle;
  private View searchBtn, homeIcon, serviceDropIcon, queueDropIcon;
  private View quickLayout, quickMilkBtn, quickServiceBtn;
  private View queueView, stationView, stationDropIcon;
  private TextView stationNumber, stationName;
  private View homeTitleLayout;
  private View serviceLayout;
  private ViewGroup mainView;
  /**
   * Fragment tag shared by openUniversalSearch, getSearchFragment and forceCloseUniversalSearch;
   * the three must stay in step to find the same dialog.
   */
  private final String UNIVERSAL_SEARCH_FRAGMENT = "universal_search_dialog";

  /**
   * Gates onCpmResponse so only one CpList response is consumed; it is cleared as soon as one is
   * accepted.
   */
  private boolean isGetCpList;
  /**
   * Services built by createServiceListDataByItem from the last accepted CpList; setQuickData
   * scans it and setBrowserCpList hands the same list to the browser.
   */
  private List<ServiceData> cpList;
  /**
   * Derived in setQuickData from cpList; null hides the milk quick button and makes its click do
   * nothing.
   */
  private ServiceData milkData = null;
  /**
   * The cpList entry whose name matches the service last stored for the connected speaker's MAC
   * address; null hides the service quick button.
   */
  private ServiceData lastServiceData = null;
  /**
   * Copy of the last DmsList with this device's own entry removed; pushed to the browser by
   * notifyDataChangeDeviceList.
   */
  private List<DmsItem> devicesList;
  /**
   * Set only when the DmsList holds an entry whose id equals this device's UDN; otherwise it keeps
   * its earlier value.
   */
  protected DmsItem myDevice;
  private CommandRemoteController remoteController;

  private ImageLoader imageLoader;
  private ServiceListDialog serviceListDialog;
  
  /**
   * Every view lookup uses the given root, so it must contain all the top-bar ids used in
   * initView.
   */
  public HomeTopViewManager(FragmentActivity activity, ViewGroup view){
    super(activity);
    mainView = view;
    // Runs before setHomeTitle and setShowQuickButtonLayout because both dereference views that
    // initView looks up.
    initView();
    setHomeTitle();
    setShowQuickButtonLayout();

    // Fetched after initView; none of the calls made inside initView touch remoteController or
    // imageLoader.
    remoteController = MultiRoomUtil.getCommandRemoteController();
    imageLoader = new ImageLoader(this.context);
    imageLoader.setShowDefaultImage(true);
    // The default image is shown by displayImage in setAllSharePlayerServiceIcon when nothing else
    // is available, and it depends on whether the app runs as a phone or tablet build.
    imageLoader.setDefaultImageResourceId(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? 
        R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
  }

  /**
   * Looks up every view once and wires the click listeners; the search button and service row get
   * their listeners from setShowSearchButton and setEnableServiceButton, because their listeners
   * change with the speaker state.
   */
  @SuppressLint("NewApi")
  private void initView() {
    serviceIcon = (ImageView) mainView.findViewById(R.id.v_home_service_icon);
    homeTitle = (TextView) mainView.findViewById(R.id.tv_home_name);
    serviceTitle = (TextView) mainView.findViewById(R.id.tv_home_service);
    serviceDummyTitle = (TextView) mainView.findViewById(R.id.tv_home_service_dummy);
    queueTitle = (TextView) mainView.findViewById(R.id.tv_home_queue);
    searchBtn = mainView.findViewById(R.id.iv_home_search_btn);
    homeIcon = mainView.findViewById(R.id.image_home);
    serviceDropIcon = mainView.findViewById(R.id.service_drop_icon);
    queueDropIcon = mainView.findViewById(R.id.queue_drop_icon);
    homeTitleLayout = mainView.findViewById(R.id.speaker_list_layout);
    serviceLayout = mainView.findViewById(R.id.rl_home_service);
    
    homeTitle.setOnClickListener(this);
    homeTitleLayout.setOnClickListener(this);
    serviceLayout.setOnClickListener(this);
    queueTitle.setOnClickListener(this);

    setShowSearchButton();

    quickLayout = mainView.findViewById(R.id.rl_home_quick);
    quickMilkBtn = mainView.findViewById(R.id.iv_home_mlik_btn);
    quickMilkBtn.setOnClickListener(this);
    quickServiceBtn = mainView.findViewById(R.id.iv_home_service_btn);
    quickServiceBtn.setOnClickListener(this);

    queueView = mainView.findViewById(R.id.rl_home_queue);

    stationView = mainView.findViewById(R.id.rl_home_station);
    stationNumber = (TextView) mainView.findViewById(R.id.tv_home_station_number);
    stationName = (TextView) mainView.findViewById(R.id.tv_home_station_name);
    // addOnLayoutChangeListener exists only from API 11, hence the version guard and the NewApi
    // suppression.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // API 11
      stationName.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
            // Re-selects the station name after every layout pass, keeping the selected state that
            // TextView marquee scrolling depends on.
            stationName.setSelected(true);
        }
      });
    }
    
    stationDropIcon = mainView.findViewById(R.id.station_drop_icon);

    setEnableServiceButton(true);
  }

  /**
   * Maps each speaker event to the refresh steps it needs; event types not listed leave the bar
   * untouched.
   */
  @Override
  public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
    switch (dataType) {
    case CHANGE_NAME:
    case CHANGE_GROUP_NAME:
      setHomeTitle();
      break;

    case UNGROUP_SPEAKER:
    case GROUPING_COMPLETED:
    case CHANGE_SPEAKER_UNIT_ADD:
    case CHANGE_SPEAKER_UNIT_REMOVE:
    case CHANGE_SPEAKER_LIST_ADD:
    case CHANGE_SPEAKER_LIST_REMOVE:
      setHomeTitle();
      break;

    // A new connected speaker can change every part of the bar, so all refreshes run here, and any
    // open search dialog is closed through sendConnectedSpeakerChanged.
    case CHANGE_CONNECTED_SPEAKER:
      setHomeTitle();
      setShowSearchButton();
      sendConnectedSpeakerChanged();
      setShowQuickButtonLayout();
      setEnableServiceButton(true);
      break;

    // Mode changes of other speakers are ignored; equals guards against refreshing for a speaker
    // that is not the connected one.
    case CHANGE_MODE:
      if (getConnectedSpeaker() != null
          && getConnectedSpeaker().equals(speaker)) {
        setShowQuickButtonLayout();
        setShowSearchButton();
      }
      break;
    case CHANGE_VERSION:
    case FINISH_MODE_CHANGE:
      setShowSearchButton();
      break;
    }
  }
  
  /**
   * Falls back to a phone or tablet label when nothing is connected, so the title is never left
   * empty.
   */
  private void setHomeTitle() {
    Speaker conSpeaker = getConnectedSpeaker();
    if(conSpeaker != null){
      homeTitle.setText(SpeakerList.getSpeakersName(conSpeaker));
      // Selecting the TextView lets a long group name scroll as a marquee instead of staying
      // still.
      homeTitle.setSelected(true);
    } else {
      homeTitle.setText(context.getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? 
          R.string.this_phone : R.string.tablet_speaker));
    }
  }

  /**
   * With isShow fixed to false, the quick row is GONE, so the milk and service quick buttons stay
   * out of view even when setShowMilkButton or setShowServiceButton marks them visible.
   */
  private void setShowQuickButtonLayout() {
    // The quick menu is always hidden
    boolean isShow = false;

    quickLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }
  
	/**
	 * INVISIBLE rather than GONE keeps the button's space in the quick row.
	 */
	private void setShowMilkButton() {
		quickMilkBtn.setVisibility(milkData != null ? View.VISIBLE : View.INVISIBLE);
	}
	/**
	 * The button background comes from the service name via ResourceIdUtil, so the icon follows
	 * lastServiceData.
	 */
	private void setShowServiceButton() {
		if(lastServiceData != null){
			quickServiceBtn.setBackgroundResource(
					ResourceIdUtil.getCpServiceIcon(lastServiceData.getServiceName()));
			quickServiceBtn.setVisibility(View.VISIBLE);
		} else {
			quickServiceBtn.setVisibility(View.INVISIBLE);
		}
	}

  /**
   * Search is offered when there is no connected speaker, or when the speaker is NEW_TYPE and not
   * in DEVICE mode. Examples: nothing connected gives visible; NEW_TYPE in DEVICE mode gives
   * hidden; any other version gives hidden.
   */
  private void setShowSearchButton() {
    Speaker conSpeaker = getConnectedSpeaker();
    View searchLayout = mainView.findViewById(R.id.rl_home_search);
    // getSpeakerVersionType is called twice; the null check keeps the comparison from running
    // against a missing version.
    if ((getSpeakerVersionType() != null && getSpeakerVersionType() == SpeakerVersionType.NEW_TYPE)
        || getConnectedSpeaker() == null) {
      if(conSpeaker != null && conSpeaker.getMode() == ModeType.DEVICE){
        searchBtn.setVisibility(View.INVISIBLE);
        // Removing the listener along with hiding keeps an invisible view from still reacting to
        // taps.
        searchBtn.setOnClickListener(null);
        searchLayout.setVisibility(View.INVISIBLE);
        searchLayout.setOnClickListener(null);
      } else {
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(this);
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnClickListener(this);
      }
    } else {
      searchBtn.setVisibility(View.INVISIBLE);
      searchBtn.setOnClickListener(null);
      searchLayout.setVisibility(View.INVISIBLE);
      searchLayout.setOnClickListener(null);
    }
  }

  /**
   * One listener serves every clickable view in the bar; the view id picks the action.
   */
  @Override
  public void onClick(View v) {
      int id = v.getId();
      // Both the title text and its surrounding layout open the speaker view, so the whole area is
      // a touch target.
      if (id == R.id.tv_home_name || id == R.id.speaker_list_layout) {
          if (context != null) {
              ((MainActivity)context).showSpeakerView();
          }
      } else if (id == R.id.tv_home_service || id == R.id.rl_home_service) {
    	  // The speaker is read from SpeakerList directly; with none connected, the notice dialog
    	  // branch is taken instead.
    	  if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
    		  Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
    		  SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
    		  // && binds tighter than ||, so the tab opens when the unit is single, or when the
    		  // mode is not DEVICE whatever the unit is.
    		  if(unit != null && unit.isSingleUnit()
    				  || connectedSpeaker.getMode() != ModeType.DEVICE){
	    		  ((MainActivity)context).getBrowserViewManager().selectMyPhoneTab(true);
    		  }
    	  } else {
    		  // The preference defaults to true, so the notice shows until something stores false
    		  // under that key.
    		  if (MultiRoomUtil.getSharedPreference().readBoolean("notice.phone.speaker", true)) {
  		  		new PhoneSpeakerNoticeDialog(context).show();
  		  }
    	  }
      } else if (id == R.id.tv_home_queue) {
          // Does nothing when no player is current.
          Player p = ConnectedPlayerManager.getInstance().getCurrentPlayer();
          if (p != null) {
              p.showQueueList();
          }
      } else if (id == R.id.rl_home_station) {
          Player p = ConnectedPlayerManager.getInstance().getCurrentPlayer();
          // The station row opens the queue list only for a MILK_MUSIC player; for other player
          // types the tap is ignored.
          if(p != null && p.getType() == PlayerType.MILK_MUSIC) {
            p.showQueueList();
          }
      } else if (id == R.id.iv_home_setting_btn) {
          // Nothing to do for the settings button
      } else if (id == R.id.iv_home_search_btn || id == R.id.rl_home_search) {
        openUniversalSearch();
      } else if (id == R.id.iv_home_mlik_btn) {
  			// milkData may be null before any CpList arrives, so the click is ignored then.
  			if(milkData != null){
  				showBrowser(milkData);
  			}
      } else if (id == R.id.iv_home_service_btn) {
    		if(lastServiceData != null){
    			showBrowser(lastServiceData);
    		}
      }
  }
  
  /********** This is SHOP Mode Menu **********/
  private static final int MESSAGE_SHOW_TOAST = 900;
  /**
   * What-codes for touchHandler; MESSAGE_SHOW_TOAST opens the menu dialog, and
   * MESSAGE_KILL_PROCESSOR leaves the mode and ends the process.
   */
  private static final int MESSAGE_KILL_PROCESSOR = 901;
  /**
   * Milliseconds, used both as the press-and-hold time before the menu and as the delay between
   * the exit toast and process exit.
   */
  private static final int KILL_PROCESSOR_TIME = 4000;
  
  /**
   * Created at field initialisation with the no-argument constructor, so it is bound to the Looper
   * of the thread that builds this manager.
   */
  @SuppressLint("HandlerLeak")
  final Handler touchHandler = new Handler(){

	    // Despite its name, MESSAGE_SHOW_TOAST builds a two-item dialog; only the exit item shows
	    // a toast.
	    @Override
	    public void handleMessage(Message msg) {
	        if (msg.what == MESSAGE_SHOW_TOAST) {
	        	
	        	// Item order matters: the index passed to onClick below picks the action, 0 for
	        	// settings and 1 for exit.
	        	String[] strArray = new String[] {"network setting",   "Exit",};
	        	
	        	AlertDialog.Builder ad = new AlertDialog.Builder(context);
	        	ad.setTitle("Shop Menu");       // Shop Menu Title
	        	ad.setItems(strArray, new DialogInterface.OnClickListener() {
	        	    @Override
	        	    public void onClick(DialogInterface dialog, int which) {
	        	    	switch (which) {
	                        	
	        	    	case 0: //Network setting
	        	    		WLog.d("DemoTest", "start setting");
	        	    		// Cleared just before leaving for the system settings screen.
	        	    		AttractionPageManager.isGotoMainActivity = false;
	                      Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
	                      context.startActivity(intent);
		                    break;
	    
	        	    	case 1: // Exit
	        	    		WLog.d("DemoTest", "Exit");
	        	    		
	        	    		// Gathers model, Android release, app version and one line per known
	        	    		// speaker into a single string for the toast.
	        	    		String storeAppVersion = null;
	        	    		
	        	    		try {
	                        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	                        storeAppVersion = "MODEL = " + Build.MODEL;
	                        storeAppVersion += " \nANDROID = " + Build.VERSION.RELEASE;
	                        storeAppVersion += " \nApp Version : " + pi.versionName;
	                        
	                        // Counts speakers from 1, so the lines read Spk 1, Spk 2 and so on, in
	                        // getAllSpeakers order.
	                        int spkCount = 0;
	                        for(Speaker spk  : SpeakerList.getInstance().getAllSpeakers()){
	                        	spkCount++;
	                        	storeAppVersion += " \n";
	                        	// displayVersion is preferred; getVersion is used only when
	                        	// displayVersion is null.
	                        	storeAppVersion += "Spk " + spkCount + " Version : " + (spk.displayVersion != null ? spk.displayVersion : spk.getVersion() );
	                        }
	                        
	                    } catch (PackageManager.NameNotFoundException e) {
	                    }
	        	    		
	        	    		// The toast and the delayed exit start together, so the version text
	        	    		// stays visible for about the 4000 ms before the process ends.
	        	    		Toast.makeText(context, storeAppVersion, Toast.LENGTH_LONG).show();
	        	    		// Posted on the handler itself, so handleMessage receives
	        	    		// MESSAGE_KILL_PROCESSOR after KILL_PROCESSOR_TIME.
	        	    		sendEmptyMessageDelayed(MESSAGE_KILL_PROCESSOR, KILL_PROCESSOR_TIME);
	        	            break;
	        	    	}
	        	    }
	        	});
	        	ad.create();
	        	ad.show();
	        	
	        } else if (msg.what == MESSAGE_KILL_PROCESSOR) {
	        	// Shop mode is exited before exitProcess so that step runs while the process is
	        	// still alive.
	        	AttractionPageManager.getInstance(context).exitShopMode("None");
	        	
	        	((MainActivity)context).exitProcess();
	        }
	    }
	};
  
	/**
	 * Detects a long hold; it posts the menu message on down and cancels it on up, so only a press
	 * held for KILL_PROCESSOR_TIME opens the menu.
	 */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
    @SuppressLint("ClickableViewAccessibility")
		@Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            
        	// Example: pressing at t=0 schedules the menu for t=4000 ms; a release at t=1000 ms
        	// removes it before it fires.
        	touchHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_TOAST, KILL_PROCESSOR_TIME);
            
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	touchHandler.removeMessages(MESSAGE_SHOW_TOAST);
        }

        
		// Returning false leaves the event unconsumed, so the view's normal click handling still
		// runs.
		return false;
    }
    
	};
  
  /**
   * Closes the name-edit popup and, when the browser drawer is open, the drawer, before the
   * settings activity starts over this screen.
   */
  public void showSettings(){
    MainActivity mainActivity = (MainActivity)context;
    mainActivity.speakerViewController.closeNameEditPopup();
    if(mainActivity.isOpenBrowser()){
      ((MainActivity)context).closeRightDrawer();
    }
    IntentSender.getInstance(context).startSettingsActivity();
  }
  
  /**
   * Safe to call when no dialog exists or it is already hidden.
   */
  public void closeServiceList(){
      if(serviceListDialog != null && serviceListDialog.isShowing()){
        serviceListDialog.dismiss();
      }
  }
	
	/**
	 * TUNE_IN and AMAZON have their own wifi modes; every other service goes through SERVICES with
	 * its name and id.
	 */
	private void showBrowser(ServiceData data) {
		// Names are compared ignoring case, so ServiceData names that differ only in case still
		// pick the dedicated mode.
		if(ServicesInfo.TUNE_IN.getName().equalsIgnoreCase(data.getServiceName())){
			((MainActivity)context).getBrowserViewManager().switchWifiMode(true, ModeType.TUNEIN);
    }else if(ServicesInfo.AMAZON.getName().equalsIgnoreCase(data.getServiceName())){
      ((MainActivity)context).getBrowserViewManager().switchWifiMode(true, ModeType.AMAZON);
    }else{
			((MainActivity)context).getBrowserViewManager().switchWifiMode(true, ModeType.SERVICES, data.getServiceName(), data.getServiceId());
		}
	}
	
	/**
	 * Disabled state is shown by dimming the drop icon to 0.3 alpha as well as disabling the text.
	 */
	public void setEnableQueueButton(boolean isEnabled) {
		queueTitle.setEnabled(isEnabled);
		DisplayUtil.setViewAlpha(queueDropIcon, isEnabled ? 1.0f : 0.3f);
	}
	
	/**
	 * Without a connected speaker the service row is GONE and its icon dimmed; with one, the row
	 * is shown at full alpha.
	 */
	public void setEnableServiceButton () {
		DisplayUtil.setViewAlpha(serviceDropIcon, getConnectedSpeaker() != null ? 1.0f : 0.3f);
		mainView.findViewById(R.id.rl_home_service).setVisibility(getConnectedSpeaker() != null ? View.VISIBLE : View.GONE);
	}
  
	/**
	 * In every branch the drop icon ends GONE and the service row keeps this object as its click
	 * listener; the row is made visible only when a speaker is connected.
	 */
	public void setEnableServiceButton(boolean isEnabled) {
    Speaker conSpeaker = getConnectedSpeaker();
        // conSpeaker was read on the previous line; this check uses a fresh call, so both must
        // agree for the mode reads below.
        if(getConnectedSpeaker() != null){
        	if(conSpeaker.getMode() == ModeType.BLUETOOTH){
        		serviceLayout.setVisibility(View.VISIBLE);
        		serviceDropIcon.setVisibility(View.GONE);
        		serviceLayout.setOnClickListener(this);
        	}else{
			        if(getSpeakerVersionType() == SpeakerVersionType.BETA_TYPE
                  && conSpeaker.getMode() == ModeType.DEVICE){
        		    // Nothing
        		}
        		// Non-Bluetooth modes also reset the icon alpha to 1.0, undoing a 0.3 dim from
        		// setEnableServiceButton().
        		DisplayUtil.setViewAlpha(serviceDropIcon, 1.0f);
        		serviceLayout.setVisibility(View.VISIBLE);
        		serviceDropIcon.setVisibility(View.GONE);
        		serviceLayout.setOnClickListener(this);
        	}
		    }else{
	            serviceDropIcon.setVisibility(View.GONE);
	            serviceLayout.setOnClickListener(this);
        }
  }
  
	/**
	 * Sets queueView to GONE for either value of isShow.
	 */
	public void setShowQueueButton(boolean isShow) {
		queueView.setVisibility(View.GONE);
	}
	
	public void setShowStationInfo(boolean isShow) {
		stationView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The station row is shown exactly when isShowQueue is false; the queue row is handled by
	 * setShowQueueButton.
	 */
	public void setShowToggleQueueStation(boolean isShowQueue) {
		setShowQueueButton(isShowQueue);
		setShowStationInfo(!isShowQueue);
	}
	
	/**
	 * Hides both rows, leaving neither visible.
	 */
	public void hideQueueStationMenu() {
		setShowQueueButton(false);
		setShowStationInfo(false);
	}

  /**
   * Decoding a large drawable can throw OutOfMemoryError; catching it keeps the previous icon
   * instead of ending the app.
   */
  public void setPlayerServiceIcon(int resid) {
      try {
          serviceIcon.setImageResource(resid);
      } catch (OutOfMemoryError e) {
          e.printStackTrace();
      }
  }
  /**
   * The icon is loaded by the ImageLoader, which falls back to the phone or tablet default set up
   * in the constructor.
   */
  public void setAllSharePlayerServiceIcon(String deviceIcon) {
    imageLoader.displayImage(deviceIcon, serviceIcon);
  }

  /**
   * serviceTitle and serviceDummyTitle are set together so the two stay in step; with a connected
   * speaker but a null context both get an empty string.
   */
  public void setPlayerServiceText(String text) {

      if (SpeakerList.getInstance() != null && getConnectedSpeaker() != null) {
          StringBuilder builder = new StringBuilder();
          if (context != null) {
              builder.append(text);
          }
          serviceTitle.setText(builder.toString());
          serviceDummyTitle.setText(builder.toString());
      } else {
          serviceTitle.setText(text);
          serviceDummyTitle.setText(text);
      }
  }

  public void setShowPlayerServiceIcon(boolean isShow) {
      serviceIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
  }

  /**
   * Null or empty text clears the number and hides its view; any other text is shown.
   */
  public void setStationNumber(String text) {
    boolean isExisitNumber = !TextUtils.isEmpty(text) ? true : false;
    stationNumber.setText(!isExisitNumber ? "" : text);
    setShowStationNumber(isExisitNumber);
  }
  /**
   * Same rule as setStationNumber: empty or null hides the name and clears it.
   */
  public void setStationName(String text) {
    boolean isExistStation = !TextUtils.isEmpty(text) ? true : false;
    stationName.setText(!isExistStation ? "" : text);
    setShowStationName(isExistStation);
  }
  public void setShowStationNumber(boolean show){
    stationNumber.setVisibility(show ? View.VISIBLE : View.GONE);
  }
  public View getStationView(){
    return stationView;
  }
  /**
   * Showing the drop icon also makes the station row clickable, routing taps to the
   * rl_home_station case in onClick.
   */
  public void setShowStationDropIcon(boolean show) {
    if(stationView != null){
      stationView.setOnClickListener(show ? this : null);

      // A 17dp right margin is reserved for the icon when shown, so the name does not run under
      // it; it drops to 0 when the icon is hidden.
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)stationName.getLayoutParams();
      param.setMargins(0, 0, show ? DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_17dp) : 0, 0);
      stationDropIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }
  /**
   * Swaps between the up and down arrow drawables to match whether the station dialog is open.
   */
  public void setStationDropIcon(boolean isDialogShow){
    if(isDialogShow){
      stationDropIcon.setBackgroundResource(R.drawable.icon_dropdown_up_b_nor);
    } else {
      stationDropIcon.setBackgroundResource(R.drawable.icon_dropdown_down_b_nor);
    }
  }
  
  public void setShowStationName(boolean show){
      stationName.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * Refreshes the quick buttons from cpList, then stores the given name keyed by the connected
   * speaker's MAC address.
   */
  public void saveLastCpService(String serviceName) {
    WLog.d(TAG, "saveLastCpService : Service name is " + serviceName);

    Speaker speaker = getConnectedSpeaker();
    if(speaker != null){
      setQuickData();
      setShowMilkButton();
      setShowServiceButton();
      // An empty or null name is not stored, so the earlier saved service for that speaker stays.
      if(!TextUtils.isEmpty(serviceName)){
        ServiceListManager.setLastCpService(speaker.getMacAddress(), serviceName);
      }
    }else{
    	WLog.w(TAG,"saveLastCpService : connected speaker is null");
    }
  }
  
	/**
	 * Accepts only a CpList response whose speaker IP equals the connected speaker's, and only
	 * while isGetCpList is set.
	 */
	@Override
  public void onCpmResponse(CpmItem cpmItem) {
		Speaker conSpeaker = getConnectedSpeaker();
		String conSpeakerIp = "";
		if(conSpeaker != null){
			conSpeakerIp = conSpeaker.getIp();
		}

		String speakerIp = cpmItem.getSpeakerIp();
		WLog.d(TAG, "### onCpmResponse() :: conSpeaker : " + conSpeaker + " ::: connect Speaker Ip : " + conSpeakerIp + " ::: Cpm Speaker Ip : " + speakerIp + " ::: Method : " + cpmItem.getMethod());
    // With no connected speaker conSpeakerIp stays empty, and the non-empty check on speakerIp
    // then rejects every response.
    if(!TextUtils.isEmpty(speakerIp)  && speakerIp.equals(conSpeakerIp)) {
      if(Method.match(cpmItem, "CpList") && isGetCpList){
        // Clearing the flag and removing the observer before the work below makes this a one-shot
        // handler; later CpList responses are ignored.
        isGetCpList = false;
        remoteController.removeCpmResponseObserver(this);
        
        // An empty or null service list leaves cpList and the quick data unchanged.
        List<ServiceItem> services = cpmItem.getServiceItems();
        if(services != null && services.size() > 0) {
            cpList = createServiceListDataByItem(services);
          
          // save last cp data & show
          setQuickData();
          setShowMilkButton();
          setShowServiceButton();
          setBrowserCpList();
        }
      }
    }
  }

  /**
   * Pushes the current cpList to the browser; does nothing if the context or the browser manager
   * is missing.
   */
  private void setBrowserCpList(){
    if(context != null){
      BrowserViewManager browserManager = ((MainActivity)context).getBrowserViewManager();
      if(browserManager != null){
        browserManager.setServiceCPList(cpList);
      }
    }
  }
    
    /**
     * Keeps only services the connected speaker's location allows, in the order of the location
     * list, with default entries added for TUNE_IN and AMAZON; it needs a connected speaker, which
     * it dereferences directly.
     */
    protected List<ServiceData> createServiceListDataByItem(List<ServiceItem> services) {
    	LocationCase locCase = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCPList();
    	ServicesInfo[] locationValues = locCase.getServices();
      List<ServiceData> locationServices = new ArrayList<ServiceData>();
      
      // Example: location [X, TUNE_IN, AMAZON] and items [X] give [AMAZON default, TUNE_IN
      // default, X], because each default is inserted at index 0.
      for(ServicesInfo locationValue : locationValues) {
    	  addDefaultService(locationServices, locationValue);
    		  
        // Items with names outside the location list are dropped; duplicates of an allowed name
        // each produce an entry.
        for(ServiceItem item : services) {
          if(item.getName().equals(locationValue.getName())){
            ServiceData data = new ServiceData(item);
            locationServices.add(data);
          }
        }
      }
      
      return locationServices;
    }
    
    /**
     * Same filtering and ordering as createServiceListDataByItem, but from existing ServiceData,
     * copying name, id and sign-in status into new objects.
     */
    protected List<ServiceData> createServiceListDataByData(List<ServiceData> services) {
    	LocationCase locCase = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCPList();
    	ServicesInfo[] locationValues = locCase.getServices();
    	List<ServiceData> locationServices = new ArrayList<ServiceData>();
    	
    	for(ServicesInfo locationValue : locationValues) {
    		addDefaultService(locationServices, locationValue);
    		
    		for(ServiceData item : services) {
    			if(item.getServiceName().equals(locationValue.getName())){
    				ServiceData data = new ServiceData(item.getServiceName(), item.getServiceId(), item.getServiceSignInStatus());
    				locationServices.add(data);
    			}
    		}
    	}
    	
    	return locationServices;
    }
    
    /**
     * Only TUNE_IN and AMAZON receive a default entry with id "0"; other values add nothing.
     */
    private void addDefaultService(List<ServiceData> locationServices, ServicesInfo locationValue) {
    	switch (locationValue) {
			case TUNE_IN:
				// Inserting at 0 puts defaults ahead of every service already in the list.
				locationServices.add(0, new ServiceData(locationValue.getName(), "0"));
				break;
			case AMAZON:
				locationServices.add(0, new ServiceData(locationValue.getName(), "0"));
				break;

			default :
				break;
		}
    }
    
	/**
	 * Acts only on tablets; phones return at once.
	 */
	public void changeTitleMargin(boolean isOpen) {
	    if (Constants.isAppDeviceType != Constants.AppDeviceType.TABLET) {
            return;
        } else {
            // The title is shifted only when the browser is open in portrait; in landscape it
            // keeps the home icon and 17dp padding.
            isOpen = (isOpen && DisplayUtil.isPortrait(context)) ? true : false;
            
            homeIcon.setVisibility(isOpen ? View.GONE : View.VISIBLE);
            
            int left = DisplayUtil.getDimenPixelSize(context,
                    isOpen ? R.dimen.dimen_0dp : R.dimen.dimen_17dp);
            homeTitleLayout.setPadding(left, homeTitleLayout.getPaddingTop(),
                    homeTitleLayout.getPaddingRight(),
                    homeTitleLayout.getPaddingBottom());
        }
	}
	
	/**
	 * Recomputes milkData and lastServiceData from cpList; with no cpList both keep their old
	 * values.
	 */
	private void setQuickData() {
	  if(cpList != null){
	    // Reset first so a service missing from the new list does not leave a stale quick button.
	    milkData = null;
      lastServiceData = null;
      String lastServiceName = ServiceListManager.getLastCpService(getConnectedSpeaker().getMacAddress());
      // The milk test runs first, so a milk service never becomes lastServiceData. Example: list
      // [A, MILK_MUSIC, B] with last name B gives milkData=MILK_MUSIC and lastServiceData=B; if
      // several milk entries exist, the last one wins.
      for (ServiceData data : cpList) {
        if(ServicesInfo.MILK_MUSIC.getName().equals(data.getServiceName()) 
          || ServicesInfo.MILK_MUSIC_RADIO.getName().equals(data.getServiceName())){
          milkData = data;
        } else if(lastServiceName.equals(data.getServiceName())){
          lastServiceData = data;
        }
      }
	  }
	}
	
	public List<DmsItem> getDeviceList() {
	  return devicesList;
	}
	
	/**
	 * Closes the name-edit popup, then opens the search dialog only if no fragment with the tag
	 * exists, so repeated taps do not stack dialogs.
	 */
	public void openUniversalSearch() {
      ((MainActivity)context).speakerViewController.closeNameEditPopup();
      
      FragmentManager fm = getFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      Fragment fragment = fm.findFragmentByTag(UNIVERSAL_SEARCH_FRAGMENT);

      // The right drawer is closed before the dialog shows, so search does not open over the
      // browser.
      if (fragment == null) {
          DialogFragment searchFragment = new UniversalSearchFragment();
          ((MainActivity)context).closeRightDrawer();
          searchFragment.show(ft, UNIVERSAL_SEARCH_FRAGMENT);
      }
	}

  /**
   * Requires context to be a FragmentActivity, which the constructor's parameter type provides.
   */
  private FragmentManager getFragmentManager() {
      return ((FragmentActivity) context).getSupportFragmentManager();
  }

  public UniversalSearchFragment getSearchFragment() {
          return (UniversalSearchFragment) getFragmentManager().findFragmentByTag(UNIVERSAL_SEARCH_FRAGMENT);
  }

    /**
     * Called when the connected speaker changes, so results from the old speaker do not stay on
     * screen.
     */
    public void sendConnectedSpeakerChanged() {
            forceCloseUniversalSearch();
    }

    /**
     * dismissAllowingStateLoss lets the close run even after the activity saved its state, where a
     * plain dismiss would throw.
     */
    @SuppressLint("Recycle")
    public void forceCloseUniversalSearch() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(UNIVERSAL_SEARCH_FRAGMENT);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            ft.remove(fragment);
        }
        ft.addToBackStack(null);
    }

    /**
     * Both delegating getters return null when no search dialog is present.
     */
    public SearchCategory getInitCategory() {
        UniversalSearchFragment fragment = getSearchFragment();
        return fragment != null ? fragment.getInitCategory() : null;
    }

    public UniversalSearchResult.CommandDelegate getCommandDelegate() {
        UniversalSearchFragment fragment = getSearchFragment();
        return fragment != null ? fragment.getCommandDelegate() : null;
    }
    public void sendScreenChanged() {
            UniversalSearchFragment fragment = getSearchFragment();
            if (fragment != null) {
                fragment.onScreenChanged();
            }
    }
    
  /**
   * Pushes devicesList, without this device's own entry, to the browser; skipped when the context
   * or the browser manager is missing.
   */
  public void notifyDataChangeDeviceList() {
    if(context != null){
      BrowserViewManager browserManager = ((MainActivity)context).getBrowserViewManager();
      if(browserManager != null){
        browserManager.setDevicesList(devicesList);
      }
    }
  }

  /**
   * Handles the first DmsList response and removes the observer at once, so later DmsList
   * responses are not received.
   */
  @Override
  public void onUicResponse(UicItem uicItem) {
    if (Method.match(uicItem, "DmsList")) {
      remoteController.removeUicResponseObserver(this);
      
      // The cast requires getDmsItemList to return an ArrayList; the clone then gives this object
      // its own shallow list to edit.
      ArrayList<DmsItem> receiveList = (ArrayList<DmsItem>) uicItem.getDmsItemList();
      if(receiveList != null){
        this.devicesList = (List<DmsItem>) receiveList.clone();

        // A failure while storing the available DMS list is printed and skipped, so the device
        // list is still filtered and pushed below.
        try {
          if(SpeakerList.getInstance().getConnectedSpeaker() != null){
            SpeakerDataSetter.getInstance().setSpeakerAvailableDMS(SpeakerList.getInstance().getConnectedSpeaker(), this.devicesList);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        
        // Keep this device apart from the list of other devices
        String ourUdn = MultiRoomUtil.getDmsApiWrapper().getUdn();
        // Compares each entry's id with this device's UDN to move the match into myDevice.
        for (DmsItem item : devicesList) {
          if(item.getDmsId().equals(ourUdn)) {
            myDevice = item;
            // The break right after remove stops the for-each before it steps the modified list,
            // which would otherwise throw ConcurrentModificationException; only the first match is
            // removed.
            devicesList.remove(item);
            break;
          }
        }
        // Runs after the own-device entry is removed, so the browser never receives it.
        notifyDataChangeDeviceList();
      }
    }
  }
  
  /**
   * Dismisses the service dialog and deregisters both observers before the base teardown, so the
   * remote controller stops calling back into this destroyed manager.
   */
  @Override
  public void onDestroy() {
    if(serviceListDialog != null){
      if(serviceListDialog.isShowing()) {
        serviceListDialog.dismiss();
      }
      serviceListDialog = null;
    }
    
    if(remoteController != null){
      remoteController.removeCpmResponseObserver(this);
      remoteController.removeUicResponseObserver(this);
    }
    super.onDestroy();
  }
  
  /**
   * Forwards the rotation to the open service dialog and search dialog, then recomputes the tablet
   * title margin.
   */
  @Override
  public void onScreenChanged(int orientation){
    if(serviceListDialog != null && serviceListDialog.isShowing()){
      serviceListDialog.onScreenChanged();
    }
    sendScreenChanged();
    
    // Landscape always passes false, so the title keeps its full padding there whether or not the
    // browser is open.
    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
		    changeTitleMargin(((MainActivity)context).isOpenBrowser());
    } else {
		  changeTitleMargin(false);
    }
  }
}
