/*
 * Static helpers for printing layouts through an ILayoutPrinter. wrap breaks text into lines that
 * fit a box, measuring candidates with the printer's bold metrics and, if asked, shrinking the
 * font one unit per pass. It returns the lines as a TextBox. getPlainText strips attributes, and
 * printSwitchoutIcons draws two stacked icons chosen from an assignment state. All measuring and
 * drawing goes through the printer passed in.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutPrintUtils {

	/**
	 * Result of wrap: occupied size, chosen font size and the lines to draw. Equality and hashing
	 * compare the dimension, the line contents and the exact float bits of the size.
	 */
	public static class TextBox {
		/**
		 * Returned whenever nothing can be placed: zero dimension, size 0 and no lines.
		 */
		public static final TextBox EMPTY_BOX = new TextBox(new Dimension2dFloat(), 0, new String[0]);

		public final Dimension2dFloat dimension;
		public final float textSize;
		public final String[] text;

		private TextBox(final Dimension2dFloat _dimension, float _textSize, final String[] _text) {
			this.dimension = _dimension;
			this.textSize = _textSize;
			this.text = _text;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((dimension == null) ? 0 : dimension.hashCode());
			result = prime * result + Arrays.hashCode(text);
			result = prime * result + Float.floatToIntBits(textSize);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TextBox other = (TextBox) obj;
			if (dimension == null) {
				if (other.dimension != null)
					return false;
			} else if (!dimension.equals(other.dimension))
				return false;
			if (!Arrays.equals(text, other.text))
				return false;
			if (Float.floatToIntBits(textSize) != Float.floatToIntBits(other.textSize))
				return false;
			return true;
		}
	}

	/**
	 * Wraps at the given size only, never shrinking.
	 */
	public static TextBox wrap(final ILayoutPrinter printer, final String longText, final float textSize, final float maxW, final float maxH) {
		return wrap(printer, longText, textSize, maxW, maxH, false, -1.0f);
	}

	public static TextBox wrap(final ILayoutPrinter printer, final String longText, float textSize, final float maxW, final float maxH, boolean scaleDown, float minTextSize) {
		if (maxW <= 0.0f || maxH == 0) {
			return TextBox.EMPTY_BOX;
		}

		if (textSize <= 0) {
			return TextBox.EMPTY_BOX;
		}
		int maxLines = 0;
		final List<String> retval = new ArrayList<String>();
		List<String> temp = new ArrayList<>();

		// Splits after each '\n' and keeps the newline on its piece, so "a\nb" gives "a\n" and
		// "b"; a trailing newline adds a final empty piece.
		int start = 0;
		for (int i = 0; i < longText.length(); i++) {
			if ('\n' == longText.charAt(i)) {
				temp.add(longText.substring(start, i + 1));
				start = i + 1;
			}
		}
		temp.add(longText.substring(start, longText.length()));
		String[] strings = temp.toArray(new String[temp.size()]);

		if (strings.length == 0) {
			strings = new String[] { longText };
		}

		// test if no minimum size is set
		if (minTextSize < 0.0f) {
			minTextSize = textSize;
		}

		// test if starting size is smaller than minimum size
		if (minTextSize > textSize) {
			minTextSize = textSize;
		}

		while (textSize >= minTextSize) {
			// Line budget is height over size, truncated: maxH 50 at size 12 gives 4 lines. A maxH
			// of -1 allows one line per paragraph, and the box is then that many lines tall.
			maxLines = (int) (maxH == -1.0f ? strings.length : maxH / textSize);

			// if not enough lines fit and the minimum size hasn't been reached
			// -> try diminished font size
			if (maxLines < strings.length && textSize != minTextSize && scaleDown) {

				// nothing fits -> retry
				textSize = Math.max(textSize - 1, minTextSize);
				continue;
			}

			// extreme case: nothing fits in the box
			if (maxLines == 0 && !scaleDown) {
				return TextBox.EMPTY_BOX;
			}

			Rectangle2D.Float maxTextBox = new Rectangle2D.Float(0, 0, maxW, maxH > -1 ? maxH : maxLines * textSize);

			Dimension2dFloat textDimension = printer.measureText(textSize, true, longText);

			Rectangle2D.Float textBounds = new Rectangle2D.Float(0, 0, textDimension.getWidth(), textDimension.getHeight());

			// If the whole text fits, the paragraphs are returned unchanged with the measured
			// size.
			if (maxTextBox.contains(textBounds)) {
				return new TextBox(new Dimension2dFloat(textBounds.width, textBounds.height), textSize, strings);
			}

			for (final String text : strings) {
				if (retval.size() == maxLines) {
					break;
				}

				// Proportional first guess: box width 100 against text width 250 gives ratio 0.4,
				// so a 30-character paragraph starts at 12 characters. The width is that of the
				// widest line of the whole text.
				float ratio = maxTextBox.width / textBounds.width;
				int lineLengthGuess = (int) Math.ceil((text.length() * ratio));

				int pos = 0;
				while (pos < text.length()) {
					lineLengthGuess = Math.min(lineLengthGuess, text.length() - pos);
					String line = text.substring(pos, pos + lineLengthGuess);

					Dimension2dFloat lineDimension = printer.measureText(textSize, true, line);

					int step;
					if (lineDimension.getWidth() > maxTextBox.width) {
						// too wide: shrink
						step = -1;
					}
					else if (lineDimension.getWidth() < maxTextBox.width) {
						// too narrow: grow
						step = 1;
					}
					else {
						// width is just right
						step = 0;
					}

					// Moves one character at a time, re-measuring, until the width crosses the box
					// width or the paragraph ends.
					if (step != 0) {
						do {
							if (pos + lineLengthGuess + step <= text.length()) {
								lineLengthGuess = lineLengthGuess + step;
								line = text.substring(pos, pos + lineLengthGuess);
								lineDimension = printer.measureText(textSize, true, line);
							}
							else {
								// end of text and size too small
								break;
							}
						} while (step == -1 && lineDimension.getWidth() > maxTextBox.width ||
											step == 1 && lineDimension.getWidth() < maxTextBox.width);

						// Growth stops on the first line reaching the box width, so one character
						// is dropped; an exactly fitting line is shortened too.
						if (step == 1 && lineDimension.getWidth() >= maxTextBox.width) {
							// last growth made the line too wide -> go back one character
							--lineLengthGuess;
							line = text.substring(pos, pos + lineLengthGuess);

						}
					}

					// Advances by the characters taken; once the budget is full the remaining text
					// is left out.
					pos += line.length();
					retval.add(line);
					if (retval.size() == maxLines) {
						break;
					}
				}

				if (pos != text.length() && pos + lineLengthGuess > text.length() && retval.size() < maxLines) {
					retval.add(text.substring(pos));
				}
			}

			// test if scale down, not everything has been inserted, minimum size has not been reached
			// -> retry diminished font size
			if (scaleDown && String.join("", retval).length() < longText.length() && textSize > minTextSize) {
				textSize = Math.max(textSize - 1, minTextSize);
				retval.clear();
			}
			else {
				// either no scale down or all text inserted or minimum size reached
				break;
			}
		}

		// A wrapped result reports the full box width and one size unit of height per line.
		return new TextBox(new Dimension2dFloat(maxW, textSize * retval.size()), textSize, retval.toArray(new String[retval.size()]));
	}

	public static String getPlainText(final AttributedString attributedString) {
		StringBuilder builder = new StringBuilder();
		AttributedCharacterIterator iterator = attributedString.getIterator();
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
			builder.append(c);
		}
		return builder.toString();
	}

	/**
	 * Draws two 14x14 icons, the second 17 units lower (14 plus a 3 unit gap), loaded relative to
	 * this class's package.
	 */
	public static void printSwitchoutIcons(final ILayoutPrinter printer, final LayoutObjectTO layoutObject, final float posX, final float posY) throws IOException {
		String marketIcon;
		final RasterFieldAssignmentStateEnum state = layoutObject.getAssignmentState();

		// ALL_SAME and ALL_BUT_DIFFERENT count as all markets assigned; any other state as
		// missing.
		if (state.equals(RasterFieldAssignmentStateEnum.ALL_SAME) || state.equals(RasterFieldAssignmentStateEnum.ALL_BUT_DIFFERENT)) {
			marketIcon = "RasterFieldAllMarkets.png";
		}
		else {
			marketIcon = "RasterFieldMissingMarkets.png";
		}

		printer.drawImage(posX, posY, 14, 14, LayoutPrintUtils.class.getResourceAsStream(marketIcon));

		String eleIcon;
		// Differing elements for ALL_BUT_DIFFERENT and SOME_MISSING, same for ALL_SAME, none
		// otherwise.
		switch (state) {
			case ALL_BUT_DIFFERENT:
			case SOME_MISSING:
				eleIcon = "RasterFieldDiffElements.png";
				break;
			case ALL_SAME:
				eleIcon = "RasterFieldSameElement.png";
				break;
			default:
				eleIcon = "RasterFieldNoElement.png";
		}

		printer.drawImage(posX, posY + 14 + 3, 14, 14, LayoutPrintUtils.class.getResourceAsStream(eleIcon));
	}
}
