/*
 * Builds and drives the music-source drawer list, a single flat list made of category headers,
 * streaming-service rows, media-server rows and external-input rows, all kept in the adapter's
 * mMenuList. Outside callers push data through setCpList, setDeviceList and setOtherList. Each of
 * these rebuilds its own sublist (mServiceMenuList, mDeviceMenuList or mOtherMenuList) and then
 * has the adapter splice it into mMenuList, at positions worked out from where the header rows are
 * found by indexOf. Row clicks dispatch on the row's itemType to switch browser modes or speaker
 * inputs. A Handler timer marks service loading as failed when no list arrives in time. Edit mode
 * expands the service rows, allows drag sorting and saves their order per speaker MAC address.
 */
package com.samsung.roomspeaker.modes.controllers.musicsource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropController;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.ListStatesListener;
import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.ZoneCreator;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.common.BaseModeController;
import com.samsung.roomspeaker.modes.controllers.services.spotify.SpotifyUtils;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

@SuppressLint("ValidFragment")
public class MusicSourceController extends BaseModeController implements AdapterView.OnItemClickListener {
	/**
	 * Category header types are multiples of 10, and each row type shares the tens digit of its
	 * header; getItemViewType and getView choose the header layout by testing itemType % 10 == 0,
	 * so a new row type must not be a multiple of 10.
	 */
	private final int TYPE_CATEGORY_CP = 10;
	private final int TYPE_CATEGORY_DEVICE = 20;
	private final int TYPE_CATEGORY_OTHERS = 30;
	private final static int TYPE_FAVORITES = 1;
	private final static int TYPE_PLAYLIST = 2;
	private final int TYPE_CP = 11;
	private final int TYPE_CP_MORE = 12;
	private final int TYPE_CP_LOADING = 13;
	private final int TYPE_DEVICES_MYPHONE = 21;
	private final int TYPE_DEVICES = 22;
	private final int TYPE_OTHERS_LINK = 31;
	private final int TYPE_OTHERS_LINE = 32;
	private final int TYPE_OTHERS_SPEAKER_MODE = 33;
	/**
	 * Upper bound for other media servers counted in mCountDms; once it is reached and this
	 * device's own server is not yet listed, choosing "my phone" shows a notice instead of
	 * switching.
	 */
	private final static int DMS_MAX_CONNECTION = 20;
	
	/**
	 * Delay before the loading row turns into the failure text: 180000 + 30000 = 210000 ms, which
	 * is 3.5 minutes.
	 */
	private final static int HANDLER_MSG_RESPONSE_TIME = 180000 + 30000;
	/**
	 * The services header is always inserted at the very top of the list.
	 */
	private final static int INDEX_SERVICE_CATEGORY = 0;
	
	public static final String TAG = MusicSourceController.class.getSimpleName();
	/**
	 * When true, every service row is shown and drag sorting is enabled; setCPEditMode sets it and
	 * initServiceList clears it.
	 */
	private boolean isEditMode = false;
	/**
	 * Set by setDeviceList when this app's own media-server UDN appears among the reported
	 * devices; it lifts the DMS_MAX_CONNECTION limit.
	 */
	private boolean isExistUdn = false;
	/**
	 * Picks which text the loading row shows: the failure text when true, the loading text
	 * otherwise.
	 */
	private boolean isLoadinfFail = false;
	private DragAndDropListView menuListView;
	MenuArrayAdapter adapter;
	private Handler mHandler;
	private ArrayList<MenuItem> mDeviceMenuList;
	private ArrayList<MenuItem> mOtherMenuList;
	private ArrayList<MenuItem> mServiceMenuList;
	/**
	 * Number of reported media servers other than this device's own, recounted on every non-null
	 * setDeviceList call.
	 */
	private int mCountDms;
	protected DmsItem myDevice;
	private ImageLoader imageLoader;

	/**
	 * Leaves context, adapter, handler and image loader unset; only the Context constructor
	 * initialises them.
	 */
	public MusicSourceController() {
	}

	/**
	 * The context must be assigned before the adapter is created, because MenuArrayAdapter's
	 * constructor reads it for strings and the inflater. Building the adapter here lets the
	 * set*List methods run before onCreateView.
	 */
	public MusicSourceController(Context context) {
		this.context = context;
		WLog.d(TAG,"MusicSourceController()");
		adapter = new MenuArrayAdapter();
		mHandler = new Handler();
		imageLoader = new ImageLoader(context);
		imageLoader.setShowDefaultImage(true);
		// The image loader falls back to the phone or tablet icon, so device rows without a
		// thumbnail still show an icon.
		imageLoader.setDefaultImageResourceId(isPhoneType() ? R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.mode_musicsource, container, false);
		initView();
		return view;
	}

	/**
	 * Binds the action bar and list and wires drag-and-drop. The drop listener is the only path
	 * that reorders service rows and saves that order.
	 */
	private void initView() {
		bindBrowserActionBar(view);
		getBrowserActionBar().txtTitle.setText(R.string.music_source);
		getBrowserActionBar().btnMenu.setVisibility(View.GONE);
		menuListView = (DragAndDropListView) view.findViewById(R.id.service_list);
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(this);
		// Service rows are sorted by dragging their name in edit mode, never removed.
		DragAndDropController controller = new DragAndDropController(menuListView, R.id.service_name);
		controller.setEnableRemove(false);
		controller.setEnableSort(true);
		controller.setDraggedItemInitMode(DragAndDropController.MODE_ON_DOWN);
		menuListView.setDraggingItemManager(controller);
		menuListView.setOnTouchListener(controller);
		// Dragging starts disabled unless already in edit mode; setCPEditMode toggles it later.
		menuListView.setDragEnabled(isEditMode);
		menuListView.setListStatesListener(new ListStatesListener() {
			@Override
			public void onDrop(int from, int to) {
				// Only a service row dropped among the service rows moves; the order is kept per speaker.
				int end = adapter.moreIndex() != -1 ? adapter.moreIndex()
						: (adapter.cpIndex() != -1 && mServiceMenuList != null
								? adapter.cpIndex() + 1 + mServiceMenuList.size() : -1);
				// A drop counts only when both ends lie strictly between the services header and
				// the end of the service rows. For example, with the header at 0 and More at 4,
				// rows 1 to 3 can move. With no More row, end is cpIndex + 1 + size, so 0 + 1 + 3
				// = 4. With neither a header nor a More row, end is -1 and nothing moves.
				if (from != to && from > adapter.cpIndex() && to > adapter.cpIndex() && from < end
						&& to < end) {
					adapter.reorder(from, to);
					// Saves the whole of mServiceMenuList, hidden rows included, keyed by the
					// connected speaker's MAC address.
					ServiceListManager.saveConnectedCpService(
							SpeakerList.getInstance().getConnectedSpeaker().getMacAddress(), getCpList());
				}
			}

			@Override
			public void onDrag(int from, int to) {
			}

			@Override
			public void onRemove(int which) {
			}
		});
	}

	/**
	 * Dispatches on the row's itemType. rowItem carries a different payload per type: a DmsItem, a
	 * ModeType, an AVSourceItem or a ServiceData.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final MenuItem clickMenu = adapter.getMenuList().get(position);
		switch (clickMenu.itemType) {
		// Tapping either the services header or the More row toggles edit mode, which expands or
		// collapses the service rows.
		case TYPE_CATEGORY_CP:
		case TYPE_CP_MORE:
			setCPEditMode(!isEditMode);
			break;
		case TYPE_DEVICES:
			final DmsItem device = (DmsItem)clickMenu.rowItem;
			browserManager.switchWifiMode(true, ModeType.ALLSHARE, new Object[]{device});
			break;
		// Taps on the "others" header and on the loading row are ignored.
		case TYPE_CATEGORY_OTHERS:
			
			break;
		case TYPE_OTHERS_LINE:
			setSpeakerMode((ModeType)clickMenu.rowItem);
			break;
		case TYPE_OTHERS_LINK:
			Speaker connectedSpk =  SpeakerList.getInstance().getConnectedSpeaker();
			if( connectedSpk != null) {
				// Picking the AV source that is already playing in DEVICE mode does nothing; the
				// source MAC addresses are compared.
				if( connectedSpk.getMode() == ModeType.DEVICE && connectedSpk.getAvSource() != null &&
						connectedSpk.getAvSource().getSourceMacAddr().equals(((AVSourceItem)clickMenu.rowItem).getSourceMacAddr())) {//do nothing
					WLog.d(TAG, "do nothing");
				} else {
					// If the speaker has a single multihop hop with children, a notice lists each
					// child name on its own line. The source switch and the drawer close happen
					// only when its button is pressed.
					if( connectedSpk.getMultihopCount() == 1 && connectedSpk.getMultihopChildList() != null && connectedSpk.getMultihopChildList().size() > 0) {
						String msg = getString(R.string.multihop_surround_cannot_use) + "\n";
						for(int i=0;i<connectedSpk.getMultihopChildList().size();i++) {
							msg = msg + "\n" + connectedSpk.getMultihopChildList().get(i).getChildName();
						}
						DialogFactory.newCommonOneBtnDialog(context, context.getResources().getString(R.string.notice),
								msg, R.string.ok,
								new CommonOneBtnDialog.ActionListener() {

									@Override
									public void onFirstButtonClick() {
										WLog.d(TAG, "setSpeakerAcmMode");
										setSpeakerAcmMode((AVSourceItem) clickMenu.rowItem);
										if (context != null) {
											((MainActivity) context)
													.closeRightDrawer();
										}
									}
								}).show();
					} else {
						// Without multihop children, the switch happens at once and the drawer
						// closes.
						WLog.d(TAG, "setSpeakerAcmMode");
						setSpeakerAcmMode((AVSourceItem)clickMenu.rowItem);
						((MainActivity)context).closeRightDrawer();
					}
				}
			}
			break;
		case TYPE_CP:
			// The service name is matched case-insensitively. TuneIn and Amazon get their own
			// modes, and every other service goes to SERVICES with its name and service id.
			String CpStr = clickMenu.name;
			if (!TextUtils.isEmpty(CpStr)) {
				if (ServicesInfo.TUNE_IN.getName().equalsIgnoreCase(CpStr)) {
					browserManager.switchWifiMode(true, ModeType.TUNEIN, new Object[]{});
				} else if (ServicesInfo.AMAZON.getName().equalsIgnoreCase(CpStr)) {
					browserManager.switchWifiMode(true, ModeType.AMAZON, new Object[]{});
				} else if (ServicesInfo.SPOTIFY.getName().equalsIgnoreCase(CpStr)) {
					// For Spotify, when SpotifyUtils.openSpotifyApp returns false the store page
					// is opened instead. When it returns true and the speaker's Spotify state is
					// not CONNECTED, the Spotify app is launched by package name in a new task.
					// Only the CONNECTED case passes false as the first switchWifiMode argument.
					if (SpotifyUtils.openSpotifyApp(context)) {
						Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
						if( connectedSpeaker != null && 
								connectedSpeaker.getSpotifyState()!= SpotifyState.CONNECTED) {
							PackageManager pm = context.getPackageManager();
							Intent intent = pm.getLaunchIntentForPackage("com.spotify.music");
							if(intent != null) {
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
							browserManager.switchWifiMode(true, ModeType.SERVICES,
									new Object[]{CpStr, ((ServiceData)clickMenu.rowItem).getServiceId()});		
						} else {
							browserManager.switchWifiMode(false, ModeType.SERVICES,
									new Object[]{CpStr, ((ServiceData)clickMenu.rowItem).getServiceId()});
						}
					} else {
						SpotifyUtils.openPlayMarket(context);
						browserManager.switchWifiMode(true, ModeType.SERVICES,
								new Object[]{CpStr, ((ServiceData)clickMenu.rowItem).getServiceId()});
					}
				} else {
					browserManager.switchWifiMode(true, ModeType.SERVICES,
							new Object[]{CpStr, ((ServiceData)clickMenu.rowItem).getServiceId()});
				}
			}
			break;
			
		case TYPE_CP_LOADING:
			
			break;
		case TYPE_DEVICES_MYPHONE:
			// For example, with 20 other servers and no entry for this device, a notice shows the
			// limit. If this device's UDN is already listed, the switch is allowed whatever the
			// count.
			if( !isExistUdn && mCountDms >= DMS_MAX_CONNECTION) {
		    	DialogFactory.newCommonOneBtnDialog(context, context.getResources().getString(R.string.notice), 
		    			String.format(context.getResources().getString(R.string.dms_connection_max_popup_1), String.valueOf(DMS_MAX_CONNECTION))+ "\n"
		    			+context.getResources().getString(R.string.dms_connection_max_popup_2),
		    			R.string.ok, new CommonOneBtnDialog.ActionListener() {
							@Override
							public void onFirstButtonClick() {
							}
		    	}).show();
		    } else {
		    	//myPhone
				browserManager.switchWifiMode(true, ModeType.MYPHONE, new Object[]{});
		    }
			break;
		default:
			break;
		}

	}

	
	@Override
	public void clean() {
		super.clean();
	}

	@Override
	public String getSubModeName() {
		return "";
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	public void onResume() {
		super.onResume();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Leaves edit mode first so the drag flag and service rows are reset. It then drops any
	 * pending progressRunnable so the failure text is not set after destroy.
	 */
	public void onDestroy() {
		super.onDestroy();
		if( isEditMode ) setCPEditMode(false);
		if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public ModeType getMode() {
		return ModeType.MUSIC_SOURCE;
	}
	
	/**
	 * The context is cast to MainActivity, so this controller has to be hosted by MainActivity.
	 */
	@Override
	public void onActionBarClick() {
		((MainActivity)context).closeRightDrawer();
	}

	@Override
	public Context getContext() {
		return this.context;
	}
	
	/**
	 * One list row: a display name, an optional payload and a type code. As an inner class it uses
	 * the outer context to resolve string ids.
	 */
	private class MenuItem {

		private final String name;
		private final Object rowItem;
		private final int itemType;

		public MenuItem(int stringId, int type) {
			this(stringId, null, type);
		}
		
		public MenuItem(int stringId, Object rowItem, int type) {
			this(context.getString(stringId), rowItem, type);
		}

		public MenuItem(String name, Object rowItem, int type) {
			this.name = name;
			this.rowItem = rowItem;
			this.itemType = type;
		}

		/**
		 * Value equality on type, name and payload. The adapter finds headers with indexOf and
		 * drops sublists with remove and removeAll, so any row equal to another counts as that
		 * row.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			MenuItem other = (MenuItem) obj;
			if (itemType != other.itemType) return false;
			if (name == null) {
				if (other.name != null) return false;
			} else if (!name.equals(other.name)) return false;
			if (rowItem == null) {
				if (other.rowItem != null) return false;
			} else if (!rowItem.equals(other.rowItem)) return false;
			
			return true;
		}
		
		
	}

	/**
	 * Adapter over the flat mMenuList. The header, loading and More items are fixed instances used
	 * as markers, and their current positions come from indexOf, which returns -1 when one is
	 * absent.
	 */
	private class MenuArrayAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private final ArrayList<MenuItem> mMenuList;
		private MenuItem mServicesCategory;
		private MenuItem mServicesLoading;
		private MenuItem mServicesMore;
		private MenuItem mDevicesCategory;
		private MenuItem mOthersCatergory;

		private final int categoryRowId;
		private final int serviceRowId;
		private final int cpServiceRowId;
		private final int moreRowId;
		private final int cpLoadingRowId;

		/**
		 * The list starts with only the devices header and the "my phone" or "my tablet" row;
		 * service, device and other rows are spliced in later.
		 */
		public MenuArrayAdapter() {
			if ( context != null) {
				mServicesLoading = new MenuItem(R.string.music_services_loading_1, TYPE_CP_LOADING);
				mServicesCategory = new MenuItem(R.string.music_from_services,TYPE_CATEGORY_CP);
				mDevicesCategory = new MenuItem(R.string.music_from_devices, TYPE_CATEGORY_DEVICE);
				mOthersCatergory = new MenuItem(R.string.other_music_sources, TYPE_CATEGORY_OTHERS);
				mServicesMore = new MenuItem(R.string.more, TYPE_CP_MORE);
			}
			mMenuList = new ArrayList<MenuItem>();
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			categoryRowId = R.layout.listview_service_category_row;
			serviceRowId = R.layout.listview_service_row;
			cpServiceRowId = R.layout.listview_service_cp_row;
			moreRowId = R.layout.listview_service_cp_more;
			cpLoadingRowId = R.layout.listview_service_cp_loading;
			initServiceList();
		}
		
		/**
		 * True when no speaker is connected; in that case service, device and other rows are never
		 * added.
		 */
		private boolean isThisPhone() {
			return SpeakerList.getInstance().getConnectedSpeaker() == null;
		}
		
		/**
		 * Resets the list to two rows, [devices header, my phone], and clears the edit-mode flag.
		 */
		private void initServiceList() {
			mMenuList.clear();
			isEditMode = false;
			mMenuList.add(mDevicesCategory);
			mMenuList.add(new MenuItem( isPhoneType() ? R.string.my_phone: R.string.my_tablet, TYPE_DEVICES_MYPHONE)); //myPhone
		}

		/**
		 * The order matters. Services go in at index 0 and the More row just before the devices
		 * header, device rows follow the devices header, and the others header is appended at the
		 * end.
		 */
		private void setServiceList() {
			updateCPList();
			updateDeviceList();
			updateOthersList();
		}

		@Override
		public int getCount() {
			return mMenuList.size();
		}

		@Override
		public MenuItem getItem(int position) {
			return mMenuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Maps headers to 0, More to 1, services to 2, loading to 3 and every other row to 4. This
		 * must stay in step with getViewTypeCount and the inflate choice in getView, so that
		 * recycled views always have the right layout.
		 */
		@Override
		public int getItemViewType(int position) {
			int rowId = 4;
			if (getItem(position).itemType % 10 == 0) rowId = 0; 
			else if (getItem(position).itemType == TYPE_CP_MORE) rowId = 1; 
			else if (getItem(position).itemType == TYPE_CP) rowId = 2;
			else if (getItem(position).itemType == TYPE_CP_LOADING) rowId = 3;
			return rowId;
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView always belongs to the same view type, so layouts are inflated
			// only when it is null, while the text and icons are set on every call.
			MenuItem item = getItem(position);
			if (convertView == null) {
				if (item.itemType % 10 == 0) {
					convertView = mInflater.inflate(categoryRowId, null);
				} else if (item.itemType == TYPE_CP_MORE) {
					convertView = mInflater.inflate(moreRowId, null);
				} else if (item.itemType == TYPE_CP) {
					convertView = mInflater.inflate(cpServiceRowId, null);
				} else if (item.itemType == TYPE_CP_LOADING) {
					convertView = mInflater.inflate(cpLoadingRowId, null);
				} else {
					convertView = mInflater.inflate(serviceRowId, null);
				}

			}
			int itemViewType = item.itemType;
			if (itemViewType % 10 == 0) {
				TextView txtView = (TextView) convertView.findViewById(R.id.service_categoty_name);
				txtView.setText(item.name);
				// Both branches hide the more icon and make the header clickable, so every header
				// looks the same.
				if( item.equals(mServicesCategory) )  {
					convertView.findViewById(R.id.service_category_more_icon).setVisibility(View.GONE);
					convertView.setClickable(true);
				} else {
					convertView.findViewById(R.id.service_category_more_icon).setVisibility(View.GONE);
					convertView.setClickable(true);
				}
			} else if (itemViewType == TYPE_CP_MORE) {
				TextView txtView = (TextView) convertView.findViewById(R.id.service_more);
				// The More row reads "more" with a down arrow when collapsed, and "close" with an
				// up arrow in edit mode.
				txtView.setText(!isEditMode?R.string.more:R.string.close);
				convertView.findViewById(R.id.service_category_more_icon).setBackgroundResource(!isEditMode ? R.drawable.icon_dropdown_down_b_nor :  R.drawable.icon_dropdown_up_b_nor);
			} else if (itemViewType == TYPE_CP_LOADING) {
				TextView txtView = (TextView) convertView.findViewById(R.id.service_loading);
				// Both states use two lines built from two string resources; the failure text
				// appears once progressRunnable has set isLoadinfFail.
				if( isLoadinfFail )  {
					txtView.setText(MusicSourceController.this.getString(R.string.music_services_failed_1)+"\n"+MusicSourceController.this.getString(R.string.music_services_failed_2));
				} else {
					txtView.setText(MusicSourceController.this.getString(R.string.music_services_loading_1)+"\n"+MusicSourceController.this.getString(R.string.music_services_loading_2));
				}
			} else {
				TextView txtView = (TextView) convertView.findViewById(R.id.service_name);
				ImageView icon = (ImageView) convertView.findViewById(R.id.service_icon);
				// Known service ids are swapped for localized labels, and any other name is shown
				// as received.
				if (item.name.equals(ServicesInfo.AMAZON.getName())) txtView.setText(R.string.amazon);
				else if (item.name.equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) txtView .setText(R.string.milk_music_radio);
				else if (item.name.equals(ServicesInfo.MILK_MUSIC.getName())) txtView .setText(R.string.samsung_milk_music);
				else if( item.name.equals(ServicesInfo.TIDAL.getName())) txtView.setText(R.string.tidal);
				else if( item.name.equals(ServicesInfo.SIRIUSXM.getName())) txtView.setText(R.string.sirius);
				else txtView.setText(item.name);
				
				// Line inputs get their icon from the row's localized name, and the other types
				// from their payload.
				switch (itemViewType) {
				case TYPE_FAVORITES:
					icon.setImageResource(R.drawable.icon_favorits_01_w_nor);
					break;
				case TYPE_PLAYLIST:
					icon.setImageResource(R.drawable.icon_playlists_01_w_nor);
					break;
				case TYPE_CP:
					setCpIcon(icon, item.rowItem);
					break;
				case TYPE_DEVICES_MYPHONE:
					icon.setImageResource(isPhoneType() ? R.drawable.icon_s_devices_phone : R.drawable.icon_s_devices_tab);
					break;
				case TYPE_DEVICES:
					setDeviceIcon(icon,item.rowItem); 
					break;
				case TYPE_OTHERS_LINK:
					setOthersLinkIcon(icon, (AVSourceItem)item.rowItem);
					break;
				case TYPE_OTHERS_LINE:
					setOthersLineIcon(icon, item.name);
					break;
				case TYPE_OTHERS_SPEAKER_MODE:
					setOthersLineIcon(icon, item.name);
					break;
				default:
					icon.setImageDrawable(null);
					break;
				}

				setMenuForShopMode(itemViewType, txtView, icon, item.name);
			}
			
			return convertView;
		}

		private void setMenuForShopMode( int itemViewType, TextView txtView, ImageView icon, String name) {
		}
		
		@SuppressLint("NewApi")
		private void setViewAlpha(View view, float alpha) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				view.setAlpha((int) (255f * alpha));
			else
				view.setAlpha(alpha);
		}

		/**
		 * Moves the row in both lists. Subtracting cpIndex() + 1 turns a list position into a
		 * sublist index; with the header at 0, moving from 3 to 1 moves sublist entry 2 to 0.
		 */
		public void reorder(int from, int to) {
			Utils.reorder(mMenuList, from, to);
			Utils.reorder(mServiceMenuList, from-(cpIndex()+1), to-(cpIndex()+1));
			notifyDataSetChanged();
		}

		private ArrayList<MenuItem> getMenuList() {
			return mMenuList;
		}

		private int cpIndex() {
			return mMenuList.indexOf(mServicesCategory);
		}
		
		private int cpLoadingIndex() {
			return mMenuList.indexOf(mServicesLoading);
		}

		private int moreIndex() {
			return mMenuList.indexOf(mServicesMore);
		}
		
		private int devicesIndex() {
			return mMenuList.indexOf(mDevicesCategory);
		}
		
		private int othersIndex() {
			return mMenuList.indexOf(mOthersCatergory);
		}
		
		/**
		 * Loads the DmsItem thumbnail through the image loader, which shows the phone or tablet
		 * default while loading or when there is none.
		 */
		private void setDeviceIcon(ImageView icon, Object item) {
			if( item != null ) {
				imageLoader.displayImage(((DmsItem)item).getThumbnail(), icon);
			} else {
				icon.setImageResource(-1);
			}
		}

		private void setCpIcon(ImageView icon, Object item) {
			if ( item != null ) {
				icon.setImageResource(ResourceIdUtil.getCpServiceIcon(((ServiceData)item).getServiceName()));
			} else {
				icon.setImageResource(-1);
			}
		}
		
		/**
		 * Picks the icon from the AV source type string; "pvr" shares the Blu-ray player icon.
		 */
		private void setOthersLinkIcon(ImageView icon, AVSourceItem item) {
			int id = -1;
			if ( item != null ) {
				String type = item.getSourceType();
				if ("tv".equals(type)) id = R.drawable.icon_s_devices_tv;
				else if("bdp".equals(type)) id = R.drawable.icon_s_others_bdplayer;
				else if("bdhts".equals(type)) id = R.drawable.icon_s_others_hts;
				else if("pvr".equals(type)) id = R.drawable.icon_s_others_bdplayer;
			} 
			icon.setImageResource(id);
		}

		/**
		 * Matches against the same string resources used to build the line rows, so a renamed
		 * resource has to change in both places. AUX uses a different icon on LINK_MATE speakers,
		 * D.IN reuses the optical icon, and all three HDMI labels share one icon.
		 */
		private void setOthersLineIcon(ImageView icon, String name) {
			int id = -1;
			if ( context.getString(R.string.aux).equals(name) ) {
				Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
				if( speaker != null && speaker.getSpeakerType() == SpeakerType.LINK_MATE) {
					id = R.drawable.icon_s_others_aux2;
				} else {
					id = R.drawable.icon_s_others_aux;
				}
			} else if ( context.getString(R.string.coaxial).equals(name) ) {
				id = R.drawable.icon_s_others_coaxial;
			} else if ( context.getString(R.string.optical).equals(name) ) {
				id = R.drawable.icon_s_others_optical;
			} else if ( context.getString(R.string.hdmi).equals(name) ||
					context.getString(R.string.hdmi1).equals(name) ||
					context.getString(R.string.hdmi2).equals(name)) {
				id = R.drawable.icon_s_others_hdmi;
			} else if ( context.getString(R.string.d_in).equals(name) ) {
				id = R.drawable.icon_s_others_optical;
			} else if ( context.getString(R.string.usb).equals(name) ) {
				id = R.drawable.icon_s_others_usb;
			} else if ( context.getString(R.string.soundshare).equals(name) ) {
				id = R.drawable.icon_s_devices_tv;
			} else if ( context.getString(R.string.bluetooth).equals(name) ) {
				id = R.drawable.icon_s_others_bluetooth;
			} 
			icon.setImageResource(id);
		}
		
		/**
		 * Re-splices one part of the list and always notifies the adapter. A service update first
		 * removes the loading row, and both link types rebuild the "others" part.
		 */
		private void updateList( int TYPE) { 
			switch( TYPE ) {
			case TYPE_CP:
				deleteCPLoadingView();
				updateCPList();
				break;
			case TYPE_DEVICES:
				updateDeviceList();
				break;
			case TYPE_CP_LOADING:
				updateCPLoadingView();
				break;
			case TYPE_OTHERS_LINK:
			case TYPE_OTHERS_LINE:
				updateOthersList();
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * Removes every row equal to any entry of the current mServiceMenuList; setCpList calls
		 * this before replacing that list so the old rows go.
		 */
		private void deleteCPList() {
			if (mMenuList != null && mServiceMenuList != null) {
				mMenuList.removeAll(mServiceMenuList);
			}
		}
		/**
		 * Runs only when a service list exists and a speaker is connected. It makes sure the
		 * header is present, adds or removes the More row, copies the on-screen order back into
		 * mServiceMenuList, and then puts the service rows back after the header.
		 */
		private void updateCPList() {
			if (mServiceMenuList != null && !isThisPhone() ) {
				WLog.d(TAG, "mServiceMenuList size = "+mServiceMenuList.size());
				int i = 0;
				
				// The header goes back to the top if it is missing, for example after
				// initServiceList.
				if (cpIndex() == -1) {
					mMenuList.add(INDEX_SERVICE_CATEGORY, mServicesCategory);
				}
				// The More row appears once there are more than 3 services, placed just before the
				// devices header, and is removed when there are fewer than 4.
				if (moreIndex() == -1) {
					if (mServiceMenuList.size() > 3) {
						mMenuList.add(devicesIndex(), mServicesMore);
					}
				} else {
					if (mServiceMenuList.size() < 4) {
						mMenuList.remove(mServicesMore);
					}
				}
				// Take over the service order currently shown in the list
				if (cpIndex() + 1 <= moreIndex()) {
					// The rows between the header and More overwrite mServiceMenuList from index
					// 0, so a dragged order survives the rebuild. For example, with the header at
					// 0 and More at 4, rows 1 to 3 become entries 0 to 2. Without a More row this
					// step is skipped.
					List<MenuItem> unsortedSubList = mMenuList.subList(cpIndex() + 1, moreIndex());
					for (MenuItem item : unsortedSubList) {
						mServiceMenuList.set(i, item);
						i++;
					}
				}

				deleteCPList();
				// Collapsed with 4 or more services, only the first getMoreIndex(mac) services are
				// shown. For example, with 6 services and getMoreIndex 3, entries 0 to 2 are
				// shown; with getMoreIndex 8, all 6 are shown. Edit mode, or fewer than 4
				// services, shows them all.
				if ( mServiceMenuList.size() >= 4
						&& !isEditMode ) {
					String macAddr = SpeakerList.getInstance().getConnectedSpeaker().getMacAddress();
					WLog.d(TAG, "mServiceMenuList size = "+ mServiceMenuList.size()+", getMoreIndex = "+ServiceListManager.getMoreIndex(macAddr));
					if (mServiceMenuList.size() < ServiceListManager.getMoreIndex(macAddr)) {
						mMenuList.addAll(cpIndex() + 1,mServiceMenuList);
					} else {
						mMenuList.addAll(cpIndex() + 1,mServiceMenuList.subList(0, ServiceListManager.getMoreIndex(macAddr)));
					}
				} else {
					mMenuList.addAll(cpIndex() + 1, mServiceMenuList);
				}
			}
		}

		private void deleteCPLoadingView() {
			if( mMenuList != null && mServicesLoading != null ) {
				mMenuList.remove(mServicesLoading);
			}
		}
		
		/**
		 * Adds the header if needed and puts a single loading row right after it.
		 */
		private void updateCPLoadingView() {
			if (cpIndex() == -1) {
				mMenuList.add(INDEX_SERVICE_CATEGORY, mServicesCategory);
			}
			if (cpLoadingIndex() == -1) {
				mMenuList.add(cpIndex() + 1, mServicesLoading);
			}
		}
		
		private void deleteDeviceList() {
			mMenuList.removeAll(mDeviceMenuList);
		}
		
		/**
		 * Device rows go after the devices header and the "my phone" row, hence + 2. For example,
		 * a header at 5 puts the first device at 7. Callers remove the old rows first.
		 */
		private void updateDeviceList() {
			if ( mDeviceMenuList != null && !isThisPhone()) {
				mMenuList.addAll(devicesIndex() + 2, mDeviceMenuList);
			}
		}
		
		private void deleteOthersList() {
			mMenuList.removeAll(mOtherMenuList);
		}
		
		/**
		 * The others header is appended at the end only when there are rows to show, and removed
		 * when the list is empty. The rows are inserted right after it.
		 */
		private void updateOthersList() {
			if (!isThisPhone()) {
				if (mOtherMenuList != null && mOtherMenuList.size() > 0) {
					if (othersIndex() == -1) {
						mMenuList.add(mOthersCatergory);
					}
					mMenuList.addAll(othersIndex() + 1, mOtherMenuList);
				} else {
					if (othersIndex() != -1) {
						mMenuList.remove(mOthersCatergory);
					}
				}
			}
		}
	}

	/**
	 * With a list, the old service rows are removed, and the rest runs only when a speaker is
	 * connected. The list is then sorted by ServiceListManager, using the pushed-service sort when
	 * any signed-in or signed-out services are known, turned into TYPE_CP rows and spliced in, and
	 * the failure timer is cancelled. A null list shows the loading row and restarts the 210000 ms
	 * failure timer.
	 */
	public void setCpList( List<ServiceData> cpList) {
		if( cpList != null ) {
			if( adapter != null ) {
				adapter.deleteCPList();
				Speaker connectSpk =  SpeakerList.getInstance().getConnectedSpeaker();
				if( connectSpk != null ) {
					String macAddr = connectSpk.getMacAddress();
					String buyerCode = connectSpk.getBuyerCode();
					List<ServiceData> myList;
					if ( ServiceListManager.signedInCps.size() > 0 || ServiceListManager.signedOutCps.size() > 0 ) {
						myList = ServiceListManager.sortWithPushedService(macAddr, buyerCode, cpList);
					} else {
						myList = ServiceListManager.sortCpService(macAddr,buyerCode,cpList);
					}
					WLog.d(TAG, "setCpList : cpList count = "+myList.size()+", macAddr = "+macAddr);
					mServiceMenuList = new ArrayList<MenuItem>();
					for (ServiceData item : myList) {
						MenuItem mi = new MenuItem(item.getServiceName(), item, TYPE_CP);
						mServiceMenuList.add(mi);
					}
					WLog.d(TAG, "setCpList : mServiceMenuList = "+mServiceMenuList.size());
					isLoadinfFail = false;
					adapter.updateList(TYPE_CP);
					if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
				}
			}
		} else {
			isLoadinfFail = false;
			adapter.updateList(TYPE_CP_LOADING);
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(progressRunnable, HANDLER_MSG_RESPONSE_TIME);
		}
	}
	 
	/**
	 * Fires only if no service list arrived in time and turns the loading row into the failure
	 * text.
	 */
	private Runnable progressRunnable = new Runnable() { 
		@Override
		public void run() {
			isLoadinfFail = true;
			adapter.updateList(TYPE_CP_LOADING);
			if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
		}
	};
	
	/**
	 * Returns the payloads in mServiceMenuList order; this is the order saved per speaker after a
	 * drop.
	 */
	public ArrayList<ServiceData> getCpList( ) {
		ArrayList<ServiceData> cpList = new ArrayList<ServiceData>();
		for( MenuItem item : mServiceMenuList) {
			cpList.add((ServiceData)item.rowItem);
		}
		return cpList;
	}
	
	public boolean isExistDeviceList( ) {
		return ( mDeviceMenuList != null && mDeviceMenuList.size() > 0 );
	}
	
	/**
	 * Old device rows are removed before the list is rebuilt. The entry whose DMS id equals this
	 * app's own UDN is kept in myDevice and left out of both the rows and mCountDms. For example,
	 * 3 devices including our own give mCountDms 2 and isExistUdn true. A null list keeps the
	 * previous count and flag.
	 */
	public void setDeviceList( List<DmsItem> devicesList ) {
		if( mDeviceMenuList != null ) {
			adapter.deleteDeviceList();
			mDeviceMenuList.clear();
		} else {
			mDeviceMenuList = new ArrayList<MenuItem>();
		}
		if( devicesList != null ) {
			String ourUdn = MultiRoomUtil.getDmsApiWrapper().getUdn();
			isExistUdn = false;
			mCountDms = 0;
			for(DmsItem item : devicesList) {
				if( item.getDmsId().equals(ourUdn)) {
					myDevice = item; 
					isExistUdn = true;
					continue;
				}
				mCountDms++;
				mDeviceMenuList.add(new MenuItem(item.getDmsName(),item,TYPE_DEVICES));
			}
		}
		adapter.updateList(TYPE_DEVICES);
	}
	
	/**
	 * Bluetooth is always offered; Sound Share only when the model name is known and allowed.
	 */
	private ArrayList<MenuItem> getSpeakerModeList() {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
		list.add(new MenuItem(R.string.bluetooth, ModeType.BLUETOOTH, TYPE_OTHERS_LINE));
		// K950 and K850 models do not support Sound Share
		if (speaker != null && speaker.getModelName() != null
				&& !speaker.getModelName().contains("HW-K950") 
				&& !speaker.getModelName().contains("HW-K850")) {
			list.add(new MenuItem(R.string.soundshare, ModeType.SOUND_SHARE, TYPE_OTHERS_LINE));
		}
		return list;
	}
	
	/**
	 * Rebuilds the "others" rows from the AV link sources, the fixed inputs and the speaker modes,
	 * then re-splices them.
	 */
	public void setOtherList( List<AVSourceItem> otherLinkList ) {
		if( mOtherMenuList != null ) {
			adapter.deleteOthersList();
			mOtherMenuList.clear();
		} else {
			mOtherMenuList = new ArrayList<MenuItem>();
		}
		boolean canUseSurroundPlay = false;
		SpeakerUnit speakerUnit = SpeakerList.getInstance().getConnectedSpeakerUnit();
		Speaker currSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		// Surround play is allowed when the zone type is 'N', or 'M' with a single speaker in the
		// unit.
		if(speakerUnit != null && currSpeaker != null && 
				( currSpeaker.getZoneType() == 'N' || 
				(currSpeaker.getZoneType() == 'M' && speakerUnit.getSpeakerCount()==1))) {
			canUseSurroundPlay = true;
		}
    	boolean isAASurroundSpkVer = true;
    	if( speakerUnit != null ) {
    		for( Speaker spk : speakerUnit.getSpeakerList()) {
    			// Any speaker in the unit at version 3006.4 or lower turns this off.
    			if( Double.compare(spk.getNumericVersion(), 3006.4 ) <= 0 ) {
    				isAASurroundSpkVer = false; break;
    			}
    		}
    	}
    	// A room speaker in "avsync" with exactly two speakers, all newer than 3006.4, lists
    	// visible link sources even when surround play is not allowed; otherwise link sources need
    	// canUseSurroundPlay. For example, an 'M' zone of two such speakers shows its links but
    	// not Bluetooth or Sound Share.
    	if( speakerUnit != null && currSpeaker != null && currSpeaker.getSpeakerType().isRoomSpeaker() 
    			&& "avsync".equals(currSpeaker.getAcmMode())	&& speakerUnit.getSpeakerCount() == 2 
    			&& isAASurroundSpkVer ) {
    		if( otherLinkList != null )
    		for( AVSourceItem item : otherLinkList) {
    			boolean isShow = SpeakerList.getInstance().isAvSourceShowInSourceList(currSpeaker, item.getSourceMacAddr());
    			WLog.d(TAG, "isShow 1 ="+isShow+", "+item.getSourceName());
    			if( isShow ) 
    				mOtherMenuList.add(new MenuItem(item.getSourceName(),item, TYPE_OTHERS_LINK));
    		}
    		mOtherMenuList.addAll(getOthersList());
    		if( canUseSurroundPlay ) {
    			mOtherMenuList.addAll(getSpeakerModeList());
    		}
    	} else {
    		if( otherLinkList != null && canUseSurroundPlay ) {
    			for( AVSourceItem item : otherLinkList) {
    				boolean isShow = SpeakerList.getInstance().isAvSourceShowInSourceList(currSpeaker, item.getSourceMacAddr());
    				WLog.d(TAG, "isShow 2="+isShow+", "+item.getSourceName());
    				if( isShow )
    					mOtherMenuList.add(new MenuItem(item.getSourceName(),item, TYPE_OTHERS_LINK));
    			}
    		}
    		mOtherMenuList.addAll(getOthersList());
    		if( canUseSurroundPlay ) {
    			mOtherMenuList.addAll(getSpeakerModeList());
    		}
    	}
		adapter.updateList(TYPE_OTHERS_LINK);
	}
	
	/**
	 * LINK_MATE gets AUX, coaxial and optical. A soundbar gets USB unless its model name contains
	 * one of the listed strings. HDMI, AUX and D.IN are added when the unit is single or the ACM
	 * mode is set and is not "aasync". Other AUX-capable types get AUX only.
	 */
	private ArrayList<MenuItem> getOthersList( ) {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
		
		MenuItem aux = new MenuItem(R.string.aux, ModeType.AUX, TYPE_OTHERS_LINE); 
		MenuItem usb = new MenuItem(R.string.usb, ModeType.USB, TYPE_OTHERS_LINE);
		
		if ( speaker != null ) {
			SpeakerType type = speaker.getSpeakerType();
			if ( type != null && type.isSupportedAUX() ) {
				if( type  == SpeakerType.LINK_MATE ) {
					list.add(aux);
					list.add(new MenuItem(R.string.coaxial, ModeType.COAXIAL, TYPE_OTHERS_LINE));
					list.add(new MenuItem(R.string.optical, ModeType.OPTICAL, TYPE_OTHERS_LINE));
				} else if( type  == SpeakerType.SOUND_BAR ) {
					String modelName = speaker.getModelName();
					if( modelName != null && !modelName.contains("HW-K") 
							&& !modelName.contains("HW-J8500R")
							&& !modelName.contains("HW-J7500R")
							&& !modelName.contains("HW-J6500R")) {
						WLog.d("TEST", "Soundbar support USB!!! ModelName: "+modelName);
						list.add(usb);
					}  
					SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
					if( (unit != null && unit.isSingleUnit()) 
							|| (speaker.getAcmMode() != null && !speaker.getAcmMode().equals("aasync")) ) {
						if( modelName != null && 
								(modelName.contains("HW-K950")
								|| modelName.contains("HW-K850"))) {
							list.add(new MenuItem(R.string.hdmi1, ModeType.HDMI1, TYPE_OTHERS_LINE));
							list.add(new MenuItem(R.string.hdmi2, ModeType.HDMI2, TYPE_OTHERS_LINE));
						} else {
							list.add(new MenuItem(R.string.hdmi, ModeType.HDMI, TYPE_OTHERS_LINE));
						}
						list.add(aux);
						// The D.IN row maps to the OPTICAL mode.
						list.add(new MenuItem(R.string.d_in, ModeType.OPTICAL, TYPE_OTHERS_LINE));
					}
				} else {
					list.add(aux);
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Expects a connected speaker. A new mode is sent and a function-change checker is registered.
	 * Picking the current mode again only matters for USB on NEW_TYPE speakers, where the browser
	 * view switches to USB mode.
	 */
	private void setSpeakerMode( ModeType type) {
		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
		if( type != null && type != speaker.getMode() ) {
			 SpeakerDataSetter.getInstance().setSpeakerMode(speaker, type, true);
			 SpeakerDataSetter.getInstance().setFunctionChangeChecker(speaker, type, null);
		} else {
			if( speaker.getVersionType() == SpeakerVersionType.NEW_TYPE && type == ModeType.USB ) {
				 ((MainActivity)context).getBrowserViewManager().switchMode(type, true);
			}
		}
	}
	
	/**
	 * Registers a TV function-change checker for the source first. bdhts sources, LINK_MATE
	 * speakers or a missing unit use "aasync". TV, Blu-ray or PVR sources on a multi-speaker unit
	 * regroup the unit for multichannel. Everything else uses "avsync".
	 */
	private void setSpeakerAcmMode(AVSourceItem item) {
		if( item == null ) return;
		Speaker currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
    	if (currentSpeaker != null) {
    		SpeakerDataSetter.getInstance().setTVFunctionChangeChecker(currentSpeaker, null, item.getSourceMacAddr());
    		SpeakerType speakerType = currentSpeaker.getSpeakerType();
    		SpeakerUnit currSpeakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(currentSpeaker.getMacAddress());
			boolean isbdHTS = "bdhts".equals(item.getSourceType());
			boolean isTV = "tv".equals(item.getSourceType());
			boolean isBDP = "bdp".equals(item.getSourceType());
			boolean isPVR = "pvr".equals(item.getSourceType());
		    boolean isLinkMate = SpeakerType.LINK_MATE == speakerType;
		    
			if (isbdHTS || isLinkMate || currSpeakerUnit == null) {
				SpeakerDataSetter.getInstance().setSpeakerAcmMode(currentSpeaker, "aasync", item, true);
			} else if( (isTV || isBDP || isPVR) && !currSpeakerUnit.isSingleUnit() ) {
				Speaker surroundMaster = currSpeakerUnit.getMasterSpeaker();
				List<Speaker> slaveSpks = currSpeakerUnit.getSpeakerList();
				String currSpkIp = surroundMaster.getIp();
				// Set the surround group name
				Formatter formatter = new Formatter();
				// The master's name is escaped with Attr.prepareCDataValue and placed inside
				// CDATA, then sent to the master's IP.
				formatter.format(
					"UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
					Attr.prepareCDataValue(surroundMaster.getName()));
				MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(currSpkIp, formatter.toString());
				formatter.close();	
				ZoneCreator.setCreateAAGroupMultich(surroundMaster, slaveSpks, item);
				SpeakerStatusController.getInstance().notifyDataChanged(surroundMaster, SpeakerDataType.GROUPING_STARTED);
			} else {
				SpeakerDataSetter.getInstance().setSpeakerAcmMode(currentSpeaker, "avsync", item, true);
			}
    	}
	}
	
	/**
	 * Scrolls to the top, resets to the two base rows and splices services, devices and others in
	 * that order before notifying the adapter.
	 */
	public void refreshServiceList() {
		if( menuListView != null && adapter != null ) {
			menuListView.setSelection(0);
			adapter.initServiceList();
			adapter.setServiceList();
			adapter.notifyDataSetChanged();
		}
	}
	
	private boolean IsSupportCPForShopMode(String name) {
		return true;
	}

	/**
	 * Decided by the app-wide device type constant, not by the connected speaker.
	 */
	public boolean isPhoneType() {
		return Constants.isAppDeviceType == Constants.AppDeviceType.PHONE;
	}
	
	/**
	 * Flips the flag and the drag permission, then re-splices the services so edit mode shows
	 * every row and collapsing goes back to the getMoreIndex limit; the More row's label follows.
	 */
	private void setCPEditMode( boolean b){
		isEditMode = b;
		menuListView.setDragEnabled(b);
		adapter.updateList(TYPE_CP);
	}  

}
