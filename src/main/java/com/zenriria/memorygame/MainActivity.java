/*
 * Menu activity: each of three buttons starts its own screen, and a toggle keeps the sound choice
 * under SOUND_SETTING in the app's preferences file.
 */
package com.zenriria.memorygame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * The menu the app opens on: play, high scores, leaderboards and the sound setting.
 */
public class MainActivity extends Activity implements AppConstants {

	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// One typeface loaded from the assets is set on all three buttons and the toggle.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Puente-Nuevo.ttf");

		openOnClick(R.id.button_play, GameActivity.class, typeface);
		openOnClick(R.id.button_highscores, HighScoresActivity.class, typeface);
		openOnClick(R.id.button_leaderboards, LeaderboardsActivity.class, typeface);

		ToggleButton sound = (ToggleButton) findViewById(R.id.toggle_sound);
		sound.setTypeface(typeface);
		// Without a stored value the toggle starts off.
		sound.setChecked(settings.getBoolean(SOUND_SETTING, false));
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Each change is committed at once, so a menu opened later starts from the saved
				// state.
				settings.edit().putBoolean(SOUND_SETTING, isChecked).commit();
			}
		});
	}

	/**
	 * screen is final so the click listener can start it.
	 */
	private void openOnClick(int buttonId, final Class<? extends Activity> screen, Typeface typeface) {
		Button button = (Button) findViewById(buttonId);
		button.setTypeface(typeface);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}
}
