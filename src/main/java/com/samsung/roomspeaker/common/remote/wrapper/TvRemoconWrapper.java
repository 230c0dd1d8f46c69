/*
 * Connects a native speaker-control library to the app's device model. Discovery callbacks wrap
 * each found device in a Device. Speakers get a free connection index in the shared deviceMirror
 * map, are connected on their own HandlerThread, and are published to the DeviceManager once
 * connected. Commands go out through one single-thread executor per device, which waits for the
 * connection before sending. Failed connections wait in unconnectedDevices and are retried every
 * 15 seconds. initLibrary must run before discovery; refreshDiscovery and destroyLibrary tear down
 * connections, executors and maps, and the next init first joins any pending destroy thread.
 */
package com.samsung.roomspeaker.common.remote.wrapper;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.bhub.communication.RecipientInfo;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.SingleBhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.SpkInfoBhubResponseHandler;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEvent;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;
import com.samsung.roomspeaker.common.remote.device.DeviceSource;
import com.samsung.roomspeaker.common.remote.device.DeviceType;
import com.samsung.roomspeaker.common.remote.parser.ResponseParser;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TvRemoconWrapper implements TvRemoconEventListener, RemoconWrapper {
	private static final String LOG_MSG_METADATA_RECEIVE = "INCOME xml = %s; index = %s; size = %s";
	private static final String LOG_MSG_METADATA_OUT = "OUT xml = %s; speaker ip = %s; index = %s;";
	private static final String LOG_MSG_COMMAND_RESULT_CALLBACK = "onCommandResultCallback: event = %s";
	private static final String LOG_MSG_DEVICE_DISCOVERY_CALLBACK = "TvRemocon DeviceDiscoveryCallback: index = %s, %s, %s, %s, %s, %s, %s, %s";
	private static final String LOG_MSG_ROOM_SPEAKER_DISCONNECT = "onCommandResultCallback MSG_ROOMSPEAKER_DISCONNECT: size = %s; index = %s; param3 = %s";

	protected final String TAG = getClass().getSimpleName();

	/**
	 * Milliseconds refreshDiscovery sleeps after starting the native refresh, before it returns.
	 */
	private static final int REFRESH_DISCOVERY_PAUSE = 100;
	/**
	 * Milliseconds an ActionSender sleeps between checks of whether its index is connected.
	 */
	private static final int SEND_COMMAND_WAIT_CONNECT_PAUSE = 50;
	/**
	 * Static, so it is shared by all instances: initLibrary sets it and destroyLibrary clears it,
	 * and this blocks a second Create until Destroy has been scheduled.
	 */
	private static boolean isStartTigger;
	/**
	 * Handed from destroyLibrary to the next initLibrary, which joins it so the native Destroy
	 * finishes before Create runs again.
	 */
	private static volatile Thread pendingDestroyThread;

	/**
	 * Highest connection index; loops use <=, so indexes 0 to 32 give 33 slots.
	 */
	private final int SPEAKER_NUMBER_MAX = 32;

	static {
		try {
			System.loadLibrary("UPnP");
		} catch (UnsatisfiedLinkError ule) {
			ule.printStackTrace();
		}

		try {
			System.loadLibrary("RemoteApi");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		isStartTigger = false;
	}

	private ResponseParser responseParser;
	private DeviceManager deviceManager;
	/**
	 * Set to true by refreshDiscovery and checked after each blocking connect, so a connection
	 * that finishes during a refresh is closed again.
	 */
	private boolean needToCloseCurrentConnection;
	private String requestUuid;
	/**
	 * True while no native refresh is running. refreshDiscovery clears it through the
	 * test-and-clear method; the refresh runnable and destroyLibrary set it again.
	 */
	private boolean refreshDiscoveryFinished = true;
	/**
	 * Delay in ms before connecting speakers whose MAC differs from the saved last speaker.
	 */
	private final int DELAYED_TIME = 2 * 1000;

	public void setResponseParser(ResponseParser responseParser) {
		this.responseParser = responseParser;
	}

	public void setDeviceManager(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}

	@Override
	public void onDeviceDiscoveryCallback(RCEventID nEvtID, TVINFO tvinfo) {
		if (tvinfo == null) {
			WLog.e(TAG, "Device Discovery callback:No devices found");
			return;
		}

		Device device = new Device(tvinfo);
		device.setDeviceSource(DeviceSource.LIBRARY);

		switch (nEvtID) {
		case MSG_UPNP_DEVICE_ADDED:
			if (device.getDeviceType() == DeviceType.SPEAKER) {
				WLog.d("TiggerTest", String.format(
						LOG_MSG_DEVICE_DISCOVERY_CALLBACK,
						deviceMirror.get(device), tvinfo.m_szIP,
						tvinfo.m_szMAC, tvinfo.m_szModelName, tvinfo.m_nPort,
						tvinfo.m_nType, tvinfo.m_szName, nEvtID));

				// Each added speaker gets its own HandlerThread named by its IP. The handler quits
				// the looper after its one message, so the thread ends once processing is done.
				HandlerThread t = new HandlerThread(tvinfo.m_szIP);
				t.start();
				SocketConnectionHandler h = new SocketConnectionHandler(
						(t.getLooper()));
				Message msg = new Message();
				msg.obj = device;

				String lastMac = MultiRoomUtil.getSharedPreference().readString(
						AppSharedPreference.LAST_SPEAKER_MAC, null);

				// Keeps the text after the last "-". For "A-B-C" this gives "C"; a MAC with no "-"
				// is kept whole, because lastIndexOf returns -1 and substring starts at 0.
				String macAddress = tvinfo.m_szMAC.substring(tvinfo.m_szMAC.lastIndexOf("-")+1);

				// With no saved MAC the message is queued normally. During easy setup, or when the
				// MAC matches the saved one, it goes to the front. Any other speaker waits 2000
				// ms, which gives the last-used speaker a head start.
				if (lastMac != null) {
					if (MultiRoomUtil.sSpeakerAddedByEasySetup) {
						WLog.d("TiggerTest", "Processing initial setup : " + macAddress);	
						h.sendMessageAtFrontOfQueue(msg);
					} else {
						if (macAddress.equals(lastMac)) {
							WLog.e("MultiRoomTSP", "MSG_UPNP_DEVICE_ADDED : " + macAddress);									
							h.sendMessageAtFrontOfQueue(msg);
						} else {
							WLog.d("TiggerTest", "MSG_UPNP_DEVICE_ADDED delay: " + macAddress);
							h.sendMessageDelayed(msg, DELAYED_TIME);
						}
					}
				} else {
					WLog.d("TiggerTest", "lastMac == null, MSG_UPNP_DEVICE_ADDED" + macAddress);
					h.sendMessage(msg);
				}
			} else if(device.getDeviceType() == DeviceType.BHUB) {
				WLog.w(TAG, String.format(LOG_MSG_DEVICE_DISCOVERY_CALLBACK, deviceMirror.get(device),
						tvinfo.m_szIP, tvinfo.m_szMAC, tvinfo.m_szModelName, tvinfo.m_nPort, tvinfo.m_nType,
						tvinfo.m_szName, nEvtID));

				publishDeviceEvent(DeviceEvent.ADD, device);
			}
			break;
		case MSG_UPNP_DEVICE_DELETED:
			WLog.w(TAG, String.format(LOG_MSG_DEVICE_DISCOVERY_CALLBACK, deviceMirror.get(device),
		 			tvinfo.m_szIP, tvinfo.m_szMAC, tvinfo.m_szModelName, tvinfo.m_nPort, tvinfo.m_nType,
		 			tvinfo.m_szName, nEvtID));
			// Removing from the mirror frees the index for reuse by addDeviceWithUnicIndex.
			deviceMirror.remove(device);
			removeSenderForDevice(device);
			publishDeviceEvent(DeviceEvent.REMOVE, device);
			break;
		default:
			break;
		}
	}

	/**
	 * Processes exactly one device per thread, then stops its looper.
	 */
	private class SocketConnectionHandler extends Handler {
		public SocketConnectionHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			WLog.e("TiggerTest", "SocketConnectionHandler ::processDeviceAddedEvent");
			Device device = (Device) msg.obj;
			processDeviceAddedEvent(device);
			getLooper().quit();
		}
	}
	
	/**
	 * Assigns the device a free index, then tries every mirror entry with the same IP. Connects
	 * are serialized through the single-thread connector pool and waited on with get(). Returns
	 * true at the first entry that reports connected. Each failed entry queues the device for a
	 * retry.
	 */
	private boolean processDeviceAddedEvent(Device device) {
		addDeviceWithUnicIndex(device);

		HashMap<Device, Integer> devices = new HashMap<Device, Integer>();

		// Iterating a synchronizedMap needs its lock, so a copy is taken under the lock and
		// iterated outside it.
		synchronized (deviceMirror) {
			devices.putAll(deviceMirror);
		}

		for (Device i : devices.keySet()) {
			if (device.getIp().equals(i.getIp())) {
				// try to connect device
				String macAddress = device.getMac().substring(device.getMac().lastIndexOf("-")+1);

				Connector connector = new Connector(devices.get(i), device.getIp(), macAddress);
				try {
					// Cleared before the connect so only a refreshDiscovery that runs during the
					// wait can set it.
					setNeedToCloseCurrentConnection(false);

					// Blocks this handler thread until the Connector returns. After a refresh has
					// shut the pool down, submit throws and the catch below swallows it.
					connectorThreadsPool.submit(connector).get();

					// A refresh started during the connect has already closed every index and
					// cleared the mirror, so this new connection is closed too.
					if (getNeedToCloseCurrentConnection()) {
						TvRemoconApi.CloseRoomSpeakerConnection(devices.get(i));
						setNeedToCloseCurrentConnection(false);
					}

					WLog.d("TiggerTest", "Try to Connect");

					if (TvRemoconApi.IsRoomSpeakerConnect(devices.get(i))) {
						WLog.d("TiggerTest", "Connect Success : send ADD Event" + device.getIp());
						publishDeviceEvent(DeviceEvent.ADD, device);
						return true;
					} else {
						WLog.e(TAG, "DeviceFindError : pushUnconnectedDevice = " + device.getIp());
						pushUnconnectedDevice(device);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Adds the device once, by equals. A retry is still scheduled on every call, even when the
	 * device is already queued.
	 */
	private void pushUnconnectedDevice(Device device) {
		WLog.e(TAG, "save to reconnect device.. " + (device != null ? device.getIp() : null));
		synchronized (unconnectedDevices) {
			if (!unconnectedDevices.contains(device)) {
				unconnectedDevices.add(device);
			}
		}
		triggerReconnection();
	}

	/**
	 * Runs reconnect after 15 seconds. If refreshDiscovery has shut the pool down, schedule
	 * throws, and the failure is only logged.
	 */
	private void triggerReconnection() {
		try {
			reconnectPool.schedule(new Runnable() {

				@Override
				public void run() {
					reconnect();
				}

			}, 15, TimeUnit.SECONDS);
		} catch (Exception e1) {
			WLog.e(TAG, " triggerReconnection Can not Start...");
		}
	}

	/**
	 * True if any mirror entry with the same IP reports its index as connected.
	 */
	private boolean isConnectDevice(Device device) {
		HashMap<Device, Integer> devices = new HashMap<Device, Integer>();

		synchronized (deviceMirror) {
			devices.putAll(deviceMirror);
		}

		String ip = device.getIp();

		for (Device dev : devices.keySet()) {
			if (ip.equals(dev.getIp()) == false) {
				continue;
			}

			if (TvRemoconApi.IsRoomSpeakerConnect(devices.get(dev)) == true) {
				WLog.e(TAG, "check isConnectDevice() = true");
				return true;
			}
		}
		WLog.e(TAG, "check isConnectDevice() = false");
		return false;
	}

	/**
	 * Retries one queued device per run. An already connected device is just dequeued. A failed
	 * device moves to the tail when others are waiting, so with [A, B] and A failing the queue
	 * becomes [B, A]. The run reschedules itself while the queue is non-empty.
	 */
	private void reconnect() {
		Device targetDevice = null;
		synchronized (unconnectedDevices) {
			WLog.e(TAG, "try to reconnect..." + unconnectedDevices.size());
			if (unconnectedDevices.size() > 0) {
				WLog.e(TAG, "reconnecting device : " + (unconnectedDevices.get(0) != null ? unconnectedDevices.get(0).getIp() : null));
				targetDevice = unconnectedDevices.get(0);
			}
		}
		if (targetDevice != null) {
			// Short-circuit: processDeviceAddedEvent runs only when no matching index is
			// connected. A failure there queues the device and schedules a retry itself.
			boolean connected = isConnectDevice(targetDevice) || processDeviceAddedEvent(targetDevice);
			synchronized (unconnectedDevices) {
				if (connected) {
					unconnectedDevices.remove(targetDevice);
				} else {
					// With a single queued device, removing and re-adding would change nothing, so
					// it stays in place.
					if (unconnectedDevices.size() > 1 && unconnectedDevices.remove(targetDevice)) {
						unconnectedDevices.add(targetDevice);
					}
				}
			}
		}
		boolean rest;
		synchronized (unconnectedDevices) {
			WLog.e(TAG, "rest reconnection device count " + unconnectedDevices.size());
			rest = unconnectedDevices.size() > 0;
		}
		if (rest) {
			triggerReconnection();
		}

	}

	/**
	 * Events are dropped until setDeviceManager has been called.
	 */
	private void publishDeviceEvent(DeviceEvent deviceEvent, Device device) {
		if (deviceManager != null) {
			deviceManager.publishDeviceEvent(deviceEvent, device);
		}
	}

	@Override
	public boolean isLibraryDevice(Device device) {
		// A device counts as a library device only while it holds an index in the mirror.
		return deviceMirror.containsKey(device) ? true : false;
	}

	@Override
	public void onCommandResultCallback(RCEventID nEvtID, int size, int index, String xml, byte[] param3) {
		WLog.d(TAG, String.format(LOG_MSG_COMMAND_RESULT_CALLBACK, nEvtID), false);

		switch (nEvtID) {
		case MSG_ROOMSPEAKER_METADATA_RECEIVE:
			WLog.i(TAG, String.format(LOG_MSG_METADATA_RECEIVE, xml, index, size), false);
			if(xml != null && xml.contains("StartPlaybackEvent")) {
				WLog.d("PlayTest", "income = " + xml);
			}
			if (responseParser != null) {
				responseParser.parseResponse(xml);
			}
			break;
		// On disconnect the size argument carries the connection index. Indexes are only assigned
		// by addDeviceWithUnicIndex, so at most one entry matches.
		case MSG_ROOMSPEAKER_DISCONNECT: {
			Device device = null;
			HashMap<Device, Integer> deviceMirrorCopy = new HashMap<Device, Integer>();
			synchronized (deviceMirror) {
				deviceMirrorCopy.putAll(deviceMirror);
			}

			for (Map.Entry<Device, Integer> entry : deviceMirrorCopy.entrySet()) {
				if (entry.getValue().equals(size)) {
					device = entry.getKey();
				}
			}
			if (device == null) {
				WLog.e(TAG, "Can't find speaker to disconnect");
				return;
			}
			WLog.e(TAG, "MSG_ROOMSPEAKER_DISCONNECT : " + device.getIp());
			deviceMirror.remove(device);
			removeSenderForDevice(device);
			publishDeviceEvent(DeviceEvent.REMOVE, device);
			WLog.d(TAG, "And try reConnect = " + device.getIp());

			// Reconnects on a fresh single-use HandlerThread, the same path a newly discovered
			// speaker takes.
			HandlerThread t = new HandlerThread(device.getIp());
			t.start();
			SocketConnectionHandler h = new SocketConnectionHandler(
					(t.getLooper()));
			Message msg = new Message();
			msg.obj = device;
			h.sendMessageAtFrontOfQueue(msg);
		}
			break;
		case MSG_BHUB_CHECK:
			if (deviceManager != null) {
				deviceManager.sendCommandToBhub(RecipientInfo.ALL, SingleBhubCommand.GET_SPEAKER_INFO,
						new SpkInfoBhubResponseHandler(deviceManager));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initLibrary(String phoneName, String dataSavePath, String areaInfo) {
		if (isStartTigger == false) {
			if (pendingDestroyThread != null) {
				try {
					pendingDestroyThread.join();
				} catch (InterruptedException e) {
					// Restores the interrupt flag; initialization then continues without waiting
					// further.
					Thread.currentThread().interrupt();
				}
				pendingDestroyThread = null;
			}
			WLog.d("TiggerTest", "initializing of the TvRemoconApi" + TvRemoconApi.GetCoreLibVersion());
			isStartTigger = true;
			MultiRoomUtil.sExistSpeakerInAP = false;
			// Set Callback
			TvRemoconApi.getinstance().setcallbackHdr(this);
			getRemoteApiVersion();
			create(phoneName, dataSavePath, areaInfo);

			setRequestUuid(TvRemoconApi.GetUUID());
		} else {
			WLog.e("TiggerTest", "already init");
		}
	}

	@Override
	public boolean refreshDiscovery() {
		WLog.d(TAG, "refreshDiscovery() called");
		boolean status = false;
		if (refreshDiscoveryFinished()) {
			publishDeviceEvent(DeviceEvent.CLEAR, null);

			setNeedToCloseCurrentConnection(true);
			clearSenderMap();

			// shutdownNow interrupts running connect and reconnect tasks and drops any scheduled
			// retries.
			connectorThreadsPool.shutdownNow();
			reconnectPool.shutdownNow();

			// Closes the indexes 0 to SPEAKER_NUMBER_MAX whether or not they are in use.
			for (int i = 0; i <= SPEAKER_NUMBER_MAX; i++) {
				TvRemoconApi.CloseRoomSpeakerConnection(i);
			}

			deviceMirror.clear();
			synchronized (unconnectedDevices) {
				unconnectedDevices.clear();
			}

			// The flag stays false until the runnable returns, so sendCommand and
			// sendBroadcastCommand drop commands while the native refresh runs.
			refreshThreadsPool.execute(refreshDiscoveryRunnable);
			// Shut-down executors reject new tasks, so fresh pools replace them after the async
			// refresh has started.
			connectorThreadsPool = Executors.newSingleThreadExecutor(connectorThreadFactory);
			reconnectPool = Executors.newSingleThreadScheduledExecutor(reconnectThreadFactory);
			try {
				Thread.sleep(REFRESH_DISCOVERY_PAUSE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				WLog.d(TAG, "refreshDiscovery() interrupt");
			}
			status = true;
			WLog.d(TAG, "refreshDiscovery() exit");
		} else {
			WLog.d(TAG, "refreshDiscovery() NOT CALLED");
		}
		return status;
	}

	/**
	 * Runs the native refresh on the refresh pool and then marks it finished, which re-enables
	 * sending and the next refresh.
	 */
	private final Runnable refreshDiscoveryRunnable = new Runnable() {
		@Override
		public void run() {
			WLog.d(TAG, "refreshDiscovery() run");
			TvRemoconApi.RefreshDiscovery();
			setRefreshDiscoveryFinished();
			WLog.d(TAG, "refreshDiscovery() finish");
		}
	};

	private int create(String szPhoneName, String szDataSavePath, String szAreaInfo) {
		return TvRemoconApi.Create(szPhoneName, szDataSavePath, szAreaInfo);
	}

	@Override
	public int sendCommand(String ip, String command) {
		int res = 1;
		HashMap<Device, Integer> devices = new HashMap<Device, Integer>();

		synchronized (deviceMirror) {
			devices.putAll(deviceMirror);
		}
		WLog.d("901", "Try to send command ip=" + ip+ ", devices count=" + devices.size());
		if(devices.size()==0){
			WLog.e("TiggerTest","devices.size() == 0 so can't send command");
		}
		
		for (Device i : devices.keySet()) {
			WLog.d("901","Device ip="+i.getIp());	
		}
		for (Device dev : devices.keySet()) {
			if (ip.equals(dev.getIp()) == false) {
				continue;
			}
			if (isRefreshDiscoveryFinished()) {
				WLog.d("901","TRY TO SEND COMMAND  index " + String.valueOf(devices.get(dev)) + " ip=" + ip);
				ActionSender actionSender = new TvRemoconWrapper.ActionSender(	devices.get(dev), ip, command);
				sendCommandToDevice(dev, actionSender);
			}
			break;
		}
		return res;
	}

	@Override
	public int sendBroadcastCommand(String command) {
		int res = -1;
		HashMap<Device, Integer> devices = new HashMap<Device, Integer>();

		synchronized (deviceMirror) {
			devices.putAll(deviceMirror);
		}

		for (Device dev : devices.keySet()) {
			if ((dev.getDeviceType() == DeviceType.SPEAKER) && (isRefreshDiscoveryFinished())) {
				WLog.d("901", "Try to send  broadcast command index" + String.valueOf(devices.get(dev)) + "ip=" + dev.getIp());
				ActionSender actionSender = new ActionSender(devices.get(dev), dev.getIp(), command);
				sendCommandToDevice(dev, actionSender);
			}
		}

		return res;
	}

	/**
	 * One lazily created single-thread executor per device keeps each speaker's commands in order
	 * while different speakers run in parallel. The lock spans get and put so two callers cannot
	 * create two executors for the same device.
	 */
	private void sendCommandToDevice(Device device, ActionSender actionSender) {
		synchronized (senderPoolMap) {
			ExecutorService sender = senderPoolMap.get(device);

			if (sender == null) {
				WLog.d("SENDER", "created sender for device" + WLog.getDeviceInfo(device));
				sender = Executors.newSingleThreadExecutor(senderThreadFactory);
				senderPoolMap.put(device, sender);
			}
			sender.execute(actionSender);
		}
	}

	/**
	 * shutdownNow interrupts the waiting ActionSender and discards queued commands for the device.
	 */
	private void removeSenderForDevice(Device device) {
		ExecutorService sender = senderPoolMap.remove(device);
		if (sender != null) {
			sender.shutdownNow();
			WLog.d("SENDER", "removed sender for device" + WLog.getDeviceInfo(device));
		}
	}

	private void clearSenderMap() {
		synchronized (senderPoolMap) {
			for (ExecutorService executorService : senderPoolMap.values()) {
				executorService.shutdownNow();
			}

			senderPoolMap.clear();
			WLog.d("SENDER", "clear all senders");
		}
	}

	private float getRemoteApiVersion() {
		WLog.d(TAG, "RemoteAPI Version=" + TvRemoconApi.GetCoreLibVersion());
		return TvRemoconApi.GetCoreLibVersion();
	}

	@Override
	public void destroyLibrary() {
		WLog.d("TiggerTest","Library onDestroy");
		
		MultiRoomUtil.sExistSpeakerInAP = false;
		deviceMirror.clear();
		synchronized (unconnectedDevices) {
			unconnectedDevices.clear();
		}
		requestUuid = null;
		publishDeviceEvent(DeviceEvent.CLEAR, null);
		clearSenderMap();
		setRefreshDiscoveryFinished();
		
		Thread libCloseThread = new Thread() {
			@Override
			public void run() {
				try {
					for (int i = 0; i <= SPEAKER_NUMBER_MAX; i++) {
						TvRemoconApi.CloseRoomSpeakerConnection(i);
					}
					TvRemoconApi.Destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		libCloseThread.setName("DestroyLibraryThread");
		libCloseThread.start();
		pendingDestroyThread = libCloseThread;
		isStartTigger = false;
	}

	/**
	 * Runs on the connector pool. The key is built in the constructor, on the thread that creates
	 * the Connector. The result is always 0 and only lets the caller wait.
	 */
	public class Connector implements Callable<Integer> {
		private final int count;
		private final String ip;
		private final String mac;
		/**
		 * Key from makeAES128key for this index, passed with its length to the secured connect
		 * call.
		 */
		byte[] aesKey;

		public Connector(int count, String ip, String mac) {
			this.count = count;
			this.ip = ip;
			this.mac = mac;
			aesKey = TvRemoconApi.makeAES128key(count);
		}

		@Override
		public Integer call() {
			WLog.d("900","Connector thread start  index=" + count);
			String lastMac = MultiRoomUtil.getSharedPreference().readString(AppSharedPreference.LAST_SPEAKER_MAC, null);
			if (lastMac != null) {
				if (mac.equals(lastMac)) {
					WLog.d("MultiRoomTSP","Try to connect to RoomSpeaker mac=" + mac + "index" + count);
				}
			} else {
				WLog.d("TiggerTest","Try to connect to RoomSpeaker mac=" + mac + "index" + count);
			}

			// Without a key no connect is tried. The caller's connection check then fails and
			// queues the device for a retry.
			if (aesKey == null) {
				WLog.d("RSAHTTP","aesKey null");
				return 0;
			}
			// The return code is only logged. The caller checks IsRoomSpeakerConnect separately.
			if (TvRemoconApi.SecurityConnectRoomSpeakerAES128Key(count, ip, aesKey, aesKey.length) == 0) {
				if (lastMac != null) {
					if (mac.equals(lastMac)) {
						WLog.d("MultiRoomTSP", "Connection index=" + Integer.toString(count) + "mac=" + mac + " is complete");
					}
				} else {
					WLog.d("TiggerTest", "Connection index=" + Integer.toString(count) + "mac=" + mac + " is complete");
				}
			} else {
				WLog.d("900", "Connection index=" + Integer.toString(count) + "mac=" + mac + " is fail");
			}
			WLog.d("900", "Connector thread stop  index=" + count);
			return 0;
		}
	}

	/**
	 * Loops until the index is connected and SendRoomSpeakerAction returns 1, checking every 50
	 * ms. It ends only on that success or on an interrupt from its executor's shutdownNow. Until
	 * then later commands for the same device wait behind it.
	 */
	public class ActionSender implements Runnable {
		private final int count;
		private final String ip;
		private final String command;

		public ActionSender(int count, String ip, String command) {
			this.count = count;
			this.ip = ip;
			this.command = command;
		}

		@Override
		public void run() {			
			while (!Thread.currentThread().isInterrupted()) {
				if (TvRemoconApi.IsRoomSpeakerConnect(count)) {
					WLog.d("901", "SendRoomSpeakerAction " + command + " speaker ip " + ip + " index=" + count + " connected");
					if (TvRemoconApi.SendRoomSpeakerAction(count,
							requestUuid, Attr.prepareXmlValue(Build.MODEL),
							Build.VERSION.RELEASE, command) == 1) {
						WLog.i(TAG, String.format(LOG_MSG_METADATA_OUT, command, ip, count));
						if(command != null && command.contains("SetPlaylistPlaybackControl")) {
							WLog.d("PlayTest", "command = " + command);
						}
						return;
					}
				}
				try {
					Thread.sleep(SEND_COMMAND_WAIT_CONNECT_PAUSE);
					WLog.d("901", "SendRoomSpeakerAction: pause; command=" + command + "; speakerIp=" + ip + "; index=" + count);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			WLog.d("901", "SendRoomSpeakerAction " + command + " speaker ip " + ip + " index=" + count + " is Interrupted");
		}
	}

	private void setRequestUuid(String requestUuid) {
		this.requestUuid = requestUuid;
	}
	
	@Override
	public String getRequestUuid() {
		return requestUuid;
	}

	private final BasicThreadFactory connectorThreadFactory = new BasicThreadFactory.Builder().namingPattern("TvRemoconWrapperConnectorPoolThread-%d").build();
	private final BasicThreadFactory senderThreadFactory = new BasicThreadFactory.Builder().namingPattern("TvRemoconWrapperSenderThreadPool-%d").build();
	private final BasicThreadFactory reconnectThreadFactory = new BasicThreadFactory.Builder().namingPattern("TvRemoconWrapperReconnectThreadPool-%d").build();
	
	/**
	 * Never shut down, so the same refresh executor serves every refreshDiscovery.
	 */
	private final Executor refreshThreadsPool = Executors.newSingleThreadExecutor(
			new BasicThreadFactory.Builder().namingPattern("TvRemoconWrapperRefreshDiscoveryPoolThread-%d").build());

	/**
	 * Not final, because refreshDiscovery replaces both pools after shutting them down.
	 */
	private ExecutorService connectorThreadsPool = Executors.newSingleThreadExecutor(connectorThreadFactory);
	private ScheduledExecutorService reconnectPool = Executors.newSingleThreadScheduledExecutor(reconnectThreadFactory);
	private final Map<Device, ExecutorService> senderPoolMap = Collections.synchronizedMap(new HashMap<Device, ExecutorService>());
	/**
	 * Maps each device to its connection index, 0 to 32, which is what the native calls take.
	 * Compound reads copy it under its lock first.
	 */
	private final Map<Device, Integer> deviceMirror = Collections.synchronizedMap(new HashMap<Device, Integer>());
	/**
	 * Retry queue, guarded by its own monitor. reconnect takes from the head and moves failures to
	 * the tail.
	 */
	ArrayList<Device> unconnectedDevices = new ArrayList<Device>();
	/**
	 * Marks the indexes in use from a snapshot and gives the device the lowest free one. With {0,
	 * 1, 3} in use it gets 2. If all 33 are taken nothing is added. This is the only put into the
	 * mirror, and it is synchronized, so concurrent handler threads cannot claim the same index.
	 */
	private synchronized void addDeviceWithUnicIndex(Device device) {
		Integer[] indexArray = new Integer[SPEAKER_NUMBER_MAX + 1];
		for (int j = 0; j <= SPEAKER_NUMBER_MAX; j++) {
			indexArray[j] = null;
		}
		HashMap<Device, Integer> deviceMirrorCopy = new HashMap<Device, Integer>();	
		synchronized (deviceMirror) {
			deviceMirrorCopy.putAll(deviceMirror);
		}
		for (Map.Entry<Device, Integer> entry : deviceMirrorCopy.entrySet()) {
			indexArray[entry.getValue()] = entry.getValue();
		}
		for (int j = 0; j <= SPEAKER_NUMBER_MAX; j++) {
			if (indexArray[j] == null){
				// A device already present keeps its old index; the loop still stops at the first
				// free slot.
				if (!deviceMirror.containsKey(device)) {
					deviceMirror.put(device, j);
					WLog.d(TAG, "Add device with index " + j + " ip=" + device.getIp());
				}
				break;
			}
		}
	}
	
	private synchronized void setRefreshDiscoveryFinished() {
		refreshDiscoveryFinished = true;
	}
	
	/**
	 * Returns true at most once per finished state: it reads true, clears it, and the next caller
	 * gets false until setRefreshDiscoveryFinished runs.
	 */
	private synchronized boolean refreshDiscoveryFinished() {
		boolean res = refreshDiscoveryFinished;
		if (res) {
			refreshDiscoveryFinished = false;
		}
		return res;
	}
	
	private synchronized boolean isRefreshDiscoveryFinished() {
		return refreshDiscoveryFinished;
	}

	/**
	 * Synchronized because refreshDiscovery writes this flag on one thread while handler threads
	 * reset and read it around their connects.
	 */
	private synchronized void setNeedToCloseCurrentConnection(boolean v) {
		needToCloseCurrentConnection = v;
	}

	private synchronized boolean getNeedToCloseCurrentConnection() {
		return needToCloseCurrentConnection;
	}

	@Override
	public boolean containsSpeaker(String ip) {
		boolean retVal = false;
		HashMap<Device, Integer> devices = new HashMap<Device, Integer>();

		synchronized (deviceMirror) {
			devices.putAll(deviceMirror);
		}
		
		for (Device dev : devices.keySet()) {
			if (ip.equals(dev.getIp())) {
				retVal = true;
				break;
			}
		}

		return retVal;
	}
}
