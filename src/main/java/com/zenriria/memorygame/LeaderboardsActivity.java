/*
 * Connects to Google Play Games through GameHelper, lets the player open one leaderboard for each
 * of nine levels, and uploads stored best scores. The nine leaderboard buttons stay disabled and
 * dimmed until sign-in succeeds. On success, any stored nonzero move counts are submitted when the
 * UPDATE preference flag is set. A failed submission sets the flag again through resultCallback,
 * so the next successful sign-in retries. The activity forwards its start, stop and activity
 * results to the helper so sign-in can follow the lifecycle.
 */
package com.zenriria.memorygame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;
import com.zenriria.memorygame.data.HighScore;
import com.zenriria.memorygame.json.JsonProcessor;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class LeaderboardsActivity extends Activity implements AppConstants {

	protected static final String TAG = "LeaderboardsActivity";
	GameHelper mHelper;
	SharedPreferences shared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// The layout must be set before addListeners and disableButtons, because both look up the
		// buttons by id.
		setContentView(com.zenriria.memorygame.R.layout.activity_leaderboards);

		addListeners();

		// Leaderboard buttons start disabled because opening a leaderboard needs a connected API
		// client, which only exists after sign-in.
		disableButtons();

		final TextView textViewLB = (TextView) findViewById(com.zenriria.memorygame.R.id.txt_leaderboard);
		textViewLB.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		
		final TextView textViewLB1 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_1);
		textViewLB1.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB2 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_2);
		textViewLB2.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB3 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_3);
		textViewLB3.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB4 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_4);
		textViewLB4.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB5 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_5);
		textViewLB5.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB6 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_6);
		textViewLB6.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB7 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_7);
		textViewLB7.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB8 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_8);
		textViewLB8.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		final TextView textViewLB9 = (TextView) findViewById(com.zenriria.memorygame.R.id.id_txt_lb_9);
		textViewLB9.setTextColor(getResources().getColor(com.zenriria.memorygame.R.color.txt_color_black));
		
		// The helper is created and given its listener before onStart, where it is told to start.
		mHelper = new GameHelper(this, 7);
		GameHelper.GameHelperListener listenerGameHelper = new GameHelper.GameHelperListener() {
			// On failure the leaderboard buttons are disabled again and the sign-in button is
			// re-enabled, so the player can retry manually.
			@Override
			public void onSignInFailed() {

				Log.d(TAG, "Sign in failure");
				
				disableButtons();

				final Button signIn = (Button) 
						findViewById(com.zenriria.memorygame.R.id.btn_lb_signin);

					signIn.setEnabled(true);
			}

			// On success the leaderboards become usable, and the sign-in button is disabled and
			// dimmed to alpha 100 of 255 because it is no longer needed.
			@Override
			public void onSignInSucceeded() {
				Log.d(TAG, "Log in success");

				enableButtons();

				final Button signIn = (Button) 
						findViewById(com.zenriria.memorygame.R.id.btn_lb_signin);
				
				signIn.setEnabled(false);
				signIn.getBackground().setAlpha(100);

				// Indexed by level id
				final String[] leaderboard_id = new String[10];

				// Valid level ids are 1 to 9, matching the leaderboard strings. Index 0 stays
				// null, so a stored entry must use an id in that range to map to a leaderboard.
				leaderboard_id[1] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_1);
				leaderboard_id[2] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_2);
				leaderboard_id[3] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_3);
				leaderboard_id[4] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_4);
				leaderboard_id[5] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_5);
				leaderboard_id[6] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_6);
				leaderboard_id[7] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_7);
				leaderboard_id[8] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_8);
				leaderboard_id[9] = getResources().getString(
						com.zenriria.memorygame.R.string.leaderboard_level_9);

				// shared is only assigned here and in resultCallback, and getHighScores reads it,
				// so this line must come before that call.
				shared = getSharedPreferences(PREFS_NAME, 
						Context.MODE_PRIVATE);
				
				// The flag defaults to false, so nothing is uploaded unless some code has set it
				// to request a submission.
				boolean update = shared.getBoolean(UPDATE, false);
				
				if ( update ) {
					
					ArrayList<HighScore> highScores = getHighScores();

					if ( highScores != null ) {

						for ( int i=0 ; i<highScores.size() ; i++ ) {

							// A move count of 0 is the value given to levels with no recorded
							// result, so those entries are skipped rather than sent as a score.
							if ( highScores.get(i).getMoves() != 0 ) {
								// Each submission reports through resultCallback, which only acts
								// when the status is not a success.
								Games.Leaderboards.submitScoreImmediate(
										mHelper.getApiClient(),
										leaderboard_id[highScores.get(i).getId()], 
										highScores.get(i).getMoves())
										.setResultCallback(resultCallback);
							}
						}
					}
					// The flag is cleared once the submissions have been issued. resultCallback
					// sets it back to true for any submission that fails, so a later sign-in tries
					// again. When getHighScores returns null, the flag is still cleared.
					final Editor editor = shared.edit();
					editor.putBoolean(UPDATE, false);
					editor.commit();
				}
			}
		};

		// Plus options must be set before setup, which takes the configured options when it builds
		// the client.
		mHelper.setPlusApiOptions(new Plus.PlusOptions.Builder().build());

		mHelper.setup(listenerGameHelper);

		final Button signIn = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_signin);

		// Starts a sign-in chosen by the player. Its outcome reaches the listener above through
		// the helper, including results passed along by onActivityResult.
		signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHelper.beginUserInitiatedSignIn();
			}

		});
	}

	// A failed submission flags the scores to be sent again on the next sign-in
	private ResultCallback resultCallback = new ResultCallback() {
		
		@Override
		public void onResult(Result result) {
			// shared is re-read here so the flag can be written even if this callback runs before
			// the success handler assigned the field. Successful results leave the flag unchanged.
			if ( !result.getStatus().isSuccess() ) {
				shared = getSharedPreferences(PREFS_NAME, 
						Context.MODE_PRIVATE);
				final Editor editor = shared.edit();
				editor.putBoolean(UPDATE, true);
				editor.commit();
			}
		}
	};
	
	/**
	 * Turns on all nine leaderboard buttons, sets their backgrounds to alpha 250 so they look
	 * active, and applies the game font.
	 */
	private void enableButtons() {
		
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Puente-Nuevo.ttf");

		final Button lb1 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_1);

		lb1.setEnabled(true);
		lb1.getBackground().setAlpha(250);
		lb1.setTypeface(typeface);

		final Button lb2 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_2);

		lb2.setEnabled(true);
		lb2.getBackground().setAlpha(250);
		lb2.setTypeface(typeface);

		final Button lb3 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_3);

		lb3.setEnabled(true);
		lb3.getBackground().setAlpha(250);
		lb3.setTypeface(typeface);

		final Button lb4 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_4);

		lb4.setEnabled(true);
		lb4.getBackground().setAlpha(250);
		lb4.setTypeface(typeface);

		final Button lb5 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_5);

		lb5.setEnabled(true);
		lb5.getBackground().setAlpha(250);
		lb5.setTypeface(typeface);

		final Button lb6 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_6);

		lb6.setEnabled(true);
		lb6.getBackground().setAlpha(250);
		lb6.setTypeface(typeface);

		final Button lb7 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_7);

		lb7.setEnabled(true);
		lb7.getBackground().setAlpha(250);
		lb7.setTypeface(typeface);

		final Button lb8 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_8);

		lb8.setEnabled(true);
		lb8.getBackground().setAlpha(250);
		lb8.setTypeface(typeface);

		final Button lb9 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_9);

		lb9.setEnabled(true);
		lb9.getBackground().setAlpha(250);
		lb9.setTypeface(typeface);
	}
	
	/**
	 * The opposite of enableButtons: the same nine buttons are disabled and dimmed to alpha 100,
	 * with the same font applied so they look the same in both states.
	 */
	private void disableButtons() {

		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Puente-Nuevo.ttf");

		final Button lb1 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_1);

		lb1.setEnabled(false);
		lb1.getBackground().setAlpha(100);
		lb1.setTypeface(typeface);

		final Button lb2 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_2);

		lb2.setEnabled(false);
		lb2.getBackground().setAlpha(100);
		lb2.setTypeface(typeface);

		final Button lb3 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_3);

		lb3.setEnabled(false);
		lb3.getBackground().setAlpha(100);
		lb3.setTypeface(typeface);

		final Button lb4 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_4);

		lb4.setEnabled(false);
		lb4.getBackground().setAlpha(100);
		lb4.setTypeface(typeface);

		final Button lb5 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_5);

		lb5.setEnabled(false);
		lb5.getBackground().setAlpha(100);
		lb5.setTypeface(typeface);

		final Button lb6 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_6);

		lb6.setEnabled(false);
		lb6.getBackground().setAlpha(100);
		lb6.setTypeface(typeface);

		final Button lb7 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_7);

		lb7.setEnabled(false);
		lb7.getBackground().setAlpha(100);
		lb7.setTypeface(typeface);

		final Button lb8 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_8);

		lb8.setEnabled(false);
		lb8.getBackground().setAlpha(100);
		lb8.setTypeface(typeface);

		final Button lb9 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_9);

		lb9.setEnabled(false);
		lb9.getBackground().setAlpha(100);
		lb9.setTypeface(typeface);
	}
	
	/**
	 * Each button opens the Play Games leaderboard whose id string matches its level, always using
	 * request code 50. The result returns through onActivityResult and is handed to the helper.
	 */
	private void addListeners() {

		final Button lb1 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_1);

		lb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_1) ),
								50 
				);
			}
		});

		final Button lb2 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_2);

		lb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_2) ),
								50 
				);
			}
		});

		final Button lb3 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_3);

		lb3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_3) ),
								50 
				);
			}
		});

		final Button lb4 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_4);

		lb4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_4) ),
								50 
				);
			}
		});

		final Button lb5 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_5);

		lb5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_5) ),
								50 
				);
			}
		});

		final Button lb6 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_6);

		lb6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_6) ),
								50 
				);
			}
		});

		final Button lb7 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_7);

		lb7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_7) ),
								50 
				);
			}
		});

		final Button lb8 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_8);

		lb8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_8) ),
								50 
				);
			}
		});

		final Button lb9 = (Button) findViewById(com.zenriria.memorygame.R.id.btn_lb_9);

		lb9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult( 
						Games.Leaderboards.getLeaderboardIntent( 
								mHelper.getApiClient(),
								getString(com.zenriria.memorygame.R.string.leaderboard_level_9) ),
								50 
				);
			}
		});
	}

	/**
	 * Results are forwarded to the helper so that sign-in flows it starts through other activities
	 * can finish and reach the listener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The helper is told when the activity starts and stops, so its connection follows the visible
	 * lifecycle.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	/**
	 * Back simply finishes this screen and returns to whatever activity is beneath it.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Unlike the version in HighScoresActivity, this one never builds or saves a list. It returns
	 * null when nothing is stored, and otherwise whatever readHighScores returns, so the caller
	 * checks for null. shared must already be assigned when it is called.
	 */
	private ArrayList<HighScore> getHighScores() {

		ArrayList<HighScore> highscores = null;

		String temp = shared.getString(HIGHSCORES, "");

		if ( temp.length() > 0 ) {
			highscores = JsonProcessor.readHighScores(temp);
		}
		return highscores;
	}
}
