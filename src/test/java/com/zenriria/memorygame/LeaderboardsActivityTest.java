/*
 * Robolectric tests of the leaderboards screen: signing in enables the per-level buttons, each of
 * which starts the leaderboard of its level, and sign-in resends stored scores when UPDATE is set.
 * Support.offline() makes the resend fail, which leaves UPDATE set for a later try.
 */
package com.zenriria.memorygame;

import static com.zenriria.memorygame.Support.logged;
import static com.zenriria.memorygame.Support.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardsActivityTest {
	/**
	 * The button of level n is at index n - 1.
	 */
	private static final int[] LEVEL_BUTTONS = { R.id.btn_lb_1, R.id.btn_lb_2, R.id.btn_lb_3, R.id.btn_lb_4,
			R.id.btn_lb_5, R.id.btn_lb_6, R.id.btn_lb_7, R.id.btn_lb_8, R.id.btn_lb_9 };

	private static LeaderboardsActivity signIn() {
		LeaderboardsActivity screen = Robolectric.buildActivity(LeaderboardsActivity.class).setup().get();
		screen.findViewById(R.id.btn_lb_signin).performClick();
		// Idles the main looper so the work posted by the sign-in click runs before the test reads
		// its results.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void signingInUnlocksEachLevelsLeaderboard() {
		LeaderboardsActivity screen = Robolectric.buildActivity(LeaderboardsActivity.class).setup().get();
		// Before sign-in the labels are black and all nine level buttons are disabled.
		for (int id : new int[] { R.id.txt_leaderboard, R.id.id_txt_1, R.id.id_txt_lb_9 })
			assertEquals(Color.BLACK, ((TextView) screen.findViewById(id)).getCurrentTextColor());
		for (int id : LEVEL_BUTTONS)
			assertFalse(screen.findViewById(id).isEnabled());

		screen.findViewById(R.id.btn_lb_signin).performClick();
		assertFalse(screen.findViewById(R.id.btn_lb_signin).isEnabled());
		// The used sign-in button is disabled and its background dimmed to alpha 100.
		assertEquals(100, screen.findViewById(R.id.btn_lb_signin).getBackground().getAlpha());
		for (int level = 1; level <= 9; level++) {
			screen.findViewById(LEVEL_BUTTONS[level - 1]).performClick();
			ShadowActivity.IntentForResult board = shadowOf(screen).getNextStartedActivityForResult();
			// Each level button asks for a result with request code 50 and names its level's
			// leaderboard id.
			assertEquals(50, board.requestCode);
			assertEquals("PLACEHOLDER_LEADERBOARD_LEVEL_" + level,
					board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		}
	}

	@Test
	public void updateResendsTheStoredScoresOnSignIn() {
		// Level 2 has 8 moves and level 3 has 0; only level 2 is sent, in one immediate submit,
		// and UPDATE is cleared.
		prefs().edit().putBoolean(AppConstants.UPDATE, true)
				.putString(AppConstants.HIGHSCORES, "[{\"id\":2,\"moves\":8},{\"id\":3,\"moves\":0}]").commit();
		signIn();
		assertEquals(1, logged("Leaderboards", "PLACEHOLDER_LEADERBOARD_LEVEL_2 8 sent"));
		assertEquals(1, logged("Leaderboards", "submitScoreImmediate"));
		assertFalse(prefs().getBoolean(AppConstants.UPDATE, true));
	}

	@Test
	public void aFailedResendSetsUpdateAgain() {
		prefs().edit().putBoolean(AppConstants.UPDATE, true)
				.putString(AppConstants.HIGHSCORES, "[{\"id\":2,\"moves\":8}]").commit();
		// Offline the send fails and UPDATE stays true.
		Support.offline();
		signIn();
		assertEquals(1, logged("Leaderboards", "PLACEHOLDER_LEADERBOARD_LEVEL_2 8 failed"));
		assertTrue(prefs().getBoolean(AppConstants.UPDATE, false));
	}
}
