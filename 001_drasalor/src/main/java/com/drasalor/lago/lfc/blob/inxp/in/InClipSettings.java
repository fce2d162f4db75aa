/*
 * Holds clip settings, namely a clip type, two doubles, five on/off flags stored as bytes and two
 * indices, and reads and writes them as tagged values through StructuredBinary. The clip type
 * drives the state: 0 means empty, a negative value means undefined, and only a positive value
 * lets the other fields be written. Both indices default to -1; the constructor, clear and
 * writeContents all rely on that value, and it is never written.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InClipSettings extends StructuredBinary
{
	private static final int INCLIPSETTINGS_NONE = 1200;
	private static final int INCLIPSETTINGS_CLIPTYPE = 1201;
	private static final int INCLIPSETTINGS_TOLERANCE = 1202;
	private static final int INCLIPSETTINGS_INSET = 1203;
	private static final int INCLIPSETTINGS_THRESHOLD = 1204;
	private static final int INCLIPSETTINGS_INVERT = 1205;
	private static final int INCLIPSETTINGS_USEHIGHRES = 1206;
	private static final int INCLIPSETTINGS_ALLOWHOLES = 1207;
	private static final int INCLIPSETTINGS_RESTRICTTOFRAME = 1208;
	private static final int INCLIPSETTINGS_ALPHAINDEX = 1209;
	private static final int INCLIPSETTINGS_EMBEDDEDPATHINDEX = 1210;

	private short clipType;
	private double tolerance;
	private double inset;
	/**
	 * Flags are kept as bytes as they come from the stream; the boolean setters store 1 or 0, and
	 * the getters treat any non-zero value as true.
	 */
	private byte threshold;
	private byte invert;
	private byte useHighRes;
	private byte allowHoles;
	private byte restrictToFrame;
	private short alphaIndex;
	private short embeddedPathIndex;
	
	public InClipSettings()
	{
		clipType = 0;
		tolerance = 0;
		inset = 0;
		threshold = 0;
		invert = 0;
		useHighRes = 0;
		allowHoles = 0;
		restrictToFrame = 0;
		// -1 is the default for both indices.
		alphaIndex = -1;
		embeddedPathIndex = -1;
	}

	public InClipSettings(InClipSettings object)
	{
		clipType = object.clipType;
		tolerance = object.tolerance;
		inset = object.inset;
		threshold = object.threshold;
		invert = object.invert;
		useHighRes = object.useHighRes;
		allowHoles = object.allowHoles;
		restrictToFrame = object.restrictToFrame;
		alphaIndex = object.alphaIndex;
		embeddedPathIndex = object.embeddedPathIndex;
	}

	/**
	 * Only the clip type is checked, so settings with clip type 0 count as empty even if other
	 * fields were set.
	 */
	@Override
	public boolean isEmpty()
	{
		return clipType == 0;
	}

	public void clear()
	{
		clipType = 0;
		tolerance = 0;
		inset = 0;
		threshold = 0;
		invert = 0;
		useHighRes = 0;
		allowHoles = 0;
		restrictToFrame = 0;
		alphaIndex = -1;
		embeddedPathIndex = -1;
	}
	
	/**
	 * True after setUndefined or after reading a negative clip type.
	 */
	public boolean isUndefined()
	{
		return clipType < 0;
	}
	
	/**
	 * Resets everything first so no leftover values remain; the -1 clip type is then the only
	 * field writeContents emits.
	 */
	public void setUndefined()
	{
		clear();
		clipType = -1;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime
				* result
				+ Objects.hash(allowHoles, alphaIndex, clipType,
						embeddedPathIndex, inset, invert, restrictToFrame,
						threshold, tolerance, useHighRes);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InClipSettings other = (InClipSettings) obj;
		// Doubles compare by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, which
		// agrees with the boxed Double hashes that Objects.hash uses in hashCode.
		return allowHoles == other.allowHoles
				&& alphaIndex == other.alphaIndex && clipType == other.clipType
				&& embeddedPathIndex == other.embeddedPathIndex
				&& Double.doubleToLongBits(inset) == Double
						.doubleToLongBits(other.inset) && invert == other.invert
				&& restrictToFrame == other.restrictToFrame
				&& threshold == other.threshold
				&& Double.doubleToLongBits(tolerance) == Double
						.doubleToLongBits(other.tolerance)
				&& useHighRes == other.useHighRes;
	}

	/**
	 * Reads tag/value pairs until eof; the last value wins for a repeated tag and unknown tags are
	 * skipped. Fields with no tag keep the values they held before the call, since nothing is
	 * cleared first.
	 */
	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		while (!eof)
		{
			readTag(tag);
			if (eof)
				continue;
			switch (tag.tag)
			{
				case INCLIPSETTINGS_CLIPTYPE:
					clipType = (short) readSignedShortValue();
					break;
				case INCLIPSETTINGS_TOLERANCE:
					tolerance = readDoubleValue();
					break;
				case INCLIPSETTINGS_INSET:
					inset = readDoubleValue();
					break;
				case INCLIPSETTINGS_THRESHOLD:
					threshold = (byte) readSignedCharValue();
					break;
				case INCLIPSETTINGS_INVERT:
					invert = (byte) readSignedCharValue();
					break;
				case INCLIPSETTINGS_USEHIGHRES:
					useHighRes = (byte) readSignedCharValue();
					break;
				case INCLIPSETTINGS_ALLOWHOLES:
					allowHoles = (byte) readSignedCharValue();
					break;
				case INCLIPSETTINGS_RESTRICTTOFRAME:
					restrictToFrame = (byte) readSignedCharValue();
					break;
				case INCLIPSETTINGS_ALPHAINDEX:
					alphaIndex = (short) readSignedShortValue();
					break;
				case INCLIPSETTINGS_EMBEDDEDPATHINDEX:
					embeddedPathIndex = (short) readSignedShortValue();
					break;
 				default:
					skipValue();
					break;
			}
		}
	}

	public void writeContents() throws ComoException
	{
		// Any non-zero clip type is written, including a negative one, so an undefined setting is
		// still undefined after a round trip.
		if (clipType != 0)
			writeSignedShortValue(INCLIPSETTINGS_CLIPTYPE, clipType);
		// Empty (0) and undefined (negative) settings stop here. For example, after setUndefined
		// the output is a single clip-type tag holding -1 and none of the other fields.
		if (clipType <= 0)
			return;
		if (tolerance != 0)
			writeDoubleValue(INCLIPSETTINGS_TOLERANCE, tolerance);
		if (inset != 0)
			writeDoubleValue(INCLIPSETTINGS_INSET, inset);
		if (threshold != 0)
			writeSignedCharValue(INCLIPSETTINGS_THRESHOLD, threshold);
		if (invert != 0)
			writeSignedCharValue(INCLIPSETTINGS_INVERT, invert);
		if (useHighRes != 0)
			writeSignedCharValue(INCLIPSETTINGS_USEHIGHRES, useHighRes);
		if (allowHoles != 0)
			writeSignedCharValue(INCLIPSETTINGS_ALLOWHOLES, allowHoles);
		if (restrictToFrame != 0)
			writeSignedCharValue(INCLIPSETTINGS_RESTRICTTOFRAME, restrictToFrame);
		// Indices are compared against their -1 default, not against 0, so an index of 0 is
		// written.
		if (alphaIndex != -1)
			writeSignedShortValue(INCLIPSETTINGS_ALPHAINDEX, alphaIndex);
		if (embeddedPathIndex != -1)
			writeSignedShortValue(INCLIPSETTINGS_EMBEDDEDPATHINDEX, embeddedPathIndex);
	}

	/**
	 * An undefined setting reads as 0 here; callers that must tell undefined from empty use
	 * isUndefined.
	 */
	public short getClipType()
	{
		return clipType < 0 ? (short) 0 : clipType;
	}

	public double getTolerance()
	{
		return tolerance;
	}

	public double getInset()
	{
		return inset;
	}

	/**
	 * A stored flag such as 2 reports true but stays 2, and is written back as 2, until a setter
	 * replaces it with 1 or 0.
	 */
	public boolean getThreshold()
	{
		return threshold != 0;
	}
	
	public boolean getInvert()
	{
		return invert != 0;
	}
	
	public boolean getUseHighRes()
	{
		return useHighRes != 0;
	}
	
	public boolean getAllowHoles()
	{
		return allowHoles != 0;
	}

	public boolean getRestrictToFrame()
	{
		return restrictToFrame != 0;
	}
	
	public short getAlphaIndex()
	{
		return alphaIndex;
	}
	
	public short getEmbeddedPathIndex()
	{
		return embeddedPathIndex;
	}

	public void setClipType(short clipType)
	{
		this.clipType = clipType;
	}

	public void setTolerance(double tolerance)
	{
		this.tolerance = tolerance;
	}

	public void setInset(double inset)
	{
		this.inset = inset;
	}

	public void setThreshold(boolean threshold)
	{
		this.threshold = threshold ? (byte) 1 : (byte) 0;
	}

	public void setInvert(boolean invert)
	{
		this.invert = invert ? (byte) 1 : (byte) 0;
	}

	public void setUseHighRes(boolean useHighRes)
	{
		this.useHighRes = useHighRes ? (byte) 1 : (byte) 0;
	}

	public void setAllowHoles(boolean allowHoles)
	{
		this.allowHoles = allowHoles ? (byte) 1 : (byte) 0;
	}

	public void setRestrictToFrame(boolean restrictToFrame)
	{
		this.restrictToFrame = restrictToFrame ? (byte) 1 : (byte) 0;
	}

	public void setAlphaIndex(short alphaIndex)
	{
		this.alphaIndex = alphaIndex;
	}

	public void setEmbeddedPathIndex(short embeddedPathIndex)
	{
		this.embeddedPathIndex = embeddedPathIndex;
	}
}
