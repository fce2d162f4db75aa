/*
 * Holds frame-fitting options (a reference point, four crop amounts kept in a DoubleRect, a
 * persistent-fit setting and an auto-fit value) and serializes them as tagged values through
 * StructuredBinary. The crop rectangle is not a nested structure: each of its sides has its own
 * tag and is read into or written from the rectangle's fields directly. The short fields default
 * to 0, matching the != 0 tests in writeContents, so reading into a new object restores any that
 * were omitted.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.common.tools.types.DoubleRect;

import java.util.Objects;

public class InFrameFittingOptions extends StructuredBinary {
	/**
	 * These tag numbers fall in the same range as InFootnoteRuleSettings' tags, so a tag alone
	 * does not say which structure it belongs to; the object doing the reading decides.
	 */
	private static final int INFRAMEFITTINGOPTIONS_NONE=1500;
	private static final int INFRAMEFITTINGOPTIONS_REFERENCEPOINTPOSITION=1501;
	private static final int INFRAMEFITTINGOPTIONS_LEFT=1502;
	private static final int INFRAMEFITTINGOPTIONS_TOP=1503;
	private static final int INFRAMEFITTINGOPTIONS_RIGHT=1504;
	private static final int INFRAMEFITTINGOPTIONS_BOTTOM=1505;
	private static final int INFRAMEFITTINGOPTIONS_PERSISTENTFITOPTIONS=1506;
	private static final int INFRAMEFITTINGOPTIONS_AUTOFIT=1507;
	
	//members
	private short referencePointPosition;
	/**
	 * Belongs to this object: the copy constructor builds a new DoubleRect from the source, and
	 * clear resets this one in place.
	 */
	private DoubleRect cropAmount;
	private short persistentFitOptions;
	private short autoFit;
	
	//construction
	public InFrameFittingOptions() {
		referencePointPosition=0;
		cropAmount=new DoubleRect();
		persistentFitOptions=0; autoFit=0;
	}
	public InFrameFittingOptions(InFrameFittingOptions object) {
		referencePointPosition=object.referencePointPosition;
		cropAmount=new DoubleRect(object.cropAmount);
		persistentFitOptions=object.persistentFitOptions; autoFit=object.autoFit;
	}

	//empty
	@Override
	public boolean isEmpty() {
		return (referencePointPosition==0)&&(cropAmount.isEmpty())&&(persistentFitOptions==0)&&(autoFit==0);
	}

	public void clear() {
		referencePointPosition=0;
		cropAmount.clear();
		persistentFitOptions=0; autoFit=0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(autoFit, cropAmount, persistentFitOptions, referencePointPosition);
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
		InFrameFittingOptions other = (InFrameFittingOptions)obj;
		// cropAmount is compared with Objects.equals, so its equality is whatever
		// DoubleRect.equals defines.
		return autoFit == other.autoFit && Objects.equals(cropAmount, other.cropAmount)
				&& persistentFitOptions == other.persistentFitOptions
				&& referencePointPosition == other.referencePointPosition;
	}

	//serialize interface
	public void readContents() throws ComoException {
		Tag tag=new Tag();
		while (!eof) {
			readTag(tag);
			if (!eof)
				switch (tag.tag) {
					case INFRAMEFITTINGOPTIONS_REFERENCEPOINTPOSITION:referencePointPosition=(short)readSignedShortValue(); break;
					// Each side goes straight into the existing rectangle, so a side missing from
					// the stream keeps its current value.
					case INFRAMEFITTINGOPTIONS_LEFT:cropAmount.left=readDoubleValue(); break;
					case INFRAMEFITTINGOPTIONS_TOP:cropAmount.top=readDoubleValue(); break;
					case INFRAMEFITTINGOPTIONS_RIGHT:cropAmount.right=readDoubleValue(); break;
					case INFRAMEFITTINGOPTIONS_BOTTOM:cropAmount.bottom=readDoubleValue(); break;
					case INFRAMEFITTINGOPTIONS_PERSISTENTFITOPTIONS:persistentFitOptions=(short)readSignedShortValue(); break;
					case INFRAMEFITTINGOPTIONS_AUTOFIT:autoFit=(short)readSignedShortValue(); break;
					default:skipValue();
				}
		}
	}
	public void writeContents() throws ComoException {
		if (referencePointPosition!=0) writeSignedShortValue(INFRAMEFITTINGOPTIONS_REFERENCEPOINTPOSITION,referencePointPosition);
		// A side is written only when it is not 0; -0.0 compares equal to 0 and is omitted as
		// well.
		if (cropAmount.left!=0) writeDoubleValue(INFRAMEFITTINGOPTIONS_LEFT,cropAmount.left);
		if (cropAmount.top!=0) writeDoubleValue(INFRAMEFITTINGOPTIONS_TOP,cropAmount.top);
		if (cropAmount.right!=0) writeDoubleValue(INFRAMEFITTINGOPTIONS_RIGHT,cropAmount.right);
		if (cropAmount.bottom!=0) writeDoubleValue(INFRAMEFITTINGOPTIONS_BOTTOM,cropAmount.bottom);
		if (persistentFitOptions!=0) writeSignedShortValue(INFRAMEFITTINGOPTIONS_PERSISTENTFITOPTIONS,persistentFitOptions);
		if (autoFit!=0) writeSignedShortValue(INFRAMEFITTINGOPTIONS_AUTOFIT,autoFit);
	}
}
