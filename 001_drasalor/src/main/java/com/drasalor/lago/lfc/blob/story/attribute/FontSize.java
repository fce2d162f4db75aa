/*
 * Text attribute holding a font size for a character range, equal to another only with the same
 * range and sizes within 0.00001.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class FontSize extends TextAttr
{
	private final double	size;

	public FontSize(int start, int length, double size)
	{
		super(start, length);
		this.size = size;
	}

	public double getSize()
	{
		return size;
	}

	@Override
	public String toString()
	{
		return "[" + super.toString() + ", size = " + Double.toString(size) + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof FontSize)
		{
			if (super.equals(o))
			{
				// Sizes 12.0 and 12.000004 differ by 0.000004 and count as equal, while 12.0 and
				// 12.0001 do not.
				isEqual = Math.abs(((FontSize) o).getSize() - size) < 0.00001;
			}
		}
		return isEqual;
	}
}
