package com.zenriria.memorygame;

import com.zenriria.memorygame.data.LevelData;

/**
 * Sizes the game board to the screen: square cells, as large as lets the level's rows x columns
 * fit in what the game's bar and the banner leave.
 */
public class ObjectsResizeManager {
	/** Heights in dp of the bar and the banner in layout activity_game. */
	public static final int BAR_HEIGHT_DP = 48;
	public static final int BANNER_HEIGHT_DP = 50;

	private final int screenWidth;
	private final int screenHeight;
	private final int densityDpi;
	private LevelData level;
	private int aditionalLayoutsHeight;
	private int boxSize;

	public ObjectsResizeManager(int screenWidth, int screenHeight, int densityDpi) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.densityDpi = densityDpi;
	}

	public void setLevel(LevelData level) {
		this.level = level;
	}

	/** The pixels taken by the bar and the banner. */
	public void calculateAditionalLayoutsHeight() {
		aditionalLayoutsHeight = (BAR_HEIGHT_DP + BANNER_HEIGHT_DP) * densityDpi / 160;
	}

	public void calculateBoardDimensions() {
		boxSize = Math.min(screenWidth / level.getColumns(),
				(screenHeight - aditionalLayoutsHeight) / level.getRows());
	}

	public int getBoxSize() {
		return boxSize;
	}

	public int getBoardWidth() {
		return boxSize * level.getColumns();
	}

	public int getBoardHeight() {
		return boxSize * level.getRows();
	}
}
