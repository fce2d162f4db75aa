/*
 * Text attribute holding a color shade for a character range, equal to another only with the same
 * range and a shade within 0.00001.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class ColorShade extends TextAttr
{
	private final double	shade;

	public ColorShade(int start, int length, double shade)
	{
		super(start, length);
		this.shade = shade;
	}

	public double getShade()
	{
		return shade;
	}

	@Override
	public String toString()
	{
		return "[" + super.toString() + ", shade = " + Double.toString(shade) + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof ColorShade)
		{
			if (super.equals(o))
			{
				// The absolute difference keeps the test symmetric: 50.0 against 49.999995 differs
				// by 0.000005, so they match.
				isEqual = Math.abs(((ColorShade) o).getShade() - shade) < 0.00001;
			}
		}
		return isEqual;
	}
}
