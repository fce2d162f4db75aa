/*
 * Holds a table gradient attribute: a start point, an angle, a length and a highlight angle and
 * length, all doubles. It reads and writes them as tagged values on the stream inherited from
 * IxAttribute. readContents overwrites one field per recognised tag, with the start point's h and
 * v filled by separate tags 101 and 102. writeContents emits tag 1 with classId, then each field
 * only when it is nonzero. A field absent from the stream keeps its current value, which is zero
 * on a freshly built object; the constructor passes 12 to the parent.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.DoublePoint;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;

import java.util.Objects;

public class InAttributeTableGradient extends IxAttribute
{
	/**
	 * Tag numbers for the stream; each scalar field has its own tag and the point is split into
	 * two.
	 */
	private static final int INATTRIBUTETABLEGRADIENT_NONE = 100;
	private static final int INATTRIBUTETABLEGRADIENT_STARTPOINT_X = 101;
	private static final int INATTRIBUTETABLEGRADIENT_STARTPOINT_Y = 102;
	private static final int INATTRIBUTETABLEGRADIENT_ANGLE = 103;
	private static final int INATTRIBUTETABLEGRADIENT_LENGTH = 104;
	private static final int INATTRIBUTETABLEGRADIENT_HILITEANGLE = 105;
	private static final int INATTRIBUTETABLEGRADIENT_HILITELENGTH = 106;
	
	/**
	 * The copy constructor and setter make new DoublePoints, but the getter returns this one, so
	 * editing it changes the attribute.
	 */
	private DoublePoint startPoint;
	private double angle;
	private double length;
	private double hiliteAngle;
	private double hiliteLength;

	public InAttributeTableGradient(int classID)
	{
		super(classID, 12);
		this.startPoint = new DoublePoint();
		this.angle = 0;
		this.length = 0;
		this.hiliteAngle = 0;
		this.hiliteLength = 0;
	}

	public InAttributeTableGradient(InAttributeTableGradient object)
	{
		super(object);
		this.startPoint = new DoublePoint(object.startPoint);
		this.angle = object.angle;
		this.length = object.length;
		this.hiliteAngle = object.hiliteAngle;
		this.hiliteLength = object.hiliteLength;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// Doubles are boxed for Objects.hash and hashed through Double.hashCode, which is based on
		// the same bit pattern that equals compares.
		result = prime * result + Objects.hash(classId, classType, angle, hiliteAngle, hiliteLength, length, startPoint);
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
		InAttributeTableGradient other = (InAttributeTableGradient) obj;
		// doubleToLongBits compares bit patterns, so two NaN angles count as equal while 0.0 and
		// -0.0 do not.
		return (classId == other.classId) && (classType == other.classType)
				&& (Double.doubleToLongBits(angle) == Double.doubleToLongBits(other.angle))
				&& (Double.doubleToLongBits(hiliteAngle) == Double.doubleToLongBits(other.hiliteAngle))
				&& (Double.doubleToLongBits(hiliteLength) == Double.doubleToLongBits(other.hiliteLength))
				&& (Double.doubleToLongBits(length) == Double.doubleToLongBits(other.length))
				&& Objects.equals(startPoint, other.startPoint);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return new InAttributeTableGradient(this);
	}

	/**
	 * Each scalar tag overwrites, so if a tag repeats the last value wins; fields whose tags are
	 * missing are not reset, so a reused object needs clear first.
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
				case INATTRIBUTETABLEGRADIENT_STARTPOINT_X:
				{
					// X travels in the point's h field and Y in its v field.
					startPoint.h = readDoubleValue();
					break;
				}
				case INATTRIBUTETABLEGRADIENT_STARTPOINT_Y:
				{
					startPoint.v = readDoubleValue();
					break;
				}
				case INATTRIBUTETABLEGRADIENT_ANGLE:
				{
					angle = readDoubleValue();
					break;
				}
				case INATTRIBUTETABLEGRADIENT_LENGTH:
				{
					length = readDoubleValue();
					break;
				}
				case INATTRIBUTETABLEGRADIENT_HILITEANGLE:
				{
					hiliteAngle = readDoubleValue();
					break;
				}
				case INATTRIBUTETABLEGRADIENT_HILITELENGTH:
				{
					hiliteLength = readDoubleValue();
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
		// Each value is written only when nonzero; since -0.0 != 0 is false, -0.0 is left out and
		// reads back as 0.0 on a fresh object.
		if (startPoint.h != 0)
		{
			writeDoubleValue(this.INATTRIBUTETABLEGRADIENT_STARTPOINT_X, startPoint.h);
		}
		if (startPoint.v != 0)
		{
			writeDoubleValue(this.INATTRIBUTETABLEGRADIENT_STARTPOINT_Y, startPoint.v);
		}
		if (angle != 0)
		{
			writeDoubleValue(this.INATTRIBUTETABLEGRADIENT_ANGLE, angle);
		}
		if (length != 0)
		{
			writeDoubleValue(this.INATTRIBUTETABLEGRADIENT_LENGTH, length);
		}
		if (hiliteAngle != 0)
		{
			writeDoubleValue(this.INATTRIBUTETABLEGRADIENT_HILITEANGLE, hiliteAngle);
		}
		if (hiliteLength != 0)
		{
			writeDoubleValue(this.INATTRIBUTETABLEGRADIENT_HILITELENGTH, hiliteLength);
		}
	}

	@Override
	public void clear()
	{
		// Calls clear on the existing point rather than replacing it, so a reference from
		// getStartPoint still refers to this attribute's point.
		startPoint.clear();
		angle = 0;
		length = 0;
		hiliteAngle = 0;
		hiliteLength = 0;
	}

	@Override
	public boolean isEmpty()
	{
		// Empty when the point reports empty and the four scalars are zero; classId and classType
		// are not checked.
		return startPoint.isEmpty() && (angle == 0) && (length == 0) && (hiliteAngle == 0) && (hiliteLength == 0);
	}

	public DoublePoint getStartPoint()
	{
		return startPoint;
	}

	public void setStartPoint(DoublePoint startPoint)
	{
		// Stores a copy, so later changes to the caller's point do not reach this attribute.
		this.startPoint = new DoublePoint(startPoint);
	}

	public double getAngle()
	{
		return angle;
	}

	public void setAngle(double angle)
	{
		this.angle = angle;
	}

	public double getLength()
	{
		return length;
	}

	public void setLength(double length)
	{
		this.length = length;
	}

	public double getHiliteAngle()
	{
		return hiliteAngle;
	}

	public void setHiliteAngle(double hiliteAngle)
	{
		this.hiliteAngle = hiliteAngle;
	}

	public double getHiliteLength()
	{
		return hiliteLength;
	}

	public void setHiliteLength(double hiliteLength)
	{
		this.hiliteLength = hiliteLength;
	}
}
