package com.drasalor.lfs3.servlet;

/**
 * Provides convenience methods for storing keys in the appropriate
 * string representation.
 */
public class LFSKeyMapper {


	/** Map the given int to a string corresponding to its 10-digit representation. */
	// SUPPRESS CHECKSTYLE AbbreviationAsWordInName
	public static String mapToString(int nKey) {
		StringBuffer aBuf = new StringBuffer();

		// fill in zeros until there are ten characters
		aBuf.append(nKey);
		// For example, 42 becomes "0000000042". Numbers that already have ten or more characters
		// are left unchanged.
		while(aBuf.length() < 10) {
			aBuf.insert(0, '0');
		}
		return aBuf.toString();
	}

	/** Convert the 10-digit representation of the int back to an int. */
	// SUPPRESS CHECKSTYLE AbbreviationAsWordInName
	public static int mapToKey(String aString) {
		int nStart;
		// "0000000042" becomes 42. "0000000000" keeps its last zero and gives 0, while an empty or
		// non-numeric string makes parseInt throw NumberFormatException.
		aString = aString.trim();
		// truncate all leading zeros
		// need at least one character -> trailing zero stays there
		for(nStart = 0;
				nStart < aString.length() - 1 && aString.charAt(nStart) == '0'; nStart++) {
			// do nothing
		}
		if(aString.length() > 0) {
			aString = aString.substring(nStart, aString.length());
		}
		return Integer.parseInt(aString);
	}

	/** Return the first part of the directory path for storing files for the given key. */
	// SUPPRESS CHECKSTYLE AbbreviationAsWordInName MagicNumber
	public static String mapToHiDir(int nKey) {
		// divide by 32, truncate all digits higher than 5 binary digits
		// store binary digits 6-10 of the key in one directory
		int nParent = (nKey / 32) % 32;
		// The result is always in the range 0 to 31 and padded to three digits. For example, 1000
		// / 32 = 31 gives "031".
		StringBuffer aParent = new StringBuffer();
		aParent.append(nParent);
		while (aParent.length() < 3) {
			aParent.insert(0, '0');
		}
		return aParent.toString();
	}

	/** Return the second part of the directory path for storing files for the given key. */
	// SUPPRESS CHECKSTYLE AbbreviationAsWordInName MagicNumber
	public static String mapToLoDir(int nKey) {
		// truncate all digits higher than 5 binary digits by modulo 32
		int nSub = nKey % 32;
		// For example, 1000 % 32 = 8 gives "008". Together with mapToHiDir this spreads keys over
		// 32 × 32 directories.
		StringBuffer aSub = new StringBuffer();
		aSub.append(nSub);
		while (aSub.length() < 3) {
			aSub.insert(0, '0');
		}
		return aSub.toString();
	}
}
