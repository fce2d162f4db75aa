/*
 * Maps a free-text creator name to one of the integer ids declared here by searching the
 * upper-cased text for known program names.
 */
package com.drasalor.lago.managers;

public class MediaCreatorMapping {

	public static final int UNKNOWN = 0;
	public static final int PHOTOSHOP = 1;
	public static final int PHOTOSHOP_CS = 2;
	public static final int PHOTOSHOP_CS2 = 3;
	public static final int FREEHAND = 4;
	public static final int ILLUSTRATOR = 5;
	public static final int INDESIGN = 6;

	/**
	 * The tests run from most to least specific, and the first match wins. For example, "Adobe
	 * Photoshop CS2" also contains "PHOTOSHOP CS" and "PHOTOSHOP", but the CS2 test comes first
	 * and yields 3, while "Photoshop 7" yields 1. Text matching none of the names gives 0
	 * (UNKNOWN), and a null creator throws a NullPointerException from toUpperCase.
	 */
	public static int creatorToId(String creator) {
		int result = MediaCreatorMapping.UNKNOWN;

		if (creator.toUpperCase().indexOf("PHOTOSHOP CS2") != -1) {
			result = MediaCreatorMapping.PHOTOSHOP_CS2;
		}

		else if (creator.toUpperCase().indexOf("PHOTOSHOP CS") != -1) {
			result = MediaCreatorMapping.PHOTOSHOP_CS;
		}

		else if (creator.toUpperCase().indexOf("PHOTOSHOP") != -1) {
			result = MediaCreatorMapping.PHOTOSHOP;
		}

		else if (creator.toUpperCase().indexOf("FREEHAND") != -1) {
			result = MediaCreatorMapping.FREEHAND;
		}

		else if (creator.toUpperCase().indexOf("ILLUSTRATOR") != -1) {
			result = MediaCreatorMapping.ILLUSTRATOR;
		}

		else if (creator.toUpperCase().indexOf("INDESIGN") != -1) {
			result = MediaCreatorMapping.INDESIGN;
		}

		return result;
	}
}
