// Stand-in for the MobileCore ad SDK, which no registry here serves: it shows no ad and logs each
// call that would show one. Only the members that MainActivity calls.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {
	public enum LOG_TYPE { DEBUG }

	public enum AD_UNITS { OFFERWALL, STICKEEZ }

	private static final String TAG = "MobileCore";
	private static boolean offerwallReady = false;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... units) {
		Log.d(TAG, "init");
	}

	public static void showStickee(Activity activity) {
		Log.d(TAG, "showStickee");
	}

	/** Loads the (empty) offer wall, which is then ready. */
	public static void refreshOffers() {
		offerwallReady = true;
	}

	public static boolean isOfferwallReady() {
		return offerwallReady;
	}

	public static void showOfferWall(Activity activity, Object listener) {
		Log.d(TAG, "showOfferWall");
	}
}
