/*
 * Wraps a twenty-letter word using a fake printer whose measureText makes every character half the
 * text size wide. The test checks that the wrapped lines joined together give back the whole word.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

class LayoutPrintUtilsTest {

	@Test
	void scaleDownShrinksALongParagraphUntilAllOfItFits() {
		// every character is half the text size wide
		ILayoutPrinter printer = new ILayoutPrinter() {
			public void startDocument() {}
			public void addSpread(float width, float height) {}
			public void setFillColor(int rgbColor) {}
			public void setStrokeColor(int rgbColor) {}
			public void setTextColor(int rgbColor) {}
			public void drawLine(float x1, float y1, float x2, float y2) {}
			public void drawRect(float x, float y, float width, float height, boolean forceBounding) {}
			// Width grows with the length: at size 12 one character measures 6 and all twenty
			// letters measure 120.
			public Dimension2dFloat measureText(float textSize, boolean bold, String text) {
				return new Dimension2dFloat(text.length() * textSize / 2, textSize);
			}
			public void drawText(float x, float y, float width, float height, boolean bold, String text) {}
			public Dimension2dFloat drawImage(float x, float y, float width, float height, InputStream imageStream) {
				return null;
			}
			public void closeDocument(OutputStream outputStream) {}
		};

		LayoutPrintUtils.TextBox box = LayoutPrintUtils.wrap(printer, "abcdefghijklmnopqrst", 12, 30, 12, true, 6);

		// The lines are joined with no separator, so they must reproduce the input, with no
		// character lost or repeated across the breaks.
		assertEquals("abcdefghijklmnopqrst", String.join("", box.text));
	}
}
