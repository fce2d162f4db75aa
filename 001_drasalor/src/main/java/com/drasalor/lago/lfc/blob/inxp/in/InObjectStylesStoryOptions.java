/*
 * Holds four numeric story settings of an object style (frame direction, edge-align method,
 * paragraph body size and frame type) as a tagged binary record. Every field defaults to zero.
 * writeContents writes only the non-zero fields, and readContents sets whichever fields the stream
 * names, leaving all others as they are.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InObjectStylesStoryOptions extends StructuredBinary {

	//------------------------------------------------------------------
	//	Data Members
	//------------------------------------------------------------------

	private short	frameDirection;
	/**
	 * Read and written as a 32-bit value, while frameDirection and frameType use 16-bit values.
	 */
	private int		edgeAlignMethod;
	private double	paragraphBodySize;
	private short	frameType;

	//------------------------------------------------------------------
	//	Static Data Members
	//------------------------------------------------------------------

	private static final int	INOBJECTSTYLESSTORYOPTIONS_NONE						= 100;
	private static final int	INOBJECTSTYLESSTORYOPTIONS_FRAMEDIRECTION			= 101;
	private static final int	INOBJECTSTYLESSTORYOPTIONS_EDGEALIGNMETHOD			= 102;
	private static final int	INOBJECTSTYLESSTORYOPTIONS_PARAGRAPHBODYSIZE		= 103;
	private static final int	INOBJECTSTYLESSTORYOPTIONS_FRAMETYPE				= 104;

	//------------------------------------------------------------------
	//	Constructor
	//------------------------------------------------------------------

	public InObjectStylesStoryOptions() {
		frameDirection		= 0;
		edgeAlignMethod		= 0;
		paragraphBodySize	= 0.0;
		frameType			= 0;
	}

	public InObjectStylesStoryOptions(InObjectStylesStoryOptions object) {
		frameDirection		= object.frameDirection;
		edgeAlignMethod		= object.edgeAlignMethod;
		paragraphBodySize	= object.paragraphBodySize;
		frameType			= object.frameType;
	}

	//------------------------------------------------------------------
	//	Container Contents
	//------------------------------------------------------------------

	@Override
	public boolean isEmpty() {
		// Also true for a paragraphBodySize of -0.0, because the == comparison treats -0.0 as
		// equal to 0.0.
		return frameDirection == 0 && edgeAlignMethod == 0 && paragraphBodySize == 0.0 && frameType == 0;
	}

	public void clear() {
		frameDirection = 0;
		edgeAlignMethod	= 0;
		paragraphBodySize	= 0.0;
		frameType = 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(edgeAlignMethod, frameDirection, frameType, paragraphBodySize);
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
		InObjectStylesStoryOptions other = (InObjectStylesStoryOptions) obj;
		// The size is compared by bit pattern, so NaN equals NaN here, while 0.0 and -0.0 are not
		// equal.
		return edgeAlignMethod == other.edgeAlignMethod && frameDirection == other.frameDirection
				&& frameType == other.frameType
				&& Double.doubleToLongBits(paragraphBodySize) == Double.doubleToLongBits(other.paragraphBodySize);
	}

	/**
	 * Absent tags keep their current values, so start from a new or cleared object to get zero for
	 * them; unknown tags and tag 100 are skipped.
	 */
	public void readContents() throws ComoException {
		InObjectStylesStoryOptions.Tag	tag = new InObjectStylesStoryOptions.Tag();
		while (!eof) {
			readTag(tag);
			if (eof)
				continue;

			switch (tag.tag) {
				case INOBJECTSTYLESSTORYOPTIONS_NONE:
				default:
					skipValue();
					break;
				case INOBJECTSTYLESSTORYOPTIONS_FRAMEDIRECTION:
					frameDirection = (short) readSignedShortValue();
					break;
				case INOBJECTSTYLESSTORYOPTIONS_EDGEALIGNMETHOD:
					edgeAlignMethod = (int) readSignedLongValue();
					break;
				case INOBJECTSTYLESSTORYOPTIONS_PARAGRAPHBODYSIZE:
					paragraphBodySize = readDoubleValue();
					break;
				case INOBJECTSTYLESSTORYOPTIONS_FRAMETYPE:
					frameType = (short) readSignedShortValue();
					break;
			}
		}
	}

	/**
	 * Zero fields are skipped, which a reader starting from a new object turns back into zero.
	 */
	public void writeContents() throws ComoException {
		if (frameDirection != 0)
			writeSignedShortValue(INOBJECTSTYLESSTORYOPTIONS_FRAMEDIRECTION, frameDirection);

		if (edgeAlignMethod != 0)
			writeSignedLongValue(INOBJECTSTYLESSTORYOPTIONS_EDGEALIGNMETHOD, edgeAlignMethod);

		// A size of -0.0 also compares equal to 0.0 here and so is not written.
		if (paragraphBodySize != 0.0)
			writeDoubleValue(INOBJECTSTYLESSTORYOPTIONS_PARAGRAPHBODYSIZE, paragraphBodySize);

		if (frameType != 0)
			writeSignedShortValue(INOBJECTSTYLESSTORYOPTIONS_FRAMETYPE, frameType);
	}

}
