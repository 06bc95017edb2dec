/*
 * Runs one level of a card-matching memory game. It builds a grid of two-faced cards sized to the
 * screen, turns cards as they are tapped and asks Game whether each turn matched, mismatched or
 * completed the level. On completion it records the play, may show an interstitial and passes the
 * level ID and move count to SuccessActivity. SharedPreferences carry state across launches:
 * current level, level count, play number, launch counter, rating flag, and the NOAD flag set by
 * the purchase that removes ads. Billing setup starts in onCreate, purchases go through buyItem
 * and onActivityResult, and onDestroy disposes the billing helper, which the billing callbacks
 * check before acting.
 */
package com.zenriria.memorygame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fungamesandapps.admediator.AdMediator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenriria.memorygame.data.Cell;
import com.zenriria.memorygame.data.ConfigData;
import com.zenriria.memorygame.data.Game;
import com.zenriria.memorygame.data.LevelData;
import com.zenriria.memorygame.json.JsonProcessor;

import io.presage.Presage;
import io.presage.utils.IADHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

@SuppressLint("UseSparseArrays")
public class GameActivity extends Activity implements AppConstants {
	private static final String TAG = "GameActivity";
	RelativeLayout blocksLayout;
	/**
	 * Cards turned face up in the current round and not yet settled. A tap on one of them is
	 * ignored, and the list is emptied once its pair is resolved.
	 */
	ArrayList<ViewFlipper> flippers;
	ConfigData config;
	Game game;
	int idStart;
	ObjectsResizeManager orm;
	int currentLevel;
	int currentPlay;
	/**
	 * Number of cards opened in the current round. When it is above 1, the next tap first settles
	 * the previous pair.
	 */
	int clickCount = 0;
	private Runnable endLevel;
	protected MediaPlayer mp;
	AdView adView;
	/**
	 * Result of the latest Game.checkPosition call. The following tap reads it to decide whether
	 * the open cards flip back or stay up.
	 */
	Game.CheckResult lastStatus;
	/**
	 * Counts every accepted tap; it is shown in txtMoves and passed to SuccessActivity.
	 */
	int moves = 0;
	Button levelButton;
	Button levelIcon, buttonNoAds;
	TextView txtMoves, txt_game_moves;
	AdMediator admediator;

	SessionValues session = new SessionValues();

	/**
	 * Set once returnRes has asked for the end-of-level interstitial, so it is requested at most
	 * once per activity instance.
	 */
	boolean finished = false;

	static Activity me;

	int ok = 0;

	SharedPreferences settings;
	SharedPreferences.Editor editor1; 

	// used to register removal of banner ad
	public static final int RC_REQUEST = 10022;

	// The helper object
	private IabHelper iHelper;
	/**
	 * Read from a string resource in onCreate and handed to IabHelper.
	 */
	private String base64EncodedPublicKey;
	private AppRate appRate;
	/**
	 * Builds the level in a fixed order. The level is set on game before
	 * createObjectResizerManager reads it. The resize manager's box size then picks the image set
	 * passed to game.initialize, and only after that does the loop build cards from game's cells.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		blocksLayout = new RelativeLayout(this);

		// One font is applied to the moves label, the moves counter, the level button and the
		// no-ads button.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Puente-Nuevo.ttf");

		txtMoves = (TextView) findViewById(R.id.moves_value);
		txt_game_moves = (TextView) findViewById(R.id.txt_game_moves);
		txt_game_moves.setTypeface(typeface);
		txtMoves.setTypeface(typeface);
		levelButton = (Button) findViewById(R.id.button_level);
		levelButton.setTypeface(typeface);
		
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		buttonNoAds = (Button) findViewById(R.id.button_noAds);
		buttonNoAds.setTypeface(typeface);
		// The no-ads button is hidden only here, so a purchase made during this level takes effect
		// the next time the activity is created.
		if (settings.getBoolean(NOAD, false))
			buttonNoAds.setVisibility(View.INVISIBLE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.box);

		game = new Game();

		flippers = new ArrayList<ViewFlipper>();
		config = JsonProcessor.readConfig(this);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// Relaxes StrictMode so the main thread may do disk and network work in the calls that
		// follow.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		admediator = new AdMediator();
		try {
			admediator.initAdNetworks(this.getClass().getPackage().getName(), this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Presage.getInstance().setContext(getBaseContext());
		Presage.getInstance().start();
		
		base64EncodedPublicKey = getResources().getString(R.string.google_base64EncodedPublicKey);
        
		iHelper = new IabHelper(this, base64EncodedPublicKey);
        iHelper.enableDebugLogging(true);
		// Setup is asynchronous. On success it queries the no-ads SKU with details, and
		// mQueryFinishedListener carries on from there. On failure nothing more happens and NOAD
		// keeps its stored value.
		iHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	          public void onIabSetupFinished(IabResult result) {
	            // Have we been disposed of in the meantime? If so, quit.
	            if (iHelper == null) 
	            	return;
	            if (!result.isSuccess()) {
	                return;
	            }
	            List<String> additionalSkuList = new ArrayList<String>();
	            additionalSkuList.add(getResources().getString(R.string.sku_inapp_100));
	            iHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
	          }
	        });
		

		getResources().getString(R.string.app_id_chartboost);
		getResources().getString(R.string.app_sig_chartboost);

		// Syncs the stored level count with the config before getLevel reads it, so a stored level
		// beyond the config wraps to 1.
		setLevelsNumbers(config.getNoLevels());
		currentLevel = getLevel();
		currentPlay = getPlayNumber();
		levelButton.setText("" + currentLevel);

		// Levels are numbered from 1 while the config list is indexed from 0, so level 3 reads
		// element 2.
		game.setLevel(config.getLevels().get(currentLevel - 1));

		createObjectResizerManager();

		// Picks the image set by card size in pixels. A 64-pixel box uses "64", a 100-pixel box
		// uses "128", and anything above 128 uses "256".
		if (orm.getBoxSize() <= 64) {
			game.initialize(this, "64");
		} else if (orm.getBoxSize() <= 128) {
			game.initialize(this, "128");
		} else {
			game.initialize(this, "256");
		}

		// create parameters
		RelativeLayout.LayoutParams paramsOver = new RelativeLayout.LayoutParams(orm.getBoardWidth(), orm.getBoardHeight());
		paramsOver.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsOver.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		blocksLayout.setLayoutParams(paramsOver);

		View.OnClickListener noAdsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyItem(getResources().getString(R.string.sku_inapp_100));
			}

		};

		buttonNoAds.setOnClickListener(noAdsListener);

		// Card view IDs start 5000 above the box's ID, and each card adds its row-major index, so
		// the layout rules below can name neighbours by ID.
		idStart = rl.getId() + 5000;
		for (int i = 0; i < game.getLevel().getRows(); i++)

			for (int j = 0; j < game.getLevel().getColumns(); j++) {
				// Each card is a ViewFlipper with a plain back as child 0 and the picture as child
				// 1. showNext turns it face up and showPrevious turns it back.
				final ViewFlipper vf = new ViewFlipper(this);
				vf.setInAnimation(getContext(), R.anim.in_left);
				vf.setOutAnimation(getContext(), R.anim.out_right);

				View b = new View(this);

				vf.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.d(TAG, "click clickCount=" + clickCount);

						// A tap on a card already open in this round does nothing and is not
						// counted as a move. Matched cards lose their listener instead.
						if (checkFlippers((Integer) v.getTag()))
							return;
						moves++;
						setMoves();

						// The previous pair is settled only on the next tap, so two mismatched
						// cards stay visible until then. Example: tapping A then B leaves
						// clickCount at 2 with MISMATCH. Tapping C flips A and B back and resets
						// the count to 0, then opens C and raises the count to 1.
						if (clickCount > 1) {
							Log.d(TAG, "click>1 current status: " + lastStatus.toString());

							// On a mismatch every open card flips back to its hidden face.
							if (lastStatus != null && lastStatus.getStatus() == Game.CheckResult.MISMATCH) {
								for (int i = 0; i < flippers.size(); i++) {

									flippers.get(i).setInAnimation(getContext(), R.anim.in_left);
									flippers.get(i).setOutAnimation(getContext(), R.anim.out_right);
									flippers.get(i).showPrevious();
								}

								flippers.clear();
								clickCount = 0;
							} else if (lastStatus != null && lastStatus.getStatus() == Game.CheckResult.MATCH) {
								// On a match the cards stay face up and lose their listener, so
								// they can't be tapped again.
								for (int i = 0; i < flippers.size(); i++) {
									flippers.get(i).setOnClickListener(null);

								}
								flippers.clear();
								clickCount = 0;
							}
						}

						clickCount++;
						Integer position = (Integer) v.getTag();
						
						
						((ViewFlipper) v).showNext();
						flippers.add((ViewFlipper) v);
						// The position is the card's row-major index from its tag, the same index
						// used to pick its image from game's cells.
						lastStatus = game.checkPosition(position);

						Log.d(TAG, lastStatus.toString());

						// Sounds play only when SOUND_SETTING is true. Any exception while
						// creating or starting the player is swallowed, so play continues without
						// sound.
						if (lastStatus.getStatus() == Game.CheckResult.MISMATCH) {  
							if (settings.getBoolean(SOUND_SETTING, false)) {
								try {
									mp = MediaPlayer.create(getContext(), R.raw.fail);
									if (mp != null) {
										// Each player releases itself when its clip ends, because
										// mp is overwritten by the next sound.
										mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											public void onCompletion(MediaPlayer mp) {
												mp.release();
											}
										});
										mp.start();
									}
								} catch (Exception ex) {	
								}

							}
						} else if (lastStatus.getStatus() == Game.CheckResult.MATCH || lastStatus.getStatus() == Game.CheckResult.COMPLETED) {

							if (settings.getBoolean(SOUND_SETTING, false)) {
								try {
									mp = MediaPlayer.create(getContext(), R.raw.success);
									if (mp != null) {
										mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											public void onCompletion(MediaPlayer mp) {
												mp.release();
											}
										});
										mp.start();
									}
								} catch (Exception e) {	
								}
							}

						}

						// COMPLETED ends the level. A background thread waits 500 ms so the last
						// card can finish turning, then runs returnRes on the UI thread.
						if (lastStatus.getStatus() == Game.CheckResult.COMPLETED) {
							endLevel = new Runnable() {
								public void run() {

									try {
										Thread.sleep(500);

										runOnUiThread(returnRes);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							};
							Thread thread = new Thread(null, endLevel, "MyBackground");
							thread.start();

						}
					}
				});

				b.setBackgroundResource(R.drawable.view_shape_block);

				ImageView img = new ImageView(getContext());
				img.setBackgroundResource(R.drawable.view_shape_block);

				try {
					// The cell index is columns * row + column; with 4 columns, row 1 column 2
					// gives 6. If the asset can't be read, the picture face stays empty.
					img.setImageBitmap(getBitmapFromAsset(game.getCells().get(game.getLevel().getColumns() * i + j).getImagePath()));
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				vf.addView(b);
				vf.addView(img);

				// ID and tag come from the same index. Only the tag is read by the click handler
				// and passed to Game.
				vf.setId(idStart + game.getLevel().getColumns() * i + j);
				vf.setTag(game.getLevel().getColumns() * i + j);
				Log.d(TAG, "setting id=" + vf.getId() + " tag:" + vf.getTag().toString());

				// create parameters
				RelativeLayout.LayoutParams paramsbtn = new RelativeLayout.LayoutParams(orm.getBoxSize(),
						orm.getBoxSize());

				// Only the first card is pinned to the top left. Every other card is placed below
				// the card one row up and right of the card one column left. With 4 columns, card
				// 6 sits below idStart + 2 and right of idStart + 5.
				if (i == 0 && j == 0) {
					paramsbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					paramsbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				}
				if (i > 0) {
					paramsbtn.addRule(RelativeLayout.BELOW, idStart + (i - 1) * game.getLevel().getColumns() + j);
				}
				if (j > 0) {
					paramsbtn.addRule(RelativeLayout.RIGHT_OF, idStart + game.getLevel().getColumns() * i + j - 1);
				}
				blocksLayout.addView(vf, paramsbtn);

			}

		rl.addView(blocksLayout);

		Log.d(TAG, "interstitials shown " + SessionValues.getInstance().getInterstitialsShown());

		if (!settings.getBoolean(NOAD, false)){ 
			if(currentPlay % 3 == 0) {
				if(SessionValues.getInstance().getInterstitialsShown() < AppConstants.MAX_ADS_PER_SSESSION) {
					
				}
			}
		}

		// Look up the AdView as a resource and load a request.

		if (!settings.getBoolean(NOAD, false)) { 
			

			// The banner is loaded only while the no-ads purchase is absent.
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}

		// The launch counter defaults to 1 and rises by one each time the activity is created. At
		// 7 it is reset to 0, so after the first reset the rating prompt is considered on every
		// seventh creation. On a fresh install it is considered on the sixth.
		int plays = settings.getInt(NUMBER_OF_PLAYS, 1);

		plays++;

		// Commit the edits!
		editor1 = settings.edit();
		editor1.putInt(NUMBER_OF_PLAYS, plays);
		editor1.commit();
		System.out.println("Plays "+plays);
		if(plays==7){
			editor1 = settings.edit();
			editor1.putInt(NUMBER_OF_PLAYS, 0);
			editor1.commit();
			// The prompt needs a connected network and no stored rating; the counter is reset in
			// either case.
			if(isNetworkAvailable()){
				if(!getIsRated()) {
					appRate = new AppRate(this);
					appRate.setMinDaysUntilPrompt(0)
					.setMinLaunchesUntilPrompt(0)
					.init();
				}
			} else {
				Log.d("TAG", "No network available");
			}
		}

	}

	/**
	 * Linear search of the open cards by tag. Tags are Integer objects, so equals compares their
	 * values.
	 */
	protected boolean checkFlippers(Integer tag) {
		for (int i = 0; i < flippers.size(); i++) {
			if (tag.equals(flippers.get(i).getTag())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs on the UI thread after the 500 ms delay. The play number is advanced first. The
	 * exception branch launches the same SuccessActivity, so the player reaches the result screen
	 * even if an ad call throws.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			setPlayNumber(currentPlay + 1);
			try {
				if (!settings.getBoolean(NOAD, false)) {
						if (!finished) {
						  
							if (!settings.getBoolean(NOAD, false)) { 
								admediator.showInterstitial(false);
								Presage.getInstance().adToServe("interstitial", new IADHandler() {
									
									@Override
									public void onAdNotFound() {
										Log.i("Test List: ", "ad not found");
										
									}
									
									@Override
									public void onAdFound() {
										Log.i("Test List: ", "ad found");
										
									}
									
									@Override
									public void onAdClosed() {
										
									}
								});

							}

							SessionValues.getInstance().incrementInterstitialsShown();

							finished = true;

						}
				}

				Intent intent = new Intent(getContext(), SuccessActivity.class);
				intent.putExtra("ID", config.getLevels().get(currentLevel - 1).getId());
				intent.putExtra("MOVES", moves);
				startActivity(intent);
				finish();

			} catch (Exception e) {

				Intent intent = new Intent(getContext(), SuccessActivity.class);
				intent.putExtra("ID", config.getLevels().get(currentLevel - 1).getId());
				intent.putExtra("MOVES", moves);
				startActivity(intent);
				finish();

			}
		}
	};

	/**
	 * The purchase result arrives through onActivityResult. On success NOAD is committed; on
	 * failure nothing is stored.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
	= new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (iHelper == null) return;

			Log.d("TAG", "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (result.isFailure()) {
				Log.d("TAG", "Purchase failed");
				return;
			} else {
				settings.edit().putBoolean(NOAD, true).commit(); 
				Log.d("TAG", "Purchase successful.");
				Log.d("TAG", "purchase sku " + purchase.getSku());
				return;
			}

		}
	};

	/**
	 * Second inventory query, started at the end of mQueryFinishedListener. It only logs whether
	 * the no-ads SKU is owned.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener
	= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("TAG", "Query inventory finished.");
			

			// Is it a failure?
			if (iHelper == null) return;
			if (result.isFailure()) {
				Log.d("TAG", "Failed to query inventory: " + result);
				return;
			}

			Log.d("TAG", "Query inventory was successful.");
			Log.d("TAG","Check."+getResources().getString(R.string.sku_inapp_100)+" "+inventory.hasPurchase(getResources().getString(R.string.sku_inapp_100)));
			
			
			Log.d("TAG", "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Handles the inventory query started by billing setup. If the account already owns the no-ads
	 * SKU it sets NOAD, then it starts the second query.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener
	= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
			if (iHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			inventory.getSkuDetails(getResources().getString(R.string.sku_inapp_100));
			if (inventory.hasPurchase(getResources().getString(R.string.sku_inapp_100))) {
				settings.edit().putBoolean(NOAD, true).commit(); 

			}

			Log.d("TAG", "Initial sku items query finished; enabling main UI.");
			Log.d("TAG", "Querying inventory.");
			iHelper.queryInventoryAsync(mGotInventoryListener);
		}

	};

	@Override
	public void onBackPressed() {
		// Leaving with back still advances the play number, just as finishing the level does.
		setPlayNumber(currentPlay + 1);
		finish();
	}



	protected GameActivity getContext() {
		return this;
	}

	/**
	 * On API levels below HONEYCOMB_MR2 the size comes from the Display getters instead of the
	 * metrics. onCreate calls this after game.setLevel, because the level is handed to the resize
	 * manager before the board dimensions are calculated.
	 */
	private void createObjectResizerManager() {
		Log.d("GameActivity", "create ObjectsResizerManager");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		int screenWidth;
		int screenHeight;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Log.d("GameActivity", "heightpixels:" + metrics.heightPixels + "width Pixels:" + metrics.widthPixels);

			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			Log.d("GameActivity", "screenHeight:" + display.getHeight() + "screenWidth:" + display.getWidth());
			screenHeight = display.getHeight();
			screenWidth = display.getWidth();
		}

		orm = new ObjectsResizeManager(screenWidth, screenHeight, densityDpi);
		orm.setLevel(game.getLevel());
		orm.calculateAditionalLayoutsHeight();
		orm.calculateBoardDimensions();
	}

	/**
	 * An IOException from opening the asset propagates to the caller, which leaves that card's
	 * picture empty.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();

		return bitmap;
	}

	/**
	 * Example: stored level 21 with 20 levels returns 1. With no stored count (-1), the stored
	 * level is returned unchecked.
	 */
	public int getLevel() {
		int level = settings.getInt(LEVEL, 1);
		int maxLevel = settings.getInt(NO_LEVELS, -1);

		if (maxLevel >= 0) {
			if (level > maxLevel) {
				level = 1;
			}
		}

		return level;
	}

	public int getPlayNumber() {
		return settings.getInt(PLAY_NUMBER, 1);
	}

	/**
	 * commit writes synchronously, so the new play number is stored before the callers call
	 * finish.
	 */
	private void setPlayNumber(int playNumber) {

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PLAY_NUMBER, playNumber);
		editor.commit();

	}

	/**
	 * Stores the config's level count whenever it differs, so getLevel wraps within the config.
	 * Stored 20 with 30 in config becomes 30, and stored 30 with 20 in config becomes 20.
	 */
	private int setLevelsNumbers(int noLevels) {
		int levels = settings.getInt(NO_LEVELS, -1);
		if (levels < 0 || (levels >= 0 && levels != noLevels)) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(NO_LEVELS, noLevels);
			editor.commit();
			levels = noLevels;
		}

		return levels;
	}

	private void setMoves() {
		txtMoves.setText(moves + "");
	}

	/** Called when the activity changes state (stopped, destroyed,etc) */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** Called when the activity is destroyed */
	@Override
	protected void onDestroy() {
		// Disposing and nulling iHelper makes the billing callbacks return early if they arrive
		// afterwards.
		super.onDestroy();
		Log.d(TAG, "Destroying helper.");
		if (iHelper != null) {
			iHelper.dispose(); 
			iHelper = null;
		}

	}

	/** Called when the activity is started */
	@Override
	protected void onStart() {
		super.onStart();

	}

	private boolean paused = false;

	/** Called when the activity loses focus */
	@Override
	public void onPause() {
		super.onPause();
		// This flag makes onResume show an interstitial only when returning from a pause, not on
		// the first resume after onCreate.
		paused = true;
	}

	/** Called when the activity gets focus */
	@Override
	public void onResume() {
		super.onResume();

		if (paused) {
			// Show Interstitial
			if (!settings.getBoolean(NOAD, false)){
				admediator.showInterstitial(false);  
			}
			paused = false;
		}

	}

	/**
	 * True only when there is an active network that is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Without a connection a toast is shown and no purchase flow starts. An IllegalStateException
	 * from the helper is logged and the purchase is not started.
	 */
	void buyItem(String sku) {
		if(!isNetworkAvailable()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}

		String payload = "";

		try {
			iHelper.launchPurchaseFlow(this, sku, RC_REQUEST, 
					mPurchaseFinishedListener, payload);
		} catch (IllegalStateException e) {
			Log.e("TAG", e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// After onDestroy has disposed the helper, results are dropped without reaching the
		// superclass.
		if (iHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!iHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
	/**
	 * Stored flag that stops onCreate from showing the rating prompt; getIsRated reads false until
	 * this is called.
	 */
	public void setIsRated() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(APP_IS_RATED, true);
		editor.commit();
	}
	
	protected boolean getIsRated() {
		return settings.getBoolean(APP_IS_RATED, false);
	}

}
