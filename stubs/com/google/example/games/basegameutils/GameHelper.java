/*
 * Stand-in for the Google Play Games sign-in helper: no sign-in server can be reached here.
 * Sign-in succeeds when the user asks for it and, after that, again at each onStart in the same
 * app process, as the real helper reconnects; until then onStart reports a failed sign-in.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public class GameHelper {
	private static final String TAG = "GameHelper";
	/** The application (one per app process) whose user has signed in, if any. */
	private static Context signedInApp;

	private final Activity activity;
	private final GoogleApiClient apiClient;
	private GameHelperListener listener;

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
		this.apiClient = new GoogleApiClient(activity);
	}

	public void setPlusApiOptions(Plus.PlusOptions options) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void beginUserInitiatedSignIn() {
		signedInApp = activity.getApplicationContext();
		connect();
	}

	public void onStart(Activity act) {
		if (signedInApp == act.getApplicationContext()) {
			connect();
		} else {
			Log.d(TAG, "not signed in");
			listener.onSignInFailed();
		}
	}

	public void onStop() {
		apiClient.disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	private void connect() {
		apiClient.connect();
		Log.d(TAG, "signed in");
		listener.onSignInSucceeded();
	}

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}
}
