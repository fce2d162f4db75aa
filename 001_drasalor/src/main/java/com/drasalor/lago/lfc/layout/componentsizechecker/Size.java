package com.drasalor.lago.lfc.layout.componentsizechecker;

/**
 * Width and height of a component. A new size starts as 0.0 x 0.0.
 */
public class Size {

	private double width;
	private double height;

	public Size() {
	}

	public Size(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return this.width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return this.height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
