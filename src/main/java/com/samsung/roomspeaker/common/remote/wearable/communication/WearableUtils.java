package com.samsung.roomspeaker.common.remote.wearable.communication;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.roomspeaker.common.notification.NotificationManager;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.imageutils.ImageLoader;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItemWearable;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.NowPlayingWearable;
import com.samsung.roomspeaker.common.speaker.model.OtherSourcesWearable;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.common.speaker.model.SpeakerWearable;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class WearableUtils extends ImageLoader {

	// Key Values for the Data
	public static String gearAppVersion = "";
	public static final int CHANNEL_ID = 3591;
	public static final String DEVICE_NAME = "deviceName";
	public static final String GROUP_UNMUTE = "groupUnMute";
	public static final String GROUP_MUTE = "groupMute";
	public static final String CONNECTION_STATUS = "connectionStatus";
	public static final String UPDATE_VOLUME = "updateVolume";
	public static final String GET_GROUP_VOLUME = "isGroupMaster";
	public static final String OTHER_SOURCES = "otherSources";
	public static final String TYPE = "type";
	public static final String EXIT_APP = "HOST_APP_CLOSED";
	public static final String START_APP = "HOST_APP_START";
	public static final String NEXTPREV = "nextprev";
	public static final String IS_STATUS_NORMAL = "isStatusNormal";
	public static final String IS_OUTPUT_VARIABLE = "isOutputVariable";
	public static final String MAC_ADDRESS = "macAddress";
	public static final String SEND_UPDATED_SPEAKER = "updateSpeaker";
	public static final String SPEAKER_TYPE = "speakerType";
	public static final String MUTE_STATUS = "muteStatus";
	public static final String PLAYPAUSE = "playpause";
	public static final String THUMBNAIL = "thumbnail";
	/** Key to get current playing list object from wearable side */
	public static final String SEND_QUEUE_LIST = "queueList";
	public static final String SEND_ALL_DATA = "allData";
	public static final String PLAY_STATUS = "playStatus";
	public static final String SEND_SELECTED_SPEAKER = "selectedSpeaker";
	/** Key to get speaker list object from wearable side */
	public static final String SEND_SPEAKER_LIST = "speakerList";
	public static final String SEND_NOW_PLAYING_INFO = "nowPlaying";
	/** Key to send play next status from Gear side */
	public static final String SEND_PLAY_NEXT = "playNext";
	/** Key to send play previous status from Gear side */
	public static final String SEND_PLAY_PREV = "playPrev";
	/** Key to send play current status from Gear side */
	public static final String SEND_PLAY_STATUS = "playStatus";
	public static final String SEND_VOLUME = "updateVolume";
	public static final String SEND_GROUP_VOLUME = "groupVolume";
	public static final String CURRENT_PLAY_TIME = "current_play_time";
	public static final String SEND_IMAGE_DATA = "image";
	public static final String PLAY = "play";
	public static final String STOP = "stop";
	public static final String PAUSE = "pause";
	public static final String RESUME = "resume";
	public static final String ADULT = "adult";
	public static final String VERSION = "version";
	public static final String UPDATE_ANDROID = "UPDATE_ANDROID";
	public static final String MEDIA_ID = "mediaId";
	public static final String PLAY_INDEX = "playIndex";
	public static final String PLAY_TIME = "playTime";
	public static final String WEARABLE_ACTION = "wearable_action";
	public static final String PLAYER_TYPE = "playerType";
	static ExecutorService exe = Executors.newSingleThreadExecutor();


	/**
	 * This method sends complete speaker list object to the wearable which is
	 * made by parsing the speaker related data from different classes
	 * 
	 */
	public static void sendSpeakerListDataOnRequest() {
		Map<String, Object> finalData = new LinkedHashMap<String, Object>();
		finalData.put(SEND_SPEAKER_LIST, getAllSpeakerList());
		sendDataToWearable(finalData, true, SEND_SPEAKER_LIST);
		sendAdultInfo(SpeakerList.getInstance().getConnectedSpeaker());
	}

	/**
	 * This method sends now playing data to the wearable which is made by
	 * parsing the speaker related data from different classes
	 * 
	 * 
	 */
	public static void sendNowPlayingDataOnRequest() {
		Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		if (connectedSpeaker != null) {
			NowPlayingWearable nowPlayingSend = getNowPlayingWearableObjFromNowPlaying(SpeakerList.getInstance()
					.getConnectedSpeaker());
			Map<String, Object> finalData = new LinkedHashMap<String, Object>();
			finalData.put(SEND_NOW_PLAYING_INFO, nowPlayingSend);
			sendDataToWearable(finalData, true, SEND_NOW_PLAYING_INFO);
			sendAdultInfo(connectedSpeaker);
		}
	}

	/**
	 * While there is no music in current playing list send this data to Gear
	 */
	public static void sendNoMusicNowPlaying() {
		if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
			NowPlayingWearable nowPlayingSend = getNowPlayingWearableObjFromNowPlaying(SpeakerList.getInstance()
					.getConnectedSpeaker());
			nowPlayingSend.setNoMusic(true);
			Map<String, Object> finalData = new LinkedHashMap<String, Object>();
			finalData.put(SEND_NOW_PLAYING_INFO, nowPlayingSend);
			sendDataToWearable(finalData, true, SEND_NOW_PLAYING_INFO);
		}
	}

	/**
	 * This method sends now playing list data to the wearable which is made by
	 * parsing the speaker related data from different classes
	 * 
	 */
	public static void sendQueueDataOnRequest() {
		Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
		if (connectedSpeaker != null) {
			List<? extends Parcelable> currentQueue = connectedSpeaker.getCurrentPlayList();
			Map<String, Object> finalData = new LinkedHashMap<String, Object>();
			if (currentQueue != null) {
				List<UicSongItemWearable> queueList = new ArrayList<UicSongItemWearable>();
				for (int i = 0; i < currentQueue.size(); i++) {
					UicSongItem song = (UicSongItem) currentQueue.get(i);
					UicSongItemWearable songItemWearable = new UicSongItemWearable();
					songItemWearable.setArtist(song.artist);
					songItemWearable.setTitle(song.title);
					songItemWearable.setMediaId(song.mediaId);
					songItemWearable.setObjectId(song.objectId);
					songItemWearable.setPlayIndex(song.playIndex);
					songItemWearable.setStationName(song.stationName);
					queueList.add(songItemWearable);
				}
				finalData.put(SEND_QUEUE_LIST, queueList);
			} else {
				finalData.put(SEND_QUEUE_LIST, null);
			}
			sendDataToWearable(finalData, true, SEND_QUEUE_LIST);
		}
	}

	/**
	 * This method sends selected speaker data to the wearable which is made by
	 * parsing the speaker related data from different classes
	 * 
	 * @param speaker
	 *            speaker which needs to be send to wearable
	 */
	public static void sendSelectedSpeaker(Speaker speaker) {
		Intent timeIntent = new Intent(WEARABLE_ACTION);
		timeIntent.putExtra("type", CURRENT_PLAY_TIME);
		if (MultiRoomUtil.getContext() != null) {
			MultiRoomUtil.getContext().sendBroadcast(timeIntent);
		}
		Map<String, Object> finalData = new LinkedHashMap<String, Object>();
		SpeakerWearable speakerWearable = getSelectedSpeaker(speaker);
		if (speakerWearable == null) {
			finalData.put(SEND_SELECTED_SPEAKER, "");
		} else {
			finalData.put(SEND_SELECTED_SPEAKER, speakerWearable);
		}
		sendDataToWearable(finalData, true, SEND_SELECTED_SPEAKER);
		sendAdultInfo(speaker);
		sendUnitVolume(SpeakerList.getInstance().getConnectedSpeaker());
	}

	/**
	 * This method sends a single key-value pair to the wearable device
	 * 
	 * @param key
	 *            key of the data, also used as its type
	 * @param val
	 *            value of the data
	 */
	public static void sendSpeakerData(String key, String val) {
		Map<String, String> send = new HashMap<String, String>();
		send.put(key, val);
		sendDataToWearable(send, true, key);
	}

	/**
	 * Method to send Play status notification
	 * 
	 * @param status
	 *            status to be send
	 */
	public static void sendPlayStatus(String status) {
		boolean isPlaying = false;
		if (status.equals(PLAY)) {
			isPlaying = true;
		}
		if (status.equals(PAUSE)) {
			isPlaying = false;
		}
		if (status.equals(RESUME)) {
			isPlaying = true;
		}
		Intent myIntent = new Intent();
		if (!isPlaying) {
			myIntent.setAction(NotificationManager.NOTIF_BTN_PAUSE);
		} else {
			myIntent.setAction(NotificationManager.NOTIF_BTN_PLAY);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MultiRoomUtil.getContext(), 0, myIntent, 0);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to send previous or next intent
	 * 
	 * @param key
	 *            Type of intent to be send
	 */
	public static void sendNextPrev(String key) {
		Intent myIntent = new Intent();
		if (key.equals("next")) {
			myIntent.setAction(NotificationManager.NOTIF_BTN_NEXT);
		} else if (key.equals("prev")) {
			myIntent.setAction(NotificationManager.NOTIF_BTN_PREV);
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MultiRoomUtil.getContext(), 0, myIntent, 0);
		try {
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	public static String getJsonDataForObj(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	/**
	 * This method gets called if the data from wearable is not in byte format,
	 * This function parses Json Object and handles each request key in it
	 * 
	 * @param result
	 *            Json Object
	 * @return always an empty string
	 */
	public static String parseJson(final String result) {
		String status = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			Iterator<String> itr = jsonObject.keys();
			while (itr.hasNext()) {
				String keystring = itr.next();
				if (keystring.equals(VERSION)) {
					String versions = jsonObject.getString(VERSION);
					String[] v = versions.split("_");
					if (v.length >= 1) {
						checkVersion(Integer.parseInt(v[0]));
					}
					if (v.length >= 2) {
						gearAppVersion = getGearDisplayVersion(v[1]);
					}
				} else if (keystring.equals(SEND_ALL_DATA)) {
					sendAllData();
				} else if (keystring.equals(SEND_SPEAKER_LIST)) {
					sendSpeakerListDataOnRequest();
				} else if (keystring.equals(SEND_QUEUE_LIST)) {
					sendQueueDataOnRequest();
				} else if (keystring.equals(SEND_NOW_PLAYING_INFO)) {
					sendNowPlayingDataOnRequest();
				} else if (keystring.equals(SEND_SELECTED_SPEAKER)) {
					String macAddress = jsonObject.getString(SEND_SELECTED_SPEAKER);
					Intent intent = new Intent(WEARABLE_ACTION);
					intent.putExtra("type", SEND_SELECTED_SPEAKER);
					intent.putExtra(MAC_ADDRESS, macAddress);
					MultiRoomUtil.getContext().sendBroadcast(intent);
				} else if (keystring.equals(SEND_PLAY_STATUS)) {
					String playStatus = jsonObject.getString(SEND_PLAY_STATUS);
					sendPlayStatus(playStatus);
				} else if (keystring.equals(SEND_VOLUME)) {
					String vol = jsonObject.getString(SEND_VOLUME);
					String macAddress = jsonObject.getString(MAC_ADDRESS);
					Speaker connectedSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(macAddress);
					setVolumeToSpeaker(connectedSpeaker, Integer.parseInt(vol));				
				} else if (keystring.equals(MUTE_STATUS)) {
					String mute = jsonObject.getString(MUTE_STATUS);
					String macAddress = jsonObject.getString(MAC_ADDRESS);
					Speaker connectedSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(macAddress);
					sendMuteData(connectedSpeaker, mute);
				} else if (keystring.equals(SEND_PLAY_NEXT)) {
					String next = jsonObject.getString(SEND_PLAY_NEXT);
					sendNextPrev(next);
				} else if (keystring.equals(SEND_PLAY_PREV)) {
					String prev = jsonObject.getString(SEND_PLAY_PREV);
					sendNextPrev(prev);
				} else if (keystring.equals(THUMBNAIL)) {
					String imageUrl = jsonObject.getString(THUMBNAIL);
					try {						
						sendThumbnail(imageUrl);						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {						
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (keystring.equals(PLAY_INDEX)) {
					int playIndex = Integer.parseInt(jsonObject.getString(PLAY_INDEX));
					String mediaId = jsonObject.getString(MEDIA_ID);	
					Intent intent = new Intent(WEARABLE_ACTION);
					intent.putExtra("type", PLAY_INDEX);
					intent.putExtra(MEDIA_ID, mediaId);
					intent.putExtra(PLAY_INDEX, playIndex);
					MultiRoomUtil.getContext().sendBroadcast(intent);					
				} else if (keystring.equals(GET_GROUP_VOLUME)) {
					String type = jsonObject.getString(TYPE);
					String macAddress = jsonObject.getString(MAC_ADDRESS);
					Speaker connectedSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(macAddress);
					if (!type.equals(GROUP_MUTE) && !type.equals(GROUP_UNMUTE)) {
						setUnitVolume(connectedSpeaker, type);
					} else {
						setUnitMute(connectedSpeaker, type);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	public static void sendMuteData(Speaker connectedSpeaker, String mute) {
		SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
		dataSetter.setSpeakerMute(connectedSpeaker, (mute.equals("on") ? MuteStatus.ON : MuteStatus.OFF), true);
	}
	

	/**
	 * This method sends all data to Gear
	 */
	public static void sendAllData() {
		sendSpeakerListDataOnRequest();
		sendQueueDataOnRequest();
		sendUnitVolume(SpeakerList.getInstance().getConnectedSpeaker());
	}
  
	/**
	 * This method checks Gear and Multiroom version.
	 * 
	 * @param currentGearVersion
	 *            Android app version code required by the Gear app
	 */
	private static void checkVersion(int currentGearVersion) {
		String packageName = null;
		int code = 3153;
		try {
			if (MultiRoomUtil.getContext() != null) {
				packageName = MultiRoomUtil.getContext().getPackageName();
				PackageInfo pInfo = MultiRoomUtil.getContext().getPackageManager()
						.getPackageInfo(packageName, 0);
				code = pInfo.versionCode;
			}
			if (code < currentGearVersion) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ packageName));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				MultiRoomUtil.getContext().startActivity(intent);
				sendDataToWearable(UPDATE_ANDROID, false,
						UPDATE_ANDROID);
			} else {
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								MultiRoomUtil.getContext(),
								MultiRoomUtil.getContext().getResources()
										.getString(R.string.gear_app_connected),
								Toast.LENGTH_SHORT).show();
					}
				});
				sendAllData();
				MultiRoomUtil.isGearConnected = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method creates class object and submit the object to execute in
	 * separate thread
	 * 
	 * @param message
	 *            message to be send to wearable
	 * @param isJson
	 *            whether the data is in Json or not
	 * @param strPath
	 *            type of the data being sent
	 */
	public static void sendDataToWearable(Object message, boolean isJson, String strPath) {
		exe.submit(new SendingTask(message, isJson, strPath));
	}

	/**
	 * This method sets volume to corresponding speaker
	 * 
	 * @param connectedSpeaker
	 *            speaker whose volume needs to be set
	 * @param vol
	 *            volume which needs to be set
	 */
	public static void setVolumeToSpeaker(Speaker connectedSpeaker, int vol) {
		if (connectedSpeaker != null && connectedSpeaker.isStatusNormal() && connectedSpeaker.isOutputVariable()) {
			SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, vol, true);
		}
	}

	/**
	 * This method sends thumbnail data from host device to Gear.
	 * 
	 * @exception ClientProtocolException
	 *                See {@link ClientProtocolException}
	 * @exception IOException
	 *                See {@link IOException}
	 */
	private static void sendThumbnail(String imageUrl) throws ClientProtocolException, IOException, Exception {
		Bitmap bitmap = null;
		if (getMemoryCache() != null) {
			bitmap = getMemoryCache().get(imageUrl);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
			Map<String, Object> finalData;
			finalData = new LinkedHashMap<String, Object>();
			finalData.put(THUMBNAIL, imageUrl);
			finalData.put(SEND_IMAGE_DATA, encodedImage);
			sendDataToWearable(finalData, true, SEND_IMAGE_DATA);
		} else {

			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(imageUrl);
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				int bufferSize = (int) entity.getContentLength();
				InputStream inputStream = entity.getContent();
				if (bufferSize != 0) {
					ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
					try {
						byte[] chunk = new byte[8192];
						int bytesRead;
						while ((bytesRead = inputStream.read(chunk)) != -1) {
							imgStream.write(chunk, 0, bytesRead);
						}
					} finally {
						inputStream.close();
					}
					byte[] imgData = imgStream.toByteArray();
					String encodedImage = Base64.encodeToString(imgData, Base64.DEFAULT);
					Map<String, Object> finalData;
					finalData = new LinkedHashMap<String, Object>();
					finalData.put(THUMBNAIL, imageUrl);
					finalData.put(SEND_IMAGE_DATA, encodedImage);
					sendDataToWearable(finalData, true, SEND_IMAGE_DATA);
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * This method gets corresponding speaker whose details will be send to
	 * wearable
	 * 
	 * @param speaker
	 *            speaker which needs to be sent from list
	 * @return speakerWearable which will be send in JSON
	 */
	private static SpeakerWearable getSelectedSpeaker(Speaker speaker) {
		SpeakerWearable speakerWearable = null;
		if (speaker != null) {
			speakerWearable = getSpeakerWearableObjFromSpeaker(speaker);
			NowPlayingWearable nowPlayingWearable = getNowPlayingWearableObjFromNowPlaying(speaker);
			speakerWearable.setNowPlayingWearable(nowPlayingWearable);
		}
		return speakerWearable;
	}

	/**
	 * This method sends the adult flag of the current Melon track for the
	 * speaker
	 * 
	 * @param speaker
	 *            speaker whose current track is checked
	 */
	private static void sendAdultInfo(Speaker speaker) {
		if (speaker != null && speaker.getNowPlaying().getPlayerType().equals(PlayerType.MELON)) {
			sendSpeakerData(ADULT, speaker.getNowPlaying().getCurrentPlayingInfo().adult);
		}
	}

	/**
	 * Sends the group volume of the speaker's unit if it changed since the last
	 * time it was sent
	 * 
	 * @param connectedSpeaker
	 *            Speaker
	 */
	public static void sendUnitVolume(Speaker connectedSpeaker) {
		if (null != connectedSpeaker) {
			SpeakerUnit speakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(
					connectedSpeaker.getMacAddress());
			if (null != speakerUnit && !speakerUnit.isSingleUnit()) {
				String unitVolumeString = String.valueOf(Float.valueOf(speakerUnit.getUnitVolume()).intValue());
				if (speakerUnit.getMasterSpeaker() != null) {
					String macAddress = speakerUnit.getMasterSpeaker().getMacAddress();
					HashMap<String, String> previousGroupMap = WearableCommunicationService.previousData
							.getPreviousGroupVolumeMap();
					if (previousGroupMap != null) {
						if (previousGroupMap.containsKey(macAddress)) {
							String vol = previousGroupMap.get(macAddress);
							if (vol.equals(unitVolumeString)) {
								return;
							}
						}						
						previousGroupMap.put(macAddress, unitVolumeString);
					}
					WearableCommunicationService.previousData.setPreviousGroupVolumeMap(previousGroupMap);
					Map<String, Object> finalData = new LinkedHashMap<String, Object>();
					finalData.put(SEND_GROUP_VOLUME, unitVolumeString);
					sendDataToWearable(finalData, true, SEND_GROUP_VOLUME);
				}
			}
		}
	}

	/**
	 * Method to mute or unmute all speakers of the unit
	 * 
	 * @param connectedSpeaker
	 *            Current Speaker Object
	 * @param type
	 *            Mute status
	 */
	public static void setUnitMute(Speaker connectedSpeaker, String type) {
		if (null != connectedSpeaker) {
			SpeakerUnit speakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(
					connectedSpeaker.getMacAddress());
			if (null != speakerUnit && !speakerUnit.isSingleUnit()) {
				List<Speaker> spk = speakerUnit.getSpeakerList();
				for (Speaker s : spk) {
					if (type.equals(GROUP_MUTE)) {
						sendMuteData(s, "on");
					}
					if (type.equals(GROUP_UNMUTE)) {
						sendMuteData(s, "off");
					}
				}
				if (type.equals(GROUP_UNMUTE)) {
					sendUnitVolume(connectedSpeaker);
				}
			}
		}
	}

	/**
	 * This method returns all the speakers that needs to be send to the Gear
	 * 
	 * @return list of all speaker to be send to wearable
	 */
	private static List<SpeakerWearable> getAllSpeakerList() {
		List<Speaker> ls = SpeakerList.getInstance().getAllSpeakers();
		List<SpeakerWearable> list = new ArrayList<SpeakerWearable>();
		for (Speaker speaker : ls) {
			SpeakerWearable speakerWearable = getSpeakerWearableObjFromSpeaker(speaker);
			NowPlayingWearable nowPlayingWearable = getNowPlayingWearableObjFromNowPlaying(speaker);
			speakerWearable.setNowPlayingWearable(nowPlayingWearable);
			list.add(speakerWearable);
		}
		return list;
	}

	/**
	 * This method builds and sets speaker data for sending to Gear
	 * 
	 * @param speaker
	 *            speaker from which data needs to be set and sent
	 * @return speakerWearable speaker object which needs to be send
	 */
	public static SpeakerWearable getSpeakerWearableObjFromSpeaker(Speaker speaker) {
		SpeakerWearable speakerWearable = new SpeakerWearable();
		speakerWearable.setMacAddress(speaker.getMacAddress());
		speakerWearable.setMaxVolume(speaker.getMaxVolume());
		speakerWearable.setName(speaker.getName());
		speakerWearable.setZoneIndex(speaker.getZoneIndex());
		speakerWearable.setZoneType(speaker.getZoneType());
		speakerWearable.setSpeakerType(speaker.getSpeakerType());
		speakerWearable.setAppCertFullVersion(ServicesController.isAppCertFullVersion());
		speakerWearable.setVersion(speaker.getNumericVersion());
		speakerWearable.setChannelType(getChannelType(speaker));
		if (speaker.equals(SpeakerList.getInstance().getConnectedSpeaker())) {
			speakerWearable.setSelected(true);
		} else {
			speakerWearable.setSelected(false);
		}
		speakerWearable.setVolume(Float.valueOf(speaker.getVolume()).intValue());
		speakerWearable.setMuteStatus(speaker.getMuteStatus());
		speakerWearable.setIsStatusNormal(speaker.isStatusNormal());
		speakerWearable.setIsOutputVariable(speaker.isOutputVariable());
		return speakerWearable;
	}

	/**
	 * This method sets now playing object
	 * 
	 * @param speaker
	 *            speaker object fro which now playing data needs to be created
	 * @return nowPlayingWearable now playing object which needs to be sent
	 */
	public static NowPlayingWearable getNowPlayingWearableObjFromNowPlaying(Speaker speaker) {
		NowPlaying nowplaying = null;
		if (speaker != null) {
			nowplaying = speaker.getNowPlaying();
		}
		NowPlayingWearable nowPlayingWearable = new NowPlayingWearable();
		if (nowplaying != null) {

			nowPlayingWearable.setArtist(nowplaying.getCurrentPlayingInfo().artist);
			nowPlayingWearable.setTitle(nowplaying.getCurrentPlayingInfo().title);
			nowPlayingWearable.setPlayStatus(nowplaying.getPlayStatus());
			nowPlayingWearable.setStreamType(nowplaying.getCurrentPlayingInfo().streamType);
			nowPlayingWearable.setTimeLengthInSeconds(nowplaying.getCurrentPlayingInfo().timeLengthInSeconds);
			nowPlayingWearable.setPlayTime(nowplaying.getCurrentPlayingInfo().playTime);
			nowPlayingWearable.setMediaId(nowplaying.getCurrentPlayingInfo().mediaId);
			nowPlayingWearable.setObjectId(nowplaying.getCurrentPlayingInfo().objectId);
			nowPlayingWearable.setThumb(nowplaying.getCurrentPlayingInfo().thumb);
			nowPlayingWearable.setSkipsCount(nowplaying.getCurrentPlayingInfo().skipsCount);			
			nowPlayingWearable.setSourceName(nowplaying.getCurrentPlayingInfo().sourceName);
			nowPlayingWearable.setMacAddress(speaker.getMacAddress());
			ModeType modeType = null;
			if (speaker != null) {
				modeType = speaker.getMode();
			}
			if (modeType == ModeType.USB || modeType == ModeType.BLUETOOTH || modeType == ModeType.HDMI
					|| modeType == ModeType.HDMI1 || modeType == ModeType.HDMI2 || modeType == ModeType.AUX
					|| modeType == ModeType.DEVICE || modeType == ModeType.OPTICAL || modeType == ModeType.COAXIAL||modeType==ModeType.SOUND_SHARE) {
				OtherSourcesWearable otherSources = new OtherSourcesWearable();
				otherSources.setConnectionStatus(speaker.getConnectionStatus().name());
				otherSources.setDeviceName(speaker.getDeviceName());
				nowPlayingWearable.setOtherSources(otherSources);
				nowPlayingWearable.setPlayerType(speaker.getMode().name());
				String type = checkDevicePlayerType(speaker);
				nowPlayingWearable.setPlayerType(type);
				nowPlayingWearable.setNoMusic(false);
			} else {
				nowPlayingWearable.setPlayerType(nowplaying.getPlayerType().name());
				if (nowPlayingWearable.artist == null && nowPlayingWearable.title == null &&nowPlayingWearable.playStatus!= PlayStatus.PLAY) {
					nowPlayingWearable.setNoMusic(true);
				} else {
					nowPlayingWearable.setNoMusic(false);
				}

			}
		}
		return nowPlayingWearable;

	}

	/**
	 * This is method which is checking and computing Unit Volume
	 * 
	 * @param connectedSpeaker
	 *            Current Speaker
	 * @param state
	 *            Condition use in if and else if to check for volume up and
	 *            down
	 */
	private static void setUnitVolume(Speaker connectedSpeaker, String state) {
		float currentVolume;
		if (connectedSpeaker == null) {
			return;
		}
		int maxVolume = connectedSpeaker.getMaxVolume();
		SpeakerUnit speakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(
				connectedSpeaker.getMacAddress());
		currentVolume = connectedSpeaker.getVolume();
		Speaker master = null;
		if (speakerUnit != null) {
			master = speakerUnit.getMasterSpeaker();
		}
		if (null != speakerUnit && !speakerUnit.isSingleUnit() && "aasync".equals(connectedSpeaker.getAcmMode() )) {
			currentVolume = speakerUnit.getUnitVolume();
		}
		if (state.equals("up")) {
			currentVolume = currentVolume + 1;
			if (speakerUnit != null && master != null && "avsync".equals(master.getAcmMode())&& speakerUnit.getSpeakerCount() > 1) {
				SpeakerDataSetter.getInstance().setMCVolume(speakerUnit, (int) currentVolume);
			} else if (null != speakerUnit && !speakerUnit.isSingleUnit() && "aasync".equals(connectedSpeaker.getAcmMode())) {
				SpeakerDataSetter.getInstance().setUnitVolume(speakerUnit,
						(int) (currentVolume > maxVolume ? maxVolume : currentVolume));
			} else {
				SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker,
						(currentVolume > maxVolume ? maxVolume : currentVolume), true);
			}
		} else {
			currentVolume = currentVolume - 1;
			if (speakerUnit != null && master != null && "avsync".equals(master.getAcmMode())&& speakerUnit.getSpeakerCount() > 1) {
				SpeakerDataSetter.getInstance().setMCVolume(speakerUnit, (int) currentVolume);
			} else if (null != speakerUnit && !speakerUnit.isSingleUnit() && "aasync".equals(connectedSpeaker.getAcmMode())) {
				SpeakerDataSetter.getInstance().setUnitVolume(speakerUnit,
						(int) (currentVolume < 0 ? 0 : currentVolume));
			} else {
				SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, (currentVolume < 0 ? 0 : currentVolume),true);
			}
		}
		SpeakerStatusController.getInstance().notifyDataChanged(connectedSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
	}

	/**
	 * This method sends other sources data to wearable device
	 * 
	 * @param deviceSpeaker
	 *            device speaker whose other sources data needs to be send
	 */
	public static void sendOtherSource(Speaker deviceSpeaker) {
		OtherSourcesWearable otherSources = new OtherSourcesWearable();
		otherSources.setConnectionStatus(deviceSpeaker.getConnectionStatus().name());
		otherSources.setDeviceName(deviceSpeaker.getDeviceName());
		NowPlayingWearable nowPlayingWearable = getNowPlayingWearableObjFromNowPlaying(deviceSpeaker);
		nowPlayingWearable.setPlayerType(deviceSpeaker.getMode().name());
		String type = checkDevicePlayerType(deviceSpeaker);
		nowPlayingWearable.setPlayerType(type);
		nowPlayingWearable.setOtherSources(otherSources);
		nowPlayingWearable.setNoMusic(false);
		Map<String, Object> finalData = new LinkedHashMap<String, Object>();
		finalData.put(SEND_NOW_PLAYING_INFO, nowPlayingWearable);
		sendDataToWearable(finalData, true, SEND_NOW_PLAYING_INFO);
	}

	/**
	 * This method sends updated speaker data to Gear side
	 * 
	 * @param mSpeaker
	 *            speaker object which needs to be updated at Gear side
	 */
	public static void sendUpdateSpeakerInfo(Speaker mSpeaker, boolean isNoMusic) {
		Map<String, Object> finalData = new LinkedHashMap<String, Object>();

		Map<String, Object> finalData1;
		if (isNoMusic) {
			finalData1 = new LinkedHashMap<String, Object>();
			finalData1.put(THUMBNAIL, "");
		} else {
			finalData1 = new LinkedHashMap<String, Object>();
			finalData1.put(THUMBNAIL, mSpeaker.getNowPlaying().getThumbnail());
		}
		finalData1.put(PLAY_STATUS, mSpeaker.getNowPlaying().getPlayStatus().toString());
		finalData1.put(PLAYER_TYPE, mSpeaker.getNowPlaying().getPlayerType());
		finalData1.put(MAC_ADDRESS, mSpeaker.getMacAddress());
		finalData1.put(SPEAKER_TYPE, mSpeaker.getSpeakerType());
		finalData.put(SEND_UPDATED_SPEAKER, finalData1);
		sendDataToWearable(finalData, true, SEND_UPDATED_SPEAKER);
	}

	/**
	 * This method sends updated speaker data based on the sub source to Gear
	 * side
	 * 
	 * @param mSpeaker
	 *            speaker object which needs to be updated at Gear side
	 */
	public static void sendOtherSourceUpdateSpeaker(Speaker mSpeaker) {
		String type = checkDevicePlayerType(mSpeaker);
		Map<String, Object> finalData1 = new LinkedHashMap<String, Object>();
		finalData1.put(THUMBNAIL, mSpeaker.getNowPlaying().getThumbnail());
		finalData1.put(PLAY_STATUS, mSpeaker.getNowPlaying().getPlayStatus().toString());
		finalData1.put(PLAYER_TYPE, type);
		finalData1.put(MAC_ADDRESS, mSpeaker.getMacAddress());
		finalData1.put(SPEAKER_TYPE, mSpeaker.getSpeakerType());
		Map<String, Object> finalData = new LinkedHashMap<String, Object>();
		finalData.put(SEND_UPDATED_SPEAKER, finalData1);
		sendDataToWearable(finalData, true, SEND_UPDATED_SPEAKER);
	}

	/**
	 * This method checks subsource based on the device type
	 * 
	 * @param mSpeaker
	 *            speaker object which needs to be updated at Gear side
	 * @return type sub source string
	 */
	private static String checkDevicePlayerType(Speaker mSpeaker) {
		String type;
		AVSourceItem item = mSpeaker.getAvSource();
		if (mSpeaker.getMode().equals(ModeType.DEVICE)) {
			if (item == null || mSpeaker.getMacAddress() == null
					|| mSpeaker.getMacAddress().equals(item.getSourceMacAddr())) {
				type = mSpeaker.getMode().name();
			} else {
				String deviceType = item.getSourceType();
				if ("tv".equals(deviceType)) {
					type = "STV";
				} else if ("bdp".equals(deviceType) || "pvr".equals(deviceType)) {
					type = "BD";
				} else if ("bdhts".equals(deviceType)) {
					type = "HTS";
				} else {
					type = mSpeaker.getMode().name();
				}
			}
		} else {
			type = mSpeaker.getMode().name();
		}
		return type;
	}

	/**
	 * This method checks speaker channel type based on different parameters
	 * 
	 * @param mSpeaker
	 *            speaker object
	 * @return channel Type speaker channel
	 */
	private static String getChannelType(Speaker mSpeaker) {
		String channelType = "";
		SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(mSpeaker.getMacAddress());
		Speaker master = null;
		if (unit != null) {
			master = unit.getMasterSpeaker();
		}
		if (master != null && !unit.isSingleUnit() && "avsync".equals(master.getAcmMode())
				&& mSpeaker.equals(master) && (unit.getSpeakerCount() == unit.getSpkNum()) && unit.getSpeakerCount() > 1) {
			if (master.getSpeakerType() == SpeakerType.SOUND_BAR && master.getModelName().contains("J8500")
					&& unit.getSpeakerCount() == 3) {
				channelType = 5 + "";
			} else if (master.getSpeakerType() == SpeakerType.SOUND_BAR && unit.getSpeakerCount() == 3) {
				channelType = 4 + "";
			} else {
				channelType = unit.getSpeakerCount() + "";
			}
		}
		return channelType;
	}

	/**
	 * This method is used to send close intent to the wearable
	 */
	public static void sendAppCloseNotification() {
		sendDataToWearable(EXIT_APP, false,EXIT_APP);
	}

	/**
	 * This method creates display version of Gear App
	 * 
	 * @param version
	 *            version that needs to be displayed on wearable
	 * @return ver final version string
	 */
	public static String getGearDisplayVersion(String version) {
		String ver = "";
		if(version.equals("1000")){
			version = "101";
		}
		int length = version.length();
		if (length > 2) {
			ver = version.substring(2);
			ver = version.charAt(0) + "." + version.charAt(1) + "." + ver;
		}
		return ver;
	}

	/**
	 * Creates the utility with the given context
	 * 
	 * @param context
	 *            Context passed to the image loader
	 */
	public WearableUtils(Context context) {
		super(context);
	}
}
