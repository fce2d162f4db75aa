/*
 * Renders a row of page-info stickers as one non-interactive canvas component placed at the
 * origin. The given width is split into equal columns, one per sticker in list order. Each column
 * is filled with its sticker's background, and the sticker's text lines are drawn in Helvetica,
 * truncated to the column width. The component height is the tallest sticker's line count times
 * its clamped font size, plus a small bottom gap. Draw commands are built lazily and cached;
 * setting the zoom stores the factor, recomputes the height and clears the cache.
 */
package com.drasalor.paladino.ui.modules.whiteboard.prelayout.content;

import com.drasalor.lago.views.common.dndcanvas.DnDDragCorner;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.paladino.core.modules.whiteboard.view.prelayout.contentids.PageInfoStickerObjectId;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.AbstractGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.IGraphicComponent;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.TextUtils;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageInfoDrawer extends AbstractGraphicComponent {

	private final static int HORIZONTAL_TEXT_PADDING = 3;
	/**
	 * Extra height below the last text row so that it stays clear of the bottom edge.
	 */
	private final static int LAST_ROW_TO_BORDER_OFFSET = 7;

	private final List<LayoutStickerTO> stickers;
	private final FontMinMaxSize stickerMinMaxFontSize;
	private double zoomFactor;

	public PageInfoDrawer(final List<LayoutStickerTO> stickers, final float width, final FontMinMaxSize stickerMinMaxFontSize, final double zoomFactor) {
		// Every instance uses the same id string.
		super(new PageInfoStickerObjectId("PageInfoDrawer"), IGraphicComponent.ComponentType.STICKER);
		this.stickers = stickers;
		this.stickerMinMaxFontSize = stickerMinMaxFontSize;
		this.zoomFactor = zoomFactor;
		setPosX(0);
		setPosY(0);
		setWidth(width);
		// Runs after the fields are assigned, because getMaxHeight reads the stickers and the font
		// bounds.
		setHeight(getMaxHeight());
		setDraggable(false);
		setMovable(false);
		setResizable(false);
		setSelectable(false);

	}

	/**
	 * Takes the largest height over all stickers; an empty list gives 0, and null entries count as
	 * 0.
	 */
	private double getMaxHeight() {
		double retHeight = 0;
		for (int i=0; i<this.stickers.size(); i++) {
			retHeight = Math.max(retHeight, calculateHeight(this.stickers.get(i), this.stickerMinMaxFontSize));
		}
		return retHeight;
	}

	public double getZoomFactor() {
		return this.zoomFactor;
	}

	@Override
	public boolean changeGeometry(final DnDDragCorner dragCorner, final double deltaX, final double deltaY) {
		return super.basicChangeGeometry(dragCorner, deltaX, deltaY);
	}

	@Override
	public void setZoomFactor(final double zoomFactor) {
		this.zoomFactor = zoomFactor;
		setHeight(getMaxHeight());
		setDrawCommands(Collections.emptyList());
	}

	@Override
	public List<DrawCmd> getDrawCommands() {
		// check If the Draw Commands are already created
		List<DrawCmd> retValue = super.getDrawCommands();
		if (retValue.isEmpty()) {
			retValue = createDrawCommands();
			setDrawCommands(retValue);
		}
		return retValue;
	}

	private List<DrawCmd> createDrawCommands() {
		List<DrawCmd> commands = new ArrayList<>();
		commands.addAll(createBackgroundDrawCommands());
		commands.addAll(createTextDrawCommands());
		return commands;
	}

	private List<DrawCmd> createBackgroundDrawCommands() {
		// each sticker gets its own background area side by side
		List<DrawCmd> commands = new ArrayList<>();
		// Columns are one unit narrower than an equal share and advance by width + 2. With a total
		// width of 300 and three stickers, each column is 99 wide and starts at 0, 101 and 202.
		final double width = (getWidth() / this.stickers.size()) - 1;
		double posX = 0;
		for (LayoutStickerTO stiker : this.stickers) {
			int[] backgroundColor = DrawCmdFactory.parseColor(stiker.getBackgroundColor());
			commands.add(DrawCmdFactory.beginPath());
			commands.add(DrawCmdFactory.setFillStyle(backgroundColor[0], backgroundColor[1], backgroundColor[2], 1));
			commands.add(DrawCmdFactory.fillRect(posX, 0, width, getHeight()));
			commands.add(DrawCmdFactory.fillPath());
			commands.add(DrawCmdFactory.closePath());
			posX += width + 2;
		}
		return commands;
	}

	private List<DrawCmd> createTextDrawCommands() {
		List<DrawCmd> commands = new ArrayList<>();
		// Uses the same column arithmetic as the background, so each sticker's text lands on its
		// own fill.
		final double width = (getWidth() / this.stickers.size()) - 1;
		double posX = 0;
		for (LayoutStickerTO sticker : this.stickers) {
			commands.add(DrawCmdFactory.beginPath());
			// Splits on CRLF, CR or LF. CRLF is tried first, so a Windows line ending yields one
			// break rather than an extra empty line.
			final String[] lines = sticker.getText().split("\r\n|\r|\n");
			final int[] textColor = DrawCmdFactory.parseColor(sticker.getTextColor());

			final double fontSize = DrawerUtils.nominalInfoStickerFontSize(sticker, this.stickerMinMaxFontSize);

			commands.add(DrawCmdFactory.moveTo(posX, 0));
			commands.add(DrawCmdFactory.setFont("Helvetica", fontSize, false, false));
			commands.add(DrawCmdFactory.setFillStyle(textColor[0], textColor[1], textColor[2], 1));
			commands.add(DrawCmdFactory.setStrokeStyle(textColor[0], textColor[1], textColor[2], 1));
			for (int i = 0; i < lines.length; i++) {
				String textTmp = TextUtils.truncateText("Helvetica", (int) Math.round(fontSize), false, false, lines[i], width);
				// Line i gets its baseline at (i + 1) times the font size, so with size 12 the
				// rows sit at 12, 24 and 36. The text is shifted right by the padding but is
				// truncated to the full column width.
				commands.add(DrawCmdFactory.fillText(textTmp, posX + HORIZONTAL_TEXT_PADDING, (i + 1) * fontSize, width));
			}

			commands.add(DrawCmdFactory.fillPath());
			commands.add(DrawCmdFactory.strokePath());
			posX += width + 2;
		}
		return commands;
	}

	private static double calculateHeight(final LayoutStickerTO sticker, final FontMinMaxSize stickerMinMaxFontSize) {
		if (sticker == null) {
			return 0;
		}
		final double fontSize = DrawerUtils.nominalInfoStickerFontSize(sticker, stickerMinMaxFontSize);
		final String[] lines = sticker.getText().split("\r\n|\r|\n");
		// For font size 12 and three lines the height is 12 * 3 + 7 = 43. Text without any line
		// break still counts as one line.
		return fontSize * lines.length // lines need height
				+ LAST_ROW_TO_BORDER_OFFSET; // plus a bit for the last row to not touch the bottom border
	}

	@Override
	public int getZorder() {
		return 0;
	}
}
