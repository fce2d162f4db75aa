/*
 * Common base for text attributes: holds the fixed start position and length of a character range,
 * prints them, and compares them.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public abstract class TextAttr
{
	private final int	startPos;
	private final int	length;

	protected TextAttr(int start, int length)
	{
		this.startPos = start;
		this.length = length;
	}

	public int getStartPos()
	{
		return startPos;
	}

	public int getLength()
	{
		return length;
	}

	@Override
	public String toString()
	{
		return "startPos = " + Integer.toString(startPos) + ", length = " + Integer.toString(length);
	}

	@Override
	public boolean equals(Object o)
	{
		boolean isEqual = false;
		// Any TextAttr subtype passes here, so each subclass checks its own type first and calls
		// this only to compare the range.
		if (o != null && o instanceof TextAttr)
		{
			isEqual = ((TextAttr)o).getStartPos() == startPos && ((TextAttr)o).getLength() == length;
		}
		return isEqual;
	}
}
