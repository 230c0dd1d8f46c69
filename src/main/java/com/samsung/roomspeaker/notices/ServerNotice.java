/*
 * Holds one parsed notice entry: its timestamp, buyer text and full target URL.
 */
package com.samsung.roomspeaker.notices;

public class ServerNotice {
	public String tagetURL;
	public String timeStamp;
	public String buyer;
}
