/*
 * Holds baseline frame grid settings: a custom grid flag, a starting offset, a relative option, an
 * increment and a grid color string. It is a StructuredBinary struct with tags 1 to 5 and no class
 * id. readContents sets one field per recognised tag until eof and skips the others. writeContents
 * writes only fields that differ from zero or the empty string, so a struct of all defaults writes
 * nothing and isEmpty reports true.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.Objects;

public class InBaselineFrameGridData extends StructuredBinary
{
	private static final int INBASELINEFRAMEGRIDDATA_NONE = 0;
	private static final int INBASELINEFRAMEGRIDDATA_USECUSTOMBASELINEGRIDFLAG = 1;
	private static final int INBASELINEFRAMEGRIDDATA_STARTINGOFFSET = 2;
	private static final int INBASELINEFRAMEGRIDDATA_RELATIVEOPTION = 3;
	private static final int INBASELINEFRAMEGRIDDATA_INCREMENT = 4;
	private static final int INBASELINEFRAMEGRIDDATA_BASELINEFRAMEGRIDCOLOR = 5;
	/**
	 * Flag and option are 16-bit values, read and written with the signed-short calls.
	 */
	private short useCustomBaselineGridFlag;
	private double startingOffset;
	private short relativeOption;
	private double increment;
	private String baselineFrameGridColor;

	public InBaselineFrameGridData()
	{
		this.useCustomBaselineGridFlag = 0;
		this.startingOffset = 0;
		this.relativeOption = 0;
		this.increment = 0;
		this.baselineFrameGridColor = "";
	}

	/**
	 * Copies only the five fields declared here; no parent state is copied.
	 */
	public InBaselineFrameGridData(InBaselineFrameGridData object)
	{
		this.useCustomBaselineGridFlag = object.useCustomBaselineGridFlag;
		this.startingOffset = object.startingOffset;
		this.relativeOption = object.relativeOption;
		this.increment = object.increment;
		this.baselineFrameGridColor = object.baselineFrameGridColor;
	}

	@Override
	public boolean isEmpty()
	{
		// True exactly when writeContents would write no tag, because each test matches one of its
		// write conditions.
		return (useCustomBaselineGridFlag == 0) && (startingOffset == 0) && (relativeOption == 0) && (increment == 0)
				&& baselineFrameGridColor.isEmpty();
	}

	public void clear()
	{
		this.useCustomBaselineGridFlag = 0;
		this.startingOffset = 0;
		this.relativeOption = 0;
		this.increment = 0;
		this.baselineFrameGridColor = "";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ Objects.hash(baselineFrameGridColor, increment, relativeOption, startingOffset, useCustomBaselineGridFlag);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		InBaselineFrameGridData other = (InBaselineFrameGridData) obj;
		// Doubles compare by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
		return Objects.equals(baselineFrameGridColor, other.baselineFrameGridColor)
				&& (Double.doubleToLongBits(increment) == Double.doubleToLongBits(other.increment))
				&& (relativeOption == other.relativeOption)
				&& (Double.doubleToLongBits(startingOffset) == Double.doubleToLongBits(other.startingOffset))
				&& (useCustomBaselineGridFlag == other.useCustomBaselineGridFlag);
	}

	public void readContents() throws ComoException
	{
		Tag tag = new Tag();
		while (!eof)
		{
			readTag(tag);
			if (eof)
			{
				continue;
			}
			switch (tag.tag)
			{
				case INBASELINEFRAMEGRIDDATA_USECUSTOMBASELINEGRIDFLAG:
				{
					// The cast to short keeps only the low 16 bits of whatever the reader returns.
					useCustomBaselineGridFlag = (short) readSignedShortValue();
					break;
				}
				case INBASELINEFRAMEGRIDDATA_STARTINGOFFSET:
				{
					startingOffset = readDoubleValue();
					break;
				}
				case INBASELINEFRAMEGRIDDATA_RELATIVEOPTION:
				{
					relativeOption = (short) readSignedShortValue();
					break;
				}
				case INBASELINEFRAMEGRIDDATA_INCREMENT:
				{
					increment = readDoubleValue();
					break;
				}
				case INBASELINEFRAMEGRIDDATA_BASELINEFRAMEGRIDCOLOR:
				{
					// Replaces the current color; if tag 5 repeats, the last string wins.
					baselineFrameGridColor = readWidestringValue();
					break;
				}
				default:
				{
					skipValue();
					continue;
				}
			}
		}
	}

	public void writeContents() throws ComoException
	{
		// Each field is written only when it differs from its default; with only increment 12.5
		// set, the output is the single tag 4.
		if (useCustomBaselineGridFlag != 0)
		{
			writeSignedShortValue(this.INBASELINEFRAMEGRIDDATA_USECUSTOMBASELINEGRIDFLAG, useCustomBaselineGridFlag);
		}
		if (startingOffset != 0)
		{
			writeDoubleValue(this.INBASELINEFRAMEGRIDDATA_STARTINGOFFSET, startingOffset);
		}
		if (relativeOption != 0)
		{
			writeSignedShortValue(this.INBASELINEFRAMEGRIDDATA_RELATIVEOPTION, relativeOption);
		}
		if (increment != 0)
		{
			writeDoubleValue(this.INBASELINEFRAMEGRIDDATA_INCREMENT, increment);
		}
		// baselineFrameGridColor must not be null here, or length() throws.
		if (baselineFrameGridColor.length() != 0)
		{
			writeWidestringValue(this.INBASELINEFRAMEGRIDDATA_BASELINEFRAMEGRIDCOLOR, baselineFrameGridColor);
		}
	}
}
