package com.zenriria.memorygame.data;

/**
 * One card of the board. The two cards of a pair share the same picture.
 */
public class Cell {
	private final String imagePath;

	public Cell(String imagePath) {
		this.imagePath = imagePath;
	}

	/** The asset path of the card's picture. */
	public String getImagePath() {
		return imagePath;
	}
}
