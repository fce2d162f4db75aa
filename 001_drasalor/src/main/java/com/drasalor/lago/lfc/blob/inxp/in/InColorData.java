/*
 * Holds a color as a color-space code and a list of component values. It serializes through
 * StructuredBinary as one color-space tag followed by one double tag per component, in list order.
 * The public COLOR_ constants are space codes exposed to callers; readContents and writeContents
 * do not check values against them.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class InColorData extends StructuredBinary
{
	public static final int COLOR_NONE = 0;
	public static final int COLOR_RGB = 5;
	public static final int COLOR_CMYK = 6;
	public static final int COLOR_LAB = 7;
	public static final int COLOR_SEPARATION = 8;
	public static final int COLOR_DEVICEN = 9;

	private static final int INCOLORDATA_NONE = 300;
	private static final int INCOLORDATA_COLORSPACE = 301;
	private static final int INCOLORDATA_DOUBLE = 302;

	private int colorSpace;
	/**
	 * The component count is not fixed; it is however many double tags were read or values were
	 * set.
	 */
	private List<Double> colorArr;

	public InColorData()
	{
		colorSpace = 0;
		colorArr = new ArrayList<Double>();
	}

	/**
	 * Copies the list, so later changes to either object's list do not reach the other.
	 */
	public InColorData(InColorData object)
	{
		colorSpace = object.colorSpace;
		colorArr = new ArrayList<Double>(object.colorArr);
	}

	@Override
	public boolean isEmpty()
	{
		return colorSpace == 0 && colorArr.isEmpty();
	}

	public void clear()
	{
		colorSpace = 0;
		colorArr.clear();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(colorArr, colorSpace);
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
		InColorData other = (InColorData) obj;
		return Objects.equals(colorArr, other.colorArr)
				&& colorSpace == other.colorSpace;
	}
	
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
				case INCOLORDATA_COLORSPACE:
					colorSpace = (int) readSignedLongValue();
					break;
				case INCOLORDATA_DOUBLE:
					// Each double tag appends one component, so components keep their stream
					// order; reading into an object that already has components adds to them.
					double value = readDoubleValue();
					colorArr.add(value);
					break;
				default:
					skipValue();
					break;
			}
		}
	}

	public void writeContents() throws ComoException
	{
		// A color space of 0 is omitted, and reading it back leaves the default 0.
		if (colorSpace != 0)
			writeSignedLongValue(INCOLORDATA_COLORSPACE, colorSpace);
		for (int i = 0, count = colorArr.size(); i < count; i++)
		{
			Double value = colorArr.get(i);
			writeDoubleValue(INCOLORDATA_DOUBLE, value);
		}
	}

	public int getColorSpace()
	{
		return colorSpace;
	}

	public void setColorSpace(int colorSpace)
	{
		this.colorSpace = colorSpace;
	}

	/**
	 * Returns the live list, so changes made through it alter this object; setColorArr likewise
	 * keeps the caller's list itself.
	 */
	public List<Double> getColorArr()
	{
		return colorArr;
	}

	public void setColorArr(List<Double> colorArr)
	{
		this.colorArr = colorArr;
	}
}
