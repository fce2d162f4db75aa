/*
 * Produces lists of canvas draw commands for layout content: a coloured header strip carrying a
 * sticker's truncated text, a background fill below that header, and a rectangular border whose
 * line width depends on selection. The header height is the zoomed sticker font size times 1.5.
 * The header and background builders both get it from getHeaderHeight, so the background starts
 * exactly where the header ends. The class also carries text helpers that measure and shorten
 * strings with AWT font metrics, a URL prefix check and two-decimal rounding. All members are
 * static and keep no state.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.whiteboard.common.BasicContent;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.TextUtils;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.CanvasUtil;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DrawerUtils {

	/**
	 * HEADER_HEIGHT / FONT_SIZE
	 */
	private final static double HEADER_HEIGHT_FACTOR = 1.5;
	/**
	 * Gap in pixels kept on both sides of header text, so the usable text width is the object
	 * width minus twice this value.
	 */
	static final int HORIZONTAL_TEXT_PADDING = 3;
	public static final int SELECTION_BORDER_WIDTH = 3;

	private DrawerUtils() {}

	/**
	 * Picks the unzoomed font size for info stickers. Math.clamp throws when its lower bound
	 * exceeds its upper bound, so an inverted range returns min before clamp is reached. Otherwise
	 * a text size of 40 with bounds 8 to 24 gives 24, and a size of 6 gives 8.
	 */
	static double nominalInfoStickerFontSize(final LayoutStickerTO sticker, final FontMinMaxSize fontSizes) {
		if (fontSizes.min > fontSizes.max) {
			return fontSizes.min;
		} else {
			return Math.clamp(sticker.getTextSize(), fontSizes.min, fontSizes.max);
		}
	}

	/**
	 * Returns 0 when the object has no permanent sticker. Otherwise it returns the zoom-adapted
	 * sticker font size times 1.5, so an adapted size of 12 yields a header 18 units high.
	 */
	public static double getHeaderHeight(final BasicContent obj, final double zoomFactor) {
		LayoutStickerTO sticker = obj.getPermanentSticker();
		if (sticker == null) return 0;
		
		return CanvasUtil.adaptZoomedFontSize(sticker.getTextSize(), 
				obj.getStickerMinMaxFontSize().min, obj.getStickerMinMaxFontSize().max, zoomFactor) * HEADER_HEIGHT_FACTOR;
	}

	/**
	 * Returns an empty list when there is no sticker, so callers can append the result without
	 * checking first.
	 */
	public static List<DrawCmd> createHeaderDrawCommands(final BasicContent obj, final double zoomFactor) {
		List<DrawCmd> commands = new ArrayList<>();
		LayoutStickerTO sticker = obj.getPermanentSticker();
		if (sticker == null) return commands;

		double fontSize = CanvasUtil.adaptZoomedFontSize(sticker.getTextSize(), 
				obj.getStickerMinMaxFontSize().min, obj.getStickerMinMaxFontSize().max, zoomFactor);
		commands.add(DrawCmdFactory.beginPath());

		double headerHeight = getHeaderHeight(obj, zoomFactor);

		int[] headerBackgroundColor = DrawCmdFactory.parseColor(sticker.getBackgroundColor());
		int[] textColor = DrawCmdFactory.parseColor(sticker.getTextColor());
		commands.add(DrawCmdFactory.moveTo(0, 0));
		commands.add(DrawCmdFactory.setFillStyle(headerBackgroundColor[0], headerBackgroundColor[1], headerBackgroundColor[2], 1));
		// The header strip spans the full object width, starting at the top edge.
		commands.add(DrawCmdFactory.fillRect(0, 0, obj.getWidth(), headerHeight));

		commands.add(DrawCmdFactory.setFont(sticker.getFontName(), fontSize, false, false));
		commands.add(DrawCmdFactory.setFillStyle(textColor[0], textColor[1], textColor[2], 1));
		commands.add(DrawCmdFactory.setStrokeStyle(textColor[0], textColor[1], textColor[2], 1));

		// For an object 100 wide, the text may use 94 units once the padding on both sides is
		// removed.
		double maxWidth = obj.getWidth() - HORIZONTAL_TEXT_PADDING * 2;
		String text = TextUtils.truncateText(sticker.getFontName(), (int)Math.round(fontSize), false, false, sticker.getText(), maxWidth);
		// The y argument reduces to fontSize, so the text baseline sits one font size below the
		// top of the header.
		commands.add(DrawCmdFactory.fillText(text, HORIZONTAL_TEXT_PADDING, headerHeight - (headerHeight - fontSize), maxWidth)); // TODO center vertically

		commands.add(DrawCmdFactory.fillPath());
		commands.add(DrawCmdFactory.strokePath());

		return commands;
	}

	public static List<DrawCmd> createBorderDrawCommands(final BasicContent obj, final boolean isSelected) {
		return createBorderDrawCommands(obj.getBorderColor(), obj.getWidth(), obj.getHeight(), false, isSelected);
	}

	/**
	 * When selected and drawing an inner border, the rectangle is pulled in by
	 * SELECTION_BORDER_WIDTH - 1 = 2 on each side. A 100 by 50 area is therefore stroked at (2, 2)
	 * with size 96 by 46. An unselected border is a 1-wide line at the full bounds, whatever
	 * isInnerBorder says.
	 */
	public static List<DrawCmd> createBorderDrawCommands(final int borderColor, final float width, final float height, 
			final boolean isInnerBorder, final boolean isSelected) {
		List<DrawCmd> commands = new ArrayList<>();
		float posX = 0;
		float posY = 0;
		float calculatedWidth = width;
		float calculatedHeight = height;

		commands.add(DrawCmdFactory.beginPath());

		if (isSelected) {
			commands.add(DrawCmdFactory.setLineWidth(SELECTION_BORDER_WIDTH));
			if (isInnerBorder) {
				posX = SELECTION_BORDER_WIDTH - 1;
				posY = posX;
				calculatedWidth = width - 2 * posX;
				calculatedHeight = height - 2 * posX;
			}
		} else {
			commands.add(DrawCmdFactory.setLineWidth(1));
		}

		int[] rgb = DrawCmdFactory.parseColor(borderColor);

		commands.add(DrawCmdFactory.setStrokeStyle(rgb[0], rgb[1], rgb[2], 1));
		commands.add(DrawCmdFactory.moveTo(posX, posY));
		commands.add(DrawCmdFactory.strokeRect(posX, posY, calculatedWidth, calculatedHeight));
		commands.add(DrawCmdFactory.strokePath());
		commands.add(DrawCmdFactory.closePath());

		return commands;
	}

	public static List<DrawCmd> createBackgroundDrawCommands(final BasicContent obj, final boolean hasHeader, final double zoomFactor) {
		List<DrawCmd> commands = new ArrayList<>();
		// Without a header the fill covers the whole object. With one, the fill starts at the
		// header height and is shortened by the same amount, so the two areas do not overlap.
		double headerHeight = hasHeader ? getHeaderHeight(obj, zoomFactor) : 0;

		int[] backgroundColor = DrawCmdFactory.parseColor(obj.getBackgroundColor());
		commands.add(DrawCmdFactory.setFillStyle(backgroundColor[0], backgroundColor[1], backgroundColor[2], obj.getBackgroundAlpha()));
		commands.add(DrawCmdFactory.fillRect(0, headerHeight, obj.getWidth(), obj.getHeight() - headerHeight));
		commands.add(DrawCmdFactory.fillPath());
		commands.add(DrawCmdFactory.closePath());

		return commands;
	}

	public static boolean isImageUrlValid(String url) {
		// This is only a prefix test: both http and https addresses pass, and anything else,
		// including relative paths, is rejected.
		return url != null && !url.isEmpty() && url.startsWith("http");
	}

	/**
	 * get the string-length
	 *
	 * @param font the font metrics used for measuring
	 * @param text the text to measure
	 * @return the width of the text
	 */
	public static final double getTextWidth(final FontMetrics font, final String text) {

		Rectangle2D bounds = font.getStringBounds(text, null);
		return bounds.getWidth();
	}

	/**
	 * shortens the text, so that it fits into the given width. Returns an empty string if the text is null or empty
	 * or the width is below 1
	 *
	 * @param maxWidth the available width
	 * @param font the font metrics used for measuring
	 * @param text the text to shorten
	 * @return the shortened text
	 */
	public static final String getText(final double maxWidth, final FontMetrics font, String text) {

		if (text == null || text.isEmpty() || maxWidth < 1) {
			return "";
		}

		double width = getTextWidth(font, text);
		// Drops one trailing character per pass and measures again, so the result is the longest
		// prefix of the original text that fits.
		while (width > maxWidth) {
			text = text.substring(0, text.length() - 1);
			width = getTextWidth(font, text);
		}
		return text;
	}

	public static final double format(final double value) {
		// Locale.US forces a dot as the decimal separator, which Double.parseDouble requires;
		// under a comma locale the formatted string would not parse. For example, 3.14159 becomes
		// 3.14.
		return Double.parseDouble(String.format(Locale.US, "%.2f", value));
	}
}
