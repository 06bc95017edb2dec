package com.zenriria.memorygame;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells the player that sharing needs an internet connection.
 */
public class No_internet_connection extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_internet_connection);
	}
}
