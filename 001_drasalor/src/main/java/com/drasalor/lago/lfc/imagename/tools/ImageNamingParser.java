package com.drasalor.lago.lfc.imagename.tools;

public class ImageNamingParser {

	// Token we are looking for in the original string in order to seperate text part and number part
	static final String token = "#";

	/**
	 * Returns the integer after the last "#": 0 when there is no "#" or nothing follows it, -1
	 * when the rest is not an int. For example, "img#12" gives 12 and "img#x" gives -1.
	 */
	public static int parse(String name) {
		int sizeBaseStr = name.length();
		int tokenIndex = name.lastIndexOf(token);
		if (tokenIndex == -1 || tokenIndex + 1 == sizeBaseStr)
			return 0;

		String tmpStr = name.substring(tokenIndex + 1);
		try {
			return Integer.parseInt(tmpStr);
		} catch (NumberFormatException e) {
			return -1;
		}
	}


	/**
	 * Only a positive number is split off, so "img#0" and "img#-3" keep their whole name as text.
	 */
	public static ParsedStringContainer parseName(String name) {
		int number  = parse(name);
		String baseString;
		if(number > 0)
		{
			int endIndex = name.lastIndexOf(token);
			baseString = name.substring(0, endIndex);
		}
		else
		{
			baseString = name;
		}

		return new ParsedStringContainer(baseString,number);
	}

}
