package com.drasalor.lago.lfc.layout.preview;

import java.awt.Color;

/**
 * Abstraction of a graphics context to allow usage of general area print backends.
 * 
 * A method of this class may only be used after the last <code>init</code> call.
 * 
 * All measures are in pagelayout point (1/72 inch).
 * 
 * 
 */
public interface PLGraphics {
	
	/**
	 * Initializes the graphics context.
	 * 
	 * @param width
	 *            width of the graphics area
	 * @param height
	 *            height of the graphics area
	 * @param scale
	 *            the scale to draw at, if elements would be drawn at 100% this
	 *            should yield <code>win.width = width * scale</code> and
	 *            <code>win.height = height * scale</code>. The scale cannot be
	 *            increased or decreased during the lifetime of this instance.
	 */
	void init(double width, double height, double scale);

	/**
	 * Sets the drawing color.
	 */
	void setColor(Color color);

	/**
	 * Fills a rectangular area.
	 */
	void fillRect(double x, double y, double width, double height);

	/**
	 * Draws a rectangular frame.
	 */
	void drawRect(double x, double y, double width, double height);

	/**
	 * Sets a 14pt sized font as the current font.
	 */
	void setLargeFont();
	
	/**
	 * Sets a 10pt sized font as the current font.
	 */
	void setDefaultFont();

	/**
	 * Plain holder filled by getStringMetrics. ascent runs from the top of the text down to its
	 * baseline, so top + ascent gives the y that drawString expects.
	 */
	static class StringMetrics {
		public double width;
		public double height;
		public int ascent;
	}
	
	/**
	 * @return information describing a rectangle that is suitable to render
	 *         <code>str</code> using the active font
	 */
	StringMetrics getStringMetrics(String str);

	/**
	 * Draws a string.
	 * 
	 * @param str
	 *            the string
	 * @param x
	 *            the x position for the bottom left corner
	 * @param y
	 *            the y position for the bottom left corner
	 */
	void drawString(String str, double x, double y);
}
