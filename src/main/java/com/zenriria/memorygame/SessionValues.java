package com.zenriria.memorygame;

/**
 * Values that last for one run of the app: the interstitials shown so far.
 */
public class SessionValues {
	private static final SessionValues instance = new SessionValues();

	private int interstitialsShown = 0;

	/** The one instance of this app process. */
	public static SessionValues getInstance() {
		return instance;
	}

	public int getInterstitialsShown() {
		return interstitialsShown;
	}

	public void incrementInterstitialsShown() {
		interstitialsShown++;
	}
}
