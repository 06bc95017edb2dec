/*
 * Robolectric tests of the game screen, each opening a fresh GameActivity after setting shared
 * preferences through Support. Taps go to the card views of blocksLayout, whose child index is
 * used as the index of the same cell in game.game, so find() can choose matching or differing
 * cards by picture. The tests cover turning cards and counting moves, what finishing or leaving
 * starts and counts, and how sound, ads, the no-ads purchase and the rating prompt follow stored
 * settings and the network.
 */
package com.zenriria.memorygame;

import static com.zenriria.memorygame.Support.logged;
import static com.zenriria.memorygame.Support.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private static ActivityController<GameActivity> open() {
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	private static ViewFlipper card(GameActivity game, int index) {
		return (ViewFlipper) game.blocksLayout.getChildAt(index);
	}

	private static void tap(GameActivity game, int index) {
		card(game, index).performClick();
	}

	/** The first card after index whose picture is (or is not) the one of index. */
	private static int find(GameActivity game, int index, boolean same) {
		// Throws AssertionError when no other card qualifies.
		String picture = game.game.getCells().get(index).getImagePath();
		for (int i = 0; i < game.game.getCells().size(); i++)
			if (i != index && picture.equals(game.game.getCells().get(i).getImagePath()) == same)
				return i;
		throw new AssertionError();
	}

	/**
	 * Taps each pair once: a card's partner is marked done when the card is reached, so the loop
	 * skips it later. With pictures A,B,B,A it taps 0 and 3, then 1 and 2.
	 */
	private static void playToTheEnd(GameActivity game) throws InterruptedException {
		boolean[] done = new boolean[game.game.getCells().size()];
		for (int i = 0; i < done.length; i++) {
			if (!done[i]) {
				int pair = find(game, i, true);
				done[pair] = true;
				tap(game, i);
				tap(game, pair);
			}
		}
		Support.awaitFinish(game);
	}

	@Test
	public void showsTheLevelsBoardAndTurnsCards() {
		// Level 9 deals 42 cards, 6 wide and 7 tall, with a cell side of width / 6 in whole
		// pixels, so a 481-pixel width gives 80-pixel cells and a 480 x 560 board.
		prefs().edit().putInt(AppConstants.LEVEL, 9).commit();
		GameActivity game = open().get();

		assertEquals(42, game.blocksLayout.getChildCount());
		RelativeLayout.LayoutParams board = (RelativeLayout.LayoutParams) game.blocksLayout.getLayoutParams();
		int width = game.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width / 6 * 6, board.width);
		assertEquals(board.width / 6 * 7, board.height);
		assertEquals("9", game.levelButton.getText().toString());
		for (int i = 0; i < 42; i++)
			assertEquals(0, card(game, i).getDisplayedChild());

		// A second tap on the open card neither closes it nor counts a move.
		tap(game, 0);
		tap(game, 0);
		assertEquals(1, card(game, 0).getDisplayedChild());
		assertEquals("1", game.txtMoves.getText().toString());

		// Card 0 and a differing card stay up until the next tap, which turns both down and opens
		// the third card.
		int other = find(game, 0, false);
		tap(game, other);
		// Index 1 or 2, whichever is not other, so third differs from both open cards.
		int third = other == 1 ? 2 : 1;
		tap(game, third);
		assertEquals(0, card(game, 0).getDisplayedChild());
		assertEquals(0, card(game, other).getDisplayedChild());
		assertEquals(1, card(game, third).getDisplayedChild());

		// After the pair matches, a new first card is turned and the matched card is tapped; it
		// has lost its click listener, so the count stops at 5 accepted taps.
		int pair = find(game, third, true);
		tap(game, pair);
		tap(game, find(game, third, false));
		tap(game, third);
		assertEquals(1, card(game, third).getDisplayedChild());
		assertEquals(1, card(game, pair).getDisplayedChild());
		assertFalse(card(game, third).hasOnClickListeners());
		assertEquals("5", game.txtMoves.getText().toString());
	}

	@Test
	public void finishingTheLevelOpensTheResultAndAsksForAnInterstitial() throws Exception {
		// The interstitial count lives in a process-wide singleton, so the test compares against
		// the value read before it starts.
		int shown = SessionValues.getInstance().getInterstitialsShown();
		GameActivity game = open().get();
		playToTheEnd(game);

		assertTrue(game.isFinishing());
		assertEquals(2, prefs().getInt(AppConstants.PLAY_NUMBER, 0));
		assertEquals(1, logged("AdMediator", "showInterstitial"));
		assertEquals(1, logged("Presage", "adToServe interstitial"));
		assertEquals(shown + 1, SessionValues.getInstance().getInterstitialsShown());
		Intent result = shadowOf(game).getNextStartedActivity();
		assertEquals(SuccessActivity.class.getName(), result.getComponent().getClassName());
		// Level 1 is the default; 4 moves means four taps played the whole board.
		assertEquals(1, result.getIntExtra("ID", 0));
		assertEquals(4, result.getIntExtra("MOVES", 0));
	}

	@Test
	public void backCountsAPlayAndCloses() {
		GameActivity game = open().get();
		game.onBackPressed();
		assertTrue(game.isFinishing());
		assertEquals(2, prefs().getInt(AppConstants.PLAY_NUMBER, 0));
	}

	@Test
	public void cardSoundsPlayOnlyWithTheSoundSetting() {
		// Gives every data source media info so ShadowMediaPlayer can play the raw sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		GameActivity silent = open().get();
		tap(silent, 0);
		tap(silent, find(silent, 0, false));
		assertNull(silent.mp);

		prefs().edit().putBoolean(AppConstants.SOUND_SETTING, true).commit();
		GameActivity game = open().get();
		int other = find(game, 0, false);
		tap(game, 0);
		tap(game, other);
		// A mismatch plays the fail sound and a match the success sound.
		assertEquals(R.raw.fail, shadowOf(game.mp).getSourceResId());
		int third = other == 1 ? 2 : 1;
		tap(game, third);
		tap(game, find(game, third, true));
		assertEquals(R.raw.success, shadowOf(game.mp).getSourceResId());
	}

	@Test
	public void theLevelCountFollowsTheConfig() {
		// A wrong stored level count is replaced by the config's 9 on each start, and a stored
		// level above it opens level 1.
		prefs().edit().putInt(AppConstants.NO_LEVELS, 5).commit();
		open();
		assertEquals(9, prefs().getInt(AppConstants.NO_LEVELS, 0));
		prefs().edit().putInt(AppConstants.NO_LEVELS, 20).putInt(AppConstants.LEVEL, 15).commit();
		assertEquals("1", open().get().levelButton.getText().toString());
		assertEquals(9, prefs().getInt(AppConstants.NO_LEVELS, 0));
	}

	@Test
	public void noAdsOnlineEndsUnpaidAndOfflineGivesAToast() {
		GameActivity game = open().get();
		// Online, the button starts the purchase flow for remove_ads; NOAD stays false because no
		// purchase completes.
		game.buttonNoAds.performClick();
		assertEquals(1, logged("IabHelper", "purchase flow for remove_ads"));
		assertFalse(prefs().getBoolean(AppConstants.NOAD, false));

		// Offline, the button shows a toast and starts no second purchase flow.
		Support.offline();
		game.buttonNoAds.performClick();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertEquals(1, logged("IabHelper", "purchase flow"));
	}

	@Test
	public void adsAreAskedForUnlessNoAdsWasBought() throws Exception {
		// A first open loads the banner once, and a pause and resume asks for one interstitial.
		ActivityController<GameActivity> controller = open();
		assertEquals(1, logged("AdView", "loadAd"));
		controller.pause().resume();
		assertEquals(1, logged("AdMediator", "showInterstitial"));

		// With NOAD stored, the no-ads button is hidden, and no open, resume or finished level
		// asks for an ad or raises the session count.
		prefs().edit().putBoolean(AppConstants.NOAD, true).commit();
		int shown = SessionValues.getInstance().getInterstitialsShown();
		controller = open();
		assertEquals(View.INVISIBLE, controller.get().buttonNoAds.getVisibility());
		controller.pause().resume();
		playToTheEnd(controller.get());
		assertEquals(1, logged("AdView", "loadAd"));
		assertEquals(1, logged("AdMediator", "showInterstitial"));
		assertEquals(shown, SessionValues.getInstance().getInterstitialsShown());
	}

	@Test
	public void everySeventhStartAsksForARatingUntilRated() {
		// Six stored plays make this start the seventh, which shows the rating dialog.
		prefs().edit().putInt(AppConstants.NUMBER_OF_PLAYS, 6).commit();
		GameActivity game = open().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=com.zenriria.memorygame", store.getDataString());

		// After rating, seven more starts show no new dialog.
		for (int start = 1; start <= 7; start++)
			open();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noThanksOrNoNetworkShowsNoRatingPrompt() {
		prefs().edit().putInt(AppConstants.NUMBER_OF_PLAYS, 6).commit();
		open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No thanks stops the prompt even when the play count is set back to 6.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		prefs().edit().putInt(AppConstants.NUMBER_OF_PLAYS, 6).commit();
		open();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// With the no-thanks flag removed, being offline also keeps the prompt from showing.
		prefs().edit().remove(AppConstants.PREF_DONT_SHOW_AGAIN).putInt(AppConstants.NUMBER_OF_PLAYS, 6).commit();
		Support.offline();
		open();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
