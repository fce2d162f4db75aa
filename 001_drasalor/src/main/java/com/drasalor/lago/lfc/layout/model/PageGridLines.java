package com.drasalor.lago.lfc.layout.model;

/**
 * The vertical and horizontal grid line coordinates of a page.
 */
public class PageGridLines {
	/**
	 * The arrays are stored and returned as given, not copied. An array may be empty.
	 */
	private final float[] vertGrid;
	private final float[] horGrid;
	
	public PageGridLines(float[] vertGrid, float[] horGrid) {
		this.vertGrid = vertGrid;
		this.horGrid = horGrid;
	}
	
	public float[] getVertGrid() {
		return vertGrid;
	}
	
	public float[] getHorGrid() {
		return horGrid;
	}
}
