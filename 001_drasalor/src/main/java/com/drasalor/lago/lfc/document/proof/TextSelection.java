package com.drasalor.lago.lfc.document.proof;

/**
 * A piece of text selected in a proof and the box it takes, relative to its correction.
 */
public class TextSelection {

	private String text;
	private double x;
	private double y;
	private double width;
	private final double height;

	public TextSelection(String text, double x, double y, double width, double height) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public double getX() {
		return this.x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return this.y;
	}

	public void setY(double y) {
		this.y = y;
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
}
