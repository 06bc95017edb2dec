/*
 * Stand-in for Google Play services' client: whether the signed-in user is connected, and the
 * context it runs in.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
	private final Context context;
	private boolean connected = false;

	public GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}
}
