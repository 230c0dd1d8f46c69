/*
 * Works out which LocationCase applies to a speaker and passes it to SpeakerDataSetter, starting
 * from either a geocoded device position or a speaker's buyer code. onLocationChanged turns a
 * Location into a country code and calls findLocationCountryCase; other callers use
 * findLocationBuyerCase. Both look the code up in a case array and take the LocationCase at the
 * same index. A beta-version speaker matching KR gets the KR beta case instead, and no match gives
 * LOCATION_CASE_0. When a KR code arrives before the speaker's version is known, the lookup is
 * deferred: it asks the speaker for its version and re-runs from onSpeakerDataChanged.
 * initLocationManager must run first so the static context is set.
 */
package com.samsung.roomspeaker.common.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.io.IOException;
import java.util.List;

public class LocationDevice implements LocationListener, SpeakerStatusListener {

    /**
     * Static, so it is shared by every instance; initLocationManager stores the application
     * context here, and the geocoder and preference helpers read it.
     */
    public static Context mContext;
    private LocationManager locationManager;
    private LocationListener mLocationListener;
    private StateLocation mStateLocation;
    /**
     * Set true by setStateLocation once the location step has finished, whether it succeeded or
     * not.
     */
    private boolean isFoundLocation = false;
    /**
     * Picks which lookup onSpeakerDataChanged re-runs after a version arrives: true for the buyer
     * path, false for the country path.
     */
    private boolean isFindBuyerCase = false;
    /**
     * Country code kept while the country path waits for a speaker version, so the same code can
     * be looked up again later.
     */
    private String mPendingCountryCode = null;
    /**
     * When true, saveLocationCase also writes the buyer code and the chosen case to preferences
     * and then resets this to false, so one persist happens per true setting.
     */
    public static Boolean Settings = false;
    /**
     * Key of a shared-preference boolean; when it is true, onLocationChanged ignores any stored
     * country code and uses the geocoded one.
     */
    public static String CountryCodeDisable = "CountryCodeToggle";
    public static String CountryCode = null;
    public static String BuyerCode = null;
    /**
     * Name of the private SharedPreferences file that SavePrefrence and getPrefrence both use.
     */
    public static final String CountryCodePref = "mypref";
    public static final String CountryCodeStringCode = "countrycode";
    public static final String CountryCodeString = "country";
    public static final String BuyerCodeStringCode = "buyercode";

    /**
     * Recomputed on each version change; true only when no speaker is still waiting for its
     * version.
     */
    boolean isGetAllBuyerCode = false;

    public static Boolean getSettings() {
        return Settings;
    }

    public static void setSettings(Boolean settings) {
        Settings = settings;
    }

    /**
     * Must be called before any lookup. It keeps the application context rather than the caller's
     * context, so the static field does not hold on to the passed-in component.
     */
    public void initLocationManager(Context mContext, StateLocation mLocationChange) {
        this.mContext = mContext.getApplicationContext();
        this.mStateLocation = mLocationChange;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationManager != null) {
            // One fix is enough, so further updates are stopped before the slower geocoder call.
            locationManager.removeUpdates(this);
        }

        Geocoder gcd = new Geocoder(mContext);
        List<Address> addresses;

        try {
            if (location != null) {
                // The geocoder may do network or disk I/O and can throw IOException; the catch
                // below still marks the location step as finished.
                addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(),
                        1);

                if (addresses != null && !addresses.isEmpty()) {
                    if (!MultiRoomUtil.getSharedPreference().readBoolean(CountryCodeDisable, false)) {
                        // A stored country code takes priority over the geocoded one unless the
                        // toggle above is set.
                        if (getPrefrence(mContext, CountryCodeStringCode) == null) {
                            setSettings(false);
                            CountryCode = addresses.get(0).getCountryName();
                            findLocationCountryCase(addresses.get(0).getCountryCode());
                        } else {
                            findLocationCountryCase(getPrefrence(mContext, CountryCodeStringCode));
                        }
                    } else {
                        setSettings(false);
                        CountryCode = addresses.get(0).getCountryName();
                        findLocationCountryCase(addresses.get(0).getCountryCode());
                    }
                }

                // Runs even when geocoding returns no address, so the location step still counts
                // as finished without a country case.
                setStateLocation();
            }
        } catch (IOException e) {
            e.printStackTrace();
            setStateLocation();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * If location provider is disabled, set state of location case as found the case
     */
    @Override
    public void onProviderDisabled(String provider) {
        // With the provider disabled no fix will come, so the location step is marked finished
        // straight away.
        setStateLocation();
    }

    /**
     * Set location is found.
     */
    private void setStateLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(mLocationListener);
        }
        isFoundLocation = true;
    }

    /**
     * Stores buyerCode in the static BuyerCode before matching, and saveLocationCase may later
     * persist it. A null speaker does nothing at all.
     */
    public void findLocationBuyerCase(Speaker speaker, String buyerCode) {
        WLog.d("LocationTest", "findLocationBuyerCase() is called");
        if (speaker != null) {
            BuyerCode = buyerCode;
            // When the speaker's buyer code equals the first value of BUYER_CASE_29, the
            // country-code toggle is off and a country code is stored, the stored country code
            // decides the case instead of the buyer code.
            if (speaker.getBuyerCode() != null
                    && speaker.getBuyerCode().equals(BuyerCase.BUYER_CASE_29.getValues()[0])
                    && !MultiRoomUtil.getSharedPreference().readBoolean(CountryCodeDisable, false)
                    && getPrefrence(MultiRoomUtil.getContext(), CountryCodeStringCode) != null) {
                findLocationCountryCase(getPrefrence
                        (MultiRoomUtil.getContext(), CountryCodeStringCode));
            } else {
                LocationCase mLocationCase = null;

                // Parallel to BuyerCaseList: a match at index j in BuyerCaseList selects
                // LocationCaseList[j], so both arrays must keep the same order and length.
                LocationCase LocationCaseList[] = new LocationCase[] { LocationCase.LOCATION_CASE_1,
                        LocationCase.LOCATION_CASE_2, LocationCase.LOCATION_CASE_3, LocationCase.LOCATION_CASE_4,
                        LocationCase.LOCATION_CASE_5, LocationCase.LOCATION_CASE_6, LocationCase.LOCATION_CASE_7,
                        LocationCase.LOCATION_CASE_8, LocationCase.LOCATION_CASE_9, LocationCase.LOCATION_CASE_10,
                        LocationCase.LOCATION_CASE_11, LocationCase.LOCATION_CASE_12,
                        LocationCase.LOCATION_CASE_13, LocationCase.LOCATION_CASE_14,
                        LocationCase.LOCATION_CASE_15, LocationCase.LOCATION_CASE_16,
                        LocationCase.LOCATION_CASE_17, LocationCase.LOCATION_CASE_18,
                        LocationCase.LOCATION_CASE_19, LocationCase.LOCATION_CASE_20,
                        LocationCase.LOCATION_CASE_21, LocationCase.LOCATION_CASE_22,
                        LocationCase.LOCATION_CASE_23, LocationCase.LOCATION_CASE_24,
                        LocationCase.LOCATION_CASE_25, LocationCase.LOCATION_CASE_26,
                        LocationCase.LOCATION_CASE_27, LocationCase.LOCATION_CASE_28,
                        LocationCase.LOCATION_CASE_29, LocationCase.LOCATION_CASE_30,
                        LocationCase.LOCATION_CASE_31, LocationCase.LOCATION_CASE_32,
                        LocationCase.LOCATION_CASE_33, LocationCase.LOCATION_CASE_34,
                        LocationCase.LOCATION_CASE_35, LocationCase.LOCATION_CASE_36,
                        LocationCase.LOCATION_CASE_37, LocationCase.LOCATION_CASE_38 };

                BuyerCase BuyerCaseList[] = new BuyerCase[] { BuyerCase.BUYER_CASE_1, BuyerCase.BUYER_CASE_2,
                        BuyerCase.BUYER_CASE_3, BuyerCase.BUYER_CASE_4, BuyerCase.BUYER_CASE_5,
                        BuyerCase.BUYER_CASE_6, BuyerCase.BUYER_CASE_7, BuyerCase.BUYER_CASE_8,
                        BuyerCase.BUYER_CASE_9, BuyerCase.BUYER_CASE_10, BuyerCase.BUYER_CASE_11,
                        BuyerCase.BUYER_CASE_12, BuyerCase.BUYER_CASE_13, BuyerCase.BUYER_CASE_14,
                        BuyerCase.BUYER_CASE_15, BuyerCase.BUYER_CASE_16, BuyerCase.BUYER_CASE_17,
                        BuyerCase.BUYER_CASE_18, BuyerCase.BUYER_CASE_19, BuyerCase.BUYER_CASE_20,
                        BuyerCase.BUYER_CASE_21, BuyerCase.BUYER_CASE_22, BuyerCase.BUYER_CASE_23,
                        BuyerCase.BUYER_CASE_24, BuyerCase.BUYER_CASE_25, BuyerCase.BUYER_CASE_26,
                        BuyerCase.BUYER_CASE_27, BuyerCase.BUYER_CASE_28, BuyerCase.BUYER_CASE_29,
                        BuyerCase.BUYER_CASE_30, BuyerCase.BUYER_CASE_31, BuyerCase.BUYER_CASE_32,
                        BuyerCase.BUYER_CASE_33, BuyerCase.BUYER_CASE_34, BuyerCase.BUYER_CASE_35,
                        BuyerCase.BUYER_CASE_36, BuyerCase.BUYER_CASE_37, BuyerCase.BUYER_CASE_38 };

                // Resolves now if the version is already known, the buyer code is null or it is
                // anything other than KR. Only a KR buyer code on a speaker with no version yet
                // goes to the waiting branch, because the KR beta check needs the version type.
                if (speaker.getVersion() != null || buyerCode == null || !buyerCode.equalsIgnoreCase("KR")) {
                    speaker.setIsNeedWaitVersion(false);

                    for (int j = 0; j < BuyerCaseList.length; j++) {
                        for (String buyerCase : BuyerCaseList[j].getValues()) {
                            // Compares against the static BuyerCode, which was set from buyerCode
                            // above. break leaves only the inner loop, so a later buyer case that
                            // also matches would replace the earlier choice.
                            if (buyerCase.equalsIgnoreCase(BuyerCode)) {
                                // A beta speaker whose matched buyer case starts with KR gets the
                                // KR beta case instead of the indexed one.
                                if (speaker != null && speaker.getVersionType() == SpeakerVersionType.BETA_TYPE
                                        && BuyerCaseList[j].getValues()[0].equalsIgnoreCase("KR")) {
                                    mLocationCase = LocationCase.LOCATION_CASE_KR_BETA;

                                } else {
                                    mLocationCase = LocationCaseList[j];
                                }

                                break;
                            }
                        }
                    }
                    if (mLocationCase == null) {
                        mLocationCase = LocationCase.LOCATION_CASE_0;
                    }
                    // Only the buyer path marks the location step finished here; the country path
                    // leaves that to its callers.
                    saveLocationCase(speaker, mLocationCase);
                    setStateLocation();

                } else {
                    // Asks the speaker for its software version. The reply is expected to come
                    // back as a CHANGE_VERSION event, and onSpeakerDataChanged then calls this
                    // method again.
                    CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                            "UIC?cmd=<name>GetSoftwareVersion</name>");
                    isFindBuyerCase = true;
                    SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
                    // Marks this speaker as one whose version is still awaited.
                    // onSpeakerDataChanged keeps the listener registered while any speaker has
                    // this flag and no version.
                    speaker.setIsNeedWaitVersion(true);
                }
            }
        }
    }

    /**
     * Always targets the currently connected speaker, not a caller-chosen one. A null countryCode
     * matches no entry and ends in LOCATION_CASE_0, unless there is no connected speaker, in which
     * case nothing happens.
     */
    public void findLocationCountryCase(String countryCode) {
        WLog.d("LocationTest", "findLocationCountryCase() is called");
        LocationCase mLocationCase = null;
        // Index i of CountryCaseList maps to LocationCaseList[i]; both arrays hold 37 entries
        // here, one fewer than on the buyer path.
        LocationCase LocationCaseList[] = new LocationCase[] { LocationCase.LOCATION_CASE_1,
                LocationCase.LOCATION_CASE_2, LocationCase.LOCATION_CASE_3, LocationCase.LOCATION_CASE_4,
                LocationCase.LOCATION_CASE_5, LocationCase.LOCATION_CASE_6, LocationCase.LOCATION_CASE_7,
                LocationCase.LOCATION_CASE_8, LocationCase.LOCATION_CASE_9, LocationCase.LOCATION_CASE_10,
                LocationCase.LOCATION_CASE_11, LocationCase.LOCATION_CASE_12, LocationCase.LOCATION_CASE_13,
                LocationCase.LOCATION_CASE_14, LocationCase.LOCATION_CASE_15, LocationCase.LOCATION_CASE_16,
                LocationCase.LOCATION_CASE_17, LocationCase.LOCATION_CASE_18, LocationCase.LOCATION_CASE_19,
                LocationCase.LOCATION_CASE_20, LocationCase.LOCATION_CASE_21, LocationCase.LOCATION_CASE_22,
                LocationCase.LOCATION_CASE_23, LocationCase.LOCATION_CASE_24, LocationCase.LOCATION_CASE_25,
                LocationCase.LOCATION_CASE_26, LocationCase.LOCATION_CASE_27, LocationCase.LOCATION_CASE_28,
                LocationCase.LOCATION_CASE_29, LocationCase.LOCATION_CASE_30, LocationCase.LOCATION_CASE_31,
                LocationCase.LOCATION_CASE_32, LocationCase.LOCATION_CASE_33, LocationCase.LOCATION_CASE_34,
                LocationCase.LOCATION_CASE_35, LocationCase.LOCATION_CASE_36, LocationCase.LOCATION_CASE_37 };

        CountryCase CountryCaseList[] = new CountryCase[] { CountryCase.COUNTRY_CASE_1, CountryCase.COUNTRY_CASE_2,
                CountryCase.COUNTRY_CASE_3, CountryCase.COUNTRY_CASE_4, CountryCase.COUNTRY_CASE_5,
                CountryCase.COUNTRY_CASE_6, CountryCase.COUNTRY_CASE_7, CountryCase.COUNTRY_CASE_8,
                CountryCase.COUNTRY_CASE_9, CountryCase.COUNTRY_CASE_10, CountryCase.COUNTRY_CASE_11,
                CountryCase.COUNTRY_CASE_12, CountryCase.COUNTRY_CASE_13, CountryCase.COUNTRY_CASE_14,
                CountryCase.COUNTRY_CASE_15, CountryCase.COUNTRY_CASE_16, CountryCase.COUNTRY_CASE_17,
                CountryCase.COUNTRY_CASE_18, CountryCase.COUNTRY_CASE_19, CountryCase.COUNTRY_CASE_20,
                CountryCase.COUNTRY_CASE_21, CountryCase.COUNTRY_CASE_22, CountryCase.COUNTRY_CASE_23,
                CountryCase.COUNTRY_CASE_24, CountryCase.COUNTRY_CASE_25, CountryCase.COUNTRY_CASE_26,
                CountryCase.COUNTRY_CASE_27, CountryCase.COUNTRY_CASE_28, CountryCase.COUNTRY_CASE_29,
                CountryCase.COUNTRY_CASE_30, CountryCase.COUNTRY_CASE_31, CountryCase.COUNTRY_CASE_32,
                CountryCase.COUNTRY_CASE_33, CountryCase.COUNTRY_CASE_34, CountryCase.COUNTRY_CASE_35,
                CountryCase.COUNTRY_CASE_36, CountryCase.COUNTRY_CASE_37 };

        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker == null) {
            return;
        }

        // Same wait as the buyer path, but isFindBuyerCase = false makes the callback re-run this
        // country path with the same country code.
        if (speaker.getVersion() == null && countryCode != null && countryCode.equalsIgnoreCase("KR")) {
            CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetSoftwareVersion</name>");
            isFindBuyerCase = false;
            // onSpeakerDataChanged passes this back in, so a second call with "kr" and a known
            // version resolves normally.
            mPendingCountryCode = countryCode;
            SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
            speaker.setIsNeedWaitVersion(true);

            return;

        } else {
            speaker.setIsNeedWaitVersion(false);

            // Example: countryCode "kr" on a beta speaker matches the case whose first value is KR
            // and gives LOCATION_CASE_KR_BETA; on a non-beta speaker it gives LocationCaseList at
            // that index.
            for (int i = 0; i < CountryCaseList.length; i++) {

                for (String countrycase : CountryCaseList[i].getValues()) {

                    if (countrycase.equalsIgnoreCase(countryCode)) {

                        if (speaker != null && speaker.getVersionType() == SpeakerVersionType.BETA_TYPE
                                && CountryCaseList[i].getValues()[0].equalsIgnoreCase("KR")) {
                            mLocationCase = LocationCase.LOCATION_CASE_KR_BETA;
                        } else {
                            mLocationCase = LocationCaseList[i];
                        }

                        break;
                    }
                }
            }

            if (mLocationCase == null) {
                mLocationCase = LocationCase.LOCATION_CASE_0;
            }

            // Unlike the buyer path, this does not call setStateLocation.
            saveLocationCase(speaker, mLocationCase);
        }
    }

    /**
     * commit writes synchronously, so the value is on disk before the method returns; its boolean
     * result is not checked.
     */
    public static void SavePrefrence(Context ctx, String Key, String value) {
        SharedPreferences pre = ctx.getSharedPreferences(CountryCodePref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(Key, value);
        editor.commit();
    }

    /**
     * Returns null for a null key or when nothing is stored under the key, and callers treat null
     * as "no saved value".
     */
    public static String getPrefrence(Context ctx, String key) {
        if (key != null) {
            SharedPreferences pre = ctx.getSharedPreferences(CountryCodePref,
                    Context.MODE_PRIVATE);
            String val = pre.getString(key, null);
            return val;
        } else {
            return null;
        }
    }

    /**
     * Always applies the case to the speaker, but only stores it in preferences when Settings is
     * true. saveChangedLocation records whether the stored case differed from the new one.
     */
    private void saveLocationCase(Speaker speaker, LocationCase mLocationCase) {
        WLog.d("LocationDevice", "saveLocationCase speaker = " + speaker.getName());
        WLog.d("LocationDevice", "saveLocationCase case = "+mLocationCase);
        SpeakerDataSetter.getInstance().setSpeakerAvailableCP(speaker, mLocationCase);

        if (getSettings()) {
            // BuyerCode is static, so this can save the code from the most recent buyer lookup
            // even when this call came from the country path.
            if (BuyerCode != null && mContext != null) {
                SavePrefrence(mContext, BuyerCodeStringCode, BuyerCode);
            }
            setSettings(false);

            boolean isChange = false;
            LocationReader locationReader = new LocationReader(MultiRoomUtil.getSharedPreference());

            // Compares enum constants by identity; a stored ordinal that is out of range reads as
            // null, so it counts as a change and gets overwritten.
            if (locationReader.readSavedLocationCase() != mLocationCase) {
                locationReader.saveLocationCase(mLocationCase);
                isChange = true;
            }

            locationReader.saveChangedLocation(isChange);
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_VERSION:
                List<Speaker> spkList = SpeakerList.getInstance().getAllSpeakers();

                isGetAllBuyerCode = true;
                for (Speaker spk : spkList) {
                    // Example: with two speakers A and B both waiting, A's version arriving leaves
                    // B with a null version, so the flag stays false and the listener stays
                    // registered for B.
                    if (spk.getVersion() == null && spk.getIsNeedWaitVersion()) {
                        isGetAllBuyerCode = false;// version is null
                        break;
                    }
                }

                if (isFindBuyerCase) {// find BuyerCase
                    // Uses the changed speaker's own buyer code. That speaker now has a version,
                    // so the lookup resolves instead of waiting again.
                    findLocationBuyerCase(speaker, speaker.getBuyerCode());
                } else {// find CountryCase
                    findLocationCountryCase(mPendingCountryCode);
                }
                WLog.d("LocationDevice", "CHANGE_VERSION isGetAllBuyerCode = "+isGetAllBuyerCode);
                if (isGetAllBuyerCode) {
                    SpeakerStatusController.getInstance()
                            .removeSpeakerStatusListener(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the chosen LocationCase by its ordinal in the app's shared preference, so reordering
     * LocationCase constants changes what a saved value means.
     */
    private class LocationReader {
        private final AppSharedPreference mAppSharedPreference;

        public LocationReader(AppSharedPreference appSharedPreference) {
            mAppSharedPreference = appSharedPreference;
        }

        public void saveLocationCase(LocationCase location) {
            int ordinal = location.ordinal();
            mAppSharedPreference.saveLocationCaseKey(ordinal);
        }

        public LocationCase readSavedLocationCase() {
            int ordinal = mAppSharedPreference.getLocationCaseKey();
            LocationCase lc = null;

            // An ordinal at or beyond the number of constants is logged and returns null instead
            // of indexing past the array.
            if (LocationCase.values().length <= ordinal) {
                WLog.e("LocationDevice", "ArrayIndexOutOfBoundsException occured.");
            } else {
                lc = LocationCase.values()[ordinal];
            }

            return lc;
        }

        public void saveChangedLocation(boolean isChange) {
            mAppSharedPreference.saveChangeLocationFlag(isChange);
        }
    }
}
