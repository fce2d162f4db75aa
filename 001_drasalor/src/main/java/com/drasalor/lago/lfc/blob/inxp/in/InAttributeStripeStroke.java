/*
 * Holds a stripe stroke attribute made of a name, lists of start and width values, and a stroke
 * class id. It reads and writes these as tagged values on the stream inherited from IxAttribute.
 * readContents dispatches each tag until eof, replacing the scalar fields and appending doubles to
 * the two lists. writeContents emits tag 1 with classId, then only the non-default fields, with
 * one tag per list element. An empty name and a zero stroke class id are not written, so a fresh
 * object reading the stream keeps those defaults; the constructor passes 16 to the parent.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InAttributeStripeStroke extends IxAttribute
{
	private static final int INATTRIBUTESTRIPESTROKE_NONE = 2400;
	private static final int INATTRIBUTESTRIPESTROKE_NAME = 2401;
	private static final int INATTRIBUTESTRIPESTROKE_STARTVALUE = 2402;
	private static final int INATTRIBUTESTRIPESTROKE_WIDTHVALUE = 2403;
	private static final int INATTRIBUTESTRIPESTROKE_STROKECLASSID = 2404;
	private String name;
	private List<Double> startArr;
	private List<Double> widthArr;
	private int strokeClassID;

	public InAttributeStripeStroke(int classID)
	{
		super(classID, 16);
		this.name = "";
		this.startArr = new ArrayList<Double>();
		this.widthArr = new ArrayList<Double>();
		this.strokeClassID = 0;
	}

	/**
	 * The lists are copied into new ArrayLists; the name string is shared, as strings are
	 * immutable.
	 */
	public InAttributeStripeStroke(InAttributeStripeStroke object)
	{
		super(object);
		this.name = object.name;
		this.startArr = new ArrayList<Double>(object.startArr);
		this.widthArr = new ArrayList<Double>(object.widthArr);
		this.strokeClassID = object.strokeClassID;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(classId, classType, name, startArr, strokeClassID, widthArr);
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
		InAttributeStripeStroke other = (InAttributeStripeStroke) obj;
		// startArr and widthArr compare element by element in order; the int fields compare by
		// value.
		return (classId == other.classId) && (classType == other.classType) && Objects.equals(name, other.name)
				&& Objects.equals(startArr, other.startArr) && (strokeClassID == other.strokeClassID)
				&& Objects.equals(widthArr, other.widthArr);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return new InAttributeStripeStroke(this);
	}

	/**
	 * Repeated 2402 or 2403 tags append, so stream order becomes list order; a repeated 2401 or
	 * 2404 tag overwrites, keeping the last value.
	 */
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
				case 1:
				{
					classId = (int) readSignedLongValue();
					break;
				}
				case INATTRIBUTESTRIPESTROKE_NAME:
				{
					name = readWidestringValue();
					break;
				}
				case INATTRIBUTESTRIPESTROKE_STARTVALUE:
				{
					double value = readDoubleValue();
					startArr.add(value);
					break;
				}
				case INATTRIBUTESTRIPESTROKE_WIDTHVALUE:
				{
					double value = readDoubleValue();
					widthArr.add(value);
					break;
				}
				case INATTRIBUTESTRIPESTROKE_STROKECLASSID:
				{
					strokeClassID = (int) readSignedLongValue();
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
		writeSignedLongValue(1, classId);
		// An empty name is not written; name must not be null here, or length() throws.
		if (name.length() != 0)
		{
			writeWidestringValue(this.INATTRIBUTESTRIPESTROKE_NAME, name);
		}
		// All start values are written before any width value, so on reading the two lists are
		// rebuilt separately and line up only by position.
		int sizeArrStartArr = startArr.size();
		for (int i = 0; i < sizeArrStartArr; i++)
		{
			Double value = startArr.get(i);
			writeDoubleValue(this.INATTRIBUTESTRIPESTROKE_STARTVALUE, value);
		}
		int sizeArrWidthArr = widthArr.size();
		for (int i = 0; i < sizeArrWidthArr; i++)
		{
			Double value = widthArr.get(i);
			writeDoubleValue(this.INATTRIBUTESTRIPESTROKE_WIDTHVALUE, value);
		}
		// Zero is the default and is left out; reading then leaves strokeClassID as it was, which
		// is 0 on a new object.
		if (strokeClassID != 0)
		{
			writeSignedLongValue(this.INATTRIBUTESTRIPESTROKE_STROKECLASSID, strokeClassID);
		}
	}

	@Override
	public void clear()
	{
		// Restores the constructor's defaults for the four fields declared here; classId is
		// untouched.
		name = "";
		startArr.clear();
		widthArr.clear();
		strokeClassID = 0;
	}

	@Override
	public boolean isEmpty()
	{
		return name.isEmpty() && startArr.isEmpty() && widthArr.isEmpty() && (strokeClassID == 0);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<Double> getStartArr()
	{
		return startArr;
	}

	/**
	 * Stores the given list itself, not a copy, unlike the copy constructor, so later changes by
	 * the caller show up here and in writeContents.
	 */
	public void setStartArr(List<Double> startArr)
	{
		this.startArr = startArr;
	}

	public List<Double> getWidthArr()
	{
		return widthArr;
	}

	public void setWidthArr(List<Double> widthArr)
	{
		this.widthArr = widthArr;
	}

	public int getStrokeClassID()
	{
		return strokeClassID;
	}

	public void setStrokeClassID(int strokeClassID)
	{
		this.strokeClassID = strokeClassID;
	}
}
