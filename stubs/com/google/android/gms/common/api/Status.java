/*
 * Stand-in for Google Play services' status of a call: success or failure, with a message.
 */
package com.google.android.gms.common.api;

public class Status implements Result {
	private final boolean success;
	private final String message;

	public Status(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status " + (success ? "success" : "failure") + ": " + message;
	}
}
