/*
 * Executes one DMS command on the wrapper's worker thread. START loads or creates a persisted
 * UUID, registers device info and icons, and stops any running server. It then starts in
 * server-only mode when the database is valid and current, or in add-contents mode otherwise,
 * falling back to a plain content refresh when no usable IP exists. REFRESHCONTENT refreshes and
 * resyncs the library database; both commands notify the listener afterwards. STOP stops the
 * server, and ADDCONTENT only logs. Exceptions inside the switch are printed and swallowed, so the
 * worker thread keeps serving later commands.
 */
package com.samsung.roomspeaker.common.dms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.util.MusicLibrarySqlUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.ixrerex.dms.DMSInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * TODO: replace to AsyncTask?
 */
public class DmsRunnable implements Runnable {
	protected final String TAG = getClass().getName();
	private final DmsCommands.CommandValueEnum eSelector;
	private final Context context;
	private final DmsInfo info;
	/**
	 * Invoked after START and REFRESHCONTENT complete; DMSApiWrapper passes its inner listener
	 * here.
	 */
	private DMSApiWrapper.DmsStartListener listener;
	
	public DmsRunnable(DmsCommands.CommandValueEnum selector, Context context, DMSApiWrapper.DmsStartListener listener) {
		eSelector = selector;
		this.context = context;
		this.listener = listener;		
		// Built per command, so the icon set follows the device type at execution time.
		info = new DmsInfo(MultiRoomUtil.getDeviceType() == MultiRoomUtil.DeviceType.TABLET);
	}

	@Override
	public void run() {
		int retVal = 0;
		WLog.d(TAG, "Starting DMS thread");
		// Registers the wrapper's refresh handler before the command runs, so native events from
		// this command reach it. This needs MultiRoomUtil.getDmsApiWrapper() to be non-null.
		DMSInterface.SetHandler(MultiRoomUtil.getDmsApiWrapper().mDMSRefreshHandler);

		// Mode values passed as the third argument of SPK_DMS_Start.
		final int SERVER_START_ONLY = 0;
		final int SERVER_START_AFTER_ADDCONTENTS = 2;

		String mUUID;
		try {
			switch (eSelector) {
				case START:// Start
					mUUID = MultiRoomUtil.readDmsUuid();
					// An empty stored UUID or the text "null" counts as missing. The generated
					// replacement is saved so later starts reuse the same identity.
					if (TextUtils.isEmpty(mUUID) || mUUID.equals("null")) {
						mUUID = DMSInterface.SPK_DMS_GenerateUUID();
						MultiRoomUtil.saveDmsUuid(mUUID);
					}
					WLog.d(TAG, "DMS_UUID=" + mUUID);

					DMSInterface.SPK_DMS_SetInfo(info.devName, info.manufacture,
							info.manufactureUrl, info.modelName, info.modelDesc,
							info.modelNum, info.modelUrl, info.serialNum, mUUID);
					DMSInterface.SPK_DMS_SetPackageNameEx(context,
							context.getPackageName());
					
					// Add image icons
					for (DmsInfo.ImageInfo imageInfo : info.imageInfoList) {
						// The boolean result is ignored, so a failed icon does not stop the start
						// sequence.
						DmsRunnable.this.addDeviceIcon(
								imageInfo.getResId(), 
								imageInfo.getFileName(), 
								imageInfo.getWidth(), 
								imageInfo.getHeight());
					}
										
					if (MultiRoomUtil.getWifiHelper() != null && MultiRoomUtil.getWifiHelper().isWifiEnabled()) {
						// Stops a running server first, so it restarts with the info, icons and IP
						// set above.
						if (DMSInterface.SPK_DMS_GetCurrentStatus() == DMSApiWrapper.DMS_STARTED_VALUE) {
							WLog.d("DMSTest", "DMS already started! STOP DMS!!");
							DMSInterface.SPK_DMS_Stop();
						}

						// Starts only if the status now reads 0; any other status skips starting
						// and leaves retVal at 0.
						if (DMSInterface.SPK_DMS_GetCurrentStatus() == 0) {
									// A valid database that needs no version update starts in
									// server-only mode; otherwise contents are added as the server
									// starts.
									if (DMSInterface.SPK_DMS_CheckDBValidity() == 1
											&& DMSInterface.SPK_DMS_CheckDBVersionUpdated() == false) {
										if (MultiRoomUtil.sIpAddress == null || MultiRoomUtil.sIpAddress.equals("0.0.0.0")) {
											WLog.e("DMSTest", "Not Start, IP is null");
											break;
										}
										WLog.d("DMSTest", "DMS Start : SERVER_START_ONLY : " + MultiRoomUtil.sIpAddress);
										retVal = DMSInterface.SPK_DMS_Start(context,
												context.getPackageName(), SERVER_START_ONLY,
												MultiRoomUtil.sIpAddress);
									} else {
										if (MultiRoomUtil.sIpAddress != null && !MultiRoomUtil.sIpAddress.equals("0.0.0.0")) {
											WLog.d("DMSTest", "DMS Start : SERVER_START_AFTER_ADDCONTENTS : " + MultiRoomUtil.sIpAddress);
											retVal = DMSInterface.SPK_DMS_Start(context,
												context.getPackageName(),
												SERVER_START_AFTER_ADDCONTENTS,
												MultiRoomUtil.sIpAddress);
										} else {
											// Without a usable IP, contents are refreshed instead
											// of starting the server.
											WLog.d("DMSTest", "DMS Start : SPK_DMS_RefreshContentsEx instead of AFTER_ADDCONTENTS");
											retVal = DMSInterface.SPK_DMS_RefreshContentsEx();
										}
									}
						}
					}
					else {
						// With Wi-Fi off, no server is started; contents are rebuilt only when the
						// database is invalid.
						if (DMSInterface.SPK_DMS_CheckDBValidity() != 1) {
							WLog.d("DMSTest", "DMS Start : only SPK_DMS_RefreshContentsEx");
							retVal = DMSInterface.SPK_DMS_RefreshContentsEx();
						}
					}
					if (retVal == 0)
						WLog.d("DMSTest", "DMS has been started : " + retVal);
					
					WLog.d("CreateDBTest", "DB CreateCompleted");
					
					// Reached whether or not a server start happened, e.g. with Wi-Fi off, so the
					// wrapper's started flag means this command finished.
					this.listener.onDmsStarted();

					break;
				case STOP:// Stop
					WLog.e(TAG, "Skip Stop DMS...");
					DMSInterface.SPK_DMS_Stop();
					WLog.d(TAG, "Stop DMS err=" + retVal);
					break;

				case REFRESHCONTENT:
					WLog.d(TAG, "RefreshContent DMS");					
					
					// The refresh result is ignored; the database sync and the listener call
					// follow regardless.
					DMSInterface.SPK_DMS_RefreshContentsEx();
					MusicLibrarySqlUtil.syncMusicLibraryDB();
					this.listener.onDmsStarted();

					break;
				case ADDCONTENT:
					WLog.d(TAG, "AddContent DMS");
					break;
				default:
					WLog.e(TAG, "Undefined tag inDMSThread");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("WorldReadableFiles")
	public boolean addDeviceIcon(int resId, String name, final int width, final int height) {
		FileOutputStream fos = null;
		ByteArrayOutputStream bos = null;
		String fullPath = null;
		int sizeBytes = 0;
		boolean isSuccessfully = false;
		Bitmap bitmap = null;
		Bitmap resizedBitmap = null;
		try {
			File file = context.getFileStreamPath(name);
			if (file.isFile()) {
				fullPath = file.getAbsolutePath();
				// The file length is cast to int for the native size argument.
				sizeBytes = (int)file.length();
			} else {
				bos = new ByteArrayOutputStream(); // Is not closed, because it
													// is closed below.
				try {
					bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
					resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
					
					fos = context.openFileOutput(name, Context.MODE_WORLD_READABLE); 
					String path = context.getFileStreamPath(name).getPath();
					fullPath = path;
					// A ".png" suffix selects PNG and any other name selects JPEG, e.g.
					// "icon_device_phone_48.jpg" becomes JPEG.
					Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
					if(resizedBitmap.compress(format, 100, bos)) {
						byte[] data = bos.toByteArray();
						sizeBytes = bos.size();
						fos.write(data);
						fos.close();
					} else {
						throw new IOException("Can't compress icon");
					}
				} 
				catch (Exception e) {
					WLog.e(TAG, "Can't load icon", e);
					// The partly written file is deleted only if it was opened. Returning here
					// skips registration, but the finally block still closes the streams and
					// recycles the bitmaps.
					if (fos != null) {
						file.delete();
					}
					return false;
				}
			}
			int ret = DMSInterface.SPK_DMS_AddDeviceIcon(fullPath, width, height,
					24, sizeBytes);
			// A non-zero native result is turned into an exception, which the outer catch logs
			// before false is returned.
			if (ret != 0) {
				throw new Exception(
						"Failed to Add Icon: DMSInterface.SPK_DMS_AddDeviceIcon() return "
								+ ret);
			}
			isSuccessfully = true;
		} catch (Exception e) {
			WLog.e(TAG, "Can't load icon", e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (bitmap != null) {
				bitmap.recycle();
			}
			
			if (resizedBitmap != null) {
				resizedBitmap.recycle();
			}
			
		}

		return isSuccessfully;
	}
}
