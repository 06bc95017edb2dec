package com.zenriria.memorygame.data;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The board of one level: rows x columns cells, dealt as shuffled pairs of pictures, and the
 * matching of the cards turned two at a time.
 */
public class Game {
	/** The asset folder that holds one folder of card pictures per image set. */
	public static final String CARDS_FOLDER = "cards";

	private LevelData level;
	private List<Cell> cells = new ArrayList<Cell>();
	/** The cell turned first in the current pair, or -1 when no pair is open. */
	private int firstIndex = -1;
	private int matchedPairs = 0;

	public LevelData getLevel() {
		return level;
	}

	public void setLevel(LevelData level) {
		this.level = level;
	}

	/**
	 * Deals the level's cells from the pictures of an image set ("64", "128" or "256"): a random
	 * choice of pictures, each one twice, in random order.
	 */
	public void initialize(Context context, String imageSet) {
		String folder = CARDS_FOLDER + "/" + imageSet;
		List<String> pictures;
		try {
			pictures = new ArrayList<String>(Arrays.asList(context.getAssets().list(folder)));
		} catch (IOException e) {
			throw new IllegalStateException("No card pictures in " + folder, e);
		}
		Collections.shuffle(pictures);

		cells = new ArrayList<Cell>();
		for (int i = 0; i < level.getRows() * level.getColumns() / 2; i++) {
			cells.add(new Cell(folder + "/" + pictures.get(i)));
			cells.add(new Cell(folder + "/" + pictures.get(i)));
		}
		Collections.shuffle(cells);
		firstIndex = -1;
		matchedPairs = 0;
	}

	/** The cells in row order: the cell at row r, column c has index columns * r + c. */
	public List<Cell> getCells() {
		return cells;
	}

	/**
	 * Turns the cell at cellIndex. The first card of a pair gives FIRST_CARD; the second one
	 * gives MISMATCH or MATCH, or COMPLETED when its match completes the board.
	 */
	public CheckResult checkPosition(int cellIndex) {
		if (firstIndex < 0) {
			firstIndex = cellIndex;
			return new CheckResult(CheckResult.FIRST_CARD);
		}
		boolean match = cells.get(firstIndex).getImagePath().equals(cells.get(cellIndex).getImagePath());
		firstIndex = -1;
		if (!match) {
			return new CheckResult(CheckResult.MISMATCH);
		}
		matchedPairs++;
		return new CheckResult(matchedPairs * 2 == cells.size() ? CheckResult.COMPLETED : CheckResult.MATCH);
	}

	public static class CheckResult {
		public static final int MISMATCH = 0;
		public static final int MATCH = 1;
		public static final int FIRST_CARD = 2;
		public static final int COMPLETED = 3;

		private final int status;

		public CheckResult(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}

		@Override
		public String toString() {
			return "CheckResult status=" + status;
		}
	}
}
