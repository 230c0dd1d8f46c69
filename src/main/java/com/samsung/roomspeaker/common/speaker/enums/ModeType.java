/*
 * Ties each speaker input mode to a wire name, a ready-made SetFunc command and a numeric code,
 * and answers which feature groups a mode belongs to. The command text is built while each
 * constant is constructed. After all constants exist, a static block fills a name lookup map, and
 * unknown names resolve to the NULL constant. Instances are passed across process boundaries as
 * Parcelables by their ordinal.
 */
package com.samsung.roomspeaker.common.speaker.enums;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ModeType implements Parcelable {
	/**
	 * Each single-argument command fills the function value of SET_FUNC_CMD, e.g. "bt" gives ...<p
	 * type="str" name="function" val="bt"/>.
	 */
	BLUETOOTH("bt", prepareCommand("bt"), 1),
	SOUND_SHARE("soundshare", prepareCommand("soundshare"), 2),
	AUX("aux", prepareCommand("aux"), 3),
	/**
	 * Two arguments select the varargs overload, producing function "wifi" with submode "dlna"
	 * through SET_FUNC_SUBMODE_CMD.
	 */
	MYPHONE("wifidlna", prepareCommand("wifi", "dlna"), 0),
	TUNEIN("wificp", prepareCommand("wifi"), 0),
	AMAZON("amazonTest", prepareCommand("wifi"), 0),
	SERVICES("servicesTest", prepareCommand("wifi"), 0),
	ALLSHARE("allshareTest", prepareCommand("wifi"), 0),
	DEVICE("wifidevice", prepareCommand("wifi"), 4),
	USB("usb", prepareCommand("usb"), 8), 
	OPTICAL("optical", prepareCommand("optical"), 9),
	HDMI("hdmi", prepareCommand("hdmi"), 10),
	COAXIAL("coaxial", prepareCommand("coaxial"), 11),
	SUBDEVICE("wifisubdevice", prepareCommand("wifi"), 12),
	THISPHONE("thisphone", prepareCommand("thisphone"), 13),
	BROWSER_HOME("browser_home", prepareCommand("browser_home"), 14),
	MUSIC_SOURCE("music_source", prepareCommand("music_source"), 15),
	HDMI1("hdmi1", prepareCommand("hdmi1"), 16),
	HDMI2("hdmi2", prepareCommand("hdmi2"), 17),
	MSF("wifimsf", prepareCommand("wifi"), 18),
	/**
	 * NULL stores the literal "NULL" as both name and command, with code -1, and is what
	 * getModeTypeByName returns for any unknown name.
	 */
	NULL("NULL", "NULL", -1);

	/**
	 * Keyed by each constant's name field, so getName and getModeTypeByName round-trip for every
	 * constant.
	 */
	private static final Map<String, ModeType> nameModeTypeMap = new HashMap<String, ModeType>();
	/**
	 * These strings are compile-time constants, so constructors can use them even though enum
	 * constants are built before other static fields initialize.
	 */
	private static final String SET_FUNC_CMD = "UIC?cmd=<pwron>on</pwron><name>SetFunc</name><p type=\"str\" name=\"function\" val=\"%s\"/>";
	private static final String SET_FUNC_SUBMODE_CMD = "UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
			+ "<p type=\"str\" name=\"function\" val=\"%s\"/><p type=\"str\" name=\"submode\" val=\"%s\"/>";
	static {
		for (ModeType val : ModeType.values()) {
			nameModeTypeMap.put(val.name, val);
		}
	}
	private final String name;
	private final String setCommand;
	/**
	 * The code is not unique: the five Wi-Fi service modes all use 0, so a code cannot be mapped
	 * back to one constant.
	 */
	private final int numberCode;

	/**
	 * A lone String argument resolves to this overload ahead of the varargs one.
	 */
	private static String prepareCommand(String param) {
		return String.format(SET_FUNC_CMD, param);
	}
	
	/**
	 * One parameter formats SET_FUNC_CMD; two or more format SET_FUNC_SUBMODE_CMD, whose two %s
	 * take the first two values.
	 */
	private static String prepareCommand(Object ... parameters) {
		return parameters.length > 1 ? String.format(SET_FUNC_SUBMODE_CMD, parameters)
				: String.format(SET_FUNC_CMD, parameters);
	}

	ModeType(String name, String command, int numberCode) {
		this.name = name;
		this.setCommand = command;
		this.numberCode = numberCode;
	}

	public static ModeType getModeTypeByName(String name) {
		// No null key is ever stored, so a null name also yields null here and then NULL.
		ModeType modeType = nameModeTypeMap.get(name);
		if (modeType == null) {
			modeType = ModeType.NULL;
		}
		return modeType;
	}

	public String getName() {
		return name;
	}

	public String getSetCommand() {
		return setCommand;
	}

	public int getNumberCode() {
		return numberCode;
	}

	/**
	 * This is the union of isWifiCpmMode and isWifiUicMode; DEVICE, SUBDEVICE and MSF also send a
	 * "wifi" command but are excluded.
	 */
	public boolean isWifiMode() {
		return this == MYPHONE || this == TUNEIN || this == AMAZON || this == SERVICES || this == ALLSHARE;
	}

	public boolean isWifiCpmMode() {
		return (this == TUNEIN || this == AMAZON || this == SERVICES);
	}
	
	public boolean isWifiUicMode() {
		return this == MYPHONE || this == ALLSHARE;
	}

	public boolean isAvMode() {
		// The same set as isCableMode plus DEVICE; neither includes COAXIAL.
		return (this == DEVICE || this == USB || this == AUX || this == OPTICAL || this == HDMI || this == HDMI1 || this == HDMI2);
	}
	
	public boolean isAvSourceMode() {
		return this == DEVICE;
	}

	public boolean isCableMode() {
		return this == AUX || this == OPTICAL || this == HDMI || this == HDMI1 || this == HDMI2 || this == USB;
	}
	public boolean isNewMode() {
		return this == COAXIAL || this == OPTICAL || this == HDMI || this == HDMI1 || this == HDMI2 || this == USB || this == COAXIAL;
	}
	
	public boolean isSingleMode() {
		return this == BLUETOOTH || this == SOUND_SHARE;
	}
	
	public boolean isCableConnectionMode() {
		return (this == ModeType.AUX || this == USB);
	}
	
	public boolean isConnactionDisplayMode() {
		return (this == ModeType.AUX || this == USB || this == SOUND_SHARE || this == BLUETOOTH);
	}

	public boolean isShowPopupGrouping() {
		return this == OPTICAL || this == HDMI || this == HDMI1 || this == HDMI2 || this == DEVICE;
	}
	public boolean isSoundBarGroup() {
		return this == OPTICAL || this == HDMI || this == HDMI1 || this == HDMI2 || this == COAXIAL || this == AUX;
	}
	public boolean isStereoMode() {
		return isWifiMode() || this == AUX;
	}
	public boolean isSATSupportMultich() {
		return isAvSourceMode() || this == OPTICAL || this == HDMI || this == HDMI1 || this == HDMI2;
	}
	public boolean isSubSpeakerAvailable() {
		return isWifiMode() || isCableMode();
	}
	public boolean isPlayControlable() {
		return isWifiMode() || this == USB;
	}
	public boolean isMusicSource() {
		return this == MUSIC_SOURCE;
	}
	public boolean isWidgetThumbnailDisplay() {
		return isAvMode() || isSingleMode() || this == COAXIAL;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only the ordinal is written, so reordering or inserting constants changes what an
		// earlier parcel decodes to.
		out.writeInt(this.ordinal());
	}

	public static final Creator<ModeType> CREATOR = new Creator<ModeType>() {

		@Override
		public ModeType createFromParcel(Parcel source) {
			// A value outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
			return ModeType.values()[source.readInt()];
		}

		@Override
		public ModeType[] newArray(int size) {
			return new ModeType[size];
		}
	};
}
