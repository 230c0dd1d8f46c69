/*
 * Builds the byte frames sent to a speaker during easy connection from a code, a type and a string
 * value that are set beforehand. getBytes picks the encoding by code. The BSSID is parsed from
 * colon-separated hex. The SSID goes out as EUC-KR when it holds Hangul and as ASCII otherwise,
 * and other values go out as ASCII. The security setting is reduced to one byte from the access
 * point's bracketed capability string. Every frame but the security one shares one layout ending
 * in an XOR checksum of the data.
 */
package com.samsung.roomspeaker.settings.easyconnection.command;

import com.samsung.roomspeaker.common.debug.WLog;

import java.io.UnsupportedEncodingException;
import java.lang.Character.UnicodeBlock;

public class Command {

	private static final byte SOP_VALUE = (byte) 0xff;
	private static final byte PARAM_0_VALUE = 0x00;
	private static final byte TYPE_SECURITY_SIZE = 2;
	private static String WPA_TYPE = "WPA-PSK";
	private static String WPA2_TYPE = "WPA2-PSK";

	private Type type;
	private Code code;
	private String data;

	public Command() {
	}

	public void setCode(Code code) {
		this.code = code;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * setCode, setType and setData must all be called first: a null code fails in the switch, and
	 * a null type or data fails while the frame is built.
	 */
	public byte[] getBytes() {
		byte[] bytesData = null;

		switch (code) {
		case BSSID:
			bytesData = calculateBytes(getBSSIDBytes(data));
			break;
		case AP_TYPE_SECURITY_ENCRYPTION:
			bytesData = calculateSecurityBytes();
			break;
		case SSID:
			bytesData = calculateBytes(getSSIDData(data));
			break;
		default:
			bytesData = calculateBytes(getDataByte(data));
		}

		return bytesData;
	}

	/**
	 * For data "AB" the frame is ff, type, 04, code, 00, 41, 42, 03. The size byte counts code,
	 * param and data, and the checksum XORs only the data bytes.
	 */
	private byte[] calculateBytes(byte[] dataBytes) {
		// code (1 byte) + param 0 (1 byte) + data
		int dataSize = dataBytes.length + 2;

		// sop (1 byte) + type (1 byte) + size (1 byte) + crc (1 byte) + data
		// block
		int commandByteSize = 4 + dataSize;

		byte[] commandBytes = new byte[commandByteSize];
		commandBytes[0] = SOP_VALUE;
		commandBytes[1] = type.getValue();
		// The cast keeps only the low 8 bits, so data longer than 253 bytes wraps the size value.
		commandBytes[2] = (byte) dataSize;
		commandBytes[3] = code.getValue();
		commandBytes[4] = PARAM_0_VALUE;

		// Empty data leaves the checksum at 0, giving a six-byte frame.
		byte crc = 0;

		for (int i = 0; i < dataBytes.length; i++) {
			commandBytes[5 + i] = dataBytes[i];

			if (i == 0) {
				crc = dataBytes[i];
			} else {
				crc = (byte) (crc ^ dataBytes[i]);
			}
		}

		commandBytes[5 + dataBytes.length] = crc;

		return commandBytes;
	}

	private byte[] calculateSecurityBytes() {
		byte securityType = getSecurityTypeOfAPDataByte(data);
		WLog.i(getClass().getSimpleName(), "Security Type : "
				+ securityType);
		// Fixed seven bytes: the header with size 2, the code, the single security byte, then two
		// 0xff bytes.
		int commandByteSize = 7;
		byte[] commandBytes = new byte[commandByteSize];
		commandBytes[0] = SOP_VALUE;
		commandBytes[1] = type.getValue();
		commandBytes[2] = TYPE_SECURITY_SIZE;
		commandBytes[3] = code.getValue();
		commandBytes[4] = securityType;
		commandBytes[5] = SOP_VALUE;
		commandBytes[6] = SOP_VALUE;
		WLog.i(getClass().getSimpleName(), "Security commandBytes : "
				+ commandBytes);
		return commandBytes;

	}

	/**
	 * Only the first two capabilities count. "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" matches WPA then
	 * WPA2 and gives 4. "[WPA2-PSK-CCMP]" alone gives 3, "[WPA-PSK-TKIP]" gives 2,
	 * "[WPA-PSK-CCMP]" alone falls through to 4, "[WEP]" gives 1, and anything else gives 0.
	 */
	private byte getSecurityTypeOfAPDataByte(String apData) {
		String[] capabilities = getCapabilities(apData);
		WLog.i(getClass().getSimpleName(), "Authentication : " + apData);
		String authentication = capabilities.length > 0 ? capabilities[0] : "";
		String authentication2 = capabilities.length > 1 ? capabilities[1] : "";
		WLog.i(getClass().getSimpleName(), "Authentication = "
				+ authentication);
		WLog.i(getClass().getSimpleName(), "Authentication2 = "
				+ authentication2);
		return	authentication.contains(WPA_TYPE) && authentication2.contains(WPA2_TYPE) ? SecurityType.WPA_PSK_TKIP_WPA2_PSK_AES.getByte() 
							: authentication.contains(WPA_TYPE) ? authentication.equals(SecurityType.WPA_PSK_AES_TKIP.getAuthentication()) || authentication.equals(SecurityType.WPA_PSK_TKIP.getAuthentication()) ? 
									SecurityType.WPA_PSK_TKIP.getByte() : SecurityType.WPA_PSK_TKIP_WPA2_PSK_AES.getByte() 
										: authentication.contains(WPA2_TYPE) ? authentication.equals(SecurityType.WPA2_PSK_AES_TKIP.getAuthentication()) || authentication.equals(SecurityType.WPA2_PSK_AES.getAuthentication()) ? 
												SecurityType.WPA2_PSK_AES.getByte() : SecurityType.WPA_PSK_TKIP_WPA2_PSK_AES.getByte()
												: authentication.equals(SecurityType.WEP.getAuthentication()) || authentication2.equals(SecurityType.WEP.getAuthentication()) ? SecurityType.WEP.getByte() : SecurityType.NONE.getByte();
	}

	/**
	 * Splits on ']' and blanks out '[', so "[WEP][ESS]" becomes "WEP" and "ESS". An empty string
	 * yields one empty entry, which leads to NONE.
	 */
	private String[] getCapabilities(String data) {
		String[] array = data.split("]");
		String[] temp = new String[array.length];
		int i = 0;

		for (String item : array) {
			temp[i++] = item.replace('[', ' ').trim();
		}

		return temp;
	}

	/**
	 * String.getBytes replaces characters outside ASCII with '?'.
	 */
	private byte[] getDataByte(String data) {
		byte[] dataBytes = null;

		try {
			dataBytes = data.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			// charset unavailable: convert the string to ascii manually
			dataBytes = stringToAscii(data);
		}

		return dataBytes;
	}

	/**
	 * One Hangul character anywhere switches the whole SSID to EUC-KR; otherwise the whole SSID
	 * takes the ASCII path.
	 */
	private byte[] getSSIDData(String data) {
		int length = data.length();
		byte[] dataBytes;

		for (int i = 0; i < length; i++) {
			Character ch = data.charAt(i);
			UnicodeBlock blk = UnicodeBlock.of(ch);

			if (UnicodeBlock.HANGUL_SYLLABLES.equals(blk)
					|| UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(blk)
					|| UnicodeBlock.HANGUL_JAMO.equals(blk)) {
				// SSIDs containing Korean characters are sent as EUC-KR
				try {
					dataBytes = data.getBytes("EUC-KR");
				} catch (UnsupportedEncodingException e) {
					// charset unavailable: fall back to a plain conversion
					dataBytes = stringToAscii(data);
				}

				WLog.i(getClass().getSimpleName(),
						"getSSIDData EUC-KR data = " + dataBytes);
				return dataBytes;
			}
		}

		dataBytes = getDataByte(data);
		return dataBytes;
	}

	/**
	 * "aa:bb:cc:dd:ee:ff" gives six bytes, with aa decoding to 170 and being stored as -86. Fewer
	 * than six parts leave trailing zeros, extra parts are dropped, and a non-hex or empty part
	 * throws NumberFormatException.
	 */
	private byte[] getBSSIDBytes(String bssid) {
		String[] hexString = bssid.split(":");
		byte[] dataBytes = new byte[6];

		for (int i = 0; i < hexString.length && i < dataBytes.length; i++) {
			// must have "0x" prefix to make decode() method to decode hex
			// string to int
			dataBytes[i] = Integer.decode("0x" + hexString[i]).byteValue();
		}

		return dataBytes;
	}
	
	/**
	 * Keeps the low 8 bits of each char, so characters above 255 lose their high byte.
	 */
	private byte[] stringToAscii(String str)
	{
		char[] strChar = str.toCharArray();
		byte[] retByte = new byte[strChar.length];		
		for(int  i = 0 ; i < strChar.length ; i++)
		{
			retByte[i] = (byte)strChar[i];
		}
		return retByte;
	}
}
