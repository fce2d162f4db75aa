/*
 * Text attribute naming a style for a character range. Factories build the names used when no
 * character or paragraph style applies, and equality needs the same range and the same name.
 */
package com.drasalor.lago.lfc.blob.story.attribute;

public class StyleName extends TextAttr
{
	private static final String	NO_CHAR_STYLE_XP	= "No Style";
	private static final String	NO_PARA_STYLE_XP	= NO_CHAR_STYLE_XP;
	/**
	 * The factories below store these bracketed texts. A created no-style attribute therefore
	 * equals another StyleName only if that one's name is exactly this text and its range matches.
	 */
	private static final String	NO_CHAR_STYLE_IND	= "[No character style]";
	private static final String	NO_PARA_STYLE_IND	= "[No paragraph style]";

	private final String		name;

	public StyleName(int start, int length, String name)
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
		if (o != null && o instanceof StyleName)
		{
			if (super.equals(o))
			{
				isEqual = ((StyleName) o).getName().equals(name);
			}
		}
		return isEqual;
	}

	public static StyleName createNoCharStyleName(int start, int length)
	{
		return new StyleName(start, length, NO_CHAR_STYLE_IND);
	}

	public static StyleName createNoParaStyleName(int start, int length)
	{
		return new StyleName(start, length, NO_PARA_STYLE_IND);
	}
}
