/*
 * Reads a definition string made of back-to-back records "type,version,length,data", sorts the
 * records into one typed part per kind, and writes them back in a fixed order. The constructor
 * parses the string, merges repeated search criteria parts, keeps only the first extra filter,
 * flags and threading part, and holds records it cannot classify in a separate list. Callers then
 * read or change the parts through the getters and setters and call serialize to get the new
 * string. The extra filter, search V1, search V3 and threading fields stay null whenever that kind
 * of part is absent or empty.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringComposer;
import com.drasalor.lago.lfc.search.EnumFieldsWrapper;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.ArrayList;
import java.util.List;

class DefinitionSerializer {

	/**
	 * Passed into search V1 and threading parts, and chooses the length of the flag array in
	 * setSearchFlags.
	 */
	final HirDestinationTypeEnum destinationType;

	/**
	 * Each of these fields is null when no usable part of that kind exists; the constructor fills
	 * it from the first part, or from the merged part for search criteria.
	 */
	private DefinitionPartExtrafilterV1 partExtraFilter = null;
	private DefinitionPartSearchflagsV1 partSearchFlags = null;
	private DefinitionPartSearchV1 partSearchV1 = null;
	private DefinitionPartSearchV3 partSearchV3 = null;
	private DefinitionPartThreadingV2 partThreading = null;

	/**
	 * Records whose type and version pair is not handled below; serialize writes them after the
	 * known parts so their data is kept.
	 */
	private final List<DefinitionPart> partListUnknown;

	/**
	 * Reads the destination type and the definition string from the dataset and delegates to the
	 * main constructor.
	 */
	DefinitionSerializer(HirData hirdata) throws ComoException {
		this(HirDestinationTypeEnum.getEnum(hirdata.getHirdtys()), hirdata.getHirdefc());
	}

	DefinitionSerializer(HirDestinationTypeEnum destinationType, String hirdefc) throws ComoException {

		this.destinationType = destinationType;

		final List<DefinitionPartExtrafilterV1> partListExtraFilter = new ArrayList<DefinitionPartExtrafilterV1>(4);
		final List<DefinitionPartSearchflagsV1> partListSearchFlags = new ArrayList<DefinitionPartSearchflagsV1>(4);
		final List<DefinitionPartSearchV1> partListSearchV1 = new ArrayList<DefinitionPartSearchV1>(4);
		final List<DefinitionPartSearchV3> partListSearchV3 = new ArrayList<DefinitionPartSearchV3>(4);
		final List<DefinitionPartThreadingV2> partListThreading = new ArrayList<DefinitionPartThreadingV2>(4);
		partListUnknown = new ArrayList<DefinitionPart>(4);

		// check for hierarchy only:
		try {
			// If decompose does not throw IllegalArgumentException, the string is taken as a plain
			// hierarchy value, so hirdefc is nulled and no parts are read; any other exception
			// propagates.
			StringComposer.decompose(hirdefc);
			hirdefc = null;
		}
		catch (IllegalArgumentException iae) {
			// nothing to do, continue as planned
		}

		// partList is null for a plain hierarchy, so the loop is skipped and every part field
		// stays null.
		final List<DefinitionPart> partList = (null == hirdefc ? null : deserialze(hirdefc));

		if (null != partList) {
			for (int i = 0; i < partList.size(); i++) {

				final DefinitionPart part = partList.get(i);

				boolean handled = false;

				// Each known type is accepted only at specific versions: SEARCH at 1 or 3, THREAD
				// at 2, and EXTRAFILTER and SEARCHFLAGS at 1. For example, SEARCH version 2 or any
				// PROLAYOUT record stays unhandled.
				switch (part.type) {

					case HIRDATATYPE_EXTRAFILTER:
						if (1 == part.version) {
							partListExtraFilter.add(new DefinitionPartExtrafilterV1(part.getData()));
							handled = true;
						}
						break;
					case HIRDATATYPE_SEARCHFLAGS:
						if (1 == part.version) {
							partListSearchFlags.add(new DefinitionPartSearchflagsV1(part.getData()));
							handled = true;
						}
						break;
					case HIRDATATYPE_SEARCH:
						if (1 == part.version) {
							partListSearchV1.add(new DefinitionPartSearchV1(destinationType, part.getData()));
							handled = true;
						}
						else if (3 == part.version) {
							partListSearchV3.add(new DefinitionPartSearchV3(part.getData()));
							handled = true;
						}
						break;
					case HIRDATATYPE_THREAD:
						if (2 == part.version) {
							partListThreading.add(new DefinitionPartThreadingV2(destinationType, part.getData()));
							handled = true;
						}
						break;

					default:
						// just use the default not classified part with the handled = false
						break;

				}

				if (!handled) {
					partListUnknown.add(part);
				}

			}
		}

		// store extraFilter
		if (1 < partListExtraFilter.size()) {
			Logger.APPLICATION.error("Searchfolder: More than 1 extra filter defined but not supported, only respecting first one.");
		}
		// An empty first extra filter leaves the field null; any further extra filter parts are
		// dropped.
		if (!partListExtraFilter.isEmpty() && !partListExtraFilter.get(0).isEmpty()) {
			partExtraFilter = partListExtraFilter.get(0);
		}

		// store flags
		if (1 < partListSearchFlags.size()) {
			Logger.APPLICATION.error("Searchfolder: More than 1 search flag part defined but not supported, only respecting first one.");
		}
		// Unlike the other kinds, the flags part is kept even if it holds default values;
		// serialize leaves default flags out.
		if (!partListSearchFlags.isEmpty()) {
			partSearchFlags = partListSearchFlags.get(0);
		}

		// convert to one part of search criteria
		if (1 < partListSearchV1.size()) {
			// Merges every V1 search part into one, keeping order: parts with 2 and 3 criteria
			// become a single part with 5 criteria.
			final List<DefinitionPartSearchV1Part> all = new ArrayList<DefinitionPartSearchV1Part>();
			for (int i = 0; i < partListSearchV1.size(); i++) {
				all.addAll(partListSearchV1.get(i).getCriterias());
			}
			partListSearchV1.clear();
			partListSearchV1.add(new DefinitionPartSearchV1(destinationType, all));
		}
		// A merged part with no criteria leaves the field null.
		if (!partListSearchV1.isEmpty() && !partListSearchV1.get(0).isEmpty()) {
			partSearchV1 = partListSearchV1.get(0);
		}

		// convert to one part of search criteria
		if (1 < partListSearchV3.size()) {
			// Same merge as for V1, but V3 parts are built without a destination type.
			final List<DefinitionPartSearchV3Part> all = new ArrayList<DefinitionPartSearchV3Part>();
			for (int i = 0; i < partListSearchV3.size(); i++) {
				all.addAll(partListSearchV3.get(i).getCriterias());
			}
			partListSearchV3.clear();
			partListSearchV3.add(new DefinitionPartSearchV3(all));
		}
		if (!partListSearchV3.isEmpty() && !partListSearchV3.get(0).isEmpty()) {
			partSearchV3 = partListSearchV3.get(0);
		}

		// store threading
		if (1 < partListThreading.size()) {
			Logger.APPLICATION.error("Searchfolder: More than 1 threading part defined but not supported, only respecting first one.");
		}
		if (!partListThreading.isEmpty() && !partListThreading.get(0).isEmpty()) {
			partThreading = partListThreading.get(0);
		}

		// Unknown parts are only logged; serialize writes them back.
		if (!partListUnknown.isEmpty()) {
			Logger.APPLICATION.error("Searchfolder: Unknown definition part found, will be ignored but not deleted.");
		}

	}

	/**
	 * erstellt eine Liste von {@link DefinitionPart} aus einer hirdefc Information
	 */
	private final static List<DefinitionPart> deserialze(String hirdef) throws ComoException {

		int begin;
		int end;

		final List<DefinitionPart> partList = new ArrayList<DefinitionPart>();

		// Example trace of "SEARCH,1,5,abcdeTHREAD,2,3,xyz": type "SEARCH", version 1, length 5,
		// data at 11..16 "abcde"; end is then 16, so the next record starts at "THREAD" with no
		// separator in between. An empty string yields an empty list.
		end = 0;
		while (hirdef.length() > end) {

			begin = end;

			// get type
			end = hirdef.indexOf(',', begin);
			if (-1 == end) {
				throw ErrorMessages.DefinitionRead.createException();
			}
			// Type names that are not recognised become HIRDATATYPE_UNKNOWN instead of failing the
			// read.
			HirDataThreadAndSearchType type = HirDataThreadAndSearchType.getEnum(hirdef.substring(begin, end));
			if (null == type) {
				type = HirDataThreadAndSearchType.HIRDATATYPE_UNKNOWN;
			}

			// get version
			{
				begin = end + 1;
				end = hirdef.indexOf(',', begin);
				if (-1 == end) {
					throw ErrorMessages.DefinitionRead.createException();
				}
				int version;
				try {
					version = Integer.parseInt(hirdef.substring(begin, end));
				}
				catch (NumberFormatException nfe) {
					version = -1;
					throw ErrorMessages.DefinitionRead.createException(nfe);
				}

				DefinitionPart part = new DefinitionPart(type, version);

				// get length
				begin = end + 1;
				// A missing comma after the type, version or length, or a number that does not
				// parse, aborts the whole read with the DefinitionRead error.
				end = hirdef.indexOf(',', begin);
				if (-1 == end) {
					throw ErrorMessages.DefinitionRead.createException();
				}
				int dataLength;
				try {
					dataLength = Integer.parseInt(hirdef.substring(begin, end));
				}
				catch (NumberFormatException nfe) {
					throw ErrorMessages.DefinitionRead.createException(nfe);
				}

				// get data
				begin = end + 1;
				end = begin + dataLength;
				// The data is taken by count and not by delimiter, so it may contain commas; a
				// length that reaches past the end of the string is a read error.
				if (hirdef.length() < end) {
					throw ErrorMessages.DefinitionRead.createException();
				}
				part.setData(hirdef.substring(begin, end));

				partList.add(part);
			}
		}

		return partList;
	}

	/**
	 * erstellt einen String mit den Definitions Informationen
	 */
	String serialize() throws ComoException {

		// Writes the parts in a fixed order: extra filter, non-default flags, search V1, search
		// V3, threading, then unknown parts. Each record uses the layout that deserialze reads,
		// with the length taken from the data, so the output parses back. If no part is set, the
		// result is the empty string.
		final StringBuilder buf = new StringBuilder();
		final List<DefinitionPart> partList = new ArrayList<DefinitionPart>();
		if (null != partExtraFilter) {
			partList.add(partExtraFilter);
		}
		if (null != partSearchFlags && !partSearchFlags.isDefault()) {
			partList.add(partSearchFlags);
		}
		if (null != partSearchV1) {
			partList.add(partSearchV1);
		}
		if (null != partSearchV3) {
			partList.add(partSearchV3);
		}
		if (null != partThreading) {
			partList.add(partThreading);
		}
		if (null != partListUnknown && !partListUnknown.isEmpty()) {
			partList.addAll(partListUnknown);
		}

		for (int i = 0; i < partList.size(); i++) {

			final DefinitionPart part = partList.get(i);

			final String partData = part.getData();

			buf.append(part.type.value);
			buf.append(',');
			buf.append(part.version);
			buf.append(',');
			buf.append(partData.length());
			buf.append(',');
			buf.append(partData);
		}

		return buf.toString();
	}

	/**
	 * liefert Ja wenn es sich um eine reine Hierarchie handelt
	 */
	public boolean isJustHierarchy() {
		// The search flags are not checked, so a definition that holds only flags still counts as
		// a plain hierarchy.
		return null == partExtraFilter && null == partSearchV1 && null == partSearchV3 && null == partThreading && partListUnknown.isEmpty();
	}

	/**
	 * liefert true wenn ein Filter gesetzt wurde
	 */
	public boolean isFilterCriteriaSet() {
		// Only the extra filter and the search criteria count; threading levels and flags do not.
		int count = (null != partExtraFilter && !partExtraFilter.isEmpty() ? 1 : 0);
		count += (null != partSearchV1 && !partSearchV1.isEmpty() ? 1 : 0);
		count += (null != partSearchV3 && !partSearchV3.isEmpty() ? 1 : 0);
		return 0 < count;
	}

	/**
	 * setzt den Extra Filter
	 */
	void setExtraFilter(String extraFilterName) {
		partExtraFilter = null;
		// A null or empty name removes the filter instead of storing an empty part.
		if (null != extraFilterName && 0 < extraFilterName.length()) {
			partExtraFilter = new DefinitionPartExtrafilterV1(extraFilterName);
		}
	}

	/**
	 * entfernt den Extra Filter
	 */
	void clearExtraFilter() {
		partExtraFilter = null;
	}

	/**
	 * liefert den Namen des Filters (MAM) oder null
	 */
	public String getExtrafilterName() {
		if (null == partExtraFilter) {
			return null;
		}
		return partExtraFilter.getData();
	}

	/**
	 * setzt die Search Flags
	 */
	void setSearchFlags(boolean ignoreCase, boolean inclGroupEle, boolean respectBvw, boolean respectBozArt, boolean respectBozPro, boolean respectAllArtsOfElement, boolean escapeUnderscore, boolean escapePercentSign) {
		// For image folders the array has 10 slots, with slot 0 always true and slot 6 always
		// false. Other destinations store only slots 0 to 2 (the marker, ignoreCase and
		// inclGroupEle). The getters below read these slot numbers.
		if (HirDestinationTypeEnum.DEST_IMAGE_FOLDER.equals(destinationType)) {
			partSearchFlags = new DefinitionPartSearchflagsV1(new boolean[] {true, ignoreCase, inclGroupEle, respectBvw, respectBozArt, respectBozPro, false, respectAllArtsOfElement, escapeUnderscore, escapePercentSign});
		}
		else {
			partSearchFlags = new DefinitionPartSearchflagsV1(new boolean[] {true, ignoreCase, inclGroupEle});
		}
		// Default flags are stored as null, so the getters fall back to their defaults and
		// serialize writes nothing for them.
		if (partSearchFlags.isDefault()) {
			partSearchFlags = null;
		}
	}

	/**
	 * loescht die Search Flags
	 */
	void clearSearchFlags() {
		partSearchFlags = null;
	}

	/**
	 * bei der Stringsuche wird die Gross-/Kleinschreibung ignoriert
	 */
	public boolean isIgnoreCase() {
		if (null == partSearchFlags) {
			return false;
		}
		return partSearchFlags.getBoolean(1);
	}

	/**
	 * the underscore in a string is escaped
	 */
	public boolean isEscapeUnderscore() {
		if (null == partSearchFlags) {
			// Unlike the other flag getters, this one defaults to true when no flags are stored.
			return true;
		}
		return partSearchFlags.getBoolean(8);
	}

	/**
	 * the percent sign in a string is escaped
	 */
	public boolean isEscapePercentSign() {
		if (null == partSearchFlags) {
			return false;
		}
		return partSearchFlags.getBoolean(9);
	}

	/**
	 * gruppierte Elemente sollen einbezogen werden
	 */
	public boolean isInclGroupEle() {
		if (null == partSearchFlags) {
			return false;
		}
		return partSearchFlags.getBoolean(2);
	}

	/**
	 * das Bearbeitungsvermerk in der Bilderschirmanzeige muss beachtet werden
	 */
	public boolean isRespectBvw() {
		if (null == partSearchFlags) {
			return false;
		}
		return partSearchFlags.getBoolean(3);
	}

	/**
	 * das Bozzettartikel in der Bilderschirmanzeige muss beachtet werden
	 */
	public boolean isRespectBozArt() {
		if (null == partSearchFlags) {
			return false;
		}
		return partSearchFlags.getBoolean(4);
	}

	/**
	 * das Bozzettmotiv in der Bilderschirmanzeige muss beachtet werden
	 */
	public boolean isRespectBozPro() {
		if (null == partSearchFlags) {
			return false;
		}
		return partSearchFlags.getBoolean(5);
	}

	/**
	 * set to true means for hierachy elements use "all" article below it and not "non-precjt only" article
	 */
	public boolean isRespectAllArtsOfElement() {
		if (null == partSearchFlags) {
			return false;
		}
		return partSearchFlags.getBoolean(7);
	}

	/**
	 * fuegt der "search" Definition ein weiteres Kriterium an
	 */
	void addSearchV1(DefinitionPartSearchV1Part part) {
		// A null criterion is ignored; the V1 part is created on first use with the folder's
		// destination type.
		if (null != part) {
			if (null == partSearchV1) {
				partSearchV1 = new DefinitionPartSearchV1(destinationType);
			}

			partSearchV1.addCriteria(part);

		}
	}

	/**
	 * setzt alle "search" Kriterien
	 */
	void setSearchV1(DefinitionPartSearchV1 definitionPartSearchV1) {
		partSearchV1 = definitionPartSearchV1;
		// An empty part is stored as null, just as the constructor does.
		if (null != definitionPartSearchV1 && definitionPartSearchV1.isEmpty()) {
			partSearchV1 = null;
		}
	}

	/**
	 * entfernt alle Definitionen der "search" Version
	 */
	void clearSearchV1() {
		partSearchV1 = null;
	}

	/**
	 * liefert die Kriterien der "search" Definition
	 */
	public List<DefinitionPartSearchV1Part> getSearchV1() {
		// Returns null rather than an empty list when no V1 criteria exist.
		if (null == partSearchV1) {
			return null;
		}
		return partSearchV1.getCriterias();
	}

	/**
	 * fuegt der "search" Definition ein weiteres Kriterium an
	 */
	void addSearchV3(DefinitionPartSearchV3Part part) {
		// Same lazy creation as addSearchV1, but the V3 part gets no destination type.
		if (null != part) {
			if (null == partSearchV3) {
				partSearchV3 = new DefinitionPartSearchV3();
			}

			partSearchV3.addCriteria(part);

		}
	}

	/**
	 * setzt alle "search" Kriterien
	 */
	void setSearchV3(DefinitionPartSearchV3 definitionPartSearchV3) {
		partSearchV3 = definitionPartSearchV3;
		if (null != definitionPartSearchV3 && definitionPartSearchV3.isEmpty()) {
			partSearchV3 = null;
		}
	}

	/**
	 * entfernt alle Definitionen der "search" Version
	 */
	void clearSearchV3() {
		partSearchV3 = null;
	}

	/**
	 * liefert die Kriterien der "search" Definition
	 */
	public List<DefinitionPartSearchV3Part> getSearchV3() {
		if (null == partSearchV3) {
			return null;
		}
		return partSearchV3.getCriterias();
	}

	/**
	 * fuegt eine Anzeigeebene an
	 */
	void addThreading(EnumFieldsWrapper field, int[] range) {
		if (null == partThreading) {
			partThreading = new DefinitionPartThreadingV2(null);
		}
		// A null range becomes 0..0; a range that is not null must have at least two entries
		// (first and last).
		partThreading.add(new DefinitionPartThreadingV2Part(field, range != null ? range[0] : 0, range != null ? range[1] : 0));
	}

	/**
	 * entfernt alle Anzeigeebenen
	 */
	void clearThreading() {
		partThreading = null;
	}

	/**
	 * liefert die Anzahl der Anzeigeebenen
	 */
	public int getThreadingCount() {
		return null == partThreading ? 0 : partThreading.size();
	}

	/**
	 * liefert das Feld, nach dem der Level "index" angezeigt werden soll
	 */
	public EnumFieldsWrapper getThreading(int index) {
		// An index at or past the level count returns null rather than throwing.
		return getThreadingCount() <= index ? null : partThreading.get(index).getField();
	}

	/**
	 * liefert den Bereich k-t den der Level index anzeigen soll
	 */
	public int[] getThreadingRange(int index) {

		if (getThreadingCount() <= index) {
			return null;
		}

		int[] range;

		DefinitionPartThreadingV2Part levelDef = partThreading.get(index);
		// Returns null when the level has no range, and a new two-element array when it has one.
		if (levelDef.isRangeDefined()) {
			range = new int[2];
			range[0] = levelDef.getSubStrFirst();
			range[1] = levelDef.getSubStrLast();
		}
		else {
			range = null;
		}

		return range;
	}

	@Override
	public String toString() {

		// Lists the parts in the same order and with the same filters as serialize, but uses each
		// part's toString instead of the record layout.
		if (isJustHierarchy()) {
			return "isJustHierarchy";
		}

		final StringBuilder buf = new StringBuilder();
		final List<DefinitionPart> partList = new ArrayList<DefinitionPart>();
		if (null != partExtraFilter) {
			partList.add(partExtraFilter);
		}
		if (null != partSearchFlags && !partSearchFlags.isDefault()) {
			partList.add(partSearchFlags);
		}
		if (null != partSearchV1) {
			partList.add(partSearchV1);
		}
		if (null != partSearchV3) {
			partList.add(partSearchV3);
		}
		if (null != partThreading) {
			partList.add(partThreading);
		}
		if (null != partListUnknown && !partListUnknown.isEmpty()) {
			partList.addAll(partListUnknown);
		}

		for (int i = 0; i < partList.size(); i++) {
			final DefinitionPart part = partList.get(i);
			buf.append(part.toString());
		}

		return buf.toString();
	}

}
