/*
 * Settings page for the Spotify service. One button launches the installed Spotify app and, if
 * that fails, opens its Play Store page; another opens the Spotify Connect help page in a browser.
 * The page also hides the submenu back panel, shows the service icon, and ignores CPM and UIC
 * responses.
 */
package com.samsung.roomspeaker.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.util.ResourceIdUtil;

public class SettingsSpotifyActivity extends BaseSettingsActivity {
	public static final String SPOTIFY_APP_PACKAGE = "com.spotify.music";
	public static final String SPOTIFY_PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id="
			+ SPOTIFY_APP_PACKAGE;
	public static final String LERN_MORE_URL = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";

	private View btnGoToSpotifyApp;
	private View btnLearnMoreSpotify;
	private View subMenuBackPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_spotify);

		initViews(R.string.spotify);

		btnGoToSpotifyApp = findViewById(R.id.go_to_spotify_app);
		btnGoToSpotifyApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// openSpotifyApp returns false when the app cannot be started, which is the only
				// case that falls back to the store page.
				if (!openSpotifyApp()) {
					openPlayMarket();
				}
			}
		});

		btnLearnMoreSpotify = findViewById(R.id.learn_more_spotify);
		btnLearnMoreSpotify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(LERN_MORE_URL));
				// NEW_TASK starts the browser in its own task rather than stacking it on top of
				// this settings screen.
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
			}
		});

		subMenuBackPanel = findViewById(R.id.submenu_back_panel);
		subMenuBackPanel.setVisibility(View.GONE);

		// The icon is set only if the inflated layout contains a setting_icon view.
		View icon = findViewById(R.id.setting_icon);
		if (icon != null) {
			icon.setBackgroundResource(ResourceIdUtil
					.getCpServiceIcon(ServicesInfo.SPOTIFY.getName()));
			icon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCpmResponse(CpmItem cpmItem) {
		// nothing to do
	}

	@Override
	public void onUicResponse(UicItem uicItem) {
		// nothing to do
	}

	/**
	 * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
	 * entry. The result is true only after startActivity returned without an
	 * ActivityNotFoundException.
	 */
	private boolean openSpotifyApp() {
		boolean isSpotifyLaunched = false;

		try {
			Intent launchIntent = getPackageManager()
					.getLaunchIntentForPackage(SPOTIFY_APP_PACKAGE);
			if (launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
				isSpotifyLaunched = true;
			}
		} catch (ActivityNotFoundException e) {
			// app not launchable; caller falls back to the Play Market
		}

		return isSpotifyLaunched;
	}

	/**
	 * On failure a toast explains that the store could not be opened; the caller does not use the
	 * returned flag.
	 */
	private boolean openPlayMarket() {
		boolean willLunchPlayMarket = false;

		try {
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(SPOTIFY_PLAY_MARKET_URL));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(browserIntent);
			willLunchPlayMarket = true;

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.spotify_cant_open_play_market,
					Toast.LENGTH_SHORT).show();
		}

		return willLunchPlayMarket;
	}
}
