/*
 * Holds the anchoring settings of one anchored object: ten short values and three double offsets.
 * It moves them to and from the tagged binary stream that StructuredBinary provides. readContents
 * walks the tags until eof and stores each known tag in its field. writeContents emits a field
 * only when it is non-zero, so zero acts as the "not set" default everywhere. The constructor,
 * clear and isEmpty share that all-zero state, and equals and hashCode cover every field.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

/**
 * Anchored object (e.g. anchored text box) data.<br>
 */

public class InAnchoredObjectData extends StructuredBinary {

	/**
	 * Tags 301 to 313 each belong to exactly one field. Value 300 matches no case in readContents,
	 * so a tag with that number falls through to skipValue like any other unknown tag.
	 */
	private static final int INANCHOREDOBJECTDATA_NONE = 300;							// tag value for unknown tags
	private static final int INANCHOREDOBJECTDATA_POSITION = 301;						// tag value for anchored position			
	private static final int INANCHOREDOBJECTDATA_SPINERELATIVE = 302;					// tag value for spine relative
	private static final int INANCHOREDOBJECTDATA_ANCHORTYPEHORIZONTAL = 303;			// tag value for anchor type horizontal
	private static final int INANCHOREDOBJECTDATA_OBJECTHORIZONTAL = 304;				// tag value for object horizontal
	private static final int INANCHOREDOBJECTDATA_ANCHORPTHORIZONTAL = 305;				// tag value for anchor point horizontal
	private static final int INANCHOREDOBJECTDATA_ANCHORTYPEVERTICAL = 306;				// tag value for anchor type vertical
	private static final int INANCHOREDOBJECTDATA_OBJECTVERTICAL = 307;					// tag value for object vertical
	private static final int INANCHOREDOBJECTDATA_ANCHORPTVERTICAL = 308;				// tag value for anchor point vertical
	private static final int INANCHOREDOBJECTDATA_XOFFSET = 309;						// tag value for anchor position x offset
	private static final int INANCHOREDOBJECTDATA_YOFFSET = 310;						// tag value for anchor position y offset 
	private static final int INANCHOREDOBJECTDATA_YOFFSETABOVE = 311;					// tag value for anchor position y offset above line
	private static final int INANCHOREDOBJECTDATA_PINPOSITION = 312;					// tag value for pin position
	private static final int INANCHOREDOBJECTDATA_LOCKPOSITION = 313;					// tag value for lock position

	/**
	 * The short fields travel as signed shorts and the three offsets as doubles. A field whose tag
	 * is absent from the stream keeps whatever value it had before reading.
	 */
	private short position;
	private short spineRelative;
	private short anchorTypeHorizontal;
	private short ojectHorizontal;
	private short anchorPtHorizontal;
	private short anchorTypeVertical;
	private short objectVertical;
	private short anchorPtVertical;
	private double xOffset;
	private double yOffset;
	private double yOffsetAbove;
	private short pinPosition;
	private short lockPosition;
	
	
	/**
	 * Constructor.
	 */
	public InAnchoredObjectData() {
		// Every field starts at zero, the same state clear produces, so a new object reports
		// isEmpty and writes no tags.
		this.position = 0;
		this.spineRelative = 0;
		this.anchorTypeHorizontal = 0;
		this.ojectHorizontal = 0;
		this.anchorPtHorizontal = 0;
		this.anchorTypeVertical = 0;
		this.objectVertical = 0;
		this.anchorPtVertical = 0;
		this.xOffset = 0.0d;
		this.yOffset = 0.0d;
		this.yOffsetAbove = 0.0d;
		this.pinPosition = 0;
		this.lockPosition = 0;
	}
	
	
	/**
	 * Copy constructor.
	 * 
	 * @param object   The object to copy.
	 */
	public InAnchoredObjectData(final InAnchoredObjectData object) {
		// All fields are primitives, so this field-by-field copy leaves the new object fully
		// independent of the source.
		this.position = object.position;
		this.spineRelative = object.spineRelative;
		this.anchorTypeHorizontal = object.anchorTypeHorizontal;
		this.ojectHorizontal = object.ojectHorizontal;
		this.anchorPtHorizontal = object.anchorPtHorizontal;
		this.anchorTypeVertical = object.anchorTypeVertical;
		this.objectVertical = object.objectVertical;
		this.anchorPtVertical = object.anchorPtVertical;
		this.xOffset = object.xOffset;
		this.yOffset = object.yOffset;
		this.yOffsetAbove = object.yOffsetAbove;
		this.pinPosition = object.pinPosition;
		this.lockPosition = object.lockPosition;
	}


	/**
	 * Performs a test if this object has data.
	 * @return true if this object is empty
	 */
	@Override
	public boolean isEmpty() {
		// Returns true exactly when writeContents would emit nothing, because both test each field
		// against zero with the same operators. With ==, a value of -0.0 counts as zero here.
		return position == 0 
				&& spineRelative == 0 
				&& anchorTypeHorizontal == 0 
				&& ojectHorizontal == 0
				&& anchorPtHorizontal == 0 
				&& anchorTypeVertical == 0 
				&& objectVertical == 0 
				&& anchorPtVertical == 0
				&& xOffset == 0.0d 
				&& yOffset == 0.0d 
				&& yOffsetAbove == 0.0d 
				&& pinPosition == 0 
				&& lockPosition == 0
		;
	}

	/**
	 * Clears this anchored object data object.
	 */
	public void clear() {
		this.position = 0;
		this.spineRelative = 0;
		this.anchorTypeHorizontal = 0;
		this.ojectHorizontal = 0;
		this.anchorPtHorizontal = 0;
		this.anchorTypeVertical = 0;
		this.objectVertical = 0;
		this.anchorPtVertical = 0;
		this.xOffset = 0.0d;
		this.yOffset = 0.0d;
		this.yOffsetAbove = 0.0d;
		this.pinPosition = 0;
		this.lockPosition = 0;
	}


	@Override
	public int hashCode() {
		// Starts from the inherited hash, multiplies it by 31 and adds Objects.hash over all
		// thirteen fields, which are the same fields equals compares.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(anchorPtHorizontal, anchorPtVertical, anchorTypeHorizontal,
				anchorTypeVertical, lockPosition, objectVertical, ojectHorizontal, pinPosition, position,
				spineRelative, xOffset, yOffset, yOffsetAbove);
		return result;
	}


	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InAnchoredObjectData other = (InAnchoredObjectData) obj;
		// The offsets are compared by bit pattern through doubleToLongBits rather than with ==. So
		// NaN equals NaN, while 0.0 and -0.0 differ, even though isEmpty treats -0.0 as zero.
		return anchorPtHorizontal == other.anchorPtHorizontal && anchorPtVertical == other.anchorPtVertical
				&& anchorTypeHorizontal == other.anchorTypeHorizontal
				&& anchorTypeVertical == other.anchorTypeVertical && lockPosition == other.lockPosition
				&& objectVertical == other.objectVertical && ojectHorizontal == other.ojectHorizontal
				&& pinPosition == other.pinPosition && position == other.position
				&& spineRelative == other.spineRelative
				&& Double.doubleToLongBits(xOffset) == Double.doubleToLongBits(other.xOffset)
				&& Double.doubleToLongBits(yOffset) == Double.doubleToLongBits(other.yOffset)
				&& Double.doubleToLongBits(yOffsetAbove) == Double.doubleToLongBits(other.yOffsetAbove);
	}

	/**
	 * Fields are not reset before reading, so call this on a new or cleared object to get back
	 * exactly the state that was written.
	 */
	public void readContents() throws ComoException {
		Tag tag = new Tag();
		// The loop checks eof again right after readTag, because reading a tag can reach the end
		// of the stream. Without that check, the switch would act on a tag that was never read.
		while (!eof) {
			readTag(tag);
			if (eof) break;
							
			switch (tag.tag) {
			case INANCHOREDOBJECTDATA_POSITION:
				// The value read is cast to short, which keeps only its low 16 bits if it lies
				// outside the short range.
				position = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_SPINERELATIVE:
				spineRelative = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_ANCHORTYPEHORIZONTAL:
				anchorTypeHorizontal = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_OBJECTHORIZONTAL:
				ojectHorizontal = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_ANCHORPTHORIZONTAL:
				anchorPtHorizontal = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_ANCHORTYPEVERTICAL:
				anchorTypeVertical = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_OBJECTVERTICAL:
				objectVertical = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_ANCHORPTVERTICAL:
				anchorPtVertical = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_XOFFSET:
				xOffset = readDoubleValue();
				break;
			case INANCHOREDOBJECTDATA_YOFFSET:
				yOffset = readDoubleValue();
				break;
			case INANCHOREDOBJECTDATA_YOFFSETABOVE:
				yOffsetAbove = readDoubleValue();
				break;
			case INANCHOREDOBJECTDATA_PINPOSITION:
				pinPosition = (short)readSignedShortValue();
				break;
			case INANCHOREDOBJECTDATA_LOCKPOSITION:
				lockPosition = (short)readSignedShortValue();
				break;
			// Unknown tags are consumed without touching any field, so the stream stays aligned
			// for the next tag.
			default:
				skipValue();
				break;
			}
		}
	}
	
	/**
	 * An all-zero object writes no tags. The write order follows the field order, but readContents
	 * matches tags by number, so the order does not matter when reading back.
	 */
	public void writeContents() throws ComoException {
		if (position != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_POSITION, position);
		if (spineRelative != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_SPINERELATIVE, spineRelative);
		if (anchorTypeHorizontal != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_ANCHORTYPEHORIZONTAL, anchorTypeHorizontal);
		if (ojectHorizontal != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_OBJECTHORIZONTAL, ojectHorizontal);
		if (anchorPtHorizontal != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_ANCHORPTHORIZONTAL, anchorPtHorizontal);
		if (anchorTypeVertical != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_ANCHORTYPEVERTICAL, anchorTypeVertical);
		if (objectVertical != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_OBJECTVERTICAL, objectVertical);
		if (anchorPtVertical != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_ANCHORPTVERTICAL, anchorPtVertical);
		// The offsets are tested with !=, so -0.0 is treated like 0.0 and not written. On a fresh
		// object it therefore reads back as 0.0.
		if (xOffset != 0.0d) writeDoubleValue(INANCHOREDOBJECTDATA_XOFFSET, xOffset);
		if (yOffset != 0.0d) writeDoubleValue(INANCHOREDOBJECTDATA_YOFFSET,yOffset);
		if (yOffsetAbove != 0.0d) writeDoubleValue(INANCHOREDOBJECTDATA_YOFFSETABOVE,yOffsetAbove);
		if (pinPosition != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_PINPOSITION, pinPosition);
		if (lockPosition != 0) writeSignedShortValue(INANCHOREDOBJECTDATA_LOCKPOSITION, lockPosition);
	}
	
}
