package com.samsung.roomspeaker.bhub;

public interface BHubUpgradeListener {
	int BHUB_UPGRADE_VERSION_ERROR 		= 1;		// upgrade version check error
	int BHUB_UPGRADE_LOGIN_ERROR 		= 2;		// upgrade login error
	int BHUB_UPGRADE_UPLOAD_ERROR 		= 3;		// upgrade upload error
	int BHUB_UPGRADE_ALREADY_UPGRADING	= 4;		// BHUB is upgrading
	int BHUB_UPGRADE_DEVICE_LOSTED		= 5;		// BHUB is disconnected
	
	int BHUB_UPGRADE_NEED				= 10;		// BHUB version is lower than firmware version
	int BHUB_UPGRADE_NEED_NOT			= 11;		// BHUB version is equal or higher than firmware version
	int BHUB_UPGRADE_UPLOAD_SUCCESS		= 12;		// Upload success
	int BHUB_UPGRADE_RESET_SUCCESS		= 13;		// Reset start
	int BHUB_UPGRADE_FIRMWARE_SUCCESS	= 14;		// Firmware is updated completely
	
	void onSuccess(int messageType);
	void onFailedUpgrade(int messageType, String message);
	void onProgress(String progress);
}
