/*
 * Converts position numbers between text and int for numeric and alpha types. Alpha text uses a
 * base-COUNT code whose digits start at BASIS ('A' for 1), with one character up to COUNT and two
 * above it. Texts that are null, empty or not parsable as numeric give NONE_INT, and unknown types
 * give NONE_INT or an empty string.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.lago.model.enums.PosNumberTypeEnum;

public class PositionNumber {
	private final static int BASIS = 65; // start with A
	private final static int NONE_INT = -1;
	private final static String EMPTYSTR = "";
	private final static int COUNT = 58;

	public static int getPositionsNumberToInt(String text, PosNumberTypeEnum  type)
	{
		if(text == null || text.isEmpty())
			return NONE_INT;

		if( type== PosNumberTypeEnum.Numeric|| type == PosNumberTypeEnum.Numeric_New)
		{
			// Null cannot reach here, and an out-of-range number fails isNumeric, so it yields
			// NONE_INT rather than an exception.
			if(isNumeric(text))
				return Integer.parseInt(text);
			else
				return NONE_INT; // calculation are based on int, so when text return none_int..
		}			
		if(type == PosNumberTypeEnum.Alpha || type == PosNumberTypeEnum.Alpha_New)
		{
			return charToInt(text);
		}
		return NONE_INT;			
	}

	public static String getPositionsNumberToStr(int calcednumbI, PosNumberTypeEnum type)
	{
		if(type == PosNumberTypeEnum.Numeric || type == PosNumberTypeEnum.Numeric_New)
			return Integer.toString(calcednumbI);

		if(type == PosNumberTypeEnum.Alpha || type == PosNumberTypeEnum.Alpha_New)
		{
			return intToChar(calcednumbI);
		}
		return EMPTYSTR;
	}

	private static String intToChar(int value)
	{
		String result = EMPTYSTR;
		int div = COUNT;
		int first = value/div;
		int rest = value % div;

		// The extra case is value == COUNT exactly, which still fits in one character.
		if(first == 0 || (first==1 && rest==0))// value <= count
		{
			result = String.valueOf( (char) (value-1+BASIS));
		}
		else
		{
			// Example: 59 gives first 1 and rest 1, so "AA"; charToInt("AA") gives 1*58+1 = 59.
			if(rest != 0)
			{
				result = String.valueOf((char)(first-1+BASIS));				
				result += String.valueOf((char)(rest-1+BASIS));
			}
			else // rest==0
			{
				// A multiple of COUNT borrows one from the first digit so the last digit becomes
				// COUNT itself: 116 gives 'A' followed by the character 57 past 'A', which
				// charToInt reads back as 58+58 = 116.
				result = String.valueOf((char)(first-2+BASIS));
				result += String.valueOf((char)(div-1+BASIS));
			}
		}
		return result;
	}

	private static int charToInt(String text)
	{
		int value = 0;
		// Digits are accepted even for alpha types; non-numeric text longer than two characters
		// falls through and returns 0.
		if(isNumeric(text))
			return Integer.parseInt(text);
		else
		{			
			char[] strArray =  text.toCharArray();
			int size = strArray.length;
			if(size == 1) 
			{
				int characterr = strArray[0];
				value =  characterr-BASIS+1;
			}
			else if(size == 2)
			{				
				int helper = strArray[0]-BASIS+1;
				int helper2 = strArray[1]-BASIS+1;
				value = (helper* COUNT) + helper2;
			}

		}
		return value;
	}

	public static boolean isNumeric(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}
