package com.drasalor.lago.lfc.imagename;

/**
 * Parsing strings for suffix like abcd#20 ==> 20<br> abcd ==> 0<br> abcd#e ==> -1<br>
 * 
 *
 */
class ImageNameParser {

	public ImageNameParser() {
		//nothing to do
	}
	
	private final String token = "#";
	
	/**
	 * Parse naming suffix 
	 * 
	 * @param baseString
	 * @return Suffix as integer
	 */
	public int parse(String baseString) {
		int sizeBaseStr = baseString.length();
		
		// The last '#' is used, so "a#b#3" gives 3. Text such as "#-2" parses to -2, and a value
		// beyond the int range gives -1.
		int tokenIndex = baseString.lastIndexOf(this.token);
		if (tokenIndex == -1) {
			return 0;
		}
		
		if (tokenIndex + 1 == sizeBaseStr) {
			return 0;
		}
		
		String tmpStr = baseString.substring(tokenIndex + 1);
		
		try {
			return Integer.parseInt(tmpStr);
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}
}
