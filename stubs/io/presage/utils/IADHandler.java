/*
 * Stand-in for the Presage ad SDK's answer to an ad request.
 */
package io.presage.utils;

public interface IADHandler {
	void onAdNotFound();

	void onAdFound();

	void onAdClosed();
}
