/*
 * Robolectric test of the menu: each button starts its screen, and the sound toggle shows its
 * state, stores it, and comes back checked in a new menu.
 */
package com.zenriria.memorygame;

import static com.zenriria.memorygame.Support.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theMenuOpensEachScreenAndSwitchesTheSound() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.button_play, R.id.button_highscores, R.id.button_leaderboards };
		Class<?>[] screens = { GameActivity.class, HighScoresActivity.class, LeaderboardsActivity.class };
		// buttons[i] must start screens[i]; getNextStartedActivity takes each started intent in
		// turn.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		ToggleButton sound = (ToggleButton) menu.findViewById(R.id.toggle_sound);
		// The toggle starts off with no stored setting.
		assertEquals("Sound: off", sound.getText().toString());
		// One click turns it on and writes SOUND_SETTING.
		sound.performClick();
		assertEquals("Sound: on", sound.getText().toString());
		assertTrue(prefs().getBoolean(AppConstants.SOUND_SETTING, false));
		// A new menu reads the stored true.
		menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((ToggleButton) menu.findViewById(R.id.toggle_sound)).isChecked());
	}
}
