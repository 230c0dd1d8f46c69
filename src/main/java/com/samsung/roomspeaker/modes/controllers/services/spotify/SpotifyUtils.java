package com.samsung.roomspeaker.modes.controllers.services.spotify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.roomspeaker.R;

public class SpotifyUtils {

    public static final String SPOTIFY_APP_PACKAGE = "com.spotify.music";
    public static final String SPOTIFY_PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id=" + SPOTIFY_APP_PACKAGE;

    /**
     * open spotify in google play market
     * @param context
     * @return true if market app exist to play spotify
     */
    public static boolean openPlayMarket(Context context) {
        // Returns false only when no activity can handle the URL; the user then sees a toast
        // instead.
        boolean isFound = false;
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SPOTIFY_PLAY_MARKET_URL));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
            isFound = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.spotify_cant_open_play_market, Toast.LENGTH_SHORT).show();
        }
        return isFound;
    }

    /**
     * check whether spotify app is installed
     * @param context
     * @return true if spotify installed
     */
    public static boolean openSpotifyApp (Context context) {
        // Starts nothing; it only reports whether the package has a launch intent.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(SPOTIFY_APP_PACKAGE);
        return launchIntent != null;
    }
}
