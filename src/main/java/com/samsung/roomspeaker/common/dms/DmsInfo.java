/*
 * Holds the fixed device description strings that DmsRunnable passes to SPK_DMS_SetInfo, reading
 * the package-private fields directly. The constructor picks four icons for the tablet or phone
 * variant: a PNG and a JPEG at 48 and at 120 pixels. getMacAddress reads the Wi-Fi MAC address and
 * substitutes a fixed placeholder when none is reported.
 */
package com.samsung.roomspeaker.common.dms;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.samsung.roomspeaker.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * class which contains common info of DMS
 * 
 */
public class DmsInfo {
	
	protected final String TAG = getClass().getName();

	final String manufacture = "ACME";
	final String manufactureUrl = "http://www.acme.example/main";
	final String modelName = "Room Speaker 2";
	final String modelDesc = "ACME VISUAL DIGITAL";
	final String modelNum = "1.0";
	final String modelUrl = "http://www.acme.example/main/roomspeaker";
	final String serialNum = "1234567890";
	/**
	 * The device's model name with " (DMS)" appended.
	 */
	final String devName = Build.MODEL + " (DMS)";
	final List<ImageInfo> imageInfoList;
	
	/**
	 * Immutable icon descriptor. Its constructor is private, so only DmsInfo creates instances.
	 */
	public class ImageInfo {
		private final int resId;
		private final String fileName;
		private final int width;
		private final int height;
		
		private ImageInfo(int resId, String fileName, int width, int height) {
			this.resId = resId;
			this.fileName = fileName;
			this.width = width;
			this.height = height;
		}

		int getResId() {
			return resId;
		}
		String getFileName() {
			return fileName;
		}
		int getWidth() {
			return width;
		}
		int getHeight() {
			return height;
		}		
	}
	
	/**
	 * Each entry pairs a drawable with an output file name and a square target size. The file
	 * extension later selects the compression format in DmsRunnable.addDeviceIcon.
	 */
	public DmsInfo(boolean isTablet) {
		imageInfoList = new ArrayList<ImageInfo>();
		if (isTablet) {
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_tablet_48_t,  "icon_device_tablet_48.png",  48, 48));
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_tablet_48,    "icon_device_tablet_48.jpg",  48, 48));
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_tablet_120_t, "icon_device_tablet_120.png", 120, 120));
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_tablet_120,   "icon_device_tablet_120.jpg", 120, 120));
		} else {
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_phone_48_t,  "icon_device_phone_48.png",   48, 48));
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_phone_48,	"icon_device_phone_48.jpg",  48, 48));
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_phone_120_t,	"icon_device_phone_120.png", 120, 120));
			imageInfoList.add(new ImageInfo(R.drawable.icon_device_phone_120,	"icon_device_phone_120.jpg", 120, 120));
		}		
	}
	
	public String getMacAddress(Context context) {
		String result = null;
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiinfo = wifimanager.getConnectionInfo();
    	result = wifiinfo.getMacAddress();
    	// A null MAC from WifiInfo is replaced by the fixed placeholder, so callers never receive
    	// null from this method.
    	if (result == null) {
    		result = "FF:FF:FF:FF:FF:FF";
    	}
    	return result;
    }

}
