/*
 * Builds the login screen for one music service, chosen by a LoginInfo value. The constructor
 * inflates a layout picked for that service into a view stub, then sets up the back panel, the
 * form, the logo and the preview text. Each of these looks up views that a given layout may lack,
 * so most steps are skipped when a view is missing. The login and password values go to the
 * caller's LoginListener when a button is clicked or Enter is pressed in the password field. For
 * services that gate it, edits to either field re-check whether the sign-in button is enabled.
 * show and hide toggle the view and can also reset the fields and move the soft keyboard.
 */
package com.samsung.roomspeaker.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.dzaitsev.AbstractCustomView;
import com.samsung.roomspeaker.browser.BrowserViewManager;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.setup.util.ResourceUtil;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.util.ResourceIdUtil;

/**
 * Registers itself as the click, key and text-change listener for its own child views, so every
 * form event passes through the overridden methods below.
 */
public class LoginView extends AbstractCustomView implements View.OnClickListener, View.OnKeyListener, TextWatcher {
	public static final int RES_ID = R.id.login_view;

	/**
	 * Text for the join button, resolved in the constructor from the string resource id that the
	 * LoginInfo gives.
	 */
	private String mTextJoin = "";

	/**
	 * Text for the login_message view, resolved in the constructor from the LoginInfo's
	 * registration message resource.
	 */
	private String mTextMessage = "";

	/**
	 * Hint for the login field, resolved from the LoginInfo's user name resource.
	 */
	private String mTextUserName = "";

	private LoginListener mLoginListener;

	private Button mBtnLogin;

	private Button mBtnCancel;

	private Button mBtnJoin;

	private EditText mEtLogin;

	private EditText mEtPassword;

	private ImageView mLogoImage;

	private TextView mTextaccount;

	private View subActionBar;

	private View subActionBarIcon;

	private TextView subActionBarTitle;

	/**
	 * The service this screen was built for; each init step and every enable check switches on it.
	 */
	private final LoginInfo mCurrentLogin;

	/**
	 * Root of the inflated service layout, exposed through getContent.
	 */
	private final View mContent;

	/**
	 * When true, picks the settings variants of some layouts, hides the back panel for most
	 * services and widens the side padding of message text from 8dp to 30dp.
	 */
	private final boolean mIsInSettings;

	private final String mServiceName;

	public LoginView(Context context, LoginInfo login, boolean isInSettings) {
		this(context, null, login, isInSettings);
	}

	public LoginView(Context context, AttributeSet attrs, LoginInfo login, boolean isInSettings) {
		this(context, attrs, 0, login, isInSettings);
	}

	/**
	 * Fields are assigned before the stub is inflated, because createLayoutResource reads
	 * mIsInSettings. The layout must be inflated before the init calls, because they find their
	 * views inside it.
	 */
	public LoginView(Context context, AttributeSet attrs, int defStyle, LoginInfo login, boolean isInSettings) {
		super(context, attrs, defStyle);
		mCurrentLogin = Utils.ifNull(login, LoginInfo.UNKNOWN);
		mIsInSettings = isInSettings;
		mTextUserName = getContext().getResources().getString(mCurrentLogin.userName());
		mServiceName = mCurrentLogin.serviceName();
		mTextJoin = getContext().getResources().getString(mCurrentLogin.joinText());
		mTextMessage = getContext().getResources().getString(mCurrentLogin.regMessage());

		ViewStub vContent = (ViewStub) findViewById(R.id.view_stub);
		// A ViewStub can be inflated only once, so each instance shows exactly one service layout
		// for its lifetime.
		vContent.setLayoutResource(createLayoutResource(mCurrentLogin));
		mContent = vContent.inflate();

		initSubActionBar(mCurrentLogin);
		initForm(mCurrentLogin);
		initLogo(mCurrentLogin);
		initPreviewText(mCurrentLogin);
	}

	@Override
	protected int resId() {
		return RES_ID;
	}

	@Override
	protected int layoutId() {
		return R.layout.view_stub;
	}

	/**
	 * Left empty; all setup runs in the constructor, after the service layout is known and
	 * inflated.
	 */
	@Override
	protected void setupAttrs(AttributeSet attrs) {
		// Do nothing
	}

	@Override
	protected void setupViews() {
		// Do nothing
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only a key-down of Enter in the password field submits, so the matching key-up does not
		// send a second login.
		if (v == mEtPassword && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			// Honouring the button's enabled state keeps Enter from submitting while a required
			// field is still empty.
			if (mLoginListener != null && mBtnLogin.isEnabled()) {
				String login = mEtLogin.getText().toString();
				// Only one trailing space is removed: "user " becomes "user", but "user  " becomes
				// "user ". Leading spaces are kept.
				if (login.endsWith(" "))
					login = login.substring(0, login.length() - 1);

				mLoginListener.onLoginPress( //
						login, mEtPassword.getText().toString() //
						);
			}
		}
		// Returning false in every case lets the field go on with its normal key handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Tapping the login field moves focus back to it and raises the keyboard.
		if (v == mEtLogin) {
			showKeyboard();
		} else if (v == mBtnLogin) {
			if (mLoginListener != null) {
				// Fields a layout lacks are sent as empty strings, so a layout without a form
				// still reports the press, as ("", "").
				String log = "";
				if (mEtLogin != null) {
					log = mEtLogin.getText().toString();
					if (log.endsWith(" "))
						log = log.substring(0, log.length() - 1);
				}

				mLoginListener.onLoginPress(log, mEtPassword == null ? "" : mEtPassword.getText().toString());
			}
		} else if (v == mBtnCancel) {
			if (mLoginListener != null) {
				mLoginListener.onCancelPress();
			}
		} else if (v == mBtnJoin) {
			if (mLoginListener != null) {
				mLoginListener.onJoinPress();
			}
		}
	}

	public View getContent() {
		return mContent;
	}

	/**
	 * The view is hidden first; the keyboard is closed only when the caller asks for it.
	 */
	public void hide(boolean isRequestHideKeyboard) {
		hide();
		if (isRequestHideKeyboard) {
			hideKeyboard();
		}
	}

	/**
	 * Asks the input method to close for each field that exists, using that field's window token.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mEtLogin != null) {
			imm.hideSoftInputFromWindow(mEtLogin.getWindowToken(), 0);
		}

		if (mEtPassword != null) {
			imm.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
		}
	}

	/**
	 * Clearing the text runs onTextChanged, which disables sign-in again for gating services.
	 */
	public void resetValues() {
		if (mEtLogin != null) {
			mEtLogin.setText("");
		}

		if (mEtPassword != null) {
			mEtPassword.setText("");
		}
	}

	public void setLoginListener(LoginListener loginListener) {
		this.mLoginListener = loginListener;
	}

	/**
	 * When asked, clears both fields and raises the keyboard. The keyboard is skipped if the
	 * service name is null or equals the RHAPSODY service name.
	 */
	public void show(boolean isRequestShowKeyboard) {
		show();
		if (isRequestShowKeyboard) {
			resetValues();

			if (mServiceName != null && !ServicesInfo.RHAPSODY.getName().equals(mServiceName)) {
				showKeyboard();
			}
		}
	}

	/**
	 * Clearing focus first turns requestFocus into a real focus change even when the field already
	 * had focus. The keyboard is then shown for that field.
	 */
	public void showKeyboard() {
		if (mEtLogin != null) {
			mEtLogin.clearFocus();
			mEtLogin.requestFocus();

			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEtLogin, 0);
		}
	}

	/**
	 * Maps a service to its layout. Every device type other than PHONE gets the tablet variant;
	 * for example, DEEZER on a non-phone device gives tablet_deezer_login. The starting web_view
	 * value is kept only by BEATS_MUSIC and JB_HI_FI_NOW in settings, and by WEB_VIEW.
	 */
	private int createLayoutResource(LoginInfo loginInfo) {
		int id = R.layout.web_view;

		switch (loginInfo) {
		case NAPSTER:
		case RHAPSODY:
		case PANDORA:
		case TUNE_IN:
			id = R.layout.login;
			break;

		case DEEZER:
			if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
				id = R.layout.tablet_deezer_login;
			} else {
				id = R.layout.deezer_login;
			}
			break;

		case RDIO:
			id = R.layout.services_login;
			break;

		case QOBUZ:
			if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE)
				id = R.layout.tablet_qobuz_login;
			else
				id = R.layout.qobuz_login_view;

			break;

		case BEATS_MUSIC:
			if (!mIsInSettings) {
				id = R.layout.services_login_screen;
			}
			break;

		case JB_HI_FI_NOW:
			if (!mIsInSettings)
				id = R.layout.jb_hi_fi_login_view;
			break;

		case EIGHT_TRACKS:
			// EIGHT_TRACKS is the only service with a layout made just for settings.
			id = mIsInSettings ? R.layout.services_login_settings : R.layout.services_login;
			break;

		case WEB_VIEW:
			id = R.layout.web_view;
			break;

		case SEVEN_DIGITAL:
			if (Constants.isAppDeviceType != Constants.AppDeviceType.PHONE) {
				id = R.layout.tablet_seven_digital_login;
			} else {
				id = R.layout.seven_digital_login_screen;
			}
			break;
		case MILK_MUSIC:
		case MILK_MUSIC_RADIO:
			id = R.layout.milk_music_login_screen;
			break;

		case I_HEART:
			id = R.layout.iheart_login;
			break;
		// Any service not listed above, UNKNOWN included, gets the generic login screen, in its
		// tablet or phone form.
		default:
			id = Constants.isAppDeviceType != Constants.AppDeviceType.PHONE ? R.layout.tab_services_login_screen
					: R.layout.services_login_screen;
		}

		return id;
	}


	/**
	 * Returns the drawable for the service_logo image. Services not listed, such as QOBUZ or BUGS,
	 * give 0, which leaves that image empty.
	 */
	private int getLoginLogo(LoginInfo loginInfo) {		
		int resResult=0;
		
		switch (loginInfo) {
		case TUNE_IN:
			resResult=R.drawable.img_tunein_01;
			break;
		case PANDORA:
			resResult=R.drawable.img_pandora_01;
			break;
			
		case NAPSTER:
			resResult=R.drawable.img_napster_01;
			break;
			
		case RHAPSODY:
			resResult=R.drawable.img_rhapsody_01;
			break;
			
		case DEEZER:
			resResult=R.drawable.img_deezer_01;
			break;
			
		case RDIO:
			resResult=R.drawable.img_rdio_01;
			break;
			
		case BEATS_MUSIC:
			resResult=R.drawable.img_beat_music_01;
			break;
			
		case JB_HI_FI_NOW:
			resResult=R.drawable.img_jb_music_01;
			break;
			
		case SEVEN_DIGITAL:
			resResult=R.drawable.img_7digital_01;
			break;
			
		case MILK_MUSIC:
			resResult=R.drawable.img_milk_01;
			break;
			
		case MILK_MUSIC_RADIO:
			resResult=R.drawable.img_milk_01;
			break;
			
		case I_HEART:
			resResult=R.drawable.img_iheartradio_01;
			break;
			
		case EIGHT_TRACKS:
			resResult=R.drawable.img_8tracks_01;
			break;
			
		case MTV_MUSIC:
			resResult=R.drawable.img_mtv_01;
			break;
			
		case STITCHER:
			resResult=R.drawable.img_stitcher_01;
			break;
			
		case MELON:
			resResult=R.drawable.img_melon_01;
			break;
			
		case TIDAL:
			resResult=R.drawable.img_tidal_01;
			break;
			
		case SIRIUSXM:
			resResult=R.drawable.img_sirius_01;
			break;
			
		case ANGHAMI:
			resResult=R.drawable.img_anghami_01;
			break;
			
		default:
			break;
		}
		

		return resResult;
	}
	
	/**
	 * Sets up the back panel, whose click casts the context to MainActivity and switches the
	 * browser to MUSIC_SOURCE mode, so the view must be hosted by that activity. The three listed
	 * services set it up only outside settings and expect the panel to exist. Other services first
	 * check that it exists and, in settings, hide it instead.
	 */
	private void initSubActionBar(LoginInfo loginInfo) {
		switch (loginInfo) {
		case BEATS_MUSIC:
		case JB_HI_FI_NOW:
		case EIGHT_TRACKS:
			if (!mIsInSettings) {
				subActionBar = findViewById(R.id.submenu_back_panel);
				subActionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BrowserViewManager browserManager = ((MainActivity) getContext()).getBrowserViewManager();
						browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
					}
				});

				subActionBarIcon = findViewById(R.id.submenu_back_panel_icon);
				subActionBarTitle = (TextView) findViewById(R.id.submenu_back_panel_title);
				subActionBarIcon.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(loginInfo.serviceName()));
				subActionBarTitle.setText(loginInfo.serviceName());
			}
			break;

		default:
			subActionBar = findViewById(R.id.submenu_back_panel);
			if (subActionBar != null) {
				subActionBar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BrowserViewManager browserManager = ((MainActivity) getContext()).getBrowserViewManager();
						browserManager.switchWifiMode(ModeType.MUSIC_SOURCE);
					}
				});

				subActionBarIcon = findViewById(R.id.submenu_back_panel_icon);
				subActionBarTitle = (TextView) findViewById(R.id.submenu_back_panel_title);
				if (mIsInSettings) {
					subActionBar.setVisibility(View.GONE);
				} else {
					subActionBarIcon
							.setBackgroundResource(ResourceIdUtil.getCpServiceIcon(loginInfo.serviceName()));
					subActionBarTitle.setText(loginInfo.serviceName());
					// The comparison ignores case; when the name matches TIDAL's, the plain name
					// set above is replaced by the tidal string resource.
					if(ServicesInfo.TIDAL.getName().equalsIgnoreCase(loginInfo.serviceName())){
						subActionBarTitle.setText(R.string.tidal);
					}
				}
			}
			break;
		}
	}

	/**
	 * Each view is looked up and checked for null in turn, because which of them exist depends on
	 * the inflated service layout.
	 */
	private void initForm(LoginInfo currentLogin) {
		mLogoImage = (ImageView) findViewById(R.id.service_logo);
		if (mLogoImage != null) {
			mLogoImage.setImageResource(getLoginLogo(currentLogin));
		}

		mEtLogin = (EditText) findViewById(R.id.login);
		if (mEtLogin != null) {
			mEtLogin.setOnClickListener(this);
			mEtLogin.setHint(mTextUserName);
			mEtLogin.addTextChangedListener(this);
			// INVISIBLE rather than GONE, so the hidden fields still take up their space in the
			// layout.
			mEtLogin.setVisibility(isVisibleLoginForm() ? View.VISIBLE : View.INVISIBLE);
			mEtLogin.setMaxLines(1);
			mEtLogin.setEllipsize(TextUtils.TruncateAt.END);
		}

		mEtPassword = (EditText) findViewById(R.id.password);
		if (mEtPassword != null) {
			mEtPassword.setOnKeyListener(this);
			mEtPassword.addTextChangedListener(this);
			mEtPassword.setVisibility(isVisibleLoginForm() ? View.VISIBLE : View.INVISIBLE);
		}

		mBtnLogin = (Button) findViewById(R.id.login_btn);
		if (mBtnLogin != null) {
			mBtnLogin.setOnClickListener(this);

			// For gating services the button starts disabled; onTextChanged enables it once both
			// fields have text.
			if (isNeedDisableSignInButton()) {
				mBtnLogin.setEnabled(false);
			}
		}

		mBtnCancel = (Button) findViewById(R.id.cancel_btn);
		if (mBtnCancel != null) {
			mBtnCancel.setOnClickListener(this);
		}

		mBtnJoin = (Button) findViewById(R.id.join_btn);
		if (mBtnJoin != null) {
			// This visibility can be overridden below when the join_message view is also present.
			mBtnJoin.setVisibility(mCurrentLogin.isJoinButtonVisibility() ? View.VISIBLE : View.GONE);
			mBtnJoin.setText(mTextJoin);
			mBtnJoin.setOnClickListener(this);
		}

		mTextaccount = (TextView) findViewById(R.id.join_message);
		// Runs only when the message, sign-in and join views all exist. RDIO turns sign-in into a
		// connect button and hides the join parts; every other service shows them.
		if (mTextaccount != null && mBtnLogin != null && mBtnJoin != null) {
			switch (currentLogin) {
			case RDIO:
				mBtnLogin.setText(R.string.connect);
				mTextaccount.setVisibility(View.INVISIBLE);
				mBtnJoin.setVisibility(View.INVISIBLE);
				break;

			default:
				mBtnLogin.setText(R.string.sign_in);
				mTextaccount.setVisibility(View.VISIBLE);
				mBtnJoin.setVisibility(View.VISIBLE);
			}
		}

		TextView loginMessage = (TextView) findViewById(R.id.login_message);
		if (loginMessage != null) {
			loginMessage.setText(mTextMessage);
			resizePriveText(loginMessage);
		}

		// Opens a fixed password-recovery page in the default browser when the text is tapped.
		TextView textView = (TextView) findViewById(R.id.login_forgot_your_password);
		if (textView != null) {
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentSender.getInstance(getContext()).startDefaultBrowserActivity(
							"https://account.example/sso/profile/requestPassword.action");
				}
			});
		}

		// Opens a fixed password-reset page in the default browser.
		Button restorePassword = (Button) findViewById(R.id.reset_password_btn);
		if (restorePassword != null) {
			restorePassword.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentSender.getInstance(getContext()).startDefaultBrowserActivity(
							"https://xw.7digital.com/resetpasswordsendemail");
				}
			});
		}

		// Only the side padding of this message is adjusted here; its text comes from the layout.
		TextView tvAggrement = (TextView) findViewById(R.id.deezer_welcome_message);
		if (tvAggrement != null) {
			resizePriveText(tvAggrement);
		}

		// Opens a fixed terms page in the default browser.
		TextView tvTerms = (TextView) findViewById(R.id.terms_and_conditions_message);
		if (tvTerms != null) {
			tvTerms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentSender.getInstance(getContext()).startDefaultBrowserActivity(
							"https://xw.7digital.com/terms-and-conditions");
				}
			});
		}
	}

	/**
	 * True for every service except the five listed. Only these gating services need both fields
	 * filled before sign-in is enabled.
	 */
	private boolean isNeedDisableSignInButton() {
		return mCurrentLogin != LoginInfo.MILK_MUSIC && mCurrentLogin != LoginInfo.MILK_MUSIC_RADIO
				&& mCurrentLogin != LoginInfo.RDIO && mCurrentLogin != LoginInfo.JB_HI_FI_NOW
				&& mCurrentLogin != LoginInfo.BEATS_MUSIC;
	}

	/**
	 * RDIO and BEATS_MUSIC show no user name or password fields.
	 */
	private boolean isVisibleLoginForm() {
		return mCurrentLogin != LoginInfo.RDIO && mCurrentLogin != LoginInfo.BEATS_MUSIC;
	}

	/**
	 * Sets the logo view's background from the LoginInfo and its size from dimension resources.
	 * The layout params object is changed in place. RDIO and BEATS_MUSIC also hide both fields,
	 * and need both views in the layout.
	 */
	private void initLogo(LoginInfo loginInfo) {

		View v = findViewById(R.id.logo);

		if (v != null) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			View loginView = findViewById(R.id.login);
			View passwordView = findViewById(R.id.password);

			// Sets the default logo first; the cases below may replace it when the service name
			// matches.
			v.setBackgroundResource(loginInfo.getLogo());
			switch (loginInfo) {
			case RDIO:
				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				loginView.setVisibility(View.INVISIBLE);
				passwordView.setVisibility(View.INVISIBLE);
				break;

			case BEATS_MUSIC:
				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_89dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_309dp);
				loginView.setVisibility(View.INVISIBLE);
				passwordView.setVisibility(View.INVISIBLE);
				break;

			// JB_HI_FI_NOW keeps the size the layout gives it.
			case JB_HI_FI_NOW:
				break;

			case SEVEN_DIGITAL:
				// Name checks ignore case, so "7DIGITAL" also switches to the alternate drawable.
				// The size is set whether or not the name matches.
				if (loginInfo.serviceName().equalsIgnoreCase("7digital")) {
					v.setBackgroundResource(R.drawable.img_7digital_01);
				}
				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;

			case MILK_MUSIC:
			case MILK_MUSIC_RADIO:
				if (loginInfo.serviceName().equalsIgnoreCase("Milk Music")
						|| loginInfo.serviceName().equalsIgnoreCase("Milk Music Radio")) {
					v.setBackgroundResource(R.drawable.img_milkmusic_01);
				}
				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_129dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_309dp);
				break;

			case EIGHT_TRACKS:
				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_129dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_309dp);
				break;

			case QOBUZ:
				if (loginInfo.serviceName().equalsIgnoreCase("Qobuz")) {
					v.setBackgroundResource(R.drawable.img_qobuz_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case MTV_MUSIC:
				if (loginInfo.serviceName().equalsIgnoreCase("Mtv Music")) {
					v.setBackgroundResource(R.drawable.img_mtv_music_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case STITCHER:
				if (loginInfo.serviceName().equalsIgnoreCase("Stitcher")) {
					v.setBackgroundResource(R.drawable.img_stitcher_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case MELON:
				if (loginInfo.serviceName().equalsIgnoreCase("MelOn")) {
					v.setBackgroundResource(R.drawable.img_melon_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case TIDAL:
				if (loginInfo.serviceName().equalsIgnoreCase("Tidal HiFi")) {
					v.setBackgroundResource(R.drawable.img_tidal_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case SIRIUSXM:
				if (loginInfo.serviceName().equalsIgnoreCase("SiriusXM")) {
					v.setBackgroundResource(R.drawable.img_sirius_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case ANGHAMI:
				if (loginInfo.serviceName().equalsIgnoreCase("Anghami")) {
					v.setBackgroundResource(R.drawable.img_anghami_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case BUGS:
				if (loginInfo.serviceName().equalsIgnoreCase("BugsMusic")) {
					v.setBackgroundResource(R.drawable.img_bugs_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case JUKE:
				if (loginInfo.serviceName().equalsIgnoreCase("JUKE")) {
					v.setBackgroundResource(R.drawable.img_juke_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;
				
			case MURFIE:
				if (loginInfo.serviceName().equalsIgnoreCase("Murfie")) {
					v.setBackgroundResource(R.drawable.img_murfie_01);
				}

				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_144dp);
				break;

			// Unlisted services use a wide 309 by 129 dp banner size.
			default:
				params.height = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_129dp);
				params.width = ResourceUtil.getIntDimen(getContext(), R.dimen.dimen_309dp);
			}
		}
	}

	/**
	 * Shows the preview text for four services and hides it for all others. The view still exists
	 * for hidden services and gets the same padding.
	 */
	private void initPreviewText(LoginInfo loginInfo) {
		TextView previewMessage = (TextView) findViewById(R.id.preview_message);
		if (previewMessage != null) {
			previewMessage.setVisibility(View.VISIBLE);
		}

		boolean isResized = false;
		if (previewMessage != null) {
			switch (loginInfo) {
			case MILK_MUSIC:
			case MILK_MUSIC_RADIO:
				// The three description strings are joined into one text, one per line.
				previewMessage.setText(String.format("%s\n%s\n%s", getContext()
						.getString(R.string.milk_login_description_1), getContext().getString(
						R.string.milk_login_description_2), getContext().getString(R.string.milk_login_description_3)));
				break;
			case QOBUZ:
				previewMessage.setText(R.string.music_is_back);
				// QOBUZ keeps the padding from its layout.
				isResized = true;
				break;
			case STITCHER:
				previewMessage.setText(R.string.login_after_img_text);
				break;
			case MURFIE:
				previewMessage.setText(R.string.murfie_previev_text);
				break;

			default:
				previewMessage.setVisibility(View.INVISIBLE);
			}

			if (!isResized) {
				resizePriveText(previewMessage);
			}
		}
	}

	/**
	 * Changes only the left and right padding, 30dp in settings and 8dp elsewhere, and keeps the
	 * existing top and bottom padding.
	 */
	private void resizePriveText(TextView tv) {

		int agrementPadding = ResourceUtil.getIntDimen(getContext(),
				mIsInSettings ? R.dimen.dimen_30dp : R.dimen.dimen_8dp);
		tv.setPadding(agrementPadding, tv.getPaddingTop(), agrementPadding, tv.getPaddingBottom());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for edits in either field. For example, login "a" with an empty password disables
		// the button; it is enabled once both have text.
		if (isNeedDisableSignInButton()) {
			mBtnLogin.setEnabled(!(TextUtils.isEmpty(mEtLogin.getText()) || TextUtils.isEmpty(mEtPassword.getText())));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Callbacks for the three user actions. onLoginPress gets the login name with at most one
	 * trailing space removed.
	 */
	public interface LoginListener {
		public void onCancelPress();

		public void onJoinPress();

		public void onLoginPress(String userName, String password);
	}
}
