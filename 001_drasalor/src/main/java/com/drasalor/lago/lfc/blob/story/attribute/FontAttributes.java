/*
 * Text attribute storing a short of font attributes for a character range; equality needs the same
 * range and the identical short.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class FontAttributes extends TextAttr
{
	private final short	attributes;

	public FontAttributes(int start, int length, short attributes)
	{
		super(start, length);
		this.attributes = attributes;
	}

	public short getAttributes()
	{
		return attributes;
	}

	@Override
	public String toString()
	{
		return "[" + super.toString() + ", attributes = " + Short.toString(attributes) + "]";
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		if (o != null && o instanceof FontAttributes)
		{
			if (super.equals(o))
			{
				// The whole short is compared exactly, so a single differing bit makes the
				// attributes unequal.
				isEqual = ((FontAttributes) o).getAttributes() == attributes;
			}
		}
		return isEqual;
	}
}
