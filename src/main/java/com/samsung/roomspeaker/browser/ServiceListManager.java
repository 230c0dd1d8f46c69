/*
 * Orders the streaming services listed for a speaker, keyed by a MAC string, and keeps that order
 * per speaker in shared preferences. sortSignInSignOut builds the base order: signed-in services,
 * then the services that are static for the buyer code, then signed-out ones, each group sorted by
 * its own comparator. sortCpService reorders that base by the saved name list.
 * sortWithPushedService instead moves names queued by pushSignInServices or pushSignOutServices to
 * the front or back, saves the result and clears both queues. After each sort, updateMoreIndex
 * stores the position just past the last signed-in or static entry. The static buyerCode field is
 * written by sortSignInSignOut and read by StaticServiceComparator, so that comparator depends on
 * sortSignInSignOut having run first.
 */
package com.samsung.roomspeaker.browser;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ServiceListManager {

	public final static String TAG = ServiceListManager.class.getSimpleName();

	/**
	 * Queue of names pushed as signed in, consumed and cleared by sortWithPushedService; the push
	 * methods keep a name out of the other queue, so the latest push for a name wins.
	 */
	public static ArrayList<String> signedInCps = new ArrayList<String>();
	public static ArrayList<String> signedOutCps = new ArrayList<String>();
	/**
	 * Last country passed to sortSignInSignOut, kept in a static field so that
	 * StaticServiceComparator can read it while sorting.
	 */
	private static String buyerCode;
	private static final String PRE_SAVE_LAST_CP_SERVICE_KEY = "pre_save_last_cp_service_key";
	private static final String PRE_SAVE_CONNECTED_CP_SERVICE_KEY = "pre_save_connected_cp_service_key";
	private static final String PRE_MORE_KEY = "pre_save_more_key";
	/**
	 * Last value computed by updateMoreIndex; it is only assigned when a qualifying entry is
	 * found, so with none it keeps the value from an earlier call.
	 */
	public static int moreIndex = 0;

	/**
	 * Stores only the names, in list order; for example services [A, B] save ["A", "B"] under the
	 * key from getPreferServiceKey.
	 */
	public static void saveConnectedCpService(String mac, List<ServiceData> services) {
		List<String> saveService = new ArrayList<String>();
		for (int i = 0; i < services.size(); i++) {
			saveService.add(services.get(i).getServiceName());
		}
		MultiRoomUtil.getSharedPreference().writeStringList(getPreferServiceKey(mac), saveService);
	}

	public static List<String> getSaveConnectedCpService(String mac) {
		return MultiRoomUtil.getSharedPreference().readStringArray(getPreferServiceKey(mac), "");
	}

	/**
	 * Lowercases the MAC so that case differences map to one key; a null MAC gives an empty key.
	 * The last-service and more-index keys instead append mac unchanged.
	 */
	public static String getPreferServiceKey(String mac) {
		return mac != null ? (PRE_SAVE_CONNECTED_CP_SERVICE_KEY + "_" + mac.toLowerCase()) : "";
	}

	public static List<ServiceData> sortCpService(String mac, String country, List<ServiceData> services) {
		// The order saved from a drag in edit mode wins; services it does not name keep the base order, ahead.
		final List<String> saved = getSaveConnectedCpService(mac);
		List<ServiceData> sorted = sortSignInSignOut(mac, country, services);
		// indexOf returns -1 for a name missing from the saved list. Example: saved [B, A] and
		// base [A, C, B] give keys C=-1, B=0, A=1, so the result is [C, B, A]; Collections.sort is
		// stable, so missing names keep their relative base order.
		Collections.sort(sorted, (a, b) -> saved.indexOf(a.getServiceName()) - saved.indexOf(b.getServiceName()));
		// Recomputed on the reordered list, overwriting the value sortSignInSignOut saved for the
		// base order.
		updateMoreIndex(mac, country, sorted);
		return sorted;
	}

	public static List<ServiceData> sortWithPushedService(String mac, String country, List<ServiceData> services) {
		List<ServiceData> servicesData = new ArrayList<ServiceData>();
		List<ServiceData> sortServices = sortSignInSignOut(mac, country, services);
		// Moves are applied to this copy while the loops iterate sortServices, so removing and
		// re-adding entries never disturbs the iteration.
		servicesData.addAll(sortServices);
		// Each queued signed-in name, in queue order, moves its match to index 0, so the last one
		// queued ends up first: queue [A, B] gives [B, A, ...]. Names static for the country are
		// never moved.
		for (int i = 0; i < signedInCps.size(); i++) {
			for (ServiceData serviceData : sortServices) {
				String service = signedInCps.get(i);
				if (!checkStaticCps(country, service)) {
					if (serviceData.getServiceName().equals(service)) {
						servicesData.remove(serviceData);
						servicesData.add(0, serviceData);
					}
				}
			}
		}

		// Signed-out names move to the end in queue order, so the last one queued ends up last.
		for (int i = 0; i < signedOutCps.size(); i++) {
			for (ServiceData serviceData : sortServices) {
				String service = signedOutCps.get(i);
				if (!checkStaticCps(country, service)) {
					if (serviceData.getServiceName().equals(service)) {
						servicesData.remove(serviceData);
						servicesData.add(serviceData);
					}
				}
			}
		}
		updateMoreIndex(mac, country, servicesData);
		// Clearing the queues stops the same pushes from being applied again on the next call.
		signedInCps.clear();
		signedOutCps.clear();
		// Saving this order lets a later sortCpService call reproduce it from preferences.
		saveConnectedCpService(mac, servicesData);
		return servicesData;
	}

	private static List<ServiceData> sortSignInSignOut(String mac, String country, List<ServiceData> services) {
		// Must be set before the sorts below, because StaticServiceComparator reads the field
		// rather than a parameter.
		buyerCode = country;
		WLog.d(TAG, "sortSignInSignOut buyerCode = " + buyerCode);
		List<ServiceData> sortServices = new ArrayList<ServiceData>();
		ArrayList<ServiceData> signedin = new ArrayList<ServiceData>();
		ArrayList<ServiceData> staticList = new ArrayList<ServiceData>();
		ArrayList<ServiceData> signedout = new ArrayList<ServiceData>();
		for (ServiceData temp : services) {
			// With a null country, checkStaticCps returns true, so every service lands in
			// staticList.
			if (!checkStaticCps(buyerCode, temp.getServiceName())) {
				if (temp.getServiceSignInStatus() == ServiceData.SERVICE_SIGN_IN) {
					signedin.add(temp);
				} else {
					signedout.add(temp);
				}
			} else {
				staticList.add(temp);
			}
		}
		Collections.sort(staticList, new StaticServiceComparator());
		Collections.sort(signedin, new ServiceComparator());
		Collections.sort(signedout, new ServiceComparator());
		sortServices.addAll(signedin);
		sortServices.addAll(staticList);
		sortServices.addAll(signedout);
		updateMoreIndex(mac, buyerCode, sortServices);
		return sortServices;
	}

	public static void setLastCpService(String mac, String serviceName) {
		MultiRoomUtil.getSharedPreference().writeString(PRE_SAVE_LAST_CP_SERVICE_KEY + "_" + mac, serviceName);
	}

	public static String getLastCpService(String mac) {
		return MultiRoomUtil.getSharedPreference().readString(PRE_SAVE_LAST_CP_SERVICE_KEY + "_" + mac, "");
	}

	public static void saveMoreIndex(String mac, int moreIndex) {
		MultiRoomUtil.getSharedPreference().writeInt(PRE_MORE_KEY + "_" + mac, moreIndex);
	}

	public static int getMoreIndexPreference(String mac) {
		// Falls back to 2 when nothing has been saved for this MAC.
		return MultiRoomUtil.getSharedPreference().readInt(PRE_MORE_KEY + "_" + mac, 2);
	}

	/**
	 * Adds the name at most once and takes it off the sign-out queue; it only takes effect at the
	 * next sortWithPushedService call.
	 */
	public static void pushSignInServices(String cp) {
		if (!signedInCps.contains(cp)) {
			signedInCps.add(cp);
		}
		if (signedOutCps.contains(cp)) {
			signedOutCps.remove(cp);
		}
	}

	public static void pushSignOutServices(String cp) {
		if (!signedOutCps.contains(cp)) {
			signedOutCps.add(cp);
		}
		if (signedInCps.contains(cp)) {
			signedInCps.remove(cp);
		}
	}

	public static int getMoreIndex(String mac) {
		// Reads the preference once for the log and again for the return value.
		WLog.d(TAG, "getMoreIndexPreference mac = " + mac + ", moreIndex = " + getMoreIndexPreference(mac));
		return getMoreIndexPreference(mac);
	}

	/**
	 * Scans from the end, so the first match is the last signed-in or static entry, and the index
	 * is one past it. Example: [in, static, out, out] matches at i=1, giving 2. The buyerCode
	 * parameter shadows the static field.
	 */
	public static void updateMoreIndex(String mac, String buyerCode, List<ServiceData> sortServices) {
		for (int i = sortServices.size() - 1; i >= 0; i--) {
			String serviceName = sortServices.get(i).getServiceName();
			if (sortServices.get(i).getServiceSignInStatus() == ServiceData.SERVICE_SIGN_IN || checkStaticCps(buyerCode, serviceName)) {
				moreIndex = i + 1;
				break;
			}
		}
		WLog.d(TAG, "updateMoreIndex mac = " + mac + ", moreIndex = " + moreIndex);
		saveMoreIndex(mac, moreIndex);
	}

	// Whether the service is always listed as a static entry for the given buyer code.
	private static boolean checkStaticCps(String buyerCode, String serviceName) {
		// With no buyer code, every service counts as static.
		if (buyerCode == null) {
			return true;
		}
		// Buyer codes are compared ignoring case; each branch lists the static services for its
		// codes.
		if (buyerCode.equalsIgnoreCase("XY")) {
			return (serviceName.equals(ServicesInfo.SPOTIFY.getName()) || serviceName.equals(ServicesInfo.DEEZER.getName()) || serviceName.equals(ServicesInfo.DEEZER_RADIO.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName()));
		} else if (buyerCode.equalsIgnoreCase("KR")) {
			return (serviceName.equals(ServicesInfo.MELON.getName()) || serviceName.equals(ServicesInfo.BUGS.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName()));
		} else if (buyerCode.equalsIgnoreCase("XZ")) {
			return (serviceName.equals(ServicesInfo.EIGHT_TRACKS.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName()));
		} else if (buyerCode.equalsIgnoreCase("ZA") || buyerCode.equalsIgnoreCase("JP")) {
			return serviceName.equals(ServicesInfo.AMAZON.getName()) || serviceName.equals(ServicesInfo.MILK_MUSIC.getName()) || serviceName.equals(ServicesInfo.MILK_MUSIC_RADIO.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName()) || serviceName.equals(ServicesInfo.PANDORA.getName());
		} else if (buyerCode.equalsIgnoreCase("ZD")) {
			return serviceName.equals(ServicesInfo.DEEZER.getName()) || serviceName.equals(ServicesInfo.DEEZER_RADIO.getName()) || serviceName.equals(ServicesInfo.SPOTIFY.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName());
		} else if (buyerCode.equalsIgnoreCase("XA")) {
			return serviceName.equals(ServicesInfo.DEEZER.getName()) || serviceName.equals(ServicesInfo.DEEZER_RADIO.getName()) || serviceName.equals(ServicesInfo.TIDAL.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName());
		} else if (buyerCode.equalsIgnoreCase("ZK")) {
			return serviceName.equals(ServicesInfo.SPOTIFY.getName()) || serviceName.equals(ServicesInfo.TIDAL.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName());
		} else if (buyerCode.equalsIgnoreCase("SQ")) {
			return serviceName.equals(ServicesInfo.TIDAL.getName()) || serviceName.equals(ServicesInfo.EIGHT_TRACKS.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName());
		} else if (buyerCode.equalsIgnoreCase("ZW") || buyerCode.equalsIgnoreCase("TK")) {
			return serviceName.equals(ServicesInfo.TUNE_IN.getName()) || serviceName.equals(ServicesInfo.EIGHT_TRACKS.getName()) || serviceName.equals(ServicesInfo.SPOTIFY.getName());
		} else if (buyerCode.equalsIgnoreCase("SH") || buyerCode.equalsIgnoreCase("XD") || buyerCode.equalsIgnoreCase("SJ") || buyerCode.equalsIgnoreCase("XP") || buyerCode.equalsIgnoreCase("RU") || buyerCode.equalsIgnoreCase("UM") || buyerCode.equalsIgnoreCase("XT")
				|| buyerCode.equalsIgnoreCase("ZN") || buyerCode.equalsIgnoreCase("XV")) {
			return serviceName.equals(ServicesInfo.DEEZER.getName()) || serviceName.equals(ServicesInfo.DEEZER_RADIO.getName()) || serviceName.equals(ServicesInfo.EIGHT_TRACKS.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName());
		}
		// Codes not matched above use this default set.
		return (serviceName.equals(ServicesInfo.SPOTIFY.getName()) || serviceName.equals(ServicesInfo.DEEZER.getName()) || serviceName.equals(ServicesInfo.DEEZER_RADIO.getName()) || serviceName.equals(ServicesInfo.TUNE_IN.getName()));
	}

	/**
	 * Puts Amazon first, then TuneIn, then Milk Music and its radio, then all other names. Among
	 * the others, names starting with a digit come first, and the rest follow in Collator order
	 * for the default locale.
	 */
	private static class ServiceComparator implements Comparator<ServiceData> {

		@Override
		public int compare(ServiceData object1, ServiceData object2) {
			// -1 means object1 goes first unless a branch below assigns another value.
			int result = -1;
			// Whenever object1 is Amazon the result is -1, whatever object2 is.
			if (object1.getServiceName().equals(ServicesInfo.AMAZON.getName())) {
				result = -1;
			} else if (object1.getServiceName().equals(ServicesInfo.TUNE_IN.getName())) {
				if (object2.getServiceName().equals(ServicesInfo.AMAZON.getName())) {
					result = 1;
				} else {
					result = -1;
				}
			} else if (object1.getServiceName().equals(ServicesInfo.MILK_MUSIC.getName()) || object1.getServiceName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
				if (object2.getServiceName().equals(ServicesInfo.TUNE_IN.getName()) || object2.getServiceName().equals(ServicesInfo.AMAZON.getName())) {
					result = 1;
				} else {
					result = -1;
				}
			} else if (object2.getServiceName().equals(ServicesInfo.AMAZON.getName()) || object2.getServiceName().equals(ServicesInfo.TUNE_IN.getName()) || object2.getServiceName().equals(ServicesInfo.MILK_MUSIC.getName()) || object2.getServiceName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
				result = 1;
			} else {
				// Names starting with a digit are sorted before the others
				String serviceName1 = String.valueOf(object1.getServiceName().charAt(0));
				String serviceName2 = String.valueOf(object2.getServiceName().charAt(0));
				if (TextUtils.isDigitsOnly(serviceName1)) {
					if (TextUtils.isDigitsOnly(serviceName2)) {
						// When only object1 starts with a digit, result stays -1 and object1 goes
						// first; when both do, they are ordered by Collator.
						result = Collator.getInstance().compare(object1.getServiceName(), object2.getServiceName());
					}
				} else {
					if (TextUtils.isDigitsOnly(serviceName2)) {
						result = 1;
					} else {
						result = Collator.getInstance().compare(object1.getServiceName(), object2.getServiceName());
					}
				}
			}
			return result;
		}
	}

	/**
	 * Orders the static group; which set of rules applies depends on the shared buyerCode field.
	 */
	private static class StaticServiceComparator implements Comparator<ServiceData> {

		@Override
		public int compare(ServiceData object1, ServiceData object2) {
			int result = -1;
			// For "ZA" the branches give TuneIn first, then other names in Collator order, then
			// Amazon, then the Milk Music entries, with Pandora last. "JP" shares ZA's static set
			// in checkStaticCps but takes the else branch here.
			if (buyerCode != null && buyerCode.equalsIgnoreCase("ZA")) {
				if (object1.getServiceName().equals(ServicesInfo.TUNE_IN.getName()) || object2.getServiceName().equals(ServicesInfo.PANDORA.getName())) {
					result = -1;
				} else if (object2.getServiceName().equals(ServicesInfo.TUNE_IN.getName()) || object1.getServiceName().equals(ServicesInfo.PANDORA.getName())) {
					result = 1;
				} else if (object1.getServiceName().equals(ServicesInfo.AMAZON.getName())) {
					if (object2.getServiceName().equals(ServicesInfo.MILK_MUSIC.getName()) || object2.getServiceName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
						result = -1;
					} else {
						result = 1;
					}
				} else if (object2.getServiceName().equals(ServicesInfo.AMAZON.getName())) {
					if (object1.getServiceName().equals(ServicesInfo.MILK_MUSIC.getName()) || object1.getServiceName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					result = Collator.getInstance().compare(object1.getServiceName(), object2.getServiceName());
				}
			} else {
				// Here TuneIn leads, then Amazon, Spotify or Melon; Deezer and its radio come
				// ahead of Tidal; any Milk Music entry, 8tracks or Bugs is pushed behind the
				// others.
				if (object1.getServiceName().equals(ServicesInfo.TUNE_IN.getName())) {
					result = -1;
				} else if (object1.getServiceName().equals(ServicesInfo.AMAZON.getName()) || object1.getServiceName().equals(ServicesInfo.SPOTIFY.getName()) || object1.getServiceName().equals(ServicesInfo.MELON.getName())) {
					if (object2.getServiceName().equals(ServicesInfo.TUNE_IN.getName())) {
						result = 1;
					} else {
						result = -1;
					}
				} else if (object2.getServiceName().equals(ServicesInfo.MILK_MUSIC.getName()) || object2.getServiceName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName()) || object2.getServiceName().equals(ServicesInfo.EIGHT_TRACKS.getName()) || object2.getServiceName().equals(ServicesInfo.BUGS.getName())) {
					result = -1;
				} else if (object1.getServiceName().equals(ServicesInfo.MILK_MUSIC.getName()) || object1.getServiceName().equals(ServicesInfo.MILK_MUSIC_RADIO.getName()) || object1.getServiceName().equals(ServicesInfo.EIGHT_TRACKS.getName()) || object1.getServiceName().equals(ServicesInfo.BUGS.getName())) {
					result = 1;
				} else if (object1.getServiceName().equals(ServicesInfo.DEEZER.getName()) || object1.getServiceName().equals(ServicesInfo.DEEZER_RADIO.getName())) {
					if (object2.getServiceName().equals(ServicesInfo.TIDAL.getName())) {
						result = -1;
					} else {
						result = 1;
					}
				} else if (object1.getServiceName().equals(ServicesInfo.TIDAL.getName())) {
					if (object2.getServiceName().equals(ServicesInfo.DEEZER.getName()) || object2.getServiceName().equals(ServicesInfo.DEEZER_RADIO.getName()) || object2.getServiceName().equals(ServicesInfo.TUNE_IN.getName()) || object2.getServiceName().equals(ServicesInfo.SPOTIFY.getName())) {
						// Against any name not listed here, Tidal keeps the default -1 and goes
						// first.
						result = 1;
					}
				} else {
					result = Collator.getInstance().compare(object1.getServiceName(), object2.getServiceName());
				}
			}
			return result;
		}
	}

}
