/*
 * Builds and runs a drop-down dialog that lists the places music can come from for the connected
 * speaker: streaming services, media servers on the network with this handset, and the speaker's
 * AV links and line inputs. The setCpList, setDeviceList and setOtherList calls each turn raw data
 * into MenuItem rows in a per-section list. The inner adapter then splices that section into one
 * flat display list, with category headers and an optional More row. onItemClick maps the tapped
 * row's type to a browser mode switch, a speaker mode change or an ACM mode change, then closes
 * the dialog. The services section can be expanded into an edit mode where its rows are reordered
 * by dragging, and that order is saved per speaker MAC address.
 */
package com.samsung.roomspeaker.player.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedAutoCloseDialog;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropController;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.ListStatesListener;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.model.SongItem;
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
import com.samsung.roomspeaker.modes.controllers.services.spotify.SpotifyUtils;
import com.samsung.roomspeaker.util.DisplayUtil;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class ServiceListDialog extends CustomizedAutoCloseDialog implements
		AdapterView.OnItemClickListener, OnPlayerStatesListener {
	/**
	 * Row type codes are grouped by tens: headers are exact multiples of ten (10, 20, 30), so the
	 * adapter uses itemType % 10 == 0 to recognise a header row.
	 */
	private static final int TYPE_FAVORITES = 1;
	private static final int TYPE_PLAYLIST = 2;
	private static final int TYPE_CP = 11;
	private static final int TYPE_DEVICES_MYPHONE = 21;
	private static final int TYPE_DEVICES = 22;
	private static final int TYPE_OTHERS_LINK = 31;
	private static final int TYPE_OTHERS_LINE = 32;
	private static final int TYPE_OTHERS_SPEAKER_MODE = 33;
	private static final int TYPE_CP_MORE = 12;
	private static final int TYPE_CATEGORY_OTHERS = 30;
	private static final int TYPE_CATEGORY_DEVICE = 20;
	private static final int TYPE_CATEGORY_CP = 10;
	private static final int INDEX_SERVICE_CATEGORY = 0;

	/**
	 * Holds one flat list in display order: services header, shown services, optional More row,
	 * devices header, my-phone row, device rows, then the others header and its rows.
	 */
	ServiceListAdapter adapter;
	DragAndDropListView listView;

	/**
	 * Full service list in the user's order; the adapter shows only its first three entries unless
	 * edit mode is on.
	 */
	private ArrayList<MenuItem> mServiceMenuList;
	private ArrayList<MenuItem> mDeviceMenuList;
	private ArrayList<MenuItem> mOtherMenuList;
	/**
	 * When true, the services section is expanded and its rows can be dragged; dismiss and
	 * initServiceList reset it to false.
	 */
	private boolean isEditMode = false;
	/**
	 * Top offset of the window in pixels, used both for placing the dialog and for capping the
	 * list height.
	 */
	private final int dialogY;
	private int maxListViewHeight;
	private ImageLoader imageLoader;

	public ServiceListDialog(Context context) {
		super(context);
		this.setLayoutResID(R.layout.dialog_service_list);

		dialogY = DisplayUtil.getDimenPixelSize(context,
				R.dimen.dimen_98dp);
		// Runs in the constructor so the window has a position before the first show; show repeats
		// it because the speaker-list width may have changed.
		setWindowPosition();

		imageLoader = new ImageLoader(context);
		imageLoader.setShowDefaultImage(true);
		// Media servers without a thumbnail fall back to a phone or tablet icon, chosen to match
		// this device.
		imageLoader.setDefaultImageResourceId(isPhoneType() ? R.drawable.icon_s_devices_phone
						: R.drawable.icon_s_devices_tab);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ServiceListAdapter();

		listView = (DragAndDropListView) findViewById(R.id.service_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		DragAndDropController controller = new DragAndDropController(listView,
				R.id.service_row);
		controller.setEnableRemove(false);
		// Only sorting is allowed; drag itself stays off until edit mode turns it on.
		controller.setEnableSort(true);
		controller.setDraggedItemInitMode(DragAndDropController.MODE_ON_DOWN);

		listView.setDraggingItemManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(isEditMode);
		listView.setListStatesListener(new ListStatesListener() {

			@Override
			public void onRemove(int which) {

			}

			@Override
			public void onDrop(int from, int to) {
				// Drops are accepted only inside the services rows. For example, with the header
				// at 0, five services at 1 to 5, More at 6 and the devices header at 7, the
				// allowed targets are 1 to 7 - 2 = 5.
				if (from != to && to >= adapter.cpIndex() + 1
						&& to <= adapter.devicesIndex() - 2) {

					adapter.reorder(from, to);
					// Expects a connected speaker, because the saved order is keyed by its MAC
					// address.
					final String macAddr = SpeakerList.getInstance()
							.getConnectedSpeaker().getMacAddress();
					ServiceListManager.saveConnectedCpService(macAddr,
							getCpList());

				}

			}

			@Override
			public void onDrag(int from, int to) {
			}

		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final MenuItem clickMenu = adapter.getMenuList().get(position);
		final BrowserViewManager browserManager = ((MainActivity) context)
				.getBrowserViewManager();
		// Header and More rows return early so the dialog stays open; every other case falls
		// through to dismiss.
		switch (clickMenu.itemType) {
		case TYPE_CATEGORY_CP:
		case TYPE_CP_MORE:
			// Toggles between showing three services and showing all services with drag handles.
			setCPEditMode(!isEditMode);
			return;
		case TYPE_DEVICES_MYPHONE:
			browserManager.switchWifiMode(true, ModeType.MYPHONE);
			((MainActivity) context).setOpeningBrowser(true);
			break;
		case TYPE_DEVICES:

			final DmsItem device = (DmsItem) clickMenu.rowItem;
			browserManager.switchWifiMode(true, ModeType.ALLSHARE, device);
			((MainActivity) context).setOpeningBrowser(true);
			break;

		case TYPE_CP:
			final String menuName = clickMenu.name;
			if (!TextUtils.isEmpty(menuName)) {
				if (ServicesInfo.TUNE_IN.getName()
						.equalsIgnoreCase(menuName)) {
					browserManager.switchWifiMode(true, ModeType.TUNEIN);
					((MainActivity) context).setOpeningBrowser(true);
				} else if (ServicesInfo.AMAZON.getName().equalsIgnoreCase(
						menuName)) {
					browserManager.switchWifiMode(true, ModeType.AMAZON);
					((MainActivity) context).setOpeningBrowser(true);
				} else if (ServicesInfo.SPOTIFY.getName().equalsIgnoreCase(
						menuName)) {
					// Spotify is handled separately: when openSpotifyApp returns true and the
					// speaker is not yet connected to Spotify, the Spotify app is launched and the
					// browser opens. Otherwise the services mode is set with a first argument of
					// false. When openSpotifyApp returns false, the store page is opened instead.
					if (SpotifyUtils.openSpotifyApp(getContext())) {

						Speaker speaker = SpeakerList.getInstance()
								.getConnectedSpeaker();
						if (speaker != null
								&& speaker.getSpotifyState() != SpotifyState.CONNECTED) {
							Intent launchIntent = getContext()
									.getPackageManager()
									.getLaunchIntentForPackage(
											"com.spotify.music");
							if (launchIntent != null) {
								// NEW_TASK lets the launch intent be started from the dialog's
								// context.
								launchIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getContext().startActivity(launchIntent);
							}

							browserManager.switchWifiMode(
									true,
									ModeType.SERVICES,
									menuName,
									((ServiceData) clickMenu.rowItem)
											.getServiceId());

						} else {
							browserManager.switchWifiMode(
									false,
									ModeType.SERVICES,
									menuName,
									((ServiceData) clickMenu.rowItem)
											.getServiceId());
						}

					} else {
						SpotifyUtils.openPlayMarket(getContext());
						browserManager.switchWifiMode(
								true,
								ModeType.SERVICES,
								menuName,
								((ServiceData) clickMenu.rowItem)
										.getServiceId());

					}
				} else {
					browserManager
							.switchWifiMode(
									true,
									ModeType.SERVICES,
									menuName,
									((ServiceData) clickMenu.rowItem)
											.getServiceId());
					((MainActivity) context).setOpeningBrowser(true);
				}
			}
			break;

		case TYPE_OTHERS_LINK:
			Speaker connectedSpk = SpeakerList.getInstance()
					.getConnectedSpeaker();
			if (connectedSpk != null) {
				// Tapping the AV source the speaker is already playing in DEVICE mode does
				// nothing. Any other source starts an ACM mode change.
				if (connectedSpk.getMode() == ModeType.DEVICE
						&& connectedSpk.getAvSource() != null
						&& connectedSpk
								.getAvSource()
								.getSourceMacAddr()
								.equals(((AVSourceItem) (clickMenu.rowItem))
										.getSourceMacAddr())) {
					WLog.d(TAG, "do nothing");
				} else {
					WLog.d(TAG, "setSpeakerAcmMode");
					setSpeakerAcmMode((AVSourceItem) clickMenu.rowItem);
				}
			}
			break;
		case TYPE_PLAYLIST:
		case TYPE_FAVORITES:
			break;

		case TYPE_OTHERS_LINE:
		case TYPE_OTHERS_SPEAKER_MODE:
			// For line-input and speaker-mode rows, rowItem holds the ModeType that the speaker is
			// switched to.
			setSpeakerMode((ModeType) clickMenu.rowItem);
			break;
		}

		dismiss();
	}

	/**
	 * Rebuilds the whole list from the per-section lists. It scrolls to the top first so the view
	 * is not left past the end of a shorter list.
	 */
	public void refreshServiceList() {
		listView.setSelection(0);
		adapter.initServiceList();
		adapter.setServiceList();
		adapter.notifyDataSetChanged();
		resizeListView();

	}

	/**
	 * Caps the list at the display height minus the top offset; shorter content wraps. For
	 * example, with a 1920 px display and a 300 px offset, content of 1700 px gets 1620 px and
	 * content of 900 px wraps.
	 */
	private void resizeListView() {
		maxListViewHeight = DisplayUtil.getDisplayHightPixel(context)
				- (dialogY);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		params.height = DisplayUtil.getListViewHeightBasedOnChildren(listView) >= maxListViewHeight ? maxListViewHeight
				: android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		listView.setLayoutParams(params);
	}

	private void setWindowPosition() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int dimenPixelSize = DisplayUtil
				.getDimenPixelSize(context, R.dimen.dimen_17dp);
		// When the speaker panel is open, the dialog is shifted right by its width, plus a 17dp
		// margin.
		params.x = (isOpenSpeakerView() ? DisplayUtil
				.getSpeakerListSize(context) : 0)
				+ dimenPixelSize;
		params.y = dialogY;
		params.gravity = Gravity.TOP | Gravity.LEFT;

	}

	@Override
	public void onScreenChanged() {
		// Recomputes the height cap before the base class handles the screen change.
		resizeListView();
		super.onScreenChanged();
	}

	/**
	 * A null list leaves the current services unchanged. Otherwise the old rows are removed from
	 * the display before the new ones are added, so no stale rows remain.
	 */
	public void setCpList(List<ServiceData> cpList) {
		if (cpList != null) {
			adapter.deleteCPList();
			List<ServiceData> list = cpList;

			final String macAddr = SpeakerList.getInstance()
					.getConnectedSpeaker().getMacAddress();
			final String buyerCode = SpeakerList.getInstance()
					.getConnectedSpeaker().getBuyerCode();

			// When pushed sign-in or sign-out state exists, a sort that takes it into account is
			// used; otherwise the stored per-speaker order is used.
			if (ServiceListManager.signedInCps.size() > 0
					|| ServiceListManager.signedOutCps.size() > 0) {
				list = ServiceListManager.sortWithPushedService(macAddr,
						buyerCode, list);

			} else {
				list = ServiceListManager.sortCpService(macAddr, buyerCode,
						list);
			}

			mServiceMenuList = new ArrayList<ServiceListDialog.MenuItem>();

			for (ServiceData cp : list) {

				final MenuItem menuItem = new MenuItem(cp.getServiceName(), cp,
						TYPE_CP);
				mServiceMenuList.add(menuItem);

			}

			adapter.updateList(TYPE_CP);
		}

	}

	/**
	 * Returns the services in the current user order, which is what onDrop saves.
	 */
	public ArrayList<ServiceData> getCpList() {
		final ArrayList<ServiceData> tempList = new ArrayList<ServiceData>();
		for (MenuItem item : mServiceMenuList) {
			tempList.add((ServiceData) item.rowItem);
		}
		return tempList;
	}

	public boolean isExistCpList() {

		return mServiceMenuList != null && mServiceMenuList.size() > 0;
	}

	/**
	 * Clears the previous device rows from both the display and the section list before adding the
	 * new ones, so repeated calls do not duplicate rows.
	 */
	public void setDeviceList(List<DmsItem> devicesList) {
		if (mDeviceMenuList != null) {
			adapter.deleteDeviceList();
			mDeviceMenuList.clear();
		} else {
			mDeviceMenuList = new ArrayList<MenuItem>();
		}
		if (devicesList != null) {

			for (final DmsItem addr : devicesList) {
				final MenuItem menuItem = new MenuItem(addr.getDmsName(), addr,
						TYPE_DEVICES);
				mDeviceMenuList.add(menuItem);
			}
		}
		adapter.updateList(TYPE_DEVICES);
	}

	public boolean isExistDeviceList() {
		return mDeviceMenuList != null && mDeviceMenuList.size() > 0;
	}

	public void setOtherList(List<AVSourceItem> otherLinkList) {

		if (mOtherMenuList != null) {
			adapter.deleteOthersList();
			mOtherMenuList.clear();
		} else {
			mOtherMenuList = new ArrayList<MenuItem>();
		}

		SpeakerUnit speakerUnit = SpeakerList.getInstance()
				.getConnectedSpeakerUnit();
		Speaker connectedSpk = SpeakerList.getInstance().getConnectedSpeaker();

		// A speaker counts as standalone when its zone type is 'N', or 'M' in a unit with exactly
		// one speaker; with no unit or no connected speaker it is not standalone.
		boolean isStandAlone = false;
		if (speakerUnit != null && connectedSpk != null) {
			isStandAlone = connectedSpk.getZoneType() == 'N'
					|| (connectedSpk.getZoneType() == 'M' && speakerUnit
							.getSpeakerCount() == 1);
		}

		// true only when every speaker in the unit is newer than 3006.4
		boolean isAASurroundSpkVer = true;
		if (null != speakerUnit) {
			List<Speaker> spkList = speakerUnit.getSpeakerList();
			for (Speaker spk : spkList) {
				spk.getVersion();
				if (Double.compare(spk.getNumericVersion(), 3006.4) <= 0) {
					isAASurroundSpkVer = false;
					break;
				}
			}
		}

		// A room speaker in avsync, in a two-speaker unit whose speakers all pass the version
		// check, lists its AV links even when not standalone. In every other case the links are
		// listed only when the speaker is standalone.
		if (speakerUnit != null
				&& connectedSpk != null
				&& connectedSpk.getSpeakerType().isRoomSpeaker()
				&& "avsync".equals(connectedSpk.getAcmMode())
				&& speakerUnit.getSpeakerCount() == 2
				&& isAASurroundSpkVer) {

			if (otherLinkList != null) {
				for (AVSourceItem item : otherLinkList) {

					// Each AV source is kept only if the speaker list says it should appear for
					// this speaker's source list.
					boolean isShow = SpeakerList
							.getInstance()
							.isAvSourceShowInSourceList(connectedSpk,
									item.getSourceMacAddr());
					if (isShow) {
						final MenuItem menuItem = new MenuItem(
								item.getSourceName(), item, TYPE_OTHERS_LINK);
						mOtherMenuList.add(menuItem);
					}
				}
			}

			// Line inputs are added after the AV links, and Sound Share last, only for a
			// standalone speaker.
			mOtherMenuList.addAll(getOthersList());

			if (isStandAlone) {
				mOtherMenuList.addAll(getSpeakerModeList());
			}
		} else {
			if (otherLinkList != null && isStandAlone) {
				for (AVSourceItem item : otherLinkList) {
					boolean isShow = SpeakerList
							.getInstance()
							.isAvSourceShowInSourceList(connectedSpk,
									item.getSourceMacAddr());
					if (isShow) {
						final MenuItem menuItem = new MenuItem(
								item.getSourceName(), item, TYPE_OTHERS_LINK);
						mOtherMenuList.add(menuItem);
					}
				}

			}
			mOtherMenuList.addAll(getOthersList());

			if (isStandAlone) {
				mOtherMenuList.addAll(getSpeakerModeList());
			}
		}

		// TYPE_OTHERS_LINK and TYPE_OTHERS_LINE both rebuild the whole others section.
		adapter.updateList(TYPE_OTHERS_LINK);

	}

	/**
	 * Expects a connected speaker.
	 */
	private void setSpeakerMode(ModeType modeType) {
		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();

		// A different mode is sent to the speaker with a function-change check. When the mode is
		// already the same, only a new-type speaker on USB has its browser UI switched directly.
		if (modeType != null && modeType != speaker.getMode()) {
			SpeakerDataSetter.getInstance().setSpeakerMode(speaker, modeType,
					true);
			SpeakerDataSetter.getInstance().setFunctionChangeChecker(speaker,
					modeType, null);

		} else if (speaker.getVersionType() == SpeakerVersionType.NEW_TYPE
				&& modeType == ModeType.USB) {
			// if speaker mode is same with speaker's, then change UI mode
			// manually
			((MainActivity) context).getBrowserViewManager().switchMode(
					modeType, true);
		}
	}

	/**
	 * Returns quietly when either the source or the connected speaker is missing.
	 */
	private void setSpeakerAcmMode(AVSourceItem item) {
		if (item == null) {
			return;
		}

		Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
		if (speaker == null) {
			return;
		}

		SpeakerDataSetter.getInstance().setTVFunctionChangeChecker(speaker,
				null, item.getSourceMacAddr());

		SpeakerType type = speaker.getSpeakerType();
		SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(
				speaker.getMacAddress());
		boolean isHTS = "bdhts".equals(item.getSourceType());
		boolean isTV = "tv".equals(item.getSourceType());
		boolean isBDP = "bdp".equals(item.getSourceType());
		boolean isPVR = "pvr".equals(item.getSourceType());
		boolean isLinkMate = SpeakerType.LINK_MATE == type;
		// Home-theatre sources, Link Mate speakers, and speakers that belong to no unit all use
		// "aasync".
		if (isHTS || isLinkMate || null == unit) {
			SpeakerDataSetter.getInstance().setSpeakerAcmMode(speaker,
					"aasync", item, true);
		} else {
			// For TV, BD player or PVR sources on a multi-speaker unit, the group is renamed after
			// the master speaker and an AA multichannel group is created. Listeners are then told
			// grouping has started. Any other case uses "avsync".
			if ((isTV || isBDP || isPVR) && !unit.isSingleUnit()) {
				// set group name before creating the group
				final Speaker masterSpeaker = unit.getMasterSpeaker();
				final List<Speaker> groupSpeaker = unit.getSpeakerList();
				String currSpkIp = masterSpeaker.getIp();
				Formatter fmt =  new Formatter();								// groupname = masterspeaker.name
				// The master's name is passed through Attr.prepareCDataValue before being placed
				// in the CDATA section of the SetGroupName command.
				fmt.format("UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>", Attr.prepareCDataValue(masterSpeaker.getName()));
				MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(
						currSpkIp, fmt.toString());
				fmt.close();
				
				ZoneCreator.setCreateAAGroupMultich(masterSpeaker, groupSpeaker,item);
				SpeakerStatusController.getInstance().notifyDataChanged(masterSpeaker,SpeakerDataType.GROUPING_STARTED);
			} else {
				SpeakerDataSetter.getInstance().setSpeakerAcmMode(speaker,
						"avsync", item, true);
			}
		}
	}

	/**
	 * Stores the flag first because updateCPList reads it to decide between three rows and all
	 * rows.
	 */
	private void setCPEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		listView.setDragEnabled(isEditMode);
		adapter.updateList(TYPE_CP);
	}

	private ArrayList<MenuItem> getSpeakerModeList() {
		ArrayList<MenuItem> menuList = new ArrayList<ServiceListDialog.MenuItem>();
		menuList.add(new MenuItem(R.string.soundshare,
				ModeType.SOUND_SHARE, TYPE_OTHERS_LINE));
		return menuList;
	}

	/**
	 * AUX is offered only when the speaker type supports it. Link Mate adds coaxial and optical
	 * inputs. A sound bar adds HDMI, D.IN (mapped to OPTICAL mode) and USB.
	 */
	private ArrayList<MenuItem> getOthersList() {
		ArrayList<MenuItem> menuList = new ArrayList<ServiceListDialog.MenuItem>();
		final Speaker speaker = SpeakerList.getInstance()
				.getConnectedSpeaker();
		final MenuItem aux = new MenuItem(R.string.aux, ModeType.AUX,
				TYPE_OTHERS_LINE);
		final MenuItem usb = new MenuItem(R.string.usb, ModeType.USB,
				TYPE_OTHERS_LINE);

		if (speaker != null) {

			final SpeakerType type = speaker.getSpeakerType();
			if (type != null && type.isSupportedAUX()) {
				menuList.add(aux);
				if (type == SpeakerType.LINK_MATE) {
					menuList.add(new MenuItem(R.string.coaxial,
							ModeType.COAXIAL, TYPE_OTHERS_LINE));
					menuList.add(new MenuItem(R.string.optical,
							ModeType.OPTICAL, TYPE_OTHERS_LINE));

				}
				if (type == SpeakerType.SOUND_BAR) {
					menuList.add(new MenuItem(R.string.hdmi, ModeType.HDMI,
							TYPE_OTHERS_LINE));
					menuList.add(new MenuItem(R.string.d_in, ModeType.OPTICAL,
							TYPE_OTHERS_LINE));
					menuList.add(usb);
					final SpeakerUnit unit = SpeakerList.getInstance()
							.getSpeakerUnitByMacAddress(speaker.getMacAddress());
					// In a grouped sound bar whose master is in avsync, USB and AUX are removed,
					// which leaves HDMI and D.IN.
					if (unit != null && !unit.isSingleUnit()) {
						Speaker maspk = unit.getMasterSpeaker();

						if (maspk != null && "avsync".equals(maspk.getAcmMode())) {
							menuList.remove(usb);
							menuList.remove(aux);
						}
					}
				}

			}

		}

		return menuList;

	}

	@Override
	public void show() {
		// Positions the window again before showing it, and resets the scroll to the top once the
		// list exists.
		setWindowPosition();
		super.show();
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@Override
	public void dismiss() {
		// Leaving edit mode here means the next show starts with the services collapsed.
		super.dismiss();

		if (isEditMode) {
			setCPEditMode(false);
		}
	}

	/**
	 * Returns true for any buyer code, so updateCPList depends only on the other conditions.
	 */
	private boolean IsSupportCPForShopMode(String buyerCode) {
		return true;
	}

	/**
	 * Keeps mMenuList in sync with the three section lists. The delete and update helpers remove
	 * and re-insert one section at a time around the header rows, and they find those headers by
	 * indexOf.
	 */
	private class ServiceListAdapter extends BaseAdapter {
		private MenuItem mServicesCategory = new MenuItem(
				R.string.music_from_services, TYPE_CATEGORY_CP);
		private MenuItem mDevicesCategory = new MenuItem(
				R.string.music_from_devices, TYPE_CATEGORY_DEVICE);
		private MenuItem mOthersCatergory = new MenuItem(
				R.string.other_music_sources, TYPE_CATEGORY_OTHERS);
		private MenuItem mServicesMore = new MenuItem(R.string.more,
				TYPE_CP_MORE);
		private final ArrayList<MenuItem> mMenuList = new ArrayList<ServiceListDialog.MenuItem>();
		private LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private final int categoryRowId = R.layout.listview_service_category_row;
		private final int serviceRowId = R.layout.listview_service_row;
		private final int cpServiceRowId = R.layout.listview_service_cp_row;
		private final int moreRowId = R.layout.listview_service_cp_more;

		public ServiceListAdapter() {
			initServiceList();
		}

		/**
		 * Resets the list to the devices header and the my-phone row, and leaves edit mode. The
		 * other sections are inserted around these two rows.
		 */
		private void initServiceList() {
			mMenuList.clear();
			isEditMode = false;

			mMenuList.add(mDevicesCategory);
			mMenuList
					.add(new MenuItem(
							(isPhoneType() ? R.string.my_phone : R.string.my_tablet),
							TYPE_DEVICES_MYPHONE));
		}

		/**
		 * Services go in before the devices header, devices go after the my-phone row, and others
		 * are appended at the end; this order keeps the index lookups valid.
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

		@Override
		public int getItemViewType(int position) {
			// Headers map to 0, More to 1, services to 2 and all other rows to 3, matching the
			// four types getViewTypeCount reports and the four layouts getView inflates.
			return getItem(position).itemType % 10 == 0 ? 0
					: (getItem(position).itemType == TYPE_CP_MORE ? 1
							: (getItem(position).itemType == TYPE_CP ? 2 : 3));
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem item = getItem(position);
			View retView = convertView;
			if (retView == null) {
				if (item.itemType % 10 == 0) {
					retView = mInflater.inflate(categoryRowId, null);
				} else if (item.itemType == TYPE_CP_MORE) {
					retView = mInflater.inflate(moreRowId, null);
				} else if (item.itemType == TYPE_CP) {
					retView = mInflater.inflate(cpServiceRowId, null);
				} else {
					retView = mInflater.inflate(serviceRowId, null);
				}
			}
			if (item.itemType % 10 == 0) {
				final TextView txtView = (TextView) retView
						.findViewById(R.id.service_categoty_name);
				txtView.setText(item.name);

				// A clickable row view handles its own clicks, so the services header reaches
				// onItemClick only when there are four or more services. In that case the header
				// shows the expand or collapse arrow.
				if (item.equals(mServicesCategory)) {
					retView.findViewById(R.id.service_category_more_icon)
							.setVisibility(
									mServiceMenuList.size() > 3 ? View.VISIBLE
											: View.GONE);

					retView.findViewById(R.id.service_category_more_icon)
							.setBackgroundResource(
									isEditMode ? R.drawable.icon_more_01_up_w_nor
											: R.drawable.icon_more_01_down_w_nor);
					retView.setClickable(mServiceMenuList.size() < 4 ? true
							: false);
				} else {
					retView.findViewById(R.id.service_category_more_icon)
							.setVisibility(View.GONE);
					retView.setClickable(true);
				}

			} else if (item.itemType == TYPE_CP_MORE) {
				final TextView txtView = (TextView) retView
						.findViewById(R.id.service_more);
				// The More row reads Close while expanded and More while collapsed.
				txtView.setText(isEditMode ? R.string.close : R.string.more);
				retView.findViewById(R.id.service_category_more_icon)
						.setBackgroundResource(
								isEditMode ? R.drawable.icon_dropdown_up_b_nor
										: R.drawable.icon_dropdown_down_b_nor);
			} else {
				final TextView txtView = (TextView) retView
						.findViewById(R.id.service_name);
				final ImageView icon = (ImageView) retView
						.findViewById(R.id.service_icon);
				// Amazon's name is replaced by a localized string resource; other names are shown
				// as received.
				if (item.name.equals(ServicesInfo.AMAZON.getName())) {
					txtView.setText(R.string.amazon);
				} else
					txtView.setText(item.name);
				if (item.itemType == TYPE_CP) {
					retView.findViewById(R.id.service_move).setVisibility(
							item.itemType == TYPE_CP && isEditMode ? View.VISIBLE
									: View.GONE);
				}
				switch (item.itemType) {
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
					icon.setImageResource(isPhoneType() ? R.drawable.icon_s_devices_phone
							: R.drawable.icon_s_devices_tab);
					break;
				case TYPE_DEVICES:
					setDeviceIcon(icon, item.rowItem);
					break;
				case TYPE_OTHERS_LINK:
					setOthersLinkIcon(icon, (AVSourceItem) item.rowItem);
					break;
				case TYPE_OTHERS_LINE:
					setOthersLineIcon(icon, item.name);
					break;
				case TYPE_OTHERS_SPEAKER_MODE:
					setOthersLineIcon(icon, item.name);
					break;
				default:
					icon.setImageDrawable(null);
				}
				// Hook for shop-mode adjustments; it currently changes nothing.
				setMenuForShopMode(item.itemType, txtView, icon, item.name);
			}

			return retView;
		}

		private void setMenuForShopMode(int itemType, TextView txtView,
				ImageView icon, String name) {

		}

		@SuppressLint("NewApi")
		private void setViewAlpha(View view, float alpha) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				view.setAlpha((int) (alpha * 255));
			else
				view.setAlpha(alpha);
		}

		/**
		 * Moves the row in the display list and the same entry in the full list, shifted by the
		 * header position. For example, with the header at 0, a move from 2 to 4 moves service 1
		 * to 3.
		 */
		public void reorder(int from, int to) {
			Utils.reorder(mMenuList, from, to);
			Utils.reorder(mServiceMenuList, from - (cpIndex() + 1), to
					- (cpIndex() + 1));

			notifyDataSetChanged();
		}

		private ArrayList<MenuItem> getMenuList() {
			return mMenuList;
		}

		private int cpIndex() {
			return mMenuList.indexOf(mServicesCategory);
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
		 * Device thumbnails load through imageLoader, which shows the default device icon
		 * configured in the constructor.
		 */
		private void setDeviceIcon(ImageView icon, Object item) {

			if (item != null) {
				imageLoader.displayImage(((DmsItem) item).getThumbnail(), icon);
			} else {
				icon.setImageResource(-1);
			}

		}

		private void setCpIcon(ImageView icon, Object item) {
			if (item != null) {
				icon.setImageResource(ResourceIdUtil
						.getCpServiceIcon(((ServiceData) item).getServiceName()));
			} else {
				icon.setImageResource(-1);
			}
		}

		/**
		 * Picks an icon by source type; BD player and PVR share one icon, and an unknown type
		 * keeps -1.
		 */
		private void setOthersLinkIcon(ImageView icon, AVSourceItem item) {
			int id = -1;
			if (item != null) {
				String type = item.getSourceType();
				if ("tv".equals(type)) {
					id = R.drawable.icon_s_devices_tv;
				} else if ("bdp".equals(type)) {
					id = R.drawable.icon_s_others_bdplayer;
				} else if ("bdhts".equals(type)) {
					id = R.drawable.icon_s_others_hts;
				} else if ("pvr".equals(type)) {
					id = R.drawable.icon_s_others_bdplayer;
				}
			}

			icon.setImageResource(id);
		}

		/**
		 * Icons are matched against the localized label text, so row names must come from the same
		 * string resources. D.IN reuses the optical icon and Sound Share uses the TV icon.
		 */
		private void setOthersLineIcon(ImageView icon, String name) {
			int id = -1;
			if (context.getString(R.string.aux).equals(name)) {
				Speaker spk = SpeakerList.getInstance().getConnectedSpeaker();
				if (spk != null
						&& spk.getSpeakerType() == SpeakerType.LINK_MATE) {
					id = R.drawable.icon_s_others_aux2;
				} else {
					id = R.drawable.icon_s_others_aux;
				}
			} else if (context.getString(R.string.coaxial).equals(name)) {
				id = R.drawable.icon_s_others_coaxial;
			} else if (context.getString(R.string.optical).equals(name)) {
				id = R.drawable.icon_s_others_optical;
			} else if (context.getString(R.string.hdmi).equals(name)) {
				id = R.drawable.icon_s_others_hdmi;
			} else if (context.getString(R.string.d_in).equals(name)) {
				id = R.drawable.icon_s_others_optical;
			} else if (context.getString(R.string.usb).equals(name)) {
				id = R.drawable.icon_s_others_usb;
			} else if (context.getString(R.string.soundshare).equals(name)) {
				id = R.drawable.icon_s_devices_tv;
			} else if (context.getString(R.string.bluetooth).equals(name)) {
				id = R.drawable.icon_s_others_bluetooth;
			}

			icon.setImageResource(id);

		}

		/**
		 * Rebuilds one section only, then refreshes the view and recomputes the list height.
		 */
		private void updateList(int type) {
			switch (type) {
			case TYPE_OTHERS_LINE:
			case TYPE_OTHERS_LINK:
				updateOthersList();
				break;
			case TYPE_CP:
				updateCPList();
				break;
			case TYPE_DEVICES:
				updateDeviceList();
				break;
			}

			adapter.notifyDataSetChanged();
			resizeListView();
		}

		/**
		 * removeAll matches by MenuItem.equals, so any display row with the same type, name and
		 * row object as a service is removed.
		 */
		private void deleteCPList() {
			if (mMenuList != null && mServiceMenuList != null) {
				mMenuList.removeAll(mServiceMenuList);
			}
		}

		/**
		 * Skipped when no speaker is connected or the services have not been set yet.
		 */
		private void updateCPList() {
			if (mServiceMenuList != null
					&& IsSupportCPForShopMode(Build.MODEL)
					&& !isThisPhone()) {
				int index = 0;
				if (cpIndex() == -1) {
					mMenuList.add(INDEX_SERVICE_CATEGORY, mServicesCategory);

				}
				// The More row is added before the devices header when there are more than three
				// services, and removed when there are three or fewer.
				if (moreIndex() == -1) {
					if (mServiceMenuList.size() > 3) {
						mMenuList.add(devicesIndex(), mServicesMore);
					}
				} else {
					if (mServiceMenuList.size() < 4) {
						mMenuList.remove(mServicesMore);
					}
				}
				// Copies the visible services back into the front of the full list, so the
				// displayed order is kept when the section is rebuilt.
				if (cpIndex() + 1 <= moreIndex()) {

					List<MenuItem> subList = mMenuList.subList(cpIndex() + 1,
							moreIndex());
					for (MenuItem item : subList) {
						mServiceMenuList.set(index, item);
						index++;
					}

				}
				deleteCPList();

				// Collapsed mode shows the first three services. Edit mode, or a list of fewer
				// than three, shows them all directly after the header.
				if (mServiceMenuList.size() >= 3 && !isEditMode) {
					mMenuList
							.addAll(cpIndex() + 1, mServiceMenuList.subList(0,
									3));
				} else {
					mMenuList.addAll(cpIndex() + 1, mServiceMenuList);
				}

			}
		}

		/**
		 * True when no speaker is connected; in that case only the device header and my-phone row
		 * remain.
		 */
		private boolean isThisPhone() {
			return SpeakerList.getInstance().getConnectedSpeaker() == null;
		}

		private void deleteDeviceList() {
			mMenuList.removeAll(mDeviceMenuList);
		}

		private void updateDeviceList() {
			if (mDeviceMenuList != null && !isThisPhone()) {
				// Inserts after the devices header and the my-phone row, which is why the offset
				// is 2.
				mMenuList.addAll(devicesIndex() + 2, mDeviceMenuList);
			}
		}

		private void deleteOthersList() {
			mMenuList.removeAll(mOtherMenuList);
		}

		/**
		 * The others header is appended when there are rows to show, and removed when the section
		 * is empty.
		 */
		private void updateOthersList() {
			if (isThisPhone()) {
				// Ignore
			} else if (mOtherMenuList != null && mOtherMenuList.size() > 0) {
				if (othersIndex() == -1) {
					mMenuList.add(mOthersCatergory);
				}
				mMenuList.addAll(othersIndex() + 1, mOtherMenuList);

			} else if (othersIndex() != -1) {
				mMenuList.remove(mOthersCatergory);
			}
		}
	}

	/**
	 * One list row: its label, the object it acts on (service, media server, AV source or
	 * ModeType) and its type code.
	 */
	private class MenuItem {
		private final String name;
		private final Object rowItem;
		private final int itemType;

		public MenuItem(int resId, int type) {
			this(resId, null, type);
		}

		public MenuItem(int resId, Object rowItem, int type) {
			this(context.getString(resId), rowItem, type);
		}

		public MenuItem(String name, Object rowItem, int type) {
			this.name = name;
			this.rowItem = rowItem;
			this.itemType = type;
		}

		/**
		 * Equality by type, name and row object is what indexOf, remove and removeAll rely on to
		 * find rows in the display list.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MenuItem other = (MenuItem) obj;
			if (itemType != other.itemType)
				return false;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (rowItem == null) {
				if (other.rowItem != null)
					return false;
			} else if (!rowItem.equals(other.rowItem))
				return false;
			return true;
		}

	}

	/**
	 * Player callbacks are accepted but have no effect on this dialog.
	 */
	@Override
	public void onNewTrackStarted(SongItem newTrack) {

	}

	@Override
	public void onPlayerCleared() {

	}

	@Override
	public void onPlayerStarted() {

	}

}
