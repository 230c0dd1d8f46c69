/*
 * Pairs an icon count with an array of that length; the sized constructors leave every slot null,
 * and the no-argument one leaves the array itself null.
 */
package com.ixrerex.dlna;

public class DLNADeviceIconArray {
	public int numIcon;
	public DLNADeviceIcon[] DLNADeviceIcons;

	public DLNADeviceIconArray() {
		numIcon = 0;
	}

	public DLNADeviceIconArray(int _numIcon, int cInstance) {
		numIcon = _numIcon;
		DLNADeviceIcons = new DLNADeviceIcon[numIcon];
	}

	public DLNADeviceIconArray(int numIcon) {
		this.numIcon = numIcon;
		this.DLNADeviceIcons = new DLNADeviceIcon[numIcon];
	}
}
