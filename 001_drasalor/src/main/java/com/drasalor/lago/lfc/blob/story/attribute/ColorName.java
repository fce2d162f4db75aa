/*
 * Text attribute naming a color for a character range; two instances are equal only when both the
 * range and the name match exactly.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class ColorName extends TextAttr
{
	private final String	name;

	public ColorName(int start, int length, String name)
	{
		super(start, length);
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return "[" + super.toString() + ", color = " + name + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof ColorName)
		{
			if (super.equals(o))
			{
				// Case-sensitive comparison of the two names.
				isEqual = ((ColorName) o).getName().equals(name);
			}
		}
		return isEqual;
	}
}
