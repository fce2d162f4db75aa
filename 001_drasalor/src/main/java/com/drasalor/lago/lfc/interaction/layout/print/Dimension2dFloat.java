package com.drasalor.lago.lfc.interaction.layout.print;

/**
 * Width and height in float precision; zero when not given.
 */
public class Dimension2dFloat {

	private float width;
	private final float height;

	public Dimension2dFloat() {
		this(0, 0);
	}

	public Dimension2dFloat(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return this.width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return this.height;
	}
}
