/*
 * Builds the settings screen: it shows or hides menu rows depending on which speakers are known,
 * builds one button per content service offered by the connected speaker, and sends CPM commands
 * to that speaker when a service or the device-id row is tapped. Speaker replies come in through
 * onCpmResponse and onUicResponse. onGetParsedData filters them by request id and passes them to
 * processOkResponse or processNgResponse, which open a login screen, AmazonSettingsActivity or a
 * device-id dialog. The fields selectedService and selectedServiceIdForAdapteeWithPreviousAPI
 * carry the tapped service from onClick to that later reply, so a reply is always handled for the
 * service tapped last. The speaker-status listener and the hub tracker run only between onResume
 * and onPause, and the tracker's callbacks keep the hub wireless band row in step.
 */
package com.samsung.roomspeaker.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.resize.AutoResizeButton;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.common.location.LocationDevice;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.modes.services.ServiceData;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.settings.amazon.AmazonSettingsActivity;
import com.samsung.roomspeaker.settings.bhub.BhubAppearanceTracker;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseSettingsActivity implements SpeakerStatusListener, BhubAppearanceTracker.Callback {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    /* Data of CPService id for current CP. */
    private String selectedService = "";

    /**
     * ServicesInfo entry for the service tapped last. When it is non-null, an OK SelectCpService
     * or RadioSelected reply opens the login screen for it. When it is null, as before any service
     * tap in this instance, the reply only rebuilds the service buttons.
     */
    private ServicesInfo selectedServiceIdForAdapteeWithPreviousAPI;

    /**
     * Ordered service list from the latest prepareServiceButtons run; buttons are added in this
     * order.
     */
    private List<ServiceItem> cpList;

    /**
     * Parent of the service buttons and their dividers; emptied and refilled on each rebuild.
     */
    private ViewGroup mServicesContainer;
    /**
     * Hub wireless band row and its divider; their visibility follows hub availability, and
     * setHubWirelessBandViewVisibility checks both for null.
     */
    private View hubWirelessBand;
    private View hubWirelessBandDivider;
    /**
     * Dialog currently shown for the device id, kept so its OK button can dismiss it and clear the
     * reference.
     */
    private BaseDialog deviceIdDialog = null;

    /**
     * Created with this activity as its callback; started in onResume, stopped in onPause and
     * cleared in onDestroy.
     */
    private final BhubAppearanceTracker bhubAppearanceTracker = new BhubAppearanceTracker(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its rows by id.
        setContentView(R.layout.settings_layout);
        initViews(R.string.settings);
        setAppVersion();
        // The gear app version is shown only while a gear is connected and a non-empty version
        // string has been received.
        if (MultiRoomUtil.isGearConnected && !WearableUtils.gearAppVersion.equals("")) {
            setGearAppVersion(WearableUtils.gearAppVersion);
        }
    }

    @Override
    protected void initViews(int titleString) {

        // Row visibility below is decided from the speaker lists as they stand when the screen is
        // created. Of these rows, only the network standby row is updated again later, by
        // onSpeakerDataChanged.
        super.initViews(titleString);

        CustomizedTextView country = (CustomizedTextView) findViewById(R.id.settings_countryname);

        // The preference defaults to true, so the country name stays hidden until the flag has
        // been written as false.
        if (!MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true)) {
            country.setText(LocationDevice.getPrefrence(getApplicationContext(), "country"));
            country.setVisibility(View.VISIBLE);
        } else {
            country.setText("");
            country.setVisibility(View.GONE);
        }

        mServicesContainer = (ViewGroup) findViewById(R.id.services_container);

        List<Speaker> linkmateList = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.LINK_MATE);
        // A null list and an empty list are treated alike: no speaker of that type means the row
        // and its divider are hidden.
        if (linkmateList == null || linkmateList.size() == 0) {
            findViewById(R.id.settings_linkmate_output).setVisibility(View.GONE);
            findViewById(R.id.linkmate_output_divider).setVisibility(View.GONE);
        }

        List<Speaker> soundbarList = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.SOUND_BAR);
        if (soundbarList == null || soundbarList.size() == 0) {
            findViewById(R.id.settings_network_standby).setVisibility(View.GONE);
            findViewById(R.id.network_standby_divider).setVisibility(View.GONE);
        }

        List<Speaker> movableList = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.AMB_MOVABLE);
        List<Speaker> speakerList = SpeakerList.getInstance().getAllSpeakers();
        List<SpeakerUnit> speakerUnitsList = SpeakerList.getInstance().getSpeakerUnitList();

        // Counts the speaker units whose master is an AMB_MOVABLE speaker.
        int groupCount = 0;
        for (int i = 0; i < speakerUnitsList.size(); i++) {
            SpeakerUnit unit = speakerUnitsList.get(i);
            if (unit != null && unit.getMasterSpeaker() != null && unit.getMasterSpeaker().getSpeakerType() == SpeakerType.AMB_MOVABLE)
                groupCount++;
        }

        // The alarm row is hidden when every speaker is movable or every unit has a movable
        // master. For example, 3 speakers with 2 movable, in 2 units that both have movable
        // masters, give groupCount 2 == 2, so the row is hidden. With no speakers at all, 0 == 0
        // also hides it.
        if (movableList.size() == speakerList.size() || groupCount == speakerUnitsList.size()) {
            findViewById(R.id.settings_alarm).setVisibility(View.GONE);
            findViewById(R.id.settings_alarm_divider).setVisibility(View.GONE);
        }
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();

        // With no connected speaker or no buyer code, the country-code row stays visible. Any
        // buyer code other than "ZF" hides it and calls LocationDevice.setSettings(false).
        if (speaker != null && speaker.getBuyerCode() != null && !speaker.getBuyerCode().equals("ZF")) {
            LocationDevice.setSettings(false);
            findViewById(R.id.settings_countrycode).setVisibility(View.GONE);
            findViewById(R.id.settings_countrycode_divider).setVisibility(View.GONE);
        }

        // The remote management row is shown only for buyer codes "ZA" or "XY" and is hidden in
        // every other case, including when no speaker is connected.
        if (speaker != null && speaker.getBuyerCode() != null && (speaker.getBuyerCode().equals("ZA") || speaker.getBuyerCode().equals("XY"))) {
            findViewById(R.id.settings_remote_management).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_rm_divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.settings_remote_management).setVisibility(View.GONE);
            findViewById(R.id.settings_rm_divider).setVisibility(View.GONE);
        }

        hubWirelessBand = findViewById(R.id.settings_hub_wireless_band);
        hubWirelessBandDivider = findViewById(R.id.hub_wireless_band_divider);
        // Taps on the hub row arrive in this activity's onClick.
        hubWirelessBand.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checks are made in a fixed order. Without Wi-Fi, every tap only shows a toast. With zero
        // general speakers, only the tutorial, licenses, add-speaker, contact, action-bar speaker
        // and FAQ rows get through. All other taps are dispatched by view id.
        if (!MultiRoomUtil.getWifiHelper().isWifiConnected()) {
            Toast.makeText(SettingsActivity.this, getResources().getString(R.string.turn_on_wifi), Toast.LENGTH_SHORT).show();
        } else if ((SpeakerList.getInstance().getGeneralSpeakersCount() == 0)
                && view.getId() != R.id.settings_app_tutorial_button && view.getId() != R.id.settings_open_source_licenses
                && view.getId() != R.id.settings_add_speaker_button && view.getId() != R.id.settings_contact_samsung && view.getId() != R.id.actionbar_speaker_layout && view.getId() != R.id.settings_faq) {
            Toast.makeText(SettingsActivity.this, getResources().getString(R.string.cant_find_any_speaker), Toast.LENGTH_SHORT).show();
        } else {
            int id = view.getId();
            if (id == R.id.settings_countrycode) {
                getIntentSender().startCountryCodeActivity();
            } else if (id == R.id.settings_front_led) {
                getIntentSender().startFrontLedActivity();
            } else if (id == R.id.settings_sound_feedback) {
                getIntentSender().startSoundFeedbackActivity();
            } else if (id == R.id.settings_software_auto_update) {
                getIntentSender().startAutoUpdateActivity();
            } else if (id == R.id.settings_linkmate_output) {
                getIntentSender().startLinkmateOutputActivity();
            } else if (id == R.id.settings_network_standby) {
                getIntentSender().startNetworkStandbyActivity();
            } else if (id == R.id.settings_network_status) {
                getIntentSender().startNetworkStatusActivity();
            } else if (id == R.id.settings_alarm) {
                getIntentSender().startAlarmActivity();
            } else if (id == R.id.settings_sleep_timer) {
                getIntentSender().startSleepActivity();
            } else if (id == R.id.settings_terms_conditions) {
                getIntentSender().startTermsConditionsActivity();
            } else if (id == R.id.settings_device_id) {
                // Goes ahead only when canShowDialog allows it, and records the time through
                // setDialogShowTime. The reply, matched as "DeviceId", hides the progress shown
                // here and either opens the dialog or shows a toast.
                if (canShowDialog()) {
                    setDialogShowTime();
                    showHideProgress(true);
                    CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetDeviceId</name>");
                }
            } else if (id == R.id.settings_samsung_multiroom) {
                getIntentSender().startActivityByDefault(SamsungMultiroomActivity.class);
            } else if (id == R.id.settings_hub_wireless_band) {
                // Hub availability is checked again at tap time, because the row may still be
                // visible after the last hub has gone.
                if (MultiRoomUtil.getHubDetector().areHubsAvailable()) {
                    getIntentSender().startHubListActivity();
                } else {
                    Toast.makeText(this, R.string.hub_unavailable, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Service buttons are told apart by their tag, set in addServiceRow. TUNE_IN and
                // AMAZON rows carry their name as a String, and every other service row carries
                // its ServiceItem. An id that matches none of the rows above and has neither tag
                // falls through to the base class.
                Object tagObj = view.getTag();
                if (tagObj != null && (tagObj instanceof String || tagObj instanceof ServiceItem)) {
                    // Reaches the browser manager through the static MainActivity context. The
                    // manager may be null, so each use below is guarded.
                    BrowserViewManager browserManager = ((MainActivity) MainActivity.mContext).getBrowserViewManager();
                    if (tagObj instanceof String) {
                        String itemName = (String) tagObj;
                        if (itemName.equals(ServicesInfo.TUNE_IN.getName())) { // Old cp.

                            if (browserManager != null) browserManager.switchWifiMode(true, ModeType.TUNEIN);

                            // Uses the older radio command. Its "RadioSelected" reply opens the
                            // login screen with ServicesInfo.TUNE_IN.
                            selectedService = ServicesInfo.TUNE_IN.getName();
                            selectedServiceIdForAdapteeWithPreviousAPI = adapteeOldInNew(selectedService);

                            CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>SetSelectRadio</name>");

                        } else if (itemName.equals(ServicesInfo.AMAZON.getName())) { // Old
                            // cp.

                            if (browserManager != null) browserManager.switchWifiMode(true, ModeType.AMAZON);

                            // selectedService holds the service name here, not a numeric id, and
                            // that name is what AmazonSettingsActivity receives as service_cp_id.
                            // Both an OK and an NG "AmazonCpSelected" reply open that screen.
                            selectedService = ServicesInfo.AMAZON.getName();
                            selectedServiceIdForAdapteeWithPreviousAPI = adapteeOldInNew(selectedService);

                            CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>SetSelectAmazonCp</name>");
                            showHideProgress(true);
                        }
                    } else if (tagObj instanceof ServiceItem) {
                        ServiceItem item = (ServiceItem) tagObj;
                        // Wraps the item so the browser can be switched to this service by its
                        // name and id.
                        ServiceData data = new ServiceData(item);
                        if (browserManager != null)
                            browserManager.switchWifiMode(true, ModeType.SERVICES, new Object[]{data.getServiceName(), data.getServiceId()});
                        // Each branch handles one kind of service. The Spotify entry opens its own
                        // settings screen and sends no command. EIGHT_TRACKS sends the same
                        // SetCpService command as sendServiceCommand, but finds its ServicesInfo
                        // through the constant's name. Every other service goes through
                        // sendServiceCommand.
                        if (ServicesInfo.SPOTIFY.getName().equals(item.getName())) {
                            Intent intent = new Intent(this, SettingsSpotifyActivity.class);
                            startActivity(intent);
                        } else if (ServicesInfo.EIGHT_TRACKS.getName().equals(item.getName())) {
                            selectedService = item.getId();
                            selectedServiceIdForAdapteeWithPreviousAPI = ServicesInfo.getByName(ServicesInfo.EIGHT_TRACKS.getName());
                            // The %s is filled with the service id, so id "5" is sent as val="5".
                            CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>", selectedService);
                        } else {
                            sendServiceCommand(item);
                        }
                    }
                } else {
                    super.onClick(view);
                }
            }
        }
    }

    @Override
    public void onCpmResponse(CpmItem cpmItem) {
        onGetParsedData(cpmItem);
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        onGetParsedData(uicItem);
    }

    public void onGetParsedData(MetaDataItem item) {
        String appRequestUuid = MultiRoomUtil.getCommandRemoteController().getRequestUuid();
        // Only replies tagged with this app's current request uuid, or with "public", are handled.
        // All others are dropped without any action.
        boolean isMyCommand = item.getUserIdentifier().equals(appRequestUuid) || item.getUserIdentifier().equals("public");
        if (isMyCommand) {
            // A reply carrying CpmError.ERROR_2020 is handled the same way as a successful one.
            if (Attr.isResponseOk(item) || Utils.isEquals(CpmError.ERROR_2020.getCode(), item.getErrorCode())) {
                processOkResponse(item);
            } else {
                processNgResponse(item);
            }
        }
    }

    @Override
    protected boolean isListenAnswersFromAll() {
        return  false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WLog.d(TAG, "onPause() is called.");
        // Unregistering here means no speaker or hub events reach this screen while it is in the
        // background. onResume registers again.
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
        bhubAppearanceTracker.stopListening();
    }

    @Override
    protected void onResume() {
        WLog.d(TAG, "onResume() is called.");
        super.onResume();
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
        // The service buttons and hub row are rebuilt on every return to the front, because any
        // changes made while paused were never delivered.
        initServicesItems();
        reloadHubWirelessBandViewVisibility();
        bhubAppearanceTracker.startListening();
        // The terms row appears only if at least one known speaker is of the new version type.
        if (shouldShowTermsConditions()) {
            findViewById(R.id.settings_terms_conditions).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.settings_terms_conditions).setVisibility(View.GONE);
        }
    }

    // list contains new type if exist
    private boolean shouldShowTermsConditions() {
        // Returns true at the first NEW_TYPE speaker. An empty speaker list gives false.
        for (Speaker list : SpeakerList.getInstance().getAllSpeakers()) {
            if (list.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the two older service names to their entries; every other name gives DEFAULT. The
     * callers in onClick pass only TUNE_IN or AMAZON names.
     */
    private ServicesInfo adapteeOldInNew(String serviceName) {
        if (serviceName.equals(ServicesInfo.AMAZON.getName())) {
            return ServicesInfo.AMAZON;
        } else if (serviceName.equals(ServicesInfo.TUNE_IN.getName())) {
            return ServicesInfo.TUNE_IN;
        } else {
            return ServicesInfo.DEFAULT;
        }
    }

    /**
     * Initialization of available service buttons in settings list depending on
     * which services are available.
     */
    private void initServicesItems() {
        WLog.d(TAG, "initServicesItems() is called.");

        // Repeats the country-name logic from initViews, so a preference change made on another
        // screen shows up on resume.
        CustomizedTextView country = (CustomizedTextView) findViewById(R.id.settings_countryname);
        if (!MultiRoomUtil.getSharedPreference().readBoolean(LocationDevice.CountryCodeDisable, true)) {
            country.setText(LocationDevice.getPrefrence(getApplicationContext(), "country"));
            country.setVisibility(View.VISIBLE);
        } else {
            country.setText("");
            country.setVisibility(View.GONE);
        }

        // Buttons are rebuilt only when a speaker is connected and its CP list is not
        // LOCATION_CASE_0. Otherwise the container keeps whatever buttons it already held.
        if (getConnectedSpeaker() != null && !getConnectedSpeaker().getAvailableCPList().equals(LocationCase.LOCATION_CASE_0))
            prepareServiceButtons();
    }

    /**
     * Inserting default service items into list of all service items.
     */
    private void addDefaultService(List<ServiceItem> locationServices, ServicesInfo locationValue) {
        // TUNE_IN and AMAZON get a placeholder item with id "0", built from the name alone and
        // inserted at the front of the list. Any other entry adds nothing here.
        switch (locationValue) {
            case TUNE_IN:
            case AMAZON:
                locationServices.add(0, converttoServiceItem(new ServiceData(locationValue.getName(), "0")));
                break;

            default:
                // do nothing.
        }
    }

    /**
     * Attaching all services items to list.
     */
    protected List<ServiceItem> createServiceListDataByData(List<ServiceData> services) {
        // The caller has already checked that a speaker is connected; this line relies on that.
        LocationCase locCase = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCPList();
        ServicesInfo[] locationValues = locCase.getServices();
        List<ServiceItem> locationServices = new ArrayList<ServiceItem>();
        // Walks the location case's services in order and appends every offered service whose name
        // matches, so offered services outside the location case are dropped. Placeholders go to
        // the front, so location values [A, TUNE_IN, B] with services B1 and A1 give [A1], then
        // [placeholder, A1], then [placeholder, A1, B1].
        for (ServicesInfo locationValue : locationValues) {
            addDefaultService(locationServices, locationValue);
            for (ServiceData item : services) {
                if (item.getServiceName().equals(locationValue.getName())) {
                    ServiceItem data = converttoServiceItem(item);
                    locationServices.add(data);
                }
            }
        }
        return locationServices;
    }

    /**
     * Creating service buttons on Settings activity. One button for one service
     * item.
     */
    private boolean prepareServiceButtons() {
        WLog.d(TAG, "prepareServiceButtons() is called.");

        List<ServiceData> serviceList = getConnectedSpeaker().getAvailableServices();

        // Old rows are removed first, so an empty or null service list leaves the section empty.
        if (mServicesContainer.getChildCount() > 0) {
            mServicesContainer.removeAllViews();
        }

        if (serviceList != null && serviceList.size() > 0) {

            cpList = createServiceListDataByData(serviceList);

            int tempIndex = 0;
            for (ServiceItem data : cpList) {
                // TUNE_IN and AMAZON rows get no ServiceItem, so their tag is the plain name and
                // their taps take the older-command branch in onClick. This covers both the
                // placeholders and any offered service with those names.
                if (ServicesInfo.TUNE_IN.getName().equals(data.getName()) || ServicesInfo.AMAZON.getName().equals(data.getName())) {
                    addServiceRow(tempIndex, data.getName(), null);
                } else {
                    addServiceRow(tempIndex, data.getName(), data);
                }
                tempIndex++;
            }
        }
        return true;
    }

    /**
     * Conversion of old service items data to new type of service items data.
     */
    private ServiceItem converttoServiceItem(final ServiceData data) {
        // Anonymous subclass that reads three getters from the captured ServiceData; the sign-in
        // status is turned into text with String.valueOf. Any other ServiceItem getter keeps the
        // base class behaviour.
        ServiceItem item = new ServiceItem() {

            @Override
            public String getSigninstatus() {
                return String.valueOf(data.getServiceSignInStatus());
            }

            @Override
            public String getName() {
                return data.getServiceName();
            }

            @Override
            public String getId() {
                return data.getServiceId();
            }
        };
        return item;
    }

    private void addServiceRow(int tempIndex, String serviceName, ServiceItem item) {
        Object tag = serviceName;
        View divider = ViewCreator.newDivider(this);
        // A divider is added before every row except the first, so dividers appear only between
        // buttons.
        if (tempIndex != 0) mServicesContainer.addView(divider);
        View textButton = ViewCreator.newButton(this, serviceName);
        // A non-null ServiceItem becomes the tag; otherwise the service name does.
        textButton.setTag(item != null ? item : tag);
        mServicesContainer.addView(textButton);
    }

    /**
     * Processing of NG errors coming from speaker after user choose CP in
     * Settings activity
     */
    private void processNgResponse(final MetaDataItem item) {
        // An NG "AmazonCpSelected" reply still opens the Amazon settings screen. A SelectCpService
        // error shows the speaker's own message, and a DeviceId error shows a fixed string. NG
        // replies for any other method are ignored.
        if (Method.match(item, "AmazonCpSelected")) {
            showHideProgress(false);
            showAmazonSettings((CpmItem) item);
        } else if (Method.match(item, "SelectCpService")) {
            showHideProgress(false);
            Toast.makeText(this, item.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (Method.match(item, "DeviceId")) {
            showHideProgress(false);
            String cantObtainDeviceId = getResources().getString(R.string.cant_obtain_device_id);
            Toast.makeText(this, cantObtainDeviceId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Processing of OK responses coming from speaker after user choose CP in
     * Settings activity
     */
    private void processOkResponse(final MetaDataItem item) {
        // SelectCpService and RadioSelected are handled the same way: hide the progress, then open
        // the login screen for the stored service, or rebuild the buttons when nothing is stored.
        // These handlers cast the reply to CpmItem.
        if (Method.match(item, "SelectCpService")) {
            showHideProgress(false);
            if (selectedServiceIdForAdapteeWithPreviousAPI != null) {
                startServiceLoginActivity((CpmItem) item, selectedServiceIdForAdapteeWithPreviousAPI);
            } else {
                initServicesItems();
            }
        } else if (Method.match(item, "RadioSelected")) {
            showHideProgress(false);
            if (selectedServiceIdForAdapteeWithPreviousAPI != null) {
                startServiceLoginActivity((CpmItem) item, selectedServiceIdForAdapteeWithPreviousAPI);
            } else {
                initServicesItems();
            }
        } else if (Method.match(item, "AmazonCpSelected")) {
            showHideProgress(false);
            showAmazonSettings((CpmItem) item);
        } else if (Method.match(item, "DeviceId")) {
            showHideProgress(false);
            // The device id is read from the CPM reply and shown in a dialog with a single OK
            // button.
            showDeviceIdDialog(((CpmItem) item).getDeviceId());
        }
    }

    /**
     * Setting wifi mode as MusicSource.
     */
    private void setBrowserToMusicSource() {
        if (MainActivity.mContext != null) {
            BrowserViewManager browserManager = ((MainActivity) MainActivity.mContext).getBrowserViewManager();
            browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
        }
    }

    /**
     * Method for sending choose service command. According to this command on
     * speakers side will be set service with id "selectedService".
     */
    private void sendServiceCommand(ServiceItem item) {
        // Both fields are set before the command is sent, so the reply handler can find which
        // service the reply belongs to.
        selectedService = item.getId();
        selectedServiceIdForAdapteeWithPreviousAPI = ServicesInfo.getByName(item.getName());
        CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>", selectedService);
    }

    /**
     * Showing Amazon settings.
     */
    private void showAmazonSettings(CpmItem item) {
        showHideProgress(false);
        Intent amazonSettings = new Intent(SettingsActivity.this, AmazonSettingsActivity.class);

        // Passes the stored service, the sign-in state and the device id taken from the reply.
        amazonSettings.putExtra("service_cp_id", selectedService);
        amazonSettings.putExtra("is_service_logged", item.isSignedIn());
        amazonSettings.putExtra("deviceId", item.getDeviceId());

        startActivity(amazonSettings);
    }

    private void showDeviceIdDialog(String deviceId) {

        deviceIdDialog = new SimpleDialogBuilder(this).setHeaderText(R.string.device_id).setBodyText(deviceId).setButtonText(R.string.ok)
                .setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check makes a second tap harmless once the dialog has been
                        // dismissed and the field cleared.
                        if (deviceIdDialog != null) {
                            deviceIdDialog.dismiss();
                            deviceIdDialog = null;
                        }
                    }
                }).build();
        deviceIdDialog.show();
    }

    /**
     * Starting of "ServicesLogin" activity according to login status of user on
     * speakers side.
     */
    private void startServiceLoginActivity(CpmItem item, ServicesInfo serviceId) {
        Intent intent = new Intent(SettingsActivity.this, ServicesLoginActivity.class);
        Bundle bundle = new Bundle();

        // A signed-in user's name is passed as service_logged_email. Otherwise the reply's
        // registration URL is passed, so the login screen receives one or the other, never both.
        bundle.putBoolean("is_service_logged", item.isSignedIn());
        bundle.putSerializable("service_id", serviceId);
        bundle.putString("service_cp_id", selectedService);

        if (item.isSignedIn()) {
            bundle.putString("service_logged_email", item.getUsername());
        } else {
            bundle.putString("registrationurl", item.getRegistrationUrl());
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the tracker after the base teardown.
        bhubAppearanceTracker.clear();
    }

    @Override
    public void onBhubDiscovered() {
        // A newly found hub can show the row at once.
        setHubWirelessBandViewVisibility(View.VISIBLE);
    }

    @Override
    public void onBhubLost() {
        // Losing one hub does not mean none are left, so the detector is asked again.
        reloadHubWirelessBandViewVisibility();
    }

    private void reloadHubWirelessBandViewVisibility() {
        setHubWirelessBandViewVisibility(MultiRoomUtil.getHubDetector().areHubsAvailable() ? View.VISIBLE : View.GONE);
    }

    private void setHubWirelessBandViewVisibility(int visibility) {
        // Both views are checked for null, so a missing row is simply skipped.
        if (hubWirelessBand != null) {
            hubWirelessBand.setVisibility(visibility);
        }
        if (hubWirelessBandDivider != null) {
            hubWirelessBandDivider.setVisibility(visibility);
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
            case CHANGE_AVAILABLE_CPLIST:
                // CP-list changes rebuild the buttons only when they come from the connected
                // speaker.
                if (getConnectedSpeaker() != null && getConnectedSpeaker().equals(speaker)) {
                    WLog.d(TAG, "onSpeakerDataChanged() is called.");
                    initServicesItems();
                }
                break;
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE:
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
                // Unlike initViews, this can show the network standby row again as well as hide
                // it, following whether any sound bar is currently listed. Other rows are not
                // re-evaluated here.
                List<Speaker> soundbarList = SpeakerList.getInstance().getSpeakerListByType(SpeakerType.SOUND_BAR);
                View networkStandbyTextView = findViewById(R.id.settings_network_standby);
                if (soundbarList != null && soundbarList.size() != 0) {
                    networkStandbyTextView.setVisibility(View.VISIBLE);
                    findViewById(R.id.network_standby_divider).setVisibility(View.VISIBLE);
                } else {
                    networkStandbyTextView.setVisibility(View.GONE);
                    findViewById(R.id.network_standby_divider).setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    private Speaker getConnectedSpeaker() {
        // Looked up fresh on every call, so two calls in one method may return different speakers.
        return SpeakerList.getInstance().getConnectedSpeaker();
    }

    /**
     * Static helpers that inflate service buttons and build the thin dividers placed between them.
     */
    private static class ViewCreator {

        static View newButton(final Context context, String text) {
            AutoResizeButton textButton = (AutoResizeButton) View.inflate(context, R.layout.settings_cp_service_button, null);
            // Known service names are shown with their string resources; any other name is shown
            // as the raw name. The icon is chosen from the raw name and drawn at 32dp square.
            if (text.equals(ServicesInfo.AMAZON.getName())) {
                textButton.setText(R.string.amazon);
            } else if (text.equals(ServicesInfo.TUNE_IN.getName())) {
                textButton.setText(R.string.setting_tunein_radio);
            } else if (text.equals(ServicesInfo.MILK_MUSIC_RADIO.getName())) {
                textButton.setText(R.string.milk_music_radio);
            } else if (text.equals(ServicesInfo.MILK_MUSIC.getName())) {
                textButton.setText(R.string.samsung_milk_music);
            } else if (text.equals(ServicesInfo.TIDAL.getName())) {
                textButton.setText(R.string.tidal);
            } else if (text.equals(ServicesInfo.SIRIUSXM.getName())) {
                textButton.setText(R.string.sirius);
            } else {
                textButton.setText(text);
            }
            int size = ResourceUtil.getIntDimenPixel(context, R.dimen.dimen_32dp);
            textButton.setLeftDrawable(size, size, ResourceIdUtil.getCpServiceIcon(text));
            return textButton;
        }

        static View newDivider(final Context context) {
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.color_white_opacity_20));
            // Full-width divider, 1px tall, with LinearLayout parameters to match the container it
            // is added to.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getFloatDimenPixel(context, R.dimen.dimen_1px)));
            return view;
        }
    }
}
