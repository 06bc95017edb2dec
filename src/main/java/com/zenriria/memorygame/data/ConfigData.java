package com.zenriria.memorygame.data;

import java.util.List;

/**
 * The level config read from the assets: the levels in play order.
 */
public class ConfigData {
	private List<LevelData> levels;

	public int getNoLevels() {
		return levels.size();
	}

	public List<LevelData> getLevels() {
		return levels;
	}
}
