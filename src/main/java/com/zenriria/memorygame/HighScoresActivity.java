/*
 * Shows the best move count recorded for each level, kept as a JSON list in shared preferences.
 * onCreate opens the preferences and loads the level configuration first, because getHighScores
 * reads both fields. The list is then read, created or extended to match the configured levels,
 * and written back when it changes. Each entry becomes one row in the scroll view. Pressing back
 * returns to MainActivity instead of the previous screen.
 */
package com.zenriria.memorygame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.HighScore;
import com.zenriria.memorygame.json.JsonProcessor;

import java.io.IOException;
import java.util.ArrayList;

public class HighScoresActivity extends Activity implements AppConstants {

	private static final String TAG = "HighScoresActivity";
	ScrollView scroll;
	SharedPreferences shared;
	ConfigData config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_high_scores);

		// Both shared and config must be assigned before getHighScores runs, since it reads the
		// stored string from one and the level list from the other.
		shared = getSharedPreferences(PREFS_NAME, 
				Context.MODE_PRIVATE);

		config = JsonProcessor.readConfig(this);

		ArrayList<HighScore> highScores = getHighScores();

		scroll = (ScrollView) findViewById(R.id.scrolllevels);


		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Puente-Nuevo.ttf");

		// Each entry gets its own row, with the level id on a button and the move count as text,
		// and rows keep the list order; an empty list leaves the scroll view with an empty layout.
		for ( int i=0 ; i<highScores.size() ; i++ ) {

			final LayoutParams paramsLevel = new LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsLevel.setMargins(20, 2, 20, 2);
			final LinearLayout layoutLevel = new LinearLayout(this);

			layoutLevel.setLayoutParams(paramsLevel);
			layoutLevel.setGravity(Gravity.CENTER);
			layoutLevel.setBackgroundResource(R.drawable.button_shape_locked);

			final Button levelNumber = (Button) 
					getLayoutInflater().inflate(R.layout.button_icon_level, null);
			levelNumber.setBackgroundResource(R.drawable.levelmain);
			levelNumber.setText(""+highScores.get(i).getId());
			levelNumber.setTypeface(typeface);

			LayoutParams buttonParams = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			levelNumber.setLayoutParams(buttonParams);

			final TextView levelMoves = (TextView) getLayoutInflater()
					.inflate(R.layout.text_highscore, null);

			// For example, an entry with 12 moves shows "12 " followed by the localized moves
			// label.
			String moves = highScores.get(i).getMoves() + " " 
					+ getResources().getString(R.string.txt_highscore_moves);

			levelMoves.setText(moves);
			levelMoves.setTypeface(typeface);

			layoutLevel.addView(levelNumber);
			layoutLevel.addView(levelMoves);

			layout.addView(layoutLevel);

		}
		// The vertical layout is attached once, after all rows are built, as the single child of
		// the scroll view.
		scroll.addView(layout);
	}

	/**
	 * Returns a list that has at least one entry per configured level. With nothing stored, a
	 * fresh list is built and saved; with stored JSON, it is parsed, rebuilt if parsing yields
	 * null, and extended and saved when shorter than the level list.
	 */
	private ArrayList<HighScore> getHighScores() {

		ArrayList<HighScore> highscores = null;

		String temp = shared.getString(HIGHSCORES, "");
		Log.d(TAG,"HighScores " + temp);

		if ( temp.length() > 0 ) {
			highscores = JsonProcessor.readHighScores(temp);

			if ( highscores == null ) {
				highscores = generateHighScores();
			}
			// Levels added to the config since the last save get empty entries
			if ( highscores.size() < config.getLevels().size() ) {
				conciliateHighScores(highscores);
				saveHighScores(highscores);
			}
		} else {
			highscores = generateHighScores();
			saveHighScores(highscores);
		}

		return highscores;
	}

	/**
	 * Serializes the list with Jackson and commits it under HIGHSCORES. If serialization throws,
	 * stringValue stays null and the stored value is left as it was.
	 */
	private void saveHighScores(ArrayList<HighScore> highscores) {

		ObjectMapper mapper = new ObjectMapper();
		String stringValue = null;

		try {
			stringValue = mapper.writeValueAsString(highscores);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if ( stringValue != null ) {
			final Editor editor = shared.edit();
			editor.putString(HIGHSCORES, stringValue);
			editor.commit();
		}
	}

	/**
	 * Adds entries only for level positions at or past the list's original length, taking ids from
	 * the config at the same index and starting moves at 0. For example, 7 stored entries and 9
	 * configured levels append entries for indices 7 and 8; earlier entries are matched to levels
	 * by position.
	 */
	private void conciliateHighScores(ArrayList<HighScore> highscores) {

		final int highscoresSize = highscores.size();

		for ( int i=0 ; i<config.getLevels().size() ; i++ ) {

			if ( highscoresSize <= i) {
				HighScore temp = new HighScore();
				temp.setId(config.getLevels().get(i).getId());
				temp.setMoves(0);
				highscores.add(temp);
			}

		}
	}

	/**
	 * Builds one zero-move entry per configured level in config order; a config with no levels
	 * yields an empty list.
	 */
	private ArrayList<HighScore> generateHighScores() {

		ArrayList<HighScore> highScores = new ArrayList<HighScore>();

		for ( int i=0 ; i<config.getLevels().size() ; i++ ) {

			HighScore highScore = new HighScore();
			highScore.setId(config.getLevels().get(i).getId());
			highScore.setMoves(0);
			highScores.add(highScore);
		}
		return highScores;
	}

	public void setLevel(int level) {
		final Editor editor = shared.edit();
		editor.putInt(LEVEL, level);
		editor.commit();
	}

	/**
	 * Returns 1 when no level has been stored yet.
	 */
	public int getLevel() {
		return shared.getInt(LEVEL, 1);
	} 

	private HighScoresActivity getContext(){
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * CLEAR_TOP brings an existing MainActivity forward and removes the activities above it, and
	 * finish also removes this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
