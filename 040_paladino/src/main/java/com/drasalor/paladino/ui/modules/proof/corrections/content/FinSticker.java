/*
 * Draws a financial sticker: an opaque background in the configured color, then the element name
 * as a title and a table whose columns are as wide as their widest text. Its position comes from
 * the transfer object, and getStickerTO returns a new transfer object carrying the sticker's
 * current geometry.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class FinSticker extends BaseSticker {

	private final FinStickerTO sticker;

	public FinSticker(StickerComponentBuilder.StickerConfigHolder cfg, FinStickerTO to) {
		super(to.getElementKey(), cfg);

		// Only financial configurations are accepted; any other configuration makes construction
		// fail with IllegalArgumentException.
		if ( !cfg.getConfig().isFinancial() ) {
			throw new IllegalArgumentException("The configuration is not financial and cannot be used for financial sticker creation.");
		}

		sticker = to;
		setPosX(sticker.getPosX());
		setPosY(sticker.getPosY());
	}

	public FinStickerTO getStickerTO() {
		FinStickerTO to = new FinStickerTO(sticker);
		// Current geometry is rounded with Math.rint, which rounds halves to the even integer, so
		// 10.5 becomes 10 and 11.5 becomes 12.
		to.setPosX((int) Math.rint(getPosX()));
		to.setPosY((int) Math.rint(getPosY()));
		to.setWidth((int) Math.rint(getWidth()));
		to.setHeight((int) Math.rint(getHeight()));
		return to;
	}

	/**
	 * The table is a flat row-major array. With 3 columns and 7 cells, column 0 reads indices 0, 3
	 * and 6 and gets the widest of them. If the table has fewer cells than columns, a column's set
	 * is empty and its width is 0.
	 */
	private int[] calculateColumnWidths() {
		int[] columnWidths = new int[sticker.getColumnCount()];

		for ( int i = 0; i < sticker.getColumnCount(); i++ ) {
			// A set is enough here, since only the maximum width matters and not how many cells
			// share it.
			Set<Integer> widths = new HashSet<>();
			// cells of column i in the row-major table
			for ( int j = i; j < sticker.getTable().length; j += sticker.getColumnCount() ) {
				widths.add(getTextWidth(sticker.getTable()[j]));
			}
			columnWidths[i] = widths.isEmpty() ? 0 : Collections.max(widths);
		}
		return columnWidths;
	}

	@Override
	protected List<DrawCmd> drawStickerBody() {
		List<DrawCmd> commands = new ArrayList<>();
		int rowIndex = 0;
		// draw title
		addLabel(commands, sticker.getElementName(), stickerTextStyle, true, true, 4., getY(0, rowIndex), 0.);
		int[] widths = calculateColumnWidths();
		rowIndex = drawTable(commands, 0, rowIndex, widths, null, sticker.getTable());
		return commands;
	}

	@Override
	protected List<DrawCmd> fillBackground() {
		List<DrawCmd> commands = new ArrayList<>();
		// The background alpha is fixed at 1.0, so the sticker hides whatever lies beneath it.
		int[] color = DrawCmdFactory.parseColor(cfg.getBackgroundColor());
		commands.add(DrawCmdFactory.beginPath());
		commands.add(DrawCmdFactory.setFillStyle(color[0], color[1], color[2], 1.0));
		commands.add(DrawCmdFactory.fillRect(0, 0, getWidth(), getHeight()));
		return commands;
	}
}
