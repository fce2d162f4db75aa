/*
 * Text attribute holding a baseline shift for a character range, equal to another only with the
 * same range and a shift within 0.00001.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class BaseLineShift extends TextAttr
{
	private final double	shift;

	public BaseLineShift(int start, int length, double shift)
	{
		super(start, length);
		this.shift = shift;
	}

	public double getShift()
	{
		return shift;
	}

	@Override
	public String toString()
	{
		return "[" + super.toString() + ", shift = " + Double.toString(shift) + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof BaseLineShift)
		{
			if (super.equals(o))
			{
				// With this tolerance, 1.0 and 1.000005 count as equal, while 1.0 and 1.00002 do
				// not.
				isEqual = Math.abs(((BaseLineShift) o).getShift() - shift) < 0.00001;
			}
		}
		return isEqual;
	}
}
