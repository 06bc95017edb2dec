/*
 * Shows the screen that follows a finished level: it records the level and its move count, keeps
 * the lowest move count per level, and offers replay, next level and sharing. onCreate marks the
 * level done in SharedPreferences and merges the moves into a JSON high-score list stored under
 * HIGHSCORES. A Google Play Games helper submits the score when sign-in succeeds. Any failed
 * submission sets the UPDATE flag, so the next successful sign-in resends the whole stored list.
 * The Facebook button opens a session whose status callback shows a feed dialog, and the Twitter
 * button opens a tweet-intent URL. LEVEL, NO_LEVELS, UPDATE and the "Checked" flag in the shared
 * preferences tie these parts together and connect this screen to the rest of the game.
 */
package com.zenriria.memorygame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.widget.WebDialog;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.HighScore;
import com.zenriria.memorygame.json.JsonProcessor;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class SuccessActivity extends Activity implements AppConstants {
	
	private static final String TAG = "SuccessActivity";

	TextView txtSuccess;
	TextView txtShare;
	Button play;
	Button levels;
	Button facebookButton;
	Button twitterButton;
	Button board;
	ConfigData config;
	SharedPreferences shared;
	/**
	 * Level id taken from the "ID" extra; it keys the completion flag and picks the high-score
	 * entry to update.
	 */
	int idLevel;
	int moves;
	String lb_id;
	boolean newHighScore = false;
	
	SessionValues session = new SessionValues();
	WebDialog feedDialog;
	
	//Facebook
	private WebDialog dialog = null;
	/**
	 * Set together with dialogParams when a feed dialog is built, and cleared when that dialog
	 * completes.
	 */
	private String dialogAction = null;
	private Bundle dialogParams = null;
	
	//Google +
	GameHelper mHelper;
	/**
	 * Set only by a Facebook button tap with a network. publishAchievement checks and clears it,
	 * so a session that opens from a cached token shows no dialog on its own.
	 */
	boolean isClicked = false;
	boolean isAchievement = false;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);

		config = JsonProcessor.readConfig(this);
		shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		txtSuccess = (TextView)findViewById(R.id.success_message);
		txtShare = (TextView)findViewById(R.id.textView1);
		play = (Button)findViewById(R.id.success_play);
		levels = (Button)findViewById(R.id.success_levels);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Puente-Nuevo.ttf");

		// Both extras come from the launching intent; a missing key reads as 0, while a missing
		// extras bundle throws here.
		moves = getIntent().getExtras().getInt("MOVES");
		idLevel = getIntent().getExtras().getInt("ID");

		// The completion flag is written before the high-score logic, so it is stored even if
		// later steps fail.
		setStatus(idLevel);
		txtSuccess.setText((getResources().getString(R.string.lbl_level_completed_1)) + " " + moves + " " + getResources().getString(R.string.lbl_level_completed_2));
		txtSuccess.setTypeface(typeface);
		txtShare.setTypeface(typeface);
		play.setTypeface(typeface);
		levels.setTypeface(typeface);

		//Google +
		// 7: games, app state and plus clients
		mHelper = new GameHelper(this, 7);
        // A failed sign-in is ignored, and scores are only sent on the success path.
        GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {
            public void onSignInFailed(){ }

            public void onSignInSucceeded() {
            	
            	// The array is indexed directly by level id, so ids 1 through 9 map to their
            	// leaderboards and slot 0 stays null.
            	String [] leaderboard_id = new String[10];
            	leaderboard_id[1] = getResources().getString(R.string.leaderboard_level_1);
            	leaderboard_id[2] = getResources().getString(R.string.leaderboard_level_2);
            	leaderboard_id[3] = getResources().getString(R.string.leaderboard_level_3);
            	leaderboard_id[4] = getResources().getString(R.string.leaderboard_level_4);
            	leaderboard_id[5] = getResources().getString(R.string.leaderboard_level_5);
            	leaderboard_id[6] = getResources().getString(R.string.leaderboard_level_6);
            	leaderboard_id[7] = getResources().getString(R.string.leaderboard_level_7);
            	leaderboard_id[8] = getResources().getString(R.string.leaderboard_level_8);
            	leaderboard_id[9] = getResources().getString(R.string.leaderboard_level_9);
            	
            	shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            	
            	// Resubmit stored high scores if an earlier submission failed
            	if (shared.getBoolean(UPDATE, false) == true) {
            		ArrayList<HighScore> highscores = getHighScores();
                	if( highscores != null) {	
                		for(int r = 0; r < highscores.size(); r++) {
                			// A stored count of 0 means the level was never finished, so that
                			// entry is not submitted.
                			if(highscores.get(r).getMoves() != 0)
                				 Games.Leaderboards.submitScoreImmediate(mHelper.getApiClient(),leaderboard_id[highscores.get(r).getId()],highscores.get(r).getMoves()).setResultCallback(resultCallback);
                		}
                	} 
                	// The flag is cleared as soon as the submissions are queued; any failing
                	// result later sets it again through resultCallback.
                	SharedPreferences.Editor editor = shared.edit();
            		editor.putBoolean(UPDATE, false);
                	editor.commit();
            	} 
            	
            	// The score goes to the leaderboard of getLevel(), the stored current level, with
            	// this run's moves.
            	Games.Leaderboards.submitScoreImmediate(mHelper.getApiClient(),leaderboard_id[getLevel()], moves).setResultCallback(resultCallback);
            }
        };
        mHelper.setPlusApiOptions(new Plus.PlusOptions.Builder().build());
        mHelper.setup(listener); 
        
      //Facebook
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        // A session is built only when none is active: it is restored from saved state if
        // possible, otherwise created new. It is opened at once only when a cached token was
        // loaded, which avoids a login prompt.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            } 
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            }
        }
        
        try {
    		// Logs a Base64 SHA digest of each signing certificate; a lookup or digest failure is
    		// silently skipped.
    		PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),PackageManager.GET_SIGNATURES);
    		for (Signature signature : info.signatures) {
    			MessageDigest md = MessageDigest.getInstance("SHA");
    			md.update(signature.toByteArray());
    			String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
    			Log.d("KeyHash:",keyHash);
    			System.out.println("KeyHash:"+keyHash);
    		}
    	} catch (PackageManager.NameNotFoundException e) {
    	} catch (NoSuchAlgorithmException e) {
    	}
        
        facebookButton = (Button)findViewById(R.id.facebook_button);
        facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an active connected network the login is not attempted, and the
				// No_internet_connection screen opens instead.
				if (isNetworkAvailable()) {
					isClicked = true;
			    	onClickLogin();
			    } else {
			    	Intent t = new Intent(getContext(), No_internet_connection.class);
					startActivity(t);
			    }
			}
		});
        
        twitterButton = (Button)findViewById(R.id.twitter_button);
        twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					// The tweet text has the same wording as the Facebook description plus the
					// share link. Uri.encode escapes spaces and the newline for the query string.
					String tweetQuery = getResources().getString(R.string.msg_facebook_achievement_title_1) + " " + 
							getLevel() + " " + getResources().getString(R.string.msg_facebook_achievement_title_2) + " " + 
							moves + " " + getResources().getString(R.string.msg_facebook_achievement_title_3) + "\n" +
							getResources().getString(R.string.msg_facebook_link);
	
					Intent tweet = new Intent(Intent.ACTION_VIEW);
					tweet.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweetQuery)));
					startActivity(tweet);
				} else {
					Intent t = new Intent(getContext(), No_internet_connection.class);
					startActivity(t);
				}
			}
		});
		
		// The entry for idLevel is replaced when it is 0 (never finished) or larger than this run.
		// For example, stored 12 and moves 10 gives 10; stored 10 and moves 14 keeps 10.
		ArrayList<HighScore> highscores = getHighScores();
		if( highscores != null) {			
			for(int r = 0; r < highscores.size(); r++) {
				if (highscores.get(r).getId() == idLevel){
					if ((highscores.get(r).getMoves() > moves) || highscores.get(r).getMoves() == 0) {
						newHighScore = true;
						highscores.get(r).setMoves(moves);
						saveHighScores(highscores);
					}
				}
			}
		}
		else {
			// No stored list means this is the first recorded finish, so a list of zeros for every
			// configured level is built and only this level's entry gets the moves.
			newHighScore = true;
			highscores = generateHighScores();
			for(int r = 0; r < highscores.size(); r++) {
				if(highscores.get(r).getId()==idLevel){
					highscores.get(r).setMoves(moves);
					break;
				}
			}
			saveHighScores(highscores);
		}

		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replays the stored current level unchanged; finish() removes this screen from
				// the back stack.
				Intent t = new Intent(getContext(), GameActivity.class);
				startActivity(t);
				finish();
			}
		});	

		levels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances the level played by one without a bound; getLevel() wraps it. For
				// example, with NO_LEVELS 9, LEVEL 9 becomes 10 and getLevel() then returns 1, and
				// the next advance stores 2.
				setLevel(getLevel() + 1);
				Intent t = new Intent(getContext(), GameActivity.class);
				startActivity(t);
				finish();
			}
		});	
	}

	/**
	 * The key is LEVEL with the id appended, so level 3 sets LEVEL + "3" to true. Write errors are
	 * only logged.
	 */
	private void setStatus(int id) {
		try {
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(LEVEL+id,true);
			editor.commit();
		} catch(Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Builds one entry per configured level, in config order, with 0 moves meaning not yet
	 * finished.
	 */
	private ArrayList<HighScore> generateHighScores() {
		ArrayList<HighScore> highScores = new ArrayList<HighScore>();

		for(int r = 0; r < config.getLevels().size(); r++) {
			HighScore highScore = new HighScore();
			highScore.setId(config.getLevels().get(r).getId());
			highScore.setMoves(0);
			highScores.add(highScore);

		}

		return highScores;
	}

	private SuccessActivity getContext() {
		return this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When "Checked" is true the games helper is never started; UPDATE is set instead, so
		// scores are resubmitted at a later sign-in.
		if(shared.getBoolean("Checked", false) == false)
			mHelper.onStart(this);
		else	{
			shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(UPDATE, true);
			editor.commit();
		}
		
		//Facebook
        Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(shared.getBoolean("Checked", false) == false)
			mHelper.onStop();
		else	{
			shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(UPDATE, true);
			editor.commit();
		}
		
		//Facebook
        Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the games helper for sign-in resolution and to the Facebook session,
		// whose login completes here and then fires statusCallback.
		if(shared.getBoolean("Checked", false) == false)
			mHelper.onActivityResult(requestCode, resultCode, data);
		else	{
			shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(UPDATE, true);
			editor.commit();
		}
		
		//Facebook
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

	/**
	 * Returns null when nothing is stored, which onCreate treats as a first run; otherwise it
	 * returns the list parsed from the stored JSON.
	 */
	private ArrayList<HighScore> getHighScores() {
		ArrayList<HighScore> highscores = null;

		String temp = shared.getString(HIGHSCORES, "");
		if(temp.length() > 0) {
			highscores = JsonProcessor.readHighScores(temp);
		}

		return highscores;
	}

	/**
	 * Serializes the list with Jackson. If serialization fails, the error is logged and the stored
	 * list is left as it was.
	 */
	private void saveHighScores(ArrayList<HighScore> highscores) {
		String stringValue = null;
		ObjectMapper mapper = new ObjectMapper();

		try {
			stringValue = mapper.writeValueAsString(highscores);
		} catch (JsonParseException e) {
			Log.d(TAG, e.getMessage());
		} catch (JsonMappingException e) {
			Log.d(TAG, e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());
		}

		if(stringValue != null) {
			SharedPreferences.Editor editor = shared.edit();
			editor.putString(HIGHSCORES, stringValue);
			editor.commit();
		}
	}

	// Marks high scores for resubmission when a leaderboard submission fails
	private ResultCallback resultCallback = new ResultCallback() {
		@Override
		public void onResult(Result result) {
			
			if( !result.getStatus().isSuccess()) {
				shared = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					
				SharedPreferences.Editor editor = shared.edit();
				editor.putBoolean(UPDATE, true);
				editor.commit();
			}
		}
	};
	
	/**
	 * Stores the value with no range check; getLevel() handles values past the last level.
	 */
	public void setLevel(int myLevel) {
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(LEVEL, myLevel);
		editor.commit();
	}
	
	/**
	 * LEVEL defaults to 1. NO_LEVELS defaults to -1, which turns off wrapping, so with no level
	 * count stored, LEVEL 10 is returned as 10.
	 */
	public int getLevel() {
		int level = shared.getInt(LEVEL, 1);
		int maxLevel = shared.getInt(NO_LEVELS, -1);
		
		if (maxLevel>=0 && level>maxLevel)
			 level= 1;
		return level;
	}
	
	//Facebook
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

    /**
     * Forwards every session state change to onSessionStateChange.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    }

    /**
     * Acts only when the active session is open. Any exception from building or showing the dialog
     * is logged, not rethrown.
     */
    protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
    	
    	if (Session.getActiveSession().isOpened())  {
    		try {
    			publishAchievement();
			} catch (Exception e) {
				Log.e(TAG,"Error publish feed");
			}
    	}
        
    }
    
    /**
     * A session that is neither open nor closed is opened for read. In any other state,
     * openActiveSession is used with the login UI allowed. Either way, statusCallback runs when
     * the state changes.
     */
    private void onClickLogin() {
        Session session = Session.getActiveSession();

        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }
    
    private void publishFeedDialog() throws IOException {
    }
    
    /**
     * Builds the feed parameters only after a button tap. Clearing isClicked before show() stops a
     * later state change from opening a second dialog.
     */
    private void publishAchievement() {
    	System.out.print("FACEBOOK\n");
    	
    	if(isClicked){
			
	    	Bundle params = new Bundle();
	    	params.putString("link", getResources().getString(R.string.msg_facebook_link));
	        params.putString("name", getResources().getString(R.string.msg_facebook_caption));
	        params.putString("caption", getResources().getString(R.string.msg_facebook_caption));
	        
	        params.putString("description", getResources().getString(R.string.msg_facebook_achievement_title_1) + " " + 
			getLevel() + " " + getResources().getString(R.string.msg_facebook_achievement_title_2) + " " + 
			moves + " " + getResources().getString(R.string.msg_facebook_achievement_title_3));
	        
	        params.putString("picture", getResources().getString(R.string.msg_facebook_image_url));
	
	        // A cancel by the user is silent. Any other error shows a toast, and every completion
	        // clears the dialog fields.
	        dialog = (new WebDialog.Builder(this, Session.getActiveSession(), "feed", params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
	            @Override
	            public void onComplete(Bundle values, FacebookException error) {
	                if (error != null && !(error instanceof FacebookOperationCanceledException)) {
	                    Toast.makeText(SuccessActivity.this.getContext(), "Error publishing achievement", Toast.LENGTH_SHORT).show();
	                }
	
	                dialog           = null;
	                dialogAction     = null;
	                dialogParams     = null;
	            }
	        }).build();
	        // Makes the feed dialog fullscreen.
	        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        dialogAction = "feed";
	        dialogParams = params;
	    

	        isClicked = false;
	        dialog.show();
    	}
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
