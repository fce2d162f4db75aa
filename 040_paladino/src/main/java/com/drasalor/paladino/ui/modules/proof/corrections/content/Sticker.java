/*
 * Represents one canvas sticker that shows one or more sticker data entries stacked vertically.
 * Each entry is a section with an optional title, element text, a summary table and a main table.
 * addToBody adds entries, takes the sticker position from the first one passed and has the base
 * class rebuild its draw commands. Drawing the bodies records each section's height in its
 * metadata, and the background pass reuses those heights as vertical offsets. The background
 * result therefore depends on the bodies having been drawn first.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.DrawCmdFactory;
import com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base.DrawCmd;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;

import java.util.ArrayList;
import java.util.List;

public class Sticker extends BaseSticker {
	/**
	 * Sections in display order; the first one is the only section drawn with a title row.
	 */
	private final List<StickerMetaData> stickers = new ArrayList<Sticker.StickerMetaData>();

	public Sticker(final int zorder, final StickerComponentBuilder.StickerConfigHolder cfg) {
		super(zorder, cfg);
	}

	public Sticker(final int zorder, final StickerComponentBuilder.StickerConfigHolder cfg, final StickerDataTO sticker) {
		this(zorder, cfg);

		addToBody(sticker);
	}

	/**
	 * Appends one section per entry, then moves the sticker to the first passed entry and redraws.
	 * A null or empty call returns before anything changes, so position and commands stay as they
	 * were.
	 */
	public void addToBody(final StickerDataTO... stickers) {
		if(stickers==null || stickers.length==0) {
			return;
		}

		for(final StickerDataTO sticker: stickers) {
			final StickerMetaData data = new StickerMetaData(sticker);
			this.stickers.add(data);
		}

		setPosX(stickers[0].getPosX());
		setPosY(stickers[0].getPosY());

		super.createDrawCommands();
	}

	/**
	 * Builds one new transfer object per section, and only the first gets the current position and
	 * size, since those belong to the whole sticker. Math.rint rounds halves to even, so 12.5
	 * becomes 12 and 13.5 becomes 14.
	 */
	public List<StickerDataTO> getStickerTO() {
		final List<StickerDataTO> to = new ArrayList<>();

		for (int i = 0; i < this.stickers.size(); i++) {
			final StickerDataTO sticker = new StickerDataTO(this.stickers.get(i).sticker);
			if(i == 0) {
				sticker.setPosX((int) Math.rint(getPosX()));
				sticker.setPosY((int) Math.rint(getPosY()));
				sticker.setWidth((int) Math.rint(getWidth()));
				sticker.setHeight((int) Math.rint(getHeight()));

			}

			to.add(sticker);
		}

		return to;
	}

	private List<DrawCmd> drawBackground(final StickerDataTO sticker,
			final double backgroundHeight, final double offset, final boolean hasStickerTitle) {
		final List<DrawCmd> commands = new ArrayList<>();
		double backgroundHeightNew = backgroundHeight;
		// Clips the fill so it ends at the sticker's bottom: offset 40, requested 100 and height
		// 120 give 80.
		if(offset+backgroundHeightNew>getHeight()) {
			backgroundHeightNew = getHeight()-offset;
		}

		int[] color = DrawCmdFactory.parseColor(this.cfg.getBackgroundColor());
		commands.add(DrawCmdFactory.beginPath());
		commands.add(DrawCmdFactory.setFillStyle(color[0], color[1], color[2], 1));
		commands.add(DrawCmdFactory.fillRect( 0, offset, getWidth(), backgroundHeightNew));
		commands.add(DrawCmdFactory.closePath());
		// A second colour of zero means a single fill; otherwise the part below the header rows is
		// repainted in the second colour.
		if(this.cfg.getBackgroundColor2()!=0) {
			// Counts header rows: title plus element text for the titled first section, element
			// text only otherwise. Summary headers add one row, and the summary table adds its
			// cell count divided by the header count. A title, three headers and six cells give 2
			// + 1 + 2 = 5.
			int innerOffset = hasStickerTitle &&  sticker.getTitle()!=null ? 2 : 1;
			if(sticker.getSummaryColumnHeaders()!=null && sticker.getSummaryColumnHeaders().length>0) {
				innerOffset++;
				if (sticker.getSummaryTable() != null) {
					innerOffset += sticker.getSummaryTable().length / sticker.getSummaryColumnHeaders().length;
				}
			}
			final int  y = getY(0, innerOffset);
			// Skipped when the header rows already reach past the bottom of the sticker.
			if(offset+y<getHeight()) {
				color = DrawCmdFactory.parseColor(this.cfg.getBackgroundColor2());
				commands.add(DrawCmdFactory.beginPath());
				commands.add(DrawCmdFactory.setFillStyle(color[0], color[1], color[2], 1));
				commands.add(DrawCmdFactory.fillRect(0, y + offset, getWidth(), backgroundHeightNew - y));
				commands.add(DrawCmdFactory.closePath());
			}
		}


		return commands;
	}

	/**
	 * Draws one section starting at offset; rowIndex advances through the title, the element text
	 * and both tables, and each drawTable call returns the next free row.
	 */
	private List<DrawCmd> drawStickerBody(final int offset, final StickerMetaData sticker, final boolean withTitle) {
		final List<DrawCmd> commands = new ArrayList<DrawCmd>();
		int rowIndex = 0;
		if(withTitle) {
			if(sticker.sticker.getTitle()!=null) {
				addLabel(commands,sticker.sticker.getTitle(), this.stickerTextStyle, false ,true, 4.0, getY(offset, rowIndex), 0);
			}
			// The title row is reserved whenever withTitle is set, even when the entry has no
			// title.
			rowIndex++;
		}
		addLabel(commands,sticker.sticker.getElementText(), this.stickerTitleStyle, true, true, 4.0, getY(offset, rowIndex), 0);

		rowIndex= drawTable(commands, offset, rowIndex, this.cfg.getSummaryColumnWidths(), sticker.sticker.getSummaryColumnHeaders(), sticker.sticker.getSummaryTable());
		rowIndex= drawTable(commands, offset, rowIndex, this.cfg.getColumnWidths(), sticker.sticker.getColumnHeaders(), sticker.sticker.getTable());
		// Stores the section height as the row position one past the last row, measured from zero
		// so it does not depend on offset; the caller adds it to the running offset.
		sticker.minHeight = getY(0, rowIndex + 1);
		return commands;
	}
	@Override
	protected List<DrawCmd> drawStickerBody() {
		final List<DrawCmd> commands = new ArrayList<DrawCmd>();
		if(this.stickers!=null) {
			int offset = 0;
			for(int i=0; i<this.stickers.size(); i++) {
				// Only the first section gets a title row.
				commands.addAll(drawStickerBody(offset, this.stickers.get(i), i==0));
				// Each section starts where the previous section's recorded height ends.
				offset += this.stickers.get(i).minHeight;
			}
		}
		return commands;
	}

	@Override
	protected List<DrawCmd> fillBackground() {
		final List<DrawCmd> commands = new ArrayList<DrawCmd>();
		if(this.stickers!=null){
			int stickerOffset = 0;
			for(final StickerMetaData data: this.stickers) {
				// Once the running offset reaches the sticker height, it stops advancing and no
				// later section gets a background.
				if(stickerOffset<getHeight()) {
					commands.addAll(drawBackground(data.sticker, getHeight()-stickerOffset, stickerOffset, stickerOffset==0));
					stickerOffset += data.minHeight;
				}
			}
		}

		return commands;
	}

	/**
	 * Pairs an entry with its drawn height, which stays zero until that section's body has been
	 * drawn.
	 */
	private class StickerMetaData {
		private int minHeight;
		private final StickerDataTO sticker;

		public StickerMetaData(final StickerDataTO sticker) {
			this.sticker = sticker;
		}
	}
}
