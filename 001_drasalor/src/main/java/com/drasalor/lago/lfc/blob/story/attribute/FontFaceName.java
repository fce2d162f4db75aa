/*
 * Text attribute naming a font face for a character range; two instances are equal only when the
 * range and the name match exactly.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class FontFaceName extends TextAttr
{
	private final String	name;

	public FontFaceName(int start, int length, String name)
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
		return "[" + super.toString() + ", name = " + name + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof FontFaceName)
		{
			if (super.equals(o))
			{
				// Case-sensitive comparison of the two names.
				isEqual = ((FontFaceName) o).getName().equals(name);
			}
		}
		return isEqual;
	}
}
