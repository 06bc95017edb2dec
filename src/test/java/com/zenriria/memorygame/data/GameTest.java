/*
 * Plays a six-card board of the second configured level to its end, checking what each card turned
 * yields: first card, mismatch, match and finally completion.
 */
package com.zenriria.memorygame.data;

import static org.junit.Assert.assertEquals;

import com.zenriria.memorygame.json.JsonProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void pairsAreMatchedTwoCardsAtATimeUntilTheBoardIsDone() {
		Game game = new Game();
		game.setLevel(JsonProcessor.readConfig(RuntimeEnvironment.getApplication()).getLevels().get(1));
		game.initialize(RuntimeEnvironment.getApplication(), "64");
		assertEquals(6, game.getCells().size());

		// pairOf maps each cell to the other cell showing the same image.
		int[] pairOf = new int[6];
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 6; j++)
				if (i != j && game.getCells().get(i).getImagePath().equals(game.getCells().get(j).getImagePath()))
					pairOf[i] = j;
		// A cell not paired with cell 0: cell 2 if cell 1 is its partner, else cell 1.
		int other = pairOf[0] == 1 ? 2 : 1;

		assertEquals(Game.CheckResult.FIRST_CARD, game.checkPosition(0).getStatus());
		assertEquals(Game.CheckResult.MISMATCH, game.checkPosition(other).getStatus());
		// A mismatch resets the turn, so the card just turned counts as a new first card.
		assertEquals(Game.CheckResult.FIRST_CARD, game.checkPosition(other).getStatus());
		assertEquals(Game.CheckResult.MATCH, game.checkPosition(pairOf[other]).getStatus());
		game.checkPosition(0);
		assertEquals(Game.CheckResult.MATCH, game.checkPosition(pairOf[0]).getStatus());
		// The first cell outside both matched pairs; its pair is the last one left, so matching it
		// completes the board.
		int last = 0;
		while (last == 0 || last == other || last == pairOf[0] || last == pairOf[other])
			last++;
		game.checkPosition(last);
		assertEquals(Game.CheckResult.COMPLETED, game.checkPosition(pairOf[last]).getStatus());
	}
}
