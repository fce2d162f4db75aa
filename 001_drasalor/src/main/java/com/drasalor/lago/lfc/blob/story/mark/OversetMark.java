/*
 * Marks a text range as an OVERSETMARK that carries only a boolean flag; the constructor clears
 * the flag, so a new mark reports itself empty, and reading or writing the mark moves no field
 * data through the stream.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

/**
 * <p>Description: Marks the text (pushed over the box end boundary) 
 * rendered off the box.</p>
 */
class OversetMark extends AbstractMark implements IOversetMark {

	/**
	 * Drives both isOverset and isEmpty: false means the mark is empty.
	 */
	boolean isOverset;

	OversetMark(int startPosition, int length) {
		super(startPosition, length);
		clear();
	}
	@Override
	public void clear() { isOverset = false; }
	@Override
	public boolean isEmpty() { return !isOverset; }
	@Override
	protected void readFields(short version, IxReader content)
	throws ComoException {}
	@Override
	protected short writeFields(IxWriter stream)
	throws ComoException {
		// Nothing is written to the stream; only this short value is returned.
		return 1;
	}
	@Override
	public MarkTypeEnum getMarkType() {	return MarkTypeEnum.OVERSETMARK; }
	@Override
	public int getType() { return MarkTypeEnum.OVERSETMARK.getValue(); }
	@Override
	public boolean isOverset() { return this.isOverset; }
}
