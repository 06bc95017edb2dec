package com.zenriria.memorygame.data;

/**
 * One level of the level config: its id and the size of its board. Jackson fills the fields
 * through the getters' names.
 */
public class LevelData {
	private int id;
	private int rows;
	private int columns;

	public int getId() {
		return id;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}
}
