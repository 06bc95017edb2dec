/*
 * Stand-in for Google Play Games' leaderboards: no games server can be reached here. A score
 * submission succeeds while the client is signed in and the device has a network, and fails
 * otherwise; each is logged.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Games {
	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final class Leaderboards {
		private static final String TAG = "Leaderboards";

		public static PendingResult<Status> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
			ConnectivityManager connectivity = (ConnectivityManager) client.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = connectivity.getActiveNetworkInfo();
			boolean sent = client.isConnected() && network != null && network.isConnected();
			Log.d(TAG, "submitScoreImmediate " + leaderboardId + " " + score + (sent ? " sent" : " failed"));
			return new PendingResult<Status>(new Status(sent, sent ? "score submitted" : "not signed in or offline"));
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}
}
