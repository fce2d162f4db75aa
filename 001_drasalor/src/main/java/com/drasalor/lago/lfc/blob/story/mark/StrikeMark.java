/*
 * Holds a strike-through mark's settings over a span: a short mode, a color name, shade, width,
 * and top and bottom offsets. The start position and length go to AbstractMark. readFields and
 * writeFields move the six fields through the ix reader and writer in one fixed order, so a
 * written mark reads back only while both orders match. clear sets zeros and an empty color name,
 * which is exactly the state isEmpty reports as empty. Read or write failures are wrapped in
 * ComoException with CANNOT_PARSE_MARK.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

/**
 * Strike-through mark
 */
class StrikeMark extends AbstractMark implements IStrikeMark {
	private static final long serialVersionUID = -422626298637537465L;

	short mode;

	String colorName;

	double shade;

	double width;

	double offsetTop;

	double offsetBottom;

	/** create a new strike mark */
	StrikeMark(final int startPos, final int len) {
		super(startPos, len);
		// Starting from clear gives colorName the value "" rather than null, so isEmpty can call
		// colorName.isEmpty() on a fresh mark.
		this.clear();
	}

	/** clear all strike fields */
	@Override
	public void clear() {
		this.mode = 0;
		this.colorName = "";
		this.shade = 0.0d;
		this.width = 0.0d;
		this.offsetTop = 0.0d;
		this.offsetBottom = 0.0d;
	}

	/** @return true when all fields are zero */
	@Override
	public boolean isEmpty() {
		return this.mode == 0 && this.colorName.isEmpty()
				&& this.shade == 0.0d
				&& this.width == 0.0d
				&& this.offsetTop == 0.0d
				&& this.offsetBottom == 0.0d;
	}

	/** do the real reading by suited ix format */
	@Override protected void readFields(final short version, final IxReader content)
			throws ComoException {
		try {
			// The wire order is a short, a wide string, then four doubles; it must stay identical
			// to writeFields.
			this.mode = content.readShort();
			this.colorName = content.readWideString();
			this.shade = content.readDouble();
			this.width = content.readDouble();
			this.offsetTop = content.readDouble();
			this.offsetBottom = content.readDouble();
		} catch (final Exception e) {
			// There is no clear before reading, so fields read before the failing call keep their
			// new values.
			throw new ComoException("Cannot set content of component mark.",
					ErrorType.CANNOT_PARSE_MARK, e);
		}

	}

	/** do the real writing by suited ix format */
	@Override protected short writeFields(final IxWriter content) throws ComoException {
		try {
			content.writeShort(this.mode);
			content.writeWideString(this.colorName);
			content.writeDouble(this.shade);
			content.writeDouble(this.width);
			content.writeDouble(this.offsetTop);
			content.writeDouble(this.offsetBottom);
		} catch (final Exception e) {
			throw new ComoException("Cannot get content of component mark",
					ErrorType.CANNOT_PARSE_MARK, e);
		}
		return 1;
	}

	/** @return the assigned mark type */
	@Override public MarkTypeEnum getMarkType() {
		return MarkTypeEnum.STRIKEMARK;
	}

	/** @return the mark identification number */
	@Override public int getType() {
		// Uses the same enum constant as getMarkType, so the numeric type and the enum never
		// disagree.
		return MarkTypeEnum.STRIKEMARK.getValue();
	}

	/** @see com.drasalor.lago.lfc.blob.story.mark.IStrikeMark#getOffsetBottom() */
	@Override public double getOffsetBottom() {
		return this.offsetBottom;
	}

	/** @see com.drasalor.lago.lfc.blob.story.mark.IStrikeMark#getOffsetTop() */
	@Override public double getOffsetTop() {
		return this.offsetTop;
	}

	/** @see com.drasalor.lago.lfc.blob.story.mark.IStrikeMark#getShade() */
	@Override public double getShade() {
		return this.shade;
	}

	/** @see com.drasalor.lago.lfc.blob.story.mark.IStrikeMark#getStrikeMode() */
	@Override public short getStrikeMode() {
		return this.mode;
	}

	/** @see com.drasalor.lago.lfc.blob.story.mark.IStrikeMark#getWidth() */
	@Override public double getWidth() {
		return this.width;
	}

	/** @see com.drasalor.lago.lfc.blob.story.mark.IStrikeMark#getColorName() */
	@Override public String getColorName() {
		return this.colorName;
	}

}
