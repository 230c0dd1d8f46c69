/*
 * Lets the user sign in to, sign out of, or register with one streaming service, where every
 * action is a CPM command sent to the connected speaker. onCreate reads the intent extras and
 * calls initLoginLogoutForms, which picks the service, builds either a LoginView form or a
 * web-view sign-in manager, and shows the login or logout form. Button presses in those forms come
 * back through the LoginView and Logout listener callbacks and send SetSignIn, SetSignOut,
 * RegisterDevice or CheckRegistrationComplete. The speaker's replies arrive in onCpmResponse,
 * which switches the visible form, updates the shared sign-in state and stops playback from a
 * service that was signed out. The views on screen are tracked by the fields isLogged,
 * isWebViewVisible and isRegScreenVisible, and onBackPressed uses them to close the innermost one
 * first.
 */
package com.samsung.roomspeaker.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.browser.ServiceListManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.login.Logout;
import com.samsung.roomspeaker.modes.controllers.services.beats.signin.BeatsSettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.common.web_signin.SettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.jbhifi.JbHiFiSettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkCaptchaManager;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkMusicSettingsWebSignInManager;
import com.samsung.roomspeaker.modes.controllers.services.rdio.signin.RdioSettingsWebSignInManager;
import com.samsung.roomspeaker.modes.dialogs.CaptchaDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.SimpleNoticeDialog;
import com.samsung.roomspeaker.util.ResourceIdUtil;

import java.io.Serializable;

/**
 * Acts as the listener for both the login form (sign in, join, cancel) and the logout form, so
 * every user action on either form is routed back into this activity.
 */
public class ServicesLoginActivity extends BaseSettingsActivity implements LoginView.LoginListener, Logout.LogoutListener {
	/** Extra: current logged state of service*/
	private static final String IS_SERVICE_LOGGED = "is_service_logged";
	/** Extra: username of logged user of service*/
	private static final String SERVICE_LOGGED_EMAIL = "service_logged_email";
	/** Extra: name of service to choose user(from all available)*/
	private static final String SERVICE_ID = "service_id";
	/** Extra: name of service for registration*/
	private static final String REGISTRATION_URL = "registrationurl";

	/**
	 * Registration or sign-in page address: first taken from the intent extras, later replaced by
	 * the URL in a DeviceInfo reply. It is used for web-view sign-in and for the PANDORA sign-up
	 * link.
	 */
	private String strRegistrationUrl;
	/**
	 * Name taken from the chosen LoginInfo. It filters replies in Utils.getCpmItem and is compared
	 * case-insensitively against ServicesInfo names to pick service-specific behaviour.
	 */
	private String mServiceName = "";
	/**
	 * Name shown in the logout header. It is set from the extras, from the typed login name, or
	 * from a reply's username.
	 */
	private String mUsername = "";
	/**
	 * Sign-up overlay added on top of the background layout by showSignUpScreen. It stays null
	 * until that method runs.
	 */
	private RelativeLayout registrationScreen;
	/**
	 * Link text inside the sign-up overlay. While it is null, processDeviceInfoMethod skips
	 * filling in the registration URL.
	 */
	private TextView registrationUrl;
	/**
	 * Activation code text inside the sign-up overlay. It is filled from DeviceInfo and read when
	 * building the activation link or copying the code.
	 */
	private TextView registrationCode;

	/**
	 * Created only once a non-DEFAULT service is known. All show and hide methods assume it
	 * exists.
	 */
	private Logout mLogoutForm;
	/**
	 * Current login view. It is swapped for a LoginInfo.WEB_VIEW instance whenever a web-view
	 * sign-in manager takes over the screen.
	 */
	private LoginView mLoginView;
	// Selected service from our list of services
	private ServicesInfo mServicesInfo = ServicesInfo.DEFAULT;
	// String id of the logged user header shown in the logout form
	private int mLoggedEmailStringId;
	/**
	 * Root of the logout form. Its background is set each time the logout form is shown.
	 */
	private View mLogoutView;
	/**
	 * True while the service is signed in. It is read by initLoginLogoutForms to choose which form
	 * to show, so onCreate sets it before calling that method.
	 */
	private boolean isLogged;

	/**
	 * Sign-up address from LoginInfo.regSite(), opened in a browser by onJoinPress for services
	 * without their own flow.
	 */
	private String mServiceToRegister;
	/**
	 * Parent layout that login views and the sign-up overlay are added to and removed from.
	 */
	private ViewGroup mBackgroundView;
	/**
	 * True while the sign-up overlay is attached. A back press then removes the overlay instead of
	 * leaving the activity.
	 */
	private boolean isRegScreenVisible;
	/**
	 * Non-null only while a web-view sign-in is in use. The null checks before creating one make
	 * sure at most one is built until removeWebView clears it.
	 */
	private SettingsWebSignInManager mWebViewSignInManager;
	/**
	 * Set to true only alongside a non-null mWebViewSignInManager. onBackPressed relies on this
	 * because removeWebView dereferences the manager.
	 */
	private boolean isWebViewVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_service_login);
		// initLoginLogoutForms runs after the extras are read because it decides between the login
		// and logout form from isLogged.
		initViews(null);
		progress = findViewById(R.id.services_login_progress_layout);
		mLogoutView = findViewById(R.id.logout_layout);
		mBackgroundView = (ViewGroup) findViewById(R.id.background_rl);

		Bundle b = getIntent().getExtras();
		isLogged = false;

		if (b != null) {
			if (b.containsKey(IS_SERVICE_LOGGED)) {
				isLogged = b.getBoolean(IS_SERVICE_LOGGED);
			}
		}
		// This call must come before the title logic, since it is what sets mServicesInfo and
		// mServiceName from the SERVICE_ID extra.
		initLoginLogoutForms();
		// A few services get a localized title from resources. Every other service shows its raw
		// service name.
		if (mServicesInfo == ServicesInfo.TUNE_IN) {
			setTitleText(R.string.setting_tunein_radio);
		} else if (mServicesInfo == ServicesInfo.MILK_MUSIC) {
			setTitleText(R.string.samsung_milk_music);
		} else if (mServicesInfo == ServicesInfo.MILK_MUSIC_RADIO) {
			setTitleText(R.string.milk_music_radio);
		} else if (mServicesInfo == ServicesInfo.TIDAL) {
			setTitleText(R.string.tidal);
		} else if (mServicesInfo == ServicesInfo.SIRIUSXM) {
			setTitleText(R.string.sirius);
		} else {
			setTitleText(mServiceName);
		}
		setIcon();
	}

	/**
	 * Shows the icon for the selected service. If the layout has no icon view, nothing happens.
	 */
	private void setIcon() {
		final View icon = findViewById(R.id.setting_icon);
		if (icon != null) {
			icon.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(mServicesInfo.getName()));
			icon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCpmResponse(CpmItem item) {
		// Only replies to this app's own request id, or replies marked "public", are handled.
		// Replies to other controllers' commands are dropped.
		final String appRequestUuid = MultiRoomUtil.getCommandRemoteController().getRequestUuid();
		final boolean isMyCommand = item.getUserIdentifier().equals(appRequestUuid)
				|| item.getUserIdentifier().equals("public");
		if (isMyCommand) {
			// Narrows the reply to the current service. A null result means the reply is not for
			// this service and is ignored.
			final CpmItem cpmItem = Utils.getCpmItem(item, mServiceName);
			if (cpmItem == null) {
				return;
			}
			if (Attr.isResponseOk(cpmItem)) {
				if (Method.match(cpmItem, "SignInStatus")) {
					showHideProgress(false);
					// show logout form if login successfull
					if (cpmItem.isSignedIn()) {
						// Records the sign-in, then asks the speaker for the first 30 CP list
						// entries (start index 0, count 30) so the service list reflects the new
						// state.
						ServiceListManager.pushSignInServices(mServiceName);
						CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");

						isLogged = true;
						// DEEZER LOGIN SUCCED
						if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.DEEZER.getName())
								&& !cpmItem.getSubscriptionInfo().isEmpty()) {
							Toast.makeText(this, cpmItem.getSubscriptionInfo(), Toast.LENGTH_SHORT).show();
						}
						if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.RDIO.getName())) {
							mUsername = cpmItem.getUsername();
						}
						// The logout header is built from mUsername, so the RDIO username above
						// has to be stored first.
						showLogoutForm();
						if (mWebViewSignInManager != null) {
							mWebViewSignInManager.hideProgress();
						}
						return;
					}
					// Reached when the status reply is OK but not signed in. The login form is
					// shown again with cleared fields.
					showLoginForm();
				} else if (Method.match(cpmItem, "SignOutStatus")) {
					showHideProgress(false);
					// show login form if logout successful
					if (!item.isSignedIn()) {
						ServiceListManager.pushSignOutServices(mServiceName);
						CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");

						// Web-view services rebuild both forms from scratch after removing the web
						// view. Other services just show the login form again.
						if (mServicesInfo == ServicesInfo.MILK_MUSIC || mServicesInfo == ServicesInfo.MILK_MUSIC_RADIO
								|| mServicesInfo == ServicesInfo.RDIO) {
							isLogged = false;
							if (mWebViewSignInManager != null) {
								removeWebView();
							}
							// Stops playback if the current player belongs to the service that was
							// just signed out.
							closePlayerIfExist(item.getCpName());
							initLoginLogoutForms();
						} else {
							isLogged = false;
							showLoginForm();

							// stop playback from the signed-out service
							closePlayerIfExist(item.getCpName());

							// Services that still have a web-view manager reload the sign-in page
							// from the reply's registration URL so the user can sign in again.
							if (mWebViewSignInManager != null) {
								mWebViewSignInManager.onGetUrl(cpmItem.getRegistrationUrl());
								isWebViewVisible = true;
							}
						}
					}
				} else if (Method.match(cpmItem, "GetCaptcha")) {
					// Captcha replies go to MilkCaptchaManager. A success or an error dismisses
					// the captcha dialog and closes this activity, while a failure leaves the
					// dialog open.
					MilkCaptchaManager.getInstance().onReceiveGetCaptcha(cpmItem, ServicesLoginActivity.this,
							new CaptchaDialog.OnResponseListener() {

								@Override
								public void onResponseOk(String ok) {
									MilkCaptchaManager.getInstance().dismissCaptchaDialog();
									ServicesLoginActivity.this.finish();
								}

								@Override
								public void onResponseFailure(String ng) {
								}

								@Override
								public void onResponseError(String ng) {
									MilkCaptchaManager.getInstance().dismissCaptchaDialog();
									ServicesLoginActivity.this.finish();
								}
							});
				}
			} else {
				// Error replies: a failed sign-in shows an explanatory dialog, a failed sign-out
				// shows a toast, and a SEVEN_DIGITAL DeviceInfo error only ends the progress
				// indicator.
				if (Method.match(cpmItem, "SignInStatus")) {
					showHideProgress(false);
					showLoginFailedDialog(cpmItem);
				} else if (Method.match(cpmItem, "SignOutStatus")) {
					showHideProgress(false);
					final String cantLogout = getResources().getString(R.string.cant_logout);
					Toast.makeText(this, cantLogout, Toast.LENGTH_SHORT).show();
				} else if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.SEVEN_DIGITAL.getName())
						&& Method.match(cpmItem, "DeviceInfo")) {
					showHideProgress(false);
				}
				// Every error reply, whatever its method, is also passed to MilkCaptchaManager
				// with its method and error code.
				final String errCode = cpmItem.getErrorCode();
				MilkCaptchaManager.getInstance().validatErrorCode(cpmItem.getMethod(), errCode);
			}
			// DeviceInfo and RegisterStatus are dispatched whether or not the response was OK,
			// because both helpers check the status themselves.
			if (Method.match(cpmItem, "DeviceInfo")) {
				processDeviceInfoMethod(cpmItem);
			} else if (Method.match(cpmItem, "RegisterStatus")) {
				processRegisterStatusMethod(cpmItem);
			}
		}
	}

	/**
	 * Handles the speaker's reply to a RegisterDevice request. It may show the I_HEART sign-up
	 * screen, start the web sign-in for the milk services, or fill the registration link and code
	 * on the sign-up overlay. On error it shows a toast, with a maintenance message for
	 * ERROR_1000.
	 */
	private void processDeviceInfoMethod(CpmItem cpmItem) {
		showHideProgress(false);
		if (Attr.isResponseOk(cpmItem)) {
			// Show next step(start appearence screen) for I_HEART
			if (ServicesInfo.I_HEART.getName().equalsIgnoreCase(mServiceName)) {
				// The I_HEART overlay is created here, before the code below fills
				// registrationCode, so that view already exists when the code is written into it.
				showSignUpScreen();
			}
			if (ServicesInfo.MILK_MUSIC.getName().equalsIgnoreCase(mServiceName)
					|| ServicesInfo.MILK_MUSIC_RADIO.getName().equalsIgnoreCase(mServiceName)) {
				// For both milk services the reply's own sign-in flag decides the state,
				// overriding what the intent extras said.
				isLogged = cpmItem.isSignedIn();
				if (!cpmItem.isSignedIn()) {
					strRegistrationUrl = cpmItem.getRegistrationUrl();
					if (!TextUtils.isEmpty(strRegistrationUrl)) {
						final LoginInfo loginInfo = LoginInfo.WEB_VIEW;
						// The web view is created only once. Further DeviceInfo replies while it
						// exists do not replace it.
						if (mWebViewSignInManager == null) {
							mBackgroundView.removeView(mLoginView);
							mLoginView = new LoginView(this, loginInfo, true);
							mBackgroundView.addView(mLoginView);

							mWebViewSignInManager = new MilkMusicSettingsWebSignInManager(this, mLoginView);
							mWebViewSignInManager.onGetUrl(strRegistrationUrl);
							isWebViewVisible = true;
						}
					}
				} else {
					mUsername = cpmItem.getUsername();
					isWebViewVisible = false;
					showLogoutForm();
					if (mWebViewSignInManager != null) {
						mWebViewSignInManager.hideProgress();
					}
				}
			}
			// For the PANDORA overlay this replaces the waiting placeholder with the real URL,
			// shown in bold inside the formatted message. I_HEART keeps its own activation-site
			// text.
			if (registrationUrl != null && !ServicesInfo.I_HEART.getName().equalsIgnoreCase(mServiceName)) {
				strRegistrationUrl = cpmItem.getRegistrationUrl();
				final String msg = String.format(getString(R.string.menu_tree_missing_242), strRegistrationUrl);
				registrationUrl.setText(Utils.highlightBold(msg, strRegistrationUrl));
			}
			if (registrationCode != null) {
				registrationCode.setText(cpmItem.getRegistrationCode());
			}
		} else {
			final String msg;
			if (CpmError.ERROR_1000.getCode().equals(cpmItem.getErrorCode())) {
				msg = getResources().getString(R.string.server_maintenance_works_are_carried_out);
			} else {
				msg = cpmItem.getErrorMessage();
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the reply to CheckRegistrationComplete. A registered device closes the overlay and
	 * shows the logout form with the reply's username. An unregistered one only shows a toast.
	 */
	private void processRegisterStatusMethod(CpmItem cpmItem) {
		showHideProgress(false);
		if (Attr.isResponseOk(cpmItem)) {
			if (cpmItem.isRegistered()) {
				// removeRegisterForm shows the login form, and showLogoutForm then hides it again,
				// so this order ends on the logout form.
				removeRegisterForm();
				mUsername = cpmItem.getUsername();
				showLogoutForm();
			} else {
				Toast.makeText(this, R.string.you_are_not_registered, Toast.LENGTH_SHORT).show();
			}
		} else {
			// ERROR_7008 gets its own notice dialog. Every other error code shows the speaker's
			// error message as a toast.
			if (CpmError.ERROR_7008.getCode().equals(cpmItem.getErrorCode())) {
				popUp(R.string.notice, R.string.cp_error_7008);
			} else {
				Toast.makeText(this, cpmItem.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Close player if playing radio from service that user log out
	 * 
	 * @param cpName
	 */
	private void closePlayerIfExist(String cpName) {
		// An empty or null service name, or no current player, leaves playback untouched.
		if (!TextUtils.isEmpty(cpName)) {
			if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null) {
				final PlayerType playerType = ConnectedPlayerManager.getInstance().getCurrentPlayer().getType();
				if (isPlayerFromCp(cpName, playerType)) {
					killPlayer();
				}
			}
		}
	}

	/**
	 * Because && binds tighter than ||, each line is one service/player pair. For example "deezer"
	 * matches both the DEEZER and DEEZER_RADIO player types, and the MILK_MUSIC_RADIO name matches
	 * the MILK_MUSIC player type. The name comparison ignores case.
	 */
	private boolean isPlayerFromCp(String cpName, PlayerType playerType) {
		return cpName.equalsIgnoreCase(ServicesInfo.PANDORA.getName()) && playerType == PlayerType.PANDORA
				|| cpName.equalsIgnoreCase(ServicesInfo.RHAPSODY.getName()) && playerType == PlayerType.RHAPSODY
				|| cpName.equalsIgnoreCase(ServicesInfo.DEEZER.getName()) && playerType == PlayerType.DEEZER
				|| cpName.equalsIgnoreCase(ServicesInfo.DEEZER.getName()) && playerType == PlayerType.DEEZER_RADIO
				|| cpName.equalsIgnoreCase(ServicesInfo.NAPSTER.getName()) && playerType == PlayerType.NAPSTER
				|| cpName.equalsIgnoreCase(ServicesInfo.I_HEART.getName()) && playerType == PlayerType.I_HEART
				|| cpName.equalsIgnoreCase(ServicesInfo.BUGS.getName()) && playerType == PlayerType.BUGS
				|| cpName.equalsIgnoreCase(ServicesInfo.RDIO.getName()) && playerType == PlayerType.R_DIO
				|| cpName.equalsIgnoreCase(ServicesInfo.JUKE.getName()) && playerType == PlayerType.JUKE
				|| cpName.equalsIgnoreCase(ServicesInfo.SEVEN_DIGITAL.getName()) && playerType == PlayerType.SEVEN_DIGITAL
				|| cpName.equalsIgnoreCase(ServicesInfo.MTV_MUSIC.getName()) && playerType == PlayerType.MTV_MUSIC
				|| cpName.equalsIgnoreCase(ServicesInfo.MILK_MUSIC.getName()) && playerType == PlayerType.MILK_MUSIC
				|| cpName.equalsIgnoreCase(ServicesInfo.MILK_MUSIC_RADIO.getName())
						&& playerType == PlayerType.MILK_MUSIC
				|| cpName.equalsIgnoreCase(ServicesInfo.MURFIE.getName()) && playerType == PlayerType.MURFIE
				|| cpName.equalsIgnoreCase(ServicesInfo.JB_HI_FI_NOW.getName()) && playerType == PlayerType.JB_HI_FI_NOW
				|| cpName.equalsIgnoreCase(ServicesInfo.QOBUZ.getName()) && playerType == PlayerType.QOBUZ
				|| cpName.equalsIgnoreCase(ServicesInfo.BEATS_MUSIC.getName()) && playerType == PlayerType.BEATS_MUSIC
				|| cpName.equalsIgnoreCase(ServicesInfo.EIGHT_TRACKS.getName()) && playerType == PlayerType.EIGHT_TRACKS
				|| cpName.equalsIgnoreCase(ServicesInfo.MELON.getName()) && playerType == PlayerType.MELON
				|| cpName.equalsIgnoreCase(ServicesInfo.TIDAL.getName()) && playerType == PlayerType.TIDAL
				|| cpName.equalsIgnoreCase(ServicesInfo.SIRIUSXM.getName()) && playerType == PlayerType.SIRIUSXM
				|| cpName.equalsIgnoreCase(ServicesInfo.ANGHAMI.getName()) && playerType == PlayerType.ANGHAMI
				;
	}

	/**
	 * Kill player: clear now playing info of the connected speaker and notify listeners
	 */
	private void killPlayer() {
		// The now-playing data is cleared first, so listeners notified with KILL_PLAYER already
		// see the emptied state.
		if (SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
			SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().clear();
		}

		SpeakerStatusController.getInstance().notifyDataChanged(SpeakerList.getInstance().getConnectedSpeaker(),
				SpeakerDataType.KILL_PLAYER);
	}

	/************************************************************************************
	 * * SHOW LOGIN FORM AND HIDE LOGOUT
	 ***********************************************************************************/
	private void showLoginForm() {
		// Field values are reset each time, so a failed or cancelled attempt never leaves old
		// credentials in the form.
		mLoginView.resetValues();
		mLoginView.show();
		mLogoutForm.setVisible(false);
		mLoginView.setBackgroundResource(R.drawable.bg_dropdown_list);
	}

	/************************************************************************************
	 * * HIDE LOGIN FORM. USE IN REGISTER FORM FOR I HEART
	 ***********************************************************************************/

	private void hideLoginForm() {
		// The keyboard is hidden before the form so it does not stay over the sign-up overlay that
		// replaces it.
		mLoginView.hideKeyboard();
		mLoginView.resetValues();
		mLoginView.hide();
	}

	/************************************************************************************
	 * * SHOW LOGOUT FORM AND HIDE LOGIN
	 ***********************************************************************************/
	private void showLogoutForm() {
		mLoginView.hide();
		mLogoutForm.setVisible(true);
		mLogoutView.setBackgroundResource(R.drawable.bg_dropdown_list);
		// The header is recomputed on each show, so it reflects whichever username was stored
		// last.
		mLogoutForm.setLoggedEmail(getLoggedUsernameHeader());
	}

	/**
	 * If no username is known, a fixed "can't obtain" string is shown. Otherwise the username is
	 * placed into the mLoggedEmailStringId format string, so a username "bob" is filled into that
	 * template.
	 */
	private String getLoggedUsernameHeader() {
		return TextUtils.isEmpty(mUsername) ? getString(R.string.cant_obtain_email) : getString(mLoggedEmailStringId,
				mUsername);
	}

	/**
	 * Builds the forms for the service named in the intent extras. Nothing is built when the
	 * extras are missing or the service is DEFAULT. Web-view services (JB_HI_FI_NOW, BEATS_MUSIC)
	 * get a sign-in manager loaded with the extra's registration URL, and the rest get a LoginView
	 * chosen by the switch. This method runs again after a milk sign-out and on back press, and it
	 * resets mServicesInfo on every call.
	 */
	private void initLoginLogoutForms() {
		final Bundle b = getIntent().getExtras();
		if (b != null) {
			mServicesInfo = ServicesInfo.DEFAULT;
			if (b.containsKey(SERVICE_ID)) {
				final Serializable intentExtra = b.getSerializable(SERVICE_ID);
				// An extra that is missing or not a ServicesInfo leaves the service as DEFAULT,
				// which skips all form creation below.
				if (intentExtra instanceof ServicesInfo) {
					final ServicesInfo serviceCode = (ServicesInfo) intentExtra;
					mServicesInfo = Utils.ifNull(serviceCode, ServicesInfo.DEFAULT);
				}
			}
			LoginInfo loginInfo = null;
			// -1 means "keep the logout form's default button text". Only TUNE_IN replaces it.
			int logoutBtnText = -1;
			mLoggedEmailStringId = R.string.menu_tree_missing_86;
			strRegistrationUrl = b.getString(REGISTRATION_URL);
			if (mServicesInfo != ServicesInfo.DEFAULT) {
				if (mServicesInfo == ServicesInfo.SEVEN_DIGITAL) {
					loginInfo = LoginInfo.SEVEN_DIGITAL;
					mLoginView = new LoginView(this, loginInfo, true);
					mBackgroundView.addView(mLoginView);
				} else if (mServicesInfo == ServicesInfo.JB_HI_FI_NOW) {
					loginInfo = LoginInfo.JB_HI_FI_NOW;
					// The web-view manager is created only when none exists, so repeated calls do
					// not stack sign-in pages.
					if (mWebViewSignInManager == null) {
						mLoginView = new LoginView(this, loginInfo, true);
						mBackgroundView.addView(mLoginView);
						mWebViewSignInManager = new JbHiFiSettingsWebSignInManager(this, mLoginView);
						mWebViewSignInManager.onGetUrl(strRegistrationUrl);
						isWebViewVisible = true;
					}
				} else if (mServicesInfo == ServicesInfo.BEATS_MUSIC) {
					loginInfo = LoginInfo.BEATS_MUSIC;
					if (mWebViewSignInManager == null) {
						mLoginView = new LoginView(this, loginInfo, true);
						mBackgroundView.addView(mLoginView);
						mWebViewSignInManager = new BeatsSettingsWebSignInManager(this, mLoginView);
						mWebViewSignInManager.onGetUrl(strRegistrationUrl);
						isWebViewVisible = true;
					}
				} else {
					switch (mServicesInfo) {
						case RDIO:
							loginInfo = LoginInfo.RDIO;
							break;
						case PANDORA:
							loginInfo = LoginInfo.PANDORA;
							break;
						case RHAPSODY:
							loginInfo = LoginInfo.RHAPSODY;
							break;
						case DEEZER:
						case DEEZER_RADIO:
							loginInfo = LoginInfo.DEEZER;
							break;
						case NAPSTER:
							loginInfo = LoginInfo.NAPSTER;
							break;
						case I_HEART:
							loginInfo = LoginInfo.I_HEART;
							break;
						case EIGHT_TRACKS:
							loginInfo = LoginInfo.EIGHT_TRACKS;
							break;
						case JUKE:
							loginInfo = LoginInfo.JUKE;
							break;
						case BUGS:
							loginInfo = LoginInfo.BUGS;
							break;
						case MURFIE:
							loginInfo = LoginInfo.MURFIE;
							break;
						case QOBUZ:
							loginInfo = LoginInfo.QOBUZ;
							break;
						case SEVEN_DIGITAL:
							loginInfo = LoginInfo.SEVEN_DIGITAL;
							break;
						case TUNE_IN:
							loginInfo = LoginInfo.TUNE_IN;
							logoutBtnText = R.string.sign_out;
							break;
						case MTV_MUSIC:
							loginInfo = LoginInfo.MTV_MUSIC;
							break;
						case MILK_MUSIC:
							loginInfo = LoginInfo.MILK_MUSIC;
							break;
						case MILK_MUSIC_RADIO:
							loginInfo = LoginInfo.MILK_MUSIC_RADIO;
							break;
						case STITCHER:
							loginInfo = LoginInfo.STITCHER;
							break;
						case MELON:
							loginInfo = LoginInfo.MELON;
							break;
						case TIDAL:
							loginInfo = LoginInfo.TIDAL; 
							break;
						case SIRIUSXM:
							loginInfo = LoginInfo.SIRIUSXM;
							break;
						case ANGHAMI:
							loginInfo = LoginInfo.ANGHAMI;
							break;
						// Services without a case leave loginInfo null, which falls through to the
						// UNKNOWN service name below.
						default:
							break;
					}
					mLoginView = new LoginView(this, loginInfo, true);
					mBackgroundView.addView(mLoginView);
				}
				if (loginInfo != null) {
					mServiceName = loginInfo.serviceName();
					// mServiceToRegister is only assigned for known services. For the UNKNOWN case
					// it keeps its earlier value.
					mServiceToRegister = loginInfo.regSite();
				} else {
					// use unknown name to send command succesfully in activity
					// if you don't support new service name
					mServiceName = LoginInfo.UNKNOWN.serviceName();
				}
				mLoginView.setLoginListener(this);

				// A new Logout wrapper is created on every call, and the listener is attached to
				// each one.
				mLogoutForm = new Logout(findViewById(R.id.logout_layout));
				mLogoutForm.setLogoutListener(this);
				if (logoutBtnText != -1) {
					mLogoutForm.setLogoutBtnText(logoutBtnText);
				}
				// The logged username comes only from the extras here. Replies later replace it
				// through mUsername.
				if (isLogged) {
					mUsername = b.getString(SERVICE_LOGGED_EMAIL);
					showLogoutForm();
				} else { // If not logged - show Login
					showLoginForm();
				}
			}
		}
	}

	/**
	 * Counts as enabled only when a Wi-Fi network exists and is connected. Wi-Fi that is switched
	 * on but not connected returns false.
	 */
	public boolean isWifiEnabled() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetwork != null && wifiNetwork.isConnected();
	}

	/**
	 * Shows a one-button notice. Pressing the button hides the login form's keyboard.
	 */
	private void popUp(int header, int message) {
		DialogFactory.createSimpleNoticeDialog(this, header, message, new SimpleNoticeDialog.ActionListener() {
			@Override
			public void onButtonPress() {
				mLoginView.hideKeyboard();
			}
		}).show();
	}

	/**
	 * Two-button notice used for EIGHT_TRACKS failures. Both buttons dismiss the dialog, and the
	 * second also opens the service's password-reset page in a browser as a new task.
	 */
	private void popUpEightTrack(int header, int message) {
		final SimpleDialogBuilder builder = new SimpleDialogBuilder(this);
		final Dialog dialog = builder.build();
		builder.setHeaderText(header);
		builder.setBodyText(message);
		builder.setButtonText(R.string.ok, R.string.forgot_password);
		builder.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
				final Intent forgotPassSite = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://8tracks.com/forgot_password"));
				forgotPassSite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(forgotPassSite);
			}
		});
		dialog.show();
	}

	/**
	 * Chooses the failure message. No Wi-Fi connection overrides everything, MTV_MUSIC has its own
	 * title and text, ERROR_2017 maps to that error's string, and any other failure asks the user
	 * to check the username and password.
	 */
	private void showLoginFailedDialog(CpmItem mCpmItem) {
		if (!isWifiEnabled()) {
			popUp(R.string.notice, R.string.turn_on_wifi);
		} else {
			int messageID;
			if (Utils.isEquals(mCpmItem.getCpName(), ServicesInfo.MTV_MUSIC.getName())) {
				popUp(R.string.mtv_sign_in_failed_title, R.string.mtv_sign_in_failed_message);
			} else {
				if (Utils.isEquals(CpmError.ERROR_2017.getCode(), mCpmItem.getErrorCode())) {
					messageID = CpmError.ERROR_2017.getStringId();
				} else {
					messageID = R.string.check_username_and_password;
				}

				if (Utils.isEquals(mCpmItem.getCpName(), ServicesInfo.EIGHT_TRACKS.getName())) {
					popUpEightTrack(R.string.notice, messageID);
				} else {
					popUp(R.string.notice, messageID);
				}
			}
		}
	}

	// ********************************************************************************
	// LOGIN LISTENER
	// ********************************************************************************

	@Override
	public void onLoginPress(String username, String password) {
		// Non-empty credentials always send SetSignIn, whatever the service. With an empty field
		// the service decides: the milk services register the device, RDIO opens its web sign-in,
		// and any other service shows a notice naming the service.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			showHideProgress(true);
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				IBinder token = currentFocus.getWindowToken();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null && token != null) {
					imm.hideSoftInputFromWindow(token, 0);
				}
			}
			// Stored before the reply arrives, so a successful SignInStatus can show it in the
			// logout header.
			mUsername = username;
			// Both values go through Attr.prepareXmlValue before being placed into the XML val
			// attributes of the command.
			CommandUtil
					.sendCommandToConnectedSpeaker(
							"CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"username\" val=\"%s\"/><p type=\"str\" name=\"password\" val=\"%s\"/>",
							Attr.prepareXmlValue(username), Attr.prepareXmlValue(password));
			mLoginView.hideKeyboard();
		} else if (ServicesInfo.MILK_MUSIC.getName().equalsIgnoreCase(mServiceName)) {
			CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>RegisterDevice</name>");
		} else if (ServicesInfo.MILK_MUSIC_RADIO.getName().equalsIgnoreCase(mServiceName)) {
			// MILK_MUSIC_RADIO registration sends fixed MCC, MNC, CC and LC parameters with the
			// command.
			final String MCC = "505";
			final String MNC = "03";
			final String CC = "AUS";
			final String LC = "en"; // todo make dynamic values
			CommandUtil.sendCommandToConnectedSpeaker(
					"CPM?cmd=<name>RegisterDevice</name>" + "<p type=\"str\" name=\"MCC\" val=\"%s\"/>"
							+ "<p type=\"str\" name=\"MNC\" val=\"%s\"/>" + "<p type=\"str\" name=\"CC\" val=\"%s\"/>"
							+ "<p type=\"str\" name=\"LC\" val=\"%s\"/>", MCC, MNC, CC, LC);
		} else if (ServicesInfo.RDIO.getName().equalsIgnoreCase(mServiceName)) {
			// The RDIO web sign-in is created only once. While a manager exists, pressing login
			// with empty fields does nothing.
			if (mWebViewSignInManager == null) {
				mBackgroundView.removeView(mLoginView);
				mLoginView = new LoginView(this, LoginInfo.WEB_VIEW, true);
				mBackgroundView.addView(mLoginView);
				mWebViewSignInManager = new RdioSettingsWebSignInManager(this, mLoginView);
				mWebViewSignInManager.onGetUrl(strRegistrationUrl);
				isWebViewVisible = true;
			}
		} else {
			final String msg = String.format(getString(R.string.menu_tree_missing_85), mServiceName);
			DialogFactory.createSimpleNoticeDialog(this, R.string.notice, msg, new SimpleNoticeDialog.ActionListener() {
				@Override
				public void onButtonPress() {
					mLoginView.hideKeyboard();
				}
			}).show();
		}
	}

	@Override
	public void onCancelPress() {
	}

	// ********************************************************************************
	// REGISTER NEW ACCOUNT ON LOGIN FORM
	// ********************************************************************************
	@Override
	public void onJoinPress() {
		// PANDORA shows its sign-up overlay right away and then requests registration. I_HEART
		// only sends RegisterDevice, and its overlay appears when the DeviceInfo reply arrives.
		// RDIO reuses or creates the web sign-in, and all other services open mServiceToRegister
		// in a browser.
		if (mLoginView != null) {
			mLoginView.hideKeyboard();
		}
		if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(mServiceName)
				|| ServicesInfo.I_HEART.getName().equalsIgnoreCase(mServiceName)) {
			if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(mServiceName)) {
				showSignUpScreen();
			}
			showHideProgress(true);
			CommandUtil.sendCommandToConnectedSpeaker("CPM?cmd=<name>RegisterDevice</name>");
		} else if (ServicesInfo.RDIO.getName().equalsIgnoreCase(mServiceName)) {
			if (mWebViewSignInManager != null) {
				mWebViewSignInManager.onGetUrl(strRegistrationUrl);
				isWebViewVisible = true;
			} else {
				mBackgroundView.removeView(mLoginView);
				mLoginView = new LoginView(this, LoginInfo.WEB_VIEW, true);
				mBackgroundView.addView(mLoginView);
				mWebViewSignInManager = new RdioSettingsWebSignInManager(this, mLoginView);
				mWebViewSignInManager.onGetUrl(strRegistrationUrl);
				isWebViewVisible = true;
			}
		} else {
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mServiceToRegister));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(browserIntent);
		}
	}

	/**
	 * Inflates the PANDORA or I_HEART registration layout, stretches it over the background layout
	 * and wires every clickable view to one shared handler. The login form is then hidden
	 * underneath it.
	 */
	@SuppressLint("InflateParams")
	private void showSignUpScreen() {
		final LayoutInflater layoutInflater = LayoutInflater.from(this);
		if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(mServiceName)) {
			registrationScreen = (RelativeLayout) layoutInflater.inflate(R.layout.register_pandora, null);
		} else {
			registrationScreen = (RelativeLayout) layoutInflater.inflate(R.layout.iheart_signup_layout_settings, null);
		}
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		registrationScreen.setLayoutParams(params);
		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.background_rl);
		relativeLayout.addView(registrationScreen);
		isRegScreenVisible = true;
		registrationUrl = (TextView) registrationScreen.findViewById(R.id.register_url);

		if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(mServiceName)) {
			// Make sample of url while we are waiting for real url from service
			String url = getString(R.string.waiting_for_response);
			final String msg = String.format(getString(R.string.menu_tree_missing_242), url);
			registrationUrl.setText(Utils.highlightBold(msg, url));
		} else {
			// Non-PANDORA overlays show a bold activation-site text whose links can be clicked.
			final String contactSite = getResources().getText(R.string.activate_site).toString();
			registrationUrl.setText(Html.fromHtml("<b>" + contactSite + "</b>"));
			registrationUrl.setMovementMethod(LinkMovementMethod.getInstance());
		}
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final int id = view.getId();
				// Continue asks the speaker whether registration finished, and cancel closes the
				// overlay and returns to the login form.
				if (id == R.id.register_continue_btn) {
					showHideProgress(true);
					final String commandToSend = "CPM?cmd=<name>CheckRegistrationComplete</name>";
					CommandUtil.sendCommandToConnectedSpeaker(commandToSend);
				} else if (id == R.id.register_cancel_btn) {
					removeRegisterForm();
				} else if (id == R.id.register_url) {
					String urlAddress = "";
					// The I_HEART link is built from the service's regSite plus "/activate/?code="
					// and the displayed code. PANDORA opens the URL received in DeviceInfo, and
					// any other service opens an empty URI.
					if (ServicesInfo.I_HEART.getName().equalsIgnoreCase(mServiceName)) {
						urlAddress = LoginInfo.I_HEART.regSite() + "/activate/?code=" + registrationCode.getText();
					} else if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(mServiceName)) {
						urlAddress = strRegistrationUrl;
					}
					final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAddress));
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(browserIntent);
				} else if (id == R.id.register_activation_code) {
					// Copying the code to the clipboard is only offered for PANDORA. Tapping the
					// code on the I_HEART overlay does nothing.
					if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(mServiceName)) {
						saveTextToClipBoard(registrationCode.getText().toString());
						Toast.makeText(ServicesLoginActivity.this, R.string.registration_code_copied_to_clipboard,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		registrationUrl.setOnClickListener(onClickListener);
		registrationCode = (TextView) registrationScreen.findViewById(R.id.register_activation_code);
		registrationCode.setOnClickListener(onClickListener);
		View btnContinue = registrationScreen.findViewById(R.id.register_continue_btn);
		btnContinue.setOnClickListener(onClickListener);
		View btnCancel = registrationScreen.findViewById(R.id.register_cancel_btn);
		btnCancel.setOnClickListener(onClickListener);

		// Hiding the login form also clears its fields and keyboard, so returning through
		// removeRegisterForm starts from an empty form.
		hideLoginForm();
	}

	/**
	 * Detaches the overlay, clears the visibility flag so back presses behave normally again, and
	 * shows the login form.
	 */
	private void removeRegisterForm() {
		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.background_rl);
		relativeLayout.removeView(registrationScreen);
		isRegScreenVisible = false;
		showLoginForm();
	}

	@SuppressLint("NewApi")
	private void saveTextToClipBoard(String strToSave) {
		// API levels above GINGERBREAD_MR1 use the ClipData clipboard. Older devices fall back to
		// the text-only clipboard interface.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Copied", strToSave);
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(strToSave);
		}

	}

	// ********************************************************************************
	// LOGOUT LISTENER
	// ********************************************************************************
	@Override
	public void onLogoutPressed() {
		showLogoutDialog();
	}

	/**
	 * Asks for confirmation before signing out. TIDAL and SIRIUSXM names come from string
	 * resources, and every other service shows mServiceName in the message.
	 */
	private void showLogoutDialog() {
		String serviceName = mServiceName;
		if (ServicesInfo.TIDAL.getName().equalsIgnoreCase(mServiceName)) {
			serviceName = getString(R.string.tidal);
		} else if (ServicesInfo.SIRIUSXM.getName().equalsIgnoreCase(mServiceName)) {
			serviceName = getString(R.string.sirius);
		}
		final String msg = String.format(getString(R.string.menu_tree_missing_87), serviceName);
		DialogFactory.newCommonTwoBtnDialog(this, getString(R.string.sign_out), msg, R.string.no, R.string.yes,
				new CommonTwoBtnDialog.ActionListener() {
					@Override
					public void onFirstButtonClick() {
						// none
					}

					@Override
					public void onSecondButtonClick() {
						// The progress indicator stays on until the SignOutStatus reply reaches
						// onCpmResponse, which turns it off for both success and error.
						showHideProgress(true);
						final String signOutCmd = "CPM?cmd=<name>SetSignOut</name>";
						CommandUtil.sendCommandToConnectedSpeaker(signOutCmd);
					}
				}).show();
	}

	@Override
	protected boolean isListenAnswersFromAll() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		// Closes the innermost view first. The milk services rebuild their forms after the web
		// view goes away. Other web-view services clear the flag and run this method again, so the
		// same press can then close the sign-up overlay or leave the activity.
		if (isWebViewVisible) {
			removeWebView();
			if (mServicesInfo == ServicesInfo.MILK_MUSIC || mServicesInfo == ServicesInfo.MILK_MUSIC_RADIO) {
				initLoginLogoutForms();
			} else {
				isWebViewVisible = false;
				onBackPressed();
			}
		} else if (isRegScreenVisible && registrationScreen != null) {
			removeRegisterForm();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Requires a non-null mWebViewSignInManager. Setting it to null afterwards makes the next
	 * sign-in path build a fresh manager and login view.
	 */
	private void removeWebView() {
		mWebViewSignInManager.hideWebView();
		mBackgroundView.removeView(mLoginView);
		isWebViewVisible = false;
		mWebViewSignInManager = null;
	}
}
