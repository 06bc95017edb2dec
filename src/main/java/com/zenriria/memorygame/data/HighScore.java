package com.zenriria.memorygame.data;

/**
 * A level's best (fewest) moves; 0 means the level has no score yet. Stored as a JSON list under
 * HIGHSCORES.
 */
public class HighScore {
	private int id;
	private int moves;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMoves() {
		return moves;
	}

	public void setMoves(int moves) {
		this.moves = moves;
	}
}
