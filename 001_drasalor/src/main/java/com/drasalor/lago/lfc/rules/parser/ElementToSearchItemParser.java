/*
 * Maps a rule's field name to the database field name used in the search items that
 * SearchItemDataParser.convertRule builds. The names userfields[0] to userfields[9] map in order
 * to ProData field numbers 27 to 36. "name" and any unmatched name map to field 11. Matching
 * ignores case, and a null fieldName throws NullPointerException at the first equalsIgnoreCase
 * call.
 */
package com.drasalor.lago.lfc.rules.parser;

import com.drasalor.lago.model.datasets.ProData;

public class ElementToSearchItemParser extends SearchItemDataParser {

	@Override
	protected String getFieldNameInDB(String fieldName) {
		String proFieldName = "";
		// Case-insensitive match: "USERFIELDS[3]" takes the userfields[3] branch and yields
		// ProData.getProFieldName(30).
		if (fieldName.equalsIgnoreCase("userfields[0]")) {
			proFieldName = ProData.getProFieldName(27);
		} else if (fieldName.equalsIgnoreCase("userfields[1]")) {
			proFieldName = ProData.getProFieldName(28);
		} else if (fieldName.equalsIgnoreCase("userfields[2]")) {
			proFieldName = ProData.getProFieldName(29);
		} else if (fieldName.equalsIgnoreCase("userfields[3]")) {
			proFieldName = ProData.getProFieldName(30);
		} else if (fieldName.equalsIgnoreCase("userfields[4]")) {
			proFieldName = ProData.getProFieldName(31);
		} else if (fieldName.equalsIgnoreCase("userfields[5]")) {
			proFieldName = ProData.getProFieldName(32);
		} else if (fieldName.equalsIgnoreCase("userfields[6]")) {
			proFieldName = ProData.getProFieldName(33);
		} else if (fieldName.equalsIgnoreCase("userfields[7]")) {
			proFieldName = ProData.getProFieldName(34);
		} else if (fieldName.equalsIgnoreCase("userfields[8]")) {
			proFieldName = ProData.getProFieldName(35);
		} else if (fieldName.equalsIgnoreCase("userfields[9]")) {
			proFieldName = ProData.getProFieldName(36);
		} else if (fieldName.equalsIgnoreCase("name")) {
			proFieldName = ProData.getProFieldName(11);
		} else {
			proFieldName = ProData.getProFieldName(11);
		}
		return proFieldName;
	}

}
