/*
 * Robolectric tests of the high score screen: each test stores a HIGHSCORES value, or none, opens
 * HighScoresActivity, and reads the rows it shows and the list it saves back. In each case the
 * screen ends with nine rows, one per level, keeping stored moves and filling the rest with 0.
 */
package com.zenriria.memorygame;

import static com.zenriria.memorygame.Support.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriria.memorygame.json.JsonProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoresActivityTest {

	/** The rows on the screen, each as "level: moves". */
	private static String rows(HighScoresActivity screen) {
		// The scroll view's child holds one row per level, with the level in the first TextView
		// and the moves text in the second.
		ViewGroup list = (ViewGroup) screen.scroll.getChildAt(0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			rows.append(((TextView) row.getChildAt(0)).getText()).append(": ")
					.append(((TextView) row.getChildAt(1)).getText()).append("\n");
		}
		return rows.toString();
	}

	private static HighScoresActivity open(String stored) {
		if (stored != null)
			prefs().edit().putString(AppConstants.HIGHSCORES, stored).commit();
		return Robolectric.buildActivity(HighScoresActivity.class).setup().get();
	}

	private static int storedSize() {
		return JsonProcessor.readHighScores(prefs().getString(AppConstants.HIGHSCORES, "")).size();
	}

	@Test
	public void listsEachLevelsBestMovesAndBackGoesToTheMenu() {
		StringBuilder stored = new StringBuilder("[");
		for (int level = 1; level <= 9; level++)
			stored.append(level > 1 ? "," : "").append("{\"id\":" + level + ",\"moves\":" + (level == 2 ? 8 : 0) + "}");
		HighScoresActivity screen = open(stored + "]");
		assertTrue(rows(screen).startsWith("1: 0 moves\n2: 8 moves\n3: 0 moves\n"));
		assertTrue(rows(screen).endsWith("9: 0 moves\n"));

		screen.onBackPressed();
		Intent menu = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
		// assertEquals on the whole flag set means CLEAR_TOP is the only flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withNothingStoredAZeroListIsMadeAndSaved() {
		// With nothing stored, nine zero rows are shown and a nine-entry list is saved.
		assertEquals(9, rows(open(null)).split("\n").length);
		assertEquals(9, storedSize());
	}

	@Test
	public void anUnreadableListIsReplaced() {
		HighScoresActivity screen = open("not a list");
		assertTrue(rows(screen).startsWith("1: 0 moves\n"));
		assertEquals(9, rows(screen).split("\n").length);
	}

	@Test
	public void aShortListIsPaddedAndSaved() {
		// A one-entry list keeps level 1's 5 moves and is padded to nine.
		HighScoresActivity screen = open("[{\"id\":1,\"moves\":5}]");
		assertTrue(rows(screen).startsWith("1: 5 moves\n2: 0 moves\n"));
		assertEquals(9, storedSize());
	}
}
