/*
 * Counts launches in the shared preferences and shows a rating dialog once both the launch and the
 * day thresholds are met. The setters must run before init(), since init() reads the thresholds
 * when it is called. Later stores nothing, so every later qualifying launch asks again; no thanks
 * stores the flag that makes init() return before counting.
 */
package com.zenriria.memorygame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The prompt to rate the app in the store. init() counts a launch and, once the minimum launches
 * and days are reached, asks: rate (opens the store page), later, or no thanks (never again).
 */
public class AppRate implements AppConstants {
	/**
	 * One day is 86,400,000 ms; with minDaysUntilPrompt 3 the prompt waits until 259,200,000 ms
	 * after the first launch.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final GameActivity activity;
	private final SharedPreferences settings;
	private long minDaysUntilPrompt = 0;
	private long minLaunchesUntilPrompt = 0;

	public AppRate(GameActivity activity) {
		this.activity = activity;
		this.settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public void init() {
		if (settings.getBoolean(PREF_DONT_SHOW_AGAIN, false))
			return;

		long launchCount = settings.getLong(PREF_LAUNCH_COUNT, 0) + 1;
		long now = System.currentTimeMillis();
		long firstLaunch = settings.getLong(PREF_DATE_FIRST_LAUNCH, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(PREF_LAUNCH_COUNT, launchCount);
		// 0 is the getLong default, so only the first counted launch stores its time, and later
		// launches measure days from it.
		if (firstLaunch == 0) {
			firstLaunch = now;
			editor.putLong(PREF_DATE_FIRST_LAUNCH, firstLaunch);
		}
		editor.commit();

		// With 7 launches and 3 days set, launch 7 on day 2 shows nothing, while launch 9 after
		// day 3 prompts. With the defaults of 0 the first launch already prompts.
		if (launchCount >= minLaunchesUntilPrompt && now >= firstLaunch + minDaysUntilPrompt * DAY_MILLIS)
			showRateDialog();
	}

	private void showRateDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
						activity.setIsRated();
					}
				})
				.setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						settings.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}
