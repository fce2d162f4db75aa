/*
 * Holds the settings of one footnote rule (indent, width, offset, stroke and gap attributes) and
 * moves them to and from a tagged binary stream through the StructuredBinary base class.
 * readContents fills fields from whatever tags appear, in any order, and leaves the rest
 * untouched. writeContents emits a tag only for a field that differs from its constructor default,
 * so reading into a freshly constructed object restores the omitted fields. isEmpty, clear, equals
 * and hashCode work over the same twelve fields.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InFootnoteRuleSettings extends StructuredBinary {
	/**
	 * Each tag number names one field in the stream, and readContents and writeContents must use
	 * the same constant for a field; data written under a different number would fall to skipValue
	 * when read.
	 */
	private static final int INFOOTNOTERULESETTINGS_NONE=1500;
	private static final int INFOOTNOTERULESETTINGS_LEFTINDENT=1501;
	private static final int INFOOTNOTERULESETTINGS_WIDTH=1502;
	private static final int INFOOTNOTERULESETTINGS_OFFSET=1503;
	private static final int INFOOTNOTERULESETTINGS_STROKE_WEIGHT=1504;
	private static final int INFOOTNOTERULESETTINGS_STROKE_TYPECLASS=1505;
	private static final int INFOOTNOTERULESETTINGS_STROKE_TYPEID=1506;
	private static final int INFOOTNOTERULESETTINGS_STROKE_COLORNAME=1507;
	private static final int INFOOTNOTERULESETTINGS_STROKE_TINT=1508;
	private static final int INFOOTNOTERULESETTINGS_STROKE_OVERPRINT=1509;
	private static final int INFOOTNOTERULESETTINGS_GAP_COLORNAME=1510;
	private static final int INFOOTNOTERULESETTINGS_GAP_TINT=1511;
	private static final int INFOOTNOTERULESETTINGS_GAP_OVERPRINT=1512;
	
	//members
	private double leftIndent, width, offset;
	private double strokeWeight;
	/**
	 * strokeTypeClass uses -1, not 0, as its unset value: the constructor starts it at -1 and
	 * writeContents omits it only at -1.
	 */
	private int strokeTypeClass, strokeTypeID;
	private String strokeColorName;
	private double strokeTint;
	private short strokeOverprint;
	private String gapColorName;
	private double gapTint;
	private short gapOverprint;
	
	//construction
	public InFootnoteRuleSettings() {
		// These defaults must match the skip tests in writeContents, since readContents never
		// assigns a field whose tag is absent.
		leftIndent=0; width=0; offset=0;
		strokeWeight=0;
		strokeTypeClass=-1; strokeTypeID=0;
		strokeColorName=""; strokeTint=0; strokeOverprint=0;
		gapColorName=""; gapTint=0; gapOverprint=0;
	}
	/**
	 * Copies field by field; the strings are shared, which is harmless because String is
	 * immutable.
	 */
	public InFootnoteRuleSettings(InFootnoteRuleSettings object) {
		leftIndent=object.leftIndent; width=object.width; offset=object.offset;
		strokeWeight=object.strokeWeight;
		strokeTypeClass=object.strokeTypeClass; strokeTypeID=object.strokeTypeID;
		strokeColorName=object.strokeColorName; strokeTint=object.strokeTint; strokeOverprint=object.strokeOverprint;
		gapColorName=object.gapColorName; gapTint=object.gapTint; gapOverprint=object.gapOverprint;
	}

	//empty
	@Override
	public boolean isEmpty() {
		// Uses ==, so -0.0 counts as zero here, and it expects strokeTypeClass 0, so a freshly
		// constructed object (strokeTypeClass -1) reports non-empty while one after clear()
		// reports empty.
		return (leftIndent==0)&&(width==0)&&(offset==0)&&
				(strokeWeight==0)&&
				(strokeTypeClass==0)&&(strokeTypeID==0)&&
				(strokeColorName.isEmpty())&&(strokeTint==0)&&(strokeOverprint==0)&&
				(gapColorName.isEmpty())&&(gapTint==0)&&(gapOverprint==0);
	}

	/**
	 * Sets strokeTypeClass to 0 rather than the constructor's -1, and writeContents then emits
	 * that 0 because it skips only -1.
	 */
	public void clear() {
		leftIndent=0; width=0; offset=0;
		strokeWeight=0;
		strokeTypeClass=0; strokeTypeID=0;
		strokeColorName=""; strokeTint=0; strokeOverprint=0;
		gapColorName=""; gapTint=0; gapOverprint=0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(gapColorName, gapOverprint, gapTint, leftIndent, offset, strokeColorName,
				strokeOverprint, strokeTint, strokeTypeClass, strokeTypeID, strokeWeight, width);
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
		InFootnoteRuleSettings other = (InFootnoteRuleSettings)obj;
		// Doubles compare by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ, unlike the ==
		// tests in isEmpty.
		return Objects.equals(gapColorName, other.gapColorName) && gapOverprint == other.gapOverprint
				&& Double.doubleToLongBits(gapTint)==Double.doubleToLongBits(other.gapTint)
				&& Double.doubleToLongBits(leftIndent)==Double.doubleToLongBits(other.leftIndent)
				&& Double.doubleToLongBits(offset)==Double.doubleToLongBits(other.offset)
				&& Objects.equals(strokeColorName, other.strokeColorName) && strokeOverprint == other.strokeOverprint
				&& Double.doubleToLongBits(strokeTint)==Double.doubleToLongBits(other.strokeTint)
				&& strokeTypeClass == other.strokeTypeClass && strokeTypeID == other.strokeTypeID
				&& Double.doubleToLongBits(strokeWeight)==Double.doubleToLongBits(other.strokeWeight)
				&& Double.doubleToLongBits(width)==Double.doubleToLongBits(other.width);
	}

	//serialize interface
	public void readContents() throws ComoException {
		Tag tag=new Tag();
		// Loops until readTag sets eof; the check after readTag keeps the switch from acting on a
		// tag read at end of input.
		while (!eof) {
			readTag(tag);
			if (!eof)
				switch (tag.tag) {
					case INFOOTNOTERULESETTINGS_LEFTINDENT:leftIndent=readDoubleValue(); break;
					case INFOOTNOTERULESETTINGS_WIDTH:width=readDoubleValue(); break;
					case INFOOTNOTERULESETTINGS_OFFSET:offset=readDoubleValue(); break;
					case INFOOTNOTERULESETTINGS_STROKE_WEIGHT:strokeWeight=readDoubleValue(); break;
					case INFOOTNOTERULESETTINGS_STROKE_TYPECLASS:strokeTypeClass=(int)readSignedLongValue(); break;
					case INFOOTNOTERULESETTINGS_STROKE_TYPEID:strokeTypeID=(int)readSignedLongValue(); break;
					case INFOOTNOTERULESETTINGS_STROKE_COLORNAME:strokeColorName=readWidestringValue(); break;
					case INFOOTNOTERULESETTINGS_STROKE_TINT:strokeTint=readDoubleValue(); break;
					case INFOOTNOTERULESETTINGS_STROKE_OVERPRINT:strokeOverprint=(short)readSignedShortValue(); break;
					case INFOOTNOTERULESETTINGS_GAP_COLORNAME:gapColorName=readWidestringValue(); break;
					case INFOOTNOTERULESETTINGS_GAP_TINT:gapTint=readDoubleValue(); break;
					case INFOOTNOTERULESETTINGS_GAP_OVERPRINT:gapOverprint=(short)readSignedShortValue(); break;
					// Unrecognised tags are passed to skipValue so the loop can continue past
					// them.
					default:skipValue();
				}
		}
	}
	public void writeContents() throws ComoException {
		// A double is written only when it is not 0; -0.0 compares equal to 0, so it is omitted
		// too and reads back as the default 0.
		if (leftIndent!=0) writeDoubleValue(INFOOTNOTERULESETTINGS_LEFTINDENT,leftIndent);
		if (width!=0) writeDoubleValue(INFOOTNOTERULESETTINGS_WIDTH,width);
		if (offset!=0) writeDoubleValue(INFOOTNOTERULESETTINGS_OFFSET,offset);
		if (strokeWeight!=0) writeDoubleValue(INFOOTNOTERULESETTINGS_STROKE_WEIGHT,strokeWeight);
		if (strokeTypeClass!=-1) writeSignedLongValue(INFOOTNOTERULESETTINGS_STROKE_TYPECLASS,strokeTypeClass);
		if (strokeTypeID!=0) writeSignedLongValue(INFOOTNOTERULESETTINGS_STROKE_TYPEID,strokeTypeID);
		if (strokeColorName.length()!=0) writeWidestringValue(INFOOTNOTERULESETTINGS_STROKE_COLORNAME,strokeColorName);
		if (strokeTint!=0) writeDoubleValue(INFOOTNOTERULESETTINGS_STROKE_TINT,strokeTint);
		if (strokeOverprint!=0) writeSignedShortValue(INFOOTNOTERULESETTINGS_STROKE_OVERPRINT,strokeOverprint);
		if (gapColorName.length()!=0) writeWidestringValue(INFOOTNOTERULESETTINGS_GAP_COLORNAME,gapColorName);
		if (gapTint!=0) writeDoubleValue(INFOOTNOTERULESETTINGS_GAP_TINT,gapTint);
		if (gapOverprint!=0) writeSignedShortValue(INFOOTNOTERULESETTINGS_GAP_OVERPRINT,gapOverprint);
	}
}
