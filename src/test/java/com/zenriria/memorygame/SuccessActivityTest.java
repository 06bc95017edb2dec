/*
 * Robolectric tests of the result screen SuccessActivity, opened through finish() with the level
 * and move count as GameActivity passes them. They check the shown text, the saved best moves per
 * level, the replay and next-level buttons with the wrap after the last level, sharing by tweet
 * and through the Facebook SDK with and without a network or session, and submitting to the
 * leaderboard once signed in. Each test signs the package first and clears the SDK's static
 * session state afterwards.
 */
package com.zenriria.memorygame;

import static com.zenriria.memorygame.Support.logged;
import static com.zenriria.memorygame.Support.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.widget.WebDialog;
import com.zenriria.memorygame.data.HighScore;
import com.zenriria.memorygame.json.JsonProcessor;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SuccessActivityTest {

	@Before
	public void signApp() {
		// An installed app is signed; SuccessActivity logs the signature's hash.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.zenriria.memorygame");
		info.signatures = new Signature[] { new Signature("0102") };
	}

	@After
	public void resetFacebook() throws Exception {
		// The SDK keeps its session and the first app's context in static fields.
		Session.setActiveSession(null);
		// staticContext is private, so it is reached by reflection and set to null on the static
		// field.
		Field context = Session.class.getDeclaredField("staticContext");
		context.setAccessible(true);
		context.set(null, null);
	}

	/** Opens the result screen as GameActivity does at the end of the stored level. */
	private static SuccessActivity finish(int level, int moves) {
		// The stored LEVEL is set to match the ID extra, as at the end of a game.
		prefs().edit().putInt(AppConstants.LEVEL, level).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class)
				.putExtra("ID", level).putExtra("MOVES", moves);
		return Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
	}

	/**
	 * Depth-first search of the view tree for the first WebView, or null when there is none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Entry n - 1 holds level n.
	 */
	private static List<HighScore> highScores() {
		return JsonProcessor.readHighScores(prefs().getString(AppConstants.HIGHSCORES, ""));
	}

	@Test
	public void showsTheMovesAndKeepsTheLevelsResult() {
		SuccessActivity success = finish(3, 12);
		assertEquals("Level completed in 12 moves", success.txtSuccess.getText().toString());
		// Finishing level 3 stores LEVEL3 true and a nine-entry list where only entry 2, level 3,
		// holds the 12 moves.
		assertTrue(prefs().getBoolean("LEVEL3", false));
		assertEquals(9, highScores().size());
		assertEquals(12, highScores().get(2).getMoves());
		assertEquals(0, highScores().get(3).getMoves());
	}

	@Test
	public void fewerMovesReplaceTheBestAndMoreDoNot() {
		// 14 then 12 keeps 12; a later 20 does not replace it.
		finish(3, 14);
		finish(3, 12);
		assertEquals(12, highScores().get(2).getMoves());
		finish(3, 20);
		assertEquals(12, highScores().get(2).getMoves());
	}

	@Test
	public void playRestartsTheLevelAndNextLevelAdvancesIt() {
		SuccessActivity success = finish(3, 12);
		// Play starts the same level and leaves LEVEL at 3; next level stores 4 and starts the
		// game.
		success.play.performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3, prefs().getInt(AppConstants.LEVEL, 0));

		success = finish(3, 12);
		success.levels.performClick();
		assertEquals(GameActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, prefs().getInt(AppConstants.LEVEL, 0));
	}

	@Test
	public void nextLevelAfterTheLastStartsAgainAtOneThenTwo() {
		// With nine levels, next level after level 9 opens the game at level 1.
		prefs().edit().putInt(AppConstants.NO_LEVELS, 9).commit();
		SuccessActivity success = finish(9, 30);
		success.levels.performClick();
		Intent next = shadowOf(success).getNextStartedActivity();
		GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		assertEquals("1", game.levelButton.getText().toString());

		// From level 1, passed only as the ID extra, next level gives level 2.
		success = Robolectric.buildActivity(SuccessActivity.class,
				new Intent().putExtra("ID", 1).putExtra("MOVES", 4)).setup().get();
		success.levels.performClick();
		assertEquals(2, success.getLevel());
	}

	@Test
	public void sharingOfflineOpensTheNoConnectionScreen() {
		SuccessActivity success = finish(3, 12);
		// Offline, both share buttons open the no-connection screen instead.
		Support.offline();
		success.facebookButton.performClick();
		assertEquals(No_internet_connection.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		success.twitterButton.performClick();
		assertEquals(No_internet_connection.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void twitterOpensTheTweetWithLevelAndMoves() {
		SuccessActivity success = finish(3, 12);
		success.twitterButton.performClick();
		Intent tweet = shadowOf(success).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The tweet text and the store link are URL-encoded: %20 for spaces and %0A for the line
		// break between them.
		assertEquals("https://twitter.com/intent/tweet?text=I%20completed%20level%203%20in%2012%20moves%20in%20Memory%20Game!%0A"
				+ "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.zenriria.memorygame", tweet.getDataString());
	}

	@Test
	public void facebookLogsInFirst() {
		SuccessActivity success = finish(3, 12);
		success.facebookButton.performClick();
		// Without an open session the SDK's login activity is started for a result.
		assertEquals("com.facebook.LoginActivity",
				shadowOf(success).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void facebookWithAnOpenSessionShowsTheFeedDialog() {
		// A token cached where the SDK's default strategy reads it, valid for an hour (3,600,000
		// ms), lets the click open a session without logging in.
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "token");
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000));
		TokenCachingStrategy.putLastRefreshDate(token, new Date());
		TokenCachingStrategy.putSource(token, AccessTokenSource.FACEBOOK_APPLICATION_WEB);
		TokenCachingStrategy.putPermissions(token, Arrays.asList("public_profile"));
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);

		SuccessActivity success = finish(3, 12);
		success.facebookButton.performClick();
		// The feed dialog is shown through the main looper; its WebView's URL carries the share
		// text as description.
		shadowOf(Looper.getMainLooper()).idle();

		WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(feed.isShowing());
		assertTrue(shadowOf(webView(feed.getWindow().getDecorView())).getLastLoadedUrl()
				.contains("description=I%20completed%20level%203%20in%2012%20moves"));
	}

	@Test
	public void aSignedInResultGoesToTheLevelsLeaderboardAndAFailureSetsUpdate() {
		// Signing in on the leaderboards screen first makes the result go to level 3's
		// leaderboard; idling runs the send.
		Robolectric.buildActivity(LeaderboardsActivity.class).setup().get()
				.findViewById(R.id.btn_lb_signin).performClick();
		finish(3, 12);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, logged("Leaderboards", "PLACEHOLDER_LEADERBOARD_LEVEL_3 12 sent"));
		assertEquals(false, prefs().getBoolean(AppConstants.UPDATE, false));

		// Offline the send fails and UPDATE is set, for the resend that LeaderboardsActivityTest
		// checks on the next sign-in.
		Support.offline();
		finish(3, 12);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs().getBoolean(AppConstants.UPDATE, false));
	}
}
