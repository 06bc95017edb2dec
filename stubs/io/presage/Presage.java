/*
 * Stand-in for the Presage ad SDK: no ad network can be reached here, so no ad is ever found.
 * It logs what it was asked for.
 */
package io.presage;

import android.content.Context;
import android.util.Log;

import io.presage.utils.IADHandler;

public class Presage {
	private static final String TAG = "Presage";
	private static final Presage instance = new Presage();

	private Context context;

	public static Presage getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void start() {
		Log.d(TAG, "start " + context);
	}

	public void adToServe(String type, IADHandler handler) {
		Log.d(TAG, "adToServe " + type);
		handler.onAdNotFound();
	}
}
