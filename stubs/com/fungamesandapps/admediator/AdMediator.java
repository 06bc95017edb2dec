/*
 * Stand-in for the ad mediator: no ad network can be reached here, so it shows no ads and logs
 * what it was asked for.
 */
package com.fungamesandapps.admediator;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

public class AdMediator {
	private static final String TAG = "AdMediator";

	public void initAdNetworks(String appPackage, Activity activity) throws IOException {
		Log.d(TAG, "initAdNetworks " + appPackage);
	}

	public void showInterstitial(boolean force) {
		Log.d(TAG, "showInterstitial force=" + force);
	}
}
