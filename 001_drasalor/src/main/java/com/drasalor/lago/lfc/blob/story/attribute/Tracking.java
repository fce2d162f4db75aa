/*
 * Text attribute holding a tracking value for a character range, equal to another only with the
 * same range and tracking within 0.00001.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class Tracking extends TextAttr
{
	private final double	tracking;

	public Tracking(int start, int length, double tracking)
	{
		super(start, length);
		this.tracking = tracking;
	}

	public double getTracking()
	{
		return tracking;
	}

	@Override
	public String toString()
	{
		return "[" + super.toString() + ", tracking = " + Double.toString(tracking) + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof Tracking)
		{
			if (super.equals(o))
			{
				// Tracking values -20.0 and -20.000008 differ by 0.000008 and count as equal,
				// while -20.0 and -20.001 do not.
				isEqual = Math.abs(((Tracking) o).getTracking() - tracking) < 0.00001;
			}
		}
		return isEqual;
	}
}
