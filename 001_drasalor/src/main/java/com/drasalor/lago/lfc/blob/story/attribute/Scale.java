/*
 * Text attribute holding a scale factor for a character range, equal to another only with the same
 * range and scales within 0.00001.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class Scale extends TextAttr
{
	private final double	scale;

	public Scale(int start, int length, double scale)
	{
		super(start, length);
		this.scale = scale;
	}

	public double getScale()
	{
		return scale;
	}

	@Override
	public String toString()
	{
		return "[" + super.toString() + ", scale = " + Double.toString(scale) + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof Scale)
		{
			if (super.equals(o))
			{
				// Scales 1.0 and 0.999995 differ by 0.000005 and match, while 1.0 and 0.9999 do
				// not.
				isEqual = Math.abs(((Scale) o).getScale() - scale) < 0.00001;
			}
		}
		return isEqual;
	}
}
